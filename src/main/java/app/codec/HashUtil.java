/*
 * Produces the MD5 digest of a string as 32 lowercase hex characters; null or empty input is
 * rejected with IllegalArgumentException.
 */
package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * 计算字符串摘要并转换为十六进制string
     */
    public static String digestHex(String s) {
        if (s == null || s.length() == 0) {
            throw new IllegalArgumentException(
                    "String to encript cannot be null or zero length");
        }
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] digestMd5 = md.digest();
            for (int i = 0; i < digestMd5.length; i++) {
                // Each byte is masked to 0..255 and padded on the left, so 0x0a becomes "0a"
                // rather than "a".
                hexString.append((0xFF & digestMd5[i]) < 16 ? "0" + Integer.toHexString(0xFF & digestMd5[i]) : Integer.toHexString(0xFF & digestMd5[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the stack trace is printed and an empty string is returned.
            e.printStackTrace();
        }
        return hexString.toString();
    }

}
