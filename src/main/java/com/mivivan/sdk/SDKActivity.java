/*
 * Hosts the H5 SDK pages stored under the app's files directory in a full-screen WebView and
 * closes itself when told to. onCreate builds the page URL from the url extra and gives SdkWebView
 * the Handler whose callback handles loading, login, pay, back-button and Facebook codes. It also
 * registers a receiver that finishes the activity on SDKGlobal's RmSDKActivityBroadcast action.
 * Login success, login failure, pay success and FaceBookLogin all end in finish, and the pay back
 * button is added and removed on demand. onDestroy tears down the WebView and the receiver and
 * clears SDKGlobal.isActivity.
 */
package com.mivivan.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivivan.sdk.Util.SdkUtil;

public class SDKActivity extends Activity {
                                    private SdkWebView sdkWebView = null;
                                    private ProgressBar progressBar = null;
                                    private LinearLayout webViewContent = null;
                                    private BroadcastReceiver broadcastReceiver= null;
                                    /**
                                     * Both stay null until the first PAY_BACK_BTN message arrives.
                                     */
                                    private ImageButton payCloseImageBtn = null;
                                    private LinearLayout payCloseLayout = null;
                                    private Handler mHandler = null;
                                    /**
                                     * Rebuilt in onCreate and by the back-button click, and holds
                                     * the last URL loaded.
                                     */
                                    private StringBuffer mH5SDKUrl = null;
                                    @Override
                                    protected void onCreate(Bundle savedInstanceState) {
                                        super.onCreate(savedInstanceState);
                                        // Created before the WebView receives it. It is bound to
                                        // this main-thread Looper, so messages sent from other
                                        // threads are handled here.
                                        mHandler = new Handler(callback); //初始化Hander
                                        // Resources are looked up by name at run time. The app
                                        // must therefore ship activity_sdk, gw_webViewContent and
                                        // gw_loading, plus gw_zfCloseLayout and gw_zfclose for the
                                        // pay button.
                                        setContentView(getResources().getIdentifier("activity_sdk", "layout", getPackageName()));
                                        IntentFilter intentGWSDK = new IntentFilter(SDKGlobal.RmSDKActivityBroadcast);
                                        broadcastReceiver = new BroadcastReceiver() {
                                            @Override
                                            public void onReceive(Context context, Intent intent) {
                                                SdkUtil.LogInfo("Unity", "BroadcastReceiver");
                                                finish();
                                            }
                                        };
                                        // Any broadcast with this action closes the activity. The
                                        // receiver is unregistered in onDestroy.
                                        registerReceiver(broadcastReceiver, intentGWSDK);

                                        // Raised before the page loads and reset only in
                                        // onDestroy.
                                        SDKGlobal.isActivity = true;
                                        webViewContent = findViewById(getResources().getIdentifier("gw_webViewContent", "id", getPackageName()));
                                        sdkWebView = new SdkWebView(this); //初始化webview
                                        // Color 0 is fully transparent, so the activity layout
                                        // shows through the transparent areas of the page.
                                        sdkWebView.setBackgroundColor(0);
                                        sdkWebView.setAlpha(1.0f);
                                        // -1 is MATCH_PARENT, so the WebView fills the container
                                        // in both directions.
                                        webViewContent.addView(sdkWebView, -1, -1);
                                        progressBar = findViewById(getResources().getIdentifier("gw_loading", "id", getPackageName()));
                                        sdkWebView.setHandler(mHandler);
                                        Intent intent = getIntent();
                                        mH5SDKUrl = new StringBuffer();
                                        // Only the extras pay and login choose a page: pay opens
                                        // index.html at its #/pay route, and login opens it at the
                                        // default route. Any other value leaves the buffer empty,
                                        // and an empty URL is loaded.
                                        if ("pay".equals(intent.getStringExtra("url"))) {
                                            mH5SDKUrl.append("file://").append(getFilesDir().toString()).append("\\h5sdk/index.html#/pay");
                                        } else if ("login".equals(intent.getStringExtra("url"))) {
                                            mH5SDKUrl.append("file://").append(getFilesDir().toString()).append("\\h5sdk/index.html");
                                        }
                                        SdkUtil.LogInfo("loadUrl:", mH5SDKUrl.toString());
                                        sdkWebView.loadUrl(mH5SDKUrl.toString());
                                    }

