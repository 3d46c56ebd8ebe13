/*
 * Collects device and app attributes, packs them into event records and posts them to statistics
 * and payment servers. It is a lazily created singleton. Payment calls fetch a transaction id,
 * then send the order RSA-encrypted with the server key and signed with the app's private key.
 * Statistics calls send a one-element JSON array with an MD5 hash, and cached SQLite rows can be
 * re-sent the same way. initReport should run first: it turns the static relative URL paths into
 * full addresses and copies the assets properties into the "PubChannel" preferences that later
 * calls read. A device id file on external storage supplies the deviceId and userId fields.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalritra.sdk.upay_inland.base.commonbean.Payment;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.view.UqsoftBulletinActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 数据统计模块实现类
 *
 */
public final class StatisticsImpl implements StatisticsApi {
	
	/**
	 * Holds only a relative path until initReport rewrites it. The field is static, so the
	 * rewritten value is shared by every caller in the process.
	 */
	private static String REPORT_URL = "upay_sdk/pay/test/reportData";// 支付数据上报地址
	private static String TRANS_ID_URL = "upay_sdk/common/genTransId.json";// 获取交易号地址
	public static String STAT_URL = "stat/datacollection/sdk";// 统计上报数据产生地址
	/**
	 * The '#' is replaced by the user id in requestTransId. initReport may first put a base
	 * address, and in test mode an extra path segment, in front of it.
	 */
	private static String TRANS_ID_URL_TEMPLATE = "common/genTransId/#";
	
	// 消息盒子接口
    public static String PUSH_URL = "http://stat.example/statweb/affiche/queryPushInformation";
    /**
     * Used in place of PUSH_URL when the TQ_debugMode meta-data flag reads as true.
     */
    public static String PUSH_TEST_URL = "http://test.example/gs/affiche/queryPushInformation";
    /**
     * getPublicIp expects the response to contain a JSON object, possibly wrapped in other text,
     * with the address under "cip".
     */
    public static String PUBLIC_IP_URL = "http://pv.sohu.com/cityjson?ie=utf-8";// 公网IP查询地址

	private static String cachedPubKey = null;
	/**
	 * Per-instance counter that recordActivation and initReport log and then increment. It is not
	 * persisted, so it restarts at 1 with each process.
	 */
	private int count=1;
	
	private static String cachedChannel=null;
	
	// 数据表结构key常量
	private static String KEY_TRANS_ID = "transId";
    /**
     * These keys are the names reportPayResult looks up in its reportParams map when it builds the
     * signed and encrypted strings.
     */
    private static String KEY_APP_ID = "appId";
    private static String KEY_GOODS_NAME = "goodsName";
    private static String KEY_CP_ID = "cpId";
    private static String KEY_APP_NAME = "appName";
    private static String KEY_CP_NAME = "cpName";
    private static String KEY_MARK_MSG = "markMsg";
    private static String KEY_AMOUNT = "amount";
    private static String KEY_NOTICE_URL = "noticeUrl";
    private static String KEY_PUB_CHANNEL = "pubChannel";
    private static String KEY_USER_ID = "userId";
    /**
     * Target of reportPayResult's POST. initReport does not change this field, so it keeps the
     * value assigned here.
     */
    public static String CMPAY_REPORT_URL = "upay_inland/pay/cmpay/reportData"; // 订单上报地址
	
    
    
	/**
	 * 
	 * StatisticsImpl 外部无法实例化
	 * 
	 */
	private StatisticsImpl() {
	}

	/**
	 * 
	 * StatisticsImpl 单例
	 * 
	 */
	static final class InstanceHolder {
		/**
		 * The JVM initializes the holder class, and so creates the instance, on the first
		 * getInstance call. Class initialization is serialized, so every thread gets the same
		 * object.
		 */
		private static final StatisticsImpl INSTANCE = new StatisticsImpl();
	};

	/**
	 * 
	 * 获取统计模块单实例
	 * 
	 */
	public static StatisticsImpl getInstance() {
		// Any caller, on any thread, receives this single shared instance, so the instance fields
		// at the end of the class are shared as well.
		return InstanceHolder.INSTANCE;
	}
	/**
	 * 
	 * 数据库访问辅助类
	 * 
	 * 
	 */
	static final class TempDataHelper extends SQLiteOpenHelper {
		/**
		 * Set only by onCreate, or lazily by deleteByTransId. close() closes only this reference,
		 * so a helper that never reached either path has nothing to close here.
		 */
		private SQLiteDatabase db;
		/**
		 * The constructor fixes the schema version at 1 and onUpgrade does nothing. A schema
		 * change therefore needs both a version bump and upgrade code.
		 */
		private static final String DB_NAME = "tempdata.db";//数据库名字
		private static final String TABLE_NAME = "TempDataTB";//表名字
		/**
		 * Every column except _id is text. transId is neither unique nor indexed, so
		 * deleteByTransId removes every row that shares a transaction id.
		 */
		private static final String CREATE_TABLE_SQL =
				" create table " +
				" " + TABLE_NAME + "(" +
				"_id integer primary key autoincrement," +
				"userId varchar(200) ," +
				"token varchar(200) ," +
				"eventId varchar(200) ," +
				"Resolution varchar(200) ," +
				"Imei varchar(200) ," +
				"Imsi varchar(200) ," +
				"deviceId varchar(200)," +
				"Mac varchar(200)," +
				"osVersion varchar(200)," +
				"Model varchar(200) ," +
				"Ip varchar(200) ," +
				"time varchar(200)," +
				"appId varchar(200) ," +
				"cpId varchar(200)," +
				"transId varchar(200) ," +
				"channelId varchar(200)," +
				"androidId varchar(200))";
		/**
		 * 
		 * 初始化数据库（如果没有则创建）
		 */
		public TempDataHelper(Context context) {
			/**上下文, 数据库名, 游标工厂（通常是 Null）, 整型数据库版本*/
			super(context, DB_NAME, null, 1);
		}

		/**
		 * 
		 * 查询所有记录
		 */
		public Cursor queryAll() {
			// Returns every row with every column. The caller owns the cursor and must close it.
			return getReadableDatabase().rawQuery("select * from " + TABLE_NAME,
					null);
		}
		/**
		 * 
		 * 删除所有记录
		 */
		public void deleteAll() 
		{
			// Deletes row by row, using each row's transId. Once a transId has been deleted, later
			// rows with the same value find nothing left to delete, and the log then shows 0 rows
			// for them.
			Cursor cursor = queryAll();
			
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 begin", "");
			while (cursor.moveToNext()) 
			{
				String transId = cursor.getString(cursor.getColumnIndex("transId"));
				deleteByTransId(transId);
			}
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end", "");
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end,关闭数据库 begin", "");
			// The cursor is closed only after the loop has finished deleting.
			cursor.close();
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end,关闭数据库 end", "");
		}
		/**
		 * 
		 * 插入新记录
		 */
		public void insertRecord(String userId,
				String token,
				String eventId,
				String Resolution,
				String Imei,
				String Imsi,
				String deviceId,
				String Mac,
				String osVersion,
				String Model,
				String Ip,
				String time,
				String androidId,
				String appId,
				String cpId,
				String transId,
				String channelId)
		{
			// The first getWritableDatabase call creates the file and runs onCreate.
			SQLiteDatabase db = getWritableDatabase();
			
			ContentValues cv = new ContentValues();

			cv.put("userId", userId);
			cv.put("token", token);
			cv.put("eventId", eventId);
			cv.put("Resolution", Resolution);
			cv.put("Imei", Imei);
			cv.put("Imsi", Imsi);
			cv.put("deviceId", deviceId);
			cv.put("Mac", Mac);
			cv.put("osVersion", osVersion);
			cv.put("Model", Model);
			cv.put("Ip", Ip);
			cv.put("time", time);
			cv.put("androidId", androidId);
			cv.put("appId", appId);
			cv.put("cpId", cpId);
			cv.put("transId", transId);
			cv.put("channelId", channelId);

			// cv always holds the 17 columns put above, so the nullColumnHack argument never takes
			// effect.
			db.insert(TABLE_NAME, "NULL", cv);
		}
		
