/*
 * Connects a Unity game to a static Java class, SDK, through a shared string map. The map holds
 * config values read from the asset AppInfo.properties, plus entries whose values are names of SDK
 * methods. Game-facing entry points look up such an entry and post a message, so the main-thread
 * handler calls that no-argument static method by reflection. Results come back as Const callback
 * codes posted to the same handler, which forwards them to the Unity object "AF_Recieve". Activity
 * hooks run their lookups at once on the caller's thread, some with arguments, and
 * Android_OnCreate must run first because it sets the Context and loads the config.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.TorveTro.ws.UnityPlayerActivity;
import com.zenvenor.sdk.SDK;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Single shared instance reached through getInstance; the static entry points below route through
 * it.
 */
public class AFSDK {

    public static final String TAG = "Unity";
    /**
     * Created lazily by getInstance and never replaced.
     */
    private static AFSDK mInstance = null;
    /**
     * Section marker that readAppInfo looks for in AppInfo.properties before it reads any pairs.
     */
    private static final String mPlatform = "unity3d";
    /**
     * Holds config pairs, registrations that map a key such as "Fun_Login" to an SDK method name,
     * and session values such as Game_Sdk_Uid and Game_Used_Uid.
     */
    private Map<String, String> mMaps = null;

    /**
     * Handler code that runs doCallStaticMethod with the Bundle's "key" string; it lies well clear
     * of the 1000–1008 callback codes in Const.
     */
    private static final int CALL_FUN = 99999999;
    /**
     * One above CALL_FUN, so the two codes cannot collide.
     */
    private static final int CALL_DEFAULT_QUIT_DIALOG = 100000000;

    /**
     * Null until Android_OnCreate; the quit dialog casts it to Activity, so it must be an Activity
     * when that dialog is shown.
     */
    private Context mContext = null;

    /**
     * Set by globalInit from its funID argument.
     */
    public static int functionID;

    /**
     * Bound to the main looper, so every posted code is handled on the UI thread in the order it
     * was posted, including the reflective SDK calls made for CALL_FUN.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg){
            int msgWhat = msg.what;
            Bundle bundle = msg.getData();
            switch (msgWhat){
                case Const.CALLBACK_INIT_SUCCESS:
                    sendToGame("U3D_InitResult", "true");
                    break;
                case Const.CALLBACK_INIT_FAILED:
                    sendToGame("U3D_InitResult", "false");
                    break;
                // Builds the uid the game sees as Sdk + "_" + Game_Sdk_Uid, e.g. Sdk "abc" and
                // Game_Sdk_Uid "123" give "abc_123". That value is stored as Game_Used_Uid before
                // it is sent. If either value is missing or empty, only a toast is shown and the
                // game gets no login result.
                case Const.CALLBACK_LOGIN_SUCCESS: {
                    String sdk = mMaps.get(Const.SDK);
                    String sdkUid = mMaps.get("Game_Sdk_Uid");
                    if (TextUtils.isEmpty(sdk) || TextUtils.isEmpty(sdkUid)) {
                        ToastMessage("!!! sdk 或 sdk_uid 为空，请检查");
                        break;
                    }
                    String usedUid = sdk + "_" + sdkUid;
                    mMaps.put("Game_Used_Uid", usedUid);
                    sendToGame("U3D_LoginResult", usedUid);
                    break;
                }
                case Const.CALLBACK_LOGIN_FAILED:
                    sendToGame("U3D_LoginResult", "");
                    break;
                case Const.CALLBACK_PAY_SUCCESS:
                    sendToGame("U3D_PayResult", "true");
                    break;
                case Const.CALLBACK_PAY_FAILED:
                    sendToGame("U3D_PayResult", "false");
                    break;
                case Const.CALLBACK_SESSION_VALID:
                    sendToGame("U3D_SessionResult", "true");
                    break;
                case Const.CALLBACK_SESSION_INVALID:
                    sendToGame("U3D_SessionResult", "false");
                    break;
                // Both uids are cleared before the game is told, so any getValue the game makes on
                // receipt already returns "".
                case Const.CALLBACK_BACK_TO_LOGIN:
                    setValue("Game_Sdk_Uid", "");
                    setValue("Game_Used_Uid", "");
                    sendToGame("U3D_BackToLogin", "");
                    break;
                // A CALL_FUN posted without a Bundle yields a null key; containsKey(null) is
                // false, so nothing is invoked.
                case CALL_FUN:
                    doCallStaticMethod(bundle.getString("key"));
                    break;
                case CALL_DEFAULT_QUIT_DIALOG:
                    doCallDefaultQuitDialog();
                    break;

                default:
                    break;
            }
        }
    };

    private AFSDK() {
        // The game's thread and the main thread both read and write it.
        mMaps = Collections.synchronizedMap(new HashMap<String, String>());
    }

    /**
     * Synchronized so that first calls arriving on the game thread and the main thread at the same
     * time still create only one instance.
     */
    public static synchronized AFSDK getInstance() {
        if (mInstance == null) {
            mInstance = new AFSDK();
        }
        return mInstance;
    }

