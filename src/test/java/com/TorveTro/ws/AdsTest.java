/*
 * Tests AFSDK.AF_WatchAdvert. Banner requests add views to the player's bottom edge, a repeated
 * request of one type replaces its banner, and clicking a banner removes both. Reward-video
 * requests send a close callback to the game only for known types. GameBridgeTest.idle runs the
 * posted main-thread work before each check.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.zenvenor.library.AFSDK;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends AppTest {

    @Test
    public void bannersSitAtTheBottomReplaceTheirOwnTypeAndADislikeRemovesBoth() throws Exception {
        // The banner views are static in AFSDK, so they are cleared here to keep earlier tests
        // from leaving a banner behind.
        setStatic(AFSDK.class, "gc_bannerView", null);
        setStatic(AFSDK.class, "gc1_bannerView", null);
        launch();
        UnityPlayer player = UnityPlayerActivity.mUnityPlayer;
        int before = player.getChildCount();

        AFSDK.AF_WatchAdvert("GC_banner");
        AFSDK.AF_WatchAdvert("GC1_banner");
        AFSDK.AF_WatchAdvert("GC_banner");
        GameBridgeTest.idle();

        // Three requests but only two new children, so the second GC_banner took the place of the
        // first.
        assertEquals(before + 2, player.getChildCount());
        View banner = player.getChildAt(before);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        banner.performClick();
        // One click brings the child count back to what it was before, so the banners of both
        // types are gone.
        assertEquals(before, player.getChildCount());
    }

    @Test
    public void rewardVideosReportTheirTypeOnCloseAndOtherTypesNothing() {
        launch();

        // Unknown_type is included to show that an unrecognised type sends no callback. The
        // expected list below has only three entries.
        for (String type : Arrays.asList("GC1_awardCoin1000", "MoveOver_addMove", "Sign_doubleCoin", "Unknown_type")) {
            AFSDK.AF_WatchAdvert(type);
        }
        GameBridgeTest.idle();

        assertEquals(Arrays.asList("AF_Recieve.U3D_AdvertEndCallback(GC1_awardCoin1000)",
                "AF_Recieve.U3D_AdvertEndCallback(MoveOver_addMove)",
                "AF_Recieve.U3D_AdvertEndCallback(Sign_doubleCoin)"), UnityPlayer.messages);
    }
}
