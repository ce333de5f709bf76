/*
 * Chooses and shows the login UI. A first stored user entry with login flag 1 goes straight to
 * quick login through Brasaria_Authority_AuthLogin. Otherwise a dialog opens whose kind depends on
 * the init data's login type: 0 gives Brasaria_Authority_Account, any other value
 * Brasaria_Authority_Login_ex. The latest dialog and quick-login objects stay in static fields so
 * hideDialog can close them and reset Brasaria_Statics.IsExecute.
 */
package brasaria.android.account;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority {
	
	private static Brasaria_Authority_Account mLogin_Dialog;
	private static Brasaria_Authority_Login_ex mLogin_Dialog_ex;
	
	private static Brasaria_Authority_AuthLogin mBrasaria_Authority_AuthLogin;
	
	public static void Login(Context ctx){
		// Only the first stored entry is examined, and with none stored a blank dialog opens.
		List list = Brasaria_UserInfo.getUserInfoList(ctx, false, false);
		if(null != list && list.size() > 0) {
			Brasaria_UserInfo info = (Brasaria_UserInfo) list.get(0);
			// The stored user name is passed on only when the user type is not 1. For example,
			// type 2 with flag 0 opens the dialog with that name, while type 1 with flag 0 opens
			// it blank.
			if (info.getUserType() != 1) {
				if (info.getUserLoginFlag() == 1) {
					Login_Quick(ctx);
				}else{
					Login_NoQuick(ctx, info.getUserName(), null);
				}
			}else{
				if (info.getUserLoginFlag() == 1) {
					Login_Quick(ctx);
				}else{
					Login_NoQuick(ctx, null, null);
				}
			}
		}else{
			Login_NoQuick(ctx,null ,null);
		}
	}
	
	public static void Login_NoQuick(Context ctx ,String userName ,String pwd){
		Logs.i("info", " Brasaria_Authority_Account Login_NoQuick");
		// A login type of 0 selects Brasaria_Authority_Account. Any other value selects
		// Brasaria_Authority_Login_ex, which ignores userName and pwd.
		if(Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType() == 0){
			Login_Dialog(ctx ,userName ,pwd);
		}else{
			mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(ctx , Brasaria_GetResId.GetId(ctx, "brasaria_LoginDialog", "style"));
			mLogin_Dialog_ex.show();
		}
		
	}
	
	public static void Login_TouristQuick(Context ctx) {
		Logs.i("info", "Login_TouristQuick ++++++++++");
		if (Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType() == 0) {
			mLogin_Dialog = new Brasaria_Authority_Account(ctx,
					Brasaria_GetResId.GetId(ctx, "brasaria_LoginDialog", "style"));
			mLogin_Dialog.show();
			// The tourist quick login is started on the dialog only after it is shown.
			mLogin_Dialog.Login_TouristQuick();
		} else {
			mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(ctx,
					Brasaria_GetResId.GetId(ctx, "brasaria_LoginDialog", "style"));
			mLogin_Dialog_ex.show();
			mLogin_Dialog_ex.Login_TouristQuick();
		}
	}
	
	public static void Login_Dialog(Context ctx ,String userName, String pwd){
		Logs.i("info", "Brasaria_Authority_Account Login_Dialog");
		 mLogin_Dialog = new Brasaria_Authority_Account(ctx , Brasaria_GetResId.GetId(ctx, "brasaria_LoginDialog", "style"));
		 mLogin_Dialog.setUserName_Pwd(userName,pwd);
		mLogin_Dialog.show();
	}
	
    public static void Login_Dialog_swittch(Context ctx ,String userName, String pwd){
	Logs.i("info", "Brasaria_Authority_Account Login_Dialog");
	mLogin_Dialog = new Brasaria_Authority_Account(ctx , Brasaria_GetResId.GetId(ctx, "brasaria_LoginDialog", "style"));
	mLogin_Dialog.setUserName_Pwd(userName,pwd);
	// Same as Login_Dialog, except that the dialog is put into switch mode before it is shown.
	mLogin_Dialog.setIsSwittch(true);
	mLogin_Dialog.show();
	}
	
	public static void Login(Context ctx, String userName, String pwd){
 		// Unlike Login(Context), this reads the list with its third argument true. It passes the
 		// caller's name and password on whenever quick login is not taken.
 		List list = Brasaria_UserInfo.getUserInfoList(ctx, false, true);
 		if(null != list && list.size() > 0) {
 			Brasaria_UserInfo info = (Brasaria_UserInfo) list.get(0);
 			if(info.getUserLoginFlag()==1){
 				Login_Quick(ctx);
 			}else{
 				Login_NoQuick(ctx, userName, pwd);
 			}
 		}else{
 			Login_NoQuick(ctx, userName, pwd);
 		}
	}
	
	private static void Login_Quick(Context ctx){
		Logs.i("info", "Login_Quick ++++++++++");
		// Each call replaces the held AuthLogin, so hideDialog closes the loading of the latest
		// one only.
		mBrasaria_Authority_AuthLogin = new Brasaria_Authority_AuthLogin();
		mBrasaria_Authority_AuthLogin.Login();
	}
	
	public static void UserCenter(Context ctx){
		Brasaria_Authority_Webview webview = new Brasaria_Authority_Webview(ctx , android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		JSONObject json = new JSONObject();
		try {
			json.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no token, put drops the key and the query carries {}.
		webview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/index.do?jsonStr="+json.toString());
	}
	
	public static void hideDialog() {
		
		// At most one dialog is dismissed per call, with the account dialog checked first.
		// IsExecute is reset only when a dialog was dismissed.
		if(mLogin_Dialog != null && mLogin_Dialog.isShowing()){
			mLogin_Dialog.dismiss();
			mLogin_Dialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "mLogin_Dialog is closed!");
		}else if(mLogin_Dialog_ex != null && mLogin_Dialog_ex.isShowing()){
			mLogin_Dialog_ex.dismiss();
			mLogin_Dialog_ex = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "mLogin_Dialog_ex is closed");
		}
		// The quick login's loading is closed on every call, whether or not a dialog was open, and
		// the reference is kept.
		if(mBrasaria_Authority_AuthLogin != null){
			mBrasaria_Authority_AuthLogin.Close_loading();
		}
		
	}
	
	
	public static void SwitchAccount(Context ctx) {
		Logs.i("info", " Brasaria_Authority_Account Login_NoQuick");
		if (Brasaria_Entry_Model.getInstance().netInitData
				.getInitLoginAndRegistType() == 0) {
			// Type 0 opens the account dialog blank in switch mode, and other types open Login_ex
			// without starting a tourist login.
			Login_Dialog_swittch(ctx, null, null);
		} else {
			mLogin_Dialog_ex = new Brasaria_Authority_Login_ex(ctx,
					Brasaria_GetResId.GetId(ctx, "brasaria_LoginDialog", "style"));
			mLogin_Dialog_ex.show();
		}

	}

	public static void logout() {
		// With a user ID present, the login flag is set to 0 and the user info saved. That entry
		// then no longer reads 1, the value Login(Context) checks for quick login. LogoutSuccess
		// runs either way.
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
		}
		Brasaria_Statics.LogoutSuccess();

	}

}
