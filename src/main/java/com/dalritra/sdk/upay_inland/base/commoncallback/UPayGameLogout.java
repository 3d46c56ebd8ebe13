/*
 * Passed by UPayGame.logout straight to the channel implementation.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 登出结果回调。
 */
public interface UPayGameLogout {

	void onLogoutSuccessAndDoReleaseUser();

	void onLogoutSuccessAndDoExitApp();

	void onLogoutFail();
}
