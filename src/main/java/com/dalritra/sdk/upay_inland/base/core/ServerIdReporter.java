/*
 * Reports a server id on a background thread. It differs from the login reporters only in putting
 * serverId into the ReportBean before StatisticsImpl.buildReportRequest turns the bean, transId,
 * sessionId, activity and extra into a response and a JSON string. A 200 with resultCode "2000" is
 * only logged. A non-200 status or any exception stores reportData and current device and channel
 * identifiers through TempDataHelper.insertRecord.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

final class ServerIdReporter  extends Thread {

	private final String serverId;
	private final String transId;
	private final Context context;
	private final String sessionId;
	private final Activity activity;
	private final String extra;
	private final StatisticsImpl.TempDataHelper dbHelper;
	private final String reportData;
	private StatisticsImpl statistics;

	/**
	 * serverId comes before transId here, unlike the other reporters' constructors; both are
	 * Strings, so swapping them still compiles and sends the wrong values.
	 */
	ServerIdReporter(StatisticsImpl statistics, String serverId, String transId, Context context, String sessionId, Activity activity, String extra, StatisticsImpl.TempDataHelper dbHelper, String reportData) {
		this.statistics = statistics;
		this.serverId = serverId;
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
			ReportBean reportBean = new ReportBean();
			// This must run before buildReportRequest, which reads the bean. The fallback
			// insertRecord call has no serverId argument, so a failed report keeps the id only if
			// reportData already holds it.
			reportBean.setServerId(this.serverId);
			int statusCode;
			statistics.getOrCreateDeviceId(this.context);
			Object[] loginArr = statistics.buildReportRequest(reportBean, this.transId, this.sessionId, this.activity, this.extra);
			HttpResponse resp = (HttpResponse) loginArr[0];
			String dataJsonArray = (String) loginArr[1];
			statusCode = resp.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
			LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", StatisticsImpl.STAT_URL);
			if (statusCode == 200) {
				HttpEntity respEntity = resp.getEntity();
				InputStream inStream = respEntity.getContent();
				String loginResult = statistics.convertStreamToString(inStream);
				JSONObject resuliJson = new JSONObject(loginResult);
				String resultCodeString = resuliJson.getString("resultCode");
				// Any other resultCode from a 200 response is neither logged nor stored.
				if (resultCodeString.equals("2000")) {
					LogHelper.out("UPayGameStaticsImpl>---recordServerId>---上报服务器dataJsonArray========", dataJsonArray);
				}
			} else {
				// 上报数据失败以报文形式临时保存到数据库中
				LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
				dbHelper.insertRecord(reportData, this.transId, this.sessionId,
						this.extra, statistics.getImei(context),
						statistics.getSubscriberId2(context), statistics.getOrCreateDeviceId(context),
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
			dbHelper.insertRecord(reportData, this.transId, this.sessionId,
					this.extra, statistics.getImei(context),
					statistics.getSubscriberId2(context), statistics.getOrCreateDeviceId(context),
					statistics.getMacAddress(), statistics.getOsVersion(), statistics.getDeviceModel(),
					statistics.getPublicIp(), statistics.getTime(), statistics.androidId,
					UPayGameChannelHelper.getAppId(context), UPayGameChannelHelper.getCpId(context), "",
					UPayGameChannelHelper.getPubChannelId(context));
		}
	}
}
