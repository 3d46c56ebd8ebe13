/*
 * Holds the game's pay callback. The host framework sets instance.payCallback; TyrSdkCallback
 * and the pay Runnables report pay results to it and skip it while it is null.
 */
package com.belsanex.cn.ganga.manba.stub;

import com.belsanex.cn.ganga.base.IPayCallback;

public final class PayStub {

    public static final PayStub instance = new PayStub();

    public IPayCallback payCallback;

    private PayStub() {
    }
}
