/*
 * Every forwarding method except onNewIntent and the two submmitChannelData overloads goes through
 * channel(), so the first of them creates the channel. initActivity and login also store their
 * arguments in UPayGameGloableParams before forwarding. onNewIntent and submmitChannelData read
 * newInstance directly, so they rely on an earlier call having created it.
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
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.ArrayList;

/**
 * 持有渠道实现：首次使用时按 UPayinland.properties 的 channelImpl 创建渠道类，存入
 * UPayGameGloableParams.newInstance，之后把 UPayGameSDK 的每个调用转给它。
 */
public class UPayGame {

	/**
	 * Gets the class name from UPayGameStaticsImpl.initChannelImpl and creates the class by
	 * reflection, which needs a no-argument constructor and a class that implements UPayGameProxy.
	 * The instance is static, so every UPayGame object shares it, whatever context later calls
	 * pass.
	 */
	private UPayGameProxy channel(Context context) {
		if (UPayGameGloableParams.newInstance == null) {
			String className = UPayGameStaticsImpl.getInstance().initChannelImpl(context);
			try {
				UPayGameGloableParams.newInstance = (UPayGameProxy) Class.forName(className).newInstance();
			} catch (Exception e) {
				LogHelper.out("UPayGame>---渠道实现类创建失败：", className);
				// Any failure, including a class that is not a UPayGameProxy, is wrapped with the
				// class name in the message; newInstance stays null, so the next call tries again.
				throw new IllegalStateException("channelImpl " + className, e);
			}
		}
		return UPayGameGloableParams.newInstance;
	}

	public void initApplication(Context context) {
		// Can be the first call, in which case it creates the channel from an application context.
		channel(context).initApplication(context);
	}

	public void destoryApplication(Context context) {
		channel(context).destoryApplication(context);
	}

	public void initActivity(Activity activity, UPayGameInit init) {
		// Stored before forwarding, so the SDK can continue initialisation later with the same
		// activity and callback, such as after a permission request.
		UPayGameGloableParams.gameActivity = activity;
		UPayGameGloableParams.init = init;
		channel(activity).initActivity(activity, init);
	}

	public void login(Activity activity, UPayGameLogin login) {
		// As with init, stored first; the channel method called is Login, capitalised.
		UPayGameGloableParams.loginActivity = activity;
		UPayGameGloableParams.login = login;
		channel(activity).Login(activity, login);
	}

	public void logout(Activity activity, UPayGameLogout logout) {
		channel(activity).logout(activity, logout);
	}

	public void realNameRegistration(String msg, Activity activity, UPayGameRealNameRegistration callBack) {
		channel(activity).realNameRegistration(msg, activity, callBack);
	}

	public void antiAddiction(String msg, Activity activity, UPayGameAntiAddiction callBack) {
		channel(activity).antiAddiction(msg, activity, callBack);
	}

	public void getGooglePrice(Activity activity, UpayGameGetPrice callback, ArrayList<String> skuList) {
		channel(activity).getGooglePrice(activity, callback, skuList);
	}

	public void exit(Activity activity, UPayGameExit exit) {
		channel(activity).exit(activity, exit);
	}

	public void pay(Activity activity, UserOrder order, UPayGamePay pay) {
		channel(activity).pay(activity, order, pay);
	}

	public void onCreate(Activity activity) {
		channel(activity).onCreate(activity);
	}

	public void onResume(Activity activity) {
		channel(activity).onResume(activity);
	}

	public void onPause(Activity activity) {
		channel(activity).onPause(activity);
	}

	public void onRestart(Activity activity) {
		channel(activity).onRestart(activity);
	}

	public void onStop(Activity activity) {
		channel(activity).onStop(activity);
	}

	public void onDestroy(Activity activity) {
		channel(activity).onDestroy(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		channel(activity).onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		// Uses a null check instead of channel(): an intent that arrives before any other call is
		// dropped and does not create the channel.
		if (UPayGameGloableParams.newInstance != null) {
			UPayGameGloableParams.newInstance.onNewIntent(intent);
		}
	}

	public void submmitChannelData(ChannelBean channelBean) {
		// No null check: if no channel() call has created the channel yet, this throws
		// NullPointerException.
		UPayGameGloableParams.newInstance.submmitChannelData(channelBean);
	}

	/**
	 * Same as above, with dataType passed through to the channel.
	 */
	public void submmitChannelData(ChannelBean channelBean, int dataType) {
		UPayGameGloableParams.newInstance.submmitChannelData(channelBean, dataType);
	}

	public int getDefaultCurrency(Activity activity) {
		return channel(activity).getDefaultCurrency(activity);
	}

	public void openUserCenter(Activity activity) {
		channel(activity).openUserCenter(activity);
	}

	public void setAction(Activity activity, UPayGameAction action) {
		channel(activity).setAction(activity, action);
	}

	public void bindUQ(Activity activity, String status, String msg, UPayGameBindUQ bindUQ) {
		channel(activity).bindUQ(activity, status, msg, bindUQ);
	}

	public void bindLogin(Activity activity, UPayGameLogin bindLogin, LoginRequest loginRequest) {
		channel(activity).bindLogin(activity, bindLogin, loginRequest);
	}

	public void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid bind2Thrid, LoginRequest loginRequest) {
		channel(activity).visitorBind2Thrid(activity, bind2Thrid, loginRequest);
	}
}
