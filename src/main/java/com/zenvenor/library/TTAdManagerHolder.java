package com.zenvenor.library;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the one TTAdManager of the ad service.
 */
public class TTAdManagerHolder {
    private static TTAdManager manager;

    public static synchronized TTAdManager get() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
