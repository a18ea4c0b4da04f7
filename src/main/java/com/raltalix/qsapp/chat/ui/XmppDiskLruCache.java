package com.raltalix.qsapp.chat.ui;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The disk cache of service-account images: a folder kept under a size limit by deleting the
 * least recently used files (oldest modification time) first.
 */
public class XmppDiskLruCache {
    private static XmppDiskLruCache sInstance;

    public static synchronized XmppDiskLruCache getInstance() {
        if (sInstance == null) {
            sInstance = new XmppDiskLruCache();
        }
        return sInstance;
    }

    /** Opens (creates) the folder with its limit in bytes and trims it to that limit. */
    public synchronized void init(File dir, long maxSize) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create cache folder " + dir);
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > maxSize; i++) {
            long len = files[i].length();
            if (files[i].isFile() && files[i].delete()) {
                size -= len;
            }
        }
    }
}
