/*
 * Sends one report of the given type when the game is paused, on a background thread. run puts
 * only the amount into a ReportBean and passes token, reportType, activity and screenResolution
 * to statics.buildReportRequest. A 200 reply with resultCode "2000" is only logged. A non-200
 * status or any exception stores the report through tempDataHelper with an empty transId.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

// 游戏挂起OnPause 数据上报线程
final class GamePauseReportThread extends Thread {
	
	private final String amount;
	private final String token;
	private StatisticsImpl statics;
	private final Context context;
	private final String reportType;
	private final Activity activity;
	private final String screenResolution;
	private final StatisticsImpl.TempDataHelper tempDataHelper;
	/**
	 * Captured by the caller and written as the first column of a failed report; the seventh
	 * column is fetched again from statics.getOrCreateDeviceId.
	 */
	private final String deviceId;
	
    GamePauseReportThread(StatisticsImpl statics, String amount,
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
            // token goes in as an argument here; the Logout thread instead puts its serverId on the
            // bean and passes an empty token.
            Object[] objs = statics.buildReportRequest(bean, token, reportType, activity, screenResolution);
    		HttpResponse response = (HttpResponse) objs[0];
    		String dataJsonArray = (String) objs[1];
    		
			int status = response.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---游戏挂起OnPause 上报数据响应码====", status);
			if (status == HttpStatus.SC_OK) {
			    InputStream is = response.getEntity().getContent();
			    String responseValue = statics.convertStreamToString(is);
			    JSONObject jo = new JSONObject(responseValue);
			    // A 200 reply whose resultCode is not "2000" is neither stored nor retried, so
			    // that report is dropped.
			    if(jo.getString("resultCode").equals("2000")) {
			    	LogHelper.out("游戏挂起OnPause 上报数据：dataJsonArray========", dataJsonArray);
				}
			}else {
				LogHelper.out("UPayGameStaticsImpl>---挂起上报失败插入数据库", "");
				// Uses the values captured at construction plus fresh device details; transId is
				// empty because a pause has no order.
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
			LogHelper.out("UPayGameStaticsImpl>---挂起上报失败插入数据库", "");
			// An exception thrown by this insert is not caught and ends the thread silently.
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
