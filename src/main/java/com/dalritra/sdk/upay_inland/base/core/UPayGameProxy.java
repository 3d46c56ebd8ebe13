/*
 * Lists what a channel must supply: process-level setup and teardown (initApplication,
 * destoryApplication), forwarding of each Activity lifecycle step, and account, payment and
 * data-submission actions. Every method except getDefaultCurrency returns void. Results of login,
 * pay, exit, binding, real-name and anti-addiction checks therefore travel back only through the
 * callback object passed in.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.util.ArrayList;

/**
 * 渠道接口：每个渠道实现（继承 AddextraInterface）都要提供的方法，UPayGame 把 UPayGameSDK 的调用转给它。
 */
public interface UPayGameProxy {

	void antiAddiction(String game, Activity activity, UPayGameAntiAddiction callBack);

	/**
	 * LoginRequest as shown declares no members, so the request here and in visitorBind2Thrid
	 * carries no fields.
	 */
	void bindLogin(Activity activity, UPayGameLogin callback, LoginRequest request);

	void bindUQ(Activity activity, String userid, String sign, UPayGameBindUQ callBack);

	void destoryApplication(Context con);

	void exit(Activity activity, UPayGameExit callBack);

	void initActivity(Activity activity, UPayGameInit callBack);

	void initApplication(Context con);

	void Login(Activity activity, UPayGameLogin callback);

	void logout(Activity activity, UPayGameLogout callBack);

	/**
	 * Takes the same three values as Activity.onActivityResult, plus the Activity they belong to.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	/**
	 * Unlike the other lifecycle methods, this one receives no Activity, only the new Intent.
	 */
	void onNewIntent(Intent intent);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void pay(Activity activity, UserOrder order, UPayGamePay callback);

	void realNameRegistration(String userid, Activity activity, UPayGameRealNameRegistration callBack);

	void setAction(Activity activity, UPayGameAction action);

	/**
	 * There are two overloads: this one takes only the role and zone data, and the next also takes
	 * an int action chosen by the caller.
	 */
	void submmitChannelData(ChannelBean gameExtraData);

	void submmitChannelData(ChannelBean gameExtraData, int action);

	void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid gameActivity, LoginRequest request);

	void openUserCenter(Activity activity);

	/**
	 * Takes the product id strings whose prices the callback is to report.
	 */
	void getGooglePrice(Activity activity, UpayGameGetPrice callback, ArrayList<String> skuList);

	int getDefaultCurrency(Activity activity);
}
