/*
 * Applies a byte-stuffing scheme in which bytes 91 and 93 never appear in encoded data. escape
 * replaces each of 91, 90, 93 and 94 with a two-byte pair led by 90 or 94, and unescape turns
 * those pairs back into single bytes. unescape restores any output of escape, and it also accepts
 * flag bytes that are not followed by 1 or 2.
 */
package app.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description 编码转换
 */
public class EscapeCodec {

    /**
     * 转义: [(91) ⇨ Z(90) 01, Z(90) ⇨ Z(90) 02, ](93) ⇨ ^(94) 01, ^(94) ⇨ ^(94) 02
     */
    public static byte[] escape(byte[] in) {

        // The output can be up to twice the input length, e.g. {91, 65} becomes {90, 1, 65}.
        ByteBuf b = Unpooled.buffer();
        for (byte temp : in) {
            switch (temp) {
                case (byte) 91:
                case (byte) 90: {
                    b.writeBytes(new byte[]{90, (byte) (temp == 91 ? 1 : 2)});
                    break;
                }
                case (byte) 93:
                case (byte) 94: {
                    b.writeBytes(new byte[]{94, (byte) (temp == 93 ? 1 : 2)});
                    break;
                }
                default: {
                    b.writeByte(temp);
                }
            }
        }
        byte[] bytes = new byte[b.readableBytes()];
        b.readBytes(bytes);
        return bytes;
    }

    /**
     * 反转义:
     * Z(90) 01 ⇨ [(91), Z(90) 02 ⇨ Z(90), ^(94) 01 ⇨ ](93), ^(94) 02 ⇨ ^(94)
     * 转义标志后跟其他字节时丢弃该标志，后跟字节照常处理
     */
    public static ByteBuf unescape(ByteBuf buffer) {
        ByteBuf byteBuf = Unpooled.buffer();
        while (buffer.readerIndex() < buffer.writerIndex()) {// 遍历可读字节区域
            byte temp = buffer.readByte();
            // The mark is set after the flag byte, so a reset rewinds only to the byte that
            // followed it. The flag is dropped and that byte is handled again on the next pass,
            // e.g. {90, 65} yields {65}.
            buffer.markReaderIndex();
            // A flag that is the very last byte has nothing after it and is written unchanged.
            if ((byte) 90 == temp && buffer.readerIndex() != buffer.writerIndex()) {//'Z'转义[,他不能比再下一位超出最大索引量
                byte temp1 = buffer.readByte();
                if (temp1 == 0x01) {// [转义
                    // Falls through to the shared write below as 91.
                    temp = (byte) 91;
                } else if (temp1 == 0x02) { //Z转义
                    byteBuf.writeByte(90);
                    continue;
                } else {
                    buffer.resetReaderIndex();
                    continue;
                }
            } else if ((byte) 94 == temp && buffer.readerIndex() != buffer.writerIndex()) {//'^'转义],他不能比再下一位超出最大索引量
                byte temp1 = buffer.readByte();
                if (temp1 == 0x01) { // ] 转义
                    temp = (byte) 93;
                } else if (temp1 == 0x02) {//^转义
                    byteBuf.writeByte(94);
                    continue;
                } else {
                    buffer.resetReaderIndex();
                    continue;
                }
            }
            byteBuf.writeByte(temp);
        }
        return byteBuf;
    }

}
