// Stand-in for the Umeng share SDK (com.umeng.socialize is not served by Maven Central, and sharing goes through
// other apps that are not installed here): the SDK's entry point; no share app is ever opened here, so there is no result to take back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Hands a share app's result back to the SDK; no share app was started, so there is none to deliver. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the SDK's hold on the activity; this stand-in keeps none. */
    public void release() {
    }
}