    public void setValue(String key, String value) {
        mMaps.put(key, value);
    }

    /**
     * Returns "" rather than null for an absent key and logs a warning; a key stored with a null
     * value still returns null.
     */
    public String getValue(String key) {
        if (!mMaps.containsKey(key)) {
            Log.w(TAG, "!!! NOT contains key: " + key);
            return "";
        }
        Log.e(TAG," key: "+key);
        return mMaps.get(key);
    }

    public boolean containsKey(String key) {
        return mMaps.containsKey(key);
    }

    public void deleteKey(String key) {
        mMaps.remove(key);
    }

    /**
     * Iterating a synchronizedMap needs a manual lock on the map itself, otherwise a concurrent
     * put from another thread can break the loop.
     */
    public void printAllValue() {
        synchronized (mMaps) {
            for (Map.Entry<String, String> entry : mMaps.entrySet()) {
                Log.d(TAG, String.format("%s -> %s", entry.getKey(), entry.getValue()));
            }
        }
    }

    /**
     * The Bundle travels as the message data; handleMessage reads it only for CALL_FUN.
     */
    public void sendMessage(int msgWhat, Bundle bundle) {
        Message msg = new Message();
        msg.what = msgWhat;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Same as sendMessage, but the handler sees the code only after delayMillis.
     */
    public void sendMessageDelayed(int msgWhat, Bundle bundle, long delayMillis) {
        Message msg = new Message();
        msg.what = msgWhat;
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendEmptyMessage(int msgWhat){
        handler.sendEmptyMessage(msgWhat);
    }

    public void sendEmptyMessageDelayed(int msgWhat, long delayMillis){
        handler.sendEmptyMessageDelayed(msgWhat,delayMillis);
    }

    // send messages to Game
    private static void sendToGame(String func, String param) {
        // Calls method func on the Unity GameObject "AF_Recieve" with a single string argument.
        UnityPlayer.UnitySendMessage("AF_Recieve", func, param);
    }

    /**
     * Takes a map key, not a method name: the SDK method registered under that key is resolved and
     * invoked later, on the main thread.
     */
    public static void callStaticMethod(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        AFSDK.getInstance().sendMessage(CALL_FUN, bundle);
    }

    /**
     * Runs on whatever thread calls it. An unregistered key returns silently. getDeclaredMethod
     * finds only methods declared by SDK itself that take no parameters, and invoke with a null
     * target requires a static method. A missing method, an access failure or an exception thrown
     * inside the SDK method (delivered wrapped as InvocationTargetException) is caught and logged,
     * so the caller always returns normally.
     */
    private static void doCallStaticMethod(String key) {
        String method = "";
        if (!getInstance().containsKey(key)) return;
        try {
            method = getInstance().getValue(key);
            Method func = SDK.class.getDeclaredMethod(method);
            func.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = " + method);
            e.printStackTrace();
        }
    }

    /**
     * Reached only through the handler, so it is built on the UI thread. The positive button
     * finishes the Activity held in mContext, and the negative button only dismisses the dialog.
     */
    private void doCallDefaultQuitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity)mContext);

