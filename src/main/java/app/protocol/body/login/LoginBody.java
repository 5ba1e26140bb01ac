/*
 * Fixed 43-byte login body holding, in order, a 4-byte big-endian unsigned user id, a 7-byte
 * connect time and a 32-byte mac. toBytes and fromBytes use the same layout, so each reverses the
 * other, and fromBytes rejects any other length with BodyLengthException.
 */
package app.protocol.body.login;

import app.codec.UnsignedIntCodec;
import app.protocol.body.MessageBody;
import app.protocol.error.BodyLengthException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * @Description 登入消息体结构
 */
public class LoginBody implements MessageBody {
    /**
     * Held as a long so that it covers the full unsigned 32-bit range 0..4294967295.
     */
    public long userId;

    public byte[] connectTime;
    public byte[] mac;

    @Override
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(length());
        UnsignedIntCodec.writeUnsignedInt(buffer, userId);
        // connectTime and mac must be exactly 7 and 32 bytes. Longer arrays overflow the 43-byte
        // buffer, and shorter ones shift the later fields and leave zeros at the end.
        buffer.put(connectTime);
        buffer.put(mac);
        return buffer.array();
    }

    @Override
    public MessageBody fromBytes(byte[] data) {
        if (data.length != length()) {
            throw new BodyLengthException("body长度错误,需要:" + length() + "" + data.length);
        }
        ByteBuffer buffer = ByteBuffer.allocate(length());
        // The mark is at position 0, and the reset after put rewinds there, so the reads below
        // start at the first copied byte.
        buffer.mark();
        buffer.put(data);
        buffer.reset();
        this.userId = UnsignedIntCodec.readUnsignedInt(buffer);
        this.connectTime = new byte[7];
        buffer.get(connectTime);
        this.mac = new byte[32];
        buffer.get(mac);
        return this;
    }

    @Override
    public int length() {
        return 4 + 7 + 32;//userId=4 //connect-time-stamp=7 //mac=32
    }

    @Override
    public String toString() {
        return "LoginBody{" +
                "userId=" + userId +
                ", connectTime=" + Arrays.toString(connectTime) +
                ", MAC=" + Arrays.toString(mac) +
                '}';
    }

}
