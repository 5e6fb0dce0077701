/*
 * Runs an in-app APK upgrade through a static Context that must be an Activity and must be set
 * with setContext before updateApk or showDialog is used. checkUpdate tells whether the server
 * version is newer than the installed one. updateApk asks the user in a dialog that only OK can
 * close, and OK calls download. download enqueues the file with DownloadManager, stores the
 * manager, activity and download id in DownloadApkReceiver's static fields, and starts showDialog,
 * whose background thread polls that manager to drive a progress bar. installApk hands a finished
 * file to the package installer and ends the process.
 */
package com.mivivan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;

import com.mivivan.sdk.Util.DownloadApkReceiver;
import com.mivivan.sdk.Util.SdkUtil;

import java.io.File;

public class AppUpdate {
    /**
     * Cast to Activity in updateApk and download, so a Context that is not an Activity makes both
     * throw ClassCastException.
     */
    private static Context mContext = null;
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Returns at once on a null or empty URL. The dialog is built inside runOnUiThread so callers
     * on any thread can use this, and download starts only from the OK button.
     */
    public static void updateApk(String downloadUrl)
    {
        if (downloadUrl == null || downloadUrl.length() == 0) {
            SdkUtil.LogInfo("downloadUrl不正确");
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("发现新版本，是否立即更新？");
                builder.setTitle("升级提示");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //立刻下载APK
                        download(downloadUrl);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);//点击空白处不能取消
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }
    /**
     * Compares dot-separated parts from the left and returns true only when the first part that
     * differs is a larger number on the server. For example, server 1.2.10 against local 1.2.9
     * matches 1 and 2, then 10 > 9 returns true.
     */
    public static boolean checkUpdate(Context context, String serverVersionName) {
        if (serverVersionName == null || (serverVersionName != null && serverVersionName.length() == 0)) {
            SdkUtil.LogInfo("Apk Upate", "isUpate: 缺少新版本信息");
            return false;
        }
        String localVersionName = SdkUtil.getLocalVersion(context);
        String[] stringArrServerVersionName = serverVersionName.split("\\.");
        String[] stringArrLocalVersionName = localVersionName.split("\\.");
        // Part counts must match, so 2.0 against a local 1.9.9 returns false rather than being
        // padded.
        if (stringArrServerVersionName.length != stringArrLocalVersionName.length) {
            SdkUtil.LogInfo("Apk Upate", "isUpate: 版本信息错误");
            return false;
        }
        for (int i = 0; i < stringArrServerVersionName.length; i++) {
            if (!stringArrServerVersionName[i].equals(stringArrLocalVersionName[i])) {
                try {
                    if (Integer.parseInt(stringArrServerVersionName[i]) > Integer.parseInt(stringArrLocalVersionName[i])) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    SdkUtil.LogInfo("Apk Upate", "isUpate: 版本信息错误");
                }
                // Only the first differing part decides: a lower or non-numeric part ends the loop
                // with false. For example, 1.1.9 against 1.2.0 stops at 1 < 2.
                break;
            }
        }
        return false;
    }

    private static void download(String url) {
        final Activity activity = (Activity)mContext;
        // Stored statically before enqueueing, because the polling thread in showDialog queries dm
        // from here.
        DownloadApkReceiver.dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadApkReceiver.activity = activity;
        Uri uri = Uri.parse(url);
        final DownloadManager.Request request;
        if (uri == null) {
            return;
        }
        // The last path segment names the saved file, so a path ending /game.apk saves as
        // game.apk. Only if the split gives no segments does fileName keep the empty literal, and
        // then a game_<millis>.apk name is used.
        String[] uriList =  uri.getPath().split("/");
        String fileName = "";
        if (uriList.length > 0) {
            fileName = uriList[uriList.length - 1];
        }
        request = new DownloadManager.Request(Uri.parse(url));
        //允许使用的网络类型，
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("game_installer").setDescription("game_installer").setDestinationInExternalPublicDir("/installdir", (fileName == "" ? "game_" + System.currentTimeMillis() + ".apk" : fileName)) //设置下载后文件存放的位置
        ;
        DownloadApkReceiver.enqueue = DownloadApkReceiver.dm.enqueue(request);
        //显示自定义下载进度条
        showDialog(DownloadApkReceiver.enqueue);
        //显示下载的通知
        Intent intent = new Intent();
        intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        activity.startActivity(intent);

    }

    /**
     * Shows a 0 to 100 progress dialog that neither back nor outside taps can close, then starts a
     * thread that polls DownloadManager for downloadId every 500 ms. The loop ends when the bytes
     * done reach the total, when no row is found, when the status is failed, or on any exception.
     * Each of these paths cancels the dialog.
     */
    public static void showDialog(final long downloadId) {
        final ProgressDialog dialogView = new ProgressDialog(mContext);
        dialogView.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设置对话框标题
        dialogView.setTitle("更新版本");
        //设置对话框信息
        dialogView.setMessage("正在下载，请稍后！");
        dialogView.setMax(100);
        dialogView.setProgress(0);
        dialogView.setSecondaryProgress(0);
        dialogView.setIndeterminate(false);
        dialogView.setCancelable(false);//点击空白处, 回退键都不能取消
        dialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialogView.show();

        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    float progress = 0;
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    while (progress < 1) {
                        Cursor cursor = DownloadApkReceiver.dm.query(query);
                        //下载被移除或失败时结束轮询
                        boolean ended = true;
                        if (cursor != null && cursor.moveToFirst()) {
                            int bytes_so_far = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            int bytes_so_far_value = cursor.getInt(bytes_so_far);

                            int so_far_total_size_bytes = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            int so_far_total_size_bytes_value = cursor.getInt(so_far_total_size_bytes);
                            // Float division gives a ratio from 0 to 1. For example, 3145728 of
                            // 12582912 bytes is 0.25, which sets the bar to 25.
                            progress = (float) bytes_so_far_value / so_far_total_size_bytes_value;
                            ended = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED;
                        }
                        if (cursor != null) {
                            // Closed on every pass before any break, since each poll opens a fresh
                            // cursor.
                            cursor.close();
                        }
                        if (ended) {
                            break;
                        }
                        dialogView.setProgress((int) (progress * 100));

                        Thread.sleep(500);
                    }

                    dialogView.cancel();
                } catch (Exception e) {
                    dialogView.cancel();
                    SdkUtil.LogInfo("Unity", e.toString());
                }

            }

        };
        thread.start();
    }

    /**
     * Starts the installer for apkPath as a new task, then finishes the activity and exits the
     * process, so code after this call never runs.
     */
    public static void installApk(Activity activity, String apkPath){
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(install);
        activity.finish();
        System.exit(0);
    }
}
