/*
 * Static helpers for the H5 SDK. They cover logging gated by SDKGlobal.DEBUG, the MD5 request sign
 * and a retrying form POST that drop null values the same way, and storage in one private
 * preferences file. They also hold the H5-pack version check that DownloadSdkTask's saved version
 * feeds, plus device facts and UI helpers. The only shared state is mContext. The one-argument
 * preference read, getDeviceID, getAPNType, getDisplayMetrics, printToast and startActivityUtil
 * all read it, so setContext has to run first. The other methods take their context as an
 * argument.
 */
package com.mivivan.sdk.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mivivan.sdk.SDKGlobal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Helpers of the H5 SDK. setContext keeps the context that the other calls use.
 */
public class SdkUtil {
    private static final String TAG = "GWSDK";
    /**
     * A single preferences file holds the saved H5 version, the uuid and every value written
     * through setSharedPreferencesData. getSharedPreferencesData reads the same file.
     */
    private static final String PREFS = "gwsdk";
    /** The version of the H5 pack that the last DownloadSdkTask saved. */
    static final String SDK_VERSION = "sdkVersion";
    /**
     * Stays null until setContext runs. The helpers that read it cannot work before then.
     */
    private static Context mContext = null;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void LogInfo(String msg) {
        LogInfo(TAG, msg);
    }

    public static void LogInfo(String tag, String msg) {
        // Info logs only appear when DEBUG is on. LogErr below writes whatever the DEBUG setting.
        if (SDKGlobal.DEBUG) {
            // String.valueOf turns a null msg into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void LogErr(String msg) {
        LogErr(TAG, msg);
    }

    public static void LogErr(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The request sign: MD5 hex of the pairs sorted by key as "key=value" joined by "&", with the
     * app key after them. Pairs without a value are left out, as sendPost leaves them out.
     */
    public static String generateMd5(Map<String, String> data, String appKey) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so the sign does not depend on the caller's map
        // order. The caller's map is not changed.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(data).entrySet()) {
            // Example: with {b=2, a=1, c=null} and key "K", c is skipped and the text becomes
            // "a=1&b=2K".
            if (entry.getValue() == null) continue;
            if (text.length() > 0) text.append('&');
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The app key is appended directly after the last pair, with no '&' or name in front of
        // it.
        text.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // BigInteger drops leading zero bytes. The %032x padding restores them, so the hex
            // string is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this wrapper is only reached
            // for unexpected failures.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the pairs as a UTF-8 form, up to count tries; the answer's body, or null when every
     * try failed.
     */
    public static String sendPost(String url, Map<String, String> data, int count) {
        StringBuilder form = new StringBuilder();
        try {
            // Pairs go out in the map's own iteration order. That is fine because the sign is
            // computed over sorted keys regardless.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (entry.getValue() == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // An encoding failure gives the same null result as a post where every try failed.
            return null;
        }
        // With a count of 0 or less nothing is sent and the method returns null.
        for (int i = 0; i < count; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The connect and read limits are 10 seconds each, so one try can take about 20
                // seconds before it fails.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // Only status 200 counts as success. Any other code is logged and retried.
                // Example: with count 3 and answers 500, 500, 200, the third body is returned.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return readAll(connection.getInputStream());
                }
                LogErr("sendPost " + url + ": HTTP " + connection.getResponseCode());
            } catch (IOException e) {
                LogErr("sendPost " + url + ": " + e);
            }
        }
        return null;
    }

    /**
     * Reads until read returns 0 or -1, closes the stream and decodes the collected bytes as
     * UTF-8.
     */
    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferencesData(String key) {
        // Returns null when the key was never stored.
        return preferences(mContext).getString(key, null);
    }

    public static void setSharedPreferencesData(Context context, String key, String value) {
        // apply writes to disk in the background. A read that follows in the same process already
        // sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    /** The application's meta-data value for key, null when absent. */
    public static Object readMetaDataFromApplication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when the H5 pack version from the server is newer than the one the last DownloadSdkTask
     * saved; with none saved, the bundled pack is older than any given version.
     */
    public static boolean checkUpdate(Context context, String version) {
        // A missing or empty server version never triggers an update.
        if (version == null || version.length() == 0) {
            return false;
        }
        String saved = preferences(context).getString(SDK_VERSION, null);
        if (saved == null) {
            return true;
        }
        // Parts are compared as numbers and the shorter list is padded with 0. So "1.10" beats
        // "1.9" because 10 > 9, and "1.0" equals "1", which returns false.
        String[] server = version.split("\\.");
        String[] local = saved.split("\\.");
        try {
            for (int i = 0; i < Math.max(server.length, local.length); i++) {
                int s = i < server.length ? Integer.parseInt(server[i]) : 0;
                int l = i < local.length ? Integer.parseInt(local[i]) : 0;
                if (s != l) {
                    return s > l;
                }
            }
            return false;
        } catch (NumberFormatException e) {
            // When a part is not a number, any difference counts as newer, even when the server's
            // version is older.
            return !version.equals(saved);
        }
    }

    /** The phone's device id where READ_PHONE_STATE allows it, else ANDROID_ID. */
    public static String getDeviceID() {
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                String id = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                // An empty or null id from the phone service falls through to ANDROID_ID, just as
                // a denied permission does.
                if (id != null && id.length() > 0) {
                    return id;
                }
            } catch (SecurityException e) {
                LogInfo("getDeviceID: " + e);
            }
        }
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A random UUID made once and kept. */
    public static String getUuid(Context context) {
        // The uuid is kept under "uuid" in the shared preferences file. It is regenerated only if
        // that entry is removed.
        String uuid = preferences(context).getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            setSharedPreferencesData(context, "uuid", uuid);
        }
        return uuid;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /** The active network's type name, or "none". */
    public static String getAPNType() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and no active network give "none".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }

    public static String getDisplayMetrics() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 screen gives "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String Map2Json(Map map) {
        return new JSONObject(map).toString();
    }

    public static void printToast(final String msg) {
        // Posting to the main looper lets callers on background threads show a toast, since Toast
        // needs a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void startActivityUtil(Intent intent) {
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. An
        // Activity context starts it in its own task instead.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /** Saves a PNG of the activity's window into the pictures folder and says where in a toast. */
    public static void captureImage(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                View view = activity.getWindow().getDecorView();
                // createBitmap rejects a width or height of 0. A window that has not been laid out
                // yet therefore gives a 1x1 image.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, "capture_" + System.currentTimeMillis() + ".png");
                try {
                    // If the folder cannot be created, the FileOutputStream below throws and the
                    // failure toast is shown.
                    dir.mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // The file name carries the current time in milliseconds, so repeated captures
                    // do not overwrite each other. The toast shows the absolute path.
                    Toast.makeText(activity, "截图已保存到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    LogErr("captureImage: " + e);
                    Toast.makeText(activity, "截图保存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
