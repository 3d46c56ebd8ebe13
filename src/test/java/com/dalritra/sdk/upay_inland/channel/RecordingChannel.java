/*
 * Records every call the channel gets and can make init fail or turn billing to paid. Each
 * override adds a line to calls, then either hands on to LocalChannel or stops there. The account,
 * real-name, anti-addiction, binding, price, user-center, application and activity-result hooks
 * stop there and never call their callbacks. Tests read calls for the order of events and lastBean
 * and lastOrder for what was passed. `paid` is static, so setPaid affects every instance until it
 * is reset.
 */
package com.dalritra.sdk.upay_inland.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: the channel stand-in, recording each call it takes; tests may switch billing to paid. */
public class RecordingChannel extends LocalChannel {

    /**
     * Synchronized because SDK callbacks may record from threads other than the test thread;
     * entries are "name" or "name argument", such as "submmitChannelData 4".
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * When true, initActivity reports failure at once and LocalChannel's own init never runs.
     */
    public boolean failInit;
    /**
     * Only the latest bean is kept; each submmitChannelData call overwrites it.
     */
    public ChannelBean lastBean;
    public UserOrder lastOrder;

    /**
     * `paid` is a static field inherited from LocalChannel, so the value outlives this instance
     * and the test. The test's tearDown sets it back to false.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    public void initActivity(Activity activity, UPayGameInit callBack) {
        // Recorded before the branch, so a failed init still appears in calls.
        calls.add("initActivity");
        if (failInit) {
            callBack.onInitFailed();
        } else {
            super.initActivity(activity, callBack);
        }
    }

    @Override
    public void initApplication(Context con) { calls.add("initApplication"); }

    @Override
    public void destoryApplication(Context con) { calls.add("destoryApplication"); }

    @Override
    public void onCreate(Activity a) { calls.add("onCreate"); super.onCreate(a); }

    @Override
    public void onPause(Activity a) { calls.add("onPause"); super.onPause(a); }

    @Override
    public void onResume(Activity a) { calls.add("onResume"); super.onResume(a); }

    @Override
    public void onStop(Activity a) { calls.add("onStop"); super.onStop(a); }

    @Override
    public void onRestart(Activity a) { calls.add("onRestart"); super.onRestart(a); }

    @Override
    public void onDestroy(Activity a) { calls.add("onDestroy"); super.onDestroy(a); }

    @Override
    public void onNewIntent(Intent intent) { calls.add("onNewIntent"); super.onNewIntent(intent); }

    @Override
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }

    @Override
    public void openUserCenter(Activity a) { calls.add("openUserCenter"); }

    @Override
    public void pay(Activity a, UserOrder order, UPayGamePay callback) {
        calls.add("pay");
        // Stored before the hand-off, so the order is visible even if LocalChannel fails or
        // answers asynchronously.
        lastOrder = order;
        super.pay(a, order, callback);
    }

    @Override
    public void submmitChannelData(ChannelBean bean, int action) {
        calls.add("submmitChannelData " + action);
        lastBean = bean;
        super.submmitChannelData(bean, action);
    }

    @Override
    public void realNameRegistration(String userId, Activity a, UPayGameRealNameRegistration cb) {
        calls.add("realNameRegistration " + userId);
    }

    @Override
    public void antiAddiction(String userId, Activity a, UPayGameAntiAddiction cb) {
        calls.add("antiAddiction " + userId);
    }

    @Override
    public void bindUQ(Activity a, String userId, String sign, UPayGameBindUQ cb) { calls.add("bindUQ " + userId); }

    @Override
    public void bindLogin(Activity a, UPayGameLogin cb, LoginRequest request) { calls.add("bindLogin"); }

    @Override
    public void visitorBind2Thrid(Activity a, UPayGameBind2Thrid cb, LoginRequest request) {
        calls.add("visitorBind2Thrid");
    }

    @Override
    public void getGooglePrice(Activity a, UpayGameGetPrice cb, ArrayList<String> skuList) {
        calls.add("getGooglePrice " + skuList);
    }
}
