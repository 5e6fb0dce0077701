/*
 * Contract each statistics backend implements: init with a Context, activity lifecycle hooks, and
 * game events whose String argument Toutiao parses as JSON. getType names the DataType entry of
 * the implementation.
 */
package com.mivivan.sdk.Datastatistic;

import android.content.Context;

public interface IDataStatistic {

    void init(Context ctx);

    void onCreate(Context ctx);

    void onStart(Context ctx);

    void onResume(Context ctx);

    void onPause(Context ctx);

    void onStop(Context ctx);

    void onDestroy(Context ctx);

    void enter(Context ctx, String scene);

    void updateRoleInfo(Context ctx, String infoJsonStr);

    void exit(Context ctx, String gamescene);

    void registAccount(Context ctx, String registType);

    void registRole(Context ctx, String roletype);

    void statistic(Context ctx, String pamentType);

    DataType getType();
}
