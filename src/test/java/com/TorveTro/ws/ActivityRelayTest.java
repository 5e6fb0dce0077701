/*
 * Robolectric tests that check how UnityPlayerActivity passes lifecycle, focus, configuration,
 * intents, input and memory warnings on to the static UnityPlayer. Lifecycle calls also reach
 * TeaAgent's recorded events. Each step drives the activity through its controller or calls the
 * activity directly, then reads what the player or TeaAgent recorded.
 */
package com.TorveTro.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ss.android.common.applog.TeaAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class ActivityRelayTest extends AppTest {

    @Test
    public void lifecycleReachesThePlayerAndTheRegisteredSdkMethods() {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = UnityPlayerActivity.mUnityPlayer;
        // Launching already logs lifecycle events. Clearing them leaves only the pause and resume
        // below to check.
        TeaAgent.events.clear();

        controller.pause();
        assertTrue(player.paused);
        controller.resume();
        assertFalse(player.paused);
        assertEquals(Arrays.asList("onPause", "onResume"), TeaAgent.events);

        activity.onWindowFocusChanged(true);
        assertTrue(player.focused);
        // The test copies the current configuration and changes only the orientation. assertSame
        // then proves the activity passes on this exact object.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertSame(landscape, player.configuration);
        Intent intent = new Intent("open");
        // newIntent must also replace the activity's own intent, not only reach the player.
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // After the back press the activity is finishing. Destroy is the step that must make the
        // player quit.
        controller.pause().stop().destroy();
        assertTrue(player.quit);
    }

    @Test
    public void inputAndMemoryWarningsGoToThePlayer() {
        UnityPlayerActivity activity = launch().get();
        UnityPlayer player = UnityPlayerActivity.mUnityPlayer;
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // An ACTION_MULTIPLE event with a repeat count of 3, which is delivered as one event.
        KeyEvent multiple = new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);

        assertTrue(activity.dispatchKeyEvent(down));
        assertTrue(activity.dispatchKeyEvent(up));
        assertTrue(activity.dispatchKeyEvent(multiple));
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        // touch appears twice because the same MotionEvent goes through both onTouchEvent and
        // onGenericMotionEvent. The list checks order as well as count.
        assertEquals(Arrays.asList(down, up, multiple, touch, touch), player.events);

        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // onLowMemory together with a RUNNING_LOW trim adds up to only one call.
        assertEquals(1, player.lowMemoryCalls);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // A RUNNING_CRITICAL trim adds a second call.
        assertEquals(2, player.lowMemoryCalls);
    }
}
