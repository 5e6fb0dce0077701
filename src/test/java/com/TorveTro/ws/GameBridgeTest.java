/*
 * Checks the AFSDK global key/value store and its name-keyed dispatch once the host activity has
 * been launched. globalInit stores the platform and the channel with an "Android_" prefix, and
 * maps Fun_* keys to SDK method names, which the AF_ calls then look up and invoke. Each test
 * launches first and drains the main looper after any call whose effect, such as a toast or a
 * dialog, is posted there. The quit-dialog test runs one sequence in three stages: a built-in
 * dialog before globalInit, the SDK's dialog after it, and no dialog once a key handler is
 * registered.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.zenvenor.library.AFSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameBridgeTest extends AppTest {

    /**
     * Runs every task queued on the main looper so that posted toasts and dialogs exist before the
     * assertions; the other test classes reuse it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void globalInitPrefixesTheChannelAndRegistersTheSdkCalls() {
        launch();

        AFSDK.globalInit("unity", 7);
        idle();

        assertEquals("Android_7", AFSDK.globalGetValue("Channel"));
        assertEquals("unity", AFSDK.globalGetValue("Platform"));
        assertEquals("SDK_Login", AFSDK.globalGetValue("Fun_Login"));
        assertEquals("SDK_QuitDialog", AFSDK.globalGetValue("Fun_QuitDialog"));
        AFSDK.globalSetValue("Game_Role_Name", "Ivy");
        assertEquals("Ivy", AFSDK.globalGetValue("Game_Role_Name"));
        // A key that was never set reads back as the empty string, not null.
        assertEquals("", AFSDK.globalGetValue("Game_Role_Level"));
    }

    @Test
    public void afCallsDispatchByKeyToTheRegisteredSdkMethod() {
        launch();
        AFSDK.globalInit("unity", 7);
        idle();

        AFSDK.AF_PreCharge();
        // AF_PreCharge fills the extra info directly, so this check needs no looper idle.
        assertEquals("football happy", AFSDK.globalGetValue("Game_Charge_Extra_Info"));

        AFSDK.AF_EnterUserCenter();
        idle();
        assertEquals("请通过悬浮窗进行操作", ShadowToast.getTextOfLatestToast());

        // A custom key mapped to an existing SDK method dispatches the same way, so the count
        // reaches 2: the direct call plus this one.
        AFSDK.globalSetValue("Fun_Custom", "SDK_EnterUserCenter");
        AFSDK.AF_CallFun("Fun_Custom");
        idle();
        assertEquals(2, ShadowToast.shownToastCount());

        // Neither an unmapped key nor a key naming a method that does not exist throws or shows a
        // toast, so the count stays at 2.
        AFSDK.AF_CallFun("Fun_Unknown");
        AFSDK.globalSetValue("Fun_Broken", "noSuchMethod");
        AFSDK.AF_CallFun("Fun_Broken");
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void quitDialogIsBuiltInThenTheSdksAndNoneWithAKeyHandler() {
        launch();

        AFSDK.AF_QuitDialog();
        idle();
        AlertDialog builtIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(builtIn).getTitle().toString());
        builtIn.dismiss();

        AFSDK.globalInit("unity", 7);
        idle();
        AFSDK.AF_QuitDialog();
        idle();
        assertEquals("退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The reset means the null check below sees only dialogs shown after this point.
        ShadowAlertDialog.reset();
        AFSDK.globalSetValue("Fun_Android_On_Key_Down", "androidOnKeyDown");
        AFSDK.AF_QuitDialog();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
