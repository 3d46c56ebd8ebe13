/*
 * Posted by TyrSdkCallback for pay code 4 (only while a pay callback is set): calls
 * onSuccess("CODE_PAY_SUCCESS") on PayStub.instance.payCallback.
 */
package com.belsanex.cn.ganga.manba.stub;

final class PaySuccessRunnable implements Runnable {

    PaySuccessRunnable(TyrSdkCallback callback) {
    }

    @Override
    public void run() {
        PayStub.instance.payCallback.onSuccess("CODE_PAY_SUCCESS");
    }
}
