package com.raltalix.qsapp.camera.camerautil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * A video's text overlay picture carried as text: the picture compressed as PNG (which keeps the
 * overlay's transparency) in Base64, and back.
 */
public class ViewTransformUtil {

    /** The last overlay encoded for an upload (UploadUtils keeps it here). */
    public static String tg;

    public static StringBuilder bittoString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        return new StringBuilder(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    public static Bitmap stringtoBit(String text) {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
