/*
 * Passed with a message by UPayGame.antiAddiction to the channel.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 防沉迷查询结果回调。
 */
public interface UPayGameAntiAddiction {

	void onAdult();

	void onMinors();

	void onError();
}
