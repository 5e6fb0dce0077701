/*
 * Static helpers that act on UnityPlayer.currentActivity: app version and device strings, GPU
 * extensions saved by RendererLoader, toasts, resource ids found by reflection, and an update
 * flow. The update path runs A_CheckUpdate, then shouldUpdate, then a confirm dialog, then
 * download and showDialog. download stores the DownloadManager and download id in static fields of
 * DownloadDoneReceiver, and showDialog's polling thread reads that manager, so download must run
 * first.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

public class SupportClass {
    public final static String UNITY_CLASS = "com.mivivan.wanwangzhishen.MainActivity";
    /**
     * Log tag used when the download polling thread fails.
     */
    public final static String TAG = "Unity";

    public static float TheBattery = 0;

    /**
     * Reads versionName of the app's own package; any exception while looking it up yields the
     * fallback 1.0.0.
     */
    public static String A_GetVersion() {
        String res = "1.0.0";
        try {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            PackageManager pmanager = context.getPackageManager();
            PackageInfo pinfo = pmanager.getPackageInfo(context.getPackageName(), 0);

            res = pinfo.versionName;
        } catch (Exception e) {
            res = "1.0.0";
        }

        return res;
    }

    /**
     * Returns null until RendererLoader has saved the extension string, because null is the
     * default passed to getString.
     */
    public static String A_GetExtensions() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        SharedPreferences prefs = context.getSharedPreferences("GPUinfo", Context.MODE_PRIVATE);

        return prefs.getString("EXTENSIONS", null);
    }

    /**
     * Toasts must be shown from the UI thread, so the call is posted with runOnUiThread and may be
     * made from any thread.
     */
    public static void A_Message(final String message) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String A_GetUpdateUrl() {
        return AFSDK.getInstance().getValue("Update_Url");
    }

    // 更新版本
    public static void A_CheckUpdate(final String version, final String download_url, final String description) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (!shouldUpdate(version)) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle("版本升级");
                builder.setMessage(description);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        download(download_url);
                    }
                });

                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);
                alert.show();
            }
        });
    }

    /**
     * Shows a non-cancellable progress dialog, then polls the download on a background thread
     * every 500 ms until it completes, fails or disappears, and dismisses the dialog in every
     * case.
     */
    public static void showDialog(final long downloadId) {
        final ProgressDialog dialogView = new ProgressDialog(UnityPlayer.currentActivity);
        dialogView.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialogView.setTitle("更新版本");
        dialogView.setMessage("正在下载，请稍后！");
        dialogView.setMax(100);
        dialogView.setProgress(0);
        dialogView.setSecondaryProgress(0);
        dialogView.setIndeterminate(false);
        dialogView.setCancelable(false);
        dialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Consuming the back key keeps the user from dismissing the dialog while the
                // download runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });
        dialogView.show();

        new Thread() {
            public void run() {
                try {
                    float progress = 0;
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);

                    while (progress < 1.0f) {
                        // Reads the manager stored by download(), so calling showDialog before
                        // download() leaves dm unset.
                        Cursor c = DownloadDoneReceiver.dm.query(query);
                        // A download that was removed or that failed ends the polling.
                        boolean ended = true;
                        // An empty cursor means the id is no longer known to the manager, and
                        // ended stays true.
                        if (c != null && c.moveToFirst()) {
                            int c_down = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            int c_sum = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            int down = c.getInt(c_down);
                            int sum = c.getInt(c_sum);

                            // For example, 2,500,000 of 10,000,000 bytes gives 0.25, shown as 25;
                            // reaching 1.0 ends the loop.
                            progress = (float)down/(float)sum;
                            // Only STATUS_FAILED ends the loop here; pending, paused or running
                            // downloads keep polling.
                            ended = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED;
                        }
                        // Each pass opens a new cursor, so it is closed every time to release it.
                        if (c != null) {
                            c.close();
                        }
                        if (ended) {
                            break;
                        }

                        dialogView.setProgress((int)(progress * 100));
                        sleep(500);
                    }
                    dialogView.cancel();
                }  catch (Exception ex) {
                    dialogView.cancel();
                    Log.e(TAG, ex.toString());
                }
            }
        }.start();
    }

    /**
     * Enqueues the APK download over mobile or Wi-Fi but not while roaming, starts the progress
     * dialog for the returned id, and opens the system downloads screen.
     */
    private static void download(String url){
        Activity activity = UnityPlayer.currentActivity;

        DownloadDoneReceiver.dm = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle("game_installer");
        request.setDescription("game_installer");
        // The millisecond suffix gives each download a new file name, so repeated updates do not
        // collide.
        request.setDestinationInExternalPublicDir("/zenvenor_install", "game_installer" + System.currentTimeMillis() + ".apk");
        DownloadDoneReceiver.enqueue = DownloadDoneReceiver.dm.enqueue(request);

        showDialog(DownloadDoneReceiver.enqueue);

        final Intent intent = new Intent();
        // This string is the value of DownloadManager.ACTION_VIEW_DOWNLOADS.
        intent.setAction("android.intent.action.VIEW_DOWNLOADS");
        activity.startActivity(intent);
    }

    /**
     * A null or empty version means no update. Otherwise it updates only when the server version
     * is strictly newer, because equal versions count as older.
     */
    public static boolean shouldUpdate(String version_new) {
        if (version_new == null || version_new.length() <= 0 || version_new.isEmpty()) {
            return false;
        }
        String version_now = A_GetVersion();

        return !isServerVerOlder(version_new, version_now);
    }

    private static boolean isServerVerOlder(String server_ver, String client_ver) {
        //server_ver在前,client_ver在后
        if (server_ver == "" || server_ver == "") {
            return true;
        }

        // The dot is escaped because split takes a regular expression.
        String[] server_vers = server_ver.split("\\.");
        String[] client_vers = client_ver.split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0".
        int[] server = new int[Math.max(server_vers.length, client_vers.length)];
        int[] client = new int[server.length];

        for (int i = 0; i < server_vers.length; i++) {
            server[i] = versionPart(server_vers[i]);
        }
        for (int i = 0; i < client_vers.length; i++) {
            client[i] = versionPart(client_vers[i]);
        }

        // Compares from the most significant part. For server 1.2.1 against client 1.2.0, the
        // third part gives 1 > 0 and returns false, so shouldUpdate returns true.
        for (int i = 0; i < server.length; i++) {
            if (server[i] > client[i]) {
                return false;
            } else if (server[i] < client[i]) {
                return true;
            }
        }

        // Reached only when every part is equal, as with 1.2 and 1.2.0, which then gives no
        // update.
        return true;
    }

    /** The part's leading digits, so "0-beta" gives 0; a part with none also gives 0. */
    private static int versionPart(String part) {
        // The regex removes everything from the first non-digit on, so 12rc3 gives 12. A digit run
        // beyond int range makes parseInt throw NumberFormatException, which no caller in this
        // class catches.
        String digits = part.trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static int GetIdFromR(Context context, String type, String name) {
        int res = -1;

        try {
            // Builds the nested resource class name, such as <package>.R$drawable, then reads the
            // static int field called name.
            String classname = context.getPackageName() + ".R$" + type;
            Class<?> cls = Class.forName(classname);
            Field field = cls.getField(name);
            // Any failure, such as a missing class or field, leaves the result at -1.
            res = field.getInt(cls);
        } catch (Exception e) {
        }

        return res;
    }

    public static String A_GetDeviceName() {
        return Build.MODEL;
    }

    public static String A_SystemName() {
        // Prefixes the OS release string with android_.
        return "android_" + Build.VERSION.RELEASE;
    }

    private static boolean HasNotifyStarted = false;
}
