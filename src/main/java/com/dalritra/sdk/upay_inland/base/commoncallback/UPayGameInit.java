/*
 * Passed by UPayGame.initActivity to the channel and also kept in UPayGameGloableParams.init.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 初始化结果回调。
 */
public interface UPayGameInit {

	void onInitFailed();

	void onInitSuccess();
}
