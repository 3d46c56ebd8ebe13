/*
 * Receives TYRSDK listener events and turns them into calls on the game-side listeners. Init
 * results go to the InitListenerFactory listener, login and logout go to UserStub.listener, and
 * pay results go to PayStub.instance.payCallback. Most results are posted to the owning stub's
 * activity with runOnUiThread through small Runnable classes. The unknown-pay and logout paths
 * instead call straight through on the delivering thread. Init events set
 * TyrSdkActivityStub.initialized, and login failure, logout and an empty account switch clear
 * TyrSdkActivityStub.floatEnabled.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.base64.Base64;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.cb.TYRSDKListener;

final class TyrSdkCallback
        implements TYRSDKListener {
    /**
     * Used to build the user and to load the listener class; UI posts go through owner.activity
     * instead.
     */
    private final Activity activity;
    private TyrSdkActivityStub owner;

    TyrSdkCallback(TyrSdkActivityStub owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    /**
     * A null bean is handled as a logout: the float flag is cleared, the user listener is told to
     * log in again, and initSdk reruns with the stored activity. Non-null data does nothing here.
     */
    public final void onSwitchAccount(TYRLoginBean data) {
        Log.e("sfwarning", "inonSwitchAccount  data=" + data);
        if (data == null) {
            TyrSdkActivityStub.floatEnabled = false;
            UserStub.listener.onLogout("onSwitchAccount,data is null,please do login");
            owner.initSdk(activity);

        }
    }

    public final void onPayResult(int resultCode, TYRPayBean payBean) {
        if (payBean != null) {
            new StringBuilder(String.valueOf(payBean.getPayID())).append("          ").append(payBean.getMoney());
        }

        // Codes 4, 5 and 6 post the success, failed and cancel runnables, and code 7 reports a
        // failure; any other code is ignored. Each path calls the pay callback only when one is
        // registered, but its log line runs either way.
        switch (resultCode) {
            case 4:
                if (PayStub.instance.payCallback != null) {
                    owner.activity.runOnUiThread(new PaySuccessRunnable(this));
                }
                Log.e("sfwarning", "onPaySuccess");
                break;
            case 5:
                if (PayStub.instance.payCallback != null) {
                    owner.activity.runOnUiThread(new PayFailedRunnable(this));
                }
                Log.e("sfwarning", "CODE_PAY_FAIL");
                break;
            case 6:
                if (PayStub.instance.payCallback != null) {
                    owner.activity.runOnUiThread(new PayCancelRunnable(this));
                }

                Log.e("sfwarning", "CODE_PAY_CANCEL");
                break;
            case 7:
                if (PayStub.instance.payCallback != null) {
                    // Unlike the other cases, this calls onFailed directly on the thread that
                    // delivered the result, with CODE_PAY_UNKNOWN as the message.
                    PayStub.instance.payCallback.onFailed("CODE_PAY_UNKNOWN");
                }

                Log.e("sfwarning", "CODE_PAY_UNKNOWN");
                break;
        }
    }

    public final void onLogout() {
        TyrSdkActivityStub.floatEnabled = false;

        UserStub.listener.onLogout("logout");
    }

    /**
     * Code 2 builds a user from the bean and posts the success. Code 3 clears the float flag and
     * posts the failure. Other codes are ignored.
     */
    public final void onLoginChange(int resultCode, TYRLoginBean data) {
        switch (resultCode) {
            case 2:
                String token = data.getToken();
                String sid = data.getsID();
                // The token's bytes, in the platform default charset, are passed on in URL-safe
                // Base64 form. The sid fills both of createUser's middle arguments.
                String tyrAuthToken = Base64.encodeBase64URLSafeString(token.getBytes());
                SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity, sid, sid, tyrAuthToken);
                owner.activity.runOnUiThread(new LoginSuccessRunnable(this, user));
                break;
            case 3:
                TyrSdkActivityStub.floatEnabled = false;
                owner.activity.runOnUiThread(new LoginFailedRunnable(this));
                break;
        }
    }

    /**
     * Code 1 sends "success" only while initialized is false. Code 0 resets the flag and sends
     * "fail", so a later success is reported again. Because the flag stays true, the re-init
     * started by onSwitchAccount sends no second success. The listener is called only when its
     * class loads and the factory returns one.
     */
    public final void onInitChange(int resultCode, String msg) {
        switch (resultCode) {
            case 1:
                if (!TyrSdkActivityStub.initialized) {
                    TyrSdkActivityStub.initialized = true;
                    if ((TyrSdkActivityStub.isListenerAvailable(activity)) && (InitListenerFactory.getInitListener() != null)) {
                        InitListenerFactory.getInitListener().onResponse("success", "");
                    }
                    Log.e("sfwarning", "init success!" + msg);
                }
                break;
            case 0:
                TyrSdkActivityStub.initialized = false;
                if ((TyrSdkActivityStub.isListenerAvailable(activity)) && (InitListenerFactory.getInitListener() != null)) {
                    InitListenerFactory.getInitListener().onResponse("fail", "");
                }
                Log.e("sfwarning", "init failed:" + msg);
                break;
        }
    }
}
