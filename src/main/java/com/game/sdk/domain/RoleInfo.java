package com.game.sdk.domain;

/**
 * 游戏提交的角色信息
 */
public class RoleInfo {
	/**
	 * Level and VIP are kept as strings, so numbers travel as text such as "1" and "0". The
	 * setters accept anything, including null.
	 */
	private String RoleID;
	private String RoleName;
	private String ServerID;
	private String ServerName;
	private String RoleLevel;
	private String RoleVIP;

	public String getRoleID() {
		return RoleID;
	}

	public void setRoleID(String roleID) {
		// The field names start with capitals, so this unqualified assignment hits the field, not
		// the parameter.
		RoleID = roleID;
	}

	public String getRoleName() {
		return RoleName;
	}

	public void setRoleName(String roleName) {
		RoleName = roleName;
	}

	public String getServerID() {
		return ServerID;
	}

	public void setServerID(String serverID) {
		ServerID = serverID;
	}

	public String getServerName() {
		return ServerName;
	}

	public void setServerName(String serverName) {
		ServerName = serverName;
	}

	public String getRoleLevel() {
		return RoleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		RoleLevel = roleLevel;
	}

	public String getRoleVIP() {
		return RoleVIP;
	}

	public void setRoleVIP(String roleVIP) {
		RoleVIP = roleVIP;
	}

	@Override
	public String toString() {
		return "RoleInfo{" +
				"RoleID='" + RoleID + '\'' +
				", RoleName='" + RoleName + '\'' +
				", ServerID='" + ServerID + '\'' +
				", ServerName='" + ServerName + '\'' +
				", RoleLevel='" + RoleLevel + '\'' +
				", RoleVIP='" + RoleVIP + '\'' +
				'}';
	}
}
