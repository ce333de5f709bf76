/*
 * Keeps one counter per userId in a private SharedPreferences file, opened through the activity
 * held by Brasaria_Entry_Model, so that activity must be set before either method runs.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Counts the quick (tourist) logins of each tourist id, kept across runs. The first quick login
 * counts 1; from the second on the login screens offer to bind the tourist account.
 */
public class Brasaria_Account_QuickLogin_Data {
	private static final String FILE_NAME = "brasaria_quicklogin_num";

	private static SharedPreferences getPreferences() {
		return Brasaria_Entry_Model.mActivity.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	/** Adds one quick login for userId. */
	public static void save_Loginnum(String userId) {
		SharedPreferences sp = getPreferences();
		// The count is read, raised by one and written with commit, which writes at once, so a
		// getLogin_num right after sees it; e.g. a stored 1 becomes 2.
		sp.edit().putInt(userId, sp.getInt(userId, 0) + 1).commit();
	}

	/** Quick logins counted for userId, 0 if none. */
	public static int getLogin_num(String userId) {
		return getPreferences().getInt(userId, 0);
	}
}
