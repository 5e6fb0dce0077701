package com.TorveTro.ws;

import android.content.Intent;

import com.mivivan.sdk.SDKActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command, not one of the tests: launches the app against the stand-in server,
 * grants the phone-state request as a user would, prints the screen that opens, signs in on it and
 * prints what the game receives.
 */
public class AppLauncher extends AppTest {

    @Test
    public void start() {
        UnityPlayerActivity activity = launch().get();
        System.out.println("app started; it asks for READ_PHONE_STATE, which the user grants");
        answerPermission(activity, true);
        Intent screen = nextStarted();
        System.out.println("screen that opens: " + screen.getComponent().getClassName() + " (url=" + screen.getStringExtra("url") + ")");
        System.out.println("signing in on the H5 page as \"player\"");
        bridge(Robolectric.buildActivity(SDKActivity.class, screen).setup().get()).loginResult(h5SignIn("player"));
        waitForGame("U3D_LoginResult(gwsdk_player)");
        System.out.println("the game received: " + UnityPlayer.messages);
    }
}
