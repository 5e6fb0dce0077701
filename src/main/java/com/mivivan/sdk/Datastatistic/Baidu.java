/*
 * Implements every IDataStatistic callback as an empty method, so choosing this backend records
 * nothing. Its only behavior is getType, which returns DataType.Buidu and so ties the class back
 * to the enum entry that names it.
 */
package com.mivivan.sdk.Datastatistic;

import android.content.Context;

public class Baidu implements IDataStatistic {

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void enter(Context context, String info) {
    }

    @Override
    public void updateRoleInfo(Context context, String infoJsonStr) {

    }

    @Override
    public void exit(Context context, String info) {

    }

    @Override
    public void registAccount(Context context, String Info) {
    }

    @Override
    public void registRole(Context context, String Info) {

    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void statistic(Context context, String productCode) {

    }

    @Override
    public DataType getType() {
        // Must name the DataType entry whose class is Baidu, so a lookup by type and a lookup by
        // class agree.
        return DataType.Buidu;
    }
}
