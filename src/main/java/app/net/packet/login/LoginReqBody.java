/*
 * Serializes and parses the 75-byte login body: appId as 4 bytes, then the socket ID, connect time
 * and MAC arrays at fixed sizes of 32, 7 and 32 bytes. toBytes writes the fields in that order
 * into a buffer capped at length(). fromBytes reads them back in the same order after checking the
 * exact length.
 */
package app.net.packet.login;

import app.protocol.body.MessageBody;
import app.protocol.error.BodyLengthException;
import app.protocol.text.StringCodec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

/**
 * 登陆请求的消息body
 * 4: appId
 * 32: socketID
 * 7: connectTime
 * 32: MAC
 */
public class LoginReqBody implements MessageBody {

    // 应用ID
    public long appId;

    // 终端ID
    public byte[] socketId;

    // 连接时间，7 字节
    public byte[] connectTime;

    // MAC：客户端对 "android" + 应用密钥 + connectTime 生成的摘要
    public byte[] mac;

    @Override
    public byte[] toBytes() {
        // Capacity and max capacity are both length(), so fields totalling more than 75 bytes make
        // writeBytes throw; shorter arrays are not padded, so the output is shorter too.
        ByteBuf byteBuf = PooledByteBufAllocator.DEFAULT.directBuffer(length(), length());
        try {
            // Only the low 32 bits of appId are written.
            byteBuf.writeInt((int) appId);
            byteBuf.writeBytes(socketId);
            byteBuf.writeBytes(connectTime);
            byteBuf.writeBytes(mac);

            byte[] ret = new byte[byteBuf.readableBytes()];
            byteBuf.readBytes(ret);
            return ret;

        } finally {
            byteBuf.release();
        }
    }

    @Override
    public MessageBody fromBytes(byte[] body) {

        // Any size other than 75 is rejected before reading, so the fixed-size reads below cannot
        // run past the end.
        if (body.length != length()) {
            throw new BodyLengthException("body长度错误,需要:" + length() + " 实际:" + body.length);
        }

        ByteBuf byteBuf = Unpooled.wrappedBuffer(body);

        // Read unsigned into a long, so every 32-bit value comes back non-negative.
        this.appId = byteBuf.readUnsignedInt();
        this.socketId = new byte[32];
        byteBuf.readBytes(socketId);

        this.connectTime = new byte[7];
        byteBuf.readBytes(connectTime);

        this.mac = new byte[32];
        byteBuf.readBytes(mac);

        return this;
    }

    @Override
    public int length() {
        return 4 + 32 + 7 + 32;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setConnectTime(byte[] connectTime) {
        this.connectTime = connectTime;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    public void setSocketId(byte[] socketId) {
        this.socketId = socketId;
    }

    @Override
    public String toString() {
        return "LoginReqBody{" +
                "appId=" + appId +
                ", socketId=" + StringCodec.decodeUtf8(socketId) +
                ", connectTime=" + Arrays.toString(connectTime) +
                ", MAC=" + Arrays.toString(mac) +
                '}';
    }
}
