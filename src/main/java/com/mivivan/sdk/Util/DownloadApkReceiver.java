/*
 * Listens for finished downloads from DownloadManager and reacts to only one of them: the download
 * whose id AppUpdate stored in enqueue. That download is looked up through dm, and its local file
 * path is passed to AppUpdate.installApk together with the stored activity. AppUpdate must fill
 * all three static fields before the broadcast arrives.
 */
package com.mivivan.sdk.Util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.mivivan.sdk.AppUpdate;

/**
 * Hands the SDK's APK download, once done, to AppUpdate.installApk. AppUpdate sets dm, activity
 * and enqueue; other downloads are ignored.
 */
public class DownloadApkReceiver extends BroadcastReceiver {
    public static DownloadManager dm;
    public static Activity activity;
    public static long enqueue;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the id extra yields -1. That value only matches if enqueue itself
        // holds -1.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != enqueue || dm == null) {
            return;
        }
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null && cursor.moveToFirst()) {
            String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            cursor.close();
            // COLUMN_LOCAL_URI holds a file URI. getPath strips the scheme, so installApk receives
            // a plain filesystem path.
            AppUpdate.installApk(activity, Uri.parse(localUri).getPath());
        }
    }
}
