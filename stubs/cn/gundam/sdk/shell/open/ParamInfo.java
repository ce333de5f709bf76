/*
 * Stand-in for the UC game SDK (sign-in and billing service), not the vendor's code: the game's
 * parameters passed to initSdk under "gameParams".
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {

	private int gameId;
	private UCOrientation orientation;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return "ParamInfo{gameId=" + gameId + ", orientation=" + orientation + "}";
	}
}
