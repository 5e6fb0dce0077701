package com.mivivan.sdk.Util;

import android.content.Context;

/**
 * One spinner dialog at a time, shown while the SDK waits for its server.
 */
public class ProgressDialog {
    private static android.app.ProgressDialog dialog = null;

    public static void loadDialog(Context context, String message) {
        removeDialog();
        dialog = new android.app.ProgressDialog(context);
        dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void removeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
