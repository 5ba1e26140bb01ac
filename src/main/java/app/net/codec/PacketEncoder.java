/*
 * Netty outbound encoder that frames a PushMessage: sets its length, escapes the header and body
 * bytes, and wraps them in '[' and ']' flags.
 */
package app.net.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.EncoderException;
import io.netty.handler.codec.MessageToByteEncoder;

import app.codec.EscapeCodec;
import util.log.Log;

public class PacketEncoder extends MessageToByteEncoder<PushMessage> {
    @Override
    public void encode(ChannelHandlerContext ctx, PushMessage msg, ByteBuf out) {
        try {
            // 8 counts '[' (1), length (4), msgId (2) and ']' (1); the decoder relies on this
            // total.
            msg.getHeader().setMsgLength(msg.getBody().length() + 8);
            byte[] bytes = EscapeCodec.escape(msg.toBytes());
            // The flags are written after escape so they stay literal.
            out.writeByte(91);
            out.writeBytes(bytes);
            out.writeByte(93);
        } catch (Exception e) {
            Log.warn(e.getMessage(), e.getMessage());
            throw new EncoderException(e);
        }
    }
}
