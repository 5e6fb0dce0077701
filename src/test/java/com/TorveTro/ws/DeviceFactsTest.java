/*
 * Checks the static SupportClass calls that the game uses to read the app version, device name,
 * system name, update URL, resource ids, toasts and battery level, all after a normal launch.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import com.zenvenor.library.SupportClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeviceFactsTest extends AppTest {

    @Test
    public void theGameReadsTheAppAndDeviceFacts() {
        UnityPlayerActivity activity = launch().get();

        assertEquals("1.0.0", SupportClass.A_GetVersion());
        assertEquals(Build.MODEL, SupportClass.A_GetDeviceName());
        assertEquals("android_" + Build.VERSION.RELEASE, SupportClass.A_SystemName());
        assertEquals("https://h5.gamesdk.example/update", SupportClass.A_GetUpdateUrl());
        // Two different R classes are looked up by name. A name found in neither gives -1.
        assertEquals(R.drawable.app_icon, SupportClass.GetIdFromR(activity, "drawable", "app_icon"));
        assertEquals(com.TorveTro.ws.resources.R.drawable.ic_launcher, SupportClass.GetIdFromR(activity, "drawable", "ic_launcher"));
        assertEquals(-1, SupportClass.GetIdFromR(activity, "drawable", "missing"));
        SupportClass.A_Message("hello");
        // The toast is posted to the main thread, so it is only visible after the looper has run.
        GameBridgeTest.idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 120));
        GameBridgeTest.idle();
        assertEquals(0.25f, SupportClass.TheBattery, 0.0001f);
    }
}
