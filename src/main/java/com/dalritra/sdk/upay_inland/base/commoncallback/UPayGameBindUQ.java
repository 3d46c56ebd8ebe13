package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 绑定 UQ 账号回调（调用方未用到任何方法）。
 */
public interface UPayGameBindUQ {
}
