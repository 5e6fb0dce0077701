/*
 * Handles battery-change broadcasts and stores the charge as a fraction between 0 and 1 in the
 * static SupportClass.TheBattery, which the game reads.
 */
package com.zenvenor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery's charge, level / scale, in SupportClass.TheBattery for the game.
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras give -1 and a zero scale would divide by zero, so both cases keep the old
        // value. Example: level 30, scale 120 gives 0.25.
        if (level >= 0 && scale > 0) {
            SupportClass.TheBattery = level / (float) scale;
        }
    }
}
