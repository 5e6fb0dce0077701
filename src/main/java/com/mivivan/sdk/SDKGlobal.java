/*
 * Holds process-wide SDK state as static fields: server endpoint URLs, key names for the shared
 * maps, Handler message codes, flags, and the maps initInfo, userInfo and appInfo. H5Bridge reads
 * and fills the maps and SDKActivity flips isActivity, all with no synchronization. The setters
 * swap in a new map object, so a reference taken earlier keeps pointing at the old map.
 */
package com.mivivan.sdk;

import java.util.HashMap;

public class SDKGlobal {
    public static boolean APKUPDATE;
    public static boolean DEBUG = false;
    /**
     * Action matched by the receiver that SDKActivity registers; broadcasting it makes that
     * activity finish.
     */
    public static final String RmSDKActivityBroadcast = "com.mivivan.action.rmSDKActivityBroadcast";
    public static final String OS = "Android";
    /**
     * Request codes for permission requests. Their distinct values let a result callback tell the
     * two requests apart.
     */
    public static final int READ_PHONE_STATE_PERMISSION_CODE = 1;
    public static final int SYSTEM_ALERT_WINDOW_PERMISSION_CODE = 2;
    /**
     * Endpoint constants. URLBase is the host prefix shared by all the others.
     */
    public static final String URLInit =  "https://h5.sdkhost.example/api/v1/game/init";
    public static final String URLBase =  "https://h5.sdkhost.example";
    public static final String URLUserDevice =  "https://h5.sdkhost.example/api/v1/user/device";
    public static final String URLInitDevice =  "https://h5.sdkhost.example/api/v1/game/device";
    public static final String URLProducts =  "https://h5.sdkhost.example/api/v1/game/products";
    public static final String URLThirdOrderCreate =  "https://h5.sdkhost.example/api/v1/pay/order/create";
    public static final String URLPayWay =  "https://h5.sdkhost.example/api/v1/pay/official";
    public static final String URLPaystatus =  "https://h5.sdkhost.example/api/v1/pay/order/paystatus";
    public static final String URLUserInfo =  "https://h5.sdkhost.example/api/v1/user/info";
    public static final String URLFbToGwAccoutn =  "https://h5.sdkhost.example/api/v1/user/login/facebook";
    public static final String URLRoleLogin =  "https://h5.sdkhost.example/api/v1/receive/role/login";
    public static final String URLRoleInfo =  "https://h5.sdkhost.example/api/v1/receive/role/info";
    public static final String URLRoleRegiste =  "https://h5.sdkhost.example/api/v1/receive/role/register";
    public static final String URLGooglePayFinshCallback =  "https://h5.sdkhost.example/api/v1/pay/google";
    /**
     * Set to true in SDKActivity.onCreate and back to false in its onDestroy.
     */
    public static Boolean isActivity = Boolean.valueOf(false);
    public static String promote = null;
    /**
     * These strings are map keys, not values. For example, H5Bridge.device() reads
     * appInfo.get(PLATFORM_OS) for its os field, and loginResult saves the data field named by
     * SESSION.
     */
    public static String PLATFORM_OS ="platform";
    private static String APP_NAME ="app_name";
    public static String LOAD_MODE = "load_mode";
    public static String LOAD_URL = "load_url";
    public static String FLOAT_BAR = "float_bar";
    private static String COUNTRY_CODE = "country_code";
    private static String H5SDK_LANGUAGE = "sdk_language";
    public static String H5SDK_VERSION = "sdk_version";
    public static String H5SDK_URL = "sdk_url";
    public static String UPDATE_VERSION = "update_version";
    public static String UPDATE_TIPS = "update_tips";
    public static String UPDATE_URL = "update_url";
    public static String APP_ID = "app_id";
    public static String APP_KEY = "app_key";
    public static String USER_ID = "user_id";
    public static String ROLE_ID = "role_id";
    public static String ROLE_LEVEL = "role_level";
    public static String ROLE_VIP = "role_vip";
    public static String ROLE_NAME = "role_name";
    public static String NICK_NAME = "nickname";
    public static String SESSION = "session";
    public static String SERVER_ID = "server_id";
    public static String SERVER_NAME = "server_name";
    public static String GOOGLE_KEY = "google_appkey";
    public static String LOGIN_FACEBOOK = "login_facebook";
    public static Boolean floatButtonStatus = false;
    public static Boolean loginStatus = false;
    /**
     * htmlInit and getLoginInfo serialise initInfo and userInfo directly. loginResult clears and
     * refills userInfo in place rather than replacing it.
     */
    public static HashMap<String, String> initInfo = new HashMap<String, String>();
    public static HashMap<String, String> userInfo = new HashMap<String, String>();
    public static HashMap<String, String> appInfo = new HashMap<String, String>();
    public static HashMap<String, String> getInitInfo() {
        return initInfo;
    }

    public static void setInitInfo(HashMap<String, String> initInfo) {
        SDKGlobal.initInfo = initInfo;
    }

    public static HashMap<String, String> getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(HashMap<String, String> userInfo) {
        SDKGlobal.userInfo = userInfo;
    }

    public static HashMap<String, String> getAppInfo() {
        return appInfo;
    }

    public static void setAppInfo(HashMap<String, String> appInfo) {
        SDKGlobal.appInfo = appInfo;
    }

    /**
     * LoadStart and LoadFinish show and hide SDKActivity's loading bar. FaceBookLogin, sent by
     * H5Bridge.facebookLogin, makes that activity finish.
     */
    public static final int LoadStart = 20001;
    public static final int LoadFinish = 20002;
    public static final int FaceBookLogin = 20003;

    private static String xcpid = null;

    public static String getXcpid() {
        return xcpid;
    }

    public static void setXcpid(String xcpid) {
        SDKGlobal.xcpid = xcpid;
    }
}
