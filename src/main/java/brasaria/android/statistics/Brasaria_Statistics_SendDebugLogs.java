/*
 * Stores statistics logs that could not be sent in one private file, one JSON log per line, and
 * replays them. keepLog appends by reading the whole file and writing it back. takeLogs reads and
 * deletes the file, and ReSendLogs runs on the statistics executor, storing again each log whose
 * send still fails. A static lock keeps appends and take-and-delete from interleaving.
 */
package brasaria.android.statistics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 保存未能上报的统计日志(应用私有文件, 每行一条), 并重新上报
 */
public class Brasaria_Statistics_SendDebugLogs {
	private static final String FILE_NAME = "brasaria_statistics_logs";
	/**
	 * Static so that every instance and the statistics entry share one lock around the file.
	 */
	private static final Object LOCK = new Object();
	private Activity mActivity;

	public Brasaria_Statistics_SendDebugLogs(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 在统计线程上重新上报保存的日志, 仍然失败的再次保存
	 */
	public void ReSendLogs() {
		final Brasaria_Statistics_Entry entry = Brasaria_Statistics_Entry.getInstance();
		// Running on the statistics executor orders the resend with ordinary sends, instead of
		// racing them on a separate thread.
		entry.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> logs = takeLogs(mActivity);
				Logs.i("info", "ReSendLogs, count == " + logs.size());
				for (String log : logs) {
					if (!entry.send(log)) {
						keepLog(mActivity, log);
					}
				}
			}
		});
	}

	static void keepLog(Context context, String log) {
		// With no context the log is dropped, not stored.
		if (context == null) {
			return;
		}
		synchronized (LOCK) {
			try {
				byte[] kept = Brasaria_Statics.GetDataFromPhone(context, FILE_NAME);
				// Each log ends with a newline, and takeLogs splits on it. The JSON text escapes
				// newlines inside strings, so one log is one line.
				String logs = (kept == null ? "" : new String(kept, "UTF-8")) + log + "\n";
				Brasaria_Statics.SaveDataToPhone(context, logs.getBytes("UTF-8"), FILE_NAME);
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e("info", "keepLog is error, e == " + e);
			}
		}
	}

	// 读出并删除保存的日志
	private static ArrayList<String> takeLogs(Context context) {
		ArrayList<String> logs = new ArrayList<String>();
		if (context == null) {
			return logs;
		}
		synchronized (LOCK) {
			byte[] kept = Brasaria_Statics.GetDataFromPhone(context, FILE_NAME);
			// The file is deleted while the lock is held, so a keepLog call waiting for the lock
			// starts a new file and loses nothing.
			Brasaria_Statics.DeleteFileFromPhone(context, FILE_NAME);
			if (kept == null) {
				return logs;
			}
			try {
				for (String line : new String(kept, "UTF-8").split("\n")) {
					// Skips the empty piece that a trailing newline or a blank line would give.
					if (line.length() > 0) {
						logs.add(line);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e("info", "takeLogs is error, e == " + e);
			}
		}
		return logs;
	}
}
