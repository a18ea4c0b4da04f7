/*
 * Keeps RC4 stream-cipher state: init builds the permutation from a key, and encrypt XORs data
 * with the keystream, carrying the two indices between calls so that consecutive buffers continue
 * one stream.
 */
package com.sankuai.xm.protobase.utils;

public class RC4 {
    private int[] sBox = new int[256];  // s-box
    private int[] keyBox = new int[256]; // key
    private int lasti = 0;  // xor偏移量
    private int lastj = 0;  // xor偏移量

    private int keyLength; // key长度

    /**
     * Same as encrypt, since XOR with the keystream undoes itself; it also advances the shared
     * stream position.
     */
    public byte[] decrypt(byte[] data) {
        return encrypt(data);
    }

    public byte[] encrypt(byte[] data) {
        int i = lasti;
        int j = lastj;
        int t;
        byte[] ret = new byte[data.length];

        for (int n = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + sBox[i]) & 0xff;

            t = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = t;

            t = (sBox[i] + sBox[j]) & 0xff;
            ret[n] = (byte) (data[n] ^ sBox[t]);
        }

        lasti = i;
        lastj = j;

        return ret;
    }

    public void init(byte[] key) {
        // Keys outside 1 to 256 bytes are ignored without error, leaving any earlier state in
        // place.
        if ((key.length < 1) || (key.length > 256)) {
            return;
        }

        keyLength = key.length;
        lasti = 0;
        lastj = 0;

        for (int i = 0; i < 256; i++) {
            sBox[i] = i;
            keyBox[i] = key[i % keyLength] & 0xff;
        }

        int j = 0;
        int t;

        for (int i = 0; i < 256; ++i) {
            j = (j + sBox[i] + keyBox[i]) % 256;

            t = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = t;
        }
    }
}
