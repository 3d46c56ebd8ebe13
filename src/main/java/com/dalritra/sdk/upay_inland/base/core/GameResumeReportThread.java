/*
 * Sends one report of the given type when the game becomes active again, on a background thread.
 * The flow matches the pause thread: the bean carries only the amount, and token, reportType
 * and screen size go to statics.buildReportRequest. A 200 reply with resultCode "2000" is logged.
 * A non-200 status or an exception saves the report via tempDataHelper for later.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

// 游戏再激活 数据上报线程
final class GameResumeReportThread extends Thread {
	
	private final String amount;
	private final String token;
	private StatisticsImpl statics;
	private final Context context;
	private final String reportType;
	private final Activity activity;
	private final String screenResolution;
	private final StatisticsImpl.TempDataHelper tempDataHelper;
	/**
	 * Goes into the first column of any saved row as given; it is not refreshed from statics,
	 * unlike the seventh column.
	 */
	private final String deviceId;
	
    GameResumeReportThread(StatisticsImpl statics, String amount,
    						String token, Context context, String reportType, Activity activity, String screenResolution, StatisticsImpl.TempDataHelper tempDataHelper, String deviceId) {
    	this.amount = amount;
    	this.token = token;
    	this.statics = statics;
    	this.context = context;
    	this.reportType = reportType;
    	this.activity = activity;
    	this.screenResolution = screenResolution;
    	this.tempDataHelper = tempDataHelper;
    	this.deviceId = deviceId;
    }

    public final void run() {
    	
    	try{
			ReportBean bean = new ReportBean();
            bean.setAmount(amount);
            statics.getOrCreateDeviceId(context);
            // Index 0 is cast to HttpResponse and index 1 to the JSON text that was sent; a
            // different layout throws into the catch.
            Object[] objs = statics.buildReportRequest(bean, token, reportType, activity, screenResolution);
    		HttpResponse response = (HttpResponse) objs[0];
    		String dataJsonArray = (String) objs[1];
    		
			int status = response.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---游戏再激活 上报数据响应码====", status);
			if (status == HttpStatus.SC_OK) {
			    InputStream is = response.getEntity().getContent();
			    String responseValue = statics.convertStreamToString(is);
			    JSONObject jo = new JSONObject(responseValue);
			    // When resultCode is absent, getString throws and the report is saved; when it is
			    // present but differs from "2000", nothing is saved.
			    if(jo.getString("resultCode").equals("2000")) {
			    	LogHelper.out("UPayGameStaticsImpl>---游戏再激活 上报数据：dataJsonArray========", dataJsonArray);
				}
			}else {
				LogHelper.out("UPayGameStaticsImpl>---再激活上报失败插入数据库", "");
				// transId is left empty since resuming is not tied to an order; all other columns
				// mirror the pause thread.
				tempDataHelper.insertRecord(deviceId/*设备ID*/,
								token,
								reportType, screenResolution,
								statics.getImei(context), statics.getSubscriberId(context), statics.getOrCreateDeviceId(context),
								statics.getMacAddress(), statics.getOsVersion(), statics.getDeviceModel(),
								statics.getPublicIp(), statics.getTime(), statics.androidId,
								UPayGameChannelHelper.getAppId(context),
								UPayGameChannelHelper.getCpId(context),
								"",//没有支付单号
								UPayGameChannelHelper.getPubChannelId(context));
			}
		}catch(Exception e){
			e.printStackTrace();
			LogHelper.out("UPayGameStaticsImpl>---再激活上报失败插入数据库", "");
			// Failures inside this insert propagate out of run and end the thread.
			tempDataHelper.insertRecord(deviceId/*设备ID*/,
							token,
							reportType, screenResolution,
							statics.getImei(context), statics.getSubscriberId(context), statics.getOrCreateDeviceId(context),
							statics.getMacAddress(), statics.getOsVersion(), statics.getDeviceModel(),
							statics.getPublicIp(), statics.getTime(), statics.androidId,
							UPayGameChannelHelper.getAppId(context),
							UPayGameChannelHelper.getCpId(context),
							"",//没有支付单号
							UPayGameChannelHelper.getPubChannelId(context));
		}
    }

}
