/*
 * Uploads stored statistics in one background POST and clears the temporary store once the server
 * confirms it. The caller supplies the serialized records, a time value and a hash, and run sends
 * them to StatisticsImpl.STAT_URL as a UTF-8 form. Only HTTP 200 with resultCode "2000" triggers
 * dbHelper.deleteAll. Any other result leaves the stored rows in place.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.database.Cursor;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class HistoryDataReporter extends Thread {

	/**
	 * This thread owns the cursor: run never reads it but always closes it in finally, so the
	 * caller must not use or close it after start().
	 */
	private final Cursor cursor;
	private final String dataJsonArray;
	private final String time;
	private final String hash;
	private final StatisticsImpl.TempDataHelper dbHelper;
	private StatisticsImpl statistics;

	HistoryDataReporter(StatisticsImpl statistics, Cursor cursor, String dataJsonArray, String time, String hash, StatisticsImpl.TempDataHelper dbHelper) {
		this.statistics = statistics;
		this.cursor = cursor;
		this.dataJsonArray = dataJsonArray;
		this.time = time;
		this.hash = hash;
		this.dbHelper = dbHelper;
	}

	@Override
	public void run() {
		HttpEntity entity ;
		HttpEntity respEntity ;
		InputStream inStream;
		String result;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(StatisticsImpl.STAT_URL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dataJsonArray", dataJsonArray));
			params.add(new BasicNameValuePair("time", time));
			params.add(new BasicNameValuePair("hash", hash));
			// The three fields go out as a form-encoded body, not JSON, so the server receives
			// dataJsonArray as a single form value.
			entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			HttpResponse resp = httpClient.execute(httpPost);
			int statusCode = resp.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				respEntity = resp.getEntity();
				inStream = respEntity.getContent();
				result = statistics.convertStreamToString(inStream);
				JSONObject resuliJson = new JSONObject(result);
				String resultCodeString = resuliJson.getString("resultCode");
				// resultCode 为 2000 表示上报成功，清除已补报的历史数据
				if (resultCodeString.equals("2000")) {
					LogHelper.out("UPayGameStaticsImpl>---dataJsonArray历史数据========",dataJsonArray);
					// Runs only after a 200 and a "2000" code; a failed upload, a non-200 or an
					// exception keeps the stored rows.
					dbHelper.deleteAll();
				}
			}
			LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据", "end");
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end", ",关闭数据库 begin");
			// Sits in finally so the cursor is released even when the request or the JSON parsing
			// throws.
			cursor.close();
			LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end", ",关闭数据库 end");
		}
	}
}
