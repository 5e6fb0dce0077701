/*
 * Bridges a game engine to a payment and login SDK: lifecycle and game-facing entry points are
 * registered by name with AFSDK, and each one forwards to GWSDK. androidOnCreate must run first,
 * because it caches the context and activity, hooks the lifecycle, and starts initialization. A
 * successful init starts login, which also registers the game-facing entry points. Results from
 * GWSDK return to the game as AFSDK values and empty messages. Role and payment data are read from
 * AFSDK values that the game sets before it calls the matching entry point.
 */
package com.zenvenor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.zenvenor.library.AFSDK;
import com.zenvenor.library.Const;
import com.zenvenor.library.GameMiniData;
import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.Listener.ISDKListener;
import com.mivivan.sdk.SDKPayInfo;
import com.mivivan.sdk.UserInfo;

public class SDK {
	/**
	 * Filled from UserInfo on each successful login.
	 */
	private static String openId;
	private static String token;
	private static String userName;
	/**
	 * When non-empty, this is prefixed to the uid stored as Game_Sdk_Uid.
	 */
	private static String mChannelId;
	
	/**
	 * The context and activity are set only in androidOnCreate, so entry points called before it
	 * run with null here.
	 */
	private static Context mContext;
	private static Activity mActivity;
	
	private static void tryEnterGame()
	{
	}

	//*****************Android生命周期回调函数*********************

