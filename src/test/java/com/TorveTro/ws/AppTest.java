/*
 * Base class for the Robolectric tests. It starts SdkServer once per class and resets every SDK
 * singleton and recorded list before each test. Its helpers launch UnityPlayerActivity, answer its
 * phone-state request and run the main looper while background work proceeds. They also drive the
 * H5 login through the page's "native" bridge. The usual order is launch, answerPermission,
 * nextStarted for the SDKActivity intent, bridge(screen).loginResult(h5SignIn(account)), then
 * waitForGame. login and startToLoginScreen bundle that sequence.
 */
package com.TorveTro.ws;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.H5Bridge;
import com.mivivan.sdk.SDKActivity;
import com.mivivan.sdk.SDKGlobal;
import com.mivivan.sdk.Util.SdkUtil;
import com.ss.android.common.applog.TeaAgent;
import com.unity3d.player.UnityPlayer;
import com.zenvenor.library.AFSDK;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Starts the app as Android does, against the stand-in server, with the singletons reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start();
    }

    @Before
    public void resetStatics() throws Exception {
        setStatic(AFSDK.class, "mInstance", null);
        setStatic(GWSDK.class, "instance", null);
        setStatic(com.mivivan.sdk.Util.ProgressDialog.class, "dialog", null);
        GWSDK.initState = false;
        SDKGlobal.initInfo.clear();
        SDKGlobal.userInfo.clear();
        SDKGlobal.appInfo.clear();
        SDKGlobal.setXcpid(null);
        H5Bridge.deviceInfo = null;
        UnityPlayer.messages.clear();
        TeaAgent.events.clear();
        // The init keys are kept but their values are emptied, so the server answers from a blank
        // state.
        SdkServer.init.replaceAll((key, value) -> "");
        SdkServer.reports.clear();
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<UnityPlayerActivity> launch() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Removing the permission request's intent here lets the next nextStarted call see the
        // screen the app opens afterwards.
        shadowOf(app()).getNextStartedActivity(); // the phone-state request's own screen
        return controller;
    }

    /** Answers the phone-state request as the user would. */
    static void answerPermission(Activity activity, boolean granted) {
        if (granted) {
            // Robolectric only reports the permission as held once it is granted on the shadow
            // application. The result callback alone would not change permission checks.
            shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Runs the main looper until done holds, while the SDK's background work goes on. */
    static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // About 1500 rounds with a 10 ms sleep each gives a limit of roughly 15 seconds plus
            // looper time.
            if (i > 1500) {
                fail("timed out waiting for " + what);
            }
            // idle runs tasks posted to the main thread. The sleep gives the SDK's background
            // threads time to post more work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Intent nextStarted() {
        // A one-element array lets the lambda hand back the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    static void waitForGame(String message) {
        // Game messages are recorded as "AF_Recieve." followed by the method and its argument, so
        // the prefix is added here.
        waitFor("the game to receive " + message, () -> UnityPlayer.messages.contains("AF_Recieve." + message));
    }

    /** Starts the app, grants the permission and waits for the H5 login screen it opens. */
    static SDKActivity startToLoginScreen() {
        answerPermission(launch().get(), true);
        return Robolectric.buildActivity(SDKActivity.class, nextStarted()).setup().get();
    }

    static H5Bridge bridge(SDKActivity screen) {
        // The WebView is taken as the first child of the gw_webViewContent layout, and the bridge
        // is the object registered under the name "native".
        WebView webView = (WebView) ((LinearLayout) screen.findViewById(R.id.gw_webViewContent)).getChildAt(0);
        return (H5Bridge) shadowOf(webView).getJavascriptInterface("native");
    }

    /** What the stand-in H5 page hands to loginResult after its sign-in form. */
    static String h5SignIn(String account) {
        TreeMap<String, String> form = new TreeMap<String, String>();
        form.put("app_id", SdkServer.APP_ID);
        form.put("account", account);
        // One try only. The result is the server's answer body, or null if that try fails.
        return SdkUtil.sendPost(SdkServer.BASE + "/api/v1/user/login", form, 1);
    }

    /** Signs in through the H5 page; returns the login screen. */
    static SDKActivity login(String account) {
        SDKActivity screen = startToLoginScreen();
        bridge(screen).loginResult(h5SignIn(account));
        // Waits until the game receives the login result carrying the "gwsdk_" prefix and the
        // account. Login runs in the background, so returning earlier could miss it.
        waitForGame("U3D_LoginResult(gwsdk_" + account + ")");
        return screen;
    }
}
