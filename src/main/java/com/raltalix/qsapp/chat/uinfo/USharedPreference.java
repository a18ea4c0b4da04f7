package com.raltalix.qsapp.chat.uinfo;

import android.content.SharedPreferences;

/**
 * The user info SDK's preferences of the logged-in user; dropped when the user changes.
 */
public class USharedPreference {
    private static SharedPreferences sInstance;

    public static synchronized void releaseInstance() {
        sInstance = null;
    }
}
