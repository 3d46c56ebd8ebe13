/*
 * A game's order as the game fills it in: the Payment fields that go to the server, plus the
 * product, its price text and the two RSA keys. The keys stay on the device: the order is
 * serialised as a Payment, so neither key nor productId/priceDesc ever reaches the JSON.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

import com.dalritra.sdk.upay_inland.base.commonbean.Payment;

public class UserOrder extends Payment {

	private String productId;
	private String priceDesc;
	/**
	 * 游戏的RSA私钥（PKCS#8，Base64）；为空时 UPayGameSDK.pay 改用清单中的 SDK_RSAPRIVATEKEY。
	 */
	private String RSA_PRIVATE = "";
	/**
	 * 支付服务器的RSA公钥（X.509，Base64），用来加密上报的订单。
	 */
	private String RSA_UPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCUTghhIAEK87HNOXQsudRUIEkOtJLU/x3BCTrRpDTmaQZVSvZ/6d/lt58LhcFh/jCME0Xev2ru6IoKaqvLLw0MprSKNLTrZuf6ew8q3HbcNMBgQN/05Ea2G64aMJBjsKoutyjktMhg4O561oFH7cajqy+UgPMCyZXe19IbDSsiQwIDAQAB";

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public void setRSA_PRIVATE(String RSA_PRIVATE) {
		this.RSA_PRIVATE = RSA_PRIVATE;
	}

	public String getRSA_UPAY_PUBLIC() {
		return RSA_UPAY_PUBLIC;
	}
}
