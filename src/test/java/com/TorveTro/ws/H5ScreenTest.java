/*
 * Drives the SDK's web screen (SDKActivity), reached through the login flow. It checks the page
 * the screen loads, the loading indicator tied to page start and finish, the bridge's answers to
 * the page, how the WebView client routes links, and the close broadcast. Tests get the screen
 * from AppTest.startToLoginScreen and the bridge from AppTest.bridge, and drain the main looper
 * with GameBridgeTest.idle after calls whose effects are posted. PayTest reuses webView to read
 * the screen's last loaded URL.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mivivan.sdk.H5Bridge;
import com.mivivan.sdk.SDKActivity;
import com.mivivan.sdk.SDKGlobal;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class H5ScreenTest extends AppTest {

    /**
     * The WebView is taken as the first child of the gw_webViewContent layout, so the cast fails
     * if that layout holds anything else first.
     */
    static WebView webView(SDKActivity screen) {
        return (WebView) ((LinearLayout) screen.findViewById(R.id.gw_webViewContent)).getChildAt(0);
    }

    @Test
    public void loginScreenLoadsThePackAndItsBridgeAnswersThePage() throws Exception {
        SDKActivity screen = startToLoginScreen();
        WebView webView = webView(screen);
        H5Bridge bridge = bridge(screen);

        assertEquals("file://" + screen.getFilesDir() + "\\h5sdk/index.html", shadowOf(webView).getLastLoadedUrl());
        View progress = screen.findViewById(R.id.gw_loading);
        // Calling the client callbacks by hand toggles the loading view: a finished page hides it
        // (GONE) and a started page shows it again.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///index.html");
        GameBridgeTest.idle();
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "file:///index.html", null);
        GameBridgeTest.idle();
        assertEquals(View.VISIBLE, progress.getVisibility());

        // htmlInit answers with JSON that carries the app id from the app settings.
        assertEquals("YOUR_APP_ID", new JSONObject(bridge.htmlInit()).getString("app_id"));
        // Before sign-in, the login info is an empty JSON object.
        assertEquals("{}", bridge.getLoginInfo());
        JSONObject device = new JSONObject(bridge.device());
        assertEquals("Android", device.getString("os"));
        assertEquals("1.0.0", device.getString("app_version"));
        // The screen size is reported as width x height in digits, for example "1080x1920".
        assertTrue(device.getString("screen").matches("\\d+x\\d+"));
        assertTrue(bridge.getBgBase64().startsWith("data:image/jpeg;base64,/9j/"));
        // No order exists before a charge, so the order id is null.
        assertNull(bridge.getSdkOrderId());

        // zfBackBtn adds a back button as the first child of the close layout, and clicking it
        // loads the pay route of the pack page; closeZfBackBtn empties the layout again.
        bridge.zfBackBtn();
        GameBridgeTest.idle();
        LinearLayout closeLayout = screen.findViewById(R.id.gw_zfCloseLayout);
        ImageButton back = (ImageButton) closeLayout.getChildAt(0);
        back.performClick();
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("\\h5sdk/index.html#/pay"));
        bridge.closeZfBackBtn();
        GameBridgeTest.idle();
        assertEquals(0, closeLayout.getChildCount());
    }

    @Test
    public void badLoginAnswerTellsTheGameAndCaptureAndFacebookWork() {
        SDKActivity screen = startToLoginScreen();
        H5Bridge bridge = bridge(screen);

        // A reply that is not JSON still reports a login result to the game, with an empty
        // argument.
        bridge.loginResult("not json");
        GameBridgeTest.idle();
        assertTrue(UnityPlayer.messages.contains("AF_Recieve.U3D_LoginResult()"));

        // captureImage writes a non-empty PNG into the public pictures folder and toasts its path;
        // the count of 1 assumes the folder starts empty in each test.
        bridge.captureImage();
        GameBridgeTest.idle();
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".png") && pictures[0].length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(pictures[0].getAbsolutePath()));

        assertFalse(screen.isFinishing());
        // facebookLogin finishes the screen.
        bridge.facebookLogin();
        GameBridgeTest.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webViewRoutesEachKindOfLink() {
        SDKActivity screen = startToLoginScreen();
        WebView webView = webView(screen);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "local://pay"));
        String local = shadowOf(webView).getLastLoadedUrl();
        assertTrue(local.startsWith("file://" + screen.getFilesDir() + "/h5sdk/index.html?") && local.endsWith("#pay"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://h5.gamesite.example/gwfile/data/a.html"));
        assertEquals("file:///data/a.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/help"));
        assertEquals("https://example.org/help", shadowOf(webView).getLastLoadedUrl());

        // The alipays: scheme is handed to the system as an ACTION_VIEW intent carrying the same
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp"));
        Intent alipay = nextStarted();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals(Uri.parse("alipays://platformapi/startApp"), alipay.getData());
        // The weixin: scheme, with nothing installed to take it, shows a toast and starts no
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        GameBridgeTest.idle();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void closeBroadcastFinishesTheScreen() {
        SDKActivity screen = startToLoginScreen();
        assertTrue(SDKGlobal.isActivity);

        // The screen finishes itself when it receives SDKGlobal.RmSDKActivityBroadcast;
        // SDKGlobal.isActivity is true while the screen is open.
        screen.sendBroadcast(new Intent(SDKGlobal.RmSDKActivityBroadcast));
        GameBridgeTest.idle();

        assertTrue(screen.isFinishing());
    }
}
