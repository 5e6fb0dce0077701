/*
 * Covers two update paths. One is the game's own check through AFSDK.A_CheckUpdate and
 * DownloadDoneReceiver; the other is the SDK's APK update, offered by init through AppUpdate and
 * DownloadApkReceiver. On each path a dialog offers the update. Accepting it enqueues one
 * DownloadManager request, shows a progress dialog and opens the downloads view. A completion
 * broadcast for that download id, and no other id, opens the package installer. The SDK path also
 * exits the app, which the test turns into an exception with a SecurityManager.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.mivivan.sdk.AppUpdate;
import com.mivivan.sdk.Util.DownloadApkReceiver;
import com.zenvenor.library.AFSDK;
import com.zenvenor.library.DownloadDoneReceiver;
import com.zenvenor.library.SupportClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import sdkserver.SdkServer;

/** The game's own update and the SDK's APK update. */
public class UpdateTest extends AppTest {

    /**
     * Builds the completion broadcast that DownloadManager sends for the given download id.
     */
    static Intent downloadDone(long id) {
        return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
    }

    /** Presses OK on the update dialog and checks that a download with a progress dialog starts. */
    static void acceptUpdate(String url, java.util.function.LongSupplier enqueued) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An app that targets 28 keeps legacy storage, where a download may go to any public folder;
        // Robolectric's Request checks the platform level alone, so it is shown the level of 28.
        int level = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            GameBridgeTest.idle();
        } finally {
            // Restored in finally so later code sees the real level even if the click throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, nextStarted().getAction());
        DownloadManager dm = (DownloadManager) app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The enqueued id is read through the supplier only now, because the receiver stores it
        // during the click.
        assertEquals(url, shadowOf(shadowOf(dm).getRequest(enqueued.getAsLong())).getUri().toString());
    }

    @Test
    public void newerGameVersionDownloadsAndOpensTheInstallerForThatDownloadOnly() {
        launch();
        AFSDK.A_CheckUpdate("1.0.0", "https://h5.gamesdk.example/game.apk", "same version");
        GameBridgeTest.idle();
        AFSDK.A_CheckUpdate("1.0.0-beta", "https://h5.gamesdk.example/game.apk", "same version, marked");
        GameBridgeTest.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AFSDK.A_CheckUpdate("1.0.0.1", "https://h5.gamesdk.example/game.apk", "a fourth part");
        GameBridgeTest.idle();
        assertEquals("a fourth part", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AFSDK.A_CheckUpdate("1.2.0", "https://h5.gamesdk.example/game.apk", "new levels");
        GameBridgeTest.idle();
        assertEquals("new levels", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        acceptUpdate("https://h5.gamesdk.example/game.apk", () -> DownloadDoneReceiver.enqueue);

        // A completion for any other id is ignored; only the stored enqueue id starts the
        // installer.
        app().sendBroadcast(downloadDone(DownloadDoneReceiver.enqueue + 1));
        GameBridgeTest.idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        app().sendBroadcast(downloadDone(DownloadDoneReceiver.enqueue));
        GameBridgeTest.idle();
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void removedDownloadsCloseTheirProgressDialogs() throws Exception {
        UnityPlayerActivity activity = launch().get();
        DownloadManager dm = (DownloadManager) app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The receivers' DownloadManager and AppUpdate's context are set directly, because no
        // update has been accepted to set them.
        DownloadDoneReceiver.dm = dm;
        DownloadApkReceiver.dm = dm;
        AppUpdate.setContext(activity);
        long id = dm.enqueue(new DownloadManager.Request(android.net.Uri.parse(SdkServer.BASE + "/game.apk")));
        // The download is removed before the dialogs query it, so each dialog finds nothing and
        // closes itself.
        dm.remove(id);

        // SupportClass.showDialog is private, so it is called through reflection.
        java.lang.reflect.Method game = SupportClass.class.getDeclaredMethod("showDialog", long.class);
        game.setAccessible(true);
        game.invoke(null, id);
        ProgressDialog gameDialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppUpdate.showDialog(id);
        ProgressDialog sdkDialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("both dialogs to close", () -> !gameDialog.isShowing() && !sdkDialog.isShowing());
    }

    @Test
    public void sdkApkVersionOfAnotherFormIsNoUpdate() {
        // An update_version with a suffix is not treated as newer, so login opens with no update
        // dialog.
        SdkServer.init.put("update_version", "1.0.1-beta");
        answerPermission(launch().get(), true);

        assertEquals("login", nextStarted().getStringExtra("url"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerSdkApkAtLoginDownloadsAndHandsTheFileToTheInstaller() {
        SdkServer.init.put("update_version", "1.0.1");
        SdkServer.init.put("update_url", SdkServer.BASE + "/app-1.0.1.apk");
        UnityPlayerActivity activity = launch().get();
        answerPermission(activity, true);
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本，是否立即更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        acceptUpdate(SdkServer.BASE + "/app-1.0.1.apk", () -> DownloadApkReceiver.enqueue);

        // installApk calls System.exit(0). This manager allows every permission check but throws
        // on exit, so the exit surfaces as the caught exception and the test keeps running; the
        // previous manager is restored in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app().sendBroadcast(downloadDone(DownloadApkReceiver.enqueue + 1));
            GameBridgeTest.idle();
            assertNull(shadowOf(app()).getNextStartedActivity());
            app().sendBroadcast(downloadDone(DownloadApkReceiver.enqueue));
            GameBridgeTest.idle();
            // Reached only if the completion broadcast did not lead to an exit.
            fail("installApk ends the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The installer intent was started before the exit, with the downloaded file as its data.
        Intent installer = nextStarted();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("app-1.0.1.apk"));
        assertTrue(activity.isFinishing());
    }
}
