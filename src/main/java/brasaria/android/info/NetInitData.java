/*
 * Holds the 0001 reply values for other code to read after init. The URLs and the heartbeat
 * interval are kept as text, so a caller parses heartbeat_time itself. Until the setters run, the
 * getters return null for the text fields, false for tipExitGame and 0 for adOpen and
 * initLoginAndRegistType.
 */
package brasaria.android.info;

/**
 * 联网初始化(0001)返回的数据, 由Brasaria_Init_Net填写
 */
public class NetInitData {
	private String user_url;
	private String billing_url;
	private String statistics_url;
	private String heartbeat_url;
	private String heartbeat_time;
	private boolean tipExitGame = false;
	private String tipExitGameText;
	private int adOpen = 0;
	/**
	 * The default 0 selects the zero variant of the login and register screens whenever the reply
	 * leaves it unset.
	 */
	private int initLoginAndRegistType = 0;

	public String getUser_url() {
		return user_url;
	}

	public void setUser_url(String user_url) {
		this.user_url = user_url;
	}

	public String getBilling_Url() {
		return billing_url;
	}

	public void setBilling_Url(String billing_url) {
		this.billing_url = billing_url;
	}

	public String getStatistics_url() {
		return statistics_url;
	}

	public void setStatistics_url(String statistics_url) {
		this.statistics_url = statistics_url;
	}

	public String getHeartbeat_url() {
		return heartbeat_url;
	}

	public void setHeartbeat_url(String heartbeat_url) {
		this.heartbeat_url = heartbeat_url;
	}

	/**
	 * 心跳间隔(秒), 空或"0"表示不开启心跳
	 */
	public String getHeartbeat_time() {
		return heartbeat_time;
	}

	public void setHeartbeat_time(String heartbeat_time) {
		this.heartbeat_time = heartbeat_time;
	}

	/**
	 * 登录时是否弹出强制退出游戏窗口
	 */
	public boolean getTipExitGame() {
		return tipExitGame;
	}

	public void setTipExitGame(boolean tipExitGame) {
		this.tipExitGame = tipExitGame;
	}

	public String getTipExitGameText() {
		return tipExitGameText;
	}

	public void setTipExitGameText(String tipExitGameText) {
		this.tipExitGameText = tipExitGameText;
	}

	/**
	 * 1 显示广告
	 */
	public int getAdOpen() {
		return adOpen;
	}

	public void setAdOpen(int adOpen) {
		this.adOpen = adOpen;
	}

	/**
	 * 0与非0选择不同的登录注册界面
	 */
	public int getInitLoginAndRegistType() {
		return initLoginAndRegistType;
	}

	public void setInitLoginAndRegistType(int initLoginAndRegistType) {
		this.initLoginAndRegistType = initLoginAndRegistType;
	}
}
