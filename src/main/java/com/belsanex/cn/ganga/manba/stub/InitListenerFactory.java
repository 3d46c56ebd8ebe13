/*
 * Holds the game's init listener, set by the host framework. TyrSdkCallback sends init results to
 * it (only when TyrSdkActivityStub.isListenerAvailable answers true).
 */
package com.belsanex.cn.ganga.manba.stub;

import com.belsanex.cn.ganga.base.IInitListener;

public final class InitListenerFactory {

    private static IInitListener initListener;

    private InitListenerFactory() {
    }

    public static void setInitListener(IInitListener listener) {
        initListener = listener;
    }

    public static IInitListener getInitListener() {
        return initListener;
    }
}
