/*
 * Runs a modal dialog that binds a mobile number to the current account: the user types an
 * 11-digit number, requests a verify code, then submits a six-digit code. Each click is checked
 * locally before a request goes through Brasaria_LoginAuthority_Net, whose callback reports
 * results tagged by jsonid, 103 for sending a code and 104 for binding. A successful code request
 * starts a one-second countdown kept in a static counter. Skip, the back key and a successful bind
 * are reported to the caller's Binding_callback along with the type stored by setUserinfo, which
 * also supplies the token and password both requests use.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

public class Brasaria_Authority_Binding extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Values passed as calltype to Binding_callback.callback to say how the dialog ended.
	 */
	public final static int BindMobile_skip = 1;
	public final static int BindMobile_Fail = 2;
	public final static int BindMobile_Success = 3;
	/**
	 * Seconds left before another code may be requested; 60 means no countdown is running. Being
	 * static, it is shared by every instance of this dialog.
	 */
	private static int time = 60;
	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	private Button mSkip_btn, mbind_btn, mCountdown;
	private EditText mPhonenum, mVerifynum;
	private Context mContext;
	private Binding_callback mBinding_callback;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	/**
	 * Runs the countdown ticks; created with the dialog, so ticks are posted to the thread that
	 * built it.
	 */
	private Handler handler = new Handler();
	/**
	 * Not used here beyond being echoed back as usertype in every callback.
	 */
	private int mType = 0;

	public Brasaria_Authority_Binding(Context context,
			Binding_callback binding_callback) {
		// The theme is looked up by resource name at runtime rather than through a generated
		// constant.
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_LoginDialog", "style"));
		mContext = context;
		mBinding_callback = binding_callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_dialog", "layout"));
		// A tap outside the dialog does not cancel it.
		setCanceledOnTouchOutside(false);
		// Every network result for this dialog comes back through mLogin_Net_callback.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);

		mSkip_btn = ((Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_skip_btn", "id")));
		mSkip_btn.setOnClickListener(this);

		mbind_btn = ((Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_btn", "id")));
		mbind_btn.setOnClickListener(this);
		mPhonenum = ((EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_bind_phonenum_editText", "id")));
		mPhonenum.requestFocus();
		mVerifynum = ((EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_bind_verify_editText", "id")));
		mCountdown = ((Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_get_verifynum", "id")));
		mCountdown.setOnClickListener(this);

	}

	private void showLoading(String msg) {
		Brasaria_Loading.show_Loading(mContext, msg, false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	public void setUserinfo(Brasaria_UserInfo userinfo, int type) {
		mBrasaria_UserInfo = userinfo;
		mType = type;
	}

	@Override
	public void onClick(View v) {
		// Only reports the skip; this method does not dismiss the dialog.
		if (v == mSkip_btn) {
			mBinding_callback.callback(BindMobile_skip, mType);
		} else if (v == mbind_btn) {
			String phonenum = mPhonenum.getText().toString();
			String verifynum = mVerifynum.getText().toString();
			if (Brasaria_Statics.IsNull(phonenum)) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_phonenum_null", "string")), Toast.LENGTH_SHORT);
				return;
			}
			boolean numeric1 = Brasaria_Statics.isNumeric(phonenum);
			// A 10-digit entry such as 1381234567 fails the length check here, while 23812345678
			// passes it but fails the pattern below.
			if (!numeric1 || phonenum.length() != 11) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_phonenum_error", "string")), Toast.LENGTH_SHORT);
				return;
			}
			// Requires a leading 1 followed by exactly ten more digits.
			String numRegex = "^[1]\\d{10}$";
			Pattern NUM_PATTERN = Pattern.compile(numRegex);
			Matcher numMatcher = NUM_PATTERN.matcher(phonenum);
			boolean numeric2 = numMatcher.matches();
			if (!numeric2) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_phonenum_error", "string")), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.IsNull(verifynum)) {
				Brasaria_Toast
						.makeText(mContext, mContext
								.getString(Brasaria_GetResId.GetId(mContext,
										"brasaria_binging_verify_null", "string")),
								Toast.LENGTH_SHORT);
				return;
			}
			// The verify code must be exactly six digits.
			if (!Brasaria_Statics.isNumeric(verifynum) || verifynum.length() != 6) {
				Brasaria_Toast
						.makeText(
								mContext,
								mContext.getString(Brasaria_GetResId.GetId(
										mContext,
										"brasaria_binging_verify_error",
										"string")), Toast.LENGTH_SHORT);
				return;
			}

			showLoading(mContext.getString(Brasaria_GetResId.GetId(mContext,
					"brasaria_dialog_binding_binding", "string")));
			// The result arrives in mLogin_Net_callback with jsonid 104.
			mLoginAuthority_Net.BingMobile(mBrasaria_UserInfo.getUserToken(),
					phonenum, verifynum, mBrasaria_UserInfo.getUserPwd());
		} else if (v == mCountdown) {
			// A countdown is still running
			if (time != 60)
				return;
			// The token for the code request comes from this object, so nothing is sent until
			// setUserinfo has been called.
			if (mBrasaria_UserInfo == null) {
				Brasaria_Toast
						.makeText(mContext, mContext
								.getString(Brasaria_GetResId.GetId(mContext,
										"brasaria_dialog_regist_error_1",
										"string")), Toast.LENGTH_SHORT);
				return;
			}
			String phonenum = mPhonenum.getText().toString();
			if (Brasaria_Statics.IsNull(phonenum)) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_phonenum_null", "string")), Toast.LENGTH_SHORT);
				return;
			}
			boolean numeric1 = Brasaria_Statics.isNumeric(phonenum);
			if (!numeric1 || phonenum.length() != 11) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_phonenum_error", "string")), Toast.LENGTH_SHORT);
				return;
			}
			String numRegex = "^[1]\\d{10}$";
			Pattern NUM_PATTERN = Pattern.compile(numRegex);
			Matcher numMatcher = NUM_PATTERN.matcher(phonenum);
			boolean numeric2 = numMatcher.matches();
			if (!numeric2) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_binging_phonenum_error", "string")), Toast.LENGTH_SHORT);
				return;
			}
			showLoading(mContext.getString(Brasaria_GetResId.GetId(mContext,
					"brasaria_dialog_binding_sendcodeing", "string")));
			// The result arrives with jsonid 103; the countdown starts only on success, so after a
			// failure time stays at 60 and the button can be pressed again.
			mLoginAuthority_Net.GetValidatedCodes(
					mBrasaria_UserInfo.getUserToken(), phonenum,
					"BindMobile");
		}
	}

	// Ticks once per second until a new verify code may be requested
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String s = Brasaria_GetResId.GetString(mContext,
					"brasaria_account_waitphonenum");
			// Post-decrement shows the old value: the first tick displays 60 and leaves 59. The
			// tick that displays 1 leaves 0, so the label is replaced at once and the visible
			// count runs from 60 down to 2.
			s = String.format(s, time--);
			mCountdown.setText(s);
			if (time == 0) {
				// Resetting to 60 re-enables the send-code button, whose click handler only
				// proceeds at 60.
				time = 60;
				handler.removeCallbacks(runnable);
				mCountdown.setText(Brasaria_GetResId.GetString(mContext,
						"brasaria_dialog_binding_sendcode"));
				return;
			}
			// Each tick reschedules the next until time reaches 0.
			handler.postDelayed(runnable, 1000);
		}
	};

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginFail(int jsonid, int errorid, String msg) {
			CloseLoading();
			String ss = Brasaria_Statics
					.GetToast_Ucenter(mContext, errorid);
			// Only code-request and bind failures show a message; other jsonids just close the
			// loading view.
			if (jsonid == 103) {
				Brasaria_Toast.makeText(mContext, ss, Toast.LENGTH_SHORT);

			} else if (jsonid == 104) {
				Brasaria_Toast.makeText(mContext, ss, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void LoginSuccess(int jsonid, String otherdata, JSONObject inbo) {
			CloseLoading();
			if (jsonid == 103) {
				// The first tick is delayed one second, so the label still shows its old text
				// during that second.
				handler.postDelayed(runnable, 1000);
				Brasaria_Toast
						.makeText(
								mContext,
								mContext.getString(Brasaria_GetResId.GetId(
										mContext,
										"brasaria_dialog_getverifycode_toast_ok",
										"string")), Toast.LENGTH_SHORT);

			} else if (jsonid == 104) {
				// The bound number is stored through setUserEmail on the shared model's user info.
				Brasaria_Entry_Model.getInstance().userInfo
						.setUserEmail(mPhonenum.getText().toString());
				// The dialog does not close itself here; ending it is left to the callback.
				mBinding_callback.callback(BindMobile_Success, mType);
			}
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back reports a skip only on key release; the matching down event is consumed below, so
		// one press reports a single skip.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				mBinding_callback.callback(BindMobile_skip, mType);
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		// Down and repeated events for back, search and menu are consumed so they never reach the
		// default dialog handling, which would otherwise cancel on back.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		// All other keys, including typing in the fields, pass through normally.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Receives one of the BindMobile_ constants as calltype and the value given to setUserinfo as
	 * usertype.
	 */
	public interface Binding_callback {
		public void callback(int calltype, int usertype);
	}
}
