/*
 * Checks that role events reach the server's role endpoints carrying the app id and the role
 * values, and that level-up, sign-up and purchase are recorded in TeaAgent's events. Reports are
 * awaited one by one because the requests complete off the test thread. The second test swaps the
 * paystatus handler for one that marks the order paid. It restores SdkServer::api in finally,
 * because later tests share the same server.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.H5Bridge;
import com.ss.android.common.applog.TeaAgent;
import com.zenvenor.library.AFSDK;
import com.zenvenor.library.GameMiniData;

import org.json.JSONObject;
import org.junit.Test;

import sdkserver.SdkServer;

/** Role reports to the server and the statistics channels they, sign-up and purchase feed. */
public class ReportsTest extends AppTest {

    @Test
    public void roleReportsAreSignedForTheServerAndFeedTheChannels() {
        login("gina");
        AFSDK.globalSetValue(GameMiniData.SERVER_ID, "3");
        AFSDK.globalSetValue(GameMiniData.ROLE_ID, "r1");
        AFSDK.globalSetValue(GameMiniData.ROLE_NAME, "Gina");
        AFSDK.globalSetValue(GameMiniData.ROLE_LEVEL, "12");
        AFSDK.globalSetValue(GameMiniData.ROLE_VIP_LEVEL, "2");

        // Four events are sent; onExitGame takes the role values as arguments instead of reading
        // them from the store.
        AFSDK.AF_OnRoleCreate();
        AFSDK.AF_OnEnterGame();
        AFSDK.AF_OnRoleLevelUp();
        GWSDK.getInstance().onExitGame(3, "r1", "Gina", "12", "2");

        for (String call : new String[]{"receive/role/register", "receive/role/login", "receive/role/info"}) {
            waitFor(call, () -> SdkServer.reports.toString().contains(call + " {app_id=YOUR_APP_ID"));
        }
        // Beyond the awaited prefix, the role/info form must carry every role value set above.
        assertTrue(SdkServer.reports.toString().contains(
                "receive/role/info {app_id=YOUR_APP_ID, role_id=r1, role_level=12, role_name=Gina, role_vip=2, server_id=3"));
        // Level-up records "level 12" among TeaAgent's events.
        assertTrue(TeaAgent.events.contains("level 12"));
    }

    @Test
    public void toutiaoIsSetUpFromTheManifestAndCountsSignUpsAndPurchases() throws Exception {
        H5Bridge bridge = bridge(login("hank"));
        // The TeaAgent config (name, channel and aid) is read from the manifest during start-up.
        assertEquals("torvetro", TeaAgent.config.appName);
        assertEquals("official", TeaAgent.config.channel);
        assertEquals(164314, TeaAgent.config.aid);

        // accountRegisterResult with the flag "1" records a successful phone sign-up.
        bridge.accountRegisterResult("hank", "phone", "1");
        assertTrue(TeaAgent.events.contains("register phone true"));

        // Only here is the billing stand-in made to answer paid.
        SdkServer.server.removeContext("/api/v1/pay/order/paystatus");
        SdkServer.server.createContext("/api/v1/pay/order/paystatus", exchange -> {
            try {
                // The default order status is reused, with only pay_status overridden to "1". A
                // JSONException is wrapped in IOException because the handler may throw only
                // IOException.
                JSONObject data = SdkServer.payStatus(SdkServer.form(exchange).get("order_id"));
                SdkServer.answer(exchange, data.put("pay_status", "1"));
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(e);
            }
        });
        try {
            bridge(PayTest.pay()).payResult();
            waitForGame("U3D_PayResult(true)");
        } finally {
            SdkServer.server.removeContext("/api/v1/pay/order/paystatus");
            SdkServer.server.createContext("/api/v1/pay/order/paystatus", SdkServer::api);
        }
        // The purchase event carries the coin count 60, the coin type p9 and the amount 6 that
        // PayTest.setCharge and pay set.
        assertTrue(TeaAgent.events.contains("purchase null 60 p9 1 h5 CNY true 6"));
    }
}
