/*
 * Hosts a Unity player as the activity's whole content view and relays the Android lifecycle,
 * input, focus, memory, permission and activity-result callbacks to it and to the AFSDK singleton.
 * onCreate must run first: it builds the player, registers a battery receiver and a
 * download-complete receiver, starts AFSDK, and fills the public static fields with the activity,
 * an ad loader and two ad slots. Other code can read those static fields, which stay null until
 * onCreate has run and are replaced each time a new instance is created.
 */
package com.TorveTro.ws;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.zenvenor.library.AFSDK;
import com.zenvenor.library.BatteryReceiver;
import com.zenvenor.library.DownloadDoneReceiver;
import com.zenvenor.library.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    public static UnityPlayer mUnityPlayer;

    //SDK references.
    public static Context mContext;
    public static TTAdNative mTTAdNative;

    public static AdSlot adBannerSlot;
    public static AdSlot adJiliSlot;

    protected void onCreate(Bundle bundle) {

        // Must come before any content is set; Android rejects window feature requests once a
        // content view exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The player is also the content view, so it receives focus and input from here on.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        //SDK calls.
        initLibrary();
        // Runs after initLibrary, so the broadcast receivers are already registered when AFSDK
        // starts.
        AFSDK.getInstance().Android_OnCreate(mUnityPlayer.getContext());

        //ByteDance references.
        mContext = this;
        // Ad loads from other code go through this loader together with the two slots built below.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        //ByteDance calls.
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        //AdSlots.
        adBannerSlot = new AdSlot.Builder()
                .setCodeId("920852317")
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .build();

        // Unlike the banner slot, this reward slot asks for a portrait 1080 by 1920 image, a
        // vertical video orientation and a reward name.
        adJiliSlot = new AdSlot.Builder()
                .setCodeId("920852408")
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
    }

    //region Unity Player Overrides

    @Override
    protected void onNewIntent(Intent intent)
    {
        AFSDK.getInstance().Android_OnNewIntent(intent);
        // Replace the stored intent with the newly delivered one.
        setIntent(intent);
    }

    protected void onStop()
    {
        AFSDK.getInstance().Android_OnStop();
        super.onStop();
    }

    protected void onDestroy()
    {
        AFSDK.getInstance().Android_OnDestroy();
        // The player is shut down before the activity's own teardown, while the activity is still
        // valid.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    protected void onPause()
    {
        AFSDK.getInstance().Android_OnPause();
        super.onPause();
        // The player pauses only after AFSDK and the base class have handled the pause; onResume
        // reverses this order.
        mUnityPlayer.pause();
    }

    protected void onStart()
    {
        super.onStart();
        AFSDK.getInstance().Android_OnStart();
    }

    protected void onRestart()
    {
        super.onRestart();
        AFSDK.getInstance().Android_OnRestart();
    }

    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        AFSDK.getInstance().Android_OnResume();
    }

    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is passed on; every other trim level reaches the base
        // class alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL){
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        AFSDK.getInstance().Android_OnConfigurationChanged();
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        if (hasFocus) {
            AFSDK.getInstance().Android_GetFocus();
        }
        else {
            AFSDK.getInstance().Android_LostFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AFSDK.getInstance().Android_OnActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AFSDK.getInstance().Android_RequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events skip normal dispatch; down and up presses still go through
        // dispatch and reach onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return  mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        AFSDK.getInstance().Android_OnBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unity's return value decides whether the key counts as handled; the base class's key-up
        // handling is not called.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // AFSDK only observes the key; the value returned is always the player's.
        AFSDK.getInstance().Android_onKeyDown(keyCode, event);
        return mUnityPlayer.injectEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    //endregion

    private void initLibrary() {
        // Battery-changed is a sticky broadcast, so the receiver gets the current battery state as
        // soon as it is registered.
        IntentFilter BatteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(new BatteryReceiver(), BatteryIntentFilter);

        IntentFilter DownloadDoneIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(new DownloadDoneReceiver(), DownloadDoneIntentFilter);
    }
}
