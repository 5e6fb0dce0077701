/*
 * Checks the charge path that starts from the game's AF_Charge: the values the game sets, the
 * amount check, the order the SDK creates and the pay screen it opens, and the result reported
 * when the order is not paid. Both tests log in through AppTest.login first. ReportsTest reuses
 * pay to reach a paid order.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.H5Bridge;
import com.mivivan.sdk.SDKActivity;
import com.zenvenor.library.AFSDK;
import com.zenvenor.library.GameMiniData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {

    /** Sets the game's charge values, all but the amount, as the game does before AF_Charge. */
    static void setCharge() {
        AFSDK.globalSetValue(GameMiniData.CHARGE_CPID, "cp-1");
        AFSDK.globalSetValue(GameMiniData.GAME_CHARGE_COINTYPE, "p9");
        AFSDK.globalSetValue(GameMiniData.CHARGE_COINNUM, "60");
        AFSDK.globalSetValue(GameMiniData.SERVER_ID, "3");
        AFSDK.globalSetValue(GameMiniData.ROLE_ID, "r1");
        AFSDK.AF_PreCharge();
    }

    /** Charges 6 as the game does and opens the pay screen that the created order leads to. */
    static SDKActivity pay() {
        setCharge();
        // The amount "6", together with the coin count 60 and coin type p9 set above, is what
        // ReportsTest's purchase-event check expects.
        AFSDK.globalSetValue(GameMiniData.CHARGE_MONEY, "6");
        AFSDK.AF_Charge();
        Intent screen = nextStarted();
        assertEquals("pay", screen.getStringExtra("url"));
        // The intent recorded from AF_Charge is replayed to build the screen, because Robolectric
        // only records started activities and does not launch them.
        return Robolectric.buildActivity(SDKActivity.class, screen).setup().get();
    }

    @Test
    public void chargeWithoutAmountToastsAndSendsNothing() {
        login("erin");

        setCharge();
        // Without CHARGE_MONEY, the amount check refuses with exactly one toast, creates no order
        // id and opens no screen.
        AFSDK.AF_Charge();
        waitFor("the refusal", () -> ShadowToast.shownToastCount() > 0);

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Amount 不能为负或0", ShadowToast.getTextOfLatestToast());
        assertNull(GWSDK.getInstance().getXcpid());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void chargeOpensThePayScreenAndUnpaidFailsForTheGame() {
        login("frank");

        SDKActivity screen = pay();
        H5Bridge bridge = bridge(screen);
        // The bridge gives the page the same order id that the SDK holds, made of digits only.
        assertEquals(GWSDK.getInstance().getXcpid(), bridge.getSdkOrderId());
        assertTrue(bridge.getSdkOrderId().matches("\\d+"));
        assertTrue(shadowOf(H5ScreenTest.webView(screen)).getLastLoadedUrl().endsWith("\\h5sdk/index.html#/pay"));

        // The default paystatus handler answers unpaid, so payResult sends false to the game,
        // toasts the failure and finishes the screen.
        bridge.payResult();

        waitForGame("U3D_PayResult(false)");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
