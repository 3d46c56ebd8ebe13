/*
 * One statistics report of StatisticsImpl.buildReportRequest and its report threads. Gson writes
 * field names, so the fields use the keys of the stored-report JSON in reportUserInfo: setTime
 * fills dataTime and setAmount fills num, as in DataSDK. eventType is this bean's own extra key.
 */
package com.dalritra.sdk.upay_inland.base.core;

public class ReportBean {

	private String imei;
	private String androidId;
	private String imsi;
	private String transId;
	private String deviceId;
	private String resolution;
	private String os;
	private String osVersion;
	private String model;
	private String ip;
	private String mac;
	private String appId;
	private String userId;
	private String cpId;
	private String channelId;
	private String eventId;
	private String eventType;	// buildReportRequest 传入的事件类型
	private String num;	// setAmount 写入：金额或次数，键与 DataSDK 的 num 相同
	private String dataTime;	// setTime 写入：上报时间，也用于 MD5 校验
	private String token;
	private String serverId;
	private String goodsName;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setAmount(String amount) {
		this.num = amount;
	}

	public String getTime() {
		return dataTime;
	}

	public void setTime(String time) {
		this.dataTime = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
}
