package com.milavia.sdk;

/**
 * 游戏在 UPay 平台的身份，MainActivity 用它填写登录结果和订单；与 assets/UPayinland.properties 中的 cpId、appId 相同。
 */
public class GlobalParams {

	public static String cpId = "10086";

	public static String appId = "20001";

	public static String appName = "FunM";

	public static String cpName = "Milavia";
}
