/*
 * Posted by TyrSdkCallback for login code 3: tells the login listener the login failed.
 */
package com.belsanex.cn.ganga.manba.stub;

final class LoginFailedRunnable implements Runnable {

    LoginFailedRunnable(TyrSdkCallback callback) {
    }

    @Override
    public void run() {
        UserStub.listener.onLoginFailed("login failed");
    }
}
