/*
 * Sends one report of the given type when the game is stopped, on a background thread. It follows
 * the pause thread's path: amount on the bean, token and reportType as arguments to
 * statics.buildReportRequest. The status is logged twice before being checked. Success means HTTP
 * 200 with resultCode "2000" and is only logged. A non-200 status or an exception stores the
 * report via tempDataHelper with an empty transId.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

// 游戏挂起OnStop 数据上报线程
final class GameStopReportThread extends Thread {
	
	private final String amount;
	private final String token;
	private StatisticsImpl statics;
	private final Context context;
	private final String reportType;
	private final Activity activity;
	private final String screenResolution;
	private final StatisticsImpl.TempDataHelper tempDataHelper;
	/**
	 * Written unchanged as the first column of a stored report.
	 */
	private final String deviceId;
	
    GameStopReportThread(StatisticsImpl statics, String amount,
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
            LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop上报状态  ", "   进入");
			ReportBean bean = new ReportBean();
            bean.setAmount(amount);
            statics.getOrCreateDeviceId(context);
            // The result array is read by position, with index 0 as the response and index 1 as
            // the sent JSON text; a mismatch throws into the catch.
            Object[] objs = statics.buildReportRequest(bean, token, reportType, activity, screenResolution);
    		HttpResponse response = (HttpResponse) objs[0];
    		String dataJsonArray = (String) objs[1];
    		
    		int status = response.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---上报状态  ", "   请求响应码==" + status);
			
			LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据响应码====", status);
			if (status == HttpStatus.SC_OK) {
			    InputStream is = response.getEntity().getContent();
			    String responseValue = statics.convertStreamToString(is);
			    JSONObject jo = new JSONObject(responseValue);
			    // getString throws when resultCode is missing, which leads to storage; any other
			    // code value leaves the report neither stored nor resent.
			    if(jo.getString("resultCode").equals("2000")) {
			    	LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据：dataJsonArray========", dataJsonArray);
				}
			}else {
				LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库", "");
				// Stores the report for a later attempt; transId is empty because stopping has no
				// order.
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
			LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库", "");
			// Also reached when parsing the reply fails; if this insert throws, the exception
			// leaves run and the thread ends.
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
