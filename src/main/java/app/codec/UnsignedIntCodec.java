package app.codec;

import java.nio.ByteBuffer;

/**
 * @Description 无符号整形转换工具类
 */
public class UnsignedIntCodec {

    /**
     * 读入整型数据但是以无符号来直接对待
     */
    public static long readUnsignedInt(ByteBuffer buffer) {
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    /**
     * 将已经是int无符号的数值写入
     * @param buffer 字节缓冲区
     * @param uInt 符号整型（无符号）
     */
    public static void writeUnsignedInt(ByteBuffer buffer, long uInt) {
        buffer.putInt((int) (uInt & 0xFFFFFFFFL));
    }
}
