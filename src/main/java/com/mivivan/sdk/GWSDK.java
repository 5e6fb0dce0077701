/*
 * Acts as the single entry point a game calls for SDK initialisation, login, payment, role
 * reporting and forwarding activity lifecycle events. The host must call onCreate first, because
 * it stores the Context that nearly every other method uses. Next comes initialize, which on
 * Android 6.0+ checks READ_PHONE_STATE before doInit sends the signed init request; only a
 * successful init reply sets initState, which login and requestPay require. Server calls build a
 * TreeMap of parameters, add a Unix-seconds time, sign it with the app key, post it off the main
 * thread, and report outcomes through the ISDKListener. Role, payment and lifecycle events are
 * also fanned out to every registered IDataStatistic channel.
 */
package com.mivivan.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivan.sdk.Datastatistic.DataType;
import com.mivivan.sdk.Datastatistic.IDataStatistic;
import com.mivivan.sdk.Listener.ISDKListener;
import com.mivivan.sdk.Util.DownloadApkReceiver;
import com.mivivan.sdk.Util.DownloadSdkTask;
import com.mivivan.sdk.Util.ProgressDialog;
import com.mivivan.sdk.Util.SdkUtil;
import com.mivivan.sdk.Util.UnZipAssets;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GWSDK {

	/**
	 * Result codes passed as the first argument of the ISDKListener callbacks, for example
	 * initResult(INIT_SUCCESS, ...) after a good init reply or payResult(PAY_FAIL, ...) when order
	 * creation fails.
	 */
	public static final int LOGIN_FAIL = 10002;
	public static final int LOGIN_SUCCESS = 10003;
	public static final int INIT_FAIL = 10004;
	public static final int INIT_SUCCESS = 10005;
	public static final int PAY_FAIL = 10006;
	public static final int PAY_SUCCESS = 10007;
	public static final int CPID_FAIL = 10008;
	public static final int CPID_SUCCESS = 10009;
	public static final int REGISTER_ACCOUNT = 10010;
	public static final int PAY_BACK_BTN = 10011;
	public static final int CLOSE_PAY_BACK_BTN = 10012;

	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static GWSDK instance;
	/**
	 * Static and set true only when the init reply has status 1; login and requestPay return early
	 * while it is false.
	 */
	public static boolean initState = false;
	public View promptBoxView = null;
	/**
	 * Set only by onCreate; initialize, the network callbacks, the prompt box and every lifecycle
	 * fan-out read it, so onCreate must run before any of them.
	 */
	public Context mContext = null;
	// 触发sdk 通信事件
	protected ISDKListener mSdkListener = null;
	// 服务器创建的订单号
	private String xcpid = null;
	private ArrayList<String> gProducts = null;
	/**
	 * Keyed by DataType, so registering the same type again replaces the earlier channel; HashMap
	 * iteration order is unspecified, so channels are notified in no fixed order.
	 */
	public Map<DataType, IDataStatistic> channels = new HashMap<DataType, IDataStatistic>();

	public static GWSDK getInstance() {
		if (instance == null) {
			instance = new GWSDK();
		}
		return instance;
	}
	
	public GWSDK(){
		initDataStatistic();
	}

	/**
	 * For each DataType the class from getClz is built through its no-argument constructor; if
	 * that throws, the stack trace is printed and that type just has no channel, while the
	 * remaining types still load.
	 */
	private void initDataStatistic() {
		for (DataType channel : DataType.values()) {
			try {
				IDataStatistic statistic = channel.getClz().newInstance();
				register(channel, statistic);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Public, so a caller can add or replace a channel after construction; the replacement
	 * receives only events fired after this call.
	 */
	public void register(DataType type, IDataStatistic statistic) {
		channels.put(type, statistic);
	}
	
	/**
	 * Calls init(context) on every registered channel; initialize runs this before the permission
	 * check, so channels are initialised even if SDK init later fails.
	 */
	private void dataStatisticInit(Context context, String json) {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.init(context);
		}
	}

	/**
	 * Unlike the other fan-out helpers this one is public, and it hands the same JSON string
	 * unchanged to registAccount on each channel.
	 */
	public void dataStatisticRegistAccount(Context context, String json) {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.registAccount(context, json);
		}
	}
	
	private void dataStatisticRegistRole(Context context, String json) {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.registRole(context, json);
		}
	}
	
	private void dataStatisticEnterGame(Context context, String json) {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.enter(context, json);
		}
	}
	
	private void dataStatisticExitGame(Context context, String json) {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.exit(context, json);
		}
	}

	/**
	 * Reached from h5PayResult only after the server reports pay_status 1, with the server's data
	 * object serialised as the JSON string.
	 */
	private void dataStatisticPayment(Context context, String json) {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.statistic(context, json);
		}
	}
	
	private void dataStatisticUpdateRoleInfo(Context context, String json) {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.updateRoleInfo(context, json);
		}
	}

	/**
	 * The lifecycle fan-outs pass mContext rather than a parameter, so they depend on onCreate
	 * having stored the context first.
	 */
	private void dataStatisticOnCreate() {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.onCreate(mContext);
		}
	}

	/**
	 * 回调OnStart的方法
	 */
	private void dataStatisticOnStart() {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.onStart(mContext);
		}
	}

	/**
	 * 回调onResume的方法
	 */
	private void dataStatisticOnResume(){
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.onResume(mContext);
		}
	}

	/**
	 * 回调onpause的方法
	 */
	private void dataStatisticOnPause() {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.onPause(mContext);
		}
	}

	/**
	 * 回调onStop
	 */
	private void dataStatisticOnStop() {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.onStop(mContext);
		}
	}

	/**
	 * 回调onDestroy
	 */
	private void dataStatisticOnDestroy() {
		Iterator<IDataStatistic> it = channels.values().iterator();
		while (it.hasNext()) {
			IDataStatistic stat = it.next();
			stat.onDestroy(mContext);
		}
	}

	/**
	 * 初始化接口
	 * 
	 * @param appId
	 *            通信AppId
	 * @param appKey
	 *            通信AppKey
	 * @param listener
	 *            监听sdk通信事件
	 * @param enableDebug
	 *            是否开启调试
	 * @param updateVer
	 *            是否开启监听APK版本更新
	 */
	public void initialize(String appId, String appKey, final ISDKListener listener,	boolean enableDebug, boolean updateVer) {
		// 判断初始化传入的参数是否为空，为空不做初始化；
		if (listener == null) {
			// Only a null listener stops initialisation here; appId and appKey are not checked and
			// go straight into setAppInfo.
			SdkUtil.LogInfo("initFailure: 初始化参数不能为空！");
			if(listener!=null){
				listener.initResult(INIT_FAIL,"初始化参数不能为空！");
			}
			return;
		}

		// Stored before any request is queued so the asynchronous init callback and the permission
		// callback can report through it.
		mSdkListener = listener;
		SDKGlobal.DEBUG = enableDebug;
		SDKGlobal.APKUPDATE = updateVer;
		// mContext is whatever onCreate stored; calling initialize before onCreate passes null
		// here and to setAppInfo.
		SdkUtil.setContext(mContext);
		// 保存AppID、AppKey信息
		setAppInfo(mContext, appId, appKey);
		SdkUtil.LogInfo("Appinfo:", "app_id=" + SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		dataStatisticInit(mContext,"");
		// From API 23 this permission must be granted at run time, so init continues in
		// initPermission or later in onRequestPermissionsResult; older versions go straight to
		// doInit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	//判断安卓系统大于等于23， 也就是安卓的6.0及以上系统
			initPermission();
		}else{
			doInit();
		}
	}
	
	/**
	 * sdkInit only queues an AsyncTask, so uploadImeiDevice starts its post immediately, without
	 * waiting for the init reply or its outcome.
	 */
	private void doInit() {
		SdkUtil.LogInfo("Appinfo:", "app_id=" + SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		sdkInit();
		uploadImeiDevice();
	}
    
	/**
	 * 登陆接口
	 */
	public void login() {
		// Returns after logging only; the listener gets no loginResult in this case.
		if(!initState){
			SdkUtil.LogInfo("还未初始化就登陆，请先初始化！");
			return;
		}
		//检测版本更新
		AppUpdate.setContext(mContext);
		// When update checking is on and AppUpdate reports a newer version than the one from the
		// init reply, a receiver for DownloadManager completion is registered, the download
		// starts, and login returns without signing in or calling loginResult.
		if(SDKGlobal.APKUPDATE){
			String updateVer = SDKGlobal.initInfo.get(SDKGlobal.UPDATE_VERSION);
			if(AppUpdate.checkUpdate(mContext, updateVer)){
				//启动下载apk的广播
				DownloadApkReceiver apkReceiver = new DownloadApkReceiver();
				mContext.registerReceiver(apkReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				//开启下载
				AppUpdate.updateApk(SDKGlobal.initInfo.get(SDKGlobal.UPDATE_URL));
				return;
			}
		}
		// A non-empty session saved under "sdkSession" selects quick login; null or empty goes to
		// the web login page.
		final String session = SdkUtil.getSharedPreferencesData("sdkSession");
		if (session != null && session.length()>0) {	//快速登陆
			SdkUtil.LogInfo("[quick login]");
			// 参数由 app_id，session，time，promote 组成
			final TreeMap data = new TreeMap();
			data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
			data.put(SDKGlobal.SESSION, session);
			data.put("time",String.valueOf(System.currentTimeMillis() / 1000));
			if (SDKGlobal.promote != null) {
				data.put("promote", SDKGlobal.promote);
			}
			String sign = SdkUtil.generateMd5(data,	SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
			data.put("sign", sign);
			// onPreExecute and onPostExecute run on the main thread and doInBackground on a pool
			// thread; executeOnExecutor lets this run alongside other SDK tasks instead of
			// queueing behind them on the serial default executor.
			new AsyncTask<Object, Object, String>() {
				@Override
				protected void onPreExecute() {
					ProgressDialog.loadDialog(mContext,"正在登陆中 请稍等");
					SdkUtil.LogInfo("login--onPreExecute");
				}
				@Override
				protected String doInBackground(Object... params) {
					return SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/user/info", data,	3);
				}
				@Override
				protected void onPostExecute(String result) {
					SdkUtil.LogInfo("result quick login:", result);
					ProgressDialog.removeDialog();
					// Any outcome other than status 1, whether an empty reply, unparseable JSON or
					// another status, falls back to the web login page so the user can still sign
					// in.
					if (result != null && result.trim().length() > 0) {
						try {
							JSONObject json = new JSONObject(result);
							int result_code = json.getInt("status");
							if (result_code == 1) {
								JSONObject data = json.getJSONObject("data");
								// Cleared first so no fields from a previous user remain; the
								// saved session is written after the copy, so it replaces any
								// same-key value taken from the reply.
								SDKGlobal.userInfo.clear();
								@SuppressWarnings("unchecked")
								Iterator<String> it = data.keys();
								while (it.hasNext()) {
									String key = it.next();
									SDKGlobal.userInfo.put(key,	data.getString(key));
								}
								SDKGlobal.userInfo.put(SDKGlobal.SESSION, session);
								sdkLoginSuccess();
								// pushPromptBox casts mContext to Activity, so quick login expects
								// onCreate to have received an Activity.
								pushPromptBox("欢迎回来 "+ UserInfo.getNickname());
								SdkUtil.printToast("登陆成功");
							} else {
								webViewLogin();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							webViewLogin();
						}
					} else {
						webViewLogin();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			SdkUtil.LogInfo("quick login session is null or length=0");
			webViewLogin();
		}
	}

	/**
	 * Clears local login state and opens the web login page, without contacting the server or the
	 * listener first.
	 */
	public void switchAccount() {
		SDKGlobal.userInfo.clear();
		SDKGlobal.loginStatus = false;
		webViewLogin();
	}

	/**
	 * SDK 支付接口
	 * 
	 * @param context
	 * @param payInfo
	 */
	public void requestPay(Context context, SDKPayInfo payInfo) {
		// Locks on this; createCpidByH5 takes the same monitor again, which Java allows for the
		// holding thread. The lock covers building and queueing the request, not waiting for its
		// reply.
		synchronized (this) {
			if (this.mContext != null&& initState == true) {
				// checkPayInfo shows its own toasts, so an invalid request returns here with no
				// payResult callback.
				if (!checkPayInfo(payInfo)) {// 判断支付参数问题，不包含角色等参数
					return;
				}
				SdkUtil.LogInfo("PayWay：third pay");
				createCpidByH5(payInfo, SDKGlobal.appInfo.get(SDKGlobal.APP_ID),SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));// 获取第三方cpid
			} else {
				// No payResult is sent here either; the caller learns of the problem only through
				// the toast.
				SdkUtil.printToast("SDK 未初始化，请先初始化！");
			}
		}
	}
	
	/**
	 * Clears only in-memory login state and sends nothing to the server.
	 */
	public void logout(){
		SDKGlobal.userInfo.clear();
		SDKGlobal.loginStatus = false;
	}
	
	
	/**
	 * Makes two reports: a signed post to the server on a new thread whose reply is ignored, then
	 * a JSON copy of the role fields sent to every channel's updateRoleInfo.
	 */
	public void onUpdateRoleInfo(int serverId,String roleId,String roleName,String roleLevel,String roleVipLevel){
		final TreeMap data = new TreeMap();
		data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
		data.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
		data.put(SDKGlobal.ROLE_ID, roleId);
		data.put(SDKGlobal.ROLE_NAME, roleName);
		data.put(SDKGlobal.ROLE_LEVEL, roleLevel);
		data.put(SDKGlobal.ROLE_VIP,roleVipLevel);
		data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		String sign = SdkUtil.generateMd5(data,SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
		data.put("sign", sign);
		new Thread(new Runnable() {
			public void run() {
				SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/receive/role/info", data,3);
			}
		}).start();
		// The channel JSON carries only the role fields; app id, session, time and sign go only to
		// the server. serverId becomes a string in both, for example 7 becomes "7".
		try {
			//统计型数据
			JSONObject uploadData = new JSONObject();
			uploadData.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
			uploadData.put(SDKGlobal.ROLE_ID, roleId);
			uploadData.put(SDKGlobal.ROLE_NAME, roleName);
			uploadData.put(SDKGlobal.ROLE_LEVEL, roleLevel);
			uploadData.put(SDKGlobal.ROLE_VIP,roleVipLevel);
			dataStatisticUpdateRoleInfo(mContext, uploadData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same two-step pattern as onUpdateRoleInfo without level fields; the channels receive this as
	 * their enter event.
	 */
	public void onRoleLogin(int serverId,String roleId,String roleName){
		final TreeMap data = new TreeMap();
		data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
		data.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
		data.put(SDKGlobal.ROLE_ID, roleId);
		data.put(SDKGlobal.ROLE_NAME, roleName);
		data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		String sign = SdkUtil.generateMd5(data,SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
		data.put("sign", sign);
		new Thread(new Runnable() {
			public void run() {
				SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/receive/role/login", data,3);
			}
		}).start();
		
		try {
			JSONObject uploadData = new JSONObject();
			uploadData.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
			uploadData.put(SDKGlobal.ROLE_ID, roleId);
			uploadData.put(SDKGlobal.ROLE_NAME, roleName);
			dataStatisticEnterGame(mContext, uploadData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern again; the channels receive this through registRole.
	 */
	public void onRoleRegister(int serverId,String roleId,String roleName){
		final TreeMap data = new TreeMap();
		data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
		data.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
		data.put(SDKGlobal.ROLE_ID, roleId);
		data.put(SDKGlobal.ROLE_NAME, roleName);
		data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		String sign = SdkUtil.generateMd5(data,SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
		data.put("sign", sign);
		new Thread(new Runnable() {
			public void run() {
				SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/receive/role/register", data,3);
			}
		}).start();
		
		try {
			JSONObject uploadData = new JSONObject();
			uploadData.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
			uploadData.put(SDKGlobal.ROLE_ID, roleId);
			uploadData.put(SDKGlobal.ROLE_NAME, roleName);
			dataStatisticRegistRole(mContext, uploadData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports only to the channels' exit handlers; no server request is made for leaving the game.
	 */
	public void onExitGame(int serverId,String roleId,String roleName,String roleLevel,String roleVipLevel){
		try {
			JSONObject uploadData = new JSONObject();
			uploadData.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
			uploadData.put(SDKGlobal.ROLE_ID, roleId);
			uploadData.put(SDKGlobal.ROLE_NAME, roleName);
			uploadData.put(SDKGlobal.ROLE_LEVEL, roleLevel);
			uploadData.put(SDKGlobal.ROLE_VIP,roleVipLevel);
			dataStatisticExitGame(mContext, uploadData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存应用和平台信息
	 * 
	 * @param context
	 *            上下文
	 * @param appId
	 *            AppID
	 * @param appKey
	 *            AppKey
	 */
	private static void setAppInfo(Context context, String appId, String appKey) {
		// Also fixes the platform to "Android", which uploadImeiDevice later sends as its os
		// field.
		SDKGlobal.appInfo.put(SDKGlobal.APP_ID, appId);
		SDKGlobal.appInfo.put(SDKGlobal.APP_KEY, appKey);
		SDKGlobal.appInfo.put(SDKGlobal.PLATFORM_OS, "Android");
		// promote comes from the application's meta-data; only a non-empty value is stored,
		// otherwise SDKGlobal.promote keeps whatever it already held, and requests leave the key
		// out while it is null.
		String promote = (String) SdkUtil.readMetaDataFromApplication(context,"promote");
		SdkUtil.LogInfo("promote", "promote:" + promote);
		if (promote != null && promote.length() > 0) {
			SDKGlobal.promote = promote;
			SDKGlobal.initInfo.put("promote", promote);
		}
	}

	/**
	 * 初始化：将app_id和client发给服务器
	 */
	private void sdkInit() {
		// Signs app_id, client, time and the optional promote; the reply fills SDKGlobal.initInfo,
		// which login and the update checks read later.
		TreeMap data = new TreeMap();
		data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		data.put("client", "Android");
		data.put("time",String.valueOf(System.currentTimeMillis() / 1000));
		if (SDKGlobal.promote != null) {
			data.put("promote", SDKGlobal.promote);
		}
		String sign = SdkUtil.generateMd5(data,	SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
		data.put("sign", sign);
		new AsyncTask<Object, Object, String>() {
			int count = 3;

			@Override
			protected String doInBackground(Object... params) {
				//判断是否包含有H5SDK离线包
				String sdkPathUrl=mContext.getFilesDir() + "/h5sdk/index.html";
				File sdkZip=new File(sdkPathUrl);
				if(!sdkZip.exists()){
					SdkUtil.LogInfo("/h5sdk/index.html  not exist ");
					try{
						UnZipAssets unZipAssets = new UnZipAssets("h5sdk.zip", mContext.getFilesDir().toString(), mContext);
						unZipAssets.unzip();
						SdkUtil.LogInfo("本地解压sdk.zip完成 ");
					}catch (IOException e){
						e.printStackTrace();
					}
					
				}
				
				return SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/game/init", data, count);
			}

			@Override
			protected void onPostExecute(String result) {
				SdkUtil.LogInfo("result--SDK_init:", result);
				// A cheap substring check before parsing: a null reply or one lacking either word
				// reports -1003 without touching the JSON parser.
				if (result == null || !result.contains("status")|| !result.contains("data")) {
					mSdkListener.initResult(INIT_FAIL, "初始化失败(errorCode:-1003)");
					SdkUtil.LogInfo("初始化失败(errorCode:1003)",result);
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					int result_code = json.getInt("status");
					if (result_code == 1) {
						
						JSONObject data = json.getJSONObject("data");
						@SuppressWarnings("unchecked")
						Iterator<String> it = data.keys();
						while (it.hasNext()) {
							String key = it.next();
							// Every key of data is copied into initInfo as a string, replacing
							// same-key values; app id and key are then reset to the local values
							// so the reply cannot change them.
							SDKGlobal.initInfo.put(key,data.getString(key));
						}
						SDKGlobal.initInfo.put(SDKGlobal.APP_ID,	SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
						SDKGlobal.initInfo.put(SDKGlobal.APP_KEY,SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
						
						//检测更新
						String version = SDKGlobal.initInfo.get(SDKGlobal.H5SDK_VERSION);
						SdkUtil.LogInfo(version);
						
						// When SdkUtil.checkUpdate reports an update for the server's H5 version,
						// the bundle download runs in its own task; initState is set and success
						// is reported without waiting for that download.
						if(SdkUtil.checkUpdate(mContext, version)){
							String url=SDKGlobal.initInfo.get(SDKGlobal.H5SDK_URL);
							DownloadSdkTask task = new DownloadSdkTask(url, mContext.getFilesDir(),mContext,version);
							SdkUtil.LogInfo("Download Sdk updata_url:"+url+"  Local File Dir:"+mContext.getFilesDir().getAbsolutePath());
							task.execute();
						}
						initState=true;
						mSdkListener.initResult(INIT_SUCCESS, "初始化成功");
					} else {
						// A well-formed reply with a status other than 1 reports 1001 and shows
						// the raw reply as a toast.
						mSdkListener.initResult(INIT_FAIL, "初始化失败(errorCode:1001)");
						SdkUtil.printToast(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SdkUtil.LogInfo("Exception:init request result not is json string");
					// Malformed JSON reports -1002 with the raw reply appended to the message.
					mSdkListener.initResult(INIT_FAIL, "初始化失败(errorCode:-1002)"+result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/*
	 * 上传手机标识
	 */
	private void uploadImeiDevice() {
		SdkUtil.LogInfo("[SDK_Init_Device]");
		final TreeMap data = new TreeMap();
		data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		data.put("os", SDKGlobal.appInfo.get(SDKGlobal.PLATFORM_OS));
		// device and imei both take SdkUtil.getDeviceID; the server's reply is ignored.
		data.put("device",SdkUtil.getDeviceID());
		data.put("uuid", SdkUtil.getUuid(mContext));
		data.put("imei", SdkUtil.getDeviceID());
		data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		if (SDKGlobal.promote != null) {
			data.put("promote", SDKGlobal.promote);
		}
		String sign = SdkUtil.generateMd5(data,SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
		data.put("sign", sign);
		new Thread(new Runnable() {
			int count = 3;
			public void run() {
				SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/game/device", data,count);
			}
		}).start();
	}

	/**
	 * 登陆后，上传用户手机标识
	 */
	private void upLoadUserDevice() {
		// Like uploadImeiDevice but adds the session, leaves out imei and sets os directly; run
		// once per successful login from sdkLoginSuccess.
		final TreeMap data = new TreeMap();
		data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
		data.put("os", "Android");
		data.put("device",SdkUtil.getDeviceID());
		data.put("uuid", SdkUtil.getUuid(mContext));
		data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		if (SDKGlobal.promote != null) {
			data.put("promote", SDKGlobal.promote);
		}
		String sign = SdkUtil.generateMd5(data,SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
		data.put("sign", sign);
		new Thread(new Runnable() {
			int count = 3;
			public void run() {
				SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/user/device", data,count);
			}
		}).start();
	}
	/**
	 * 通信登陆回调成功,用于其他接口
	 */
	public void sdkLoginSuccess() {
		// Sets the flag before notifying, so a listener that reacts to LOGIN_SUCCESS already sees
		// the user as logged in; the device upload follows.
		SDKGlobal.loginStatus = true;
		mSdkListener.loginResult(LOGIN_SUCCESS, "登陆成功");
		upLoadUserDevice();
	}

	/**
	 * Returns the order id saved by the last successful order creation, or null before any.
	 */
	public String getXcpid() {
		if (xcpid == null) {
			return null;
		}
		return xcpid;
	}

	private Boolean checkPayInfo(SDKPayInfo payinfo) {
		// All three checks run even after one fails, so an order with an empty CpOrderId and
		// amount 0 shows two toasts and returns false.
		Boolean isSuccess = true;

		// cpOrderId
		String cp_order_id = payinfo.getCpOrderId();
		if (cp_order_id == null || cp_order_id.trim().isEmpty()) {
			SdkUtil.printToast("CpOrderId 不能为空");
			isSuccess = false;
		}

		// productId
		String product_id = payinfo.getProductId();
		if (product_id == null || product_id.trim().isEmpty()) {
			SdkUtil.printToast("ProductId 不能为空");
			isSuccess = false;
		}

		// amount
		if (payinfo.getAmount() <= 0) {
			SdkUtil.printToast("Amount 不能为负或0");
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Asks the server for the status of the order id held in SDKGlobal, which createCpidByH5 set,
	 * signed together with the current session.
	 */
	public void h5PayResult() {
		SdkUtil.LogInfo("[h5PayResult]");
		final TreeMap data = new TreeMap();
		data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
		data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
		data.put("order_id", SDKGlobal.getXcpid());
		data.put("time", String.valueOf( System.currentTimeMillis() / 1000));
		String sign = SdkUtil.generateMd5(data,SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
		data.put("sign", sign);
		new AsyncTask<Object, Object, String>() {
			int count = 3;

			@Override
			protected String doInBackground(Object... params) {
				return SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/pay/order/paystatus", data, count);
			}
			@Override
			protected void onPostExecute(String result) {
				SdkUtil.LogInfo(result);
				if (result == null || !result.contains("status") || !result.contains("data")) {
					mSdkListener.payResult(PAY_FAIL,"支付失败");
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// Success needs status 1 and data.pay_status equal to 1; for example status 1
					// with pay_status "0" falls through to PAY_FAIL. Channels are told of the
					// payment before the listener.
					int status = (int) json.get("status");
					if (status == 1) {
						JSONObject data = json.getJSONObject("data");
						if (data != null) {
							//支付状态 1代表支付成功
							int pay_status = Integer.valueOf(data.getString("pay_status"));
							if (pay_status == 1) {
								dataStatisticPayment(mContext,data.toString());
								mSdkListener.payResult(PAY_SUCCESS, "支付成功");
								return;
							}
						}
					}
					mSdkListener.payResult(PAY_FAIL, "支付失败");
				} catch (JSONException e) {
					e.printStackTrace();
					mSdkListener.payResult(PAY_FAIL, "支付失败");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Opens SDKActivity with url "login"; createCpidByH5 opens the same activity with "pay".
	 */
	private void webViewLogin() {
		Intent intent = new Intent(mContext, SDKActivity.class);
		intent.putExtra("url", "login");
		mContext.startActivity(intent);
	}

	private void createCpidByH5(SDKPayInfo sdkPayinfo, String appId,String appKey) {
		synchronized (this) {
			SdkUtil.LogInfo("[createCpidByH5]");
			final TreeMap data = new TreeMap();
			data.put("app_id", appId);
			data.put("product_id", sdkPayinfo.getProductId());
			// Optional fields are put only when non-empty, so an absent field is also absent from
			// the signature input; a server id of -1 means none.
			if (sdkPayinfo.getProductName() != null
					&& sdkPayinfo.getProductName().length() > 0) {
				data.put("product_name", sdkPayinfo.getProductName());
			}
			if (sdkPayinfo.getProductInfo() != null
					&& sdkPayinfo.getProductInfo().length() > 0) {
				data.put("product_detail", sdkPayinfo.getProductInfo());
			}
			data.put("client", "Android");
			if (sdkPayinfo.getCpOrderId() != null
					&& sdkPayinfo.getCpOrderId().trim().length() > 0) {
				data.put("cp_order_id", sdkPayinfo.getCpOrderId());
			}
			data.put("amount", String.valueOf(sdkPayinfo.getAmount()));
			if (sdkPayinfo.getServerId() != -1) {
				data.put("server_id",String.valueOf(sdkPayinfo.getServerId()));
			}
			if (sdkPayinfo.getServerName() != null&& sdkPayinfo.getServerName().length() > 0) {
				data.put("server_name", sdkPayinfo.getServerName());
			}
			if (sdkPayinfo.getRoleId() != null && sdkPayinfo.getRoleId().length() > 0) {
				data.put("role_id", sdkPayinfo.getRoleId());
			}
			if (sdkPayinfo.getExtInfo() != null&& sdkPayinfo.getExtInfo().length() > 0) {
				data.put("ext", sdkPayinfo.getExtInfo());
			}
			if (sdkPayinfo.getNotifyUrl() != null	&& sdkPayinfo.getNotifyUrl().length() > 0) {
				data.put("notify_url", sdkPayinfo.getNotifyUrl());
			}
			if (SDKGlobal.promote != null) {
				data.put("promote", SDKGlobal.promote);
			}
			data.put("session", SDKGlobal.userInfo.get(SDKGlobal.SESSION));
			data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			String sign = SdkUtil.generateMd5(data, appKey);
			data.put("sign", sign);
			new AsyncTask<Object, Object, String>() {
				int count = 3;

				@Override
				protected String doInBackground(Object... params) {
					return SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/pay/order/create", data, count);
				}

				@Override
				protected void onPostExecute(String result) {
					SdkUtil.LogInfo("createCpidByH5:", result);
					if (result == null || !result.contains("status") || !result.contains("data")) {
						mSdkListener.payResult(PAY_FAIL, "支付失败，订单创建失败");
						SdkUtil.printToast("第三方支付订单创建失败,"+ result);
						return;
					}
					try {
						JSONObject json = new JSONObject(result);
						int status = json.getInt("status");
						if (status == 1) {
							JSONObject data = json.getJSONObject("data");
							// The order id is kept both here and in SDKGlobal, where h5PayResult
							// reads it; no payResult is sent on this path, since the outcome comes
							// later through h5PayResult.
							xcpid = data.getString("order_id");
							SDKGlobal.setXcpid(xcpid);
							Intent intent = new Intent(mContext,SDKActivity.class);
							intent.putExtra("url", "pay");
							mContext.startActivity(intent);
						}else{
							mSdkListener.payResult(PAY_FAIL, "支付失败，订单创建失败");
							SdkUtil.printToast("第三方支付订单创建失败" + result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mSdkListener.payResult(PAY_FAIL, "支付失败，订单创建失败");
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void pushPromptBox(String msg) {
		// Layout and view id are looked up by name in the host package at run time, so the app
		// must ship toast_gw with a toastMessage view.
		int layoutID = mContext.getResources().getIdentifier("toast_gw","layout", mContext.getPackageName());
		promptBoxView = LayoutInflater.from(mContext).inflate(layoutID,	null);
		int textId = mContext.getResources().getIdentifier("toastMessage","id", mContext.getPackageName());
		TextView prompt_msg = promptBoxView.findViewById(textId);
		prompt_msg.setText(msg);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		((Activity) mContext).addContentView(promptBoxView, layoutParams);
		// A background thread waits 2000 ms and then posts to the main thread, since views may
		// only be changed there; the view is set GONE but stays in the content hierarchy.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						promptBoxView.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	/*
	 * 从系统设置页面返回后的回调，请求码1时重新检查权限或继续初始化
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SdkUtil.LogInfo("GWSDK  onActivityResult resultCode:"+resultCode);
		// Only request code 1 is handled, and only on API 23+: with overlay permission granted it
		// goes through initPermission, otherwise straight to doInit; below API 23 nothing happens.
		if (requestCode == 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(mContext)) {
					initPermission();
				} else {
					doInit();
				}
			}
		}
	}
	
	/**
	 * 必须在需要获得权限的方法中的onCreate方法中调用
	 * @param activity 调用方法的上下文
	 */
	public void onCreate(Context activity) {
		// Stores the context used by the whole SDK before telling the channels.
		mContext = activity;
		dataStatisticOnCreate();
	}

	public void onStart() {
		SdkUtil.LogInfo("GWSDK--onStart");
		dataStatisticOnStart();
	}

	
	public void onResume() {
		SdkUtil.LogInfo("GWSDK--onResume");
		dataStatisticOnResume();
	}

	public void onPause() {
		SdkUtil.LogInfo("GWSDK--onPause");
		 dataStatisticOnPause();
	}

	 public void onStop() {
		 SdkUtil.LogInfo("GWSDK--onStop");
		 dataStatisticOnStop();
	 }
	
	 public void onDestroy() {
		  dataStatisticOnDestroy();
	 }

	/**
	 * 权限回调
	 * @param requestCode 请求码
	 * @param permissions 权限列表
	 * @param grantResults 受理结果列表
	 */
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		 //判断是否是请求读取设备信息
		 if(requestCode == SDKGlobal.READ_PHONE_STATE_PERMISSION_CODE){
			 //判断权限结果 如果成功则是PackageManager.PERMISSION_GRANTED
			 if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				 // Only the first result is read, matching the single permission initPermission
				 // asks for; an empty array, as when the request is interrupted, counts as a
				 // denial.
				 doInit();
			 }else{
				 Toast.makeText(mContext,"需要授权游戏\"读取设备信息的权限\"",Toast.LENGTH_SHORT).show();
				 // On denial initState stays false and the game receives INIT_FAIL with the same
				 // text as the toast.
				 mSdkListener.initResult(INIT_FAIL, "需要授权游戏\"读取设备信息的权限\"");
			 }
		 }
	 }
	 
	//global permission
	@RequiresApi(api = Build.VERSION_CODES.M)
	private void initPermission() {
		// Called only on API 23+; an already-granted permission continues at once, otherwise the
		// result returns through onRequestPermissionsResult.
		String per=Manifest.permission.READ_PHONE_STATE;
		if(!hasPermission(per)){
			requestPermission((Activity)mContext,SDKGlobal.READ_PHONE_STATE_PERMISSION_CODE,per);
		}else{
			SdkUtil.LogInfo("全部权限 都已经授权，准备SDK初始化");
			doInit();
		}
	}
	 /**
	  * 检查该系统权限时候授权
	  * @param permission 需要申请的权限
	  * @return 是否已经完成权限申请
	  */
	 public boolean hasPermission(String permission) {
		  // Checks against mContext, so onCreate must have run before this is called.
		  return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
	 }
	 
	/**
	 * 申请权限
	 * @param activity 活动对象
	 * @param requestCode 请求码
	 * @param permission 需要申请的权限
	 */
	 public void requestPermission(Activity activity, int requestCode, String... permission) {
		 for(int i = 0;i<permission.length;i++){
			SdkUtil.LogInfo("per3:",permission[i]);
		 }
 		 // The result goes to the host activity's onRequestPermissionsResult, which must forward
 		 // it to this object for doInit to run.
 		 ActivityCompat.requestPermissions(activity, permission, requestCode);
     }
	 
}
