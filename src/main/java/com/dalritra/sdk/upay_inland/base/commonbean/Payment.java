/*
 * The order fields that go to the payment server. UPayGameStaticsImpl.upLoadOrder and
 * StatisticsImpl.reportPayData serialise an order with JsonUtil.toJson(order, Payment.class), so
 * Gson writes exactly these fields under their own names (null ones are left out) and nothing a
 * subclass adds.
 */
package com.dalritra.sdk.upay_inland.base.commonbean;

/**
 * A plain bean with no constructor logic; Gson reads private fields directly, so a field is sent
 * whether or not it has a getter.
 */
public class Payment {

	private String transId;
	private String channelTransId;
	private String goodsName;
	private String cpId;
	private String appId;
	private String appName;
	private String cpName;
	private String userId;
	private String markMsg;
	/**
	 * A primitive, so it is always written (0.0 when never set, and 6 yuan as 6.0), unlike the
	 * String fields, which are skipped when null.
	 */
	private double amount;
	/**
	 * Has a getter but no setter, and no method of this class assigns it, so it stays null and is
	 * left out of the JSON.
	 */
	private String currency;
	private String noticeUrl;
	private String pubChannel;
	private String deviceId;
	private String serverId;
	private String channelId;

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	/**
	 * Like currency, only read here; nothing in this class sets it.
	 */
	public String getChannelTransId() {
		return channelTransId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMarkMsg() {
		return markMsg;
	}

	public void setMarkMsg(String markMsg) {
		this.markMsg = markMsg;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	/**
	 * pubChannel, deviceId and channelId are write-only here, yet they still reach the JSON
	 * through their fields.
	 */
	public void setPubChannel(String pubChannel) {
		this.pubChannel = pubChannel;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
