/*
 * Posted by TyrSdkCallback for pay code 5 (only while a pay callback is set): calls
 * onFailed("CODE_PAY_FAIL") on PayStub.instance.payCallback.
 */
package com.belsanex.cn.ganga.manba.stub;

final class PayFailedRunnable implements Runnable {

    PayFailedRunnable(TyrSdkCallback callback) {
    }

    @Override
    public void run() {
        PayStub.instance.payCallback.onFailed("CODE_PAY_FAIL");
    }
}
