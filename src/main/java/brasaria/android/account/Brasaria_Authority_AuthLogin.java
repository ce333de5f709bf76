/*
 * Login reads all saved users, tourists included, and takes the first one with login flag 1. That
 * is the newest such user, because the list is ordered by update time. It then starts a name and
 * password login, or a quick registration for a tourist. mInfo and isTourist are kept in fields
 * because the callback runs later and reads them to rebuild and save the user and to pick the name
 * shown. With no flagged user the login dialog opens at once and no request is made.
 */
package brasaria.android.account;

import android.app.Activity;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Automatic login of the most recent saved user whose login flag is 1, behind a loading view with
 * the user's name. Tourists log in again through a quick login. On failure the login dialog is
 * opened instead.
 */
public class Brasaria_Authority_AuthLogin {

	private Brasaria_UserInfo mInfo;
	private boolean isTourist;

	public void Login() {
		Activity ctx = Brasaria_Entry_Model.mActivity;
		List<Brasaria_UserInfo> list = Brasaria_UserInfo.getUserInfoList(ctx, false, false);
		mInfo = null;
		for (Brasaria_UserInfo info : list) {
			if (info.getUserLoginFlag() == 1) {
				mInfo = info;
				break;
			}
		}
		if (mInfo == null) {
			Brasaria_Authority.Login_NoQuick(ctx, null, null);
			return;
		}
		isTourist = mInfo.getUserType() == 1;
		Logs.i("info", "Brasaria_Authority_AuthLogin Login, tourist == " + isTourist);
		Brasaria_Authority_LoadingView.show_Loading(ctx, getShowName(), false);
		Brasaria_LoginAuthority_Net net = new Brasaria_LoginAuthority_Net(ctx, mLogin_Net_callback);
		if (isTourist) {
			// The stored tourist password is not sent; RegistQuick gets an empty string.
			net.RegistQuick("");
		} else {
			net.Login(mInfo.getUserName(), mInfo.getUserPwd());
		}
	}

	public void Close_loading() {
		Brasaria_Authority_LoadingView.stop_Loading();
	}

	private String getShowName() {
		return isTourist ? Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
				"brasaria_loginsuccess_tip_tourist") : mInfo.getUserName();
	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject result) {
			Close_loading();
			// json stays null when userInfo is missing or is not an object, and String.valueOf
			// then hands the text "null" to Brasaria_Statics.LoginSuccess below.
			JSONObject json = null;
			try {
				json = result.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
			userInfo.praseToBaseInfo(result);
			// Same saved form as the login dialogs: tourists as type 1 with password "123456".
			if (isTourist) {
				userInfo.setUserType(1);
				userInfo.setUserPwd("123456");
			} else {
				// praseToBaseInfo reads no password, so without this the saved row would lose the
				// user's password.
				userInfo.setUserPwd(mInfo.getUserPwd());
			}
			userInfo.setUserLoginFlag(1);
			Brasaria_Entry_Model.getInstance().userInfo = userInfo;
			// save needs an id from the reply; without userInfo.id nothing is stored, but the user
			// is still set as the current one above.
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, userInfo);
			Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, getShowName());
			Brasaria_Statics.LoginSuccess(token, String.valueOf(json));
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			Close_loading();
			// A positive code is replaced by its localized user-centre text; zero or a negative
			// code keeps the server's msg.
			if (code > 0) {
				msg = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
			}
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_SHORT);
			// The dialog is prefilled with the failed account's name, except for tourists.
			Brasaria_Authority.Login_NoQuick(Brasaria_Entry_Model.mActivity,
					isTourist ? null : mInfo.getUserName(), null);
		}
	};
}
