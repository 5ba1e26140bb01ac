/*
 * Round-trips one push message through the encoder and decoder on an embedded Netty channel. The
 * body is built so that marker bytes show up in its fields and also in the encoded length. The
 * test first checks that '[' and ']' appear only at the two ends of the encoded frame. It then
 * checks that decoding restores the message id and both byte fields.
 */
package app.net.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.net.packet.PacketHeader;
import app.protocol.body.push.JsonBody;
import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class PacketCodecTest {

    @Test
    public void frameWithMarkerBytesInBodyAndLengthComesBackWhole() {
        JsonBody body = new JsonBody();
        body.pushId = "Z[0123456789abcdef0123456789]^Z0".getBytes(StandardCharsets.US_ASCII);
        body.json = "{\"a\":[1,2],\"b\":\"^Z\",\"c\":\"xxxxxxxxxxxxxxxxxxxxxxxxxx\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals(0x5D, body.length() + 8); // the length field itself holds ']'
        PushMessage message = new PushMessage();
        message.setHeader(PacketHeader.create(0x3001));
        message.setBody(body);

        // Outbound writes pass only through the encoder and inbound writes only through the
        // decoder, so one channel covers both directions.
        EmbeddedChannel channel = new EmbeddedChannel(new PacketEncoder(), new PacketDecoder());
        channel.writeOutbound(message);
        ByteBuf wire = channel.readOutbound();
        for (int i = 1; i < wire.readableBytes() - 1; i++) {
            int b = wire.getByte(i);
            assertEquals(false, b == '[' || b == ']');
        }
        channel.writeInbound(wire);
        PushMessage back = channel.readInbound();

        assertEquals(0x3001, back.getHeader().getMsgId());
        assertArrayEquals(body.pushId, ((JsonBody) back.getBody()).getPushId());
        assertArrayEquals(body.json, ((JsonBody) back.getBody()).getJson());
    }
}
