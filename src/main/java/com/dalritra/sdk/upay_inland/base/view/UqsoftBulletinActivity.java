/*
 * Shows a bulletin page whose address comes from the URL_BILLBOARD intent extra, in a WebView
 * inside a fixed-margin panel. A single button acts as "confirm", which closes the screen, or
 * "refresh", which reloads the page, depending on isLoadFailed. Each page start schedules a
 * CheckTimerTask on a background Timer. If the page has not finished 30 seconds later, the task
 * posts runnable to the main thread, which stops loading and switches the button to refresh. The
 * Back key is ignored. The screen closes only through goBackGame: from the confirm button, the
 * close icon, or an opened hyperlink.
 */
package com.dalritra.sdk.upay_inland.base.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UqsoftBulletinActivity extends Activity
{
	private Button uq_sdk_bulletin_confirm;		//刷新，确定按钮
	private ProgressBar loadBar;				//加载条
	private String urlString;					//链接地址
	private String tagString = "公告";			//log
	private WebView webView;					//webView
	/**
	 * These flags are written by the WebView callbacks and by runnable, and isLoadFinish is read
	 * on the Timer thread.
	 */
	boolean isLoadFailed = false;				//webview在加载时链接是否失败
	boolean isLoadFinish = false;				//webview在加载时链接是否完毕
	Timer timer = new Timer();					//限时的定时器
	/**
	 * Gets one task per page start and never shrinks. cancelTimerTask cancels only the last entry.
	 */
	private List<CheckTimerTask> mTimerList = new LinkedList<CheckTimerTask>();
	private TextView refresh_tip;				//加载超时的提示
	private ImageView usdk_notice_close_btn;	//关闭按钮
	/**
	 * handleMessage is called directly below rather than through sendMessage, so it runs
	 * synchronously on the caller's thread. Case 0 sets the button to refresh, case 1 to confirm,
	 * and other values are ignored. setText receives a string resource id looked up by name.
	 */
	private Handler mHandler = new Handler(){	//更改刷新，确定状态的handler
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				uq_sdk_bulletin_confirm.setClickable(true);		//可以点击，为刷新状态
				uq_sdk_bulletin_confirm.setText(getResources().getIdentifier("usdk_noticeboard_refresh", "string", getPackageName()));
				break;
			case 1:
				uq_sdk_bulletin_confirm.setClickable(true);		//可以点击，为确定状态
				uq_sdk_bulletin_confirm.setText(getResources().getIdentifier("usdk_noticeboard_confirm", "string", getPackageName()));
				break;
			}
		}
	};
	
	WebViewClient client = new WebViewClient(){
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogHelper.out(tagString,"开始加载");
			loadBar.setVisibility(View.VISIBLE);	//出现具体进度条
			// Resets both flags for the new load and disables the button until the load finishes
			// or times out.
			isLoadFailed = false;
			isLoadFinish = false;
			refresh_tip.setVisibility(View.INVISIBLE);		//隐藏刷新超时的提示
			uq_sdk_bulletin_confirm.setClickable(false);	//按钮不能点击
			LogHelper.out(tagString,"可见："+refresh_tip.getVisibility());
			super.onPageStarted(view, url, favicon);
			
			CheckTimerTask tempTimerTask = new CheckTimerTask();
			mTimerList.add(tempTimerTask);
			// The first run comes 30000 ms after scheduling, then the task repeats every 1000 ms
			// until cancelled. Tasks from earlier page starts are not cancelled here.
			timer.schedule(tempTimerTask, 30*1000, 1000);	//计时（设置为30秒，间隔）
		};
		
		@Override
		public void onPageFinished(WebView view, String url) {
			LogHelper.out(tagString,"加载结束");
			isLoadFinish = true;
			loadBar.setVisibility(View.GONE);	//去掉具体进度条
			Message message = new Message();
			// A failure reported through onReceivedError turns the button into refresh (what 0).
			// Otherwise it becomes confirm (what 1).
			if(isLoadFailed){
				message.what = 0;
			}else{
				message.what = 1;
			}
			mHandler.handleMessage(message);	//控制确定、刷新状态
			cancelTimerTask();
		};
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogHelper.out(tagString,"加载失败");
			isLoadFailed = true;
		}
		
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never navigates by itself. Only addresses that
			// contain the HyperlinkClick marker lead to any action.
			if (url.contains("HyperlinkClick")) {
				LogHelper.out(tagString,"超链接打开："+url);
				String[] urlArray = url.split("HyperlinkClick=");
				// "page?HyperlinkClick=target" splits into exactly two parts, so "target" is
				// opened. A marker without "=", or a second "HyperlinkClick=", gives another part
				// count and nothing happens.
				if (urlArray.length == 2) {
					String tempUrl = urlArray[1];
					LogHelper.out(tagString,"即将打开："+tempUrl);
					Intent intent = new Intent();
		            intent.setAction("android.intent.action.VIEW");
		            Uri content_url = Uri.parse(tempUrl);
		            intent.setData(content_url);
		            try {
		            	startActivity(intent);
		            } catch (ActivityNotFoundException e) {
		            	e.printStackTrace();
		            }
		            // The bulletin closes even when no app could handle the VIEW intent, because
		            // that exception is caught above.
		            goBackGame();
				}
			}
			return true;
		};
	};
	
	/**
	 * Posted through mHandler, so it runs on the main thread, where the WebView and the other
	 * views may be touched.
	 */
	Runnable runnable = new Runnable(){	//超时时执行此runnable内容
		@Override
		public void run() {
			webView.stopLoading();		//停止加载
			// Marking the load as failed makes the next button click reload the page instead of
			// closing the screen.
			isLoadFailed = true;
			
			refresh_tip.setVisibility(View.VISIBLE);
			LogHelper.out(tagString,"可见："+refresh_tip.getVisibility());
			Message message = new Message();
			message.what = 0;
			mHandler.handleMessage(message);	//handler更改刷新状态
		}
	};
	
	class CheckTimerTask extends TimerTask{	//定时判断超时情况
		@Override
		public void run() {
			if(!isLoadFinish){
				LogHelper.out(tagString,"链接超时");
				cancelTimerTask();
				mHandler.post(runnable);
			}else{
				LogHelper.out(tagString,"链接没超时");
			}
		}
	}
	
	private void cancelTimerTask(){
		int length = mTimerList.size();
		// An empty list is a no-op. Older tasks in the list are left untouched.
		if(length>=1){
			mTimerList.get(length-1).cancel();
		}
	}
	
	public static int dip2px(Context context, float dipValue) {

		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 20 dip at
		// density 1.33 is 26.6 + 0.5 = 27.1, which gives 27.
		return (int) (dipValue * scale + 0.5f);

	}
	
	/**
	 * Back is consumed without calling super, so the screen stays open.
	 */
	@Override  
    public void onBackPressed() {  
        //do nothing  
    }
	
	private void initListener() {
		uq_sdk_bulletin_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a page loads the button is unclickable, so a click means the last load
				// either finished or failed. A reload goes through onPageStarted again, which
				// resets the flags.
				if(!isLoadFailed){
					goBackGame();	//按钮时，退出
				}else{
					webView.loadUrl(urlString);	//加载webview
				}
				LogHelper.out(tagString,"点击了刷新");
			}
		});
		
		usdk_notice_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackGame();	//关闭按钮点击时，退出
			}
		});
	}

	private void initViews() {
		// Resources are found by name in the host package at runtime, so the layout must define
		// these ids.
		LinearLayout usdk_noticeboard_background = (LinearLayout) findViewById(this.getResources().getIdentifier("usdk_noticeboard_background", "id", getPackageName()));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		int left = UqsoftBulletinActivity.dip2px(UqsoftBulletinActivity.this, 20);
		int topbottom = UqsoftBulletinActivity.dip2px(UqsoftBulletinActivity.this, 120);
		String screen = UPayGameChannelHelper.getOrientation(UqsoftBulletinActivity.this);
		// Landscape gets 20 dp on every side, and portrait gets 20 dp at the sides and 120 dp at
		// top and bottom. Any other orientation value keeps zero margins.
		if(screen.equals("landscape")){
			params.setMargins(left, left, left, left);
		}else if(screen.equals("portrait")){
			params.setMargins(left, topbottom, left, topbottom);
		}
		usdk_noticeboard_background.setLayoutParams(params);
		uq_sdk_bulletin_confirm = (Button) findViewById(this.getResources().getIdentifier("usdk_noticeboard_confirm", "id", getPackageName()));
		loadBar = (ProgressBar) findViewById(this.getResources().getIdentifier("usdk_loadprogressBar", "id", getPackageName()));
		usdk_notice_close_btn = (ImageView) findViewById(this.getResources().getIdentifier("usdk_notice_close", "id", getPackageName()));
		refresh_tip = (TextView) findViewById(this.getResources().getIdentifier("usdk_refresh_tip", "id", getPackageName()));
		refresh_tip.setVisibility(View.INVISIBLE);
		webView = (WebView) findViewById(this.getResources().getIdentifier("usdk_web_noticeboard", "id", getPackageName()));
		// The views above must be found before the client is set and loading starts, because the
		// client callbacks use them.
		webView.setWebViewClient(client);
		
		//WebView 加载界面,可以支持打开新窗口。  
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);   //运行 WebView 使用JavaScript.
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		//设置正常显示页面和支持缩放
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(urlString);	//加载公告
	}

	/**
	 * 退出公告界面回到游戏
	 */
	public void goBackGame() {
		System.out.println("退出公告");
		// Cancelling stops every scheduled task and the timer thread, and purge drops the
		// cancelled tasks. A cancelled Timer accepts no new tasks, so finish follows at once.
		timer.cancel();
		timer.purge();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews, which loads this address.
		urlString = getIntent().getStringExtra("URL_BILLBOARD");
		LogHelper.out(tagString,"url:"+urlString);
		this.setContentView(this.getResources().getIdentifier("usdk_notice_board", "layout", getPackageName()));
		// Touches outside the window do not close the bulletin.
		this.setFinishOnTouchOutside(false);
		initViews();
		initListener();
	}

}
