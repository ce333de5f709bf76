/*
 * A dialog that asks for an email address and submits it for the current user through
 * Brasaria_LoginAuthority_Net.BingEmail. The request uses the token, user ID and password held in
 * the shared Brasaria_Entry_Model user object. Outcomes go to the caller through
 * BindingEmail_callback as one of the class constants, with the value from setType passed back
 * unchanged. The dialog never dismisses itself, so the caller must close it when the callback
 * fires.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;

/*
 * 绑定邮箱对话框。
 * */
public class Brasaria_Authority_Binding_Email extends Dialog implements
		View.OnClickListener {

	public interface BindingEmail_callback {
		/**
		 * type is BindEmail_skip or BindEmail_Success in the shown paths; src is whatever was last
		 * passed to setType.
		 */
		public void callback(int type, int src);
	}

	private BindingEmail_callback mBinding_callback;
	public final static int BindEmail_skip = 1;
	public final static int BindEmail_Fail = 2;
	public final static int BindEmail_Success = 3;
	private Context mContext;
	private Button mSkip_btn;
	private Button mbind_btn;
	private EditText mEmail;
	/**
	 * The value given to setType, passed back untouched in every callback; it stays 0 if setType
	 * is never called.
	 */
	private int mType;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	public Brasaria_Authority_Binding_Email(Context context,
			BindingEmail_callback CallBack) {
		// The theme is resolved at runtime from the "brasaria_LoginDialog" style resource instead
		// of being passed in.
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_LoginDialog", "style"));
		mContext = context;
		mBinding_callback = CallBack;
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_email_dialog", "layout"));
		setCanceledOnTouchOutside(false);
		// The network helper is bound to this dialog's callback here, so the bind button only
		// works after onCreate.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);
		mSkip_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_skip_btn", "id"));
		mSkip_btn.setOnClickListener(this);
		mbind_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_btn", "id"));
		mbind_btn.setOnClickListener(this);
		mEmail = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_bind_email_editText", "id"));
		mEmail.requestFocus();
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public void onClick(View v) {
		// Skip only notifies the caller; it neither dismisses the dialog nor sends a request.
		if (v == mSkip_btn) {
			mBinding_callback.callback(BindEmail_skip, mType);
		} else if (v == mbind_btn) {
			String Email = mEmail.getText().toString();
			// An empty entry and a malformed address each show their own toast; only an address
			// passing Brasaria_Statics.isEmail starts the loading view and the request.
			if (Brasaria_Statics.IsNull(Email)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_binging_email_null"),Toast.LENGTH_SHORT);
			} else {
				if (Brasaria_Statics.isEmail(Email)) {
					Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_dialog_binding_email"), false);
					mLoginAuthority_Net.BingEmail(
							Brasaria_Entry_Model.getInstance().userInfo
									.getUserToken(),
							Brasaria_Entry_Model.getInstance().userInfo.getUserID(), Email, Brasaria_Entry_Model.getInstance().userInfo.getUserPwd());
				} else {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_binging_email_error"),Toast.LENGTH_SHORT);
				}
			}
		}

	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int type, String msg, JSONObject jsonObj) {
			Brasaria_Loading.stop_Loading();
			// Only responses with type 101 are handled; for any other type the loading view is
			// closed and nothing else happens. On success the new email is set on the shared user
			// object in memory, and no save call is made here.
			if (type == 101) {
				Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmail
						.getText().toString());
				mBinding_callback.callback(BindEmail_Success, mType);
			}
		}

		@Override
		public void LoginFail(int type, int code, String msg) {
			// A failure shows a toast from the error code and leaves the dialog open; the caller
			// is not notified.
			Brasaria_Loading.stop_Loading();
			if (type == 101) {
				msg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
				Brasaria_Toast.makeText(mContext, msg,Toast.LENGTH_SHORT);
			}
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on release reports a skip, like the Skip button, while the matching down and repeat
		// events below are consumed so the default cancel never runs.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){

					mBinding_callback.callback(BindEmail_skip, mType);
					return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
				return true; 
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH){

				return true; 
			}
			
		}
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

}
