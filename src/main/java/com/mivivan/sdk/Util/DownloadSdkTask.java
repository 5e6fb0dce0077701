package com.mivivan.sdk.Util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads a newer H5 pack, unpacks it into the files folder over the old h5sdk folder and
 * saves its version for SdkUtil.checkUpdate.
 */
public class DownloadSdkTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final File filesDir;
    private final Context context;
    private final String version;

    public DownloadSdkTask(String url, File filesDir, Context context, String version) {
        this.url = url;
        this.filesDir = filesDir;
        this.context = context;
        this.version = version;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            UnZipAssets.unzip(new URL(url).openStream(), filesDir.toString());
            SdkUtil.setSharedPreferencesData(context, SdkUtil.SDK_VERSION, version);
            SdkUtil.LogInfo("H5 sdk " + version + " unpacked");
        } catch (IOException e) {
            SdkUtil.LogErr("DownloadSdkTask " + url + ": " + e);
        }
        return null;
    }
}
