package com.mivivan.sdk.Listener;

/**
 * Hears the results of GWSDK's init, login and pay; the codes are GWSDK's INIT_*, LOGIN_* and
 * PAY_* values.
 */
public interface ISDKListener {

    void initResult(int code, String msg);

    void loginResult(int code, String msg);

    void payResult(int code, String msg);
}
