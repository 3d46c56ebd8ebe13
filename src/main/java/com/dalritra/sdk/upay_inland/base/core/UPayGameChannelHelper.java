/*
 * Reads SDK settings from three sources and returns each value as found: manifest application
 * meta-data (server and statistics URLs, the notice-board flag), the UPayinland.properties asset
 * (channel, app and CP ids), and two SharedPreferences files (debug mode, orientation). Nothing is
 * cached, so every getter re-reads its source on each call. Missing meta-data and properties come
 * back as null.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 渠道参数工具：读取清单 meta-data、UPayinland.properties 中的渠道参数、SharedPreferences 中保存的
 * 调试模式与屏幕方向，以及服务器地址和时间。
 */
public class UPayGameChannelHelper {

	/**
	 * 清单 application 下 meta-data 的原始值；没有时返回 null
	 */
	public static Object getMetaDataValue(Context context, String name) {
		// Looks up the app's own package; if that throws, the trace is printed and null is
		// returned, the same as an absent key.
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			return metaData == null ? null : metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getMetaDataString(Context context, String name) {
		Object value = getMetaDataValue(context, name);
		// Non-string meta-data, such as a number written in the manifest, comes back as its
		// toString text; an absent key stays null.
		return value == null ? null : value.toString();
	}

	private static String getProperty(Context context, String name) {
		Properties properties = new Properties();
		try {
			// The asset is opened and parsed on every call; if it is missing or unreadable, the
			// trace is printed and the empty Properties makes the lookup return null.
			properties.load(context.getAssets().open("UPayinland.properties"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties.getProperty(name);
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static String getTime(String pattern) {
		// A new SimpleDateFormat is built on each call, so no formatter is shared between threads;
		// the default locale decides digits and names.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * UPayGameUtils.setDebugMode 写入的调试模式
	 */
	public static boolean getDebugMode(Context context) {
		return context.getSharedPreferences("DebugMode", Context.MODE_PRIVATE).getBoolean("DebugMode", false);
	}

	/**
	 * UPayGameSDK.setGameOrientation 保存的屏幕方向；未保存时为空串
	 */
	public static String getOrientation(Context context) {
		return context.getSharedPreferences("Orientation", Context.MODE_PRIVATE).getString("orientation", "");
	}

	public static String getPubChannel(Context context) {
		return getProperty(context, "pubChannel");
	}

	public static String getPubChannelId(Context context) {
		return getProperty(context, "pubChannelId");
	}

	public static String getAppId(Context context) {
		return getProperty(context, "appId");
	}

	public static String getCpId(Context context) {
		return getProperty(context, "cpId");
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getUsdkUrlTest(Context context) {
		return getMetaDataString(context, "USDK_URL_TEST");
	}

	public static String getUsdkUrlOnline(Context context) {
		return getMetaDataString(context, "USDK_URL_ONLINE");
	}

	public static String getUsdkUrlOnlineStr(Context context) {
		// Returns exactly the value of getUsdkUrlOnline, with no conversion.
		return getUsdkUrlOnline(context);
	}

	public static String getStatUrlTest(Context context) {
		return getMetaDataString(context, "STAT_URL_TEST");
	}

	public static String getStatUrlOnline(Context context) {
		return getMetaDataString(context, "STAT_URL_ONLINE");
	}

	public static String getIsShowUQNoticeBoard(Context context) {
		return getMetaDataString(context, "UQ_CHECK_NOTICEBOARD");
	}

	public static HttpClient getNewHttpClient() {
		// Builds a new client on each call, so callers share no connection state through this
		// method.
		return new DefaultHttpClient();
	}
}
