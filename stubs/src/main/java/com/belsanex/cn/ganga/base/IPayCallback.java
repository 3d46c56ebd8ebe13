/*
 * Stand-in for the host framework's pay callback, which the host hands to
 * PayStub.instance.payCallback: success, or failure with a reason code.
 */
package com.belsanex.cn.ganga.base;

public interface IPayCallback {

    void onSuccess(String msg);

    void onFailed(String msg);
}
