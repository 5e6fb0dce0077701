// Stand-in for the Unity engine's player view: it renders nothing, keeps the activity, and logs
// each message sent to the game so a run can read what the game receives.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Each message the game received, as "object.method(arg)". */
    public static final List<String> messages = new ArrayList<String>();
    /** The player's state and the events it was given, for a run to read. */
    public boolean paused, quit, focused;
    public int lowMemoryCalls;
    public Configuration configuration;
    public final List<Object> events = new ArrayList<Object>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        String message = object + "." + method + "(" + arg + ")";
        messages.add(message);
        Log.i("UnityPlayer", message);
        System.out.println("game receives " + message);
    }

    public void quit() {
        quit = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void lowMemory() {
        lowMemoryCalls++;
    }

    public void configurationChanged(Configuration newConfig) {
        configuration = newConfig;
    }

    public void windowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
    }

    public boolean injectEvent(KeyEvent event) {
        events.add(event);
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        events.add(event);
        return true;
    }
}
