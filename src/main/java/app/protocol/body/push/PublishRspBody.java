/*
 * Publish reply body of 33 bytes: the 32-byte push id followed by one result byte.
 */
package app.protocol.body.push;

import app.protocol.body.MessageBody;
import app.protocol.text.StringCodec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.buffer.Unpooled;

/**
 * @Description:发布响应
 */
public class PublishRspBody implements MessageBody {
    public byte[] pushId;

    public byte result;

    @Override
    public byte[] toBytes() {
        // A pooled direct buffer capped at 33 bytes is copied into a heap array and released in
        // finally, so the pool gets it back on every path.
        ByteBuf b = PooledByteBufAllocator.DEFAULT.directBuffer(length(), length());
        try {
            b.writeBytes(pushId);
            b.writeByte(result);
            byte[] bytes = new byte[b.readableBytes()];
            b.readBytes(bytes);
            return bytes;
        } finally {//引用计数记得释放
            b.release();
        }
    }

    @Override
    public MessageBody fromBytes(byte[] data) {
        // Only the first 33 bytes are read. Extra bytes are ignored, and fewer make Netty's read
        // throw IndexOutOfBoundsException.
        ByteBuf byteBuf = Unpooled.wrappedBuffer(data);
        pushId = new byte[32];
        byteBuf.readBytes(pushId);
        this.result = byteBuf.readByte();
        return this;
    }

    @Override
    public int length() {
        return 32 + 1;//pushId = 32 result = 1
    }

    /**
     * The array is stored as given; toBytes needs at most 32 bytes here, because a longer array
     * exceeds the buffer cap.
     */
    public void setPushId(byte[] pushId) {
        this.pushId = pushId;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "PublishRspBody{" +
                "pushId=" + StringCodec.decodeUtf8(pushId) +
                ", result=" + result +
                '}';
    }
}