        builder.setTitle("退出");
        builder.setMessage("是否退出游戏？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity)mContext).finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The icon is set only when the lookup of drawable "app_icon" returns something other than
        // -1.
        int iconId = SupportClass.GetIdFromR(mContext, "drawable", "app_icon");
        if (iconId != -1)
            builder.setIcon(iconId);

        AlertDialog dialog = builder.create();

        // Touches outside the dialog do not close it, so the user has to choose one of the two
        // buttons or cancel with the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reads lines until one contains "unity3d", then until a line contains "{". After that, each
     * line up to one containing "}" is split at its first "=" into a trimmed key and value. For
     * example, "Rate = 10" stores Rate → "10", and "a=b=c" stores a → "b=c".
     */
    private void readAppInfo() {
        AssetManager asset = mContext.getAssets();
        try (InputStream inputStream = asset.open("AppInfo.properties")) {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

            String line = "";

            while (true) {
                line = br.readLine();
                // If end of file comes before the marker, readLine returns null and contains
                // throws. The catch logs this, and pairs already stored stay in the map.
                if (line.contains(mPlatform))
                    break;
            }
            // Tests the current line first, so a marker line such as "unity3d {" also opens the
            // block.
            while (!line.contains("{")) {
                line = br.readLine();
            }
            while (true) {
                line = br.readLine();
                if (line.contains("}"))
                    break;
                // A line with no "=" makes indexOf return -1, so substring throws and reading
                // stops there.
                String key = line.substring(0, line.indexOf("="));
                String value = line.substring(line.indexOf("=") + 1);
                setValue(key.trim(), value.trim());
            }
            br.close();
        } catch (Exception e) {
            Log.e(TAG, "!!! Exception e = " + e.toString());
        }

    }

    /**
     * Static forms of setValue and getValue, callable from the game without fetching the instance.
     */
    public static void globalSetValue(String key, String value) {
        getInstance().setValue(key, value);
    }

    public static String globalGetValue(String key) {
        return getInstance().getValue(key);
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * Maps a key the game passes to callStaticMethod or AF_CallFun onto the name of a no-argument
     * static method in SDK.
     */
    public void registerFunction(String funcName , String method){
        AFSDK.getInstance().setValue(funcName, method);
    }

    /**
     * Switches to the UI thread of UnityPlayer.currentActivity but builds the toast from mContext.
     */
    public void ToastMessage(final String str){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    //============================== global interface, defined by AFSDK ===================================

    public static void globalInit(String funName, int funID) {
        // Stores Platform, then rewrites Channel. A non-empty Channel gets the prefix "Android_";
        // otherwise the Sdk value is used, e.g. Channel absent and Sdk "abc" give "Android_abc",
        // and both absent give "Android_". Each call prefixes the current Channel again. Finally
        // it registers and posts SDK.globalInit.
        functionID = funID;
        AFSDK.getInstance().setValue(Const.PLATFORM, funName);
        String channel = AFSDK.getInstance().getValue(Const.SDK);
        String fromid = AFSDK.getInstance().getValue(Const.CHANNEL);
        if( (fromid!=null) && (fromid.length()>0)){
            AFSDK.getInstance().setValue(Const.CHANNEL, "Android_"+fromid);
        }else{
            AFSDK.getInstance().setValue(Const.CHANNEL, "Android_"+channel);
        }
        AFSDK.getInstance().setValue("Fun_GlobalInit", "globalInit");
        AFSDK.callStaticMethod("Fun_GlobalInit");
    }

    /**
     * This and the AF_ entry points below it each post the SDK method registered under a fixed key
     * and do nothing when that key was never registered.
     */
    public static void AF_Init() {
        Log.e(TAG,"AF_Init");
        callStaticMethod("Fun_Init");
    }

    public static void AF_Login() {
        callStaticMethod("Fun_Login");
    }

    /**
     * Clears both uids before the SDK switch runs, so the game reads "" until a new login result
     * arrives.
     */
    public static void AF_SwitchAccount() {
        AFSDK.getInstance().setValue("Game_Sdk_Uid", "");
        AFSDK.getInstance().setValue("Game_Used_Uid", "");
        callStaticMethod("Fun_SwitchAccount");
    }

    public static void AF_EnterUserCenter() {
        callStaticMethod("Fun_EnterUserCenter");
    }

    /**
     * Unlike its neighbours, this calls doCallStaticMethod directly, so the SDK method runs at
     * once on the calling thread instead of being posted to the main thread.
     */
    public static void AF_PreCharge() {
        doCallStaticMethod("Fun_Pre_Charge");
    }

    public static void AF_Charge() {
        Log.e(TAG,"AF_Charge");
        callStaticMethod("Fun_Charge");
    }

    public static void AF_CheckSessionValid() {
        callStaticMethod("Fun_CheckSession");
    }

    public static void AF_OnRoleCreate() {
        callStaticMethod("Fun_OnRoleCreate");
    }

    public static void AF_OnChoosedServer() {
        callStaticMethod("Fun_OnChooseServer");
    }

    public static void AF_OnEnterGame() {
        callStaticMethod("Fun_OnEnterGame");
    }

    public static void AF_OnRoleLevelUp() {
        callStaticMethod("Fun_OnRoleLevelUp");
    }

    public static void AF_ExchangeGiftCode() {
        callStaticMethod("Fun_ExchangeGiftCode");
    }

    /**
     * Any non-empty registration for the key-down hook makes this return without showing anything,
     * which leaves the back key to that hook. Otherwise a registered Fun_QuitDialog method is
     * posted, and failing that the built-in dialog is shown.
     */
    public static void AF_QuitDialog() {

        String not_statistic = getInstance().getValue(Const.FUN_ANDROID_ON_KEY_DOWN);
        if( !TextUtils.isEmpty(not_statistic)){
            return;
        }

        if (!TextUtils.isEmpty(getInstance().getValue(Const.FUN_QUIT_DIALOG))) {
            callStaticMethod(Const.FUN_QUIT_DIALOG);
        } else {
            getInstance().sendEmptyMessage(CALL_DEFAULT_QUIT_DIALOG);
        }
    }

    public static void AF_FreshVcoin() {
        callStaticMethod(Const.FUN_REFRESH_VCOIN);
    }

    /**
     * Passes the three strings to SupportClass unchanged.
     */
    public static void A_CheckUpdate(String local, String server, String url) {
        SupportClass.A_CheckUpdate(local, server, url);
    }

    /**
     * Accepts any map key, so the game can invoke SDK methods that have no dedicated entry point.
     */
    public static void AF_CallFun(String fun) {
        callStaticMethod(fun);
    }

    //============================== interfaces called by the activity ============================

    public void Android_OnCreate(Context cnt) {
        mContext = cnt;
        AFSDK.getInstance().readAppInfo();
        AFSDK.getInstance().setValue(Const.FUN_ANDROID_ON_CREATE, "androidOnCreate");
        doCallStaticMethod(Const.FUN_ANDROID_ON_CREATE);
    }

    /**
     * This and the lifecycle hooks below run synchronously on the Activity's thread; a hook that
     * was never registered is skipped.
     */
    public void Android_OnStart() {
        doCallStaticMethod(Const.FUN_ANDROID_ON_START);
    }

    public void Android_OnRestart() {
        doCallStaticMethod(Const.FUN_ANDROID_ON_RESTART);
    }

    public void Android_OnResume() {
        doCallStaticMethod(Const.FUN_ANDROID_ON_RESUME);
    }

    public void Android_OnPause() {
        doCallStaticMethod(Const.FUN_ANDROID_ON_PAUSE);
    }

    public void Android_OnStop() {
        doCallStaticMethod(Const.FUN_ANDROID_ON_STOP);
    }

    public void Android_OnDestroy() {
        doCallStaticMethod(Const.FUN_ANDROID_ON_DESTROY);
    }

    public void Android_GetFocus() {
        doCallStaticMethod(Const.FUN_ANDROID_GET_FOCUS);
    }

    public void Android_LostFocus() {
        doCallStaticMethod(Const.FUN_ANDROID_LOST_FOCUS);
    }

    public void Android_OnConfigurationChanged() {
        doCallStaticMethod(Const.FUN_ANDROID_ON_CONFIGURATION_CHANGED);
    }

    /**
     * Looks for an SDK method taking (int, int, Intent). A registered name with another signature
     * raises NoSuchMethodException, which is logged without a stack trace.
     */
    public void Android_OnActivityResult(int requestCode, int resultCode, Intent data) {
        String method = "";
        if (!getInstance().containsKey(Const.FUN_ANDROID_ON_ACTIVITY_RESULT)) return;
        try {
            method = getInstance().getValue(Const.FUN_ANDROID_ON_ACTIVITY_RESULT);
            Method func = SDK.class.getDeclaredMethod(method, int.class, int.class, Intent.class);
            func.invoke(null, requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = " + method);
        }
    }

    /**
     * The SDK method must take (int, String[], int[]).
     */
    public void Android_RequestPermissionsResult(int requestCode , @NonNull String[] permissions,@NonNull int[] grantResults){
        String method = "";
        if (!getInstance().containsKey(Const.FUN_ANDROID_ON_REQUEST_PERMISSIONS_RESULT)) return;
        try {
            method = getInstance().getValue(Const.FUN_ANDROID_ON_REQUEST_PERMISSIONS_RESULT);
            Method func = SDK.class.getDeclaredMethod(method, int.class, String[].class, int[].class);
            func.invoke(null, requestCode, permissions, grantResults);
        } catch (Exception e) {
            Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = " + method);
        }
    }

    /**
     * The SDK method must take a single Intent.
     */
    public void Android_OnNewIntent(Intent intent) {
        String method = "";
        if (!getInstance().containsKey(Const.FUN_ANDROID_ON_NEW_INTENT)) return;
        try {
            method = getInstance().getValue(Const.FUN_ANDROID_ON_NEW_INTENT);
            Method func = SDK.class.getDeclaredMethod(method, Intent.class);
            func.invoke(null, intent);
        } catch (Exception e) {
            Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = " + method);
        }
    }

    /**
     * The SDK method must take (int, KeyEvent). Registering this key also suppresses
     * AF_QuitDialog.
     */
    public void Android_onKeyDown(int keyCode, KeyEvent event){
        String method = "";
        if ( !getInstance().containsKey(Const.FUN_ANDROID_ON_KEY_DOWN)) return;
        try {
            method = getInstance().getValue(Const.FUN_ANDROID_ON_KEY_DOWN);
            Method func = SDK.class.getDeclaredMethod(method, int.class, KeyEvent.class);
            func.invoke(null, keyCode,event);
        } catch (Exception e) {
            Log.e(TAG, "!!! Exception e = " + e.toString() + ", method = " + method);
        }
    }
    public void Android_OnBackPressed(){
        doCallStaticMethod(Const.FUN_ANDROID_ON_BACK_PRESSED);
    }


    /**
     * Kept static, one per banner type, so a later load or a dislike can remove the view that is
     * already attached.
     */
    private static View gc_bannerView;
    private static View gc1_bannerView;

    /**
     * Maps the type string to a code: the two banner types give 0 and 1, the three reward types
     * give 2 to 4, and any other string stays -1, so no ad is loaded. The original string is also
     * used inside the callbacks.
     */
    static public void AF_WatchAdvert(String type){
        int advert_type = -1;
        if ( type.equals("GC_banner") )
        {
            advert_type = 0;
        } else if ( type.equals("GC1_banner") )
        {
            advert_type = 1;
        } else if ( type.equals("GC1_awardCoin1000") )
        {
            advert_type = 2;
        }else if ( type.equals("MoveOver_addMove") )
        {
            advert_type = 3;
        }else if ( type.equals("Sign_doubleCoin") )
        {
            advert_type = 4;
        }
        if ( advert_type == 0 || advert_type == 1)
        {
            // Load errors are ignored, so the game gets no callback for a failed banner.
            UnityPlayerActivity.mTTAdNative.loadBannerAd(UnityPlayerActivity.adBannerSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onBannerAdLoad(final TTBannerAd ad) {
                    if (ad == null) {
                        return;
                    }
                    if ( type.equals("GC_banner") )
                    {
                        // A banner of the same type already on screen gives way to the new one.
                        if (gc_bannerView != null) {
                            UnityPlayerActivity.mUnityPlayer.removeView(gc_bannerView);
                        }
                        gc_bannerView = ad.getBannerView();
                        if (gc_bannerView == null) {
                            return;
                        }
                    }
                    else if ( type.equals("GC1_banner") )
                    {
                        // A banner of the same type already on screen gives way to the new one.
                        if (gc1_bannerView != null) {
                            UnityPlayerActivity.mUnityPlayer.removeView(gc1_bannerView);
                        }
                        gc1_bannerView = ad.getBannerView();
                        if (gc1_bannerView == null) {
                            return;
                        }
                    }

                    //设置轮播的时间间隔
                    ad.setSlideIntervalTime(30 * 1000);
                    bindDownloadListener(ad);
                    ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }
                    });

                    // Choosing any dislike option removes both banner types, not only the one that
                    // carries the icon.
                    ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            if ( gc_bannerView != null ) {
                                UnityPlayerActivity.mUnityPlayer.removeView(gc_bannerView);
                                gc_bannerView = null;
                            }
                            if ( gc1_bannerView != null ) {
                                UnityPlayerActivity.mUnityPlayer.removeView(gc1_bannerView);
                                gc1_bannerView = null;
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    // 设置banner在底部
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

                    if ( type.equals("GC_banner") )
                    {
                        gc_bannerView.setLayoutParams(lp);
                        UnityPlayerActivity.mUnityPlayer.addView(gc_bannerView);
                    }
                    else if ( type.equals("GC1_banner") )
                    {
                        gc1_bannerView.setLayoutParams(lp);
                        UnityPlayerActivity.mUnityPlayer.addView(gc1_bannerView);
                    }
                }
            });
        }
        else if ( advert_type == 2 || advert_type == 3 || advert_type == 4)
        {
            // All three reward types use the same slot and differ only in the string echoed back
            // to the game.
            UnityPlayerActivity.mTTAdNative.loadRewardVideoAd(UnityPlayerActivity.adJiliSlot, new TTAdNative.RewardVideoAdListener() {
                private Activity mActivity;
                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e("xiangke","(((((((video advert_type:"+ type);
                    ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.e("xiangke","onAdShow video advert_type:"+ type);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.e("xiangke","onAdVideoBarClick video advert_type:"+ type);
                        }

                        @Override
                        public void onAdClose() {
                            Log.e("xiangke","onAdClose video advert_type:"+ type);
                            // The game hears only this close event, carrying the original type
                            // string, whether or not the video completed or the reward was
                            // verified.
                            UnityPlayer.UnitySendMessage("AF_Recieve","U3D_AdvertEndCallback",type);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.e("xiangke","onVideoComplete video advert_type:"+ type);
                        }

                        @Override
                        public void onVideoError() {
                            Log.e("xiangke","onVideoError video advert_type:"+ type);
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            Log.e("xiangke","onRewardVerify video advert_type:"+ type);
                        }
                    });
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                    //在获取到广告后展示
                    mActivity = (Activity) UnityPlayerActivity.mContext;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ad.showRewardVideoAd(mActivity);
                        }

                    });
                }
            });
        }
    }

    /**
     * Attaches a download listener whose callbacks do nothing.
     */
    private static void bindDownloadListener(TTBannerAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }
}
