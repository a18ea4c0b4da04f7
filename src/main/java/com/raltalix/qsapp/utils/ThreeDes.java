/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as text through the nested Base64 codec. encode builds a key from the key string's
 * bytes and an IV from the iv string's bytes, encrypts the UTF-8 bytes of the input and
 * Base64-encodes the result. decode repeats the same key and IV setup in decrypt mode on the
 * Base64-decoded input and rebuilds a UTF-8 string. In both methods each checked exception from a
 * cipher step is printed, and the method goes on with whatever value that step left. decode only
 * recovers the text when it gets the same key and iv strings that encode used.
 */
package com.raltalix.qsapp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ThreeDes {

    /**
     * @param str 要加密的字符串
     * @return String 加密后的字符串
     * @Description Crypter
     */
    public static String encode(String str, String key, String iv) {
        DESedeKeySpec spec = null;
        try {
            // DESedeKeySpec uses the first 24 bytes of the key, so the key string's
            // default-charset bytes must number at least 24; a shorter key throws
            // InvalidKeyException.
            spec = new DESedeKeySpec(key.getBytes());
        } catch (InvalidKeyException e2) {
            e2.printStackTrace();
        }
        SecretKeyFactory keyFactory = null;
        try {
            keyFactory = SecretKeyFactory.getInstance("desede");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        SecretKey theKey = null;
        try {
            theKey = keyFactory.generateSecret(spec);
        } catch (InvalidKeySpecException e1) {
            e1.printStackTrace();
        }
        Cipher cipher = null;
        try {
            // With PKCS5 padding the ciphertext is the plaintext length rounded up to the next
            // multiple of 8, adding a whole block when it is already aligned: 5 bytes become 8,
            // and 8 bytes become 16.
            cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        // A DESede CBC cipher needs an IV of exactly 8 bytes, so iv must encode to 8 bytes or init
        // throws InvalidAlgorithmParameterException.
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        try {
            cipher.init(Cipher.ENCRYPT_MODE, theKey, ips);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // If doFinal fails, this empty array is what reaches the encoder, and the encoder produces
        // no characters for it.
        byte[] encryptedData = {};
        try {
            // The plaintext is turned into bytes with the encoding constant (UTF-8), while the key
            // and iv use the platform default charset.
            encryptedData = cipher.doFinal(str.getBytes(encoding));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 16 ciphertext bytes, for example, give five full 3-byte chunks (20 characters) plus one
        // leftover byte written as two characters and "==", so 24 characters in all.
        String enstr = Base64.encode(encryptedData);
        return enstr;
    }

    /**
     * @param str 要解密的字符串
     * @return String 解密后的字符串
     * @Description Decrypter
     */
    public static String decode(String str, String key, String iv) {
        DESedeKeySpec spec = null;
        try {
            // The key bytes must match those given to encode, or doFinal below fails with
            // BadPaddingException or returns the wrong bytes.
            spec = new DESedeKeySpec(key.getBytes());
        } catch (InvalidKeyException e2) {
            e2.printStackTrace();
        }
        SecretKeyFactory keyFactory = null;
        try {
            keyFactory = SecretKeyFactory.getInstance("desede");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        SecretKey theKey = null;
        try {
            theKey = keyFactory.generateSecret(spec);
        } catch (InvalidKeySpecException e1) {
            e1.printStackTrace();
        }
        Cipher decipher = null;
        try {
            decipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        // The IV must be the same 8 bytes used for encryption, or the first decrypted block comes
        // out wrong.
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        try {
            decipher.init(Cipher.DECRYPT_MODE, theKey, ips);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        byte[] plainText = new byte[0];
        try {
            // Base64.decode throws RuntimeException on a character outside its alphabet, and this
            // try does not catch it.
            plainText = decipher.doFinal(Base64.decode(str));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        String r = "";
        if (plainText == null) {
            return r;
        }
        try {
            // The bytes are read back as UTF-8, which mirrors how encode turned the plaintext into
            // bytes.
            r = new String(plainText, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * 补位
     */
    public static String padding(String str) {
        byte[] oldByteArray;
        try {
            oldByteArray = str.getBytes("UTF8");

            // numberToPad is always between 1 and 8, never 0: 5 bytes get 3 zeros, and 8 bytes get
            // a full extra block of 8 zeros.
            int numberToPad = 8 - oldByteArray.length % 8;
            byte[] newByteArray = new byte[oldByteArray.length + numberToPad];
            System.arraycopy(oldByteArray, 0, newByteArray, 0, oldByteArray.length);
            for (int i = oldByteArray.length; i < newByteArray.length; ++i) {
                newByteArray[i] = 0;
            }
            // Each zero byte decodes to a U+0000 character, so the result is the input followed by
            // one to eight NUL characters.
            return new String(newByteArray, "UTF8");
        } catch (UnsupportedEncodingException e) {
            L.d("Crypter.padding UnsupportedEncodingException");
        }
        return null;
    }

    /**
     * This charset name is used for the plaintext bytes both when encrypting and when decrypting.
     */
    private static final String encoding = "utf-8";

    /**
     * Base64 with the standard alphabet and '=' padding, writing no line breaks.
     */
    public static class Base64 {

        /**
         * Each character's index in this array is the 6-bit value it encodes.
         */
        static private final char[] legalChars = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789" + "+/")
                .toCharArray();

        /**
         * '=' maps to 0 so that a padded group of four can still be combined into 24 bits; the
         * caller then checks for '=' to know how many bytes to keep.
         */
        private static int charToSixBits(char c) {
            if (c >= 'A' && c <= 'Z') return c - 'A';
            if (c >= 'a' && c <= 'z') return c - 'a' + 26;
            if (c >= '0' && c <= '9') return c - '0' + 26 + 26;
            if (c == '+') return 62;
            if (c == '/') return 63;
            if (c == '=') return 0; // padding
            throw new RuntimeException("unexpected code: " + c);
        }

        /**
         * Any character at or below a space is skipped, but only between groups of four. Decoding
         * ends at the first group that holds '='. For example, "TWE=" gives 19, 22, 4 and 0, so
         * thisChar = 0x4D6100, which writes the bytes 0x4D and 0x61.
         */
        private static void decodeToStream(String encodedString, OutputStream out) throws IOException {
            int i = 0;
            int len = encodedString.length();
            while (true) {
                // we need to throw out whitespace
                while (i < len && encodedString.charAt(i) <= ' ')
                    i++;

                // Each group must have all four characters; a trailing partial group makes charAt
                // throw StringIndexOutOfBoundsException.
                if (i == len) return;

                int thisChar = (charToSixBits(encodedString.charAt(i)) << 18) + (charToSixBits(encodedString.charAt(i + 1)) << 12)
                        + (charToSixBits(encodedString.charAt(i + 2)) << 6) + charToSixBits(encodedString.charAt(i + 3));

                // Bits 23 to 16 hold the first decoded byte.
                out.write((thisChar >> 16) & 255);
                // "xx==" carries a single byte
                if (encodedString.charAt(i + 2) == '=') return;
                out.write((thisChar >> 8) & 255);
                // "xxx=" carries two bytes
                if (encodedString.charAt(i + 3) == '=') break;
                out.write((thisChar >> 0) & 255);
                i += 4;
            }
        }

        /**
         * Gathers the output of decodeToStream into an array. An IOException cannot come from the
         * in-memory stream, so it is rethrown unchecked.
         */
        public static byte[] decode(String encodedString) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                decodeToStream(encodedString, out);
            } catch (IOException e) {
                // This should never happen
                throw new RuntimeException();
            }
            byte[] rv = out.toByteArray();
            try {
                out.close();
            } catch (IOException e) {
                System.err.println("Error while decoding BASE64: " + e.toString());
            }
            return rv;
        }

        public static String encode(byte[] ba) {
            int iLen = ba.length;
            StringBuffer oBuffer = new StringBuffer(iLen * 3 / 2); // this buffer
            // will grow if
            // necessary.
            int ip = 0;
            int count = 0;
            // encodes 24-bit chunks at a time
            while (ip <= iLen - 3) {
                // Packs three bytes big-endian into 24 bits; the & 0xff masks keep negative bytes
                // from sign-extending. For example, 0x4D 0x61 0x6E gives 0x4D616E, which splits
                // into 19, 22, 5 and 46, written as "TWFu".
                int chunk = (ba[ip] & 0xff) << 16 | (ba[ip + 1] & 0xff) << 8 | ba[ip + 2] & 0xff;
                oBuffer.append(legalChars[(chunk >> 18) & 0x3f]);
                oBuffer.append(legalChars[(chunk >> 12) & 0x3f]);
                oBuffer.append(legalChars[(chunk >> 6) & 0x3f]);
                oBuffer.append(legalChars[chunk & 0x3f]);
                if (count >= 14) {
                    count = 0;
                    oBuffer.append("");
                } else {
                    count++;
                }
                ip += 3;
            }

            // Two leftover bytes fill 16 bits and give three characters plus "=": for example,
            // 0x4D 0x61 becomes "TWE=".
            if (ip == iLen - 2) {
                int chunk = (ba[ip + 1] & 0xff) << 8 | (ba[ip] & 0xff) << 16;
                oBuffer.append(legalChars[(chunk >> 18) & 0x3f]);
                oBuffer.append(legalChars[(chunk >> 12) & 0x3f]);
                oBuffer.append(legalChars[(chunk >> 6) & 0x3f]);
                oBuffer.append("=");
            } else if (ip == iLen - 1) {
                // One leftover byte gives two characters plus "==": for example, 0x4D becomes
                // 0x4D0000, which splits into 19 and 16, written as "TQ==".
                int chunk = (ba[ip] & 0xff) << 16;
                oBuffer.append(legalChars[(chunk >> 18) & 0x3f]);
                oBuffer.append(legalChars[(chunk >> 12) & 0x3f]);
                oBuffer.append("==");
            }

            return oBuffer.toString();
        }
    }
}
