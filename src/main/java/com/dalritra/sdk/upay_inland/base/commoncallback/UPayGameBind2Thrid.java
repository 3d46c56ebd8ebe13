package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 游客绑定第三方账号回调（调用方未用到任何方法）。
 */
public interface UPayGameBind2Thrid {
}
