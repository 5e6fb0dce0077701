package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.H5Bridge;
import com.mivivan.sdk.SDKActivity;
import com.mivivan.sdk.SDKPayInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {

    static SDKPayInfo order(String cpOrderId, String productId, int amount) {
        SDKPayInfo info = new SDKPayInfo();
        info.setCpOrderId(cpOrderId);
        info.setProductId(productId);
        info.setProductName("Gems");
        info.setAmount(amount);
        info.setServerId(3);
        info.setRoleId("r1");
        return info;
    }

    /** Asks for the order and opens the pay screen that the created order leads to. */
    static SDKActivity pay(SDKPayInfo info) {
        GWSDK.getInstance().reqeustPay(app(), info);
        Intent screen = nextStarted();
        assertEquals("pay", screen.getStringExtra("url"));
        return Robolectric.buildActivity(SDKActivity.class, screen).setup().get();
    }

    @Test
    public void refusedOrderToastsAndSendsNothing() {
        login("erin");

        GWSDK.getInstance().reqeustPay(app(), order(" ", null, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Amount 不能为负或0", ShadowToast.getTextOfLatestToast());
        assertNull(GWSDK.getInstance().getXcpid());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void orderOpensThePayScreenAndUnpaidFails() {
        login("frank");

        SDKActivity screen = pay(order("cp-1", "p1", 6));
        H5Bridge bridge = bridge(screen);
        assertEquals(GWSDK.getInstance().getXcpid(), bridge.getSdkOrderId());
        assertTrue(bridge.getSdkOrderId().startsWith("GW"));
        assertTrue(shadowOf(H5ScreenTest.webView(screen)).getLastLoadedUrl().endsWith("\\h5sdk/index.html#/pay"));

        bridge.payResult();

        waitFor("the pay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
    }
}
