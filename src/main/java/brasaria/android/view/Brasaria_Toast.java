/*
 * Shows a toast from any thread, either with a given context or with the static game activity held
 * by Brasaria_Entry_Model.
 */
package brasaria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * Tip: shows a toast at once; calls from a worker thread are posted to the UI thread.
 */
public class Brasaria_Toast {
	private static final String TAG = "Brasaria_Toast";

	public static void makeText(final Context context, final String text, final int duration) {
		Logs.i(TAG, "makeText, text == " + text);
		// A null context drops the message; the text has already been logged above.
		if (context == null) {
			return;
		}
		// Toasts must be made on a looper thread. The main thread shows one at once; any other
		// thread posts to the main looper, so the toast appears a little later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	/**
	 * 使用当前游戏Activity提示
	 */
	public static void makeText_ex(String text, int duration) {
		// Reads the static activity at call time; when it is null the message is only logged.
		makeText(Brasaria_Entry_Model.mActivity, text, duration);
	}
}
