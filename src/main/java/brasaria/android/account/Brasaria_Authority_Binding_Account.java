/*
 * A dialog that turns the current session into a named account: it collects an account name and
 * password, checks them locally, then sends them with the stored token through
 * Brasaria_LoginAuthority_Net.BindAccount. setUserInfo must be called before the user can act,
 * because every exit path reads mToken and mTemUserInfo. On a successful bind the credentials are
 * written into the shared Brasaria_Entry_Model user object and saved. The inner user object, with
 * "userName" added, is then handed to the caller's callback. The Skip button and the Back key
 * instead complete login with the token and the unchanged inner user object, and show the floating
 * frame.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class Brasaria_Authority_Binding_Account extends Dialog implements View.OnClickListener{
	 /*
	 * 回调函数设置
	 * */
	public interface BindingAccount_callback {
		/**
		 * Called only from the network success branch, after the dialog has been dismissed and the
		 * new credentials saved.
		 */
		public void callback(JSONObject jsonObject);
	}
    private BindingAccount_callback  mBindingAccount_callback;
    public final static int BindAccount_Success = 3;
	private static final String Log_Tag = "Authority_Binding_Account  ==>";
    private Context mContext;
	private RelativeLayout Authentication_layout;
	/**
	 * Token and raw user object both come from setUserInfo; the token is sent with the bind
	 * request and reused by the skip and Back paths.
	 */
	private String mToken;
	private JSONObject mUserInfo;
	 private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	// ========================注册
	private Button mRegist_btn;
	/**
	 * Starts true, so the checkbox is drawn checked and the bind button works without the user
	 * touching the agreement row.
	 */
	private Boolean isAgreement = true;
	/**
	 * Controls only whether the password field is masked; false means masked, and each tap on the
	 * eye icon flips it.
	 */
	private Boolean isRemember = false;
	private TextView mAgreement_Tip;
	private LinearLayout mAgreement_layout;
	private RelativeLayout mRemember_layout;
	private ImageView mAgreement_img;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private ImageView ShowPwdBtn_eye;
	private String mAccount;
	private String mPwd;
	private Button mBindSkip;
    private TextView mTextTitle;
	
	/**
	 * The "userInfo" child of the object given to setUserInfo; if that key is missing, the
	 * exception is only printed and the field keeps its previous value.
	 */
	private JSONObject mTemUserInfo;

	
	public Brasaria_Authority_Binding_Account(Context context,BindingAccount_callback callback,int theme) {
		super(context, theme);
		mContext = context;
		mBindingAccount_callback	= callback;
	}

	/**
	 * Call before show so the token and inner user object are ready for the skip, Back and success
	 * paths.
	 */
	public void setUserInfo(String token, JSONObject userInfo) {
        mToken = token;
        mUserInfo = userInfo;
        try {
			Logs.i("info", Log_Tag + " info =＝＝＝＝ 　" + userInfo.toString());
        	mTemUserInfo = mUserInfo.getJSONObject("userInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag+"onCreate ");
        setContentView(Brasaria_GetResId.GetId(mContext,"brasaria_binding_account","layout"));
        setCanceledOnTouchOutside(false);
        // The network helper is created here with this dialog's callback, so a bind request can
        // only be made after onCreate has run.
        mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mLogin_Net_callback);
		// Most child views are looked up inside this root view, while the title, eye icon and
		// authentication row are looked up on the whole dialog.
		View v = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binding_account", "id"));
		
        mAgreement_Tip = (TextView)v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_agreement_http","id"));
        mAgreement_Tip.setOnClickListener(this);
        mAgreement_layout = (LinearLayout)v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_agreement_layout", "id"));
        mAgreement_layout.setOnClickListener(this);
        mRemember_layout = (RelativeLayout)v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_remember_layout", "id"));
        mRemember_layout.setVisibility(View.GONE);
        mAgreement_img = (ImageView)v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_agreement_box", "id"));
        mAccount_edit = (EditText)v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_editText", "id"));
        mAccount_edit.requestFocus();
        mPwd_edit =(EditText)v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_editText", "id"));

        mRegist_btn = (Button)v.findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_regist_btn","id"));
        if(Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType() == 0){
        	 mRegist_btn.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_now"));	
        }else{
        	 mRegist_btn.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_now_regist"));
        }
        mRegist_btn.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_now_update"));
        mRegist_btn.setOnClickListener(this);
        mBindSkip = (Button)v.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_skip_btn", "id"));
        mBindSkip.setOnClickListener(this);
        mBindSkip.setVisibility(View.VISIBLE);
         mTextTitle = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_textView", "id"));
        if(Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType()!=0) {
        	 mTextTitle.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_bind_title_ex").toString());
        }

		// The initial state comes from isRemember (false), so the password starts masked and the
		// eye starts on the closed drawable.
		mPwd_edit.setInputType(isRemember ? InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(
				isAgreement ? Brasaria_GetResId.GetId(mContext,
						"brasaria_checkbox_on", "drawable") : Brasaria_GetResId.GetId(mContext,
										"brasaria_checkbox_off", "drawable")));
		
        ShowPwdBtn_eye = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_editText_showpwd", "id"));
        ShowPwdBtn_eye.setVisibility(View.VISIBLE);
		ShowPwdBtn_eye.setOnClickListener(this);
		ShowPwdBtn_eye.setImageDrawable(mContext.getResources().getDrawable(isRemember ? Brasaria_GetResId.GetId(mContext, "brasaria_regist_showpwd_open", "drawable") : Brasaria_GetResId.GetId(mContext, "brasaria_regist_showpwd_close", "drawable")));
        
           
        Authentication_layout =(RelativeLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_tip_authentication", "id"));
        Authentication_layout.setVisibility(View.VISIBLE);
    }

	@Override
	public void onClick(View v) {
		if(v == mRegist_btn){
			if(isAgreement){
				mPwd = mPwd_edit.getText().toString();
				mAccount = mAccount_edit.getText().toString();
				// Checks run in order and the first failure shows a toast and returns, so no
				// request is sent. The account is checked for empty, length under 6, all-numeric
				// and format, then both fields for non-single-byte characters. Last come the
				// password checks.
				if(Brasaria_Statics.IsNull(mAccount)){
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_regist_account_error"),Toast.LENGTH_SHORT);
					return;
				}else if (mAccount.length() < 6) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_error"),Toast.LENGTH_SHORT);
					return;
				}else if (Brasaria_Statics.isNumeric(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_allnum"),Toast.LENGTH_SHORT);
					return;
				}else if (!Brasaria_Statics.isAccount(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_formaterror"),Toast.LENGTH_SHORT);
					return;
				}else if (mPwd.length() != mPwd.getBytes().length|| mAccount.length() != mAccount.getBytes().length) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"),Toast.LENGTH_SHORT);
					return;
				}else if (Brasaria_Statics.IsNull(mPwd)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_regist_pwd_error"),Toast.LENGTH_SHORT);
					return;
				}else if (mPwd.length() < 6) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_error"),Toast.LENGTH_SHORT);
					return;
				}else if (!mPwd.matches("[A-Za-z0-9]+")) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_formaterror"),Toast.LENGTH_SHORT);
					return;
				}else{
					// The loading view opened here is closed in both the success and the failure
					// branch of mLogin_Net_callback.
					showLoading();
					mLoginAuthority_Net.BindAccount(mToken, mAccount, mPwd);
				}
			}else{
				Brasaria_Toast.makeText(mContext, mContext.getString((Brasaria_GetResId.GetId(mContext, "brasaria_dialog_regist_readagreement", "string"))),Toast.LENGTH_SHORT);
			}
			
		}else if(v == mBindSkip){
			// Skip ends binding: it hides the Brasaria_Authority dialog, closes this one and
			// completes login with the existing token and inner user object, without calling the
			// caller's callback.
			Brasaria_Authority.hideDialog();
			dismiss();
			Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_loginsuccess_tip_tourist"));
			Brasaria_Statics.LoginSuccess(mToken,mTemUserInfo.toString());
		}else if(v == mAgreement_layout){
			isAgreement = !isAgreement;
			mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(
							isAgreement ? Brasaria_GetResId.GetId(mContext,
									"brasaria_checkbox_on", "drawable") : Brasaria_GetResId.GetId(mContext,
											"brasaria_checkbox_off", "drawable")));
		}else if(v == ShowPwdBtn_eye){
			// Flipping the input type masks or unmasks the text already typed, and the eye
			// drawable is switched to match.
			isRemember = !isRemember;
			mPwd_edit.setInputType(!isRemember ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
											: InputType.TYPE_CLASS_TEXT);
			ShowPwdBtn_eye.setImageDrawable(mContext.getResources().getDrawable(
							isRemember ? Brasaria_GetResId.GetId(mContext,
											"brasaria_regist_showpwd_open", "drawable") : Brasaria_GetResId.GetId(mContext,
											"brasaria_regist_showpwd_close", "drawable")));
		}else if(v == mAgreement_Tip){
			Brasaria_Authority_Webview mUser_Webview = new Brasaria_Authority_Webview(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			// The agreement URL is the server's user URL with a fixed path appended, shown in a
			// full-screen web view dialog.
			String mUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/toProtocol.do";
			mUser_Webview.show_webview(mUrl);
		}
	}
	
	private void showLoading(){
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_loading"), false);
	}
	
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
	
	

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

			@Override
			public void LoginSuccess(int code, String msg, JSONObject userInfo) {
				// The order matters: the credentials are saved to the shared model before the
				// caller is notified, so the callback already sees the new user name and password
				// there.
				CloseLoading();
				dismiss();
				SaveNewUserinfo();
				try {
					// userName is added to the same mTemUserInfo object that is passed to the
					// caller, so the caller receives the entered account name in it.
					mTemUserInfo.put("userName", mAccount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
 				Logs.i("info", Log_Tag +" mLogin_Net_callback =＝＝＝＝ 　" + mTemUserInfo.toString());
				mBindingAccount_callback.callback(mTemUserInfo);
			}

			@Override
			public void LoginFail(int type, int code, String msg) {
				CloseLoading();
				// The server message is replaced by a toast text chosen from the error code, and
				// the dialog stays open so the user can retry.
				msg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
				Brasaria_Toast.makeText(mContext, msg,Toast.LENGTH_SHORT);
			}

		};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts on key release only and behaves exactly like the Skip button.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				Brasaria_Authority.hideDialog();
				dismiss();
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_loginsuccess_tip_tourist"));
				Brasaria_Statics.LoginSuccess(mToken,mTemUserInfo.toString());
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true; 
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){

				return true; 
			}
			
		}
		// Down and repeat events for Back, Menu and Search are consumed, so the default dialog
		// cancel never runs and only the release above triggers the skip.
		if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE){ 
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
	   
				return true; 
				}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){

					return true; 
				}
			}
		return super.dispatchKeyEvent(event);
	}
	
	   /**
     * 保存正确用户信息
     * */
	private void SaveNewUserinfo(){
		// Writes the bound name and the plain-text password onto the shared user object, sets type
		// 0 and login flag 1, then persists the whole object with Brasaria_UserInfo.save.
		Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
		Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
		Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
		Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
		Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
		
	}
   
}
