/*
 * Reacts to only one finished download: the one whose id SupportClass.download stored in enqueue.
 * DownloadManager is queried through dm, and an install screen opens for the local file. Both
 * static fields must be set before the broadcast arrives.
 */
package com.zenvenor.library;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Opens the package installer on the game update that SupportClass.download enqueued, once it is
 * done; other downloads are ignored.
 */
public class DownloadDoneReceiver extends BroadcastReceiver {
    public static DownloadManager dm;
    public static long enqueue;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the id extra yields -1, which is then compared against enqueue.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != enqueue || dm == null) {
            return;
        }
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null && cursor.moveToFirst()) {
            // The local URI is passed as it is, without turning it into a path, so the installer
            // receives the file URI with the package-archive type.
            Uri apk = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
            cursor.close();
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            // A receiver's context is not an activity, so the new-task flag is needed to start the
            // installer.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }
}
