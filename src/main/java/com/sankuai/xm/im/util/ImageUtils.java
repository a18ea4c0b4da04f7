package com.sankuai.xm.im.util;

import java.util.Locale;

/**
 * Image formats as stored with a message (an int) and as named on the wire ("png", or the MIME
 * type "image/png"). An unknown format is stored as 0 and named "jpg".
 */
public class ImageUtils {
    private static final String[] TYPES = {"jpg", "jpg", "png", "gif", "bmp", "webp"};

    public static String imageTypeInt2String(int type) {
        return type > 0 && type < TYPES.length ? TYPES[type] : TYPES[0];
    }

    public static int imageTypeString2Int(String type) {
        if (type == null) {
            return 0;
        }
        String t = type.toLowerCase(Locale.US);
        t = t.substring(t.lastIndexOf('/') + 1);
        if (t.equals("jpeg")) {
            return 1;
        }
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i].equals(t)) {
                return i;
            }
        }
        return 0;
    }
}
