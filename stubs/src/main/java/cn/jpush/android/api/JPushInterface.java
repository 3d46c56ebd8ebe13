/*
 * Stand-in for the JPush push service client. The real one reports the app's foreground time to
 * the push server; here each call prints one line.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
        System.out.println("[jpush] onResume " + context.getPackageName());
    }

    public static void onPause(Context context) {
        System.out.println("[jpush] onPause " + context.getPackageName());
    }
}
