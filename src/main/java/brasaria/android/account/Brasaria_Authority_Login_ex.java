/*
 * Offers an entry dialog with two choices: a quick tourist registration handled here through
 * Brasaria_LoginAuthority_Net, or a hand-off to the account login dialog. onCreate builds the
 * network helper and both buttons, so Login_TouristQuick and the clicks need it to have run first.
 * The network callback acts only on login type 10. On success it saves the tourist user and then
 * either reports LoginSuccess directly or, when the id has been used more than once, opens a
 * binding dialog whose own callback reports success instead.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority_Login_ex extends Dialog implements android.view.View.OnClickListener
{
	private static final String Log_Tag = "Brasaria_Authority_Login_ex ==>";
	private Context mContext;
	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	private Button mQuickLogin;
	private Button mLogin;
	
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	
	public Brasaria_Authority_Login_ex(Context context,int resStyle)
	{
		super(context, resStyle);
		mContext = context;
	}
	/**
	 * Same steps as the quick button: hide the entry dialog, show loading, then request a quick
	 * registration with an empty argument. The result arrives in mLogin_Net_callback.
	 */
	public void Login_TouristQuick()
	{
		Logs.i("info", "Login_Quick ++++++++++");
		Brasaria_Authority.hideDialog();
		showLoading();
		mLoginAuthority_Net.RegistQuick("");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag+"onCreate ");
		this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_login_ex", "layout"));
		setCanceledOnTouchOutside(false);
		
		mBrasaria_UserInfo = new Brasaria_UserInfo();
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
		
		mQuickLogin = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_ex_quick", "id"));
		mQuickLogin.setOnClickListener(this);
		mLogin = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_ex_login", "id"));
		mLogin.setOnClickListener(this);
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
			// Back on release hides the entry dialog through Brasaria_Authority and reports cancel
			// code 11. The down and repeat events are swallowed, so the key acts only once. Menu
			// and search are consumed in both phases.
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
					if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					{
						Brasaria_Authority.hideDialog();
						Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(mContext, "brasaria_LoginFail_Login_Cancel"));
						return true;
					}
					else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
					{
						return true;
					}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
					{
						return true;
					}
			}
			if(event.getAction() == KeyEvent.ACTION_DOWN ||event.getAction() == KeyEvent.ACTION_MULTIPLE)
			{
					if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					{
						return true;
					}
					else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
					{
						return true;
					}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
					{
						return true;
					}
			}
			return super.dispatchKeyEvent(event);
	}
	@Override
	public void onClick(View v) {
		
		if(v == mQuickLogin)
		{
			 //显示快速登录
			Logs.i("info", "Login_Quick ++++++++++");
			Brasaria_Authority.hideDialog();
			showLoading();
			mLoginAuthority_Net.RegistQuick("");
		}else if(v == mLogin)
		{
			Brasaria_Authority.hideDialog();//关闭入口
			new Brasaria_Authority_Brasaria_Login(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style")).show();
		}
		
	}
	
	private void showLoading()
	{
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"),false);
	}
	
	
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int LoginType,String token,JSONObject result) 
		{
				// Replies of any other login type are ignored here, and the loading indicator
				// stays shown.
				if(LoginType == 10)
				{
					JSONObject userinfo = null;
					try {
						userinfo = result.getJSONObject("userInfo");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					int userCount = 0;
					try {
						// The count comes from Brasaria_Account_QuickLogin_Data, keyed by the id
						// in the reply's userInfo. A parse failure leaves it at 0, which takes the
						// direct-success path.
						userCount = Brasaria_Account_QuickLogin_Data.getLogin_num(userinfo.getString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mBrasaria_UserInfo.cleanUserInfo();
					mBrasaria_UserInfo.praseToBaseInfo(result);
					// After the reused entity is cleared, the user is saved as user type 1 with
					// login flag 1 and a fixed password.
					mBrasaria_UserInfo.setUserType(1);
					mBrasaria_UserInfo.setUserLoginFlag(1);
					mBrasaria_UserInfo.setUserPwd("123456");
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					
					Brasaria_Loading.stop_Loading();
					// For example, a count of 2 opens the binding dialog with the token and the
					// full reply, and mBindingAccount_callback reports success later. A count of 0
					// or 1 shows the tourist float tip and reports success here.
					if(userCount > 1)
					{
						Brasaria_Authority_Binding_Account mBrasaria_Authority_Binding_Account = new Brasaria_Authority_Binding_Account(mContext, mBindingAccount_callback, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
						mBrasaria_Authority_Binding_Account.setUserInfo(token, result);
						mBrasaria_Authority_Binding_Account.show();
					}else
					{
						Brasaria_Authority.hideDialog();
						Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
						Brasaria_Statics.LoginSuccess(token, userinfo.toString());
					}
				}
		}
		@Override
		public void LoginFail(int LoginType,int ResultCode, String Message) {
			// Loading and the entry dialog are always closed, but the toast and the LoginFail
			// report happen only for type 10.
			Brasaria_Loading.stop_Loading();
			Brasaria_Authority.hideDialog();
			String error = Brasaria_Statics.GetToast_Ucenter(mContext, ResultCode);
			if(LoginType == 10)
			{
				Brasaria_Toast.makeText(mContext,error,Toast.LENGTH_SHORT);
				Brasaria_Statics.LoginFail(ResultCode, error);
			}
		}
	};
	private Brasaria_Authority_Binding_Account.BindingAccount_callback mBindingAccount_callback = new Brasaria_Authority_Binding_Account.BindingAccount_callback() {
		
		@Override
		public void callback(JSONObject json) {
			// The token comes from the entry model's global user, not from a reply, while the user
			// JSON is whatever the binding dialog passes in.
			Brasaria_Loading.stop_Loading();
			Logs.i("info", "mBindingAccount_callback   ");
			Brasaria_Authority.hideDialog();
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), json.toString());
		}
	};
}
