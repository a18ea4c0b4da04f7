/*
 * Encrypts one message in two pieces with one RC4 object, then decrypts the joined bytes in a
 * single call with a fresh object. This only passes if the keystream carries on across encrypt
 * calls.
 */
package com.sankuai.xm.protobase.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class RC4Test {

    private static RC4 cipher(String key) {
        RC4 rc4 = new RC4();
        // The key goes in as UTF-8, so each accented letter takes two bytes.
        rc4.init(key.getBytes(StandardCharsets.UTF_8));
        return rc4;
    }

    @Test
    public void streamEncryptedInPiecesDecryptsWithTheSameKey() {
        byte[] text = "hello link, this is a packet body".getBytes(StandardCharsets.UTF_8);
        RC4 sender = cipher("sessión-kéy");
        byte[] first = sender.encrypt(Arrays.copyOfRange(text, 0, 10));
        byte[] rest = sender.encrypt(Arrays.copyOfRange(text, 10, text.length));
        // The buffer is text.length bytes long, which assumes each encrypt returns as many bytes
        // as it was given.
        byte[] wire = new byte[text.length];
        System.arraycopy(first, 0, wire, 0, first.length);
        System.arraycopy(rest, 0, wire, first.length, rest.length);

        assertFalse(Arrays.equals(text, wire));
        assertArrayEquals(text, cipher("sessión-kéy").decrypt(wire));
        // A different key must not recover the text.
        assertFalse(Arrays.equals(text, cipher("other-key").decrypt(wire)));
    }
}
