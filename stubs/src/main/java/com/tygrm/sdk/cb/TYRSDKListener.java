/*
 * Stand-in for the TYR channel SDK's event listener: the events the plug-in's TyrSdkCallback
 * receives (init, login, logout, account switch, pay result).
 */
package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

public interface TYRSDKListener {

    void onInitChange(int resultCode, String msg);

    void onLoginChange(int resultCode, TYRLoginBean data);

    void onLogout();

    void onSwitchAccount(TYRLoginBean data);

    void onPayResult(int resultCode, TYRPayBean payBean);
}
