// Stand-in for the ByteDance analytics service (applog): events are recorded and logged, not sent.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {
    /** The config of the last init, null before it. */
    public static TeaConfig config;
    /** Every call since start, as "name value...". */
    public static final List<String> events = new ArrayList<String>();
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        record("init " + teaConfig.appName + " " + teaConfig.channel + " " + teaConfig.aid);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    public static synchronized void record(String event) {
        events.add(event);
        Log.i("TeaAgent", event + (debug ? " (debug)" : ""));
    }
}
