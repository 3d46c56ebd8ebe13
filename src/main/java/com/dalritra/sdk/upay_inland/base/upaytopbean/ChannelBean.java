/*
 * Role and zone data that the game submits through UPayGameSDK.submmitChannelData. All values
 * are strings as MainActivity reads them from the game's JSON; AddextraInterface reads the zone
 * (uploaded once per login, copied into the next order) and the role level (Reyun level events).
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

public class ChannelBean {

	private String roleId;
	private String roleName;
	private String roleLevel;
	private String zoneId;
	private String zoneName;
	private String balance;
	private String partyName;
	private String vip;
	private String createTime;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
