package com.raltalix.qsapp.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.camera.camerautil.ViewTransformUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Keeps a text (the encoded overlay picture) inside an MP4 file. The text goes into a top-level
 * "free" box appended to the file, which players skip; the box payload starts with a marker. The
 * last marked box wins when the text is written again.
 */
public class VideoUtils {

    public interface onWriteVideoInfoListener {
        /** Receives the postfix flag given to writeVideoText. */
        void onWriteSuccess(boolean postfix);

        void onWriteFail();
    }

    public interface onReadVideoInfoListener {
        /** text is "" when the video holds none. */
        void onReadSuccess(ImageView view, String text);

        void onReadFail();
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] BOX_TYPE = "free".getBytes(UTF8);
    private static final byte[] MARKER = "vtxt".getBytes(UTF8);

    /** The overlay picture as text, in the encoding ViewTransformUtil.stringtoBit reads back. */
    public static String handleBittoString(Bitmap bitmap) {
        return ViewTransformUtil.bittoString(bitmap, 80).toString();
    }

    /**
     * Appends the text to the video on a pool thread; the listener is called on that thread, with
     * postfix handed back on success.
     */
    public static void writeVideoText(final boolean postfix, final String videoPath, final String text,
                                      final onWriteVideoInfoListener listener) {
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                byte[] payload = text == null ? new byte[0] : text.getBytes(UTF8);
                RandomAccessFile file = null;
                try {
                    file = new RandomAccessFile(videoPath, "rw");
                    file.seek(file.length());
                    file.writeInt(8 + MARKER.length + payload.length);
                    file.write(BOX_TYPE);
                    file.write(MARKER);
                    file.write(payload);
                } catch (IOException e) {
                    L.e("VideoUtils", "writeVideoText " + videoPath, e);
                    listener.onWriteFail();
                    return;
                } finally {
                    FileUtils.closeQuietly(file);
                }
                listener.onWriteSuccess(postfix);
            }
        });
    }

    /** Reads the text on a pool thread and reports on the view's thread. */
    public static void showVideoText(final ImageView view, final String videoPath,
                                     final onReadVideoInfoListener listener) {
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = readText(videoPath);
                } catch (IOException e) {
                    L.e("VideoUtils", "showVideoText " + videoPath, e);
                }
                final String result = text;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onReadFail();
                        } else {
                            listener.onReadSuccess(view, result);
                        }
                    }
                });
            }
        });
    }

    /** Walks the top-level boxes and returns the payload of the last marked one, or "". */
    private static String readText(String videoPath) throws IOException {
        RandomAccessFile file = new RandomAccessFile(new File(videoPath), "r");
        try {
            long length = file.length();
            long offset = 0;
            String text = "";
            byte[] type = new byte[4];
            byte[] marker = new byte[MARKER.length];
            while (offset + 8 <= length) {
                file.seek(offset);
                long size = file.readInt() & 0xffffffffL;
                file.readFully(type);
                int header = 8;
                if (size == 1) {
                    size = file.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = length - offset;
                }
                if (size < header || offset + size > length) {
                    break;
                }
                long payloadSize = size - header - MARKER.length;
                if (Arrays.equals(type, BOX_TYPE) && payloadSize >= 0 && payloadSize <= Integer.MAX_VALUE) {
                    file.readFully(marker);
                    if (Arrays.equals(marker, MARKER)) {
                        byte[] payload = new byte[(int) payloadSize];
                        file.readFully(payload);
                        text = new String(payload, UTF8);
                    }
                }
                offset += size;
            }
            return text;
        } finally {
            file.close();
        }
    }
}
