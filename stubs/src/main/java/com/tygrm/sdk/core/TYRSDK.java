/*
 * Stand-in for the TYR channel SDK's entry point (sign-in and billing), which cannot be had here.
 * TYRInit keeps the listener it is given, so a host example or a test can play the SDK's events
 * through getListener(), and reports init success at once. Every lifecycle call logs one line
 * under the tag "TYRSDK", so a run shows what the plug-in forwarded.
 */
package com.tygrm.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tygrm.sdk.cb.TYRSDKListener;

public final class TYRSDK {

    private static final String TAG = "TYRSDK";
    private static final TYRSDK INSTANCE = new TYRSDK();

    private TYRSDKListener listener;

    public static TYRSDK getInstance() {
        return INSTANCE;
    }

    /** The listener of the latest TYRInit; the SDK's events go to it. */
    public TYRSDKListener getListener() {
        return listener;
    }

    public void TYRInit(Activity activity, TYRSDKListener listener) {
        this.listener = listener;
        Log.i(TAG, "TYRInit " + activity.getClass().getSimpleName());
        listener.onInitChange(1, "init ok");
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent, Activity activity) {
        Log.i(TAG, "onNewIntent " + intent.getAction());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
