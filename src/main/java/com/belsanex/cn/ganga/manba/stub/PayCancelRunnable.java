/*
 * Posted by TyrSdkCallback for pay code 6 (only while a pay callback is set): calls
 * onFailed("CODE_PAY_CANCEL") on PayStub.instance.payCallback.
 */
package com.belsanex.cn.ganga.manba.stub;

final class PayCancelRunnable implements Runnable {

    PayCancelRunnable(TyrSdkCallback callback) {
    }

    @Override
    public void run() {
        PayStub.instance.payCallback.onFailed("CODE_PAY_CANCEL");
    }
}
