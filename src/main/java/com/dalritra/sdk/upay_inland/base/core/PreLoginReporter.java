/*
 * Sends one pre-login statistics report on a background thread and, if delivery fails, keeps the
 * report locally instead. run gets an HTTP response and the report JSON from
 * StatisticsImpl.buildReportRequest, then checks the HTTP status and the server's resultCode. On a
 * non-200 status or any exception, it writes deviceId and the device and channel identifiers
 * through TempDataHelper.insertRecord. All inputs are fixed in the constructor, so each report
 * needs its own instance and a call to start().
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

final class PreLoginReporter  extends Thread {

	private final Context context;
	private final Activity activity;
	private final String token;
	private final String reportType;
	private final String screenResolution;
	private final StatisticsImpl.TempDataHelper dbHelper;
	/**
	 * Stored as the first insertRecord column only when sending fails; run never sends it, because
	 * the request is built from token, reportType, activity and screenResolution.
	 */
	private final String deviceId;
	private StatisticsImpl statistics;

	PreLoginReporter(StatisticsImpl statistics, String token, Context context, String reportType, Activity activity, String screenResolution, StatisticsImpl.TempDataHelper dbHelper, String deviceId) {
		this.statistics = statistics;
		this.token = token;
		this.context = context;
		this.activity = activity;
		this.reportType = reportType;
		this.screenResolution = screenResolution;
		this.dbHelper = dbHelper;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		try {
			int statusCode;
			ReportBean reportBean = new ReportBean();
			statistics.getOrCreateDeviceId(this.context);
			// Element 0 must be an HttpResponse and element 1 a String; any other layout throws
			// ClassCastException, which the catch turns into a stored record.
			Object[] preLoginArr = statistics.buildReportRequest(reportBean, this.token, this.reportType, this.activity, this.screenResolution);
			HttpResponse resp = (HttpResponse) preLoginArr[0];
			String dataJsonArray = (String) preLoginArr[1];
			statusCode = resp.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
			LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", StatisticsImpl.STAT_URL);
			// Only the HTTP status chooses the fallback: a 200 whose resultCode is not "2000" is
			// dropped, with nothing logged or stored.
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity respEntity = resp.getEntity();
				InputStream inStream = respEntity.getContent();
				String preLoginResult = statistics.convertStreamToString(inStream);
				JSONObject resultJson = new JSONObject(preLoginResult);
				// getString throws JSONException when resultCode is absent, and a malformed body
				// fails in the JSONObject constructor; both reach the catch, so the report is
				// stored even though the server answered 200.
				String resultCodeString = resultJson.getString("resultCode");
				// resultCode 为 2000 表示上报成功
				if (resultCodeString.equals("2000")) {
					LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录dataJsonArray========", dataJsonArray);
				}
			} else {
				// 上报数据失败以报文形式临时保存到数据库中
				LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录上报失败插入数据库", "");
				dbHelper.insertRecord(this.deviceId, this.token, this.reportType, this.screenResolution, statistics.getImei(this.context),
						statistics.getSubscriberId(this.context), statistics.getOrCreateDeviceId(this.context),
						statistics.getMacAddress(), statistics.getOsVersion(), statistics.getDeviceModel(),
						statistics.getPublicIp(), statistics.getTime(), statistics.androidId,
						UPayGameChannelHelper.getAppId(context), UPayGameChannelHelper.getCpId(context), "",
						UPayGameChannelHelper.getPubChannelId(context));
			}
		} catch (Exception e1) {
			// 上报数据失败以报文形式临时保存到数据库中
			e1.printStackTrace();
			LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录上报失败插入数据库", "");
			dbHelper.insertRecord(this.deviceId, this.token, this.reportType, this.screenResolution, statistics.getImei(this.context),
					statistics.getSubscriberId(this.context), statistics.getOrCreateDeviceId(this.context),
					statistics.getMacAddress(), statistics.getOsVersion(), statistics.getDeviceModel(),
					statistics.getPublicIp(), statistics.getTime(), statistics.androidId,
					UPayGameChannelHelper.getAppId(context), UPayGameChannelHelper.getCpId(context), "",
					UPayGameChannelHelper.getPubChannelId(context));
		}
	}
}
