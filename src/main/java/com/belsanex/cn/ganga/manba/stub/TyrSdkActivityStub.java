/*
 * Forwards the host activity's lifecycle events to the TYRSDK singleton and starts that SDK with a
 * TyrSdkCallback that reports results back through this stub. onCreate must run first: it calls
 * TYRSDK.onCreate and then initSdk, which stores the activity that onNewIntent and the callback's
 * UI-thread posts depend on. The static initialized and floatEnabled flags are shared with
 * TyrSdkCallback, which sets them from SDK events. onResume reads floatEnabled to decide whether
 * to show the floating view.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;
import com.tygrm.sdk.core.TYRSDK;

import java.util.List;

public final class TyrSdkActivityStub implements IActivityStub {

    /**
     * Set true by the first init-success event and reset by an init failure, so that
     * TyrSdkCallback passes a repeated success on only once.
     */
    public static boolean initialized = false;
    /**
     * TyrSdkCallback clears this on logout, on a failed login and on an account switch with no
     * data; onResume shows the float only while it is true.
     */
    public static boolean floatEnabled = false;

    /**
     * Bytes of the class name that isListenerAvailable loads; IUtils.bytesToString turns them into
     * the String used both for loading and for the warning log.
     */
    private static final byte[] listenerClassBytes = {99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46, 103, 97, 110, 103, 97, 46, 98, 97, 115, 101, 46, 73, 73, 110, 105, 116, 76, 105, 115, 116, 101, 110, 101, 114};

    /**
     * Returns true only when the named class loads through the activity's class loader. A load
     * failure is caught, logged with the name and gives false. TyrSdkCallback checks this before
     * it calls the init listener.
     */
    static boolean isListenerAvailable(Activity activity) {
        try {
            Class initLisClass = activity.getClassLoader().loadClass(IUtils.bytesToString(listenerClassBytes));
            if (initLisClass != null) {
                return true;
            }
        } catch (Exception e) {
            Log.e("sfwarning", IUtils.bytesToString(listenerClassBytes) + " not found");
        }
        return false;
    }

    /**
     * Set by initSdk. onNewIntent has no activity parameter and uses this one, so it needs
     * onCreate to have run first.
     */
    Activity activity;

    /**
     * Each call registers a fresh TyrSdkCallback bound to this stub and activity. The callback
     * calls back into here to initialize again after an account switch that delivers no data.
     */
    public final void initSdk(Activity activity) {
        this.activity = activity;
        Log.e("sfwarning", "oncreate initSDK");
        TYRSDK.getInstance().TYRInit(activity, new TyrSdkCallback(this, activity));
    }


    @Override
    public final void applicationInit(Activity activity) {

    }

    @Override
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data, activity);
    }

    @Override
    public final void applicationDestroy(Activity activity) {

    }

    public final void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public final void onCreate(Activity activity) {

        TYRSDK.getInstance().onCreate(activity);
        // The SDK's own onCreate hook runs before TYRInit registers the callback.
        initSdk(activity);
    }

    @Override
    public final void onDestroy(Activity activity) {
        TYRSDK.getInstance().onDestroy(activity);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        TYRSDK.getInstance().onNewIntent(intent, activity);
    }

    @Override
    public final void onPause(Activity activity) {
        TYRSDK.getInstance().onPause(activity);
    }

    @Override
    public final void onRestart(Activity activity) {
        TYRSDK.getInstance().onRestart(activity);
    }

    @Override
    public final void onResume(Activity activity) {
        TYRSDK.getInstance().onResume(activity);
        if (floatEnabled) {
            Log.e("sfwarning", "show float");
            FloatViewImpl.getInstance(activity).showFloat(activity);
        }
    }

    @Override
    public final void onStop(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            // Looks for this app's process in the foreground; the result is not used.
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
                if (runningAppProcessInfo.processName.equals(packageName) && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    break;
                }
            }
        }
        TYRSDK.getInstance().onStop(activity);

    }

    public final void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
