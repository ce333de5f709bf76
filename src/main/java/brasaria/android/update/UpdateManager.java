/*
 * Asks the server once, on a background thread, whether the running game version may or must be
 * updated, and if so shows a Brasaria_Tip on the UI thread. The request is JSON with interface
 * "0025", service, channel and game version. It is DES-encrypted with Brasaria_Statics.SecretKey
 * and POSTed as "jsonStr=...&dk=...", and the reply is decrypted with the same key. While the
 * dialog is up, Brasaria_Statics.Brasaria_IsUpdate is true. updateEnd clears it and runs
 * Brasaria_Login when Brasaria_IsUpdate_Login was set. onDestroy keeps a late reply from showing
 * the dialog and dismisses one already showing.
 */
package brasaria.android.update;

import android.app.Activity;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 版本更新检查(0025): 0 不更新, 1 可选更新, 2 强制更新
 */
public class UpdateManager {
	private Activity mActivity;
	private UpdateCallback mCallback;
	private Brasaria_Tip mTip;
	/**
	 * Set by onDestroy; showUpdate reads it on the UI thread, so a reply that arrives after
	 * destruction shows nothing.
	 */
	private boolean mDestroyed = false;

	public interface UpdateCallback {
		// 强制更新时退出游戏
		void exit();
	}

	public UpdateManager(Activity activity, UpdateCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/**
	 * Returns at once and runs the request on a new thread. Every failure (no reply, bad hex, bad
	 * JSON) is only logged, so the caller never hears of it and no dialog appears.
	 */
	public void checkUpdate(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("interfaceId", "0025");
					object.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
					object.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
					object.put("gameVersion", Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion());
					// Arguments: false for not zipped, true for POST, the shared headers, and 0
					// for a single try; null means no reply or a failed request.
					String res = new Brasaria_Go_Http(mActivity).Get_HttpString(url, "jsonStr="
							+ DK_CreateSecret.EncryptByDESFromStringKey(object.toString(), Brasaria_Statics.SecretKey)
							+ "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
					if (res == null) {
						return;
					}
					// Decrypt gives null for text that is not whole-byte hex or does not open with
					// the key; new JSONObject then throws and the catch below logs it.
					res = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
					Logs.i("info", "checkUpdate res == " + res);
					final JSONObject json = new JSONObject(res);
					// A dialog appears only when status is "0", reset is "1000" and updateType is
					// "1" (optional) or "2" (forced); any other updateType means no update.
					final String updateType = json.optString("updateType");
					if ("0".equals(json.optString("status")) && "1000".equals(json.optString("reset"))
							&& ("1".equals(updateType) || "2".equals(updateType))) {
						// The dialog has to be built on the UI thread, so showUpdate is posted
						// there, with force fixed as updateType equal to "2".
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdate("2".equals(updateType), json.optString("updateUrl"), json.optString("updateDesc"));
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("info", "checkUpdate is error, e == " + e);
				}
			}
		}).start();
	}

	private void showUpdate(final boolean force, final String updateUrl, String updateDesc) {
		// Checked at the moment of showing, because the activity may have finished while the
		// request was out.
		if (mDestroyed || mActivity.isFinishing()) {
			return;
		}
		// Stays true until updateEnd or onDestroy resets it; the forced path that calls exit never
		// resets it.
		Brasaria_Statics.Brasaria_IsUpdate = true;
		// When Brasaria_Statics.IsNull judges the description empty, the brasaria_update_msg
		// resource text is shown instead.
		mTip = new Brasaria_Tip(mActivity, force, Brasaria_GetResId.GetString(mActivity, "brasaria_update_confirm"),
				Brasaria_GetResId.GetString(mActivity, "brasaria_update_cancel"),
				Brasaria_Statics.IsNull(updateDesc) ? Brasaria_GetResId.GetString(mActivity, "brasaria_update_msg") : updateDesc,
				new Brasaria_Tip.OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						// Opens the update link only when the reply carried one; the force flag
						// decides what follows either way.
						if (!Brasaria_Statics.IsNull(updateUrl)) {
							Brasaria_Statics.StartActionIntent(updateUrl);
						}
						// Forced: control passes to the game's exit callback and updateEnd is
						// skipped, so no deferred login starts. Optional: the dialog ends as if
						// cancelled.
						if (force) {
							mCallback.exit();
						} else {
							updateEnd();
						}
					}

					@Override
					public void onClickCancel() {
						updateEnd();
					}
				});
		mTip.show();
	}

	// 更新框关闭后继续被推迟的登录
	private void updateEnd() {
		mTip = null;
		// Cleared before the pending-login check.
		Brasaria_Statics.Brasaria_IsUpdate = false;
		if (Brasaria_Statics.Brasaria_IsUpdate_Login) {
			// Consumed before the call, so one dialog close starts at most one login.
			Brasaria_Statics.Brasaria_IsUpdate_Login = false;
			Brasaria_Entry.getInstance(mActivity).Brasaria_Login();
		}
	}

	public void onDestroy() {
		// Set first so that a reply still in flight is dropped by showUpdate; unlike updateEnd,
		// this starts no deferred login.
		mDestroyed = true;
		if (mTip != null && mTip.isShowing()) {
			mTip.dismiss();
			mTip = null;
			Brasaria_Statics.Brasaria_IsUpdate = false;
		}
	}
}
