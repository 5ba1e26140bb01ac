/*
 * Body made of a 32-byte push id followed by a JSON payload of any length. fromBytes splits
 * incoming data at byte 32, e.g. 40 bytes give an 8-byte json, and data shorter than 32 bytes
 * makes the read throw. toString shows both parts as trimmed UTF-8 text.
 */
package app.protocol.body.push;

import app.protocol.body.MessageBody;
import app.protocol.text.StringCodec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.buffer.Unpooled;

/**
 * @Description:包含非结构化数据包体的结构定义
 */
public class JsonBody implements MessageBody {
    public byte[] pushId;
    public byte[] json;

    @Override
    public byte[] toBytes() {
        // Capacity is capped at length(), so a push id longer than 32 bytes exceeds the cap and
        // throws. The pooled direct buffer is released in finally even when a write fails.
        ByteBuf b = PooledByteBufAllocator.DEFAULT.directBuffer(length(), length());
        try {
            b.writeBytes(this.pushId);
            b.writeBytes(this.json);
            byte[] bytes = new byte[b.readableBytes()];
            b.readBytes(bytes);
            return bytes;
        } finally {//引用计数记得释放
            b.release();
        }
    }

    @Override
    public MessageBody fromBytes(byte[] data) {
        ByteBuf byteBuf = Unpooled.wrappedBuffer(data);
        this.pushId = new byte[32];
        byteBuf.readBytes(pushId);
        this.json = new byte[data.length - 32];
        byteBuf.readBytes(json);
        return this;
    }

    @Override
    public int length() {
        // With no json the length is zero whatever the push id holds.
        if (json == null) return 0;
        return (32 + json.length);//pushId=32
    }

    public byte[] getJson() {
        return this.json;
    }

    public byte[] getPushId() {
        return this.pushId;
    }

    @Override
    public String toString() {
        return "JsonBody{" +
                "pushId=" + StringCodec.decodeUtf8(pushId) +
                ", json=" + StringCodec.decodeUtf8(json) +
                '}';
    }

}
