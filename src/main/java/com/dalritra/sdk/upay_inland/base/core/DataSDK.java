/*
 * One statistics report of UPayGameStaticsImpl.upLoadData. Gson writes the fields under their own
 * names, so they carry the keys the statistics server reads (the same keys reportUserInfo writes by
 * hand for stored reports), plus token, serverId and goodsName where a report sets them.
 */
package com.dalritra.sdk.upay_inland.base.core;

public class DataSDK {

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
	private String num;	// 次数；支付时为金额，挂起时为时长
	private String dataTime;	// 上报时间，也用于 MD5 校验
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

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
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
