/*
 * Shows the registration form as a dialog. onCreate sets the layout and then Init wires the views
 * and a network helper whose callback is mRegist_Net_callback. A register tap runs a fixed chain
 * of local checks and stops at the first failure with a toast. If every check passes, it shows the
 * loading overlay and calls Regist, and the callback closes that overlay on either outcome. Two
 * toggled flags are shared state: isAgreement gates the register tap, and isRemember drives the
 * password input type and the saved login flag.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net.Login_Net_callback;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Registration dialog. It checks the account and password locally and sends them through
 * Brasaria_LoginAuthority_Net. On success it saves the user and reports the login. Back returns to
 * the login dialog.
 */
public class Brasaria_Authority_Brasaria_Regist extends Dialog implements
		OnClickListener {
	private static final String Log_Tag = "Authority_Binding_Account  ==>";

	private Context mContext;
	private TextView mAgreement_Tip;
	/**
	 * Starts true, so registering works until the agreement row is tapped; only onClick flips it.
	 */
	private Boolean isAgreement = true;
	private LinearLayout mAgreement_layout;
	private RelativeLayout mRemember_layout;
	private ImageView mAgreement_img;
	private ImageView mRemember_img;
	/**
	 * Starts true; true leaves the password field unmasked and, after a successful registration,
	 * stores login flag 1.
	 */
	private Boolean isRemember = true;
	private Button mRegist_btn;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private String mAccount;
	private String mPwd;

	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	public Brasaria_Authority_Brasaria_Regist(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_ourpalmregist", "layout"));
		setCanceledOnTouchOutside(false);
		// Must follow setContentView, since the findViewById lookups in Init search the content
		// view just set.
		Init();
	}

	private void Init() {
		mBrasaria_UserInfo = new Brasaria_UserInfo();
		// The callback field's initializer has already run by the time onCreate fires, so a
		// non-null callback is passed here.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mRegist_Net_callback);
		// Every control below is looked up inside this container, so each must be a descendant of
		// it in the layout.
		View v = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_account", "id"));
		mAgreement_Tip = (TextView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_http", "id"));
		mAgreement_Tip.setOnClickListener(this);
		mAgreement_layout = (LinearLayout) v.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_regist_agreement_layout", "id"));
		mAgreement_layout.setOnClickListener(this);
		mRemember_layout = (RelativeLayout) v.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_regist_remember_layout", "id"));
		mRemember_layout.setOnClickListener(this);
		mAgreement_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_box", "id"));
		mRemember_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_remember_box", "id"));
		mRemember_img.setImageDrawable(mContext.getResources().getDrawable(
				isRemember ? Brasaria_GetResId.GetId(mContext,
						"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
						.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		mAccount_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwd_editText", "id"));
		// With isRemember true only TYPE_CLASS_TEXT is set and the text stays visible; false adds
		// the password variation, which masks it.
		mPwd_edit.setInputType(isRemember ? InputType.TYPE_CLASS_TEXT
				: InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
		// Runs after the account field's requestFocus, so the password field ends up holding
		// focus.
		mPwd_edit.requestFocus();
		mRegist_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_btn", "id"));
		mRegist_btn.setOnClickListener(this);
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext,
				Brasaria_GetResId.GetString(mContext,
						"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	@Override
	public void onClick(View v) {
		// Only the first failing check shows its toast. Length tests count chars, so "abc12" (5)
		// is rejected and "abc123" passes.
		if (v == mRegist_btn) {
			if (isAgreement) {
				mPwd = mPwd_edit.getText().toString();
				mAccount = mAccount_edit.getText().toString();
				if (Brasaria_Statics.IsNull(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_null_username"),
							Toast.LENGTH_SHORT);
				} else if (mAccount.length() < 6) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_username_error"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.IsNull(mPwd)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_null_pwd"),
							Toast.LENGTH_SHORT);
				} else if (mPwd.length() < 6) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_pwd_error"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isSpaces(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_username_spaces"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isSpaces(mPwd)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_pwd_spaces"),
							Toast.LENGTH_SHORT);
				} else if (mPwd.matches("[A-Za-z0-9]+") == false) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_pwd_formaterror"),
							Toast.LENGTH_SHORT);
				} else if (mPwd.length() != mPwd.getBytes().length
						|| mAccount.length() != mAccount.getBytes().length) {
					// byte length differs from char length for non-ASCII input
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_tip_account_notchinese_error"),
							Toast.LENGTH_SHORT);
				} else {
					if (mAccount.matches("[^@]*@[^@]*")) {
						Logs.i("info", "邮箱格式");
						if (!Brasaria_Statics.isEmail(mAccount)) {
							Brasaria_Toast.makeText(mContext, Brasaria_GetResId
									.GetString(mContext,
											"brasaria_regist_tip_username_emailerror"),
									Toast.LENGTH_SHORT);
						} else {
							// The overlay is opened before the request so that CloseLoading in
							// either callback method closes it.
							showLoading();
							mLoginAuthority_Net.Regist("", mAccount, mPwd, "");
						}
					} else {
						Logs.i("info", "不是邮箱格式");
						if (!Brasaria_Statics.isAccount(mAccount)) {
							Brasaria_Toast.makeText(mContext, Brasaria_GetResId
									.GetString(mContext,
											"brasaria_regist_tip_username_formaterror"),
									Toast.LENGTH_SHORT);
						} else {
							showLoading();
							mLoginAuthority_Net.Regist("", mAccount, mPwd, "");
						}
					}
				}
			} else {
				// When the agreement box is off, the fields are not read at all, only this toast
				// is shown.
				Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId
						.GetId(mContext,
								"brasaria_dialog_regist_readagreement",
								"string")),
						Toast.LENGTH_SHORT);
			}
		} else if (v == mAgreement_layout) {
			isAgreement = !isAgreement;
			mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(
					isAgreement ? Brasaria_GetResId.GetId(mContext,
							"brasaria_checkbox_on", "drawable")
							: Brasaria_GetResId.GetId(mContext,
									"brasaria_checkbox_off", "drawable")));
		} else if (v == mRemember_layout) {
			// The input type is reapplied at once, so toggling this row masks or unmasks text
			// already typed.
			isRemember = !isRemember;
			mPwd_edit.setInputType(isRemember ? InputType.TYPE_CLASS_TEXT
					: InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
			mRemember_img.setImageDrawable(mContext.getResources().getDrawable(
					isRemember ? Brasaria_GetResId.GetId(mContext,
							"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
							.GetId(mContext, "brasaria_checkbox_off",
									"drawable")));
		} else if (v == mAgreement_Tip) {
			// Reads netInitData from the shared model, which has to be set by now. Appends a fixed
			// path to its user URL and opens it in a fullscreen web view.
			new Brasaria_Authority_Webview(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
					.show_webview(Brasaria_Entry_Model.getInstance().netInitData
							.getUser_url()
							+ "/sdk/toProtocol.do");
		}
	}

	private Login_Net_callback mRegist_Net_callback = new Login_Net_callback() {

		@Override
		public void LoginSuccess(int type, String action_Url, JSONObject json) {
			// The type argument is not checked here. The dialog closes and the success toast shows
			// before the response is parsed.
			CloseLoading();
			Brasaria_Authority_Brasaria_Regist.this.dismiss();
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_Regist_success", "string")), Toast.LENGTH_SHORT);
			JSONObject j;
			String userInfo = null;
			try {
				j = json.getJSONObject("userInfo");
				userInfo = j.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(
						mContext, "brasaria_LoginFail_Login_Error"));
				return;
			}
			// Rebuilt from the whole response, not just the userInfo object. The typed password
			// goes into both this copy and the shared model's user info.
			mBrasaria_UserInfo.cleanUserInfo();
			mBrasaria_UserInfo.praseToBaseInfo(json);
			mBrasaria_UserInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			if (isRemember) {
				mBrasaria_UserInfo.setUserLoginFlag(1);
			}
			// Saved before LoginSuccess is reported, which receives the token and the userInfo
			// JSON text.
			Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
			Brasaria_Statics.LoginSuccess(
					mBrasaria_UserInfo.getUserToken(), userInfo);
		}

		@Override
		public void LoginFail(int type, int errorCode, String action_Url) {
			CloseLoading();
			// Only type 9 failures toast a message. Other types just close the overlay and leave
			// the dialog open for another try.
			if (type == 9) {
				String toast = Brasaria_Statics.GetToast_Ucenter(mContext, errorCode);
				Brasaria_Toast.makeText(mContext, toast, Toast.LENGTH_SHORT);
			} 
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back, Menu and Search are consumed on down and on up. Only Back's release acts, by
		// swapping to the login dialog; all other keys pass to the default handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				Dialog();
				return true;
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Dismisses this dialog first, then opens a new login dialog with a style looked up by name.
	 */
	private void Dialog() {
		Brasaria_Authority_Brasaria_Regist.this.dismiss();
		new Brasaria_Authority_Brasaria_Login(mContext, Brasaria_GetResId.GetId(
				mContext, "brasaria_LoginDialog", "style")).show();
	}

}
