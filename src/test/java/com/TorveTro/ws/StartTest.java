/*
 * Follows launch and SDK start-up: the activity hosting the Unity player, the receivers
 * registered, the SDK keys set, the app settings read, and the phone-state permission request. It
 * then checks what each permission answer leads to. A grant unpacks the H5 pack, runs init against
 * SdkServer and opens the login screen, and a newer pack offered by init is downloaded. A failed
 * init and a denial each report U3D_InitResult(false) to the game. Tests that replace a server
 * handler restore SdkServer::api in finally, because other tests share the server.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.SDKActivity;
import com.mivivan.sdk.SDKGlobal;
import com.ss.android.common.applog.TeaAgent;
import com.unity3d.player.UnityPlayer;
import com.zenvenor.library.AFSDK;
import com.zenvenor.library.BatteryReceiver;
import com.zenvenor.library.DownloadDoneReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

public class StartTest extends AppTest {

    @Test
    public void launchHostsThePlayerReadsTheSettingsAndAsksForThePhoneState() {
        UnityPlayerActivity activity = launch().get();

        FrameLayout content = activity.findViewById(android.R.id.content);
        // The Unity player view is the first child of the content frame.
        assertSame(UnityPlayerActivity.mUnityPlayer, content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        List<Class<?>> receivers = new ArrayList<Class<?>>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver().getClass());
        }
        assertTrue(receivers.contains(BatteryReceiver.class));
        assertTrue(receivers.contains(DownloadDoneReceiver.class));
        assertEquals("gwsdk", AFSDK.globalGetValue("Sdk"));
        assertEquals("SDK_Init", AFSDK.globalGetValue("Fun_Init"));
        assertEquals("androidOnRequestPermissionsResult", AFSDK.globalGetValue("Fun_Android_On_Request_permissions_Result"));
        assertSame(activity, GWSDK.getInstance().mContext);
        // App settings are read at launch, but initInfo stays empty until init answers, and init
        // waits for the permission.
        assertEquals("YOUR_APP_ID", SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(SDKGlobal.initInfo.get(SDKGlobal.APP_ID));
    }

    @Test
    public void grantedPermissionUnpacksTheH5PackInitsAndOpensTheLoginScreen() {
        UnityPlayerActivity activity = launch().get();
        answerPermission(activity, true);

        Intent screen = nextStarted();
        assertEquals(SDKActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("login", screen.getStringExtra("url"));
        // Unpacking places index.html under files/h5sdk.
        assertTrue(new File(activity.getFilesDir(), "h5sdk/index.html").exists());
        assertEquals("YOUR_APP_KEY", SDKGlobal.initInfo.get(SDKGlobal.APP_KEY));
        assertTrue(GWSDK.initState);
        waitFor("the device report", () -> SdkServer.reports.toString().contains("game/device"));
        // A successful init sends nothing to the game.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void newerH5PackIsDownloadedAndUnpacked() {
        // Init answers with version 2.1 and a zip on the test server, so the SDK downloads and
        // unpacks it over the first pack.
        SdkServer.init.put("sdk_version", 2.1);
        SdkServer.init.put("sdk_url", SdkServer.BASE + "/h5sdk.zip");
        UnityPlayerActivity activity = launch().get();
        answerPermission(activity, true);

        File page = new File(activity.getFilesDir(), "h5sdk/index.html");
        waitFor("the new pack", () -> read(page).contains("<!-- h5sdk 2.1 -->"));
        // Once 2.1 is saved, checkUpdate is false for "2.1" but still true for "2.10", so versions
        // are not compared as decimal values, where 2.10 would equal 2.1.
        waitFor("the saved version", () -> !com.mivivan.sdk.Util.SdkUtil.checkUpdate(activity, "2.1"));
        assertTrue(com.mivivan.sdk.Util.SdkUtil.checkUpdate(activity, "2.10"));
    }

    @Test
    public void failedInitTellsTheGame() {
        SdkServer.server.removeContext("/api/v1/game/init");
        SdkServer.server.createContext("/api/v1/game/init", exchange -> {
            // A 500 status with no body (length -1) makes init fail.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            answerPermission(launch().get(), true);
            waitForGame("U3D_InitResult(false)");
            // A failed init opens no login screen.
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            SdkServer.server.removeContext("/api/v1/game/init");
            SdkServer.server.createContext("/api/v1/game/init", SdkServer::api);
        }
    }

    @Test
    public void deniedPermissionToastsAndFailsInitForTheGame() {
        answerPermission(launch().get(), false);
        waitForGame("U3D_InitResult(false)");

        assertEquals("需要授权游戏\"读取设备信息的权限\"", ShadowToast.getTextOfLatestToast());
        // A denial leaves initInfo empty.
        assertTrue(SDKGlobal.initInfo.isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Returns "" for a file that is missing or unreadable, so waitFor conditions can poll before
     * the pack exists.
     */
    static String read(File file) {
        try {
            return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
