/*
 * Hands out key strings produced by the native library hulu_bs, which is loaded once when the
 * class initialises. Each value is cached in a static SparseArray, so the native getKey runs for a
 * type only until it yields a non-empty value.
 */
package com.raltalix.qsapp.business;

import android.text.TextUtils;
import android.util.SparseArray;

public class HuluKeyManager {
    private static SparseArray<String> mHuluKeys;

    public static final int KEY_API_SALT_1 = 100;

    public static final int KEY_API_SALT_2 = 101;

    public static final int KEY_API_SALT_3 = 102;

    public static final int KEY_IM_PUBLIC_KEY = 200;

    static {
        System.loadLibrary("hulu_bs");
        mHuluKeys = new SparseArray<>(4);
    }

    // native functions start
    public static native String getKey(int keyType);

    public static native void setLogSwitch(boolean isTrue);

    // native function end


    public static String get(int keyType) {
        String keysInner = null;

        // Only types 100 to 102 and 200 are served; any other type returns null without touching
        // the cache or native code.
        if (keyType >= KEY_API_SALT_1) {
            if (keyType <= KEY_API_SALT_3 || keyType == KEY_IM_PUBLIC_KEY) {
                keysInner = mHuluKeys.get(keyType);
                if (TextUtils.isEmpty(keysInner)) {
                    keysInner = getKey(keyType);
                    mHuluKeys.put(keyType, keysInner);
                }
            }
        }

        return keysInner;
    }

}
