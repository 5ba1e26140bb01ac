/*
 * UTF-8 helpers for fixed-width text fields: one decodes and trims, and the other pads or cuts a
 * string to an exact byte count.
 */
package app.protocol.text;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * @Desciption:utf-8字符工具编解码工具
 */
public class StringCodec {

    /**
     * 获取字节对应的String表示
     *
     * @param bytes 字节数组
     * @return utf-8 编码
     */
    public static String decodeUtf8(byte[] bytes) {
        // trim drops every leading and trailing char up to U+0020, which includes the zero padding
        // added by toFixedBytes.
        return new String(bytes, StandardCharsets.UTF_8).trim();
    }

    /**
     * 从字符返回utf-8 编码字节数组,如果字节长度不满足则在后面补0*(len-length),超出则截取
     * @param localHost 源字符串
     * @param len 字节数组限定长度
     * @return 字节数组
     */
    public static byte[] toFixedBytes(String localHost, int len) {
        if(localHost==null){
            // Null yields all zeros of the requested length.
            return new byte[len];
        }
        byte[] host = localHost.getBytes(StandardCharsets.UTF_8);
        int length = host.length;
        if (length < len) {
            // Shorter input is copied and zero-filled, e.g. "ab" with len 4 gives 61 62 00 00.
            byte[] bytes = new byte[len];
            int s= len -length;
            for (int i = 0; i < length; i++) {
                bytes[i] = host[i];
            }
            for (int i = 0; i < s; i++) {
                bytes[length + i] = (byte) 0;
            }
            return bytes;
        } else if (length > len) {
            //仅仅对于string直接截取
            return Arrays.copyOf(host, len);
        }
        // When the length is exact, the encoded array itself is returned.
        return host;
    }

}
