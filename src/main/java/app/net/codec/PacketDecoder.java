/*
 * Netty inbound decoder that turns a byte stream into PushMessage objects. It skips to a '[' flag,
 * waits until the escaped length and a ']' flag are both buffered, unescapes that frame, checks
 * the length, reads header and body, and emits one message. Any frame failing a check after the
 * slice is taken is dropped, and its bytes are already consumed.
 */
package app.net.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import app.codec.EscapeCodec;
import app.net.packet.PacketHeader;
import app.protocol.body.ByteBody;
import app.protocol.body.MessageBody;
import util.log.Log;

import java.util.List;

public class PacketDecoder extends ByteToMessageDecoder {
  public final int maxLength = 1048576;
  @Override
  public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
    // Fewer than 8 bytes means nothing is done, so ByteToMessageDecoder calls again once more data
    // arrives.
    if (in.readableBytes() >= 8){
      // Over 1 MiB buffered, the whole backlog is discarded rather than parsed.
      if (in.readableBytes() > maxLength) {
        // 直接丢弃
        Log.warn("超过最大长度{" + maxLength + "}, skip");
        in.skipBytes(in.readableBytes());
        return;
      }
      while (true) {
        //数据校验
        in.markReaderIndex();
        // Not at a '[' yet: drop one byte and look again, stopping when too few bytes remain to
        // hold a frame.
        if (in.readByte() != 91) { // BEGIN_FLAG '['
          in.resetReaderIndex();
          in.readByte(); // 丢弃一个字节忽略校验
          if (in.readableBytes() < 8) {
            Log.warn("数据包长度:{" + in.readableBytes() + "} 小于最小长度:{8}, byte:{" + ByteBufUtil.hexDump(in) + "}");
            break;
          }
          continue;
        }

        // Peek at the length right after '[', then rewind to the flag so a later call can retry
        // from it.
        long msgLength = in.readUnsignedInt();
        in.resetReaderIndex();
        if (in.readableBytes() < msgLength) {
          Log.warn("数据包长度不对,当前长度为: " + in.readableBytes() + " 需求长度为:" + msgLength);
          break;
        }
        in.markReaderIndex();
        in.readByte();
        boolean finFlag = false;
        int skip = 0;
        // skip ends as the count of bytes after '[' up to and including the first ']', which
        // relies on escaping keeping ']' out of the frame's inner bytes.
        for (; in.readerIndex() < in.writerIndex(); skip++) {
          if (in.readByte() == 93) { // END_FLAG ']'
            finFlag = true;
            skip += 1;//把END_FLAG也计算进去
            break;
          }
        }
        // No ']' buffered yet: rewind to '[' and wait for more data.
        if (!finFlag) {
          Log.warn("没有找到endFlag");
          in.resetReaderIndex();
          break;
        }
        in.resetReaderIndex();
        in.readByte();
        ByteBuf in2 = in.readSlice(skip);
        // msgLength + msgId + body + END_FLAG

        in2 = EscapeCodec.unescape(in2); //反转义后在解包
        try {
          // Escaping can change the byte count, so the length field is re-read from the unescaped
          // frame.
          msgLength = in2.readableBytes() >= 4 ? in2.getUnsignedInt(0) : msgLength; // 反转义后的长度
          // BEGIN_FLAG + msgLength + msgId + END_FLAG 至少 8 字节
          if (msgLength < 8) {
            Log.warn("msgLength:{" + msgLength + "} 小于最小长度:{8}");
            return;
          }
          //计算msgLength + msgId是不计算BEGIN_FLAG的
          if (in2.readableBytes() != msgLength - 1) {
            Log.warn("长度不匹配:msgLength:{" + (msgLength - 1) + "}, readableBytes:{" + in2.readableBytes() + "}");
            return;
          }

          PushMessage message = new PushMessage();
          PacketHeader header = new PacketHeader();
          header.setMsgLength(in2.readUnsignedInt());
          header.setMsgId(in2.readUnsignedShort());
          message.setHeader(header);

          byte[] bodyBytes = new byte[(int) (msgLength - 6 - 2)];
          in2.readBytes(bodyBytes);
          MessageBody body;
          int msgId = header.getMsgId();

          Class<? extends MessageBody> aClass = BodyTypes.bodyTypes.containsKey(msgId) ? BodyTypes.bodyTypes.get(msgId) : ByteBody.class;
          if(aClass == ByteBody.class) {
            Log.warn("BodyId:{" + msgId + "}没有找到对应body:{" + ByteBufUtil.hexDump(bodyBytes) + "}");
          }

          body = (MessageBody) aClass.newInstance();
          try {
            body.fromBytes(bodyBytes);
          } catch (Throwable e) {
            Log.warn("解析Body出错:{" + e.getMessage() + "}-{" + e + "}");
            return;
          }
          message.setBody(body);
          // The slice's last byte must be the ']' that the scan stopped on.
          byte endFlag = in2.readByte();
          if (endFlag != 93) {
            Log.warn("END_FLAG不正确:{" + endFlag + "}");
            return;
          }

          Log.info("接收:"+message.toString());
          out.add(message);
          // Only one message per call; ByteToMessageDecoder keeps calling decode while input
          // remains and output grows.
          return;
        }finally {
          in2.release();
        }
      }
    }

  }
}
