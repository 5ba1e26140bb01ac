/*
 * Fixed 5-byte login reply: one result byte followed by a 4-byte big-endian verification code;
 * fromBytes rejects any other length with BodyLengthException.
 */
package app.protocol.body.login;

import app.protocol.body.MessageBody;
import app.protocol.error.BodyLengthException;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description 登入回复消息体结构
 */
public class LoginRspBody implements MessageBody {
    public byte result;
    public long verifyCode;

    @Override
    public byte[] toBytes() {
        ByteBuf byteBuf = Unpooled.buffer(length(), length());
        byteBuf.writeByte(result);
        // Only the low 32 bits are written. readUnsignedInt in fromBytes reads them back as
        // 0..4294967295, so 4294967295 is written as FF FF FF FF and read back unchanged.
        byteBuf.writeInt((int) verifyCode);
        return byteBuf.array();
    }

    @Override
    public MessageBody fromBytes(byte[] data) {
        if (data.length != length()) {
            throw new BodyLengthException("body长度错误,需要:" + length() + "" + data.length);
        }
        ByteBuf byteBuf = Unpooled.buffer(length(), length());
        byteBuf.writeBytes(data);
        this.result = byteBuf.readByte();
        this.verifyCode = byteBuf.readUnsignedInt();
        return this;
    }

    @Override
    public int length() {
        return 1 + 4;//result=1 //verifyCode=4
    }

    @Override
    public String toString() {
        return "LoginRspBody{" +
                "result=" + result +
                ", verifyCode=" + verifyCode +
                '}';
    }
}
