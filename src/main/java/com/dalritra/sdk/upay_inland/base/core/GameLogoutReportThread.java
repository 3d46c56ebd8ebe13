/*
 * Sends one report of the given type when a game account logs out, on a background thread. Unlike
 * the pause, resume and stop threads, it sets serverId on the ReportBean and passes an empty
 * token to statics.buildReportRequest. The reply is checked for HTTP 200 and resultCode "2000",
 * which is only logged. A non-200 status or an exception stores the report through tempDataHelper
 * with serverId in the token column.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

//  记录游戏登出账号
final class GameLogoutReportThread extends Thread {
	
	private final String amount;
	private final String serverId;
	private StatisticsImpl statics;
	private final Context context;
	private final String reportType;
	private final Activity activity;
	private final String screenResolution;
	private final StatisticsImpl.TempDataHelper tempDataHelper;
	/**
	 * First column of a stored failure row; the later device-id column comes from a fresh
	 * statics.getOrCreateDeviceId call.
	 */
	private final String deviceId;
	
    GameLogoutReportThread(StatisticsImpl statics, String amount,
    						String serverId, Context context, String reportType, Activity activity, String screenResolution, StatisticsImpl.TempDataHelper tempDataHelper, String deviceId) {
    	this.amount = amount;
    	this.serverId = serverId;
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
            // Here serverId travels on the bean, so the empty string below fills the token
            // argument; changing either side alters what the server receives.
            bean.setServerId(serverId);
            statics.getOrCreateDeviceId(context);
            Object[] objs = statics.buildReportRequest(bean, "", reportType, activity, screenResolution);
    		HttpResponse response = (HttpResponse) objs[0];
    		String dataJsonArray = (String) objs[1];
    		
			int status = response.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据响应码====", status);
			if (status == HttpStatus.SC_OK) {
			    InputStream is = response.getEntity().getContent();
			    String responseValue = statics.convertStreamToString(is);
			    JSONObject jo = new JSONObject(responseValue);
			    // A missing resultCode throws into the catch and the report is stored; a present
			    // but different code is dropped without storage.
			    if(jo.getString("resultCode").equals("2000")) {
			    	LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据：dataJsonArray========", dataJsonArray);
				}
			}else {
				LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库", "");
				// The stored row still carries serverId in the token column, although the request
				// sent it on the bean.
				tempDataHelper.insertRecord(deviceId/*设备ID*/,
								serverId,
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
			LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库", "");
			// Runs for any exception in the try, including JSON parsing; an exception from this
			// insert leaves run uncaught.
			tempDataHelper.insertRecord(deviceId/*设备ID*/,
							serverId,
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