		/***
		 * 
		 * 根据transId,删除数据库表中的记录行
		 */
		public void deleteByTransId(String transId)
		{
			// Opens the writable database on first use and keeps it in the field, so later deletes
			// reuse the same handle.
			if (db == null) 
			{
				db = getWritableDatabase();
			}
			// delete returns the number of rows matched. The log reports it, so a value of 0 shows
			// the row was already gone.
			int affectNum = db.delete(TABLE_NAME, "transId=?", new String[]{transId});
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---del(String _id)>---上报历史数据结束，删除数据 _id=", transId + "， 删除了" + affectNum + "行");
		}
		
		/**
		 * 
		 * 关闭数据库
		 */
		@Override
		public void close() {
			// Closes only a handle this helper stored itself.
			if (db != null) {
				db.close();
			}
		}
		
		/**
		 * 
		 * 第一次创建数据库时调用
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs only when the database file is first created. On later runs the field
			// stays null until deleteByTransId opens a handle.
			this.db = db;
			db.execSQL(CREATE_TABLE_SQL);
		}
		/**
		* 升级对应的数据库
		* */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
		}
		
	}
	

	/**
	 * 
	 * 获取第一个非回环网络地址
	 */
	private static String getLocalIpAddress() {
		// Walks every interface in enumeration order and returns the first non-loopback address,
		// which may be IPv6 or link-local. When none is found, or enumeration throws, it returns
		// the four-letter string "null" rather than a null reference.
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		return "null";
	}

	/**
	 * 
	 * 将整型IP转换为点分格式
	 */
	private static String intToIp(int ipAddress) {
		// WifiInfo gives the address with its first octet in the lowest byte. For example,
		// 0x0100A8C0 gives 0xC0=192, 0xA8=168, 0x00=0 and 0x01=1, that is 192.168.0.1. The last
		// shift is unsigned so that a high octet does not come out negative.
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >>> 24);
	}

	/**
	 * 
	 * 获取AndroidID
	 */
	private static String getAndroidId(Context context) {
		// The value comes straight from Settings.Secure and is not cached.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 
	 * 获取IP地址
	 */
	private String getWifiIp(Context context) {
		// Returns the string "null" when Wi-Fi is off. It uses the same low-byte-first conversion
		// as intToIp.
		String ip = "";
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			ip = "null";
		} else {
			int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
			ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
					+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >>> 24);
			LogHelper.out("UQSDK", "ip地址" + ip);
		}
		return ip;
	}

	/**
	 * 
	 * 获取wifi的mac地址
	 */
	@Override
	public String getMacAddress() {
		try {
			// Only the interface named wlan0, in any letter case, is examined. The method returns
			// null when that interface has no hardware address, and "" when there is no wlan0 or
			// the enumeration throws.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return null;
				}
				StringBuilder macAddress = new StringBuilder();
				for (byte b : macBytes) {
					// %02X turns each byte into two hex digits; for a negative byte the formatter
					// adds 256, so (byte)0xAB prints "AB". Six bytes produce six pairs, each
					// followed by ':', and the trailing colon is then removed.
					macAddress.append(String.format("%02X:", b));
				}
				if (macAddress.length() > 0) {
					macAddress.deleteCharAt(macAddress.length() - 1);
				}
				return macAddress.toString().toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 
	 * 获取IMSI
	 */
	@Override
	public String getSubscriberId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null from the platform, for example when there is no SIM or no permission, is turned
		// into the string "null". Stored records and the device id logic therefore see the text
		// "null" and never a null reference.
		String id = telephonyManager.getSubscriberId();
		if (id == null) {
			id = "null";
		}
		return id;
	}

	/**
	 * 
	 * 获取IMEI
	 */
	@Override
	public String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// As with the IMSI, a missing IMEI becomes the string "null". getOrCreateDeviceId relies
		// on that non-empty value when it builds an id.
		String id = telephonyManager.getDeviceId();
		if (id == null) {
			id = "null";
		}
		return id;
	}

	/**
	 * 
	 * 获取手机的操作系统版本号
	 */
	@Override
	public String getOsVersion() {
		// Returns the user-visible release string, not the API level.
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 
	 * 获取系统时间
	 */
	@Override
	public String getTime() {
		// Stays "null" if the helper throws, so report records always get a non-null time string.
		String time = "null";
		try {
			// The 24-hour pattern gives a date and time down to the second. The same string goes
			// into the request's "time" parameter and into the MD5 input.
			time = UPayGameChannelHelper.getTime("yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 
	 * 获取公网IP
	 */
	@Override
	public String getPublicIp() {
		// A blocking HTTP call. In this class it runs inside buildReportRequest, which the
		// reporter threads call off the UI thread. It returns null on a non-200 status, on an I/O
		// error, or when no braces are found.
		String ip = null;
		try {
			URL url = new URL(PUBLIC_IP_URL);
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();
			if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = hc.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "utf-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				in.close();
				int start = sb.indexOf("{"), end = sb.indexOf("}") + 1;
				String result = start >= 0 && end > start ? sb.substring(start, end) : null;
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						// optString returns "" when "cip" is absent, so a parsed response without
						// that key yields an empty string, not null.
						ip = json.optString("cip");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ip;
	}
	
	
	/**
	 * 
	 * 获取SDK版本
	 */
	@Override
	public String getSdkVersion() {
		// Always returns an empty string.
		return "";
	}

	/**
	 * Nothing is released here. The database helpers handed to the reporter threads are not kept
	 * by this class.
	 */
	@Override
	public void release() {
	}

	/**
	 * 
	 * 获取手机型号
	 */
	@Override
	public String getDeviceModel() {
		// Build.MODEL is fixed for the device, so repeated calls return the same value.
		return Build.MODEL;
	}

	/**
	 * 
	 * 获取屏幕分辨率
	 */
	@Override
	public String getScreenResolution(Activity activity) {
		// getWidth and getHeight report the display area available to the app, formatted with
		// spaces, for example "1080 x 1920".
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		return width + " x " + height;
	}

	/**
	 * 获取手机平台(android)
	 * */
	@Override
	public String getPlatform() {
		return "android";

	}
	
	
	/**
	 * 
	 * (公钥加密 RSA方式加密) rsaEncrypt (加密方法).
	 * 
	 * @param content
	 *            加密数据
	 * @param key
	 *            公钥
	 * @return String 以base64方式编码的加密字符串，失败时返回null.
	 */
	@Override
	public String rsaEncrypt(byte[] content, String key) {
		// The key must be Base64 (no line wraps) of an X.509 SubjectPublicKeyInfo. The "BC"
		// provider is requested by name. Any failure, including a missing provider or a null
		// argument, ends in the catch and returns null.
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
					Base64.decode(key, Base64.NO_WRAP));
			KeyFactory keyFactory = KeyFactory
					.getInstance("RSA", "BC");
			PublicKey publickey = keyFactory.generatePublic(keySpec);
			Cipher cipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publickey);

			int len = content.length;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i = 0;
			// Each doFinal encrypts one chunk and resets the cipher for the next. For example, 300
			// bytes split into 117, 117 and 66, and with a 1024-bit key the output is three
			// 128-byte blocks, 384 bytes in all. Empty content skips the loop and encodes to "".
			while (len - i * 117 > 0) {
				byte[] cache = null;
				if (len - i * 117 > 117) {
					cache = cipher.doFinal(content, i * 117, 117);
				} else {
					cache = cipher.doFinal(content, i * 117, len
							- i * 117);
				}
				baos.write(cache, 0, cache.length);
				i++;
			}

			byte[] doFinal = baos.toByteArray();
			baos.close();
			String finaldata = Base64.encodeToString(doFinal,
					Base64.NO_WRAP);
			// Switches to the URL-safe alphabet but keeps the '=' padding. The receiver has to
			// reverse '-' and '_' before decoding.
			finaldata = finaldata.replace('+', '-').replace('/', '_');
			return finaldata;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * (私钥签名).
	 * 
	 * @param content
	 *            原文
	 * @param key
	 *            私钥
	 * @return String 以base64方式编码的已签名字符串.
	 */
	@Override
	public String signWithPrivateKey(String content, String key) {
		String finaldata = null;
		try {
			
			// key.length() throws on a null key, which the catch turns into a null return.
			LogHelper.out("UPayGameStaticsImpl>---支付签名私钥privateKey长度=", key.length());
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(key, Base64.NO_WRAP));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
			// SHA1withRSA over the UTF-8 bytes, using the default provider (only the KeyFactory
			// names BC). The signature gets the same URL-safe alphabet substitution as rsaEncrypt.
			Signature sig = Signature.getInstance("SHA1WithRSA");
			sig.initSign(privateKey);
			sig.update(content.getBytes("utf-8")); // UTF-8编码
			byte[] signature = sig.sign();
			finaldata = Base64.encodeToString(signature,Base64.NO_WRAP);
			finaldata = finaldata.replace('+', '-').replace('/', '_');
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finaldata;
	}
	
	/**
	 * 
	 * (上报日志数据) buildLogJson (创建方法).
	 * 
	 * @param context
	 * 
	 * @return JSON
	 */
	public JsonObject buildLogJson(Context context, String logLevel, String logMsg){
		// Only builds the object and sends nothing. cpName and extraInfor are always empty and
		// source is always "uq". The time uses the same format as getTime, so it can be "null"
		// when formatting fails.
		JsonObject log = new JsonObject();
		String channelId = UPayGameChannelHelper.getPubChannelId(context);
		String appId = UPayGameChannelHelper.getAppId(context);
		String cpId = UPayGameChannelHelper.getCpId(context);
		String deviceVersion = this.getDeviceModel();
		String osVersion = android.os.Build.VERSION.RELEASE;
		String cpName = "";
		String appName = UPayGameChannelHelper.getAppName(context);
		String extraInfor = "";
		
		log.addProperty("time", this.getTime());
		log.addProperty("cpId", cpId);
		log.addProperty("appId", appId);
		log.addProperty("channelId", channelId);
		log.addProperty("logLevel", logLevel);
		log.addProperty("logMsg", logMsg);
		log.addProperty("deviceVersion", deviceVersion);
		log.addProperty("osVersion", osVersion);
		log.addProperty("source", "uq");
		log.addProperty("cpName", cpName);
		log.addProperty("appName", appName);
		log.addProperty("extraInfor", extraInfor);
		
		return log;
	}
	/**
	 * 
	 * (从服务器获取交易号并上报支付数据) getTransId (创建方法).
	 * 
	 * @param product
	 * @param context
	 * @return 交易号，失败时返回空串
	 */
	@Override
	public String getTransId(UserOrder product, Context context) {
		// Blocking. It fetches an id from TRANS_ID_URL, stores it and the saved pubChannel on the
		// order, then reports the order. The id is returned only when both steps succeed;
		// otherwise the result is "", never null.
		String transId = null;
		try {
			transId = requestTransIdFromServer();
			if(transId != null && !transId.isEmpty()) {
				product.setTransId(transId);
				SharedPreferences sp = context.getSharedPreferences("PubChannel",
						Context.MODE_PRIVATE);
				// Falls back to the string "null" until initReport has stored the channel.
				String pubChannel = sp.getString("pubChannel", "null");
				product.setPubChannel(pubChannel);
				if (reportPayData(product, transId, context)) {
					LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "上报成功");
				}else {
					LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "上报异常");
					// The server did issue an id, but a failed report still makes the caller
					// receive "".
					transId = "";
				}
			}else {
				LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "获取交易号异常");
				transId = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			transId = "";
		}

		return transId;
	}

	/**
	 * 获取交易号和支付数据上报
	 * */

	private String reportOrderTransId(final UserOrder product, final Context context, String userId) {
		// Same flow as getTransId, except the id comes from the per-user template URL. An empty
		// userId makes requestTransId return null, which leads here to "".
		String transId = null;
		try {
			transId = requestTransId(userId);
			if (transId != null && !transId.isEmpty()) {
				product.setTransId(transId);
				SharedPreferences sp = context.getSharedPreferences("PubChannel",
						Context.MODE_PRIVATE);
				String pubChannel = sp.getString("pubChannel", "null");
				product.setPubChannel(pubChannel);
				if (reportPayData(product, transId, context)) {
					LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "上报成功");
				} else {
					LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "上报异常");
					transId = "";
				}
			} else {
				LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====", "获取交易号异常");
				transId = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			transId = "";
		}

		return transId;
	}

	/**
	 * 
	 * (请求服务器获取交易号) requestTransIdFromServer (创建方法).
	 * 
	 * @return String.
	 */
	@Override
	public String requestTransIdFromServer() {
		try {
			// The POST has no body. The response body is read and logged even for a non-200
			// status. A missing "transId" key raises a JSONException and a non-string value fails
			// the cast; both are caught and return null.
			HttpClient sHttpClient = UPayGameChannelHelper.getNewHttpClient();
			LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====", TRANS_ID_URL);
			HttpPost httpRequest = new HttpPost(TRANS_ID_URL);
			HttpResponse httpResponse = sHttpClient.execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应码==========", code);
			String responseMSG = convertStreamToString(httpResponse.getEntity()
					.getContent());
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====", responseMSG);
			if (code == HttpStatus.SC_OK) {
				if (responseMSG != null) {
					JSONObject result = new JSONObject(responseMSG);
					return (String) result.get("transId");
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 获取订单的transid
	 * */

	private String requestTransId(String userId) {
		try {
			// Returns before any network traffic when the user id is null or empty.
			if (TextUtils.isEmpty(userId)) {
				return null;
			}
			// Uses a plain DefaultHttpClient, not the helper's client, and sets no timeouts here.
			HttpClient sHttpClient = new DefaultHttpClient();
			
			// Every '#' is replaced with the raw user id, which is not URL-encoded. Before
			// initReport, user "42" gives "common/genTransId/42".
			String transIdUrl = TRANS_ID_URL_TEMPLATE.replace("#", userId);
			
			HttpPost httpRequest = new HttpPost(transIdUrl);
			HttpResponse httpResponse = sHttpClient.execute(httpRequest);
			int code = httpResponse.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应码==========", code);
			String responseMSG = convertStreamToString(httpResponse.getEntity().getContent());
			LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====", httpRequest.getURI());
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====", responseMSG);
			if (code == HttpStatus.SC_OK) {
				if (responseMSG != null) {
					JSONObject result = new JSONObject(responseMSG);
					return (String) result.get("transId");
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * (游戏启动并界面展示时上报) recordGameOnStart (方法).
	 * 
	 * @param appId
	 *            应用编号
	 * @param activity
	 *            应用的启动Activity对象
	 */
	@Override
	public void recordGameOnStart(String appId, String eventType, String eventId, final Activity activity) {
		// getScreenResolution is evaluated on the calling thread before the reporter starts. The
		// reporter gets a fresh TempDataHelper bound to the application context.
		Context context = activity.getApplicationContext();
		
		new LoginReporter(this, appId, context, eventId, activity, getScreenResolution(activity), new TempDataHelper(context), eventType).start();
		
		//#################################################消息盒子##################################################
		// 消息盒子声明，在部分渠道获取服务器定义的广告窗
		final String isadvertisement = UPayGameChannelHelper.getIsShowUQNoticeBoard(activity);
		
		// Only the exact string "true" enables the notice board request. A null from the helper
		// skips it.
		if(isadvertisement!=null&&isadvertisement.equals("true")){
			
			// The notice request runs on its own thread, so recordGameOnStart returns without
			// waiting for it.
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						
						HttpClient sHttpClient = UPayGameChannelHelper.getNewHttpClient();
						
						String urlStr = PUSH_URL;
						// 调试模式下使用测试地址
						try {
							// A missing flag makes the unboxing throw and a non-Boolean value
							// fails the cast. Both are caught and the production URL stays in use.
							if ((Boolean) UPayGameChannelHelper.getMetaDataValue(activity, "TQ_debugMode")) {
								urlStr = PUSH_TEST_URL;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						HttpPost httpRequest = new HttpPost(urlStr);
						
						LogHelper.out("公告", "请求地址:" + urlStr);
						
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						
						// Sent as UTF-8 form fields gameId and channelId. The helper calls are
						// repeated only for logging.
						params.add(new BasicNameValuePair("gameId", UPayGameChannelHelper.getAppId(activity)));
						LogHelper.out("公告", "gameid:" + UPayGameChannelHelper.getAppId(activity));
						
						params.add(new BasicNameValuePair("channelId", UPayGameChannelHelper.getPubChannelId(activity)));
						LogHelper.out("公告", "channelid:" + UPayGameChannelHelper.getPubChannelId(activity));
						
						HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
						httpRequest.setEntity(entity);
						HttpResponse httpResponse = sHttpClient.execute(httpRequest);
						
						int code = httpResponse.getStatusLine().getStatusCode();
						LogHelper.out("公告", "statuscode:" + code);
						
						if (code == HttpStatus.SC_OK) {
							String responseMSG = ConnectServerUtil.convertStreamToString(httpResponse.getEntity().getContent());
							
							JSONObject json = new JSONObject(responseMSG);
							
							String codeStr = json.getString("code");
							// The body's own "code" field must be the string "200" as well as the
							// HTTP status being 200. The "message" value is then treated as the
							// page address.
							if (codeStr.equals("200")) {

								LogHelper.out("公告", "code:200,message:" + json.getString("message"));

								String billboardUrl = json.getString("message");
								
								Intent intent = new Intent(activity, UqsoftBulletinActivity.class);
								
								intent.putExtra("URL_BILLBOARD", billboardUrl);
								
								// The bulletin page is launched with the original Activity as
								// context, from this background thread.
								activity.startActivity(intent);
								
							} else {
								LogHelper.out("公告", "code:" + json.getString("code"));
							}
						}
					}catch(Exception e)
					{
						e.printStackTrace();
						// Any failure, from the network, JSON parsing or the launch, is only
						// printed and logged.
						LogHelper.out("公告网络请求异常: ", e.getMessage());
					}
				}
				
			}).start();
			
		}
		//###########################################################################################################
	}

	/**
	 * 
	 * (游戏展示并解锁后上报) recordGameOnResume (方法).
	 * 
	 * @param appId
	 *            应用编号
	 * @param userId
	 *            玩家编号
	 * @param activity
	 *            应用的启动Activity对象
	 */
	@Override
	public void recordGameOnResume(String appId, String eventType, String userId, String eventId, final Activity activity) {
		Context context = activity.getApplicationContext();
		
		// Starts GamePauseReportThread with the same argument pattern as the other lifecycle
		// reporters.
		new GamePauseReportThread(this, eventId, appId, context, userId, activity, getScreenResolution(activity), new TempDataHelper(context), eventType).start();
	}



	/**
	 * 
	 * (游戏进入后上报) recordGameOnRestart (方法).
	 * 
	 * @param appId
	 *            应用编号
	 * @param userId
	 *            玩家编号
	 * @param activity
	 *            应用的启动Activity对象
	 */
	@Override
	public void recordGameOnRestart(String appId, String eventType, String userId, String eventId, final Activity activity) {
		
		Context context = activity.getApplicationContext();
		
		// Starts GameResumeReportThread; the screen size is again read before the thread starts.
		new GameResumeReportThread(this, eventId, appId, context, userId, activity, getScreenResolution(activity), new TempDataHelper(context), eventType).start();
	}

	/**
	 * 
	 * (输入流转化为字符串) InputstreamtoString (创建方法).
	 * 
	 * @param in
	 * @return
	 */
	@Override
	public String convertStreamToString(InputStream in) {
		// Joins lines without separators, unlike getPublicIp, which keeps the newlines. A read
		// error mid-stream returns whatever was read so far. A null stream or reader setup failure
		// returns null. The stream is always closed.
		String data = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			data = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void recordPayStart(UserOrder product, Activity activity) {
		Context context = activity.getApplicationContext();
		
		// The payment reporter receives the Activity, the application context, a new helper and
		// the order object itself.
		new PayInfoReportThread(this, activity, new TempDataHelper(context), context, product).start();
	}
	
	/**
	 * 
	 *---------------------------------------------------------------------------------------
	 * (游戏退出(进入后台)时上报) recordGameOnStop (方法).
	 * 
	 * @param appId
	 *            应用编号
	 * @param userId
	 *            玩家编号
	 * @param activity
	 *            应用的启动Activity对象
	 */
	@Override
	public void recordGameOnStop(String appId, String eventType, String userId, String eventId, final Activity activity) {
		
		// Writes to standard output, not through LogHelper.
		System.out.println("   进入方法recordGameOnStop");
		
		Context context = activity.getApplicationContext();
		
		new GameStopReportThread(this, eventId, appId, context, userId, activity, getScreenResolution(activity), new TempDataHelper(context), eventType).start();
		
	}
	

	/**
	 * 
	 * (游戏销毁时上报) recordGameOnDestroy (方法).
	 * 
	 * @param appId
	 *            应用编号
	 * @param activity
	 *            应用的启动Activity对象
	 */
	@Override
	public void recordGameOnDestroy(String appId, String eventType, String eventId, final Activity activity) {
		
		Context context = activity.getApplicationContext();
		
		String screenResolution = getScreenResolution(activity);
		
		new TempDataHelper(context);
		
		// The anonymous thread captures the method parameters, which therefore must stay
		// effectively final.
		new Thread(){
			@Override
			public void run() {
				try 
				{
					ReportBean reportBean = new ReportBean();
					
					reportBean.setEventId(eventId);
					
					// Creates the device id file if it is absent. The value is read again inside
					// buildReportRequest.
					getOrCreateDeviceId(context);
					
					// appId is passed in buildReportRequest's token slot, so it is sent as the
					// record's token field. The Activity serves as the Context.
					Object[] result = buildReportRequest(reportBean, appId, eventType, activity, screenResolution);
					
					HttpResponse httpResponse = (HttpResponse)result[0];
					
					String dataJsonArray = (String) result[1];
					
					int code = httpResponse.getStatusLine().getStatusCode();
					
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据响应码====", code);
					
					if (code == HttpStatus.SC_OK) 
					{
						InputStream in = httpResponse.getEntity().getContent();
						String responseMsg = convertStreamToString(in);
						JSONObject json = new JSONObject(responseMsg);
						String resultCode = json.getString("resultCode");
						// Only the body's resultCode "2000" counts as success, and success is only
						// logged. Nothing from this event is written to the database.
						if (resultCode.equals("2000")) 
						{
							LogHelper.out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据：dataJsonArray========", dataJsonArray);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}

	/**
	 * 
	 * 上报支付完成
	 */
	@Override
	public boolean reportPayData(UserOrder product,
			String transId, Context context) {
		boolean flag = false;
		try {
			// Each getOrCreateDeviceId call reads the file on external storage again.
			LogHelper.out("UPayGameStaticsImpl>---传入设备ID号：", getOrCreateDeviceId(context));
			product.setDeviceId(getOrCreateDeviceId(context));
			product.setServerId(product.getServerId());//由传入重新设置
			
			product.setChannelId(UPayGameChannelHelper.getPubChannelId(context));
			// JsonUtil serializes the order using the Payment type. This JSON is what gets
			// encrypted, while the query-style string below is what gets signed.
			String dataStr = JsonUtil.toJson(product, Payment.class);
			
			// Values are concatenated without escaping and nulls appear as "null". The exact text
			// and field order form the signed payload, so the verifier has to rebuild the same
			// string.
			String data = 
					"transId=" + transId + 
					"&channelTransId=" + product.getChannelTransId() +
					"&goodsName=" + product.getGoodsName() + 
					"&cpId=" + product.getCpId() + 
					"&appId=" + product.getAppId() + 
					"&appName=" + product.getAppName() + 
					"&cpName=" + product.getCpName() +
					"&userId=" + product.getUserId() +
					"&markMsg=" + product.getMarkMsg() + 
					"&amount=" + product.getAmount() + 
					"&currency=" + product.getCurrency() + 
					"&noticeUrl=" + product.getNoticeUrl();
			
			
			LogHelper.out("UPayGameStaticsImpl>---加密数据====",  dataStr);
			LogHelper.out("UPayGameStaticsImpl>---签名数据====",  data);
			
			// getBytes() uses the platform default charset, which is UTF-8 on Android. The server
			// public key and the app private key both come from the order object.
			String encryptedData = rsaEncrypt(dataStr.getBytes(), product.getRSA_UPAY_PUBLIC());
			String signedData = signWithPrivateKey(data, product.getRSA_PRIVATE());
			
			LogHelper.out("UPayGameStaticsImpl>---加密后数据  encryptedData=", encryptedData);
			LogHelper.out("UPayGameStaticsImpl>---签名后数据  signedData=", signedData);
			
			
			
			HttpClient sHttpClient = UPayGameChannelHelper.getNewHttpClient();
			// Connect and read timeouts of 20 seconds each.
			sHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			sHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			
			LogHelper.out("UPayGameStaticsImpl>---支付数据上报地址 URL_REPORT=",  REPORT_URL);
			
			HttpPost httpRequest = new HttpPost(REPORT_URL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("signedData", signedData));
			params.add(new BasicNameValuePair("encryptedData", encryptedData));
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(entity);
			HttpResponse httpResponse = sHttpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream in = httpResponse.getEntity().getContent();
				String responseMessage = convertStreamToString(in);
				JSONObject json = new JSONObject(responseMessage);
				String msg = json.getString("respCode");
				// Success needs HTTP 200 and a body respCode of exactly "201". Anything else, or
				// any exception, leaves flag false.
				if (msg.equals("201")) {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}

	
	// 订单上报
	@Override
	public boolean reportPayResult(Map<String, String> reportParams,String privateKey,String publicKey,String transId,String channelTransId)
	{
		// The signed string omits currency, pubChannel and channelTransId, while the encrypted
		// string includes them with currency fixed. Missing map entries print as "null" in both
		// strings.
		boolean flag = false;
		
		try
		{
			String dataStr = 
					
					"transId=" + transId + 
					"&goodsName=" + reportParams.get(KEY_GOODS_NAME) + 
					"&cpId=" + reportParams.get(KEY_CP_ID) + 
					"&appId=" + reportParams.get(KEY_APP_ID) + 
					"&appName=" + reportParams.get(KEY_APP_NAME) + 
					"&cpName=" + reportParams.get(KEY_CP_NAME) +
					"&markMsg=" + reportParams.get(KEY_MARK_MSG) + 
					"&amount=" + reportParams.get(KEY_AMOUNT) + 
					"&noticeUrl=" + reportParams.get(KEY_NOTICE_URL);
			
			String signedData = signWithPrivateKey(dataStr,privateKey);
			
			String data = 
					"transId=" + transId + 
					"&goodsName=" + reportParams.get(KEY_GOODS_NAME) + 
					"&cpId=" + reportParams.get(KEY_CP_ID) + 
					"&appId=" + reportParams.get(KEY_APP_ID) + 
					"&appName=" + reportParams.get(KEY_APP_NAME) + 
					"&cpName=" + reportParams.get(KEY_CP_NAME) +
					"&markMsg=" + reportParams.get(KEY_MARK_MSG) + 
					"&amount=" + reportParams.get(KEY_AMOUNT) + 
					"&currency=" + "CNY" + //此时币种固定写“CNY”
					"&pubChannel=" + reportParams.get(KEY_PUB_CHANNEL) +
					"&channelTransId=" + channelTransId +
					"&noticeUrl=" + reportParams.get(KEY_NOTICE_URL);
			
			// Encrypted with the publicKey argument, and signed above with the privateKey
			// argument; neither comes from the map.
			String encryptedData = rsaEncrypt(data.getBytes(),publicKey);
			
			// A fresh client per call with 20-second connect and read timeouts; success is judged
			// the same way as in reportPayData.
			HttpClient sHttpClient = new DefaultHttpClient();
			sHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			sHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpPost httpRequest = new HttpPost(CMPAY_REPORT_URL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("signedData", signedData));
			params.add(new BasicNameValuePair("encryptedData", encryptedData));
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(entity);
			HttpResponse httpResponse = sHttpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream in = httpResponse.getEntity().getContent();
				String responseMessage = convertStreamToString(in);
				JSONObject json = new JSONObject(responseMessage);
				String msg = json.getString("respCode");
				if (msg.equals("201")) {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	@Override
	public void recordActivation(Context context) {
		
		// Post-increment logs the value before the increment, so the first call logs 1.
		LogHelper.out("UPayGameStaticsImpl>---激活次数count=", count++);

		new ActivationReportThread(this, context, new TempDataHelper(context)).start();
	}
	
	/**
	 * 
	 * 上报本地数据库中缓存的历史数据
	 */
	@Override
	public void reportUserInfo(Context context) {
		
		LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据", "begin");
		
		// Each cached row becomes one hand-built JSON object string. List.toString joins them as
		// "[{...}, {...}]", which is the JSON array text that gets hashed and sent.
		TempDataHelper dHelper = new TempDataHelper(context);
		List<String> records = new ArrayList<String>();
		Cursor cursor = dHelper.queryAll();
		while (cursor.moveToNext()) {
			String transId = cursor.getString(cursor.getColumnIndex("transId"));
			cursor.getString(cursor.getColumnIndex("userId"));
			String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
			String recordImei = cursor.getString(cursor.getColumnIndex("Imei"));
			String recordImsi = cursor.getString(cursor.getColumnIndex("Imsi"));
			String recordDeviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
			// MAC is read live for every row instead of from the stored Mac column. userId, appId,
			// cpId and channelId likewise come from the current device id and preferences, not
			// from the row.
			String currentMac = getMacAddress();
			String recordOsVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
			String recordModel = cursor.getString(cursor.getColumnIndex("Model"));
			String recordIp = cursor.getString(cursor.getColumnIndex("Ip"));
			String resolution = cursor.getString(cursor.getColumnIndex("Resolution"));
			String dataTime = cursor.getString(cursor.getColumnIndex("time"));
			String recordAndroidId = cursor.getString(cursor.getColumnIndex("androidId"));
			
			records.add(new StringBuilder("{\"imei\":\"").append(recordImei)
					.append("\",\"androidId\":\"").append(recordAndroidId)
					.append("\",\"imsi\":\"").append(recordImsi)
					.append("\",\"transId\":\"").append(transId)
					.append("\",\"deviceId\":\"").append(recordDeviceId)
					.append("\",\"resolution\":\"").append(resolution)
					.append("\",\"os\":\"Android")
					.append("\",\"osVersion\":\"").append(recordOsVersion)
					.append("\",\"model\":\"").append(recordModel)
					.append("\",\"ip\":\"").append(recordIp)
					.append("\",\"mac\":\"").append(currentMac)
					.append("\",\"appId\":\"").append(context.getSharedPreferences("PubChannel",
							Context.MODE_PRIVATE).getString("appId", "null"))
					.append("\",\"userId\":\"").append(getOrCreateDeviceId(context))
					.append("\",\"cpId\":\"").append(context.getSharedPreferences("PubChannel",
							Context.MODE_PRIVATE).getString("cpId", "null"))
					.append("\",\"channelId\":\"").append(context.getSharedPreferences("PubChannel",
							Context.MODE_PRIVATE).getString("pubChannelId", "null"))
					.append("\",\"eventId\":\"").append(eventId)
					.append("\",\"num\":\"1")
					.append("\",\"dataTime\":\"").append(dataTime)
					.append("\"}").toString());
		}
		
		// Uses the same hash scheme as buildReportRequest: MD5 of
		// "dataJsonArray=...&time=...&key=SDK" over the exact array text.
		String time = getTime();
		String dataJsonArray = records.toString();
		// An empty table gives "[]", so nothing is sent and the cursor is closed here. Otherwise
		// the open cursor and helper go to HistoryDataReporter and this method does not close
		// them.
		if (!dataJsonArray.equals("[]")) {
			new HistoryDataReporter(this, cursor, dataJsonArray, time,
					Md5Util.md5String("dataJsonArray=" + dataJsonArray + "&time=" + time + "&key=SDK"), dHelper).start();
		} else {
			cursor.close();
		}
	}
	
	
	/**
	 * 
	 * @param appId
	 *            应用编号
	 * @param userId
	 *            玩家编号
	 * @param activity
	 *            应用的启动Activity对象
	 */
	@Override
	public void recordGameOnPause(String appId, String eventType, String userId, String eventId, final Activity activity) {
		
		Context context = activity.getApplicationContext();
		
		// Starts GameLogoutReportThread with the shared reporter argument pattern.
		new GameLogoutReportThread(this, eventId, appId, context, userId, activity, getScreenResolution(activity), new TempDataHelper(context), eventType).start();
		
	}

	
	/**
	 * 
	 * @param appId
	 *            应用编号
	 * @param activity
	 *            应用的启动Activity对象
	 */
	public void recordGameOnCreate(String appId, String eventType, String eventId, final Activity activity) {
		
		Context context = activity.getApplicationContext();

		// Starts PreLoginReporter, which, like LoginReporter, receives no user id.
		new PreLoginReporter(this, appId, context, eventId, activity, getScreenResolution(activity), new TempDataHelper(context), eventType).start();
		
	}

	/**
	 * 
	 * @param appId
	 *            应用编号
	 * @param userId
	 *            玩家编号
	 * @param activity
	 *            应用的启动Activity对象
	 */
	public void recordGameOnExit(String appId, String eventType, String userId, String eventId, final Activity activity) {
		
		Context context = activity.getApplicationContext();
		
		// Starts ServerIdReporter with the shared reporter argument pattern.
		new ServerIdReporter(this, eventId, appId, context, userId, activity, getScreenResolution(activity), new TempDataHelper(context), eventType).start();
		
	}
	
	
	/**
	 * 创建上报对象并发送
	 * */
	public Object[] buildReportRequest(ReportBean reportBean, String token, String eventType, Context context, String screenResolution ) throws Exception{
		
		// Each value is stored in an instance field at the end of the class before being copied
		// into reportBean. Because the singleton is shared, those fields hold whatever the most
		// recent call collected.
		reportTime = getTime();
		imei = getImei(context);
		imsi = getSubscriberId(context);
		deviceId = getOrCreateDeviceId(context);
		osVersion= android.os.Build.VERSION.RELEASE;
		model = this.getDeviceModel();
		// A blocking lookup; it may return null, which Gson leaves out of the JSON.
		ip = this.getPublicIp();
		mac = this.getMacAddress();
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		reportBean.setImei(imei);
		reportBean.setImsi(imsi);
		reportBean.setDeviceId(deviceId);
		reportBean.setResolution(screenResolution);
		
		reportBean.setOs("Android");
		reportBean.setOsVersion(osVersion);
		reportBean.setModel(model);
		// Filled from whatever the caller passes in the token slot.
		reportBean.setToken(token);
		reportBean.setIp(ip);
		reportBean.setMac(mac);
		
		//附加字段
		reportBean.setAppId(context.getSharedPreferences("PubChannel",
				Context.MODE_PRIVATE).getString("appId", "null")); //平台管理系统上注册的应用id
		reportBean.setCpId(context.getSharedPreferences("PubChannel",
								Context.MODE_PRIVATE).getString("cpId", "null"));
		// userId is the device id, not a player id.
		reportBean.setUserId(getOrCreateDeviceId(context));
		reportBean.setChannelId(context.getSharedPreferences("PubChannel",
				Context.MODE_PRIVATE).getString("pubChannelId", "null")); // 平台管理系统上注册的渠道id
		reportBean.setEventType(eventType);// 事件类型
		
		
		if(reportBean.getEventId()==null){
			//默认为登录
			reportBean.setEventId("1");
		}
		reportBean.setTime(reportTime);
		reportBean.setAndroidId(androidId);
		

		// 数据以JSON数组格式提交
		List<ReportBean> reportBeans = new ArrayList<ReportBean>();
		reportBeans.add(reportBean);
		// Gson turns the one-element list into "[{...}]", the same array shape that reportUserInfo
		// sends for cached rows.
		String dataJsonArrays = new Gson().toJson(reportBeans);
		
		//MD5校验：加key = MD5(dataJsonArray=data&time=reportTime&key=SDK)
		String hashStr = Md5Util.md5String("dataJsonArray="+dataJsonArrays+"&time="+reportBean.getTime()+"&key=SDK");
		
		LogHelper.out("UPayGameStaticsImpl>---数据上报DATAJSONArray====", "dataJsonArray="+dataJsonArrays+"&time="+reportBean.getTime()+"&key=SDK");
		
		// No timeouts are set. Execute errors propagate to the caller. Index 0 of the result is
		// the unread response and index 1 is the JSON text that was sent.
		HttpClient sHttpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(STAT_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dataJsonArray", dataJsonArrays));
		params.add(new BasicNameValuePair("time", reportBean.getTime()));
		params.add(new BasicNameValuePair("hash", hashStr));
		HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		httpRequest.setEntity(entity);
		HttpResponse httpResponse = sHttpClient.execute(httpRequest);
		return new Object[]{httpResponse,dataJsonArrays};
	}

	@Override
	public void initReport(Context context) 
	{
		LogHelper.out("UPayGameStaticsImpl-->initReport-->", " run");
		
		// Debug mode picks test base addresses, otherwise online ones. If either address is null,
		// the URL fields keep their current values. For example, a test base "B/" with a non-TEST
		// channel makes TRANS_ID_URL_TEMPLATE become "B/upay_sdk/common/genTransId/#".
		boolean isTest = UPayGameChannelHelper.getDebugMode(context);
		if(isTest)
		{
			String usdk_url = UPayGameChannelHelper.getUsdkUrlTest(context);
			String stat_url = UPayGameChannelHelper.getStatUrlTest(context);
			if(usdk_url != null && stat_url != null)
			{
				if(UPayGameChannelHelper.getPubChannel(context).equals("TEST"))
				{
					REPORT_URL = usdk_url + REPORT_URL;
					TRANS_ID_URL = usdk_url + TRANS_ID_URL;
				}
				else
				{
					REPORT_URL = usdk_url +"upay_sdk/pay/reportData";
					TRANS_ID_URL = usdk_url +"upay_sdk/common/genTransId.json";
					TRANS_ID_URL_TEMPLATE = usdk_url + "upay_sdk/" + TRANS_ID_URL_TEMPLATE;
				}
				
				// In test mode STAT_URL is prefixed for both channel kinds. The online TEST branch
				// leaves TRANS_ID_URL_TEMPLATE unchanged.
				STAT_URL = stat_url + STAT_URL;
			}
		}
		else
		{
			//非测试环境
			String usdk_url = UPayGameChannelHelper.getUsdkUrlOnlineStr(context);
			String stat_url = UPayGameChannelHelper.getStatUrlOnline(context);
			if(usdk_url != null && stat_url != null)
			{
				if(UPayGameChannelHelper.getPubChannel(context).equals("TEST"))
				{
					REPORT_URL = usdk_url +"pay/test/reportData";
					TRANS_ID_URL = usdk_url +"common/genTransId.json";
					STAT_URL = stat_url +"datacollection/sdk";
				}
				else
				{

					REPORT_URL = usdk_url +"pay/reportData";
					TRANS_ID_URL = usdk_url +"common/genTransId.json";
					STAT_URL = stat_url + "datacollection/sdk";
					TRANS_ID_URL_TEMPLATE = usdk_url + TRANS_ID_URL_TEMPLATE;
				}
			}
		}
		
		Properties pro = new Properties();
		try {
			
			// The activation thread is started before the assets properties are copied into the
			// PubChannel preferences below.
			LogHelper.out("UPayGameStaticsImpl>---激活次数count=", count++);

			TempDataHelper dHelper = new TempDataHelper(context);
			
			ActivationReportThread activationReportThread = new ActivationReportThread(
					this, context, dHelper);
			
			activationReportThread.start();
			
			// A missing assets file throws into the catch and no preferences are written. A
			// missing key yields null, and putString with null removes the entry, so readers fall
			// back to "null".
			pro.load(context.getAssets().open("UPayinland.properties"));
			String pubChannel = pro.getProperty("pubChannel");
			String pubChannelId = pro.getProperty("pubChannelId");
			String cpId = pro.getProperty("cpId");
			String appId = pro.getProperty("appId");
			
			SharedPreferences.Editor editor = context.getSharedPreferences("PubChannel",
					Context.MODE_PRIVATE).edit();
			editor.putString("pubChannel", pubChannel);
			editor.putString("pubChannelId", pubChannelId);
			editor.putString("cpId", cpId);
			editor.putString("appId", appId);
			// commit writes synchronously and returns only after the values are stored.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * 读取assets配置文件中的渠道实现类全称
	 * */
	private static String readChannelImpl(Context context){
		// Returns the channelImpl property, or null when the file or the key is missing.
		LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---", "initChannelImpl(Context context):run");
		Properties pro = new Properties();
		String channel = null;
		try {
			pro.load(context.getAssets().open("UPayinland.properties"));
			LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---", "渠道实现类全称："+pro.getProperty("channelImpl"));
			channel = pro.getProperty("channelImpl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}
	
	
	/**
	 * Returns the first line of the id file in upper case. If the file is missing or empty, it
	 * writes an id and reads it back. If MAC and IMEI are both non-empty the id is MAC+IMEI; an
	 * unavailable IMEI arrives as "null", so "AA:BB:CC:DD:EE:FF"+"null" is stored as
	 * "AA:BB:CC:DD:EE:FFNULL". Otherwise a random UUID is used.
	 */
	public String getOrCreateDeviceId(Context context){
		
		String deviceId = null;
		
		try{
			// 优先读取sd卡中的deviceId
			String sdDeviceId = readDeviceIdFromSdCard();
			if(!TextUtils.isEmpty(sdDeviceId)){
				deviceId = sdDeviceId.toUpperCase();
			}else{
				// sd卡中不存在，则生成并保存
				// 在SD卡创建文件
				String filePath = Environment.getExternalStorageDirectory().toString()+"/.uqDeviceID/com.uqsoft.android/uniqueID/android.id.deviceid/mobile.google.cpu.phone.upay";
				
				File fileFolder = new File(filePath);
				FileWriter writer = null;
				try {
					// The results of mkdirs and createNewFile are ignored. createNewFile does
					// nothing for an existing empty file, which FileWriter then overwrites.
					fileFolder.mkdirs();
					File file = new File(fileFolder+"/sys_cpu_id.data");
					file.createNewFile();
					writer = new FileWriter(file);
					
					String mac = getMacAddress();
					LogHelper.out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录mac=", mac);
					
					String imei = getImei(context);
					String newDeId = null;
					if(!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(imei)){
						newDeId = mac+imei;
					}else{
						newDeId = UUID.randomUUID().toString();
					}
					
					// No newline is written; readDeviceIdFromSdCard reads the whole value back
					// with readLine.
					writer.write(newDeId.toUpperCase());
					
					LogHelper.out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录=", file);
					
				} catch (IOException e) {
					
					e.printStackTrace();
				}finally{
					if(writer!=null){
						// Closing flushes the text to disk. An exception from close reaches the
						// outer catch and gives "null".
						writer.close();
					}
				}
				String savedDeviceId = readDeviceIdFromSdCard();
				// A failed write makes the read return null, so the method returns "null".
				deviceId = savedDeviceId != null ? savedDeviceId.toUpperCase() : "null";
			}
		} catch (IOException e) {
			e.printStackTrace();
			deviceId = "null";
		}
		return deviceId;
		
	}
	
	/**
	 * Writes the same MAC+IMEI or UUID value as the creation branch above. FileWriter truncates
	 * the file, so any existing id is replaced.
	 */
	private void saveDeviceIdToSdCard(Context context) throws IOException{
		// 在SD卡创建文件
		String filePath = Environment.getExternalStorageDirectory().toString()+"/.uqDeviceID/com.uqsoft.android/uniqueID/android.id.deviceid/mobile.google.cpu.phone.upay";
		
		File fileFolder = new File(filePath);
		FileWriter writer = null;
		try {
			fileFolder.mkdirs();
			File file = new File(fileFolder+"/sys_cpu_id.data");
			file.createNewFile();
			writer = new FileWriter(file);
			
			String mac = getMacAddress();
			LogHelper.out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录mac=", mac);
			
			String imei = getImei(context);
			String newDeId = null;
			if(!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(imei)){
				newDeId = mac+imei;
			}else{
				newDeId = UUID.randomUUID().toString();
			}
			
			writer.write(newDeId.toUpperCase());
			
			LogHelper.out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录=", file);
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}finally{
			if(writer!=null){
				writer.close();
			}
		}
	}
	
	/**
	 * 
	 * 从SD卡读取设备标示符，读取失败时返回null
	 */
	private static String readDeviceIdFromSdCard() throws IOException{
		// Returns null when the file is missing (FileNotFoundException is an IOException) or
		// empty, since readLine returns null at end of file.
		String filePath = Environment.getExternalStorageDirectory().toString()+"/.uqDeviceID/com.uqsoft.android/uniqueID/android.id.deviceid/mobile.google.cpu.phone.upay";
		File fileFolder = new File(filePath);
		BufferedReader reader = null;
		try {
			File file = new File(fileFolder+"/sys_cpu_id.data");
			LogHelper.out("UPayGameChannelHelper>---getDEIDFroSDCard>---SD卡读取到的设备标示符目录=", file);
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String line = reader.readLine();
			LogHelper.out("UPayGameChannelHelper>---getDEIDFroSDCard>---SD卡读取到的设备标示符=", line);
			return line;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(reader!=null){
				// An exception thrown by close is not caught and reaches the caller.
				reader.close();
			}
		}
		
			
	}
	
	@Override
	public String getDeviceIdUpper(Context context) {
		// Queries getDeviceId twice and returns "null" when it is unavailable.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String id = "null";
		if(telephonyManager.getDeviceId()!=null){
			id = telephonyManager.getDeviceId().toUpperCase();
		}
		return id;
	}
	

	/**
	 * md5 签名
	 * */
	static final class Md5Util {
		
		private static void init(){}
		
		private Md5Util(){}
		
		
		/**
		 * 
		 * (返回内容的md5值) md5Bytes (创建方法).
		 * 
		 * @param data 内容
		 * @return
		 */
		private static byte[] md5Bytes(final byte[] data){
			// A new MessageDigest for each call, so no digest state is shared between threads.
			MessageDigest md5 = getDigest();
			return md5.digest(data);
		}
		
		/**
		 * 
		 * (返回内容的md5值) md5Hex (创建方法).
		 * 
		 * @param data 内容
		 * @return
		 */
		private static String md5Hex(final byte[] data){
			MessageDigest md5 = getDigest();
			return HexUtil.toHexString(md5.digest(data));
		}
		
		
		/**
		 * (字节数组方式返回字符串的md5值) md5BytesOf (方法).
		 * @param src
		 * @return
		 */
		private static byte[] md5BytesOf(final String src){
			// getBytes() uses the default charset, so the hash depends on it for non-ASCII input.
			byte[] data = src.getBytes();
			return md5Bytes(data);
		}
		
		/**
		 * (字符串形式返回字符串md5值) md5String (方法).
		 * @param src
		 * @return
		 */
		public static String md5String(final String src){
			// Returns 32 lowercase hex characters, the form used for the "hash" request parameter.
			byte[] data = src.getBytes();
			return md5Hex(data);
		}
		
		/**
		 * 
		 * 获取MD5摘要实例
		 */
		private static MessageDigest getDigest(){
			MessageDigest md5 = null;
			try {
				// The unchecked wrapper lets callers skip a checked exception that MD5 support
				// makes unreachable on Android.
				md5 = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw(new RuntimeException(e));
			}
			return md5;
		}
		
	}
	
	
	/**
	 * 
	 * 16进制转换工具
	 *
	 */
	static final class HexUtil {

		/**
		 * The lowercase digits make toHexString's output lowercase.
		 */
		private static final String HEX_CHARS = "0123456789abcdef";
		
		
		/**
		 * 
		 * 工具类不能被实例化
		 */
		private HexUtil() {}
		/**
		 *
		 * 将hex格式字符串转换为字节数组
		 *
		 * @param hexString 格式化内容
		 *
		 *
		 */
		private static byte[] toByteArray(String hexString) {
			// An odd-length input ignores its final character. For example, "0aff" gives {0x0A,
			// (byte)0xFF}. A non-hex character makes Character.digit return -1, which sets every
			// bit of the byte.
			byte[] rawData = new byte[hexString.length() / 2];
			for (int i = 0, j = 0; i < rawData.length; i++, j += 2) {
				int high = Character.digit(hexString.charAt(j), 16);
				int low = Character.digit(hexString.charAt(j + 1), 16);
				rawData[i] = (byte) ((byte) (high << 4) | (byte) low);
			}
			return rawData;
		}
		
		/**
		 * 将一个byte数组格式化为16进制
		 *
		 * @param b 将字节数组转化成16进制格式字符串
		 *
		 *
		 */
		public static String toHexString(byte[] b) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// The byte is sign-extended to int before the shift, so the mask is needed. For
				// (byte)0xA7 the shift leaves 0x0FFFFFFA, masked to 0xA, giving 'a'; the low
				// nibble gives '7', so the pair is "a7".
				sb.append(HEX_CHARS.charAt((b[i] >>> 4) & 0x0F));
				sb.append(HEX_CHARS.charAt(b[i] & 0x0F));
			}
			return sb.toString();
		}
		
	}
	

	/**
	 * These package-visible fields are overwritten by each buildReportRequest call; the values
	 * sent are the ones copied into that call's ReportBean.
	 */
	String reportTime = "";
	String extraInfo = "";
	String imei = "";
	String imsi = "";
	String deviceId = "";
	String osVersion = "";
	String model = "";
	String ip = "";
	String mac = "";
	String androidId = "";
	
}
