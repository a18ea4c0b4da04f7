// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): an image from a URL, a local file path or a Bitmap. URLs are not downloaded here, so a URL image has no
// bytes.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UMImage extends UMediaObject {
    private final Context context;
    private Bitmap bitmap;
    private File file;
    private byte[] data;

    /** A URL, or a local file when it is an absolute path or a file:// URL. */
    public UMImage(Context context, String url) {
        this.context = context;
        if (url != null && url.startsWith("file://")) {
            file = new File(url.substring("file://".length()));
        } else if (url != null && url.startsWith("/")) {
            file = new File(url);
        } else {
            mUrl = url;
        }
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public boolean getIsFileImage() {
        return file != null;
    }

    /** The image's encoded bytes (PNG for a Bitmap); null for a URL image or an unreadable file. */
    public byte[] asBinImage() {
        if (data == null) {
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    data = out.toByteArray();
                }
            } else if (file != null) {
                data = readFile(file);
            }
        }
        return data;
    }

    @Override
    public byte[] toByte() {
        return asBinImage();
    }

    /** The image as a file: its own file, else its bytes written to the cache folder; null when it has no bytes. */
    public File asFileImage() {
        if (file == null) {
            byte[] bytes = asBinImage();
            if (bytes == null) {
                return null;
            }
            OutputStream out = null;
            try {
                File cached = File.createTempFile("umeng_image", ".img", context.getCacheDir());
                out = new FileOutputStream(cached);
                out.write(bytes);
                file = cached;
            } catch (IOException e) {
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return file;
    }

    private static byte[] readFile(File f) {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
