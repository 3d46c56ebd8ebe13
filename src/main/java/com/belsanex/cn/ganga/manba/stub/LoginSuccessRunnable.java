/*
 * Posted by TyrSdkCallback for login code 2: enables the float for the next onResume and hands
 * the user to the login listener.
 */
package com.belsanex.cn.ganga.manba.stub;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

final class LoginSuccessRunnable implements Runnable {

    private final SFOnlineUser user;

    LoginSuccessRunnable(TyrSdkCallback callback, SFOnlineUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        TyrSdkActivityStub.floatEnabled = true;
        UserStub.listener.onLoginSuccess(user);
    }
}
