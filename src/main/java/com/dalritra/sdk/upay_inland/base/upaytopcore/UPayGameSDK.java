/*
 * A singleton front door that the game calls for every SDK operation. Almost every method forwards
 * straight to one shared UPayGame instance. Pay is the exception: it rewrites the notice URL,
 * rounds the amount to two decimals and makes sure an RSA private key is present. It then locks
 * paying for two seconds, so repeat taps in that window are ignored. The class also reads channel
 * values from the UPayinland.properties asset and saves the screen orientation in
 * SharedPreferences.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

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
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameUpdate;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.core.UPayGame;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

public class UPayGameSDK {

    /**
     * 单例模式
     */
    private static final UPayGameSDK upayGameSDK = new UPayGameSDK();
    /**
     * The constructor is private, so the eager instance is the only one, and its isCanPay flag and
     * handler are shared by every caller.
     */
    private UPayGameSDK(){}

    public static UPayGameSDK getInstance(){

        return upayGameSDK;
    }

    /**
     * UPayGame类，渠道SDK需要实现的方法
     */
    private static final UPayGame upayGame = new UPayGame();

    /**
     * 调试模式标识
     */
    public static boolean isDebug = false;
    /**
     * UQ SDK 是否日志模式
     */
    public static boolean isUQLogMode = false;

    /**
     * 支付时，确保点击支付后的两秒内只能点击一次
     */
    private boolean isCanPay = true;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs it, here
     * the thread that first loads this class, so the delayed unlock runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * 初始化Application
     * @param context
     * @param isDebug
     */
    public void initApplication(Context context,boolean isDebug){
        UPayGameSDK.isDebug = isDebug;
        upayGame.initApplication(context);
    }

    /**
     * 销毁Application
     * @param context
     */
    public void destoryApplication(Context context){
        upayGame.destoryApplication(context);
    }

    /**
     * 登录
     * @param activity
     * @param login
     */
    public void login(Activity activity, UPayGameLogin login){
        upayGame.login(activity,login);
    }

    /**
     * 登出
     * @param activity  调用该方法的当前Activity
     */
    public void logout(Activity activity, UPayGameLogout upayGameLogout){
        upayGame.logout(activity, upayGameLogout);
    }

    public void realNameRegistration(String msg,Activity activity, UPayGameRealNameRegistration realNameRegistration){
        upayGame.realNameRegistration(msg,activity, realNameRegistration);
    }

    public void antiAddiction(String msg,Activity activity, UPayGameAntiAddiction antiAddiction){
        upayGame.antiAddiction(msg,activity, antiAddiction);
    }

    //获取所有ICON价格
    public void getGooglePrice(Activity activity, UpayGameGetPrice upayGameGetPrice, ArrayList<String> iconList)
    {
        upayGame.getGooglePrice(activity,upayGameGetPrice,iconList);
    }

    public void exit(Activity activity, UPayGameExit exit) {
        upayGame.exit(activity, exit);
    }

    /**
     * 支付接口
     * @param activity  调用该方法的当前Activity
     */

    public void pay(Activity activity, UserOrder order, UPayGamePay pay) {

        // The returned order replaces the argument, so the later steps work on whatever
        // resetNoticeUrl gives back.
        order = UPayGameUtils.resetNoticeUrl(order);
        resetAmountAndStartPay(activity, order, pay, upayGame);
    }

    /**
     * 避免重复发起支付
     * 连续点击支付只响应一次
     * @param activity
     * @param order
     * @param pay
     * @param upayGame
     */
    private void resetAmountAndStartPay(Activity activity, UserOrder order, UPayGamePay pay, UPayGame upayGame) {
        LogHelper.out("UPayGameSDK>---pay>---支付转换前的金额：amount= ", order.getAmount());
        // The amount is rounded half-up to two decimal places through BigDecimal, e.g. 3.14159
        // becomes 3.14 and 9.999 becomes 10.0.
        order.setAmount(new BigDecimal(order.getAmount()).
                setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        LogHelper.out("UPayGameSDK>---pay>---支付转换后的金额：amount= ", order.getAmount());
        LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头单例模式中判断是否可以启动支付：isCanPay=", isCanPay);



        String RSA_PRIVATE=order.getRSA_PRIVATE();
        LogHelper.out("rsaaaa:", "******");
        // The key check runs before the lock check, so a missing key shows a toast and returns
        // without starting the two-second lock.
        if(RSA_PRIVATE.isEmpty())
        {//订单未带RSA私钥时读取清单中SDK_RSAPRIVATEKEY对应的值
            Object object = UPayGameChannelHelper.getMetaDataValue( activity,"SDK_RSAPRIVATEKEY");
            // String.valueOf turns a missing meta-data value into the text "null", which is why
            // that literal is tested next to isEmpty.
            String privateKey=String.valueOf(object);
            if(privateKey==null||privateKey.isEmpty()||privateKey.equals("null"))
            {
                LogHelper.out("UPayGameSDK>---pay>-清单未配置支付私钥！！！","");
                Toast.makeText(activity, "清单未配置RSA支付私钥", Toast.LENGTH_SHORT).show();
                return;
            }
            order.setRSA_PRIVATE(privateKey);
        }

        // A repeat call inside the window still has its amount rounded and its key filled in, but
        // returns here without reaching upayGame.pay.
        if ( false == isCanPay) {
                LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头控制连续点击支付的操作：连续点击支付--无效-- return", "");
            return;
        }



        /**
         * 两秒内禁止重复支付
         */
        isCanPay = false;
        // The lock is set before the hand-off and lifts 2000 ms after the timer is posted, whether
        // or not the payment has finished by then.
        upayGame.pay(activity, order, pay);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                isCanPay = true;
                LogHelper.out("UPayGameSDK>---pay>---", "2秒之后isCanPay=" + isCanPay);
            }
        }, 2000);

    }


    public void initActivity(Activity activity, UPayGameInit init) {
        
        /**
         * 初始化屏幕方向模式
         */
        UPayGameUtils.initMode(activity);

        // The screen orientation mode is applied before the channel's init runs.
        upayGame.initActivity(activity,init);
    }

    public  void onResume(Activity activity){
        
        upayGame.onResume(activity);
    }
    
    public void onPause(Activity activity){
        
        upayGame.onPause(activity);
    }
    
    public void onCreate(Activity activity){
        
        upayGame.onCreate(activity);
    }

    public void onRestart(Activity activity){
        
        upayGame.onRestart(activity);
    }


    public void onStop(Activity activity){
        
        upayGame.onStop(activity);
    
    }
    

    public void onDestroy(Activity activity){
        
        upayGame.onDestroy(activity);
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        
        upayGame.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     *  获取平台渠道
     * @param context
     * @return
     */
    public String getPubChannel(Context context) {


        String pubChannel = null;
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("UPayinland.properties")) {
            // The asset is opened and parsed again on every call; a missing file or key yields
            // null, and the exception is only printed.
            properties.load(in);
            pubChannel = properties.getProperty("pubChannel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pubChannel;
    }

    /**
     *  获取平台渠道ID
     * @param context
     * @return
     */
    public String getPubChannelId(Context context) {

        String pubChannelId = null;
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("UPayinland.properties")) {
            // Reads the same asset as getPubChannel, looking up the pubChannelId key.
            properties.load(in);
            pubChannelId = properties.getProperty("pubChannelId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pubChannelId;
    }


    public void onNewIntent(Intent intent){
        
        upayGame.onNewIntent(intent);
    }

    /**
     * 提交数据
     */
    public void submmitChannelData(final ChannelBean channelBean) {
        
        upayGame.submmitChannelData(channelBean);
    }

    /**
     * 提交数据
     */
    public void submmitChannelData(final ChannelBean channelBean,final int dataType) {

        upayGame.submmitChannelData(channelBean,dataType);
    }


    /**
     * 获取默认货币信息
     */
    public int getDefaultCurrency(Activity activity){
        return upayGame.getDefaultCurrency(activity);
    }


    /**
     * 版本检测接口
     */
    public void checkUpdate(Activity context, UPayGameUpdate upayGameUpdate){
    }

    /**
     * 清理SDK
     */
    public void cleanSdk(Activity activity){


        try {
            LogHelper.out("UPayGameSDK>---cleanSdk>---", "SDK 游戏cleanSdk启动");
        } catch (Exception e) {

        }
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter(Activity context){

        upayGame.openUserCenter(context);
    }
    /**
     * 设置账号操作action
     * @param upayGameAction 异步回调接口
     */
    public void setAction(Activity activity, UPayGameAction upayGameAction){
        upayGame.setAction(activity, upayGameAction);
    }

    /**
     * 绑定UQ
     */
    public void bindUQ(Activity context, String status, String msg, UPayGameBindUQ bindUQ){
        upayGame.bindUQ(context, status, msg, bindUQ);
    }

    /**
     * 绑定登录
     */
    public void bindLogin(Activity context, UPayGameLogin bindLogin, LoginRequest loginRequest){
        upayGame.bindLogin(context, bindLogin, loginRequest);
    }

    /**
     * 游客绑定第三方账号
     */
    public void visitorBind2Thrid(Activity context, UPayGameBind2Thrid visitorBind2Thrid, LoginRequest loginRequest){
        upayGame.visitorBind2Thrid(context, visitorBind2Thrid, loginRequest);
    }

    /**
     * 保存游戏屏幕方向到SharedPreferences
     * @param activity
     * @param orientation 屏幕方向
     */
    public void setGameOrientation(Object activity, String orientation) {
        try {
            LogHelper.out("UPayGameSDK>---setGameOrientation>---屏幕方向====", orientation);
            // The parameter is typed Object, so an argument that is not a Context throws
            // ClassCastException, which the catch prints, and nothing is saved.
            Context context = (Context) activity;
            SharedPreferences.Editor editor = context.getSharedPreferences("Orientation", Context.MODE_PRIVATE).edit();
            editor.putString("orientation", orientation);
            // commit writes synchronously and returns only after the preference file is saved,
            // unlike apply.
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
