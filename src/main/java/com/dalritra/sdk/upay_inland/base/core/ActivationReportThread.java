/*
 * Sends the activation report (event "4") on a background thread; it does for StatisticsImpl what
 * UPayGameStaticsImpl.reportActivation does: no token, no screen size. A 200 reply with resultCode
 * "2000" is only logged. A non-200 status or any exception stores the report through
 * tempDataHelper with an empty transId, so the next reportUserInfo sends it again.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

// 激活数据上报线程
final class ActivationReportThread extends Thread {

	private static final String EVENT_ACTIVATION = "4";

	private StatisticsImpl statics;
	private final Context context;
	private final StatisticsImpl.TempDataHelper tempDataHelper;

	ActivationReportThread(StatisticsImpl statics, Context context, StatisticsImpl.TempDataHelper tempDataHelper) {
		this.statics = statics;
		this.context = context;
		this.tempDataHelper = tempDataHelper;
	}

	public final void run() {
		try {
			ReportBean bean = new ReportBean();
			bean.setEventId(EVENT_ACTIVATION);
			Object[] objs = statics.buildReportRequest(bean, "", EVENT_ACTIVATION, context, "");
			HttpResponse response = (HttpResponse) objs[0];
			String dataJsonArray = (String) objs[1];

			int status = response.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---激活状态吗statusCode=====", status);
			if (status == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				String responseValue = statics.convertStreamToString(is);
				JSONObject jo = new JSONObject(responseValue);
				if (jo.getString("resultCode").equals("2000")) {
					LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活dataJsonArray========", dataJsonArray);
				}
			} else {
				LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
				store();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
			store();
		}
	}

	/**
	 * Same row as UPayGameStaticsImpl.reportActivation stores: no user id, no token, resolution
	 * "null", no transId; device details are read again now.
	 */
	private void store() {
		tempDataHelper.insertRecord("", "", EVENT_ACTIVATION, "null",
				statics.getImei(context), statics.getSubscriberId(context), statics.getOrCreateDeviceId(context),
				statics.getMacAddress(), statics.getOsVersion(), statics.getDeviceModel(),
				statics.getPublicIp(), statics.getTime(), statics.androidId,
				UPayGameChannelHelper.getAppId(context),
				UPayGameChannelHelper.getCpId(context),
				"",//没有支付单号
				UPayGameChannelHelper.getPubChannelId(context));
	}
}
