/*
 * Bridges a Unity game to UPayGameSDK and JPush. Unity calls the public methods (login, logout,
 * pay, sumitChannelData, exit, backPressed and the asset readers), and each activity lifecycle
 * event is forwarded to the SDK. Every result goes back to Unity as a named message through
 * sendCallback. SDK work is gated by usdkOpen, which onCreate reads from the manifest meta-data.
 * The account, payment and channel-data calls are also gated by isInitSuccess, which only the
 * SDK's init-success callback sets, so until init finishes those calls return without effect. The
 * static _instance lets the static asset helpers reach the activity's AssetManager.
 */
package com.milavia.funm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.milavia.sdk.GlobalParams;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	// Fields
	private String channelId = "";
	/**
	 * Stays false unless the manifest meta-data key USDK_OPEN is true; init and every SDK
	 * lifecycle forward depend on it, so with it false the activity runs as a plain Unity activity
	 * plus JPush.
	 */
	private boolean usdkOpen = false;

	private static final String TAG = "SDK";
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage; the Unity scene needs an
	 * object with exactly this name for any callback to reach a handler.
	 */
	private static final String UNITY_OBJECT_NAME = "UPayGameSDK";
	/**
	 * Static, so it outlives a single activity instance in the process; only onInitSuccess sets it
	 * and nothing resets it, so a later failed init leaves it true.
	 */
	private static boolean isInitSuccess = false;
	/**
	 * Set in onCreate and read by the static readAsset and getAllAssets, which return null while
	 * it is still unset.
	 */
	private static MainActivity _instance = null;

	// Lifecycle calls
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception is reported to Unity as a CommonLog message instead of propagating; the
		// same pattern wraps the other lifecycle methods below.
		try {
			Log.d(TAG, "onActivityResult");
			super.onActivityResult(requestCode, resultCode, data);

			// The SDK sees the result only after the superclass has handled it.
			if (usdkOpen)
				UPayGameSDK.getInstance().onActivityResult(this, requestCode,
						resultCode, data);
		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Log.d(TAG, "onCreate");
			super.onCreate(savedInstanceState);
			// Stored before the meta-data read, so the asset helpers work even when the SDK is
			// disabled or the read fails.
			_instance = this;
			try {
				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				// A missing meta-data bundle or key leaves usdkOpen false; Bundle.getBoolean also
				// returns false for an absent key.
				if (null != appInfo && null != appInfo.metaData) {
					// 判断usdk是否需要初始化
					usdkOpen = appInfo.metaData.getBoolean("USDK_OPEN");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "USDK Open: " + String.valueOf(usdkOpen));
			// 如果usdk初始化
			if (usdkOpen)
				this.init();
		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}

	}

	@Override
	protected void onDestroy() {
		try {
			Log.d(TAG, "Activity Destroy");
			// Sent before super.onDestroy runs; onDestroy is on the UI thread, so runOnUiThread
			// delivers the message immediately rather than queuing it.
			sendCallback("OnGameExit", "");
			super.onDestroy();
			if (usdkOpen)
				UPayGameSDK.getInstance().onDestroy(this);

		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			Log.d(TAG, "onNewIntent");
			super.onNewIntent(intent);

			if (usdkOpen)
				UPayGameSDK.getInstance().onNewIntent(intent);
		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}

	}

	@Override
	protected void onPause() {
		try {
			Log.d(TAG, "onPause");
			super.onPause();
	        // JPush pause and resume are called whatever the value of usdkOpen.
	        JPushInterface.onPause(this);
			if (usdkOpen)
				UPayGameSDK.getInstance().onPause(this);
		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}

	}

	@Override
	protected void onRestart() {
		try {
			Log.d(TAG, "onRestart");
			super.onRestart();
			if (usdkOpen)
				UPayGameSDK.getInstance().onRestart(this);
		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}

	}

	@Override
	protected void onResume() {
		try {
			Log.d(TAG, "onResume");
			super.onResume();
			JPushInterface.onResume(this);
			if (usdkOpen)
				UPayGameSDK.getInstance().onResume(this);
		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}

	}

	@Override
	protected void onStart() {
		try {
			Log.d(TAG, "onStart");
			super.onStart();

		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}

	}

	@Override
	protected void onStop() {
		try {
			Log.d(TAG, "onStop");
			super.onStop();
			if (usdkOpen)
				UPayGameSDK.getInstance().onStop(this);
		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}

	}

	// Methods
	public void init() {
		// Runs only from onCreate when usdkOpen is true, so the SDK's onCreate comes right after
		// the activity's own.
		try {
			Log.d(TAG, "init");
			
			
			// The SDK's onCreate and openUserCenter run on the calling thread before the action
			// listener is registered; the listener passes only login and logout requests on to
			// Unity and leaves exit, switch and extend empty.
			UPayGameSDK.getInstance().onCreate(this);
            UPayGameSDK.getInstance().openUserCenter(this);


            UPayGameSDK.getInstance().setAction(MainActivity.this, new UPayGameAction() {
                @Override
                public void setLogIn() {
                	sendCallback("OnSetLogin", "");
                }

                @Override
                public void setLogOut() {
                	sendCallback("OnSetLogout", "");
                }

                @Override
                public void setExit() {

                }

                @Override
                public void setSwitch() {
                }

                @Override
                public void setExtend(int action, String extend) {
                }
            });
			// initActivity is posted to the UI thread and reports back asynchronously, so
			// isInitSuccess is still false when init returns and early login or pay calls are
			// ignored.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
                        UPayGameSDK.getInstance().initActivity(MainActivity.this,  new UPayGameInit() {
							@Override
							public void onInitFailed() {
								Log.d(TAG, "Init Failed");
								sendCallback("OnInitFailed", "");
								// On failure Unity gets OnInitFailed, and a dialog is shown whose
								// only button kills the process, so play cannot continue without a
								// successful init.
								showInitFailedDialog();
							}

							@Override
							public void onInitSuccess() {
								Log.d(TAG, "Init Success");
								isInitSuccess = true;
								sendCallback("OnInitSuccess", "");
								initChannelInfo();

							}
						});
					} catch (Exception e) {
						sendCallback("CommonLog", e.toString());
					}

				}

			});

		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}
	}

	public void login() {
		Log.d(TAG, "do login");
		// Before a successful init this returns without sending any callback, so Unity gets no
		// LoginRet at all.
		if (isInitSuccess) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						UPayGameSDK.getInstance().login(MainActivity.this, new UPayGameLogin() {
							@Override
							public void onLoginFailed() {
								Log.d(TAG, "login failed");
								// Failure uses the same LoginRet message as success but carries a
								// fixed code instead of JSON, so the Unity handler must tell the
								// two apart by content.
								sendCallback("LoginRet", "100110");

							}

							@Override
							public void onLoginSuccess(LoginResult loginResult) {
								try {
									String cpId = GlobalParams.cpId;
									String appId = GlobalParams.appId;
									String token = loginResult.getToken();
									// Overwrites the shared channelId field; initChannelInfo
									// writes the same field.
									channelId = loginResult.getChannelId();
									String userId = loginResult.getUserId();
									String channelAction = loginResult.getChannelAction();
									String extInfo = loginResult.getExtInfo();

									// cpId and appId come from GlobalParams rather than the login
									// result.
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("cpId", cpId);
									jsonObject.put("appId", appId);
									jsonObject.put("token", token);
									jsonObject.put("channelId", channelId);
									jsonObject.put("userId", userId);
									jsonObject.put("channelAction", channelAction);
									jsonObject.put("extInfo", extInfo);

									// Wrapping and unwrapping through response returns the same
									// object, so Unity receives jsonObject's own text, e.g.
									// {"cpId":...,"token":...,"channelId":...}.
									JSONObject response = new JSONObject();
									response.put("jsonObject", jsonObject);
									String dataJsonStr = response.getJSONObject(
											"jsonObject").toString();
									Log.d(TAG, "user login response received");
									sendCallback("LoginRet", dataJsonStr);

								} catch (Exception e) {
									sendCallback("CommonLog", e.toString());
								}

							}
						});
					} catch (Exception e) {
						sendCallback("CommonLog", e.toString());
					}
				}
			});

		}
	}

	public void logout() {
		Log.d(TAG, "logout");
		if (isInitSuccess) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						UPayGameSDK.getInstance().logout(MainActivity.this, new UPayGameLogout() {
							@Override
							public void onLogoutSuccessAndDoReleaseUser() {
								sendCallback("LogoutRet", "0");
							}

							@Override
							public void onLogoutSuccessAndDoExitApp() {
								finish();
							}

							@Override
							public void onLogoutFail() {
								sendCallback("LogoutRet", "1");
							}
						});
					} catch (Exception e) {
						sendCallback("CommonLog", e.toString());
					}
				}
			});
		}
	}

	public void pay(String jsonStr) {
		if (isInitSuccess) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						UserOrder userOrder = new UserOrder();
						// Requires userId, productId, productDesc, productName, markMsg, Amount
						// (case-sensitive) and noticeUrl. Any missing key throws JSONException,
						// which is sent as CommonLog, and no payment starts.
						JSONObject jsonObject = new JSONObject(jsonStr);

						String userId = jsonObject.getString("userId");
						System.out.println("userId===" + userId);
						String productId = jsonObject.getString("productId");
						String desc = jsonObject.getString("productDesc");
						String productName = jsonObject
								.getString("productName");
						String markMsg = jsonObject.getString("markMsg");
						// getDouble also coerces numeric strings, so an Amount of "6" or 6 both
						// give 6.0.
						double money = jsonObject.getDouble("Amount");

						String noticeUrl = jsonObject.getString("noticeUrl");
						userOrder.setProductId(productId);
						userOrder.setPriceDesc(desc);
						userOrder.setUserId(userId);
						// App and vendor identity always comes from GlobalParams, never from the
						// caller's JSON.
						userOrder.setAppName(GlobalParams.appName);
						userOrder.setCpName(GlobalParams.cpName);
						userOrder.setAppId(GlobalParams.appId);
						userOrder.setCpId(GlobalParams.cpId);
						userOrder.setGoodsName(productName);
						userOrder.setMarkMsg(markMsg);
						userOrder.setAmount(money);
						userOrder.setNoticeUrl(noticeUrl);

						JSONObject response = new JSONObject();
						response.put("jsonObject", jsonObject);
						// The serialized text is used only for the debug log; the SDK receives
						// userOrder.
						String dataJsonStr = response.getJSONObject("jsonObject").toString();
						Log.d(TAG, "user order pay data: "+ dataJsonStr);
						UPayGameSDK.getInstance().pay(MainActivity.this, userOrder,
								new UPayGamePay() {
									@Override
									public void onPaySuccess(String s) {
										// A successful payment sends two messages in order:
										// SumitChannelData with "4", then OnPaySuccess with the
										// SDK's string.
										sendCallback("SumitChannelData", "4");
										sendCallback("OnPaySuccess", s);
									}

									@Override
									public void onPayFail() {
										sendCallback("OnPayFailed", "");
									}

									@Override
									public void onPayCancel() {
										sendCallback("OnPayCancel", "");
									}
								});
					} catch (JSONException e) {
						sendCallback("CommonLog", e.toString());
					}

				}
			});
		}

	}

	public void realNameRegistration(final String userId) {
		// Gated only by usdkOpen, not isInitSuccess, so the call can reach the SDK before init
		// completes; its result callbacks send nothing to Unity.
		if (usdkOpen) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UPayGameSDK.getInstance().realNameRegistration(userId,
							MainActivity.this, new UPayGameRealNameRegistration() {

								
								@Override
								public void onError() {

								}

								@Override
								public void onSuccess(Object realNameInfo) {

								}
							});

				}
			});
		}

	}

	public void antiAddiction(final String userId) {
		// Same gating as realNameRegistration; none of the three outcomes is reported to Unity.
		if (usdkOpen) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UPayGameSDK.getInstance().antiAddiction(userId, MainActivity.this,
							new UPayGameAntiAddiction() {

								@Override
								public void onAdult() {

								}

								@Override
								public void onMinors() {

								}

								@Override
								public void onError() {

								}

							});

				}
			});
		}
	}

	// Reports the publishing channel id and name to Unity as "id;name"
	private void initChannelInfo() {
		// Does nothing before a successful init. It also overwrites channelId; for example, id 10
		// and channel abc reach Unity as "10;abc".
		if (isInitSuccess)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						channelId = UPayGameSDK.getInstance().getPubChannelId(
								getApplicationContext());
						String pubChannel = UPayGameSDK.getInstance().getPubChannel(
								getApplicationContext());
						sendCallback("OnInitChannelInfo", channelId + ";"
								+ pubChannel);
					} catch (Exception e) {
						sendCallback("CommonLog", e.toString());
					}
				}
			});
	}

	/**
	 * Returns null before any activity exists, an empty array when the asset cannot be opened or
	 * read, and otherwise the whole file copied in chunks of up to 1024 bytes.
	 */
	public static byte[] readAsset(String assetPath) {
		if (_instance == null)
			return null;

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		AssetManager am = _instance.getAssets();
		try {
			InputStream is = am.open(assetPath);
			while ((len = is.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			byteArrayOutputStream.close();
			is.close();
			return byteArrayOutputStream.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[0];

	}

	/**
	 * Every path is followed by a newline, the last one included, so Unity can split on newlines
	 * and drop the final empty entry.
	 */
	public static String getAllAssets() {
		if (_instance == null)
			return null;

		AssetManager assetManager = _instance.getAssets();
		List<String> assetPaths = new ArrayList<String>();
		GetFiles(assetManager, "", assetPaths);
		
		StringBuilder sb = new StringBuilder();
		for (String assetPath : assetPaths) {
			sb.append(assetPath).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Depth-first walk that adds each entry before its children, joined with slashes from the
	 * asset root (e.g. a, then a/b). Files are added as well, because listing a file yields no
	 * children and the recursion stops there.
	 */
	private static void GetFiles(AssetManager mgr, String path,
			List<String> allFiles) {
		String[] fileNames = null;
		try {
			// If listing fails, fileNames stays null and this level is skipped without aborting
			// the rest of the walk.
			fileNames = mgr.list(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fileNames != null) {
			for (String fileName : fileNames) {
				if (fileName.equals(""))
					continue;
				// At the root the path is empty, so no leading slash is added.
				String subPath = (!path.equals("")) ? path + "/" + fileName
						: fileName;
				allFiles.add(subPath);
				GetFiles(mgr, subPath, allFiles);
			}
		}
	}

	private void sendCallback(final String name, final String content) {
		// Null content becomes the empty string, so Unity always receives a string.
		callUnityFunc(name, (content != null) ? content : "");
	}

	private void callUnityFunc(final String name, final String value) {
		// From a background thread the send is queued on the UI thread; from the UI thread it runs
		// at once. Either way all messages reach Unity from the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, name, value);
			}
		});
	}

	private String concatString(String... strings) {
		// Joins the items with | and no trailing separator; String.valueOf turns a null item into
		// "null", e.g. ("a", null) gives a|null.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strings.length; i++) {
			String item = String.valueOf(strings[i]);
			sb.append(item);
			if (i < (strings.length - 1))
				sb.append("|");
		}
		return sb.toString();
	}

	/**
	 * 退出确认对话框，点击确定结束进程
	 */
	private void showDialog() {
		// Cancel only dismisses. Confirm kills the process directly, so the activity's onDestroy
		// does not run and no OnGameExit message is sent.
		try {
			Log.d(TAG, "show dialog show dialog ....................");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确定要退出游戏吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid());
					
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}
	}

	public void exit() {
		// Unlike backPressed, this skips the SDK's exit flow and always shows the local
		// confirmation dialog.
		Log.d(TAG, "do exit do exit ....................");

		showDialog();
	}

	/**
	 * 检测用户的返回键
	 */
	public void backPressed() {
		// Gated by neither usdkOpen nor isInitSuccess. The SDK picks the path: onExit finishes the
		// activity normally, so onDestroy still sends OnGameExit; onShowExit falls back to the
		// local dialog; onExceptionExit kills the process outright.
		try {
			Log.d(TAG, "onBackPressed");
			sendCallback("CommonLog", "onBackPressed");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UPayGameSDK.getInstance().exit(MainActivity.this,
							new UPayGameExit() {

								@Override
								public void onExit() {
									finish();
								}

								@Override
								public void onShowExit() {
									showDialog();
								}

								@Override
								public void onExceptionExit() {
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							});

				}

			});

		} catch (Exception e) {
			this.sendCallback("CommonLog", e.toString());
		}
	}

	public void sumitChannelData(final String jsonStr) {
		// Before a successful init the data is dropped silently.
		if (isInitSuccess)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ChannelBean channelBean = new ChannelBean();

						JSONObject jsonObject = new JSONObject(jsonStr);

						// tag must be an int and is passed to submmitChannelData as the data type.
						// All other fields are read as strings, so a numeric roleLevel of 5
						// becomes "5". A missing key throws, and nothing is submitted.
						int dataType = jsonObject.getInt("tag");
						String roleId = jsonObject.getString("roleId");
						String roleName = jsonObject.getString("roleName");

						String roleLevelStr = jsonObject.getString("roleLevel");
						String zoneId = jsonObject.getString("zoneId");
						String zoneName = jsonObject.getString("zoneName");
						String balance = jsonObject.getString("balance");
						String partyName = jsonObject.getString("partyName");
						String vip = jsonObject.getString("vipLevel");

						String createtime = jsonObject
								.getString("roleCreateTime");

						channelBean.setRoleId(roleId);
						channelBean.setRoleName(roleName);
						channelBean.setRoleLevel(roleLevelStr);

						channelBean.setZoneId(zoneId);
						channelBean.setZoneName(zoneName);
						channelBean.setBalance(balance);

						channelBean.setPartyName(partyName);

						channelBean.setVip(vip);
						channelBean.setCreateTime(createtime);

						JSONObject response = new JSONObject();
						response.put("jsonObject", jsonObject);
						// Serialized only for the debug log; the SDK receives channelBean and
						// dataType.
						String dataJsonStr = response.getJSONObject(
								"jsonObject").toString();
						Log.d(TAG, "user submit channel data: " + dataJsonStr);
						UPayGameSDK.getInstance().submmitChannelData(channelBean,
								dataType);
					} catch (JSONException e) {
						sendCallback("CommonLog", e.toString());
					}

				}
			});
	}

	private void showInitFailedDialog() {
		// Called from the SDK's init-failure callback; its only button ends the process.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("提示");
		builder.setMessage("初始化失败，请检查网络，禁止游戏进入。");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process
						.killProcess(android.os.Process.myPid());
			}
		});

		builder.show();

	}
}
