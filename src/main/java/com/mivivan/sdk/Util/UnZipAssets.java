/*
 * Extracts a zip archive under a folder. The source is either an asset named in the constructor
 * or, through the static method, any input stream. DownloadSdkTask uses the static method with a
 * downloaded pack. Each entry's relative path is rebuilt under outputDir.
 */
package com.mivivan.sdk.Util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip of the app's assets under a folder, keeping the zip's folders.
 */
public class UnZipAssets {
    private final String assetName;
    private final String outputDir;
    private final Context context;

    public UnZipAssets(String assetName, String outputDir, Context context) {
        this.assetName = assetName;
        this.outputDir = outputDir;
        this.context = context;
    }

    public void unzip() throws IOException {
        // The asset stream opened here is closed by the static unzip, even when extraction fails.
        unzip(context.getAssets().open(assetName), outputDir);
    }

    /** Extracts the zip read from in under outputDir, over any files already there, and closes in. */
    static void unzip(InputStream in, String outputDir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Entry names are taken as paths relative to outputDir. Example:
                // "h5sdk/index.html" ends up in outputDir/h5sdk.
                File file = new File(outputDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created for each file, because an archive can list files
                // without separate directory entries.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                // zip.read stops at the end of the current entry, so each file receives only its
                // own bytes.
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
            }
        } finally {
            // Closing the ZipInputStream also closes the stream it wraps.
            zip.close();
        }
    }
}
