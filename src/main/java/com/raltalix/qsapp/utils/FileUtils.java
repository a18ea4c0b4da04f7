package com.raltalix.qsapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Files of the app. Under the cache directory: "video" holds playable (decrypted) videos named by
 * video id, "enc" the copies handed to encryption, "record" new recordings. A video id is the last
 * path segment of a video URL without its query, so a URL and its key name the same file.
 */
public class FileUtils {

    /** Request code of the storage permission; the screens' handlers use 288. */
    private static final int REQUEST_STORAGE = 288;

    public static String getExternalCacheAbsolutePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    private static File cacheSubDir(String name) {
        File dir = new File(getExternalCacheAbsolutePath(LibApp.getAppContext()), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** "http://host/v/abc.mp4?e=1" gives "abc.mp4"; a plain key is returned as is. */
    public static String getVideoId(String urlOrKey) {
        if (urlOrKey == null) {
            return "";
        }
        String s = urlOrKey;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    public static File getDecVideoFile(String urlOrKey) {
        File dir = cacheSubDir("video");
        hideFolderForSystem(dir.getAbsolutePath());
        return new File(dir, getVideoId(urlOrKey));
    }

    public static String getDecVideoPath(String urlOrKey) {
        return getDecVideoFile(urlOrKey).getAbsolutePath();
    }

    public static boolean isDecVideoExists(String urlOrKey) {
        if (TextUtils.isEmpty(getVideoId(urlOrKey))) {
            return false;
        }
        File file = getDecVideoFile(urlOrKey);
        return file.isFile() && file.length() > 0;
    }

    public static File getEncVideoFile(String key) {
        return new File(cacheSubDir("enc"), key);
    }

    /** A new unique video key (32 hex characters). */
    public static String generateVideoKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Copies the recorded video to getEncVideoFile(key), the file that is then encrypted. */
    public static void copyOriginVideo(String videoPath, String key) {
        copy(new File(videoPath), getEncVideoFile(key));
    }

    /** Moves the recorded video to the playable video of key, so it is never downloaded again. */
    public static void moveOriginVideo(String videoPath, String key) {
        File src = new File(videoPath);
        File dst = getDecVideoFile(key);
        if (!src.renameTo(dst) && copy(src, dst)) {
            src.delete();
        }
    }

    public static File generateTempVideoRecordPath(Context context) {
        File dir = new File(getExternalCacheAbsolutePath(context), "record");
        dir.mkdirs();
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
    }

    /** Puts a .nomedia file in the folder so the media scanner skips it. */
    public static void hideFolderForSystem(String folder) {
        File noMedia = new File(folder, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                L.w("FileUtils", "hideFolderForSystem " + e);
            }
        }
    }

    /** Size of the internal and external cache directories, e.g. "12.34M". */
    public static String checkDirSize() {
        Context context = LibApp.getAppContext();
        long bytes = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return String.format(Locale.US, "%.2fM", bytes / 1024f / 1024f);
    }

    /** Empties the internal and external cache directories. */
    public static void userClearCache() {
        Context context = LibApp.getAppContext();
        cleanDirectory(context.getCacheDir());
        cleanDirectory(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Deletes everything inside the directory, keeping the directory. */
    public static void cleanDirectory(String dir) {
        cleanDirectory(new File(dir));
    }

    private static void cleanDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /** Deletes a file, or a directory with its content. */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            cleanDirectory(file);
        }
        file.delete();
    }

    /**
     * Saves the QR code as a PNG in the public Pictures folder and adds it to the gallery. False
     * without the storage permission or when writing fails.
     */
    public static boolean saveQrCode(Activity activity, Bitmap bitmap) {
        if (bitmap == null || !hasStoragePermission(activity)) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            L.e("FileUtils", "saveQrCode", e);
            return false;
        } finally {
            closeQuietly(out);
        }
        AppUtils.updateMediaHub(activity.getApplicationContext(), file.getAbsolutePath());
        return true;
    }

    /** Asks for the storage permission; the result comes back with request code 288. */
    public static void requestStoragePer(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Copies src to dst, replacing it; false when either side fails. */
    static boolean copy(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            L.e("FileUtils", "copy " + src + " -> " + dst, e);
            dst.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
