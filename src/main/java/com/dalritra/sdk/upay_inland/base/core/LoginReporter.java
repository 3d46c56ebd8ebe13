/*
 * Sends a login statistics report on a background thread, in the same way as the pre-login flow
 * but with its own log tags. run treats HTTP 200 with resultCode "2000" as delivered and only logs
 * the sent JSON. Any other status, or any exception, makes run persist deviceId through
 * TempDataHelper.insertRecord. The identifiers stored with it are collected at that point.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

final class LoginReporter  extends Thread {

	private final Context context;
	private final Activity activity;
	/**
	 * Only used on failure; a successful send never writes to it.
	 */
	private final StatisticsImpl.TempDataHelper dbHelper;
	private final String screenResolution;
	private final String deviceId;
	private final String reportType;
	private final String token;
	private StatisticsImpl statistics;

	LoginReporter(StatisticsImpl statistics, String token, Context context, String reportType, Activity activity, String screenResolution, StatisticsImpl.TempDataHelper dbHelper, String deviceId) {
		this.statistics = statistics;
		this.token = token;
		this.context = context;
		this.reportType = reportType;
		this.activity = activity;
		this.screenResolution = screenResolution;
		this.dbHelper = dbHelper;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {

		try {
			int statusCode;
			ReportBean reportBean = new ReportBean();
			// The return value is discarded here; the call runs before buildReportRequest, and the
			// failure paths call it again to get the id they store.
			statistics.getOrCreateDeviceId(context);
			Object[] loginArr = statistics.buildReportRequest(reportBean, token, reportType, activity, screenResolution);
			HttpResponse resp = (HttpResponse) loginArr[0];
			String dataJsonArray = (String) loginArr[1];
			statusCode = resp.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
			LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", StatisticsImpl.STAT_URL);
			// A 200 whose body parses but carries another resultCode ends run silently, unlike a
			// non-200, which is persisted.
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity respEntity = resp.getEntity();
				InputStream inStream = respEntity.getContent();
				String loginResult = statistics.convertStreamToString(inStream);
				JSONObject resultJson = new JSONObject(loginResult);
				String resultCodeString = resultJson.getString("resultCode");
				// resultCode 为 2000 表示上报成功
				if (resultCodeString.equals("2000")) {
					LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登录dataJsonArray========", dataJsonArray);
				}
			} else {
				// 上报数据失败以报文形式临时保存到数据库中
				LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库", "");
				// IMEI, subscriber id, MAC address, OS version, model, public IP and time are all
				// read again here, so the record shows the device state when it is written, not
				// when the request was built.
				dbHelper.insertRecord(this.deviceId, this.token, this.reportType,
						this.screenResolution, statistics.getImei(this.context),
						statistics.getSubscriberId(this.context), statistics.getOrCreateDeviceId(this.context),
						statistics.getMacAddress(), statistics.getOsVersion(), statistics.getDeviceModel(),
						statistics.getPublicIp(), statistics.getTime(), statistics.androidId,
						UPayGameChannelHelper.getAppId(this.context), UPayGameChannelHelper.getCpId(this.context), "",
						UPayGameChannelHelper.getPubChannelId(this.context));
			}
		} catch (Exception e1) {
			// 上报数据失败以报文形式临时保存到数据库中
			e1.printStackTrace();
			LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库", "");
			// Same insert as the non-200 branch; if this call throws, the exception leaves run and
			// the thread ends without storing the report.
			dbHelper.insertRecord(this.deviceId, this.token, this.reportType,
					this.screenResolution, statistics.getImei(this.context),
					statistics.getSubscriberId(this.context), statistics.getOrCreateDeviceId(this.context),
					statistics.getMacAddress(), statistics.getOsVersion(), statistics.getDeviceModel(),
					statistics.getPublicIp(), statistics.getTime(), statistics.androidId,
					UPayGameChannelHelper.getAppId(this.context), UPayGameChannelHelper.getCpId(this.context), "",
					UPayGameChannelHelper.getPubChannelId(this.context));
		}
	}
}