	public static void androidOnCreate()
	{
		log("androidOnCreate");
		// The cast on the next line throws ClassCastException unless AFSDK's context is an
		// Activity.
		mContext = AFSDK.getInstance().getContext();
		mActivity = (Activity) mContext;
		AFSDK.getInstance().registerFunction("Fun_Android_On_Stop", "androidOnStop");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Destroy", "androidOnDestroy");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Resume", "androidOnResume");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Pause", "androidOnPause");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Activity_Result", "androidOnActivityResult");
		AFSDK.getInstance().registerFunction("Fun_Android_On_Request_permissions_Result", "androidOnRequestPermissionsResult");

		// GWSDK.onCreate runs before doInit, so the SDK has its context before initialize is
		// called.
		GWSDK.getInstance().onCreate(mContext);

		doInit();
	}

	/**
	 * 授权结果回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public static void androidOnRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		System.out.println("!!!! androidOnRequestPermissionsResult");
		GWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * This and the four lifecycle methods below only forward to the matching GWSDK method once
	 * AFSDK calls them under the names registered in androidOnCreate.
	 */
	public static void androidOnActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("!!!! androidOnActivityResult");
		GWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void androidOnStop()
	{
		System.out.println("!!!! androidOnStop");
		GWSDK.getInstance().onStop();
	}

	public static void androidOnDestroy()
	{
		System.out.println("!!!! androidOnDestroy");
		GWSDK.getInstance().onDestroy();
	}

	public static void androidOnPause()
	{
		System.out.println("!!!! androidOnPause");
		GWSDK.getInstance().onPause();
	}

	public static void androidOnResume()
	{
		System.out.println("!!!! androidOnResume");
		GWSDK.getInstance().onResume();
	}

	/**
	 * Maps each game-side function name to the static method of this class that AFSDK should
	 * invoke.
	 */
	public static void globalInit()
	{
		System.out.println("!!!! globalInit");
		AFSDK.getInstance().registerFunction("Fun_Login", "SDK_Login");
		AFSDK.getInstance().registerFunction("Fun_CheckSession", "SDK_CheckSession");
		AFSDK.getInstance().registerFunction("Fun_SwitchAccount", "SDK_SwitchAccount");
		AFSDK.getInstance().registerFunction("Fun_QuitDialog", "SDK_QuitDialog");
		AFSDK.getInstance().registerFunction("Fun_EnterUserCenter", "SDK_EnterUserCenter");
		AFSDK.getInstance().registerFunction("Fun_Pre_Charge", "SDK_PreCharge");
		AFSDK.getInstance().registerFunction("Fun_Charge", "SDK_ChargeCoin");
		AFSDK.getInstance().registerFunction("Fun_OnRoleCreate", "SDK_OnRoleCreate");
		AFSDK.getInstance().registerFunction("Fun_OnEnterGame", "SDK_OnEnterGame");
		AFSDK.getInstance().registerFunction("Fun_OnRoleLevelUp", "SDK_OnRoleLevelUp");
	}

	private static void doInit() {
		GWSDK.getInstance().initialize("YOUR_APP_ID", "YOUR_APP_KEY", new ISDKListener() {
			@Override
			public void initResult(int code, String msg) {
				// initialization succeeded, start login right away
				if (code == GWSDK.INIT_SUCCESS) {
					Log.e("CSJS", "SdkWrap 初始化成功");
					SDK_Login();
				} else {
					Log.e("CSJS", "SdkWrap 初始化失败");
					// On init failure the game is told so instead of a login starting.
					AFSDK.getInstance().sendEmptyMessage(Const.CALLBACK_INIT_FAILED);
				}
			}

			@Override
			public void loginResult(int code, String loginMsg) {
				if (code == GWSDK.LOGIN_SUCCESS) {
					openId = UserInfo.getUID();
					token = UserInfo.getSession();
					// With channel "7" and uid "abc" the stored uid is "7_abc"; with no channel it
					// is just "abc".
					if (null != mChannelId && mChannelId.length() > 0) {
						AFSDK.getInstance().setValue("Game_Sdk_Uid", mChannelId + "_" + openId);
					} else {
						AFSDK.getInstance().setValue("Game_Sdk_Uid", openId);
					}
					AFSDK.getInstance().setValue("Account_Nick_Name", UserInfo.getNickname());
					AFSDK.getInstance().sendEmptyMessage(Const.CALLBACK_LOGIN_SUCCESS);
				} else {
					AFSDK.getInstance().sendEmptyMessage(Const.CALLBACK_LOGIN_FAILED);
				}
			}

			@Override
			public void payResult(int code, String msg) {
				// The SDK's message is shown whatever the outcome; only the code decides between
				// the success and failure callbacks.
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				if (code == GWSDK.PAY_SUCCESS) {
					AFSDK.getInstance().sendEmptyMessage(Const.CALLBACK_PAY_SUCCESS);
				} else {
					AFSDK.getInstance().sendEmptyMessage(Const.CALLBACK_PAY_FAILED);
				}
			}

		}, false, true);
	}
	
	/**
	 * SDK_Init and SDK_CheckSession only log, so calling them has no other effect.
	 */
	public static void SDK_Init()
	{
		log("!!!! SDK_Init");
	}
	
	public static void SDK_Login()
	{
		log("----SDK_Login");
		globalInit();
		GWSDK.getInstance().login();
	}
	
	public static void SDK_CheckSession()
	{
		log("!!!! SDK_CheckSession");
	}
	
	public static void SDK_SwitchAccount()
	{
		log("SDK_SwitchAccount");
		GWSDK.getInstance().switchAccount();
	}
	
	/**
	 * Both buttons dismiss the dialog; only the confirm button ends the game.
	 */
	public static void SDK_QuitDialog()
	{
		log("SDK_QuitDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("退出？");
		builder.setMessage("是否退出游戏？");
		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				((Activity) mContext).finish();  
	            // finish() alone would leave the process running, so System.exit(0) kills it right
	            // after.
	            System.exit(0);
			}
		});
		builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * No user-center call is made; the player is told by toast to use the floating window.
	 */
	public static void SDK_EnterUserCenter() {
		AFSDK.getInstance().ToastMessage("请通过悬浮窗进行操作");
	}
	
	public static void SDK_PreCharge()
	{
		log("!!! SDK---SDK_PreChargeCoin");
		// The extra info is fixed text and is only stored for the game to read back, with no GWSDK
		// call.
		String extraInfo = GetExtraJsonStr();
    	log("!!! SDK---SDK_PreChargeCoin" + extraInfo);
    	AFSDK.getInstance().setValue("Game_Charge_Extra_Info", extraInfo);
	}
	
	public static void SDK_ChargeCoin()
	{
		log("!!! SDK---SDK_ChargeCoin");
		AFSDK sdk = AFSDK.getInstance();
		SDKPayInfo info = new SDKPayInfo();
		info.setCpOrderId(sdk.getValue(GameMiniData.CHARGE_CPID));
		// A missing or non-numeric money value gives 0, and a missing server id gives -1, so the
		// request is still sent.
		info.setAmount(toInt(sdk.getValue(GameMiniData.CHARGE_MONEY), 0));
		info.setProductId(sdk.getValue(GameMiniData.GAME_CHARGE_COINTYPE));
		// The name joins the coin count and the currency name with no separator, for example "60"
		// plus the name.
		info.setProductName(sdk.getValue(GameMiniData.CHARGE_COINNUM) + sdk.getValue(Const.GAME_MONEY_NAME));
		info.setServerId(toInt(sdk.getValue(GameMiniData.SERVER_ID), -1));
		info.setServerName(sdk.getValue(GameMiniData.SERVER_NAME));
		info.setRoleId(sdk.getValue(GameMiniData.ROLE_ID));
		info.setExtInfo(sdk.getValue(GameMiniData.CHARGE_EXTRA_INFO));
		GWSDK.getInstance().requestPay(mActivity, info);
	}
	
	public static void SDK_OnRoleCreate() {
		submitExtendData(2);
	}
	
	public static void SDK_OnEnterGame() {
		submitExtendData(3);
	}
	
	public static void SDK_OnRoleLevelUp() {
		submitExtendData(4);
	}
	
	/**
	 * Codes 2, 3 and 4 pick register, login or level-update; any other code reads the values but
	 * reports nothing.
	 */
	private static void submitExtendData(int type) {
	    log("submitExtendData --- type = " + type);
		AFSDK sdk = AFSDK.getInstance();
		int serverId = toInt(sdk.getValue(GameMiniData.SERVER_ID), -1);
		String roleId = sdk.getValue(GameMiniData.ROLE_ID);
		String roleName = sdk.getValue(GameMiniData.ROLE_NAME);
		if (type == 2) {
			GWSDK.getInstance().onRoleRegister(serverId, roleId, roleName);
		} else if (type == 3) {
			GWSDK.getInstance().onRoleLogin(serverId, roleId, roleName);
		} else if (type == 4) {
			// Level and VIP level go through as raw strings, with no number check.
			GWSDK.getInstance().onUpdateRoleInfo(serverId, roleId, roleName,
					sdk.getValue(GameMiniData.ROLE_LEVEL), sdk.getValue(GameMiniData.ROLE_VIP_LEVEL));
		}
	}

	// An empty or non-number value gives the fallback.
	private static int toInt(String value, int fallback) {
		// parseInt also throws NumberFormatException on null and on values outside the int range,
		// such as "3000000000", so those give the fallback too.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static void log(String msg) {
		// Logs at error level under tag "Unity", with "!!!" in front of each message.
		Log.e("Unity", "!!!" + msg);
	}
	
	private static String GetExtraJsonStr() {
        return "football happy";
    }

}
