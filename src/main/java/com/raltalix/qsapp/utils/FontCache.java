package com.raltalix.qsapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from assets, each created once. A font that can't be loaded gives null, which
 * TextView.setTypeface treats as the default typeface.
 */
public class FontCache {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = sCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                L.e("FontCache", "getTypeface " + assetPath, e);
                return null;
            }
            sCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
