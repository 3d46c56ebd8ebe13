package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 在线获取价格回调（调用方未用到任何方法）。
 */
public interface UpayGameGetPrice {
}
