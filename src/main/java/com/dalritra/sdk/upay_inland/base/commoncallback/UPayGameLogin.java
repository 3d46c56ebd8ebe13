/*
 * Passed by UPayGame.login to the channel's Login, and kept in UPayGameGloableParams.login for
 * later use.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

/**
 * 登录结果回调；成功时带回登录结果。
 */
public interface UPayGameLogin {

	void onLoginFailed();

	void onLoginSuccess(LoginResult loginResult);
}
