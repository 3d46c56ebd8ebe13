/*
 * Declares what the SDK reports to its servers and how. It covers RSA signing and encryption
 * helpers, trans-id creation and order upload, and device-information getters. It also has event
 * recorders that each take a status, a user id, an event id and, for game-state events, a count
 * string. StatisticsReportTest drives UPayGameStaticsImpl against a local server.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.util.Map;

/**
 * 统计与支付上报接口，由 UPayGameStaticsImpl 实现。
 */
public interface UPayGameStatics {

	String sign(String content, String privateKey);

	String encrypt(byte[] data, String publickey);

	String getOutTradeNumber();

	/**
	 * In StatisticsReportTest, UPayGameStaticsImpl returns an empty string, not null, when the
	 * order's private key is empty or the server fails.
	 */
	String getTransId(UserOrder product, Context context);

	boolean upLoadOrder(UserOrder product, String transId, Context context);

	/**
	 * Returns whether the server accepted the upload; in the test, the decrypted body begins with
	 * transId= and then the map's goodsName entry.
	 */
	boolean upLoadOrderForCn_mobile(Map<String, String> params, String RSA_PRIVATE, String RSA_UPAY_PUBLIC,
			String transId, String channelTransId);

	String convertStreamToString(InputStream is);

	void reportActivation(Context context);

	void reportPayInfo(UserOrder product, Activity currentActivity);

	String getTime();

	String getResolution(Activity activity);

	String getOs(Context context);

	String getOsVersion();

	String getModel(Context context);

	String getIp(Context context);

	String getDeviceId(Context context);

	String getImei(Context context);

	String getImsi(Context context);

	void initReport(Context context);

	void recordLogin(String status, String userId, String eventId, Activity activity);

	void recordGameOnStop(String status, String userId, String eventId, String num, Activity activity);

	void recordGameOnPause(String status, String userId, String eventId, String num, Activity activity);

	void recordGameOnRestart(String status, String userId, String eventId, String num, Activity activity);

	void recordGameOnLogout(String status, String userId, String eventId, String num, Activity activity);

	void recordGameOnDestory(String status, String userId, String eventId, String num, Activity activity);

	void recordRegister(String status, String userId, String eventId, Activity activity);

	String getId(Map<String, String> params, String str, String face);

	String getMac(Context context);

	void reportUserInfo(Context context);
}
