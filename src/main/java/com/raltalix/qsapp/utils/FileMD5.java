/*
 * Streams a file through an MD5 digest in 8 KB chunks, so the whole file never sits in memory, and
 * returns MD5Utils.toHex of the result.
 */
package com.raltalix.qsapp.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file's content, in the same lower-case hex form as MD5Utils.
 */
public class FileMD5 {

    public static String getFileMD5(File file) throws IOException {
        MessageDigest digest = MD5Utils.newDigest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // Runs even when a read throws; that IOException still reaches the caller.
            in.close();
        }
        return MD5Utils.toHex(digest.digest());
    }
}
