/*
 * Stand-in for the host framework's init listener, which the host hands to InitListenerFactory:
 * the init result ("success" or "fail") and a message.
 */
package com.belsanex.cn.ganga.base;

public interface IInitListener {

    void onResponse(String result, String msg);
}
