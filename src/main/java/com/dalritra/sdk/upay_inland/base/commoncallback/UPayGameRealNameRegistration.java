/*
 * Passed with a message by UPayGame.realNameRegistration to the channel.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 实名认证结果回调；成功时带回渠道的实名信息。
 */
public interface UPayGameRealNameRegistration {

	void onError();

	void onSuccess(Object realNameInfo);
}
