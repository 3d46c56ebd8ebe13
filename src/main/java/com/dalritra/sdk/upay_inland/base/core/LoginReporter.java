/*
 * Sends a login statistics report on a background thread, in the same way as the pre-login flow
 * but with its own log tags. run treats HTTP 200 with resultCode "2000" as delivered and only logs
 * the sent JSON. Any other status, or any exception, makes run persist reportData through
 * TempDataHelper.insertRecord. The identifiers stored with it are collected at that point.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

final class LoginReporter  extends Thread {

	private final Context context;
	private final Activity activity;
	/**
	 * Only used on failure; a successful send never writes to it.
	 */
	private final StatisticsImpl.TempDataHelper dbHelper;
	private final String extra;
	private final String reportData;
	private final String sessionId;
	private final String transId;
	private StatisticsImpl statistics;

	LoginReporter(StatisticsImpl statistics, String transId, Context context, String sessionId, Activity activity, String extra, StatisticsImpl.TempDataHelper dbHelper, String reportData) {
		this.statistics = statistics;
		this.transId = transId;
		this.context = context;
		this.sessionId = sessionId;
		this.activity = activity;
		this.extra = extra;
		this.dbHelper = dbHelper;
		this.reportData = reportData;
	}

	@Override
	public void run() {

		try {
			int statusCode;
			ReportBean reportBean = new ReportBean();
			// The return value is discarded here; the call runs before buildReportRequest, and the
			// failure paths call it again to get the id they store.
			statistics.getOrCreateDeviceId(context);
			Object[] loginArr = statistics.buildReportRequest(reportBean, transId, sessionId, activity, extra);
			HttpResponse resp = (HttpResponse) loginArr[0];
			String dataJsonArray = (String) loginArr[1];
			statusCode = resp.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
			LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", StatisticsImpl.STAT_URL);
			// A 200 whose body parses but carries another resultCode ends run silently, unlike a
			// non-200, which is persisted.
			if (statusCode == 200) {
				HttpEntity respEntity = resp.getEntity();
				InputStream inStream = respEntity.getContent();
				String loginResult = statistics.convertStreamToString(inStream);
				JSONObject resuliJson = new JSONObject(loginResult);
				String resultCodeString = resuliJson.getString("resultCode");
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
				dbHelper.insertRecord(this.reportData, this.transId, this.sessionId,
						this.extra, statistics.getImei(this.context),
						statistics.getSubscriberId2(this.context), statistics.getOrCreateDeviceId(this.context),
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
			dbHelper.insertRecord(this.reportData, this.transId, this.sessionId,
					this.extra, statistics.getImei(this.context),
					statistics.getSubscriberId2(this.context), statistics.getOrCreateDeviceId(this.context),
					statistics.getMacAddress(), statistics.getOsVersion(), statistics.getDeviceModel(),
					statistics.getPublicIp(), statistics.getTime(), statistics.androidId,
					UPayGameChannelHelper.getAppId(this.context), UPayGameChannelHelper.getCpId(this.context), "",
					UPayGameChannelHelper.getPubChannelId(this.context));
		}
	}
}
