/*
 * Success carries no data, and failure carries only an int code and no message text.
 */
package brasaria.android.callback;

/**
 * Account action callback (bind mobile/email/account, change password, find password ...).
 */
public interface Brasaria_AuthorityCallBack {
	public void Brasaria_Success();

	public void Brasaria_Fail(int code);
}
