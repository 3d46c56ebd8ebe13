/*
 * Sends one successful payment to the statistics server on a background thread and keeps a local
 * copy until the server confirms it. run first stores the order as a type "3" record through
 * tempDataHelper. It then builds a ReportBean from the order and sends it with
 * statics.buildReportRequest. The stored row is deleted by transId only when the reply is HTTP 200
 * with resultCode "2000". A non-200 status or any exception keeps that row; the record is stored
 * again only when the first store did not complete.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

// 支付信息上报处理线程
final class PayInfoReportThread extends Thread {
	
	private final UserOrder order;
	private StatisticsImpl statics;
	private final Activity activity;
	private final StatisticsImpl.TempDataHelper tempDataHelper;
	private final Context context;
	
    PayInfoReportThread(StatisticsImpl statics, Activity activity, StatisticsImpl.TempDataHelper tempDataHelper, Context context, UserOrder order) {
    	
    	this.statics = statics;
    	this.activity = activity;
    	this.tempDataHelper = tempDataHelper;
    	this.context = context;
    	this.order = order;
    }

    public final void run() {
        boolean stored = false;
        try {
			// Read once and used for both the stored record and the request; the catch block reads
			// it again because this local is out of scope there.
			String deviceSize = statics.getScreenResolution(activity);
        	
			LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付成功先插入数据库","");
			// Stored before any network call, so a failed or lost reply still leaves the payment
			// on record; the empty second argument fills the slot where the game threads pass
			// serverId.
			tempDataHelper.insertRecord(statics.getOrCreateDeviceId(context),
				             "", "3", deviceSize,
				             statics.getImei(context), statics.getSubscriberId(context), statics.getOrCreateDeviceId(context),
				             statics.getMacAddress(), statics.getOsVersion(), statics.getDeviceModel(),
				             statics.getPublicIp(), statics.getTime(),statics.androidId,
				             UPayGameChannelHelper.getAppId(context),
				             UPayGameChannelHelper.getCpId(context),
				             order.getTransId(),
				             UPayGameChannelHelper.getPubChannelId(context));
			stored = true;
			
			ReportBean bean = new ReportBean();
            bean.setTransId(order.getTransId());
            bean.setGoodsName(order.getGoodsName());
            bean.setAmount(order.getAmount() + "");
            // When the key is absent, the bean carries the literal text "null", while the stored
            // record takes its channel from UPayGameChannelHelper.getPubChannelId.
            bean.setChannelId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId", "null"));
            bean.setServerId(order.getServerId());
			
			statics.getOrCreateDeviceId(context);
			// Index 0 holds the HttpResponse and index 1 the JSON text that was sent; if that
			// layout changes, the casts throw into the catch below.
			Object[] objs = statics.buildReportRequest(bean, "", "3", context, deviceSize);
			HttpResponse response = (HttpResponse) objs[0];
			String dataJsonArray = (String) objs[1];
			
			int status = response.getStatusLine().getStatusCode();	
			if (status == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				String responseValue = statics.convertStreamToString(is);
			    // If resultCode is missing, getString throws into the catch; that, or a 200 reply
			    // with any other code, deletes nothing, so the first row stays.
			    if(new JSONObject(responseValue).getString("resultCode").equals("2000")) {	 					
			    	//删除数据库该条数据
			    	LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付数据上报成功删除数据库","");
			    	tempDataHelper.deleteByTransId(order.getTransId());
			    	LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付统计dataJsonArray========",dataJsonArray);
			    }
			}else{
				LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库","");
				if (!stored) {
				tempDataHelper.insertRecord(statics.getOrCreateDeviceId(context),
			             "", "3", deviceSize,
			             statics.getImei(context), statics.getSubscriberId(context), statics.getOrCreateDeviceId(context),
			             statics.getMacAddress(), statics.getOsVersion(), statics.getDeviceModel(),
			             statics.getPublicIp(), statics.getTime(),statics.androidId,
			             UPayGameChannelHelper.getAppId(context),
			             UPayGameChannelHelper.getCpId(context),
			             order.getTransId(),
			             UPayGameChannelHelper.getPubChannelId(context));	
				}
			}
			
        }catch(Exception ex) {
        	ex.printStackTrace();
        	LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库","");
			// Only when the first insertRecord did not complete. If it failed inside the try, this
			// second call may fail too; its exception escapes run and ends the thread.
			if (!stored) {
			tempDataHelper.insertRecord(statics.getOrCreateDeviceId(context),
		             "", "3", statics.getScreenResolution(activity),
		             statics.getImei(context), statics.getSubscriberId(context), statics.getOrCreateDeviceId(context),
		             statics.getMacAddress(), statics.getOsVersion(), statics.getDeviceModel(),
		             statics.getPublicIp(), statics.getTime(),statics.androidId,
		             UPayGameChannelHelper.getAppId(context),
		             UPayGameChannelHelper.getCpId(context),
		             order.getTransId(),
		             UPayGameChannelHelper.getPubChannelId(context));
			}
        }
    }
}
