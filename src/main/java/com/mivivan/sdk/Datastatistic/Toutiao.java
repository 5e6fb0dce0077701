/*
 * Forwards game events to the TeaAgent analytics library. init reads appName, channel and aid from
 * application meta-data and starts TeaAgent only when all three are valid. onResume and onPause
 * pass the lifecycle on to TeaAgent. updateRoleInfo, registAccount and statistic parse their
 * String argument as JSON and report level, registration and purchase through EventUtils. The
 * remaining callbacks are empty.
 */
package com.mivivan.sdk.Datastatistic;

import android.content.Context;

import com.mivivan.sdk.Util.SdkUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Toutiao implements IDataStatistic {

    Context mContext = null;

    @Override
    public void init(Context ctx) {
        mContext = ctx;

        String channel , appName;
        Object obj = SdkUtil.readMetaDataFromApplication(mContext, "appName");
        appName = obj instanceof String ? (String) obj : null;
        obj = SdkUtil.readMetaDataFromApplication(mContext, "channel");
        channel = obj instanceof String ? (String) obj : null;
        obj = SdkUtil.readMetaDataFromApplication(mContext, "aid");
        // Only an Integer value counts; any other type or a missing entry gives 0, which the check
        // below treats as not configured.
        int aid = obj instanceof Integer ? (Integer)obj : 0;

        // A missing value skips TeaAgent setup entirely, but the other methods do not check this
        // and still call TeaAgent and EventUtils.
        if(null == channel || null == appName || 0 == aid){
            SdkUtil.LogInfo("头条channel appName  aid未在manifest里配置，或者配置不合法");
            return;
        }

        // Setup errors are logged and not rethrown, so init returns normally either way.
        try {
            TeaAgent.setDebug(false);
            TeaAgent.init(TeaConfigBuilder.create(mContext)
                    .setAppName(appName) //APP英文名称
                    .setChannel(channel) //app下载渠道
                    .setAid(aid) //注册的app_id
                    .createTeaConfig());
        } catch (Exception e) {
            SdkUtil.LogErr(e.toString());
        }
    }

    @Override
    public void onCreate(Context ctx) {

    }

    @Override
    public void onStart(Context ctx) {

    }

    @Override
    public void onResume(Context ctx) {
        TeaAgent.onResume(ctx);
    }

    @Override
    public void onPause(Context ctx) {
        TeaAgent.onPause(ctx);
    }

    @Override
    public void onStop(Context ctx) {

    }

    @Override
    public void onDestroy(Context ctx) {

    }

    @Override
    public void enter(Context ctx, String scene) {

    }

    @Override
    public void updateRoleInfo(Context ctx, String infoJsonStr) {
        try {

            // Expects a JSON object whose role_level is a numeric string; for example a role_level
            // of "12" reports level 12. Missing keys or non-numbers are caught and nothing is
            // reported.
            JSONObject _info = new JSONObject(infoJsonStr);

            String level = _info.getString("role_level");
            EventUtils.setUpdateLevel(Integer.valueOf(level));

        }catch (Exception ln){}
    }

    @Override
    public void exit(Context ctx, String gamescene) {

    }

    @Override
    public void registAccount(Context ctx, String Info) {
        try {

            JSONObject _info = new JSONObject(Info);

            // isSuccess must be exactly "1" to report a successful registration; any other value
            // reports failure. A missing field is logged and nothing is sent.
            String isSuccess = _info.getString("isSuccess");
            String method = _info.getString("method");
            EventUtils.setRegister(method,isSuccess.equals("1"));

        }catch (Exception ln){
            SdkUtil.LogErr(ln.toString());
        }

    }

    @Override
    public void registRole(Context ctx, String info) {

    }

    @Override
    public void statistic(Context ctx, String data) {
        String productName;
        String productId;
        String paymentChannel;
        int payAmount;
        int productNum = 0;
        String currencyType;

        boolean payStatus = false;

        // Every string field is required: getString throws JSONException on a missing key, which
        // is printed and ends the method without reporting.
        try {
            JSONObject dataJson = new JSONObject(data);
            productId = dataJson.getString("product_id");
            productName = dataJson.getString("product_name");
            paymentChannel = dataJson.getString("pay_channel");

            currencyType = dataJson.getString("currency");
            payStatus = dataJson.getString("pay_status").equals("1");
            String amountStr = dataJson.getString("product_num");
            if( amountStr != null)
                productNum = Integer.valueOf(amountStr);

            amountStr = dataJson.getString("pay_amount");
            if(amountStr == null)
                return;
            // Amounts must be integer strings; for example a pay_amount of "600" gives 600.
            // Integer.valueOf throws NumberFormatException, which the JSONException catch does not
            // handle.
            payAmount = Integer.valueOf(amountStr);

            SdkUtil.LogInfo("productName:"+productName+" productId:"+productId+" product_num:1 paymentChannel:"+paymentChannel+" currency:"+currencyType+" payStatus："+payStatus+" currencyAmount:"+payAmount);
            EventUtils.setPurchase(null,productName,productId,1,paymentChannel,currencyType,payStatus,payAmount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataType getType() {
        return DataType.Toutiao;
    }
}
