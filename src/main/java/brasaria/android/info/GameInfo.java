/*
 * GameType is static, so every instance shares it and clean does not touch it. The other fields
 * belong to one instance and are all text, ids and levels included, so callers pass numbers as
 * strings.
 */
package brasaria.android.info;

/**
 * Game info: the game type and version given at init, and the role and server the game set
 * through Brasaria_SetGameInfo.
 */
public class GameInfo {
	// 游戏类型: "1" 网游, "2" 单机
	public static String GameType;

	private String gameServerName;
	private String gameServerId;
	private String roleName;
	private String roleId;
	/**
	 * Levels are plain strings; no range or number check is done here.
	 */
	private String roleLv;
	private String roleVipLv;
	private String gameVersion;
	private String gameResVersion;

	public GameInfo() {
	}

	/**
	 * Clears the role info (on login, switch and logout); the game versions stay.
	 */
	public void clean() {
		gameServerName = null;
		gameServerId = null;
		roleName = null;
		roleId = null;
		roleLv = null;
		roleVipLv = null;
	}

	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public void setRoleLv(String roleLv) {
		this.roleLv = roleLv;
	}

	public String getRoleVipLv() {
		return roleVipLv;
	}

	public void setRoleVipLv(String roleVipLv) {
		this.roleVipLv = roleVipLv;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getGameResVersion() {
		return gameResVersion;
	}

	public void setGameResVersion(String gameResVersion) {
		this.gameResVersion = gameResVersion;
	}
}
