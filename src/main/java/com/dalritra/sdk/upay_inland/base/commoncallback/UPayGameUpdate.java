package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 版本检测回调（调用方未用到任何方法）。
 */
public interface UPayGameUpdate {
}
