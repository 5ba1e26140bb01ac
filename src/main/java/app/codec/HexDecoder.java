/*
 * Converts a hex string into bytes, two characters per byte, high nibble first.
 */
package app.codec;

/**
 * @Description 十六进制字符串转换
 */
public class HexDecoder {

    /**
     * 将16进制的字符转换成字节数组
     * (hex--> byte[])
     */
    public static byte[] decode(String hex) {
        int m, n;
        byte[] ret;
        if (hex.length() % 2 != 0) {
            // Odd length gets a leading zero, so "abc" decodes as "0abc" to {0x0a, 0xbc}.
            hex = "0" + hex;
        }
        int byteLen = hex.length();
        ret = new byte[byteLen];

        if (hex.length() >= 2) {
            ret = new byte[byteLen / 2];
        }
        byte[] tmp = hex.getBytes();
        for (int i = 0; i < hex.length() / 2; i++) {
            // Digits map to 0..9 and letters from 'a' upward map to 10 upward; any other character
            // is handled as an uppercase letter, e.g. 'F' gives 70 - 65 + 10 = 15.
            if (tmp[i * 2] >= 48 && tmp[i * 2] <= 57) {
                m = tmp[i * 2] - 48;
            } else if (tmp[i * 2] >= 97 && tmp[i * 2] <= 122) {
                m = tmp[i * 2] - 97 + 10;
            } else {
                m = tmp[i * 2] - 65 + 10;
            }

            if (tmp[i * 2 + 1] >= 48 && tmp[i * 2 + 1] <= 57) {
                n = tmp[i * 2 + 1] - 48;
            } else if (tmp[i * 2 + 1] >= 97 && tmp[i * 2 + 1] <= 122) {
                n = tmp[i * 2 + 1] - 97 + 10;
            } else {
                n = tmp[i * 2 + 1] - 65 + 10;
            }
            // The two nibbles combine as m*16 + n, so "7f" gives 7*16 + 15 = 127.
            ret[i] = (byte) ((m << 4) + n);
        }
        return ret;
    }

}
