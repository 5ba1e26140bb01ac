package com.common.crypto.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens a ticket QR code: the scanned text is Base64 of AES (ECB, PKCS5 padding) cipher text; the
 * AES key is the given key's UTF-8 bytes, cut or zero-padded to 16 bytes.
 */
public final class QrDecoder {
    private QrDecoder() {
    }

    /** The plain bytes, or null when the text is not a code made with this key. */
    public static byte[] decrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            byte[] cipherText = Base64.decode(text.trim(), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return cipher.doFinal(cipherText);
        } catch (Exception e) {
            return null;
        }
    }
}
