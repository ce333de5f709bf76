/*
 * Gate for all SDK logging: i and e print only while either switch is on.
 */
package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK log: prints through android.util.Log only when logging is switched on, either by the
 * game (Brasaria_Entry.SetLogs sets isShowLog) or by the manifest meta-data useShowLog="show"
 * (sets isShowLog_1).
 */
public class Logs {
	// 开发者调用SetLogs设置
	public static boolean isShowLog = false;
	// 配置文件meta-data useShowLog设置
	public static boolean isShowLog_1 = false;

	/**
	 * Either flag alone turns logging on; both start false, so nothing prints until one is set.
	 */
	private static boolean show() {
		return isShowLog || isShowLog_1;
	}

	public static void i(String tag, String msg) {
		if (show()) {
			// String.valueOf makes a null message print as the text "null".
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (show()) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
