/*
 * Holds the game's login listener. The host framework sets listener before it starts the plug-in;
 * TyrSdkCallback and the login Runnables report login success, login failure and logout to it.
 */
package com.belsanex.cn.ganga.manba.stub;

import com.belsanex.cn.ganga.base.ILoginListener;

public final class UserStub {

    public static ILoginListener listener;

    private UserStub() {
    }
}
