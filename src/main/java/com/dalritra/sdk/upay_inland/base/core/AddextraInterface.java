/*
 * Base proxy that channel adapters extend: it supplies empty or partial UPayGameProxy operations
 * and the shared reporting around them. initActivity must come first. It stores the activity and a
 * Handler, sets the game orientation, starts the statics reporter and crash handler, and reads the
 * REYUN_MODE flag that later tracking calls test. The lifecycle callbacks record times, and onStop
 * and onRestart cooperate through a 30-second CountDownTimer and the isOnStop flag to report a
 * suspend and a later resume, but only once loginTime is set. submmitChannelData remembers the
 * last reported serverId, so each zone is uploaded through ConnectServerUtil once per login.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.log.USDKCrashHandler;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** AddextraInterface：联运实现接口类，实现UPayGameProxy接口。
 */
public abstract class AddextraInterface implements UPayGameProxy{

	/**
	 * Set only by setAction(Activity, UPayGameAction). setAction(int, String) dereferences it, so
	 * that setter must run first.
	 */
	private UPayGameAction action;
	protected Activity activity;
	
	/** 生命周期逻辑处理  */
	protected Handler handler;
	/**
	 * Assigned in initActivity. Login, onRestart, the onStop timer and submmitChannelData all use
	 * it, so they need initActivity to have run.
	 */
	protected UPayGameStaticsImpl statics;
	protected long onCreateTime;
	protected long onResumeTime;
	protected long onPauseTime;
	protected long onStopTime;
	protected long onRestartTime;
	/**
	 * Time of the last restart handled by onRestart; onStop starts the suspend timer only when
	 * both this and loginTime are above zero.
	 */
	protected long targetTime;
	/**
	 * Serves as the logged-in marker: onStop and onRestart report only while it is above zero.
	 */
	protected long loginTime;
	protected long reStartTempTime;
	/**
	 * Set by the onStop timer when it finishes and cleared by onRestart after it reports, so each
	 * resume report pairs with one finished suspend.
	 */
	protected boolean isOnStop = false;
	protected int countOnRestart =1;
	protected CountDownTimer timer;
	private String isReyunMode;//热云
	/**
	 * Last zone id sent by submmitChannelData; "-1" means none yet. Logout and the login and
	 * logout actions reset it, so the next submission uploads again.
	 */
	private String serverId = "-1";//区服id
	protected long onActivityResultTime;
	protected long onDestroyTime;
	private ChannelBean channelBean;

	/**
	 * Action codes for setAction(int, String); ACTION_SWITCH also runs the ACTION_EXTEND branch.
	 */
	protected static final int ACTION_LOGIN = 10000;

	protected static final int ACTION_LOGOUT = 10001;

	protected static final int ACTION_SWITCH = 10002;

	protected static final int ACTION_EXIT = 10003;
	protected static final int ACTION_EXTEND=10004;

	@Override
	public void antiAddiction(String game, Activity activity, UPayGameAntiAddiction callBack) {

	}

	@Override
	public void bindLogin(Activity activity, UPayGameLogin callback, LoginRequest request) {
		out("AddextraInterface>---bindLogin>---","run");
		
	}

	@Override
	public void bindUQ(Activity activity, String userid, String sign, UPayGameBindUQ callBack) {
		out("AddextraInterface>---bindUQ---","run");
		
	}

	@Override
	public void destoryApplication(Context con) {

	}

	@Override
	public void exit(Activity activity, UPayGameExit callBack) {

	}

