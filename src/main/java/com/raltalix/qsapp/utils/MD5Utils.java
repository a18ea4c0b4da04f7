/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex, two characters per
 * byte.
 */
package com.raltalix.qsapp.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MD5Utils {

    /** MD5 of the string's UTF-8 bytes. */
    public static String getMD5String(String s) {
        return toHex(newDigest().digest(s.getBytes(Charset.forName("UTF-8"))));
    }

    static MessageDigest newDigest() {
        try {
            // Java platforms must provide MD5, so the checked exception becomes an unchecked one
            // instead of burdening callers.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first; the 0xf mask drops sign extension, so byte -1 gives "ff" and 0x0a
            // gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
