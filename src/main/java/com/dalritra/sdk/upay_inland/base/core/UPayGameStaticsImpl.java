/*
 * Singleton that signs and encrypts payment orders for upload, fetches transaction numbers from
 * the server, and reports device and game-lifecycle events to a statistics endpoint. In the
 * payment flow, getTransId gets a number from getOutTradeNumber and stamps it on the order. It
 * then calls upLoadOrder, which RSA-encrypts the order JSON, RSA-signs a key=value string and
 * posts both as a form. In the event flow, most record and report methods start a thread that
 * calls upLoadData to gather device details, hash the payload with MD5 and post it; when the post
 * fails, the event goes into a local SQLite table that reportUserInfo later resends and clears.
 * initReport has to run first, because it makes the relative URL fields absolute and saves the
 * channel, cp and app identifiers to the PubChannel preferences that later calls read.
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
import android.net.wifi.WifiInfo;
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
 * The shared state here is the static URL fields, which initReport rewrites, and the cached device
 * fields, which upLoadData overwrites on each call, so every caller sees the values the last
 * writer left.
 */
public class UPayGameStaticsImpl implements UPayGameStatics {

	/**
	 * The holder idiom builds the single instance the first time getInstance touches this class,
	 * and the JVM's class-initialisation locking makes that thread-safe without explicit
	 * synchronisation.
	 */
	static private class UPayGameStaticsImplSingle {
		private final static UPayGameStaticsImpl INSTANCE = new UPayGameStaticsImpl();
	}

	/**
	 * Returns the same instance on every call. The constructor is private, so this is the only way
	 * in.
	 */
	public static UPayGameStaticsImpl getInstance() {
		return UPayGameStaticsImplSingle.INSTANCE;
	}

	private UPayGameStaticsImpl() {
	}

	/**
	 * 获取交易单号需要上报的
	 * */
	public static final String PAY_USER_ID = "userId";
	public static final String PAY_APP_ID = "appId";
	public static final String PAY_APP_NAME = "appName";
	public static final String PAY_CP_ID = "cpId";
	public static final String PAY_CP_NAME = "cpName";
	public static final String PAY_TRANS_ID = "transId";
	/**
	 * PAY_PUB_CHNNEL and PAY_NOTICE_URL are used as keys into the parameter map in
	 * upLoadOrderForCn_mobile; the other keys there are written as literals with the same text.
	 */
	public static final String PAY_PUB_CHNNEL = "pubChannel";
	public static final String PAY_MARK_MSG = "markMsg";
	public static final String PAY_GOODS_NA = "goodsName";
	public static final String PAY_AMOUNT = "amount";
	public static final String PAY_NOTICE_URL = "noticeUrl";


	/**
	 * These request paths are relative until initReport prepends a host base, and they are static
	 * and mutable, so every instance and thread shares the rewritten values.
	 * URL_GET_SPECIAL_TRANSID keeps a '#' placeholder that getOutTradeNumber(String) replaces with
	 * the requested code.
	 */
	public static String URL_REPORT_MOBILCE = "upay_inland/pay/cmpay/reportData";
	public static String URL_REPORT = "upay_sdk/pay/test/reportData";
	public static String URL_GET_TRANSID = "upay_sdk/common/genTransId.json";
	public static String URL_STATISTICS = "stat/datacollection/sdk";
	public static String URL_GET_SPECIAL_TRANSID = "common/genTransId/#";
	/**
	 * Unlike the paths above, the push, billboard and public-IP addresses are already absolute and
	 * initReport leaves them unchanged. checkBillboard picks between the two billboard URLs.
	 */
	public static String URL_UPUSH_DEBUG = "http://testweb.sdkhost.example/upush/ub/listen";
	public static String URL_UPUSH_RELEASE = "http://upush.sdkhost.example/upush/ub/listen";
	public static String URL_BILLBOARD_RELEASE = "http://statweb.sdkhost.example/statweb/affiche/queryPushInformation";
	public static String URL_BILLBOARD_DEBUG = "http://testweb.sdkhost.example/gs/affiche/queryPushInformation";
	public static String URL_PUBLIC_IP = "http://pv.sohu.com/cityjson?ie=utf-8";
	/**
	 * Set by recordLogin when the event id is "2"; nothing else in this class reads it.
	 */
	public static String uploadGameUserId = "";

