/*
 * Stand-in for the host framework's login listener, which the host hands to UserStub.listener:
 * login success with the user, login failure, logout.
 */
package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

public interface ILoginListener {

    void onLoginSuccess(SFOnlineUser user);

    void onLoginFailed(String msg);

    void onLogout(String msg);
}
