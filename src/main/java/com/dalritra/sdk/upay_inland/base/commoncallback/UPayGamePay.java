/*
 * Passed with the UserOrder by UPayGame.pay to the channel.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 支付结果回调。
 */
public interface UPayGamePay {

	void onPaySuccess(String result);

	void onPayFail();

	void onPayCancel();
}
