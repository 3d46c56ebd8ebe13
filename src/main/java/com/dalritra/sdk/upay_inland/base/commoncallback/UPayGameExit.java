/*
 * Passed by UPayGame.exit straight to the channel implementation.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 退出回调：渠道选择直接退出、由游戏显示退出框，或异常退出。
 */
public interface UPayGameExit {

	void onExit();

	void onShowExit();

	void onExceptionExit();
}