                                    @Override
                                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                                        // Back is swallowed, so the user leaves only through the
                                        // page, the pay button or a message that finishes the
                                        // activity.
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            return true;
                                        }
                                        return super.onKeyDown(keyCode, event);
                                    }

                                    @Override
                                    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        SdkUtil.LogInfo("onActivityResult");
                                        super.onActivityResult(requestCode, resultCode, data);
                                    }

                                    /**
                                     * Only called for activities set to persist across reboots. It
                                     * runs none of the setup in the other onCreate.
                                     */
                                    @Override
                                    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
                                        super.onCreate(savedInstanceState, persistentState);
                                    }

                                    @Override
                                    protected void onResume() {
                                        super.onResume();
                                        SdkUtil.LogInfo("SDKActivity onResume");
                                    }

                                    @Override
                                    protected void onPause() {
                                        super.onPause();
                                    }

                                    @Override
                                    protected void onDestroy() {
                                        //移除webview
                                        sdkWebView.removeAllViews();
                                        // The WebView is detached from its container before
                                        // destroy. progressBar is nulled, so late LoadStart or
                                        // LoadFinish messages skip it through the null checks in
                                        // the callback.
                                        webViewContent.removeAllViews();
                                        sdkWebView.destroy();
                                        //销毁资源
                                        sdkWebView = null;
                                        progressBar = null;
                                        webViewContent = null;
                                        mHandler = null;
                                        mH5SDKUrl = null;
                                        // Pairs with the registerReceiver in onCreate. isActivity
                                        // then drops to false for the rest of the SDK.
                                        unregisterReceiver(broadcastReceiver);
                                        SDKGlobal.isActivity = false;
                                        super.onDestroy();
                                    }

                                    /**
                                     * Runs on the main thread for each message and returns false,
                                     * so Handler also calls its own handleMessage, which does
                                     * nothing here.
                                     */
                                    private Handler.Callback callback = new Handler.Callback() {
                                        public boolean handleMessage(Message msg) {
                                            switch (msg.what) {
                                                case SDKGlobal.LoadStart:
                                                    if (progressBar != null) {
                                                        progressBar.setVisibility(View.VISIBLE);
                                                    }
                                                    break;
                                                case SDKGlobal.LoadFinish:
                                                    if (progressBar != null) {
                                                        progressBar.setVisibility(View.GONE);
                                                    }
                                                    break;
                                                case GWSDK.LOGIN_SUCCESS: //登陆成功
                                                    SdkUtil.LogInfo("LOGIN_SUCCESS");
                                                    //关闭登陆界面
                                                    GWSDK.getInstance().sdkLoginSuccess();
                                                    // finish comes after sdkLoginSuccess, so the SDK
                                                    // hears of the login while this screen still exists.
                                                    finish();
                                                    break;
                                                case GWSDK.LOGIN_FAIL: //登陆失败
                                                    SdkUtil.LogInfo("LOGIN_FAIL");
                                                    finish();
                                                    break;
                                                // Only closes the screen. When the code comes from
                                                // H5Bridge.payResult, the SDK was already notified
                                                // there.
                                                case GWSDK.PAY_SUCCESS: //支付成功
                                                    SdkUtil.LogInfo("PAY_SUCCESS");
                                                    finish();
                                                    break;
                                                case GWSDK.PAY_BACK_BTN: //显示返回按钮
                                                    payBackBtn();
                                                    break;
                                                case GWSDK.CLOSE_PAY_BACK_BTN: //关闭返回按钮
                                                    closePayBackBtn();
                                                    break;
                                                    // Only logs and closes this screen.
                                                    case SDKGlobal.FaceBookLogin: //FaceBookLogin
                                                        SdkUtil.LogInfo("FaceBookLogin");
                                                        finish();
                                                        break;
                                                // Any other code falls through and is ignored.
                                                default:
                                                    ;
                                            }
                                            return false;
                                        }
                                    };

                                    /**
                                     * Re-applied whenever the window regains focus. It hides the
                                     * navigation and status bars, and IMMERSIVE_STICKY lets a
                                     * swipe show them only briefly.
                                     */
                                    public void onWindowFocusChanged(boolean hasFocus) {
                                        super.onWindowFocusChanged(hasFocus);
                                        if (hasFocus) {
                                            getWindow().getDecorView().setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                        }
                                    }

                                    /**
                                     * Each call adds a new close icon to gw_zfCloseLayout.
                                     * payCloseImageBtn keeps only the newest one, and
                                     * closePayBackBtn removes just that one.
                                     */
                                    private void payBackBtn() {
                                        payCloseLayout = findViewById(getResources().getIdentifier("gw_zfCloseLayout", "id", getPackageName()));
                                        payCloseImageBtn = new ImageButton(this); //退出按钮
                                        // Background alpha 0 hides the button frame so that only
                                        // the icon shows.
                                        payCloseImageBtn.getBackground().setAlpha(0); //透明度
                                        int zfCloseImageResId = getResources().getIdentifier("gw_zfclose", "drawable", getPackageName()); //退出按钮图标设置
                                        payCloseImageBtn.setImageResource(zfCloseImageResId); //退出按钮图标设置
                                        payCloseImageBtn.setOnClickListener(new View.OnClickListener() {
                                            // The click reloads the pay route in the same WebView
                                            // instead of closing the activity.
                                            public void onClick(View v) {
                                                //动态计算要加载的h5页面
                                                mH5SDKUrl = new StringBuffer();
                                                mH5SDKUrl.append("file://").append(getFilesDir().toString()).append("\\h5sdk/index.html#/pay");
                                                sdkWebView.loadUrl(mH5SDKUrl.toString());
                                            }
                                        });
                                        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        payCloseLayout.addView(payCloseImageBtn, imgParam);
                                    }

                                    /**
                                     * Needs an earlier PAY_BACK_BTN, since payCloseLayout is
                                     * assigned only in payBackBtn.
                                     */
                                    private void closePayBackBtn() {
                                        payCloseLayout.removeView(payCloseImageBtn);
                                        payCloseImageBtn = null;
                                    }
                                }
