/*
 * Shows an account-and-password login dialog. It fills its fields from the first saved user,
 * checks the input and passes it to Brasaria_LoginAuthority_Net. That helper's callback saves the
 * user and reports the result through Brasaria_Statics. onCreate must run before any click,
 * because it builds the network helper, the web view and the field references that onClick and
 * Login_auth use. mAccount and mPwd are read in Login_auth and read again in the success callback,
 * so the stored password is the one that was sent. Other controls open a quick-register dialog, a
 * saved-account pull list or a password-recovery page in a full-screen web view.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority_Brasaria_Login extends Dialog implements android.view.View.OnClickListener
{
	private Context mContext;
	private Button mQuick_Rigest_btn;
	private Button mLogin_btn;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	
	private RelativeLayout mRemember_layout;
	private RelativeLayout mFindpwd_layout;
	private ImageView mRememberBox;
	/**
	 * Starts checked and is flipped by the remember row. It is read only when a login succeeds,
	 * where true gives the saved user login flag 1.
	 */
	private Boolean isRemember = true;
	private ImageView mPullImag;
	
	/** 用户信息实体 */
	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private Brasaria_Authority_Webview mWebview;
	/**
	 * Account and password as last read from the fields by Login_auth or the find-password click.
	 * The success callback stores mPwd, so these must not change between sending the request and
	 * getting the reply.
	 */
	private String mAccount;
	private String mPwd;
	
	private static final String Log_Tag = "Authority_Binding_Account  ==>";
	
	public Brasaria_Authority_Brasaria_Login(Context context,int resStyle)
	{
		super(context, resStyle);
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag+"onCreate ");
		this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_ourpalmlogin", "layout"));
		setCanceledOnTouchOutside(false);
		mBrasaria_UserInfo = new Brasaria_UserInfo();
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
		View layout = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_account", "id"));
		
		mAccount_edit = (EditText)layout.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText)layout.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_pwd_editText", "id"));
		// This runs after the account field's request, so the password field ends up focused.
		mPwd_edit.requestFocus();
		
		mQuick_Rigest_btn = (Button)layout.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_quick_btn", "id"));
		mQuick_Rigest_btn.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_quick_regist_btn"));
		
		mLogin_btn = (Button)layout.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_btn", "id"));
		
		mRemember_layout = (RelativeLayout)layout.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_remember_layout", "id"));
		mFindpwd_layout = (RelativeLayout)layout.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_findpwd_layout", "id"));
		mRememberBox = (ImageView)layout.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_remember_box", "id"));
		mPullImag =  (ImageView)layout.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_input_pull", "id"));
		
		mQuick_Rigest_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mFindpwd_layout.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
		mWebview = new Brasaria_Authority_Webview(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Prefills both fields from the first entry of the stored user list. A null or empty list
		// leaves both fields blank.
		List<Brasaria_UserInfo> userlist = Brasaria_UserInfo.getUserInfoList(mContext, false, true);
		if(userlist != null && userlist.size() > 0)
		{
			Brasaria_UserInfo temp = userlist.get(0);
			mAccount_edit.setText(temp.getUserName());
			mPwd_edit.setText(temp.getUserPwd());
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
			// The back key acts only on release, so one press dismisses the dialog and reports
			// cancel code 11 once. The down and repeat events below are swallowed, so the base
			// Dialog never cancels on its own. Menu and search are swallowed in both phases.
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
					if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					{
						dismiss();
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
		
		if(v == mQuick_Rigest_btn)
		{
			this.dismiss();
			//显示快速注册
			new Brasaria_Authority_Brasaria_Regist(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style")).show();
		}else if(v == mLogin_btn)
		{
			Login_auth();
		}else if(v == mRemember_layout)
		{
			isRemember = !isRemember;
			// Swaps the check image to match the new state. The flag only matters at the next
			// successful login.
			mRememberBox.setImageDrawable(mContext.getResources().getDrawable(isRemember? Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on", "drawable") : Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		}else if(v == mFindpwd_layout)
		{
			mAccount = mAccount_edit.getText().toString();
			// Rejects an account with any character that encodes to more than one byte. For
			// example, a two-character Chinese name has length 2 but 6 bytes in UTF-8, while "abc"
			// passes with 3 and 3.
			if(mAccount.length() != mAccount.getBytes().length)
			{
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
				return;
			}
			// The account is Base64-encoded into a JSON object, which is appended unescaped as the
			// jsonStr query value of the recovery page under the configured user URL. An empty
			// account still opens the page.
			String uname = Brasaria_Statics.base64encode(mAccount);
			JSONObject json = new JSONObject();
			try {
				json.put("uname", uname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() +"/sdk/forgetPwd.do?jsonStr=" + json.toString());
		}else if(v == mPullImag)
		{
			//显示下拉列表
			new Brasaria_Authority_Account_PullList(mContext, mTouch_callback, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style")).show();
		}
	}
	/**
	 * Called by the pull list with the chosen saved account. It only refills the two fields and
	 * does not log in.
	 */
	private Brasaria_Authority_Account_PullList.PullList_Touch_callback mTouch_callback = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {
		
		@Override
		public void onTouch(int index, String account, String pwd) {
			Logs.i("info", "========= mTouch_callback ====");
			mAccount_edit.setText(account);
			mPwd_edit.setText(pwd);
		}
	};
	/**
	 * Checks run in order: empty account, empty password, then multi-byte characters in either
	 * field. The first failure shows one toast and returns before loading starts, so no request is
	 * sent.
	 */
	private void Login_auth()
	{
		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		if(Brasaria_Statics.IsNull(mAccount))
		{
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_regist_account_error"), Toast.LENGTH_SHORT);
			return;
		}
		if(Brasaria_Statics.IsNull(mPwd))
		{
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_regist_pwd_error"), Toast.LENGTH_SHORT);
			return;
		}
		if(mPwd.length() != mPwd.getBytes().length ||  mAccount.length() != mAccount.getBytes().length)
		{
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
			return;
		}
		// Either network callback closes the loading indicator shown here.
		showLoading();
		Logs.i("info", "  mAccount = " + mAccount);
		mLoginAuthority_Net.Login(mAccount,mPwd);
	}
	
	private void showLoading()
	{
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"),false);
	}
	private void CloseLoading()
	{
		Brasaria_Loading.stop_Loading();
	}
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int LoginType,String token,JSONObject result) 
		{
			    // The dialog is dismissed and the success toast shown before the reply is parsed.
			    // A reply without a userInfo object therefore ends in LoginFail code 10, with
			    // nothing saved.
			    CloseLoading();
				Brasaria_Authority_Brasaria_Login.this.dismiss();
				Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_success", "string")), Toast.LENGTH_SHORT);
				JSONObject userInfo = null;
				String userInfoJson = null;
				try {
					userInfo = result.getJSONObject("userInfo");
					userInfoJson = userInfo.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(mContext, "brasaria_LoginFail_Login_Error"));
					return;
				}
				// The reused entity is cleared before parsing, so nothing from an earlier login
				// carries over. The typed password is then set both on it and on the entry model's
				// global user.
				mBrasaria_UserInfo.cleanUserInfo();
				mBrasaria_UserInfo.praseToBaseInfo(result);
				mBrasaria_UserInfo.setUserPwd(mPwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
				if(isRemember)
				{
					mBrasaria_UserInfo.setUserLoginFlag(1);
				}
				// The user is saved before LoginSuccess is reported, so the stored user list
				// already holds this account when listeners run.
				Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
				Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), userInfoJson);
		}
		@Override
		public void LoginFail(int LoginType,int ResultCode, String Message) {
			CloseLoading();
			// The shown message is looked up from ResultCode, and Message is ignored. The dialog
			// stays open so the user can try again.
			String error = Brasaria_Statics.GetToast_Ucenter(mContext, ResultCode);
			Brasaria_Toast.makeText(mContext,error,Toast.LENGTH_SHORT);
		}
	};
}
