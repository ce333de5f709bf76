/*
 * Sends account requests to one user-center endpoint and reports each result through
 * Login_Net_callback. The requests cover login, normal and quick registration, SMS codes, phone,
 * email and old-account binding, password change and recovery, and user-name lookup. Each public
 * request method first sets mFlag, then checks the URL and its arguments, failing at once through
 * LoginFail. It then sets a fallback failure message, builds a JSON body and starts an
 * ExecuteTask. The task encrypts and posts the body off the UI thread in GetData, and on the UI
 * thread passes the decrypted reply to Response. Response reads the status and reset codes,
 * updates shared session state for login-type flags, and calls LoginSuccess or LoginFail.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_LoginAuthority_Net {
	/**
	 * Request flags are passed back as the first argument of both callbacks, so one shared
	 * callback can tell which request finished; Response also branches on them to decide which
	 * reply fields to read.
	 */
	public static final int LOGINFLAG_Login = 0;
	public static final int LOGINFLAG_Regist = 9;
	public static final int LOGINFLAG_Regist_Quick = 10;
	public static final int LOGINFLAG_ChangePWD = 100;
	public static final int LOGINFLAG_BingEmail = 101;// 绑定邮箱
	public static final int LOGINFLAG_BingAccount = 102;// 绑定老账号
	public static final int LOGINFLAG_ValidatedCodes = 103;// 发送验证码
	public static final int LOGINFLAG_BingMobile = 104;// 绑定的是手机
	public static final int LOGINFLAG_RidMobile = 105;// 解除绑定手机
	public static final int LOGINFLAG_ChangeBing = 106;
	public static final int LOGINFLAG_FindPwd = 107;// 找回密码
	public static final int LOGINFLAG_GetUserName = 108;// 获取用户名
	public static final int LOGINFLAG_Verify_PhoneCode = 109;// 校验手机验证码
	/**
	 * Full endpoint is set once in the constructor and is null when the init data has no user URL,
	 * which makes every request fail through IsUrl.
	 */
	private String Url;
	private Context mContext;
	/**
	 * Holds the flag of the most recently started request; IsUrl reads it for its failure
	 * callback, and each ExecuteTask copies it when constructed.
	 */
	private int mFlag;
	/**
	 * Holds the fallback failure text set by each request method. Response replaces it with the
	 * reply's desc field when present and uses it for LoginFail and the ban dialog. A second
	 * request started before the first reply arrives overwrites it.
	 */
	private String message;
	/**
	 * When true, finished tasks drop their reply and no callback fires; the HTTP call itself still
	 * runs to completion.
	 */
	private boolean Net_stop = false;// 断网
	private Login_Net_callback mCallback;
	private ExecuteTask mTask;
	/**
	 * When set, getHead adds tokenType SHORT, so it only affects Login, Regist and RegistQuick,
	 * the requests whose body starts from getHead.
	 */
	private boolean UseShortToken = false;
	 // 绑定手机接口
    public static final String BindMobile_GETCODE = "BindMobile";
    
    
	/**
	 * Interface id is used only by getHead; the other requests write their own ids directly into
	 * hand-built bodies.
	 */
	private static final String interfaceId = "0003";
	public static final String Regist_Phone_GETCODE = "mobileReg";
	public static final String UnBindMobile_GETCODE = "UnBindMobile";
	public static final String UpdateBindMobile_GETCODE = "UpdateBindMobile";
	public void setNetStop(boolean bl) {
		Net_stop = bl;
	}

	public void setUseShortToken(boolean use) {
		UseShortToken = use;
	}

	/**
	 * Builds the common header for login-type requests from the init-data singleton. A
	 * JSONException is printed and the partly filled object is still returned, so callers always
	 * get a non-null object.
	 */
	private JSONObject getHead(int loginFlag, String tokenId) {
		JSONObject object = new JSONObject();
		try {
			object.put("interfaceId", interfaceId);
			object.put("loginFlag", String.valueOf(loginFlag));
			object.put("tokenId", tokenId);
			object.put("gameKey", "");
			object.put("serviceId",
					Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			object.put("channelId",
					Brasaria_Entry_Model.getInstance().localInitData.channelId);
			object.put("localeId",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);
			object.put(
					"deviceGroupId",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			object.put("signKey",
					new brasaria_android_SdkJni().GetKeystore(mContext));
			if (UseShortToken) {
				object.put("tokenType", "SHORT");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * The endpoint is resolved once here, so a user URL set later in netInitData is not seen by
	 * this instance. Example: a user URL "X" gives "X/uMember/userLoginMgr.do".
	 */
	public Brasaria_LoginAuthority_Net(Context context,
			Login_Net_callback callback) {
		mCallback = callback;
		mContext = context;
		String userUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		Url = Brasaria_Statics.IsNull(userUrl) ? null : userUrl + "/uMember/userLoginMgr.do";
	}

	/**
	 * Reports code -2 under the current mFlag, so every request method must assign mFlag before
	 * calling this.
	 */
	private boolean IsUrl() {
		if (!Brasaria_Statics.IsNull(Url)) {
			return true;
		} else {
			mCallback.LoginFail(
					mFlag,
					-2,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_net_usercenterurl_error", "string")));
			return false;
		}
	}

	/**
	 * 登陆接口
	 *
	 */
	public void Login(String username, String password) {
		// The flag is set first so that IsUrl and the argument checks below report under this
		// request.
		mFlag = LOGINFLAG_Login;
		if (!IsUrl()) {
			return;
		}
		// Argument checks run synchronously on the caller's thread with code 12, before any task
		// is created.
		if (username == null || username.length() <= 0) {
			mCallback.LoginFail(mFlag, 12, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_tip_regist_account_error",
							"string")));
			return;
		} else if (password == null || password.length() <= 0) {
			mCallback.LoginFail(mFlag, 12, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_tip_regist_pwd_error", "string")));
			return;
		}
		message = mContext
				.getString(Brasaria_GetResId.GetId(mContext,
						"brasaria_dialog_login_login_fail", "string"));

		// Login sends an empty tokenId; on success Response reads the tokenId the server returns
		// and passes it to LoginSuccess.
		JSONObject object = getHead(mFlag, "");

		try {
			JSONObject object2 = new JSONObject();
			object2.put("userName", username);
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			object2.put("userPwd", password);
			object2.put("mobile", "");
			object2.put("email", "");
			object2.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			object2.put("IDFA", "");
			object2.put("deviceUniqueID","");
			object.put("userInfo", object2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A new AsyncTask is created per call because an AsyncTask can execute only once; the task
		// copies mFlag at this point.
		mTask = new ExecuteTask();
		mTask.execute(object.toString());
	}

	/* 注册 */
	public void Regist(String tokenId, String userName, String password,
			String telephone) {
		// Unlike Login, the caller's tokenId goes into the header, and the telephone argument is
		// sent in the email field.
		mFlag = LOGINFLAG_Regist;
		if (!IsUrl()) {
			return;
		}
		if (userName == null || userName.length() <= 0) {
			mCallback.LoginFail(mFlag, 12, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_tip_regist_account_error",
							"string")));
			return;
		} else if (password == null || password.length() <= 0) {
			mCallback.LoginFail(mFlag, 12, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_tip_regist_pwd_error", "string")));
			return;
		}
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_regist_error", "string"));

		JSONObject object = getHead(mFlag, tokenId);
		try {
			JSONObject object2 = new JSONObject();
			object2.put("userName", userName);
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			object2.put("userPwd", password);
			object2.put("mobile", "");
			object2.put("email", telephone);
			object2.put("IDFA", "");
			object2.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			object2.put("deviceUniqueID", "");
			object.put("userInfo", object2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(object.toString());
	}

	/*
	 * 快速注册
	 */
	public void RegistQuick(String tokenId) {
		// Has no argument check: tokenId is sent as userName with an empty password, and the
		// header carries an empty token. On success, Response saves the returned account id and
		// blanks userName.
		mFlag = LOGINFLAG_Regist_Quick;
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");

		JSONObject object = getHead(mFlag, "");

		try {
			JSONObject object2 = new JSONObject();
			object2.put("userName", tokenId);
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			object2.put("userPwd", "");
			object2.put("mobile", "");
			object2.put("email", "");
			object2.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			object2.put("IDFA", "");
			object2.put("deviceUniqueID", "");
			object.put("userInfo", object2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(object.toString());
	}

	/*
	 * 获取验证码
	 */
	public void GetValidatedCodes(String tokenId, String mobile, String action) {
		// Uses interface 0007 with a hand-built header, so UseShortToken and the init-data fields
		// are not sent. Only mobile is checked (code 42), and action is placed both at top level
		// and inside userInfo.
		mFlag = LOGINFLAG_ValidatedCodes;
		if (!IsUrl()) {
			return;
		}
		if (mobile == null || mobile.length() <= 0) {
			mCallback.LoginFail(mFlag, 42,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_binging_phonenum_hint"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_binding_sendcodeerror");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0007");
			jsonObject.put("tokenId", tokenId);
			jsonObject.put("action", action);

			JSONObject object2 = new JSONObject();
			object2.put("action", action);
			object2.put("mobile", mobile);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/**
	 * 绑定手机
	 *
	 * */
	public void BingMobile(String tokenId, String mobile, String code,
			String pwd) {
		// All four arguments are required; any null or empty one fails with code 42 before the URL
		// is used.
		mFlag = LOGINFLAG_BingMobile;
		if (!IsUrl()) {
			return;
		}
		if (tokenId == null || tokenId.length() <= 0 || mobile == null
				|| mobile.length() <= 0 || code == null || code.length() <= 0
				|| pwd == null || pwd.length() <= 0) {
			mCallback.LoginFail(mFlag, 42,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_dialog_binding_binderror_1"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_binding_binderror");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0008");
			jsonObject.put("tokenId", tokenId);

			JSONObject object2 = new JSONObject();
			object2.put("mobile", mobile);
			object2.put("code", code);
			object2.put("password", pwd);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/*
	 * 绑定或修改邮箱
	 */
	public void BingEmail(String tokenId, String uId, String email, String pwd) {
		// Only tokenId, uId and email are checked; pwd is sent as given.
		mFlag = LOGINFLAG_BingEmail;
		if (!IsUrl()) {
			return;
		}
		if (tokenId == null || tokenId.length() <= 0 || uId == null
				|| uId.length() <= 0 || email == null || email.length() <= 0) {
			mCallback.LoginFail(mFlag, 42,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0021");
			jsonObject.put("tokenId", tokenId);
			// The action is fixed at "0" for this request.
			jsonObject.put("action", "0");

			JSONObject object2 = new JSONObject();
			object2.put("email", email);
			object2.put("uId", uId);
			object2.put("password", pwd);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/*
	 * 修改密码
	 */
	public void ChangePassword(String tokenId, String uId, String newPassword) {
		// Empty arguments fail with code 32, unlike the 42 or 43 used by the other binding
		// requests.
		mFlag = LOGINFLAG_ChangePWD;
		if (!IsUrl()) {
			return;
		}
		if (tokenId == null || tokenId.length() <= 0 || uId == null
				|| uId.length() <= 0 || newPassword == null
				|| newPassword.length() <= 0) {
			mCallback.LoginFail(mFlag, 32,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0004");
			jsonObject.put("tokenId", tokenId);

			JSONObject object2 = new JSONObject();
			object2.put("newUserPwd", newPassword);
			object2.put("uId", uId);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/*
	 * 旧帐号绑定
	 */
	public void BindAccount(String tokenId, String username, String password) {
		// On success, Response stores the reply's bindingMode in Brasaria_Statics for this flag.
		mFlag = LOGINFLAG_BingAccount;
		if (!IsUrl()) {
			return;
		}
		if (tokenId == null || tokenId.length() <= 0 || username == null
				|| username.length() <= 0 || password == null
				|| password.length() <= 0) {
			mCallback.LoginFail(mFlag, 42,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0006");
			jsonObject.put("tokenId", tokenId);

			JSONObject object2 = new JSONObject();
			object2.put("username", username);
			object2.put("password", password);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/*
	 * 解除绑定 手机
	 */
	public void RidMobile(String tokenId, String password, String code) {
		// Only tokenId and password are checked, with code 43; code is sent as given.
		mFlag = LOGINFLAG_RidMobile;
		if (!IsUrl()) {
			return;
		}
		if (tokenId == null || tokenId.length() <= 0 || password == null
				|| password.length() <= 0) {
			mCallback
					.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0009");
			jsonObject.put("tokenId", tokenId);

			JSONObject object2 = new JSONObject();
			object2.put("password", password);
			object2.put("code", code);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/*
	 * 修改绑定手机
	 */
	public void ChangeBingMobile(String tokenId, String password, String code,
			String newMobile) {
		// Uses Brasaria_Statics.IsNull for all four arguments; any failure reports code 43.
		mFlag = LOGINFLAG_ChangeBing;
		if (!IsUrl()) {
			return;
		}
		if (Brasaria_Statics.IsNull(tokenId)
				|| Brasaria_Statics.IsNull(password)
				|| Brasaria_Statics.IsNull(code)
				|| Brasaria_Statics.IsNull(newMobile)) {
			mCallback
					.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_paramserror"));
			return;
		}

		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0010");
			jsonObject.put("tokenId", tokenId);

			JSONObject object2 = new JSONObject();
			object2.put("newMobile", newMobile);
			object2.put("code", code);
			object2.put("password", password);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/*
	 * 手机绑定校验验证码
	 */
	public void Verify_PhoneCode(String tokenId, String mobile,
			String smsCode, String action) {
		// Sends action and smsCode at top level with interface 0027; action is not checked.
		mFlag = LOGINFLAG_Verify_PhoneCode;
		if (!IsUrl()) {
			return;
		}
		if (tokenId == null || tokenId.length() <= 0 || mobile == null
				|| mobile.length() <= 0 || smsCode == null
				|| smsCode.length() <= 0) {
			mCallback
					.LoginFail(mFlag, 42,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0027");
			jsonObject.put("tokenId", tokenId);
			jsonObject.put("action", action);
			jsonObject.put("smsCode", smsCode);

			JSONObject object2 = new JSONObject();
			object2.put("mobile", mobile);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/*
	 * 找回密码
	 */
	public void FindPwd(String tokenId, String userName) {
		// Both tokenId and userName are required; otherwise it fails with code 43.
		mFlag = LOGINFLAG_FindPwd;
		if (!IsUrl()) {
			return;
		}
		if (Brasaria_Statics.IsNull(tokenId) || Brasaria_Statics.IsNull(userName)) {
			mCallback
					.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_paramserror"));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0011");
			jsonObject.put("tokenId", tokenId);

			JSONObject object2 = new JSONObject();
			object2.put("username", userName);
			object2.put("deviceUniqueID", "");
			object2.put("IDFA", "");
			object2.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jsonObject.put("userInfo", object2);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/*
	 * 获取用户名接口
	 */
	public void GetUserName() {
		// The body carries only interfaceId, with no token or device fields, and goes to the same
		// endpoint as the other requests.
		mFlag = LOGINFLAG_GetUserName;
		if (!IsUrl()) {
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceId", "0023");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTask = new ExecuteTask();
		mTask.execute(jsonObject.toString());
	}

	/**
	 * Methods are called on the UI thread when reached from Response, but on the caller's thread
	 * for URL and argument failures. LoginSuccess gets the reply's tokenId, or null for flags that
	 * do not read it, plus the whole reply object. LoginFail's third argument carries message
	 * text.
	 */
	public interface Login_Net_callback {
		public abstract void LoginSuccess(int flag, String username,
				JSONObject obj);

		public abstract void LoginFail(int flag, int code, String username);
	}

	private class ExecuteTask extends AsyncTask<String, Void, String> {
		/**
		 * The flag is captured at construction so that a later request changing mFlag does not
		 * mislabel this task's reply.
		 */
		private final int flag = mFlag;// 发起请求时的标志

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; GetData returns null on any error, which Response
			// reports as -3.
			return GetData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (isCancelled()) {
				result = null;
			}
			// With Net_stop set, the reply is discarded silently and neither callback fires.
			if (!Net_stop) {
				Response(result, flag);
			}
		}

		/**
		 * A cancelled task reports nothing, since AsyncTask calls this instead of onPostExecute.
		 */
		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * A reply counts as success only with status "0" and reset "1000". Status "1" with reset
	 * "1200" shows a ban dialog and returns without calling mCallback. Every other reply goes to
	 * LoginFail with reset as the code.
	 */
	private void Response(String ret, final int flag) {
		if (ret != null && ret.length() > 0) {
			JSONObject temp_json = null;
			JSONObject data = null;
			String bindflag = null;
			String publicToken = null;
			String status="";
			String reset="";
			try {
				JSONObject object = new JSONObject(ret);
				temp_json = object;
				// Fields are read in order desc, status, reset. If one is missing, the exception
				// leaves the later ones at their empty defaults, which fails the success test and
				// makes parseInt fail, giving -3. A missing desc also keeps the fallback message.
				message = object.getString("desc");
				status = object.getString("status");
				reset = object.getString("reset");
				if ("1".equals(status) && "1200".equals(reset)) {
					/*
					 * 账号封停
					 */
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(
									mContext,
									false,
									Brasaria_GetResId.GetString(mContext,
											"brasaria_tip_exitgame"),
									Brasaria_GetResId.GetString(mContext,
											"brasaria_tip_backgame"), message,
									new Brasaria_Tip.OnTipClickListener() {

										// Confirm closes the dialog, stops the loading view and
										// exits the game.
										@Override
										public void onClickConfirm() {
											Brasaria_Authority.hideDialog();
											Brasaria_Loading.stop_Loading();
											Brasaria_Statics.exitGame();
										}

										@Override
										public void onClickCancel() {
											// Cancel clears IsExecute and reports 1200 through
											// Brasaria_Statics.LoginFail, not through mCallback.
											Brasaria_Statics.IsExecute = false;
											Brasaria_Authority.hideDialog();
											Brasaria_Statics.LoginFail(
													1200, message);
											Brasaria_Loading.stop_Loading();
										}
									});
							mBrasaria_Tip.show();
						}
					});
					return;
				}
				
				if ("0".equals(status)&& "1000".equals(reset)) {
					// Session fields are read only for login-type flags; a missing field stops
					// extraction, leaving the later variables null.
					if (flag == LOGINFLAG_Login || flag == LOGINFLAG_Regist
							|| flag == LOGINFLAG_Regist_Quick) {
						publicToken = temp_json.getString("tokenId");
						data = temp_json.getJSONObject("userInfo");
						bindflag = temp_json.getString("loginType");
						Brasaria_Statics.Brasaria_Authority_BindingMode = temp_json.getString("bindingMode");
					} else if (flag == LOGINFLAG_BingAccount) {
						Brasaria_Statics.Brasaria_Authority_BindingMode = temp_json.getString("bindingMode");
					}else if(flag == LOGINFLAG_ValidatedCodes){
						// The token is read for SMS-code replies only when the init login/register
						// type is nonzero.
						if(Brasaria_Entry_Model.getInstance().netInitData.getInitLoginAndRegistType()!=0){
							publicToken = temp_json.getString("tokenId");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The success test is repeated outside the try so that a parse error after status and
			// reset were read still reaches a callback.
			if ("0".equals(status)&& "1000".equals(reset)) {
				if (LOGINFLAG_Regist == flag || flag == LOGINFLAG_Login
						|| LOGINFLAG_Regist_Quick == flag) {
					// Stores the reply as the shared user info and starts the account heartbeat
					// before any statistics or callback run.
					Brasaria_Entry_Model.getInstance().userInfo
							.praseToBaseInfo(temp_json);
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
							.startHeartbeat();
					// loginType "1" or "2" counts as a registration and "10" or "11" as a login;
					// any other value sends no statistics event.
					if ("1".equals(bindflag) || "2".equals(bindflag)) {
						Brasaria_Statistics_Entry.getInstance()
								.sendAccountRegister();
					} else if ("11".equals(bindflag) || "10".equals(bindflag)) {
						Brasaria_Statistics_Entry.getInstance()
								.sendAccountLogin();
					}
					// Quick registration saves the returned account id, then blanks userName.
					// Because data was taken from temp_json, the callback sees the blank name in
					// obj.
					if (LOGINFLAG_Regist_Quick == flag) {
						try {
							Brasaria_Account_QuickLogin_Data.save_Loginnum(data
									.getString("id"));
							data.put("userName", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					mCallback.LoginSuccess(flag, publicToken, temp_json);
				} else {
					mCallback.LoginSuccess(flag, publicToken, temp_json);
				}
			} else {
				try {
					// The reset value becomes the failure code; for example, reset "1005" with
					// desc "d" calls LoginFail(flag, 1005, "d").
					mCallback.LoginFail(flag, Integer.parseInt(reset), message);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mCallback.LoginFail(flag, -3,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_http_error_nodata"));
				}
			}
		} else {
			// A null or empty reply, including any exception in GetData, reports -3 with the
			// open-network text.
			mCallback.LoginFail(flag, -3,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_opennetwork_ex"));
		}
	}

	/**
	 * Encrypts the JSON with DES using Brasaria_Statics.SecretKey and sends it as the jsonStr and
	 * dk parameters. A non-null response is decrypted with the same key. Any exception is printed
	 * and yields null.
	 */
	private String GetData(String params) {
		String ret = null;
		try {
			Brasaria_Go_Http temp_http = new Brasaria_Go_Http(mContext);
			// 加密内容
			String temp_param_req = DK_CreateSecret.EncryptByDESFromStringKey(
					params, Brasaria_Statics.SecretKey);
			// Logs only fixed markers, never the request or response content.
			Logs.i("info", "GetData DecryptByDESFromStringKey  req");
			String response = temp_http.Get_HttpString(Url, "jsonStr=" + temp_param_req
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
					Brasaria_Statics.getHeader(), 0);

			// 解密
			if (response != null) {
				ret = DK_CreateSecret.DecryptByDESFromStringKey(response,
						Brasaria_Statics.SecretKey);
			}
			Logs.i("info", "GetData DecryptByDESFromStringKey  res");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
