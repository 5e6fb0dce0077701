/*
 * Lets JavaScript in the SDK's WebView page read the shared SDKGlobal maps as JSON and report
 * registration, login and payment outcomes to native code. WebView calls these methods off the
 * main thread, so screen changes go out either as message codes through the Handler given to
 * setHandler or through runOnUiThread. setHandler must run before the page calls loginResult,
 * payResult, facebookLogin or the back-button methods. loginResult and captureImage cast the
 * constructor's Context to Activity.
 */
package com.mivivan.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.mivivan.sdk.Util.SdkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Bridge {
    /**
     * Private, so every instance gets a Context through the public constructor.
     */
    private H5Bridge() {}
    public H5Bridge(Context context) {
        SdkUtil.LogInfo("Instancse H5Bridge");
        mContext = context;
    }
    /**
     * Static cache built on the first device() call and shared by all instances after that.
     */
    public static String deviceInfo = null;
    public Handler mHandler = null;
    private Context mContext = null;
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @JavascriptInterface
    public String htmlInit() {
        SdkUtil.LogInfo("onclick htmlInit");
        // Serialised on each call, so the page sees the map as it is at that moment.
        return new JSONObject(SDKGlobal.initInfo).toString();
    }

    @JavascriptInterface
    public String getLoginInfo() {
        SdkUtil.LogInfo("onclick getLoginInfo");
        return new JSONObject(SDKGlobal.userInfo).toString();
    }

    @JavascriptInterface
    public void accountRegisterResult(String account, String method, String isSuccess) {
        SdkUtil.LogInfo("onclick accountRegisterResult:" + method + " isSuccess:" + isSuccess);
        if (method == null) {
            SdkUtil.LogInfo("method  参数为空");
            return;
        }
        JSONObject resultData;
        try {
            resultData = new JSONObject();
            resultData.put("account", account);
            resultData.put("method", method);
            resultData.put("isSuccess", isSuccess);
            GWSDK.getInstance().dataStatisticRegistAccount(mContext, resultData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void loginResult(String authDataJsonStr) {
        SdkUtil.LogInfo("onclick loginResult:" + authDataJsonStr);
        if (GWSDK.getInstance().mSdkListener == null) {
            SdkUtil.LogErr("loginResult", "mSdkListener is null");
            return;
        }
        if (authDataJsonStr == null || !authDataJsonStr.contains("status") || !authDataJsonStr.contains("data")) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GWSDK.getInstance().mSdkListener.loginResult(GWSDK.LOGIN_FAIL, "登陆失败");
                }
            });
            return;
        }
        //"{“status”：1，“data”：{}}”
        try {
            JSONObject authDataJson = new JSONObject(authDataJsonStr);
            if (authDataJson.getInt("status") != 1) {
                SdkUtil.LogErr("loginResult", "status != 1");
                return;
            }
            // Cleared first so that fields from an earlier login do not linger.
            SDKGlobal.userInfo.clear();
            JSONObject dataJson = authDataJson.getJSONObject("data");
            Iterator iterator = dataJson.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                SDKGlobal.userInfo.put(key, dataJson.getString(key));
            }
            SdkUtil.LogInfo("loginResult userInfo:" + SDKGlobal.userInfo.toString());
            // get throws JSONException when data has no session entry. In that case LOGIN_SUCCESS
            // is not sent, although userInfo has already been replaced.
            SdkUtil.setSharedPreferencesData(mContext, "sdkSession", (String) dataJson.get(SDKGlobal.SESSION));
            mHandler.sendEmptyMessage(GWSDK.LOGIN_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getSdkOrderId() {
        return GWSDK.getInstance().getXcpid();
    }

    @JavascriptInterface
    public void payResult() {
        SdkUtil.LogInfo("onclick payResult");
        GWSDK.getInstance().h5PayResult();
        mHandler.sendEmptyMessage(GWSDK.PAY_SUCCESS);
    }

    @JavascriptInterface
    public String getBgBase64() {
        SdkUtil.LogInfo("onclick getBgBase64()");
        byte[] buffer = null;
        try {
            InputStream input = mContext.getResources().getAssets().open("h5bg.jpg");
            if (input == null) return null;
            buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = Base64.encode(buffer, Base64.DEFAULT);
        SdkUtil.LogInfo("len:" + data.length);
        String str = "data:image/jpeg;base64," + new String(data);
        SdkUtil.LogInfo("str222:" + str.length());
        // Base64.DEFAULT wraps lines every 76 characters, so stripping the newlines keeps the URI
        // one unbroken string.
        str = str.replace("\n", "");
        SdkUtil.LogInfo("str224:" + str.length());
        return str;
    }

    @JavascriptInterface
    public void facebookLogin() {
        mHandler.sendEmptyMessage(SDKGlobal.FaceBookLogin);
    }

    @JavascriptInterface
    public String device() {
        SdkUtil.LogInfo("onclick device");
        // Built once per process from nine device and app fields, then reused.
        if (deviceInfo == null) {
            Map map = new HashMap();
            map.put("os", SDKGlobal.appInfo.get(SDKGlobal.PLATFORM_OS)); //准备数据
            map.put("serial", SdkUtil.getSerial());
            map.put("device_id", SdkUtil.getDeviceID());
            map.put("uuid", SdkUtil.getUuid(mContext));
            map.put("network", SdkUtil.getAPNType());
            map.put("screen", SdkUtil.getDisplayMetrics());
            map.put("device_name", SdkUtil.getSystemModel());
            map.put("system_name", SdkUtil.getSystemName());
            map.put("app_version", SdkUtil.getLocalVersion(mContext));
            deviceInfo = SdkUtil.Map2Json(map);
        }
        SdkUtil.LogInfo("call device =", deviceInfo); //打印一下看一看
        return deviceInfo;
    }

    @JavascriptInterface
    public void zfBackBtn() {
        // 显示返回按钮
        mHandler.sendEmptyMessage(GWSDK.PAY_BACK_BTN);
    }

    @JavascriptInterface
    public void closeZfBackBtn() {
        // 关闭返回按钮
        mHandler.sendEmptyMessage(GWSDK.CLOSE_PAY_BACK_BTN);
    }

    @JavascriptInterface
    public void captureImage() {
        SdkUtil.captureImage((Activity) mContext);
    }
}