	@Override
	public void initActivity(Activity activity, UPayGameInit callBack) {
		this.activity=activity;
		handler=new Handler();
		
		int requestedOrientation = activity.getRequestedOrientation();
		out("AddextraInterface>---initActivity>---", "requestedOrientation="+requestedOrientation);
		// Using | instead of || evaluates all three comparisons but gives the same result. An
		// orientation outside both groups leaves the game orientation unset.
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			UPayGameSDK.getInstance().setGameOrientation(activity,"landscape");
		}
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
				| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
			UPayGameSDK.getInstance().setGameOrientation(activity,"portrait");
		}		
		
		//埋点 
		UPayGameGloableParams.context=activity;
		statics=UPayGameStaticsImpl.getInstance();
		statics.initReport(activity);
		statics.reportUserInfo(activity);

		USDKCrashHandler crashHandler=USDKCrashHandler.getInstance();
		crashHandler.init(activity);
		
		//热云渠道上报
		isReyunMode=UPayGameChannelHelper.getMetaDataValue(activity,"REYUN_MODE")+"";
		// Appending "" turns a null meta-data value into the text "null". So this test, and the
		// one in submmitChannelData(ChannelBean, int), cannot fail on null, and only the exact
		// string "true" enables tracking.
		if(isReyunMode.equals("true")){			
			Tracking.initWithKeyAndChannelId(activity,UPayGameChannelHelper.getMetaDataValue(activity,"REYUN_APPKEY")+"",null);
		 }	

		
	}

	@Override
	public void initApplication(Context con) {

	}

	@Override
	public void Login(Activity activity, UPayGameLogin callback) {
		// Records a pre-login event with an empty token and user id and event code "201"; the
		// callback is not used here.
		statics.recordPreLogin("", "", "201", activity);
		LogHelper.out("AddextraInterface-->Login:run，","并且记录本次预登录事件。");
	}

	@Override
	public void logout(Activity activity, UPayGameLogout callBack) {
		// Resetting to "-1" makes the next submmitChannelData upload the zone even if it matches
		// the previous one.
		serverId="-1";

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode,Intent data) {

	}

	@Override
	public void onCreate(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	  public void onNewIntent(Intent intent)
	  {
	    out("AddextraInterface>---onNewIntent>---","启动微信登陆需求接口");
	  }

	@Override
	public void onPause(Activity activity) {
		out("AddextraInterface>---onPause>---onPause","  run");
		// onStop uses this value to compute the suspend length.
		onPauseTime = UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onPause>---onPauseTime=",onPauseTime);

	}

	@Override
	public void onRestart(Activity activity) {
		// Cancelling here stops a pending suspend report when the app comes back within 30
		// seconds. isOnStop then stays false, so a short stop produces neither report.
		if (timer!=null){
			timer.cancel();
		}
		if (isOnStop){
			out("AddextraInterface>---onRestart>---","  run"); 
			onRestartTime=UPayGameChannelHelper.getTime();
			// Marks this restart so that the next onStop measures the suspend from it.
			targetTime=onRestartTime;
			out("AddextraInterface>---onRestart>---onRestartTime=",onRestartTime+"，第 "+countOnRestart+"次");
			if (loginTime>0){ //登陆成功
				//onRestart需要在关联onStop且处于onStop状态才能上报。
				statics.recordGameOnRestart("", "", "12", "", activity);
				countOnRestart++;
				isOnStop=false;
			}	
		}

	}

	@Override
	public void onResume(Activity activity) {
		out("AddextraInterface>---onResume>---","  run");
		onResumeTime = UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onResume>---onResumeTime=",onResumeTime);
	}

	@Override
	public void onStart(Activity activity) {
		out("AddextraInterface>---onStart>---","  run"); 

	}

	@Override
	public void onStop(Activity activity) {
		out("AddextraInterface>---onStop>---","  run"); 
		onStopTime = UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onStop>---onStopTime=",onStopTime);
		// The gap between the last pause and the last restart, divided by 1000 with truncation.
		// For example, onPauseTime 125000 and targetTime 65000 give 60, and a gap of 1999 gives 1.
		reStartTempTime = (onPauseTime - targetTime)/1000;
		if (loginTime>0&& targetTime>0) {
		 // Counts down 30 seconds with one-second ticks that do nothing; only onFinish acts. A
		 // later onStop replaces the reference held in timer.
		 timer = new CountDownTimer(30 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				try {
					// Set before reporting, so a later onRestart still sends the resume event even
					// if this report throws.
					isOnStop = true;
					statics.recordGameOnStop("", "", "11", reStartTempTime + "", activity);
				} catch (Exception e) {
					e.printStackTrace();
					out("AddextraInterface>---onStop>---", " 结束挂起事件上报异常。。。。。。");
				}
			}
		};
			timer.start();
		}
	}

	@Override
	public void pay(Activity activity, UserOrder order, UPayGamePay callback) {
		// Copies the zone from the last ChannelBean passed to submmitChannelData, so that must
		// have been called before pay.
		order.setServerId(channelBean.getZoneId());
	}

	@Override
	public void realNameRegistration(String userid, Activity activity, UPayGameRealNameRegistration callBack) {

	}

	/**
	 * Requires the UPayGameAction set by the other setAction. Login and logout also reset serverId
	 * so the zone is reported again. Unknown codes do nothing.
	 */
	public void setAction(int action, String extend) {
		switch (action) {
		case ACTION_LOGIN:
			this.action.setLogIn();
			serverId="-1"; 
			break;
		
		case ACTION_LOGOUT:			
			this.action.setLogOut();
			serverId="-1";
			break;

		case ACTION_SWITCH:
			this.action.setSwitch();
			//这里不添加break，走下面的逻辑。
		case ACTION_EXTEND:			
			// For a switch, setExtend receives ACTION_SWITCH (10002) as its code. A null extend skips
			// setExtend for both codes.
			if(extend!=null){
				this.action.setExtend(action,extend);
			}
			break;
		case ACTION_EXIT:			
			this.action.setExit();
			break;
		}

	}

	public void setAction(Activity activity, UPayGameAction action) {
		this.action = action;
	}

	/**
	 * 提交渠道参数
	 */
	@Override
	public void submmitChannelData(ChannelBean gameExtraData) {
		channelBean=gameExtraData;
		// Token, user id, ext info and channel action come from the stored login result copy and
		// are all sent with the upload.
		String token = LoginResult.LoginResultCopy.getLoginResultInstance().getToken();
		String userId = LoginResult.LoginResultCopy.getLoginResultInstance().getUserId();
		String extInfo =  LoginResult.LoginResultCopy.getLoginResultInstance().getExtInfo();
		String channelAction =  LoginResult.LoginResultCopy.getLoginResultInstance().getChannelAction();
		String channelId = UPayGameChannelHelper.getPubChannelId(activity);
		String appId =  UPayGameChannelHelper.getAppId(activity);
		String cpId =  UPayGameChannelHelper.getCpId(activity);
		LogHelper.out("AddextraInterface------------>submmitChannelData", "游戏的ServerId = "+gameExtraData.getZoneId());
		Log.e("USDK","extinfo："+extInfo);
			// For example, submitting zone "5" twice in a row uploads it once; after logout resets
			// serverId, "5" uploads again.
			if(this.serverId.equals(gameExtraData.getZoneId())){
				//    当前一样的时候不用上报。
			}else{
				//不一致则执行上报
				this.serverId=gameExtraData.getZoneId(); // 重置serverId为游戏的serverId
				statics.recordServerId(token, userId, "2", serverId, activity);
				// Debug mode posts to the test base URL plus
				// "upay_sdk/common/reportStatGameServer"; otherwise it posts to the online base
				// URL plus "common/reportStatGameServer".
				String URL_REPORT=UPayGameChannelHelper.getDebugMode(activity)?UPayGameChannelHelper.getUsdkUrlTest(activity)+"upay_sdk/common/reportStatGameServer":UPayGameChannelHelper.getUsdkUrlOnline(activity)+"common/reportStatGameServer";
				 try {
					// The nine arguments must stay in the order doInBackground reads them. The
					// inner task class is created through the ConnectServerUtil instance. Failures
					// are only printed.
					ConnectServerUtil.getConnectInstance().new TaskForUploadServerId().execute(URL_REPORT,userId,token,serverId,channelAction,channelId,extInfo,appId,cpId);
				 } catch (Exception e) {
						e.printStackTrace();
				 }
				}
	}

	@Override
	public void submmitChannelData(ChannelBean gameExtraData, int action) {
		//热云渠道上报
		if(isReyunMode.equals("true")){
		// Action 1 marks a login, 3 a level change and 5 the end of the tutorial. Every action,
		// tracked or not, then goes on to submmitChannelData(gameExtraData).
		if (action == 1) { //登陆
			Tracking.setLoginSuccessBusiness(UPayGameStaticsImpl.uploadGameUserId);
		} else if (action == 3) {//升级
			// Integer.valueOf throws on a non-numeric level. Levels 10, 20 and 30, and also 0,
			// pass the modulo test; level 30 sends the event "LV30" with a map from "LV30" to the
			// role level.
			int level = Integer.valueOf(gameExtraData.getRoleLevel());
			if (level % 10 == 0) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("LV" + gameExtraData.getRoleLevel(), gameExtraData.getRoleLevel());
				Tracking.setEvent("LV" + gameExtraData.getRoleLevel(), map);
				LogHelper.out("submmitChannelData--》渠道参数：","等级上报");
			}
		} else if (action == 5) { //新手引导
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("endTutorial", true);
			Tracking.setEvent("endTutorial", map);
			LogHelper.out("submmitChannelData--》渠道参数：","新手引导上报");
		}
		}
		submmitChannelData(gameExtraData);

	}


	public void openUserCenter(Activity activity) {
		
	}

	/**
	 * Routes the class's log lines through LogHelper.out, which subclasses can reuse.
	 */
	public void out(Object areaStr, Object valueStr) {
		LogHelper.out(areaStr, valueStr);
	}

	@Override
	public void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid callback, LoginRequest request) {
		out("AddextraInterface>---visitorBind2Thrid>---","run"); 
		
	}
	
	/**
	 * 在线获取价格
	 */
	public void getGooglePrice(Activity activity, UpayGameGetPrice callback, ArrayList<String> skuList) {
		
	}

}
