package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * 绑定登录、游客绑定第三方账号时传给渠道的请求（调用方未用到任何成员）。
 */
public class LoginRequest {
}