	/**
	 * Incremented only by reportActivation, where it is used for logging.
	 */
	private int count = 1;
	/**
	 * Cache of the most recent device snapshot. upLoadData fills these fields, and the database
	 * fallbacks in reportActivation read them. Because they are instance fields written from
	 * several background threads, a fallback row can carry values from another event's upload.
	 * userid is only ever the empty string here.
	 */
	private String time = "";
	private String userid = "";
	private String imei = "";
	private String imsi = "";
	private String deviceId = "";
	private String osVersion = "";
	private String model = "";
	private String ip = "";
	private String mac = "";
	private String androidId = "";
	/**
	 * 签名
	 * */
	@Override
	public String sign(String content, String privateKey) {
		// Decodes the Base64 PKCS#8 key, signs the UTF-8 bytes of content with SHA1withRSA, and
		// Base64-encodes the result without line breaks. It then swaps '+' for '-' and '/' for '_'
		// so the value stays intact in a form field. It asks for the "BC" provider by name, so the
		// key factory lookup throws where that provider is absent. Every exception, including a
		// null key or content, is swallowed and the method returns null.
		String ret = null;
		try {
			LogHelper.out("UPayGameStaticsImpl>---支付签名私钥privateKey长度=", privateKey.length());
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.NO_WRAP));
			KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("utf-8"));
			byte[] signed = signature.sign();
			ret = Base64.encodeToString(signed, Base64.NO_WRAP)
					.replace('+', '-').replace('/', '_');
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 加密
	 * 参数：data要加密的字段，publickey公钥
	 * */
	@Override
	public String encrypt(byte[] data, String publickey) {
		// Returns null on any failure, such as a bad key or null data; callers pass that null on
		// as a form value.
		String ret = null;
		try {
			// The modulus size is fixed at 1024 bits (128 bytes). PKCS#1 v1.5 padding takes 11
			// bytes per block, so each plaintext chunk is at most 117 bytes and each ciphertext
			// block is 128 bytes.
			int keyByteSize = 1024 / 8;
			byte[] publickeybyte = Base64.decode(publickey, Base64.NO_WRAP);
			X509EncodedKeySpec x509keyspec = new X509EncodedKeySpec(
					publickeybyte);
			KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
			PublicKey pkey = keyf.generatePublic(x509keyspec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pkey);
			byte[] encrypted = null;

			int inputLen = data.length;
			int offSet = 0;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] cache;
			int i = 0;
			// 按 117 字节分段加密
			while (inputLen - offSet > 0) {
				// Full chunks take 117 bytes and the last takes what remains. For 300 bytes of
				// input, the chunks are 117, 117 and 66, giving three 128-byte blocks and 384
				// bytes of ciphertext.
				if (inputLen - offSet > keyByteSize - 11) {
					cache = cipher.doFinal(data, offSet, keyByteSize
							- 11);
				} else {
					cache = cipher.doFinal(data, offSet, inputLen
							- offSet);
				}
				out.write(cache, 0, cache.length);
				i++;
				// The offset is recomputed from the chunk counter rather than added to, so after
				// chunk i it is i*117. With 300 bytes it goes 117, then 234, then 351, and 300-351
				// is not positive, so the loop ends.
				offSet = i * (keyByteSize - 11);
			}
			encrypted = out.toByteArray();
			out.close();

			// The ciphertext blocks are joined and encoded the same way as sign's output: Base64
			// with no wrapping and URL-safe replacements for '+' and '/'.
			ret = Base64.encodeToString(encrypted, Base64.NO_WRAP)
					.replace('+', '-').replace('/', '_');
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取交易号
	 * */
	@Override
	public String getOutTradeNumber() {
		// Posts an empty request to URL_GET_TRANSID and returns the "transId" string from the JSON
		// reply. It returns null for a non-200 status, a missing or non-string transId, an
		// unparsable body, or any network error.
		try {
			String transId = null;
			HttpClient httpClient = UPayGameChannelHelper.getNewHttpClient();
			LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====", URL_GET_TRANSID);
			HttpPost httpPost = new HttpPost(URL_GET_TRANSID);
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应码==========", statusCode);

			HttpEntity entity = response.getEntity();
			// The body is read before the status check, so it is consumed and logged even for
			// error responses.
			String data = convertStreamToString(entity.getContent());

			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====", data);
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}
			if (data != null) {
				JSONObject json = new JSONObject(data);
				// get throws when the key is missing, and the String cast throws when the value is
				// a number. The outer catch turns both into a null return.
				transId = (String) json.get("transId");
			}
			return transId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按指定编码单独获取交易号
	 * */
	public String getOutTradeNumber(String code) {
		try {
			// An empty or null code returns null at once, without a request.
			if (TextUtils.isEmpty(code)) {
				return null;
			}
			HttpClient httpClient = new DefaultHttpClient();
			// This overload creates a plain DefaultHttpClient instead of the helper's client. The
			// '#' in the path becomes the code: "common/genTransId/#" with code "abc" gives
			// "common/genTransId/abc", after initReport has added the host base.
			HttpPost httpPost = new HttpPost(
					URL_GET_SPECIAL_TRANSID.replace("#", code));
			HttpResponse response = httpClient.execute(httpPost);
			String transId = null;
			int statusCode = response.getStatusLine().getStatusCode();

			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应码==========", statusCode);
			HttpEntity entity = response.getEntity();
			String data = convertStreamToString(entity.getContent());
			LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====", httpPost.getURI());
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====", data);
			if (statusCode != HttpStatus.SC_OK) {
				return null;
			}
			if (data != null) {
				JSONObject json = new JSONObject(data);
				transId = (String) json.get("transId");
			}
			return transId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets a transaction number, writes it and the saved pubChannel into the order, and reports
	 * the order. It returns "" rather than null when the number cannot be fetched, the report is
	 * rejected or anything throws, so callers only need to test for an empty result. The order
	 * object is modified even when the report then fails.
	 */
	@Override
	public String getTransId(UserOrder product, Context context) {
		String transId;
		try {
			transId = getOutTradeNumber();
			if (transId != null && !transId.isEmpty()) {
				product.setTransId(transId);
				// The "null" text is the default when initReport has not saved a pubChannel, so it
				// reaches the order as a real value.
				product.setPubChannel(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannel", "null"));
				if (upLoadOrder(product, transId, context)) {
					LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "上报成功");
				} else {
					LogHelper.out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---", "上报异常");
					transId = "";
				}
			} else {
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
	 * Same flow as getTransId(UserOrder, Context), except the number comes from the code-specific
	 * endpoint. A null or empty code yields "".
	 */
	public String getTransId(UserOrder product, Context context, String code) {
		String transId;
		try {
			transId = getOutTradeNumber(code);
			if (transId != null && !transId.isEmpty()) {
				product.setTransId(transId);
				product.setPubChannel(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannel", "null"));
				if (upLoadOrder(product, transId, context)) {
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
	 * Reads the channelImpl property from the bundled UPayinland.properties asset. It returns null
	 * when the asset cannot be opened or the key is absent.
	 */
	public String initChannelImpl(Context context) {
		LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---", "initChannelImpl(Context context):run");
		Properties properties = new Properties();
		try {
			properties.load(context.getAssets().open("UPayinland.properties"));
			LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---",
					"渠道实现类全称：" + properties.getProperty("channelImpl"));
			return properties.getProperty("channelImpl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 支付上报接口
	 * */
	@Override
	public boolean upLoadOrder(UserOrder product, String transId,
							   Context context) {

		// Returns true only when the server answers HTTP 200 with a respCode of "201". Every other
		// outcome, including an exception, leaves it false.
		boolean result = false;
		try {

			LogHelper.out("UPayGameStaticsImpl>---传入设备ID号：", getDeviceCode(context));
			// getDeviceCode may create the external-storage id file on first use, so this line can
			// touch the file system.
			product.setDeviceId(getDeviceCode(context));
			product.setServerId(product.getServerId());
			product.setChannelId(UPayGameChannelHelper.getPubChannelId(context));
			// The order is serialised as if it were a Payment, so the encrypted payload carries
			// Payment's fields rather than every field of UserOrder.
			String data = JsonUtil.toJson(product, Payment.class);

			// The signed string uses a fixed key order, and null getters appear as the text
			// "null". The server must rebuild the same string in the same order for the signature
			// to verify, so adding, removing or reordering keys here breaks verification.
			String dataSign = "transId=" + transId + "&channelTransId="
					+ product.getChannelTransId() + "&goodsName="
					+ product.getGoodsName() + "&cpId=" + product.getCpId()
					+ "&appId=" + product.getAppId() + "&appName="
					+ product.getAppName() + "&cpName=" + product.getCpName()
					+ "&userId=" + product.getUserId() + "&markMsg="
					+ product.getMarkMsg() + "&amount=" + product.getAmount()
					+ "&currency=" + product.getCurrency() + "&noticeUrl="
					+ product.getNoticeUrl();

			LogHelper.out("UPayGameStaticsImpl>---加密数据====", data);
			LogHelper.out("UPayGameStaticsImpl>---签名数据====", dataSign);
			// The order JSON is encrypted with the server's public key. The key=value string is
			// signed with the order's own private key. Both come from the order object, and
			// getBytes uses the platform default charset.
			String encryptedData = encrypt(data.getBytes(),
					product.getRSA_UPAY_PUBLIC());
			String signedData = sign(dataSign, product.getRSA_PRIVATE());
			LogHelper.out("UPayGameStaticsImpl>---加密后数据  encryptedData=",
					encryptedData);
			LogHelper.out("UPayGameStaticsImpl>---签名后数据  signedData=",
					signedData);

			HttpClient httpClient = UPayGameChannelHelper.getNewHttpClient();
			// Connect and read timeouts are both 20 seconds. A timeout throws into the catch below
			// and the result stays false.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
			LogHelper.out("UPayGameStaticsImpl>---支付数据上报地址 URL_REPORT=",
					URL_REPORT);
			HttpPost httpPost = new HttpPost(URL_REPORT);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("signedData", signedData));
			nvps.add(new BasicNameValuePair("encryptedData", encryptedData));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String data1 = convertStreamToString(entity.getContent());

				JSONObject json = new JSONObject(data1);
				String code = json.getString("respCode");
				// A 200 response whose body lacks respCode throws a JSONException, which is also
				// treated as failure.
				if (code.equals("201")) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 移动支付上报方法
	 * */
	@Override
	public boolean upLoadOrderForCn_mobile(Map<String, String> params,
										   String RSA_PRIVATE, String RSA_UPAY_PUBLIC, String transId,
										   String channelTransId) {
		// Same success rule as upLoadOrder: HTTP 200 with respCode "201". Any missing map entry
		// appears as "null" in both strings.
		boolean result = false;
		try {
			// The signed string leaves out currency, pubChannel and channelTransId; the encrypted
			// string below includes them.
			String dataSign = "transId=" + transId + "&goodsName="
					+ params.get("goodsName") + "&cpId=" + params.get("cpId")
					+ "&appId=" + params.get("appId") + "&appName="
					+ params.get("appName") + "&cpName=" + params.get("cpName")
					+ "&markMsg=" + params.get("markMsg") + "&amount="
					+ params.get("amount") 
					+ "&noticeUrl="
					+ params.get(UPayGameStaticsImpl.PAY_NOTICE_URL);
			String signedData = sign(dataSign, RSA_PRIVATE);
			// Here the payload is a key=value string, not JSON, and the currency is fixed at CNY.
			String data = "transId=" + transId + "&goodsName="
					+ params.get("goodsName") + "&cpId=" + params.get("cpId")
					+ "&appId=" + params.get("appId") + "&appName="
					+ params.get("appName") + "&cpName=" + params.get("cpName")
					+ "&markMsg=" + params.get("markMsg") + "&amount="
					+ params.get("amount") + "&currency=CNY" + "&pubChannel="
					+ params.get(UPayGameStaticsImpl.PAY_PUB_CHNNEL)
					+ "&channelTransId=" + channelTransId + "&noticeUrl="
					+ params.get("noticeUrl");
			String encryptedData = encrypt(data.getBytes(), RSA_UPAY_PUBLIC);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
			// initReport does not rewrite URL_REPORT_MOBILCE, so this request goes to the value
			// the field holds.
			HttpPost httpPost = new HttpPost(URL_REPORT_MOBILCE);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("signedData", signedData));
			nvps.add(new BasicNameValuePair("encryptedData", encryptedData));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String data1 = convertStreamToString(entity.getContent());
				JSONObject json = new JSONObject(data1);
				String code = json.getString("respCode");
				if (code.equals("201")) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the stream as UTF-8 and joins the lines with their line breaks removed, so a
	 * pretty-printed JSON body comes back as one line. An IOException partway through returns what
	 * was read so far. null comes back only if setting up the reader fails. The stream is closed
	 * in every case once reading starts.
	 */
	@Override
	public String convertStreamToString(InputStream is) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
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
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Reports the activation event (id "4") on a background thread and returns at once. A non-200
	 * reply or an exception stores the event in the local table for reportUserInfo to resend.
	 */
	@Override
	public void reportActivation(final Context context) {
		// count++ passes the old value to the log, so the first call logs 1 and leaves count at 2.
		LogHelper.out("UPayGameStaticsImpl>---激活次数count=", count++);


		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(context);
		new Thread() {
			public void run() {
				try {
					// The device code stands in as the user id, and the token and resolution are
					// empty.
					Object [] result = upLoadData(new DataSDK(),  "", getDeviceCode(context), "4",context,"");
					HttpResponse response = (HttpResponse) result[0];
					String dataJsonArray = result[1].toString();
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---激活状态吗statusCode=====", statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());
						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活dataJsonArray========", dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
						// The row is built from the fields that upLoadData cached. If upLoadData
						// threw before setting them, they still hold the previous call's values or
						// their initial "". The resolution column gets the text "null".
						eventHelper.insert(userid, "", "4", "null", imei, imsi, deviceId,
								mac, osVersion, model, ip, getTime(), androidId, UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
								"" ,UPayGameChannelHelper.getPubChannelId(context));
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库", "");
					eventHelper.insert(userid, "", "4", "null", imei, imsi, deviceId, mac,
							osVersion, model, ip, getTime(), androidId, UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
							"",UPayGameChannelHelper.getPubChannelId(context));
				}

			}
		}.start();
	}

	/**
	 * Records a payment event (id "3"). Unlike the other events, the row is written to the local
	 * table before the upload and deleted only after the server confirms it, so a crash or failure
	 * in between leaves it queued for reportUserInfo.
	 */
	@Override
	public void reportPayInfo(final UserOrder product,final Activity currentActivity) {

		final Context context = currentActivity.getApplicationContext();
		final EventSQLiteOpenHelper dbEventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			public void run() {
				boolean stored = false;
				try {
					String Resolution = getResolution(currentActivity);
					LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付成功先插入数据库", "");
				// The first column gets the device code rather than an order user id. androidId is
				// the cached field, so it is "" until some upLoadData call has filled it.
				dbEventHelper.insert(getDeviceCode(context), "", "3",
						Resolution, getImei(context), getImsi(context),
						getDeviceCode(context), getMac(context),
						getOsVersion(), getModel(context), getIp(context),
						getTime(), androidId, UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
						product.getTransId(),UPayGameChannelHelper.getPubChannelId(context));
				// The flag is set right after the first insert succeeds. The fallback inserts
				// below check it, so each payment gets at most one row.
				stored = true;
				DataSDK device = new DataSDK();
				device.setTransId(product.getTransId());
				device.setGoodsName(product.getGoodsName());
				device.setNum("" + product.getAmount());
				device.setChannelId(context
						.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString(
								"pubChannelId", "null"));
				device.setServerId(product.getServerId());
				Object [] result = upLoadData(device, "", getDeviceCode(context),
						"3",context,Resolution);
				HttpResponse response = (HttpResponse) result[0];
				String dataJsonArray = result[1].toString();
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());
						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付数据上报成功删除数据库", "");
							// The row is removed by transaction id only when the server returns
							// 200 and resultCode "2000". Other replies leave it queued. Any other
							// rows with the same transId are deleted too.
							dbEventHelper.del(product.getTransId());
							LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付统计dataJsonArray========", dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库", "");
						// Execution only gets here after the insert above has set stored, so this
						// write is skipped.
						if (!stored) {
						dbEventHelper.insert(getDeviceCode(context), "", "3",
								Resolution, getImei(context),
								getImsi(context), getDeviceCode(context),
								getMac(context), getOsVersion(),
								getModel(context), getIp(context),
								getTime(), androidId,
								UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
								product.getTransId(),UPayGameChannelHelper.getPubChannelId(context));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库", "");
					// This runs only when an exception was thrown before the first insert
					// finished, for example inside getResolution or while collecting device
					// details.
					if (!stored) {
					dbEventHelper.insert(getDeviceCode(context), "", "3",
							getResolution(currentActivity), getImei(context),
							getImsi(context), getDeviceCode(context),
							getMac(context), getOsVersion(),
							getModel(context), getIp(context),
							getTime(), androidId,
							UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
							product.getTransId(),UPayGameChannelHelper.getPubChannelId(context));
					}
				}

			}
		}.start();
	}

	/**
	 * Collects device details into deviceInfo, posts them as a one-element JSON array to
	 * URL_STATISTICS with a timestamp and hash, and returns the raw response at index 0 and the
	 * posted JSON at index 1. Exceptions reach the caller, which decides whether to queue the
	 * event. It calls getIp, which makes its own network request, so it has to run off the main
	 * thread.
	 */
	public Object [] upLoadData(DataSDK deviceInfo, String token, String deviceCode,
								 String eventId, Context context,String Resolution) throws Exception {
			// These assignments refresh the shared device fields, which the callers' database
			// fallbacks read later.
			time = getTime();// 获取系统时间
			imei = getImei(context);// 获取imei设备号
			imsi = getImsi(context);// 获取imsi设备号
			deviceId = getDeviceCode(context);
			osVersion = getOsVersion();// 获取系统当前版本
			model = getModel(context);// 获取系统手机机型
			ip = getIp(context);// 获取ip地址
			mac = getMac(context);// 获取mac地址
			androidId = getAndroidID(context);// 获取androidID
			deviceInfo.setImei(imei);
			deviceInfo.setImsi(imsi);
			deviceInfo.setDeviceId(deviceId);
			deviceInfo.setResolution(Resolution);
			deviceInfo.setOs("Android");
			deviceInfo.setOsVersion(osVersion);
			deviceInfo.setModel(model);
			deviceInfo.setToken(token);
			deviceInfo.setIp(ip);
			deviceInfo.setMac(mac);
			// The appId, cpId and pubChannelId values come from the preferences saved by
			// initReport. Until that has run, each is the text "null".
			deviceInfo.setAppId(context
					.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("appId",
							"null"));
			deviceInfo.setCpId(context
					.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("cpId",
							"null"));
			deviceInfo.setUserId(getDeviceCode(context));
			deviceInfo.setChannelId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId","null"));
			deviceInfo.setEventId(eventId);
			// A num the caller already set is kept. Otherwise it becomes "1", the count used for
			// single events.
			if (deviceInfo.getNum() == null) {
				deviceInfo.setNum("1");
			}
			deviceInfo.setDataTime(time);
			deviceInfo.setAndroidId(androidId);
			List<DataSDK> deviceInfos = new ArrayList<DataSDK>();
			deviceInfos.add(deviceInfo);
			// Gson writes the list as a JSON array, so the server always receives an array, even
			// for one event.
			String dataJsonArray = new Gson().toJson(deviceInfos);
			// The hash is the lowercase MD5 hex of "dataJsonArray=<json>&time=<time>&key=SDK". The
			// same time string is also sent as the time field, so the server can recompute the
			// hash from the posted fields.
			String hash = MD5Util.md5Hex("dataJsonArray=" + dataJsonArray
					+ "&time=" + deviceInfo.getDataTime() + "&key=SDK");
			LogHelper.out("UPayGameStaticsImpl>---数据上报DATAJSONArray====", "dataJsonArray=" + dataJsonArray
					+ "&time=" + deviceInfo.getDataTime() + "&key=SDK");

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL_STATISTICS);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("dataJsonArray", dataJsonArray));
			nvps.add(new BasicNameValuePair("time", deviceInfo.getDataTime()));
			nvps.add(new BasicNameValuePair("hash", hash));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// The response entity is not read here. Each caller reads it with
			// convertStreamToString after checking the status.
			Object [] objects = new Object[2];
			objects[0] = response;
			objects[1] = dataJsonArray;

			return objects;

	}

	/**
	 * Returns the current time formatted as yyyy-MM-dd HH:mm:ss by the helper. If the helper
	 * throws, it returns the text "null".
	 */
	@Override
	public String getTime() {
		String time = "null";
		try {
			time = UPayGameChannelHelper.getTime("yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * The width and height of the activity's default display, joined as "1080 x 1920". The display
	 * methods used here are deprecated on newer API levels.
	 */
	@Override
	public String getResolution(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth() + " x " + display.getHeight();
	}

	@Override
	public String getOs(Context context) {
		return "android";
	}

	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;

	}

	@Override
	public String getModel(Context context) {
		return Build.MODEL;

	}

	/**
	 * Asks an external service for the device's public IP and returns its "cip" value. This is a
	 * blocking network call on the calling thread. It returns null on a non-200 reply, an
	 * unparsable body or an I/O error, and "" when the JSON lacks cip.
	 */
	@Override
	public String getIp(Context context) {
		String result = null;
		try {
			URL url = new URL(URL_PUBLIC_IP);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 将返回的输入流转换成字符串
				InputStream inputStream = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"));
				StringBuilder sb = new StringBuilder();
				while ((result = reader.readLine()) != null) {
					sb.append(result + "\n");
				}
				inputStream.close();
				int start = sb.indexOf("{"), end = sb.indexOf("}") + 1;
				String dataString = start >= 0 && end > start ? sb.substring(start, end) : null;
				if (dataString != null) {
					try {
						JSONObject jsonObject = new JSONObject(dataString);
						// result still holds null from the end of the read loop, so a
						// JSONException above leaves the method returning null.
						result = jsonObject.optString("cip");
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
		return result;
	}

	/**
	 * Returns the Wi-Fi interface's IPv4 address as dotted text, or the text "null" when Wi-Fi is
	 * off.
	 */
	public String getIpByWifi(Context context) {
		WifiManager mWifiManager = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		if(!mWifiManager.isWifiEnabled()){
			return "null";
		}
		WifiInfo info = mWifiManager.getConnectionInfo();
		int ipAddress = info.getIpAddress();
		String ip = intToIp(ipAddress);
		LogHelper.out("UQSDK","ip地址"+ip);
		return ip;
	}

	/**
	 * WifiInfo keeps the address with its first octet in the low byte, so the bytes are read from
	 * low to high. For example, 0x0100A8C0 becomes 192.168.0.1.
	 */
	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * Returns the first non-loopback address on any interface, which may be IPv6 depending on
	 * interface order. It returns the text "null" when none is found or enumeration fails.
	 */
	private String getIpByGprs() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			// 取不到时返回 "null"
		}
		return "null";
	}

	/**
	 * The telephony device id, upper-cased, or the text "null" when the platform returns none. The
	 * call needs the phone-state permission; without it, the platform's exception reaches the
	 * caller.
	 */
	@Override
	public String getDeviceId(final Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Activity.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		if (device_id == null) {
			return "null";
		} else {
			return device_id.toUpperCase();
		}
	}

	/**
	 * Reads the first line of a fixed file under external storage. A missing file is caught and
	 * gives null. An empty file also gives null, because readLine returns null at end of stream.
	 * Only an error while closing the reader reaches the caller.
	 */
	public String getDEIDFroSDCard(final Context context) throws IOException {
		String deviceId = null;
		File uqDir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/.uqDeviceID/com.uqsoft.android/uniqueID/android.id.deviceid/mobile.google.cpu.phone.upay");
		BufferedReader reader = null;
		try {
			File uqFile = new File(uqDir + "/sys_cpu_id.data");
			LogHelper.out("UPayGameChannelHelper>---getDEIDFroSDCard>---SD卡读取到的设备标示符目录=", uqFile);
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(uqFile)));
			deviceId = reader.readLine();
			LogHelper.out("UPayGameChannelHelper>---getDEIDFroSDCard>---SD卡读取到的设备标示符=", deviceId);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return deviceId;
	}

	/**
	 * Returns the stored device id, upper-cased. If none is stored, it writes one with
	 * setDEIDToSDCard and reads it back. If the file still cannot be read or written, it returns
	 * the text "null". Because the id sits on shared external storage, it outlives the app's own
	 * data.
	 */
	public String getDeviceCode(final Context context) {
		String device_id = "null";
		// 优先读取SD卡中保存的设备标识；没有则生成并写入SD卡后再读取
		try {
			String de_id = getDEIDFroSDCard(context);
			if (!TextUtils.isEmpty(de_id)) {
				device_id = de_id.toUpperCase();
			} else {
				setDEIDToSDCard(context);
				String new_id = getDEIDFroSDCard(context);
				if (new_id != null) {
					device_id = new_id.toUpperCase();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return device_id;
	}

	/**
	 * Creates the id directory and file and overwrites the file with a new id. Errors while
	 * creating or writing the file are only printed, so the file may be left empty. An error while
	 * closing it reaches the caller.
	 */
	public void setDEIDToSDCard(final Context context) throws IOException {

		String deviceId = null;
		File uqDir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/.uqDeviceID/com.uqsoft.android/uniqueID/android.id.deviceid/mobile.google.cpu.phone.upay");
		uqDir.mkdirs();

		FileWriter fw = null;
		File uqFile = null;
		try {
			uqFile = new File(uqDir + "/sys_cpu_id.data");
			uqFile.createNewFile();
			fw = new FileWriter(uqFile);
			String mac = getMac(context);
			LogHelper.out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录mac=", mac);
			String imei = getImei(context);
			// getMac returns null or "" when it finds no address, and then a random UUID is used.
			// getImei returns the text "null" rather than an empty string, so a device with a MAC
			// but no IMEI gets an id like "0A:1B:2C:3D:4E:5FNULL".
			if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(imei)) {
				deviceId = UUID.randomUUID().toString();
			} else {
				deviceId = mac + imei;
			}
			// The id is upper-cased before writing, so later reads and the uppercase step in
			// getDeviceCode agree.
			deviceId = deviceId.toUpperCase();
			fw.write(deviceId);

			LogHelper.out("UPayGameChannelHelper>---setDEIDToSDCard>---SD卡首次创建的设备标示符目录=", uqFile);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				fw.close();
			}
		}

	}


	/**
	 * 获取ANDROID ID
	 * */
	private String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}


	/**
	 * The same telephony call as getDeviceId, but the value is not upper-cased. The text "null"
	 * stands in for a missing value.
	 */
	@Override
	public String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Activity.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {
			return "null";
		} else {
			return imei;
		}
	}

	/**
	 * The subscriber id, or the text "null" when there is none, for example without a SIM.
	 */
	@Override
	public String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Activity.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (imsi == null) {
			imsi = "null";
		}
		return imsi;
	}


	/**
	 * Run this before any request. It prepends test or online host bases to the relative URL
	 * fields, starts the activation report, and saves the channel, cp and app identifiers from the
	 * properties asset to the PubChannel preferences.
	 */
	@Override
	public void initReport(Context context) {
		LogHelper.out("UPayGameStaticsImpl-->initReport-->", " run");

         /*测试测试地址*/
		if (UPayGameChannelHelper.getDebugMode(context)) {
				// If either test base is null, no URL field changes and requests go to the
				// relative paths.
				String usdkUrl  = UPayGameChannelHelper.getUsdkUrlTest(context);
				String statUrl = UPayGameChannelHelper.getStatUrlTest(context);

				if (usdkUrl != null && statUrl != null) {

					// On the TEST channel, the existing relative paths are kept under the base. On
					// other channels, the report path drops "test", and the special-transId path
					// gets an "upay_sdk/" segment.
					if (UPayGameChannelHelper.getPubChannel(context).equals("TEST")) {
						URL_REPORT = usdkUrl + URL_REPORT;
						URL_GET_TRANSID = usdkUrl + URL_GET_TRANSID;
					} else {

						URL_REPORT = usdkUrl + "upay_sdk/pay/reportData";
						URL_GET_TRANSID = usdkUrl + "upay_sdk/common/genTransId.json";
						// The special-transId path is only rewritten on the non-TEST branch, so on
						// TEST it keeps its relative value.
						URL_GET_SPECIAL_TRANSID = usdkUrl + "upay_sdk/" + URL_GET_SPECIAL_TRANSID;
					}

					URL_STATISTICS = statUrl + URL_STATISTICS;
				}
			/*正式外网地址*/
		} else {	String usdkUrl  = UPayGameChannelHelper.getUsdkUrlOnlineStr(context);
			// The online bases already contain the service prefixes, so each path here is rebuilt
			// from a shorter literal instead of the default field value. For example, the
			// statistics URL becomes statUrl plus "datacollection/sdk".
			String statUrl = UPayGameChannelHelper.getStatUrlOnline(context);

			if (usdkUrl != null && statUrl != null) {

				if (UPayGameChannelHelper.getPubChannel(context).equals("TEST")) {

					URL_REPORT = usdkUrl + "pay/test/reportData";
					URL_GET_TRANSID = usdkUrl + "common/genTransId.json";
					URL_STATISTICS = statUrl + "datacollection/sdk";
				} else {

					URL_REPORT = usdkUrl + "pay/reportData";
					URL_GET_TRANSID = usdkUrl + "common/genTransId.json";
					URL_STATISTICS = statUrl + "datacollection/sdk";
					// This reuses the field's current value ("common/genTransId/#" on a first
					// run), so the '#' placeholder survives for getOutTradeNumber(String).
					URL_GET_SPECIAL_TRANSID = usdkUrl + URL_GET_SPECIAL_TRANSID;
				}


			}
		}
		Properties properties = new Properties();
		try {
			// The activation report starts on its own thread before the preferences below are
			// written. Nothing orders the two, so the thread's preference reads may see either the
			// new values or the "null" defaults.
			reportActivation(context);
			properties.load(context.getAssets().open("UPayinland.properties"));
			String pubChannel = properties.getProperty("pubChannel");
			String pubChannelId = properties.getProperty("pubChannelId");
			String cpId = properties.getProperty("cpId");
			String appId = properties.getProperty("appId");

			// If the asset cannot be read, the exception skips this write, and the readers of
			// PubChannel fall back to their defaults.
			SharedPreferences.Editor editor = context.getSharedPreferences("PubChannel",
					Context.MODE_PRIVATE).edit();
			editor.putString("pubChannel", pubChannel);
			editor.putString("pubChannelId", pubChannelId);
			editor.putString("cpId", cpId);
			editor.putString("appId", appId);
			editor.commit();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}


	/**
	 * Uploads a login-type event on a background thread, queuing it in the local table on failure.
	 * It then starts the billboard check without waiting for the upload. The status argument
	 * becomes the event's token.
	 */
	@Override
	public void recordLogin(final String status, final String userId,
							final String eventId,  final Activity activity) {

		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);

		final EventSQLiteOpenHelper dbEventHelper = new EventSQLiteOpenHelper(
				context);
		// Event id "2" also saves the user id in the static uploadGameUserId.
		if (eventId.equals("2")) {

			uploadGameUserId = userId;
		}

		new Thread() {
			public void run() {
				try {
					DataSDK device = new DataSDK();
					Object [] result = upLoadData(device, status, getDeviceCode(context), eventId,context,Resolution);
					HttpResponse response = (HttpResponse)result[0];
					String dataJsonArray = result[1].toString();
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
					LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", URL_STATISTICS);
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());

						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登录dataJsonArray========", dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库", "");
						dbEventHelper.insert(userId, status, eventId, Resolution,
								getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),
								getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId,
								UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
								"",UPayGameChannelHelper.getPubChannelId(context));
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库", "");
					dbEventHelper.insert(userId, status, eventId, Resolution,
							getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),
							getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId,
							UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),""
							,UPayGameChannelHelper.getPubChannelId(context) );
				}
			}
		}.start();

		// Runs on the caller's thread, but checkBillboard only spawns its own request thread when
		// the notice-board flag is on.
		checkBillboard(activity);

	}

	/**
	 * Same upload and fallback as recordLogin, but it neither records uploadGameUserId nor checks
	 * the billboard.
	 */
	public void recordPreLogin(final String status, final String userId,
							   final String eventId, final Activity activity) {

		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);

		final EventSQLiteOpenHelper dbEventHelper = new EventSQLiteOpenHelper(
				context);

		new Thread() {
			public void run() {
				try {
					DataSDK device = new DataSDK();
					Object [] result = upLoadData(device, status, getDeviceCode(context), eventId,context,Resolution);
					HttpResponse response = (HttpResponse)result[0];
					String dataJsonArray = result[1].toString();
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
					LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", URL_STATISTICS);
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());

						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录dataJsonArray========", dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录上报失败插入数据库", "");
						dbEventHelper.insert(userId, status, eventId, Resolution,
								getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),
								getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId,
								UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
								"",UPayGameChannelHelper.getPubChannelId(context));
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录上报失败插入数据库", "");
					dbEventHelper.insert(userId, status, eventId, Resolution,
							getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),
							getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId,
							UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
							"",UPayGameChannelHelper.getPubChannelId(context));
				}
			}
		}.start();

	}

	/**
	 * 每次登陆后检查公告
	 * @param activity
     */
	private void checkBillboard(final Activity activity) {
		// The check runs only when the helper's flag is exactly the text "true"; null or anything
		// else skips it.
		String UQ_CHECK_NOTICEBOARD = UPayGameChannelHelper.getIsShowUQNoticeBoard(activity);
		if(UQ_CHECK_NOTICEBOARD != null && UQ_CHECK_NOTICEBOARD.equals("true")){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpClient httpClient = UPayGameChannelHelper.getNewHttpClient();
						String publishurl;
						try {

							// With no TQ_debugMode meta-data the release URL is used. A
							// non-Boolean value makes the cast throw, and the catch also falls
							// back to release.
							Object debugMode = UPayGameChannelHelper.getMetaDataValue(activity, "TQ_debugMode");
							if(debugMode == null){
								publishurl = UPayGameStaticsImpl.URL_BILLBOARD_RELEASE;
							}else {
								// The Boolean is unboxed here, so true selects the debug URL and
								// false the release URL.
								if((Boolean)debugMode){
									publishurl = UPayGameStaticsImpl.URL_BILLBOARD_DEBUG;
								}else {
									publishurl = UPayGameStaticsImpl.URL_BILLBOARD_RELEASE;
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
							publishurl = UPayGameStaticsImpl.URL_BILLBOARD_RELEASE;
						}

						HttpPost httpPost = new HttpPost(publishurl);
						LogHelper.out("公告","请求地址:"+ publishurl);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("gameId",UPayGameChannelHelper.getAppId(activity)));
						LogHelper.out("公告","gameid:"+ UPayGameChannelHelper.getAppId(activity));
						nvps.add(new BasicNameValuePair("channelId",UPayGameChannelHelper.getPubChannelId(activity)));
						LogHelper.out("公告","channelid:"+ UPayGameChannelHelper.getPubChannelId(activity));
						httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
						HttpResponse response = httpClient.execute(httpPost);
						int statuscode = response.getStatusLine().getStatusCode();
						LogHelper.out("公告","statuscode:"+statuscode);
						if(statuscode == HttpStatus.SC_OK){
							String resultStr = ConnectServerUtil.convertStreamToString(response.getEntity().getContent());
							JSONObject json = new JSONObject(resultStr);
							String code = json.getString("code");
							// A code of "200" means the message field holds the notice URL. That
							// URL is passed to UqsoftBulletinActivity as the URL_BILLBOARD extra,
							// and the activity is started from this background thread.
							if(code.equals("200")){
								LogHelper.out("公告","code:200"+",message:"+json.getString("message"));
								String billboardurl = json.getString("message");
								Intent intent = new Intent(activity, UqsoftBulletinActivity.class);
								intent.putExtra("URL_BILLBOARD", billboardurl);
								activity.startActivity(intent);
							}else {
								LogHelper.out("公告","code:"+json.getString("code"));

							}

						}
					} catch (Exception e){
						e.printStackTrace();
						LogHelper.out("公告网络请求异常: " ,e.getMessage());

					}

				}
			}).start();
		}


	}

	/**
	 * Uploads an onStop event with a caller-supplied num. On failure it queues the event like
	 * recordLogin does.
	 */
	@Override
	public void recordGameOnStop(final String status, final String userId, final String eventId,
								 final String num, final Activity activity) {
		System.out.println("   进入方法recordGameOnStop");
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);

		final EventSQLiteOpenHelper dbEventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			public void run() {
				try {
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop上报状态  ",
							"   进入");
					DataSDK device = new DataSDK();
					device.setNum(num);
					Object [] result = upLoadData(device, status, getDeviceCode(context), eventId,context,Resolution);
				 	HttpResponse response =  (HttpResponse) result[0];
					String dataJsonArray = result[1].toString();
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---上报状态  ",
							"   请求响应码==" + statusCode);
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据响应码====",
							statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());
						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据：dataJsonArray========",
									dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库", "");
						dbEventHelper.insert(userId, status, eventId, Resolution,
								getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),
								getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId,
								UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
								"",UPayGameChannelHelper.getPubChannelId(context));

					}

				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库", "");
					dbEventHelper.insert(userId, status, eventId, Resolution,
							getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),
							getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId,
							UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
							"",UPayGameChannelHelper.getPubChannelId(context));
				}
			}
		}.start();

	}



	/**
	 * Same as recordGameOnStop, with the onPause event id and num from the caller.
	 */
	@Override
	public void recordGameOnPause(final String status, final String userId,
								  final String eventId, final String num, final Activity activity) {
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);

		final EventSQLiteOpenHelper dbEventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			public void run() {
				try {
					DataSDK device = new DataSDK();
					device.setNum(num);
					Object [] result = upLoadData(device, status, getDeviceCode(context), eventId,context,Resolution);
					HttpResponse response = (HttpResponse) result[0];
					String dataJsonArray = result[1].toString();
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---游戏挂起OnPause 上报数据响应码====",
							statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());
						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("游戏挂起OnPause 上报数据：dataJsonArray========",
									dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---挂起上报失败插入数据库", "");
						dbEventHelper.insert(userId, status, eventId, Resolution,
								getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),
								getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId,
								UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
								"",UPayGameChannelHelper.getPubChannelId(context));
					}

				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---挂起上报失败插入数据库", "");
					dbEventHelper.insert(userId, status, eventId, Resolution,
							getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),
							getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId,
							UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
							"",UPayGameChannelHelper.getPubChannelId(context));
				}
			}
		}.start();
	}

	/**
	 * Same upload and fallback pattern for the restart event, with num from the caller.
	 */
	@Override
	public void recordGameOnRestart(final String status,
									final String userId,
									final String eventId,
									final String num,
									final Activity activity) {
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper dbEventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			public void run() {
				try {
					DataSDK device = new DataSDK();
					device.setNum(num);
					Object [] result = upLoadData(device, status,
							getDeviceCode(context), eventId,context,Resolution);
					HttpResponse response = (HttpResponse) result[0];
					String dataJsonArray = result[1].toString();

					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---游戏再激活 上报数据响应码====",
							statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());
						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---游戏再激活 上报数据：dataJsonArray========",
									dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---再激活上报失败插入数据库", "");
						dbEventHelper.insert(userId, status, eventId, Resolution,
								getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),
								getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId,
								UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
								"",UPayGameChannelHelper.getPubChannelId(context));
					}

				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---再激活上报失败插入数据库", "");
					dbEventHelper.insert(userId, status, eventId, Resolution,
							getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),
							getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId,
							UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
							"",UPayGameChannelHelper.getPubChannelId(context));
				}
			}
		}.start();

	}

	/**
	 * The status argument is sent as the server id instead of the token, and the token is sent
	 * empty. The fallback row still stores status in its token column.
	 */
	@Override
	public void recordGameOnLogout(final String status,
								   final String userId,
								   final String eventId,
								   final String num,
								   final Activity activity) {
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper dbEventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			public void run() {
				try {
					DataSDK device = new DataSDK();
					device.setNum(num);
					// Carrying status in serverId means the server reads this event's status from
					// that field.
					device.setServerId(status);
					Object [] result = upLoadData(device, "",
							getDeviceCode(context), eventId,context,Resolution);
					HttpResponse response = (HttpResponse) result[0];
					String dataJsonArray = result[1].toString();
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据响应码====",
							statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());
						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据：dataJsonArray========",
									dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库", "");
						dbEventHelper.insert(userId, status, eventId, Resolution,
								getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),
								getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId,
								UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
								"",UPayGameChannelHelper.getPubChannelId(context));
					}

				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库", "");
					dbEventHelper.insert(userId, status, eventId, Resolution,
							getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),
							getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId,
							UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
							"",UPayGameChannelHelper.getPubChannelId(context));
				}
			}
		}.start();

	}

	/**
	 * Uploads the destroy event without a local fallback, so a failed or interrupted upload loses
	 * it.
	 */
	@Override
	public void recordGameOnDestory(final String status,
									final String userId,
									final String eventId,
									final String num,
									final Activity activity) {
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		// The helper is built but not kept, and the upload below never writes to the database.
		new EventSQLiteOpenHelper(context);
		new Thread() {
			public void run() {
				try {
					DataSDK device = new DataSDK();
					device.setNum(num);
					Object [] result = upLoadData(device, status,
							getDeviceCode(context), eventId,context,Resolution);
					HttpResponse response = (HttpResponse) result[0];
					String dataJsonArray = result[1].toString();

					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据响应码====",
							statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String data = convertStreamToString(entity.getContent());
						JSONObject json = new JSONObject(data);
						String resultCode = json.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据：dataJsonArray========",
									dataJsonArray);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Registration events are accepted and ignored.
	 */
	@Override
	public void recordRegister(String status, String userId, String eventId,
							   Activity activity) {
	}


	/**
	 * Returns an empty string whatever its inputs.
	 */
	@Override
	public String getId(Map<String, String> params, String str, String face) {
		return "";
	}

	/**
	 * Looks only at the interface named wlan0. It returns its address as upper-case
	 * colon-separated hex, null when that interface reports no hardware address, and "" when there
	 * is no wlan0 or enumeration fails.
	 */
	@Override
	public String getMac(Context context) {
		String macSerial = "";
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();

				if (macBytes == null) {
					return null;
				}

				StringBuilder macAddress = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte is formatted as two hex digits and a colon. Formatter treats a
					// negative byte as unsigned, so (byte)0xFF gives "FF:". The trailing colon is
					// removed below: bytes 0A, FF give "0A:FF:" and then "0A:FF".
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

		return macSerial;

	}

	/**
	 * Uploads an event carrying the given server id, with the status as the token. It uses the
	 * same failure queuing as recordLogin; the queued row does not keep the server id, because the
	 * table has no column for it.
	 */
	public void recordServerId(final String status, final String userId,
							   final String eventId,final String serverId,final Activity activity) {
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);

		final EventSQLiteOpenHelper dbEventHelper = new EventSQLiteOpenHelper(
				context);

		new Thread() {
			public void run() {
				try {
					DataSDK device = new DataSDK();
					device.setServerId(serverId);
					Object [] result = upLoadData(device, status, getDeviceCode(context), eventId,context,Resolution);
					HttpResponse response = (HttpResponse) result[0];
					String dataJsonArray = result[1].toString();
						int statusCode = response.getStatusLine().getStatusCode();
						LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====", statusCode);
						LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", URL_STATISTICS);
						if (statusCode == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							String data = convertStreamToString(entity.getContent());

							JSONObject json = new JSONObject(data);
							String resultCode = json.getString("resultCode");
							if (resultCode.equals("2000")) {
								LogHelper.out("UPayGameStaticsImpl>---recordServerId>---上报服务器dataJsonArray========", dataJsonArray);
							}
						} else {
							LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
							dbEventHelper.insert(userId, status, eventId, Resolution,
									getImei(context), getImsi(context),
									getDeviceCode(context), getMac(context),
									getOsVersion(), getModel(context),
									getIp(context), getTime(), androidId, UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
									"",UPayGameChannelHelper.getPubChannelId(context));
						}

				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库", "");
					dbEventHelper.insert(userId, status, eventId, Resolution,
							getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),
							getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId, UPayGameChannelHelper.getAppId(context),UPayGameChannelHelper.getCpId(context),
							"",UPayGameChannelHelper.getPubChannelId(context));
				}
			}
		}.start();
	}


	/**
	 * Builds a JSON object describing the app, channel and device for a log entry. cpName and
	 * extraInfor are always empty, and source is fixed at "uq". Nothing in this class sends it.
	 */
	public JsonObject getDevciesInfors(Context context,String logLevel,String logmsg) {
		String source = "uq";
		String cpId = UPayGameChannelHelper.getCpId(context);
		String cpName = "";
		String appId = UPayGameChannelHelper.getAppId(context);
		String pubChannel =UPayGameChannelHelper.getPubChannelId(context);
		String extraInfor = "";//统一为空

		String deviceModel = getModel(context);
		String osVersion = getOsVersion();
		String appName = UPayGameChannelHelper.getAppName(context);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("time",getTime());
		jsonObject.addProperty("cpId",cpId);
		jsonObject.addProperty("appId",appId);
		jsonObject.addProperty("channelId",pubChannel);
		jsonObject.addProperty("logLevel",logLevel);
		jsonObject.addProperty("logMsg",logmsg);
		jsonObject.addProperty("deviceVersion",deviceModel);
		jsonObject.addProperty("osVersion",osVersion);
		jsonObject.addProperty("source",source);
		jsonObject.addProperty("cpName",cpName);
		jsonObject.addProperty("appName",appName);
		jsonObject.addProperty("extraInfor",extraInfor);
		return jsonObject;
	}

	/**
	 * getDigest creates a new MessageDigest on each call, so these methods are safe to call from
	 * the event threads at the same time.
	 */
	private static class MD5Util {

		// 获得MD5摘要算法的 MessageDigest 对象
		static MessageDigest getDigest() {
			// MD5 is a required algorithm on the platform. Its absence is turned into an unchecked
			// exception rather than a checked one.
			try {
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		public static void main(String[] args) {

		}


		/**
		 * The string is turned into bytes with the platform default charset, so non-ASCII payloads
		 * hash the same way only where that charset matches the server's.
		 */
		public static byte[] md5(String data) {
			return md5(data.getBytes());
		}

		public static byte[] md5(byte[] data) {
			return getDigest().digest(data);
		}

		public static String md5Hex(String data) {
			return HexUtil.toHexString(md5(data));
		}

		public static String md5Hex(byte[] data) {
			return HexUtil.toHexString(md5(data));
		}

	}

	/**
	 * Converts between bytes and lowercase hex, two characters per byte.
	 */
	private static class HexUtil {
		private final static String HEX_CHARS = "0123456789abcdef";

		/**
		 * 把16进制字符串转换成字节数组
		 */
		public static byte[] toByteArray(String hexString) {
			// Expects pairs of hex digits. The array is sized at length/2, so an odd trailing
			// character is dropped. "0aff" becomes {0x0A, (byte)0xFF}.
			byte[] byteArray = new byte[hexString.length() / 2];
			for (int i = 0, j = 0; i < byteArray.length; i++, j += 2) {
				byteArray[i] = (byte) ((Character.digit(hexString.charAt(j), 16) << 4) | Character
						.digit(hexString.charAt(j + 1), 16));
			}
			return byteArray;
		}

		/**
		 * 把字节数组转换成16进制字符串
		 */
		public static String toHexString(byte[] byteArray) {
			final StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				// >>> acts on the byte after sign extension to int, and the 0x0f mask keeps only
				// the high nibble. For (byte)0xFF, that gives 0xF, then 0xF for the low nibble, so
				// "ff".
				hexString
						.append(HEX_CHARS.charAt((byteArray[i] >>> 4) & 0x0f));
				hexString.append(HEX_CHARS.charAt(byteArray[i] & 0x0f));
			}
			return hexString.toString();
		}
	}

	/**
	 * Local SQLite queue of events that failed to upload, in tempdata.db at schema version 1.
	 * There is no upgrade step, so changing the columns means changing the version and writing
	 * onUpgrade. Each event method creates its own helper instance over the same database file.
	 */
	private static class EventSQLiteOpenHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "tempdata.db";
		private static final String TBL_NAME = "TempDataTB";
		/**
		 * Cached connection. Only onCreate and del set it, and close only closes this cached one,
		 * not the connections that insert and queryAll open.
		 */
		private SQLiteDatabase db;
		private static final String CREATE_TBL = " create table  " + TBL_NAME
				+ "(_id integer primary key autoincrement,"

				+ "userId varchar(200) ,"

				+ "token varchar(200) ,"

				+ "eventId varchar(200) ,"

				+ "Resolution varchar(200) ,"

				+ "Imei varchar(200) ,"

				+ "Imsi varchar(200) ,"

				+ "deviceId varchar(200),"

				+ "Mac varchar(200),"

				+ "osVersion varchar(200),"

				+ "Model varchar(200) ,"

				+ "Ip varchar(200) ,"

				+ "time varchar(200)," +
				"appId varchar(200) ," +
				"cpId varchar(200)," +
				"transId varchar(200) ," +
				"channelId varchar(200)," +
				"androidId varchar(200))";

		/**
		 * The database file and table are created on the first getWritableDatabase or
		 * getReadableDatabase call, not here.
		 */
		public EventSQLiteOpenHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		public void insert(String userId, String token, String event,
						   String resolution, String Imei, String Imsi, String deviceId,
						   String Mac, String osVersion, String Model, String Ip, String time,
						   String androidId, String appId, String cpId,String transId,String channelId) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("userId", userId);

			values.put("token", token);

			values.put("eventId", event);

			values.put("Resolution", resolution);

			values.put("Imei", Imei);

			values.put("Imsi", Imsi);

			values.put("deviceId", deviceId);

			values.put("Mac", Mac);

			values.put("osVersion", osVersion);

			values.put("Model", Model);

			values.put("Ip", Ip);

			values.put("time", time);

			values.put("androidId", androidId);

			values.put("appId", appId);

			values.put("cpId", cpId);

			values.put("transId", transId);

			values.put("channelId", channelId);
			// The "NULL" argument is SQLite's null-column hack, which is only used when values is
			// empty. That never happens here, because every column is set.
			db.insert(TBL_NAME, "NULL", values);
		}

		public Cursor queryAll() {
			return getReadableDatabase().rawQuery("select * from " + TBL_NAME,
					null);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			this.db = db;
			db.execSQL(CREATE_TBL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Deletes every row whose transId equals the argument, so an empty transId ("", as the
		 * non-payment events store) clears all of those rows at once.
		 */
		public void del(String transId) {
			if (db == null) {
				db = getWritableDatabase();
			}
			// The delete uses a bound parameter, so the transId text is never parsed as SQL.
			int row = db.delete(TBL_NAME, "transId" + "=?", new String[]{transId});
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---del(String _id)>---上报历史数据结束，删除数据 _id=", transId + "， 删除了" + row + "行");
		}

		/**
		 * Deletes each row by its transId. Rows that share a transId go in the first delete, and
		 * the later deletes for them remove nothing. The cursor is closed at the end.
		 */
		public void delAll() {
			Cursor cursor = queryAll();
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 begin", "");
			while (cursor.moveToNext()) {
				String transId = cursor.getString(cursor.getColumnIndex("transId"));
				del(transId);
			}
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end", "");
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end,关闭数据库 begin", "");
			cursor.close();
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end,关闭数据库 end", "");
		}

		/**
		 * Overrides the base close, so only the cached db field is closed.
		 */
		@Override
		public void close() {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Resends every queued event in one request and clears the queue when the server returns
	 * resultCode "2000". The rows are read and the JSON built on the calling thread, and only the
	 * network call runs in the background.
	 */
	@Override
	public void reportUserInfo(final Context context) {
		LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据","begin");
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(context);
		List<String> list = new ArrayList<String>();
		// This cursor stays open until the background thread's finally block, or the else branch
		// at the end when there are no rows.
		Cursor cursor = eventHelper.queryAll();
		while (cursor.moveToNext()) {
			String transId = cursor.getString(cursor.getColumnIndex("transId"));
			String userId = cursor.getString(cursor.getColumnIndex("userId"));
			String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
			String imei = cursor.getString(cursor.getColumnIndex("Imei"));
			String imsi = cursor.getString(cursor.getColumnIndex("Imsi"));
			String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
			// MAC, app id, cp id, channel id and user id come from the current device and
			// preferences at resend time, not from the stored row. num is always "1".
			String macs = getMac(context);
			String osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
			String model = cursor.getString(cursor.getColumnIndex("Model"));
			String ip = cursor.getString(cursor.getColumnIndex("Ip"));
			String resolution = cursor.getString(cursor.getColumnIndex("Resolution"));
			String dataTime = cursor.getString(cursor.getColumnIndex("time"));
			String androidId = cursor.getString(cursor.getColumnIndex("androidId"));
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("{");
			// The JSON is concatenated by hand with no escaping, so a stored value containing a
			// quote produces invalid JSON.
			sBuffer.append("\"imei\":").append("\"").append(imei).append("\"")
					.append(",\"androidId\":").append("\"").append(androidId).append("\"")
					.append(",\"imsi\":").append("\"").append(imsi).append("\"")

					.append(",\"transId\":").append("\"").append(transId).append("\"")
					.append(",\"deviceId\":").append("\"").append(deviceId).append("\"")
					.append(",\"resolution\":").append("\"").append(resolution).append("\"")
					.append(",\"os\":").append("\"").append("Android").append("\"")
					.append(",\"osVersion\":").append("\"").append(osVersion).append("\"")
					.append(",\"model\":").append("\"").append(model).append("\"")
					.append(",\"ip\":").append("\"").append(ip).append("\"")
					.append(",\"mac\":").append("\"").append(macs).append("\"")
					.append(",\"appId\":").append("\"").append(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("appId", "null")).append( "\"")
					.append(",\"userId\":").append("\"").append(getDeviceCode(context)).append( "\"")
					.append(",\"cpId\":").append("\"").append(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("cpId", "null")).append( "\"")
					.append(",\"channelId\":").append("\"").append(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId", "null")).append( "\"")
					.append(",\"eventId\":").append("\"").append(eventId).append("\"")
					.append(",\"num\":").append("\"").append("1").append("\"")
					.append(",\"dataTime\":").append("\"").append(dataTime).append("\"");
			sBuffer.append("}");
			list.add(sBuffer.toString());
		}
		final String time = getTime();// 获取系统时间
		// List.toString joins the objects with ", " inside brackets, which gives a valid JSON
		// array, such as "[{...}, {...}]".
		final String dataJsonArray = list.toString();
		// An empty queue gives "[]" and no request is sent.
		if (!dataJsonArray.equals("[]")) {
			// The same hash scheme as upLoadData, over the whole array and the current time.
			final String hash = MD5Util.md5Hex("dataJsonArray=" + dataJsonArray + "&time=" + time + "&key=SDK");
			new Thread() {
				public void run() {
					try {
						HttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(UPayGameStaticsImpl.URL_STATISTICS);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("dataJsonArray", dataJsonArray));
						nvps.add(new BasicNameValuePair("time", time));
						nvps.add(new BasicNameValuePair("hash", hash));
						httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
						HttpResponse response = httpClient.execute(httpPost);
						int statusCode = response.getStatusLine().getStatusCode();
						if (statusCode == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							String data = convertStreamToString(entity.getContent());
							JSONObject json = new JSONObject(data);
							String resultCode = json.getString("resultCode");
							if (resultCode.equals("2000")) {
								LogHelper.out("UPayGameStaticsImpl>---dataJsonArray历史数据========", dataJsonArray);
								// Clears the whole table, including any rows inserted after the
								// snapshot above was read.
								eventHelper.delAll();
							}
						}

						LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据", "end");

					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end", ",关闭数据库 begin");
						// The cursor is closed whatever the upload's outcome, after delAll has run
						// on success.
						cursor.close();
						LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end", ",关闭数据库 end");
					}
				}


			}.start();
		} else {
			cursor.close();
		}


	}
}
