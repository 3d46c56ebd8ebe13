/*
 * Reports a server id on a background thread. It differs from the login reporters only in putting
 * serverId into the ReportBean before StatisticsImpl.buildReportRequest turns the bean, token,
 * reportType, activity and screenResolution into a response and a JSON string. A 200 with
 * resultCode "2000" is only logged. A non-200 status or any exception stores deviceId and current
 * device and channel identifiers through TempDataHelper.insertRecord.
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

final class ServerIdReporter  extends Thread {

	private final String serverId;
	private final String token;
	private final Context context;
	private final String reportType;
	private final Activity activity;
	private final String screenResolution;
	private final StatisticsImpl.TempDataHelper dbHelper;
	private final String deviceId;
	private StatisticsImpl statistics;

	/**
	 * serverId comes before token here, unlike the other reporters' constructors; both are
	 * Strings, so swapping them still compiles and sends the wrong values.
	 */
	ServerIdReporter(StatisticsImpl statistics, String serverId, String token, Context context, String reportType, Activity activity, String screenResolution, StatisticsImpl.TempDataHelper dbHelper, String deviceId) {
		this.statistics = statistics;
		this.serverId = serverId;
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
			ReportBean reportBean = new ReportBean();
			// This must run before buildReportRequest, which reads the bean. The fallback
			// insertRecord call has no serverId argument, so a failed report keeps the id only if
			// deviceId already holds it.
			reportBean.setServerId(this.serverId);
			int statusCode;
			statistics.getOrCreateDeviceId(this.context);
			Object[] serverIdArr = statistics.buildReportRequest(reportBean, this.token, this.reportType, this.activity, this.screenResolution);
			HttpResponse resp = (HttpResponse) serverIdArr[0];
			String dataJsonArray = (String) serverIdArr[1];
			statusCode = resp.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
			LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", StatisticsImpl.STAT_URL);
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity respEntity = resp.getEntity();
				InputStream inStream = respEntity.getContent();
				String serverIdResult = statistics.convertStreamToString(inStream);
				JSONObject resultJson = new JSONObject(serverIdResult);
				String resultCodeString = resultJson.getString("resultCode");
				// Any other resultCode from a 200 response is neither logged nor stored.
				if (resultCodeString.equals("2000")) {
					LogHelper.out("UPayGameStaticsImpl>---recordServerId>---上报服务器dataJsonArray========", dataJsonArray);
				}
			} else {
				// 上报数据失败以报文形式临时保存到数据库中
				LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
				dbHelper.insertRecord(deviceId, this.token, this.reportType,
						this.screenResolution, statistics.getImei(context),
						statistics.getSubscriberId(context), statistics.getOrCreateDeviceId(context),
						statistics.getMacAddress(), statistics.getOsVersion(), statistics.getDeviceModel(),
						statistics.getPublicIp(), statistics.getTime(), statistics.androidId,
						UPayGameChannelHelper.getAppId(context), UPayGameChannelHelper.getCpId(context), "",
						UPayGameChannelHelper.getPubChannelId(context));
			}
		} catch (Exception e1) {
			// Reached by network errors, ClassCastException from the array casts, and
			// JSONException from parsing, so all of these end in the same stored record.
			e1.printStackTrace();
			// 上报数据失败以报文形式临时保存到数据库中
			LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
			dbHelper.insertRecord(deviceId, this.token, this.reportType,
					this.screenResolution, statistics.getImei(context),
					statistics.getSubscriberId(context), statistics.getOrCreateDeviceId(context),
					statistics.getMacAddress(), statistics.getOsVersion(), statistics.getDeviceModel(),
					statistics.getPublicIp(), statistics.getTime(), statistics.androidId,
					UPayGameChannelHelper.getAppId(context), UPayGameChannelHelper.getCpId(context), "",
					UPayGameChannelHelper.getPubChannelId(context));
		}
	}
}
