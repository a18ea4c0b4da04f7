package com.raltalix.effect.utils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.utils.MD5Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Where effect packages are saved, and unpacking them.
 */
public class ZIPExtract {

    /**
     * The file an effect zip downloaded from url is saved to: files/effect/(md5 of url).zip in
     * the app's private storage, so one url always maps to the same file.
     */
    public static String obtSaveString(String url) {
        File dir = new File(LibApp.getAppContext().getFilesDir(), "effect");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, MD5Utils.getMD5String(url) + ".zip").getAbsolutePath();
    }

    /**
     * Unpacks zipPath into dirPath (created if missing; existing files are overwritten). Returns
     * false when the archive cannot be read or an entry would land outside dirPath.
     */
    public static boolean unzip(String zipPath, String dirPath) {
        File targetDir = new File(dirPath);
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            return false;
        }
        ZipInputStream in = null;
        try {
            String root = targetDir.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    copy(in, os, buffer);
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
