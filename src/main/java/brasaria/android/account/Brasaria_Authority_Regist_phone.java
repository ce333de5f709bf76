/*
 * Drives a two-step phone registration form: first the user requests and submits an SMS code, then
 * the same form switches to ask for an account name and password. Clicks on the shared register
 * button go through Regist_btn_type, and the result codes that Brasaria_LoginAuthority_Net returns
 * to mLogin_Net_callback move the form between these steps. The token received when a code is sent
 * is stored in Phone_Token and reused for both the code check and the final registration. A
 * Handler-driven countdown in the time field blocks repeat code requests until it resets to 60.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Builds its own layout by inflating into itself, so it can be added straight to a dialog; all
 * widgets are looked up by resource name through Brasaria_GetResId.
 */
public class Brasaria_Authority_Regist_phone extends LinearLayout implements
		View.OnClickListener {

	private TextView mAgreement_Tip;// 用户协议
	private LinearLayout mAgreement_layout;
	private RelativeLayout mRemember_layout;// 记住密码
	private EditText mAccount_edit, mPwd_edit;// 用户名 密码
	private Button mRegist_btn;// 注册
	private ImageView mAgreement_img, mRemember_img;// 用户协议选择框.记住密码选择框
	/**
	 * When true the password field shows plain text, and when false it uses the password input
	 * variation; the checkbox image follows the same flag.
	 */
	private Boolean isRemember = true;// 记住密码.用户协议
	private Boolean isAgreement = true;
	private Context mContext;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;// 登陆接口
	private TextView mPwdText;
	private ImageView mPwdImage;
	private String mAccount, mPwd;// 缓存用户名和密码
	// 注册分两个步骤，取验证码和注册
	private final int Regist_btn_type_Verify = 1;// 进入输入验证码
	/**
	 * Regist_btn_type holds 0, Regist_btn_type_Verify or Regist_btn_type_Rigest, and onClick reads
	 * it to decide what the register button does.
	 */
	private final int Regist_btn_type_Rigest = 2;// 可以注册
	/**
	 * With 0, a click on the register button skips the SMS step and switches the form to account
	 * and password entry.
	 */
	private int Regist_btn_type = 0;// 默认是0，点击注册按钮时直接转到注册状态
	private Button mButtonVerifynum;
	private TextView mTitleTip;
	private ImageView mTitleTipImage;
	/**
	 * Set only by a successful code request (type 103), then sent with both Verify_PhoneCode and
	 * Regist, so registering through the phone path needs it set first.
	 */
	private String Phone_Token;
	private Regist_Phone_callback mRegist_callback;
	/**
	 * Seconds left before a new code may be requested; exactly 60 means no countdown is running
	 * and the send button is active.
	 */
	private int time = 60;

	/**
	 * The callback is stored before init() runs; it is invoked only after a registration succeeds.
	 */
	public Brasaria_Authority_Regist_phone(Context context,
			Regist_Phone_callback callback) {
		super(context);
		mContext = context;
		mRegist_callback = callback;
		init();
	}

	public void init() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = mLayoutInflater
				.inflate(Brasaria_GetResId.GetId(mContext,
						"brasaria_regist_phone_dialog", "layout"), this);
		// mLogin_Net_callback is a field initializer, so it is already assigned when the
		// constructor calls init() and is not null here.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);
		mAgreement_Tip = (TextView) v
				.findViewById(Brasaria_GetResId.GetId(mContext,
						"brasaria_regist_agreement_http", "id"));
		mAgreement_Tip.setOnClickListener(this);
		mAgreement_layout = (LinearLayout) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_layout", "id"));
		mAgreement_layout.setOnClickListener(this);
		mRemember_layout = (RelativeLayout) v.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_remember_layout", "id"));
		mRemember_layout.setOnClickListener(this);
		mAgreement_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_agreement_box", "id"));
		mRemember_img = (ImageView) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_remember_box", "id"));
		mRemember_img
				.setImageDrawable(mContext.getResources().getDrawable(
						isRemember ? Brasaria_GetResId.GetId(mContext,
								"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
								.GetId(mContext, "brasaria_checkbox_off",
										"drawable")));
		mAccount_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwd_editText", "id"));
		// The same field first takes the SMS code and later the password; UpdateUI clears it when
		// the form switches to registration.
		mPwd_edit.setInputType(isRemember ? InputType.TYPE_CLASS_TEXT
				: (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		// Runs after the account field's requestFocus, so the password or code field ends up with
		// the focus.
		mPwd_edit.requestFocus();
		mRegist_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_btn", "id"));
		mRegist_btn.setOnClickListener(this);
		mPwdImage = (ImageView) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwdimg", "id"));
		mPwdText = (TextView) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwd", "id"));
		mTitleTip = (TextView) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_phone_tip", "id"));
		mTitleTipImage = (ImageView) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_phone_tip_image", "id"));
		mRegist_btn.setBackgroundDrawable(Brasaria_GetResId.GetDrawable(mContext,
				"brasaria_button_black_background"));
		mButtonVerifynum = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_get_verifynum", "id"));
		mButtonVerifynum.setOnClickListener(this);
	}

	/**
	 * Uses reference equality against the stored widgets to find which control was tapped.
	 */
	@Override
	public void onClick(View v) {
		if (v == mRegist_btn) {
			if (Regist_btn_type == Regist_btn_type_Rigest) {
				onClick_Regist();
			} else if (Regist_btn_type == Regist_btn_type_Verify) {
				onClick_Verify();
			} else {
				// Switches to registration mode without any code check; only UpdateUI changes the
				// visible widgets here.
				Regist_btn_type = Regist_btn_type_Rigest;
				UpdateUI(Regist_btn_type);
			}

		} else if (v == mAgreement_layout) {
			isAgreement = !isAgreement;
			mAgreement_img
					.setImageDrawable(mContext.getResources().getDrawable(
							isAgreement ? Brasaria_GetResId.GetId(mContext,
									"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
									.GetId(mContext, "brasaria_checkbox_off",
											"drawable")));
		} else if (v == mRemember_layout) {
			isRemember = !isRemember;
			mPwd_edit
					.setInputType(isRemember ? InputType.TYPE_CLASS_TEXT
							: (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			mRemember_img
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(
									isRemember ? Brasaria_GetResId.GetId(mContext,
											"brasaria_checkbox_on", "drawable")
											: Brasaria_GetResId.GetId(mContext,
													"brasaria_checkbox_off",
													"drawable")));
		} else if (v == mAgreement_Tip) {
			Brasaria_Authority_Webview web = new Brasaria_Authority_Webview(
					mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			// Opens the agreement page by appending a fixed path to the user URL from the network
			// init data.
			web.show_webview(Brasaria_Entry_Model.getInstance().netInitData
					.getUser_url()
					+ "/sdk/toProtocol.do");
		} else if (v == mButtonVerifynum) {
			// Any value other than 60 means a countdown is running, so repeat taps are ignored
			// until the runnable resets it.
			if (time != 60) {
				return;
			}
			String phonenum = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(phonenum)) {
				Brasaria_Toast
						.makeText(
								mContext,
								mContext.getString(Brasaria_GetResId.GetId(mContext,
										"brasaria_binging_phonenum_null",
										"string")), Toast.LENGTH_SHORT);
				return;
			}
			// Accepts only numeric strings of exactly 11 characters, e.g. "13800000000" passes and
			// "1380000000" (10 digits) is rejected.
			if (!Brasaria_Statics.isNumeric(phonenum) || phonenum.length() != 11) {
				Brasaria_Toast
						.makeText(
								mContext,
								mContext.getString(Brasaria_GetResId.GetId(mContext,
										"brasaria_binging_phonenum_error",
										"string")), Toast.LENGTH_SHORT);
				return;
			}
			Brasaria_Loading.show_Loading(
					mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_binding_sendcodeing", "string")),
					false);
			// The result comes back through mLogin_Net_callback with type 103, which stores the
			// token and starts the countdown.
			mLoginAuthority_Net.GetValidatedCodes("", phonenum, "mobileReg");
			mButtonVerifynum.setBackgroundDrawable(Brasaria_GetResId.GetDrawable(
					mContext, "brasaria_button_black_background"));
		}
	}
	
	/**
	 * Type 9 is registration, 103 is the code request, and 109 is the code check; CloseLoading
	 * runs first in every case to dismiss the loading dialog opened before the request.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int type, String Token, JSONObject datas) {
			CloseLoading();
			if (type == 9) {
				// 注册成功
				mRegist_callback.Regist_Success(Token, datas, true, mPwd);
			} else if (type == 103) {
				// 取验证码成功 开始倒计时
				handler.postDelayed(runnable, 1000);
				// Stored for the following Verify_PhoneCode and Regist calls.
				Phone_Token = Token;
				Logs.i("info", " LOGINFLAG_ValidatedCodes  Phone_Token received");
				// From now on the register button submits the entered code instead of switching
				// the form.
				Regist_btn_type = Regist_btn_type_Verify;
				mRegist_btn.setBackgroundDrawable(Brasaria_GetResId.GetDrawable(mContext,
						"brasaria_button_green_background"));
			} else if (type == 109) {
				// 转到注册状态
				Regist_btn_type = Regist_btn_type_Rigest;
				// A verified phone code sends the user to the account and password step, still
				// keeping Phone_Token.
				UpdateUI(Regist_btn_type);
			}
		}

		@Override
		public void LoginFail(int type, int code, String msg) {
			CloseLoading();
			String Tip = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			if (type == 9) {
				// 注册失败
				Brasaria_Toast.makeText(mContext, Tip,
						Toast.LENGTH_SHORT);
			} else if (type == 103) {
				// 取验证码失败
				if (code > 100) {
					// Starting from 2, the runnable shows 2, then 1, and at 0 restores the send
					// button, so the user can retry after about two seconds; with codes of 100 or
					// less time stays 60 and the button is usable at once.
					time = 2;
					handler.postDelayed(runnable, 1000);
				}

				Brasaria_Toast.makeText(mContext, Tip,
						Toast.LENGTH_SHORT);
				mAccount_edit.setEnabled(true);
			} else if (type == 109) {
				Brasaria_Toast.makeText(mContext, Tip,
						Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Takes a string resource name and looks up its text before showing a non-cancellable loading
	 * dialog.
	 */
	private void showLoading(String Tip) {
		Brasaria_Loading.show_Loading(mContext,
				Brasaria_GetResId.GetString(mContext, Tip), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	// 根据逻辑修改GUI
	private void UpdateUI(int type) {
		// Only the registration state changes the layout; any other value leaves the form
		// untouched.
		if (type == Regist_btn_type_Rigest) {
			mPwdImage.setImageDrawable(Brasaria_GetResId.GetDrawable(mContext,
					"brasaria_login_input_pwdimag"));
			mPwdText.setText(Brasaria_GetResId.GetString(mContext,
					"brasaria_dialog_pwd_string"));
			// Clears the SMS code so it is not taken as the new password.
			mPwd_edit.setText("");
			mPwd_edit.setHint(Brasaria_GetResId.GetString(mContext,
					"brasaria_dialog_pwd_hint_string"));
			mRemember_layout.setVisibility(android.view.View.VISIBLE);
			mTitleTip.setVisibility(android.view.View.GONE);
			mTitleTipImage.setVisibility(android.view.View.GONE);
			mAgreement_layout.setVisibility(android.view.View.VISIBLE);
			mAgreement_Tip.setVisibility(android.view.View.VISIBLE);
			mRegist_btn.setText(Brasaria_GetResId.GetString(mContext,
					"brasaria_dialog_regist_button"));
			mButtonVerifynum.setVisibility(android.view.View.GONE);
		}
	}

	// 点击注册注册
	private void onClick_Regist() {
		// Nothing is sent until the agreement box is checked; the checks below stop at the first
		// failure and show its message.
		if (isAgreement) {
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_regist_tip_null_username"),
						Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast
						.makeText(mContext, Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_null_pwd"),
								Toast.LENGTH_SHORT);
				return;
			}
			// Length is counted in chars, so "abc12" (5) is rejected and "abc123" (6) passes.
			if (mPwd.length() < 6) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_regist_tip_pwd_error"),
						Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_regist_tip_username_spaces"),
						Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_regist_tip_pwd_spaces"),
						Toast.LENGTH_SHORT);
				return;
			}
			if (!Brasaria_Statics.isAccount(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_regist_tip_pwd_formaterror"),
						Toast.LENGTH_SHORT);
				return;
			}
			// String.getBytes uses the platform default charset, UTF-8 on Android, so any
			// non-ASCII char gives more bytes than chars; e.g. a single Chinese character is 1
			// char but 3 bytes, and the input is rejected.
			if (mPwd.length() != mPwd.getBytes().length
					|| mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}
			showLoading("brasaria_net_Regist_loading");
			// Success comes back as type 9, which passes the token, data and cached password to
			// Regist_Success.
			mLoginAuthority_Net.Regist(Phone_Token, mAccount, mPwd, "");
		} else {
			Brasaria_Toast.makeText(
					mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_regist_readagreement", "string")),
					Toast.LENGTH_SHORT);
		}
	}

	// 点击注册验证
	private void onClick_Verify() {
		String phonenum = mAccount_edit.getText().toString();
		String code = mPwd_edit.getText().toString();
		if (Brasaria_Statics.IsNull(phonenum)) {
			Brasaria_Toast
					.makeText(
							mContext,
							mContext.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_binging_phonenum_null", "string")),
							Toast.LENGTH_SHORT);
			return;
		}
		if (Brasaria_Statics.IsNull(code)) {
			Brasaria_Toast
					.makeText(
							mContext,
							mContext.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_binging_verify_null", "string")),
							Toast.LENGTH_SHORT);
			return;
		}
		// The code must be exactly six digits; "12345" or "12a456" are rejected.
		if (!Brasaria_Statics.isNumeric(code) || code.length() != 6) {
			Brasaria_Toast
					.makeText(
							mContext,
							mContext.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_binging_verify_error", "string")),
							Toast.LENGTH_SHORT);
			return;
		}
		showLoading("brasaria_dialog_regist_phone_verifying");
		// A type 109 reply switches the form to the registration step.
		mLoginAuthority_Net.Verify_PhoneCode(Phone_Token, phonenum, code, "mobileReg");
	}
	
	/**
	 * Created when the view is built, so it posts to the Looper of the thread that constructed
	 * this view.
	 */
	private Handler handler = new Handler();
	/**
	 * Each run shows the current value, counts down by one, and reposts itself after one second;
	 * from 60 this gives about 60 ticks before the send button comes back.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String tip = String.format(
					Brasaria_GetResId.GetString(mContext,
							"brasaria_account_waitphonenum"), time--);
			mButtonVerifynum.setText(tip);
			// Resetting to 60 re-enables the send-code click check in onClick and restores the
			// button text and background.
			if (time == 0) {
				time = 60;
				handler.removeCallbacks(runnable);
				mButtonVerifynum.setText(Brasaria_GetResId.GetString(mContext,
						"brasaria_dialog_binding_sendcode"));
				mButtonVerifynum.setBackgroundDrawable(Brasaria_GetResId.GetDrawable(
						mContext, "brasaria_button_orange_background"));
			} else {
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	/**
	 * Implemented by the host to receive the token, server data and the password typed here after
	 * a successful registration.
	 */
	public interface Regist_Phone_callback {
		public void Regist_Success(String Token, JSONObject datas,
				boolean isRegisted, String pwd);
	}
}
