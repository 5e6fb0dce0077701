// Stand-in for the ByteDance analytics service (applog): events are recorded and logged, not sent.
package com.ss.android.common.applog;

import android.content.Context;

/** The settings TeaConfigBuilder makes for TeaAgent.init. */
public class TeaConfig {
    public final Context context;
    public final String appName, channel;
    public final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
