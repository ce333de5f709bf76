package brasaria.android.callback;

/**
 * Game callback interface: init, login, logout, switch account and exit results (Brasaria_Statics.mCallBackListener).
 */
public interface Brasaria_CallBackListener {
	// 初始化成功
	public void Brasaria_InitSuccess();

	// 初始化失败
	public void Brasaria_InitFail(int code);

	// 退出游戏
	public void Brasaria_ExitGame();

	// login success: token and the user info JSON text
	public void Brasaria_LoginSuccess(String token, String data);

	// 登录失败
	public void Brasaria_LoginFail(int code);

	// 注销成功
	public void Brasaria_LogoutSuccess();

	// 注销失败
	public void Brasaria_LogoutFail(int code);

	// switch account: success flag, token and the user info JSON text
	public void Brasaria_SwitchingAccount(boolean switched, String token, String data);
}
