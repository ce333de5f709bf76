/*
 * Provides the registration form as a LinearLayout that inflates its layout into itself. It hands
 * a successful result to a caller-supplied Regist_callback and saves nothing itself. The
 * constructor stores the callback, then init creates the network helper and wires the controls. A
 * register tap runs its own ordered checks and toasts the first failure; if all pass it shows the
 * loading overlay and calls Regist. The inner network callback closes the overlay and acts only on
 * type 9 results, forwarding success or toasting the failure.
 */
package brasaria.android.account;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net.Login_Net_callback;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

public class Brasaria_Authority_Regist extends LinearLayout implements
		OnClickListener {
	private Context mContext;
	private TextView mAgreement_Tip;
	/**
	 * Starts true; tapping the agreement row flips it, and while it is false the register button
	 * only shows a toast.
	 */
	private Boolean isAgreement = true;
	private LinearLayout mAgreement_layout;
	private RelativeLayout mRemember_layout;
	private ImageView mAgreement_img;
	private ImageView mRemember_img;
	/**
	 * Starts true; it sets whether the password is masked and is passed to the caller on success.
	 */
	private Boolean isRemember = true;
	private Button mRegist_btn;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private String mAccount;
	private String mPwd;
	private Regist_callback mRegist_callback;

	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	public Brasaria_Authority_Regist(Context context, Regist_callback callback) {
		super(context);
		mContext = context;
		mRegist_callback = callback;
		// Field initializers run after super(context) and before this body, so mLogin_Net_callback
		// is already set when init passes it on.
		init();
	}

	public void init() {
		// Inflating with this as the root attaches the views to this layout and returns it, so v
		// is this view itself.
		View v = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				Brasaria_GetResId.GetId(mContext, "brasaria_regist_dialog",
						"layout"), this);
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);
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
		// With isRemember true the field gets plain text input; false adds the password variation
		// to mask it.
		mPwd_edit.setInputType(isRemember ? InputType.TYPE_CLASS_TEXT
				: InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
		// Called after the account field's request, so the password field keeps focus.
		mPwd_edit.requestFocus();
		mRegist_btn = (Button) v.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_btn", "id"));
		mRegist_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All account checks run before any password check: empty, spaces, under 6 chars,
		// isAccount, byte length, all digits. An account like "123456" that gets past isAccount is
		// still stopped by isNumeric.
		if (v == mRegist_btn) {
			if (isAgreement) {
				mPwd = mPwd_edit.getText().toString();
				mAccount = mAccount_edit.getText().toString();
				if (Brasaria_Statics.IsNull(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_null_username"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isSpaces(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_username_spaces"),
							Toast.LENGTH_SHORT);
				} else if (mAccount.length() < 6) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_username_error"),
							Toast.LENGTH_SHORT);
				} else if (!Brasaria_Statics.isAccount(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_username_formaterror"),
							Toast.LENGTH_SHORT);
				} else if (mPwd.length() != mPwd.getBytes().length
						|| mAccount.length() != mAccount.getBytes().length) {
					// byte length differs from char length for non-ASCII input
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_tip_account_notchinese_error"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isNumeric(mAccount)) {
					Brasaria_Toast.makeText(mContext, Brasaria_GetResId
							.GetString(mContext,
									"brasaria_regist_tip_username_allnum"),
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
				} else {
					// Here there is no separate email branch; any account that passed the checks
					// above is sent as is.
					showLoading();
					mLoginAuthority_Net.Regist("", mAccount, mPwd, "");
				}
			} else {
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
			// Needs netInitData on the shared model to be set; opens the protocol path under its
			// user URL in a fullscreen web view.
			new Brasaria_Authority_Webview(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
					.show_webview(Brasaria_Entry_Model.getInstance().netInitData
							.getUser_url()
							+ "/sdk/toProtocol.do");
		}
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(
				mContext, "brasaria_net_Regist_loading"),
				false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	private Login_Net_callback mLogin_Net_callback = new Login_Net_callback() {

		@Override
		public void LoginSuccess(int type, String action_Url, JSONObject json) {
			CloseLoading();
			// Results of any other type only close the overlay, so the caller is never told.
			if (type == 9) {
				// action_Url goes in the token slot; isRemember is what the remember box shows.
				mRegist_callback.Regist_Success(action_Url, json, isRemember, mPwd);
			}
		}

		@Override
		public void LoginFail(int type, int errorCode, String action_Url) {
			CloseLoading();
			// Only type 9 failures toast a message; other types only close the overlay.
			if (type == 9) {
				String toast = Brasaria_Statics.GetToast_Ucenter(mContext, errorCode);
				Brasaria_Toast.makeText(mContext, toast, Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Implemented by the host and called only after a type 9 success, with the typed password and
	 * the remember flag as they stood at that moment.
	 */
	public interface Regist_callback {
		public void Regist_Success(String token, JSONObject userInfo,
				boolean isRemember, String mPwd);
	}

}
