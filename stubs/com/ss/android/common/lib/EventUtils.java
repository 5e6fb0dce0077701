// Stand-in for the ByteDance analytics service (applog): events are recorded and logged, not sent.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {
    public static void setRegister(String method, boolean isSuccess) {
        TeaAgent.record("register " + method + " " + isSuccess);
    }

    public static void setUpdateLevel(int level) {
        TeaAgent.record("level " + level);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        TeaAgent.record("purchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber + " "
                + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }
}
