/*
 * Login form view that inflates its layout into itself, prefills it from the stored user list, and
 * sends login or quick-registration requests through Brasaria_LoginAuthority_Net. One onClick
 * handler routes every tap by comparing the clicked view with the stored fields. Each request
 * shows a loading view first. The network callback mLogin_Net_callback then closes it and either
 * forwards success to the constructor's Login_callback, with the remember flag and the typed
 * password, or shows a toast. The account pull list writes a chosen account back into the edit
 * fields through mTouch_callback.
 */
package brasaria.android.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Brasaria_Authority_Login extends LinearLayout implements
		View.OnClickListener {
	/**
	 * 提供登入成功时回调的接口
	 */
	public interface Login_callback {
		/**
		 * 当登入成功时触发此函数
		 */
		public void Login_Success(int authority, String msg, JSONObject data,
				boolean isRemember, String pwd);
	}

	private Context mContext;
	private View BaseView;

	private Button mQuick_login_btn;
	private Button mLogin_btn;

	private RelativeLayout mRemember_layout;
	private RelativeLayout mFindpwd_layout;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private ImageView mRememberBox;

	private ImageView mPullImag;
	private Brasaria_Authority_Webview mWebview;
	// api接口的业务类
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	private String mAccount;
	private String mPwd;
	/**
	 * Starts true, so the box is drawn checked. Each tap on mRemember_layout flips it, and the
	 * current value goes to Login_Success.
	 */
	private Boolean isRemember = true;
	// 登入成功后的回调
	private Login_callback mLogin_callback;

	/**
	 * 创建一个默认参数的对象
	 * 
	 * @param context
	 * @param mLogin_callback
	 */
	public Brasaria_Authority_Login(Context context,
			Login_callback mLogin_callback) {
		super(context);
		mContext = context;
		this.mLogin_callback = mLogin_callback;
		init();
	}

	// 初始化一些数据
	private void init() {
		// Runs from the constructor after the field initializers, so mLogin_Net_callback and
		// mTouch_callback already exist when they are handed to the network class and the pull
		// list. Inflating with this as root attaches the layout here, so BaseView is this view.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BaseView = inflater.inflate(
				Brasaria_GetResId.GetId(mContext, "brasaria_login_dialog", "layout"),
				this);
		// 接口业务类绑定回调
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);

		mAccount_edit = (EditText) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_editText", "id"));
		mAccount_edit.requestFocus();

		mPwd_edit = (EditText) BaseView.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_pwd_editText", "id"));
		mPwd_edit.requestFocus();

		mQuick_login_btn = (Button) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_quick_btn", "id"));
		mLogin_btn = (Button) BaseView.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_btn", "id"));

		mRemember_layout = (RelativeLayout) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_remember_layout", "id"));
		mFindpwd_layout = (RelativeLayout) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_findpwd_layout", "id"));
		mRememberBox = (ImageView) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_remember_box", "id"));

		mPullImag = (ImageView) BaseView.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_input_pull", "id"));

		mQuick_login_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mFindpwd_layout.setOnClickListener(this);
		mPullImag.setOnClickListener(this);

		// 初始化webview
		mWebview = new Brasaria_Authority_Webview(mContext,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		mRememberBox.setImageDrawable(mContext.getResources().getDrawable(
				isRemember ? Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on",
						"drawable") : Brasaria_GetResId.GetId(mContext,
						"brasaria_checkbox_off", "drawable")));

		// 增加对自动登陆的处理
		List<Brasaria_UserInfo> mList = Brasaria_UserInfo.getUserInfoList(
				mContext, false, true);
		// Only the first stored entry prefills the form. The password is filled only when that
		// entry's login flag is 1; otherwise the user types it.
		if (mList != null && mList.size() > 0) {
			Brasaria_UserInfo _info = mList.get(0);
			mAccount_edit.setText(_info.getUserName());
			if (_info.getUserLoginFlag() == 1) {
				Logs.i("info", "Brasaria_UserInfo.USER_LOGIN_AUTOM");
				mPwd_edit.setText(_info.getUserPwd());
			}
		}
	}

	/** 设置用户名和密码 */
	public void setUserName_Pwd(String username, String pwd) {
		Logs.i("info", "setUserName_Pwd");
		// Blank values leave the current field text unchanged, so a caller can set just one of the
		// two fields.
		if (!Brasaria_Statics.IsNull(username)) {
			mAccount_edit.setText(username);
		}
		if (!Brasaria_Statics.IsNull(pwd)) {
			mPwd_edit.setText(pwd);
		}
	}

	/** 试玩点击事件 */
	public void Login_TouristQuick() {
		Logs.i("info", "Login_Quick ++++++++++");
		showLoading();
		// Sends an empty string, and the result arrives in mLogin_Net_callback just like a normal
		// login.
		mLoginAuthority_Net.RegistQuick("");
	}

	@Override
	public void onClick(View v) {
		if (v == mQuick_login_btn) {
			// 快速注册
			showLoading();
			mLoginAuthority_Net.RegistQuick("");
		} else if (v == mLogin_btn) {
			// 用户登入
			Login_auth();
		} else if (v == mRemember_layout) {
			// 是否记住密码
			isRemember = !isRemember;
			mRememberBox.setImageDrawable(mContext.getResources().getDrawable(
					isRemember ? Brasaria_GetResId.GetId(mContext,
							"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
							.GetId(mContext, "brasaria_checkbox_off",
									"drawable")));
		} else if (v == mFindpwd_layout) {
			// 找回密码
			// 当用户输入的是汉字的时候
			mAccount = mAccount_edit.getText().toString();
			// Rejects the account when its byte count differs from its char count, which means it
			// holds non-ASCII characters. On Android's UTF-8 default, "ab中" is 3 chars but 5
			// bytes.
			if (mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
						"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}
			// The account is Base64-encoded and stored under "uname" in a JSON object. That JSON
			// text is appended as the jsonStr value of the forget-password page on the configured
			// user URL, which opens in the full-screen web view.
			String uname = Brasaria_Statics.base64encode(mAccount);
			JSONObject jsonObj = new JSONObject();

			try {
				jsonObj.put("uname", uname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = Brasaria_Entry_Model.getInstance().netInitData
					.getUser_url();
			mWebview.show_webview(url + "/sdk/forgetPwd.do?jsonStr="
					+ jsonObj.toString());
		} else if (v == mPullImag) {
			// 弹出下拉框
			Brasaria_Authority_Account_PullList mPullist = new Brasaria_Authority_Account_PullList(
					mContext, mTouch_callback, Brasaria_GetResId.GetId(mContext,
							"brasaria_LoginDialog", "style"));
			// Builds a new pull list on each tap; a touched row comes back through
			// mTouch_callback.
			mPullist.show();
		}
	}

	/** 下拉列表回调 */
	private Brasaria_Authority_Account_PullList.PullList_Touch_callback mTouch_callback = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {

		@Override
		public void onTouch(final int postion, final String account,
				final String pwd) {
			Logs.i("info", "========= mTouch_callback ====");
			mAccount_edit.setText(account);
			mPwd_edit.setText(pwd);
		}
	};

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,
				"brasaria_net_login_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/** 登陆 */
	private void Login_auth() {
		// 当用户输入的是汉字的时候

		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();

		// Checks run in order: empty account, then empty password, then non-ASCII text in either.
		// The first failure shows its toast and returns before any loading view or request.
		if (Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_regist_account_error"), Toast.LENGTH_SHORT);
			return;
		}

		if (Brasaria_Statics.IsNull(mPwd)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_regist_pwd_error"), Toast.LENGTH_SHORT);
			return;
		}

		if (mPwd.length() != mPwd.getBytes().length
				|| mAccount.length() != mAccount.getBytes().length) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}
		// The loading view appears only after validation passes, and either method of
		// mLogin_Net_callback closes it.
		showLoading();
		Logs.i("info", "  mAccount = " + mAccount);
		mLoginAuthority_Net.Login(mAccount, mPwd);
	}

	// 登陆返回处理
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int authority, String msg, JSONObject data) {
			CloseLoading();
			// Only authority 0 and 10 reach Login_Success, both with the same arguments; any other
			// value just closes the loading view. mPwd is set only by Login_auth, so after a quick
			// registration it holds the last validated password or null.
			if (authority == 0) {
				mLogin_callback.Login_Success(authority, msg, data, isRemember,
						mPwd);
			} else if (authority == 10) {
				// 快速登入
				mLogin_callback.Login_Success(authority, msg, data, isRemember,
						mPwd);
			}
		}

		@Override
		public void LoginFail(int authority, int ErrorCode, String msg) {
			CloseLoading();
			// A positive error code replaces the server message with text from
			// Brasaria_Statics.GetToast_Ucenter; zero or a negative code keeps msg as received.
			if (ErrorCode > 0) {
				msg = Brasaria_Statics.GetToast_Ucenter(mContext, ErrorCode);
			}

			// As with success, only authority 0 and 10 show a toast; any other value fails
			// silently after closing the loading view.
			if (authority == 0) {
				Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			} else if (authority == 10) {
				Brasaria_Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			}
		}
	};
}
