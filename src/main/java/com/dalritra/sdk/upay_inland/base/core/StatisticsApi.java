/*
 * Groups device lookups (MAC, IMSI, IMEI, OS version, model, public IP, time), lifecycle records,
 * pay reports, key operations and the report queue. When a report fails, the report threads fill
 * the stored row from these getters, and reportUserInfo later sends those rows again.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.util.Map;

/**
 * 数据统计模块接口，由 StatisticsImpl 实现。
 */
public interface StatisticsApi {

	String getMacAddress();

	String getSubscriberId(Context context);

	String getImei(Context context);

	String getOsVersion();

	/**
	 * Its value becomes a report's dataTime, which is also used for the MD5 check.
	 */
	String getTime();

	String getPublicIp();

	String getSdkVersion();

	void release();

	String getDeviceModel();

	String getScreenResolution(Activity activity);

	String getPlatform();

	String rsaEncrypt(byte[] content, String key);

	String signWithPrivateKey(String content, String key);

	String getTransId(UserOrder product, Context context);

	String requestTransIdFromServer();

	void recordGameOnStart(String appId, String eventType, String eventId, Activity activity);

	void recordGameOnResume(String appId, String eventType, String userId, String eventId, Activity activity);

	void recordGameOnRestart(String appId, String eventType, String userId, String eventId, Activity activity);

	/**
	 * ActivationReportThread reads the server's reply through this before parsing it as JSON and
	 * checking resultCode.
	 */
	String convertStreamToString(InputStream in);

	void recordPayStart(UserOrder product, Activity activity);

	void recordGameOnStop(String appId, String eventType, String userId, String eventId, Activity activity);

	void recordGameOnDestroy(String appId, String eventType, String eventId, Activity activity);

	boolean reportPayData(UserOrder product, String transId, Context context);

	boolean reportPayResult(Map<String, String> reportParams, String privateKey, String publicKey,
			String transId, String channelTransId);

	void recordActivation(Context context);

	void reportUserInfo(Context context);

	void recordGameOnPause(String appId, String eventType, String userId, String eventId, Activity activity);

	void initReport(Context context);

	String getDeviceIdUpper(Context context);
}
