/*
 * Covers sign-in through the web bridge and what follows it: the game values set from the account,
 * and the session saved to shared preferences. It also covers a quick login that reuses a saved
 * session, a refused session that reopens the login screen, and switch-account and logout clearing
 * the user. Each test starts from AppTest.login(name) or startToLoginScreen. Server-side checks
 * wait on SdkServer.reports because those requests complete off the test thread.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.SDKActivity;
import com.mivivan.sdk.SDKGlobal;
import com.mivivan.sdk.Util.SdkUtil;
import com.unity3d.player.UnityPlayer;
import com.zenvenor.library.AFSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

public class LoginTest extends AppTest {

    @Test
    public void h5SignInReachesTheGameAndSavesTheSession() {
        SDKActivity screen = login("alice");

        assertTrue(screen.isFinishing());
        // The game uid is the account name with the prefix "gwsdk_".
        assertEquals("gwsdk_alice", AFSDK.globalGetValue("Game_Used_Uid"));
        assertEquals("alice", AFSDK.globalGetValue("Account_Nick_Name"));
        assertTrue(SDKGlobal.loginStatus);
        // The session held in memory is the same value written to the "sdkSession" preference,
        // which the next login() reads.
        assertEquals(SDKGlobal.userInfo.get(SDKGlobal.SESSION), SdkUtil.getSharedPreferencesData("sdkSession"));
        waitFor("the user device report", () -> SdkServer.reports.toString().contains("user/device"));
    }

    @Test
    public void savedSessionLogsInQuicklyWithAWelcome() {
        login("bob");
        // Earlier messages are cleared so that the wait below matches only the quick login's
        // result.
        UnityPlayer.messages.clear();

        GWSDK.getInstance().login();

        // With a saved session, login() answers the game directly and shows the welcome box with
        // the nick name.
        waitForGame("U3D_LoginResult(gwsdk_bob)");
        TextView welcome = GWSDK.getInstance().promptBoxView.findViewById(R.id.toastMessage);
        assertEquals("欢迎回来 bob", welcome.getText().toString());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSessionOpensTheLoginScreen() {
        startToLoginScreen();
        // A session value the server does not accept makes login() fall back to opening the login
        // screen, and nothing is sent to the game.
        SdkUtil.setSharedPreferencesData(app(), "sdkSession", "expired");

        GWSDK.getInstance().login();

        Intent screen = nextStarted();
        assertEquals(SDKActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("login", screen.getStringExtra("url"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void switchAccountClearsTheUidsAndReopensLogin() {
        login("carol");

        // Switching account clears both uids to empty strings, empties userInfo, clears
        // loginStatus and reopens the login screen.
        AFSDK.AF_SwitchAccount();

        assertEquals("", AFSDK.globalGetValue("Game_Used_Uid"));
        assertEquals("", AFSDK.globalGetValue("Game_Sdk_Uid"));
        assertEquals("login", nextStarted().getStringExtra("url"));
        assertTrue(SDKGlobal.userInfo.isEmpty());
        assertFalse(SDKGlobal.loginStatus);
    }

    @Test
    public void logoutForgetsTheUser() {
        login("dave");

        GWSDK.getInstance().logout();

        assertTrue(SDKGlobal.userInfo.isEmpty());
        assertFalse(SDKGlobal.loginStatus);
    }
}
