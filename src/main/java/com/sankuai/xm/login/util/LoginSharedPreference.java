package com.sankuai.xm.login.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login SDK's own preferences file. LoginSDK sets the context before anything reads it.
 */
public class LoginSharedPreference {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("xm_sdk_login", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getInstance() {
        return sPreferences;
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
