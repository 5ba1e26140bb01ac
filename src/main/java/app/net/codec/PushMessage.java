/*
 * Holds one packet's header and body; toBytes concatenates the header bytes and body bytes into an
 * array the encoder escapes and frames.
 */
package app.net.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

import app.net.packet.PacketHeader;
import app.protocol.body.MessageBody;

public class PushMessage {
  public PacketHeader header;
  public MessageBody body;

  public MessageBody getBody() {
    return body;
  }

  public byte[] toBytes() {
    // 6 = header bytes (msgLength + msgId)
    int size = body.toBytes().length + 6;
    // Capacity is fixed at exactly size, so header.toBytes() has to return 6 bytes for both writes
    // to fit.
    ByteBuf buffer = PooledByteBufAllocator.DEFAULT.directBuffer(size, size);
    try {
      buffer.writeBytes(header.toBytes());
      buffer.writeBytes(body.toBytes());
      byte[] result = new byte[buffer.readableBytes()];
      buffer.readBytes(result);
      return result;
    }finally {
      buffer.release();
    }
  }

  public PacketHeader getHeader() {
    return header;
  }

  public void setBody(MessageBody body) {
    this.body = body;
  }

  public void setHeader(PacketHeader header) {
    this.header = header;
  }

  @Override
  public String toString() {
    return "PushNtProtocol{" +
      "header=" + header +
      ", body=" + body +
      '}';
  }

}
