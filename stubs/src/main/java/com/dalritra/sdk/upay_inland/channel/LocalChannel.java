/*
 * Stand-in for the channel's own sign-in and billing service: the class that UPayinland.properties
 * names as channelImpl. A real channel adapter calls its publisher's SDK here; this one calls super
 * for every method it takes, then answers locally: init succeeds, login signs in a local user,
 * logout releases it, pay gets a transId from the UPay backend and then answers unpaid, and exit
 * asks the game to show its own exit dialog. Only a test may switch it to paid.
 */
package com.dalritra.sdk.upay_inland.channel;

import android.app.Activity;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.core.AddextraInterface;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.util.UUID;

public class LocalChannel extends AddextraInterface {

	/** The billing service answers unpaid; only a test sets this. */
	static boolean paid = false;

	private static int userCount = 0;

	@Override
	public void initActivity(Activity activity, UPayGameInit callBack) {
		super.initActivity(activity, callBack);
		callBack.onInitSuccess();
	}

	@Override
	public void Login(Activity activity, UPayGameLogin callback) {
		super.Login(activity, callback);
		loginTime = UPayGameChannelHelper.getTime();
		targetTime = loginTime;
		LoginResult result = new LoginResult();
		result.setToken(UUID.randomUUID().toString());
		result.setUserId("local" + (++userCount));
		result.setChannelId(UPayGameChannelHelper.getPubChannelId(activity));
		result.setChannelAction("login");
		result.setExtInfo("local");
		statics.recordLogin(result.getToken(), result.getUserId(), "2", activity);
		callback.onLoginSuccess(result);
	}

	@Override
	public void logout(Activity activity, UPayGameLogout callBack) {
		super.logout(activity, callBack);
		loginTime = 0;
		callBack.onLogoutSuccessAndDoReleaseUser();
	}

	@Override
	public void pay(final Activity activity, final UserOrder order, final UPayGamePay callback) {
		super.pay(activity, order, callback);
		new Thread() {
			public void run() {
				final String transId = UPayGameStaticsImpl.getInstance().getTransId(order, activity);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (paid && !transId.isEmpty()) {
							statics.reportPayInfo(order, activity);
							callback.onPaySuccess(transId);
						} else {
							callback.onPayFail();
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void exit(Activity activity, UPayGameExit callBack) {
		super.exit(activity, callBack);
		callBack.onShowExit();
	}

	@Override
	public int getDefaultCurrency(Activity activity) {
		// ISO 4217 numeric code of CNY, the only currency this channel bills in
		return 156;
	}
}
