/*
 * Static, process-wide fields. UPayGame.initActivity fills gameActivity and init, and
 * UPayGame.login fills loginActivity and login. UPayGame's first channel lookup fills newInstance,
 * which later calls reuse.
 */
package com.dalritra.sdk.upay_inland.base.commonparams;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.core.UPayGameProxy;

/**
 * SDK 全局参数：UPayGame 载入的渠道实现和初始化、登录时传入的参数，供权限请求完成后继续初始化或登录。
 */
public class UPayGameGloableParams {

    public static Context context;

    public static Activity gameActivity;

    public static UPayGameInit init;

    public static Activity loginActivity;

    public static UPayGameLogin login;

    /**
     * 由 UPayinland.properties 的 channelImpl 载入的渠道实现
     */
    public static UPayGameProxy newInstance;
}
