/*
 * Builds the 6-byte packet header: a 4-byte body length followed by a 2-byte message ID, written
 * big-endian as Netty's ByteBuf does by default.
 */
package app.net.packet;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

/**
 * 数据包格式
 * 消息头 6 字节
 * 4 消息长度(body)
 * 2 消息ID
 */
public class PacketHeader {

    // TYPE-LENGTH-VALUE 的 TL
    public long msgLength;  // 消息体长度，4个字节
    public int msgId;      // 消息类型，2个字节

    public PacketHeader() {
    }


    public static PacketHeader create(int msgId) {
        PacketHeader header = new PacketHeader();
        header.setMsgId(msgId);
        return header;
    }

    public byte[] toBytes() {
        ByteBuf byteBuf = PooledByteBufAllocator.DEFAULT.directBuffer(4 + 2, 4 + 2);
        try {
            // msgLength is cast to int, keeping its low 32 bits; create leaves it at 0 until
            // setMsgLength is called.
            byteBuf.writeInt((int) msgLength);
            // writeShort keeps the low 16 bits, so 0x3002 becomes the bytes 0x30 0x02.
            byteBuf.writeShort(msgId);
            byte[] ret = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(ret);
            return ret;
        } finally {
            // The pooled buffer is released on every path, and the caller gets a plain array copy.
            byteBuf.release();
        }
    }


    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }


    public void setMsgLength(long msgLength) {
        this.msgLength = msgLength;
    }

    @Override
    public String toString() {
        return "Header{" +
                "msgLength=" + msgLength +
                ", msgId=" + msgId +
                '}';
    }
}
