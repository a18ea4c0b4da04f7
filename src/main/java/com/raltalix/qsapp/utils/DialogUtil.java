/*
 * Keeps at most one progress dialog open through a static field: getDialog dismisses any previous
 * one before showing its own, and cancel dismisses and forgets it.
 */
package com.raltalix.qsapp.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one shared progress dialog: getDialog shows it (replacing one still open), cancel closes it.
 */
public class DialogUtil {

    private static Dialog sDialog;

    public static Dialog getDialog(Context context) {
        return getDialog(context, "");
    }

    public static Dialog getDialog(Context context, String message) {
        cancel();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sDialog = dialog;
        return dialog;
    }

    public static void cancel() {
        // Only a showing dialog is dismissed, but the field is cleared either way.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
