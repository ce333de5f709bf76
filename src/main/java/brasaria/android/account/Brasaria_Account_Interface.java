/*
 * Offers a static account API in which each entry point validates its input and stores the
 * caller's callback in Brasaria_Statics where one is given. It then forwards the request to a
 * single Brasaria_LoginAuthority_Net that init creates on demand with mLogin_Net_callback. That
 * callback gets an integer flag naming the operation and routes success or failure to the matching
 * stored callback. For flags 0, 9 and 10, the static mLoginFlag set by the requesting entry point
 * picks between Brasaria_Statics.LoginSuccess/LoginFail and mImplicitLogon. Because the flag and
 * the callbacks are single static slots, a newer request changes where a still pending result is
 * delivered.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * Static entry points that share one Brasaria_LoginAuthority_Net. Results come back by flag to
 * callbacks stored in Brasaria_Statics.
 */
public class Brasaria_Account_Interface {
	
	/**
	 * Written by every login and register entry point and by Brasaria_GetUserName, and read only
	 * for flags 0, 9 and 10.
	 */
	private static int mLoginFlag;
	private static final int Login_Flag = 0;
	private static final int Login_Implicit_Flag = 1;
	
	private static Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	//初始化
	private static void init(){
		if(Brasaria_Account_Interface.mLoginAuthority_Net==null){
			// The instance keeps the activity that Brasaria_Entry_Model holds at creation until
			// LoginFail clears it.
			mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
		}
	}
	/**
	 * Flags 0, 9 and 10 each take the "userInfo" object out of the reply, and 100 to 107 signal
	 * plain success to their stored callbacks. 108 hands the whole reply to mGetSystemUserName,
	 * and any flag not listed is ignored.
	 */
	public static Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String msg,JSONObject json) {
			switch (flag) {
			case 0:
				JSONObject userInfo = null;
				try {
					userInfo = json.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(mLoginFlag == Login_Flag){
					Brasaria_Statics.LoginSuccess(msg,userInfo.toString());
				}else{
					Brasaria_Statics.mImplicitLogon.Brasaria_Success(userInfo);
				}
				
				break;
				
			case 9:
				JSONObject Quickinfo = null;
				try {
					Quickinfo = json.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(mLoginFlag == Login_Flag){
					Brasaria_Statics.LoginSuccess(msg,Quickinfo.toString());
				}else{
					Brasaria_Statics.mImplicitLogon.Brasaria_Success(Quickinfo);
				}
				break;

			case 10:
				JSONObject reginfo = null;
				try {
					reginfo = json.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(mLoginFlag == Login_Flag){
					Brasaria_Statics.LoginSuccess(msg,reginfo.toString());
				}else{
					Brasaria_Statics.mImplicitLogon.Brasaria_Success(reginfo);
				}
			
				break;
			case 100:
				
				Brasaria_Statics.mChangePwdResult.Brasaria_Success();
				break;
				
			case 101:
				
				Brasaria_Statics.mBingEmailResult.Brasaria_Success();
				break;
			case 102:
				Brasaria_Statics.mBingAccountResult.Brasaria_Success();
				break;
				
			case 103:
				
				Brasaria_Statics.mGetValidatedResult.Brasaria_Success();
				break;
				
			case 104:
				
				Brasaria_Statics.mBingMobileResult.Brasaria_Success();
				break;
				
			case 105:
				
				Brasaria_Statics.mRidMobileResult.Brasaria_Success();
				break;
			case 106:
				
				Brasaria_Statics.mChangeBingMobileResult.Brasaria_Success();
				break;
			case 107:
				
				Brasaria_Statics.mFindPwdResult.Brasaria_Success();
				break;
				
			case 108:

				Brasaria_Statics.mGetSystemUserName.Brasaria_Success(json);
				break;
			}
		}

		@Override
		public void LoginFail(int flag, int error, String msg) {
			// Any failure discards the shared instance, so the next entry point builds a fresh one
			// through init, while success keeps it.
			mLoginAuthority_Net = null;
			switch (flag) {
			case 0:
				if(mLoginFlag == Login_Flag){
					Brasaria_Statics.LoginFail(error, msg);
				}else{
					Brasaria_Statics.mImplicitLogon.Brasaria_Fail(error);
				}
				
				break;
			case 9:

				if(mLoginFlag == Login_Flag){
					Brasaria_Statics.LoginFail(error, msg);
				}else{
					Brasaria_Statics.mImplicitLogon.Brasaria_Fail(error);
				}
				
				break;

			case 10:
				if(mLoginFlag == Login_Flag){
					Brasaria_Statics.LoginFail(error, msg);
				}else{
					Brasaria_Statics.mImplicitLogon.Brasaria_Fail(error);
				}
				break;
				
			case 100:
				Brasaria_Statics.mChangePwdResult.Brasaria_Fail(error);
				break;
				
			case 101:
				Brasaria_Statics.mBingEmailResult.Brasaria_Fail(error);
				break;
			case 102:
				Brasaria_Statics.mBingAccountResult.Brasaria_Fail(error);
				break;
				
			case 103:
				Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(error);
				break;
				
			case 104:
				Brasaria_Statics.mBingMobileResult.Brasaria_Fail(error);
				break;
				
			case 105:
				Brasaria_Statics.mRidMobileResult.Brasaria_Fail(error);
				break;
			case 106:
				Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(error);
				break;
			case 107:
				Brasaria_Statics.mFindPwdResult.Brasaria_Fail(error);
				break;
				
			case 108:
				Brasaria_Statics.mGetSystemUserName.Brasaria_Fail(error);
				break;
			}
		}
	};
	
	
			
	/*************************************************************************/
	/**********************		具体的实现接口			*******************************/
	/*************************************************************************/
	
	/**
	 * 输入帐号、密码登陆
	 * @param userName 帐号
	 * @param password 密码
	 */
	public static void Brasaria_login(String userName, String password){
		mLoginFlag = Login_Flag;
		if(mLoginAuthority_Net == null){
			init();
		}
		
		if(Brasaria_Statics.IsNull(userName) || Brasaria_Statics.IsNull(password)){
			// Failures here go through Brasaria_Statics.LoginFail with code 12, and no request is
			// sent.
			Brasaria_Statics.LoginFail(12,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData") );
		}else if(userName.length() != userName.getBytes().length || password.length() != password.getBytes().length){
			Brasaria_Statics.LoginFail(12,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData") );
		}else{
			// The explicit login and register calls pass false to setUseShortToken, and the
			// implicit variants pass true.
			mLoginAuthority_Net.setUseShortToken(false);
			mLoginAuthority_Net.Login(userName, password);
		}
		
	}
	
	/**
	 * 隐式登录
	 * @param userName 帐号
	 * @param password 密码
	 */
	public static void Brasaria_login_Implicit(String userName, String password){
		// The values go to Login without the empty and byte-length checks, and the result reaches
		// mImplicitLogon.
		mLoginFlag = Login_Implicit_Flag;
		if(mLoginAuthority_Net == null){
			init();
		}
		mLoginAuthority_Net.setUseShortToken(true);
		mLoginAuthority_Net.Login(userName, password);
	}

	
	/**
	 * 游客快速登录接口
	 */
	public static void Brasaria_Quicklogin(){
		mLoginFlag = Login_Flag;
		if(mLoginAuthority_Net == null){
			init();
		}
		mLoginAuthority_Net.setUseShortToken(false);
		// RegistQuick gets an empty string, and its result is routed as an explicit login.
		mLoginAuthority_Net.RegistQuick("");
	}
	
	/**
	 * 普通注册帐号
	 * @param userName 帐号
	 * @param password 密码
	 */
	public static void Brasaria_Regist(String userName, String password){
		mLoginFlag = Login_Flag;
		if(mLoginAuthority_Net == null){
			init();
		}
		
		// These are the same checks as Brasaria_login but reported with code 22. The empty strings
		// passed to Regist fill its first and last arguments.
		if(Brasaria_Statics.IsNull(userName) || Brasaria_Statics.IsNull(password)){
			Brasaria_Statics.LoginFail(22,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData") );
			return;
		}else if(userName.length() != userName.getBytes().length || password.length() != password.getBytes().length){
			Brasaria_Statics.LoginFail(22,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_ErrorData") );
			return;
		}
		
		mLoginAuthority_Net.setUseShortToken(false);
		mLoginAuthority_Net.Regist("", userName, password, "");
	}
	
	/**
	 * 注册隐式登录
	 * @param userName 帐号
	 * @param password 密码
	 */
	public static void Brasaria_Regist_Implicit(String userName, String password){
		mLoginFlag = Login_Implicit_Flag;
		if(mLoginAuthority_Net == null){
			init();
		}
		mLoginAuthority_Net.setUseShortToken(true);
		mLoginAuthority_Net.Regist("", userName, password, "");
	}
	
	/**
	 * 修改密码
	 * @param newpwd 新密码
	 * @param mChangePwdResult 修改密码回调接口
	 */
	public static void Brasaria_ChangePwd(String newpwd,Brasaria_AuthorityCallBack mChangePwdResult){
		// With no callback there is nowhere to report, so the call is dropped; the same guard
		// opens each callback-taking method below.
		if(mChangePwdResult==null){
			return;
		}
		
		// The callback is stored before validation so both the local failure (31 for an empty
		// password) and the network result reach it. A later call replaces it.
		Brasaria_Statics.mChangePwdResult = mChangePwdResult;
		
		if(mLoginAuthority_Net == null){
			init();
		}
		
		if(Brasaria_Statics.IsNull(newpwd)){
			Brasaria_Statics.mChangePwdResult.Brasaria_Fail(31);
			return;
		}else{
			// Uses the token and ID of the user currently held in Brasaria_Entry_Model.
			mLoginAuthority_Net.ChangePassword(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.getUserID(), newpwd);
		}
	}
	/**
	 * 绑定邮箱
	 * @param userName
	 * @param password
	 * @param mBingEmailResult
	 */
	public static void Brasaria_BindEmail(String userName , String password,Brasaria_AuthorityCallBack mBingEmailResult){
		if(mBingEmailResult == null){
			return;
		}
		Brasaria_Statics.mBingEmailResult = mBingEmailResult;
		
		if(mLoginAuthority_Net == null){
			init();
		}
		
		// Only userName must pass isEmail, failing with code 42, and password is forwarded
		// unchecked.
		if(!Brasaria_Statics.isEmail(userName)){
			Brasaria_Statics.mBingEmailResult.Brasaria_Fail(42);
			return;
		}
		
		mLoginAuthority_Net.BingEmail(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), Brasaria_Entry_Model.getInstance().userInfo.getUserID(), userName, password);
	}
	/**
	 * 绑定已注册帐号
	 * @param userName
	 * @param password
	 * @param mBingAccountResult
	 */
	public static void Brasaria_BindAccount(String userName , String password,Brasaria_AuthorityCallBack mBingAccountResult){
		if(mBingAccountResult == null){
			return;
		}
		Brasaria_Statics.mBingAccountResult = mBingAccountResult;
		
		if(mLoginAuthority_Net == null){
			init();
		}
		
		if(Brasaria_Statics.IsNull(userName) || Brasaria_Statics.IsNull(password)){
			Brasaria_Statics.mBingAccountResult.Brasaria_Fail(42);
			return;
		}
		
		// This request carries the current token but not the user ID.
		mLoginAuthority_Net.BindAccount(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userName, password);
	}
	
	/**
	 * 获取验证码
	 * @param mobile 手机号码
	 * @param ctt 类型 “BindMobile”：绑定 “UnBindMobile”：解绑 “UpdateBindMobile”：修改绑定
	 * @param mGetValidatedResult
	 */
	private static void Brasaria_GetCodes(String mobile,String ctt,Brasaria_AuthorityCallBack mGetValidatedResult){
		// Shared by the three public GetCodes wrappers, which differ only in the ctt string sent.
		if(mGetValidatedResult == null){
			return;
		}
		Brasaria_Statics.mGetValidatedResult = mGetValidatedResult;
		
		if(mLoginAuthority_Net == null){
			init();
		}
		
		// The mobile must be non-empty and pass isNumeric, or the callback gets code 42.
		if(Brasaria_Statics.IsNull(mobile) || !Brasaria_Statics.isNumeric(mobile)){
			Brasaria_Statics.mGetValidatedResult.Brasaria_Fail(42);
			return;
		}
		mLoginAuthority_Net.GetValidatedCodes(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mobile, ctt);
	}
	
	/**
	 * 获取验证码， 带返回函数
	 * @param mobile 手机号码
	 * @param mGetValidatedResult
	 */
	public static void Brasaria_GetCodes_BindMobile(String mobile,Brasaria_AuthorityCallBack mGetValidatedResult){
		Brasaria_GetCodes(mobile, "BindMobile", mGetValidatedResult);
	}
	
	/**
	 * 获取验证码， 带返回函数
	 * @param mobile 手机号码
	 * @param mGetValidatedResult
	 */
	public static void Brasaria_GetCodes_UnBindMobile(String mobile,Brasaria_AuthorityCallBack mGetValidatedResult){
		Brasaria_GetCodes(mobile, "UnBindMobile", mGetValidatedResult);
	}
	
	/**
	 * 获取验证码， 带返回函数
	 * @param mobile 手机号码
	 * @param mGetValidatedResult
	 */
	public static void Brasaria_GetCodes_UpdateBindMobile(String mobile,Brasaria_AuthorityCallBack mGetValidatedResult){
		Brasaria_GetCodes(mobile, "UpdateBindMobile", mGetValidatedResult);
	}
		
	/**
	 * 绑定手机
	 * @param userName 手机号码
	 * @param code 手机验证码
	 * @param password 账户密码
	 * @param mBingMobileResult
	 */
	public static void Brasaria_BingMobile(String userName , String code,String password,Brasaria_AuthorityCallBack mBingMobileResult){
		if(mBingMobileResult == null){
			return;
		}
		Brasaria_Statics.mBingMobileResult = mBingMobileResult;
		
		if(mLoginAuthority_Net == null){
			init();
		}
		
		// All three fields must be present and the mobile numeric before the request goes out.
		if(Brasaria_Statics.IsNull(userName) || !Brasaria_Statics.isNumeric(userName) || Brasaria_Statics.IsNull(code) || Brasaria_Statics.IsNull(password) ){
			Brasaria_Statics.mBingMobileResult.Brasaria_Fail(42);
			return;
		}
		
		mLoginAuthority_Net.BingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userName, code, password);
	}
	
	/**
	 * 解绑手机
	 * @param ocode 手机验证码
	 * @param mRidMobileResult
	 */
	public static void Brasaria_RidMobile(String ocode,String code,Brasaria_AuthorityCallBack mRidMobileResult){
		if(mRidMobileResult == null){
			return;
		}
		Brasaria_Statics.mRidMobileResult = mRidMobileResult;
		
		if(mLoginAuthority_Net == null){
			init();
		}
		
		// Only ocode is checked, and code is passed on as given.
		if(Brasaria_Statics.IsNull(ocode)){
			Brasaria_Statics.mRidMobileResult.Brasaria_Fail(42);
			return;
		}
		
		mLoginAuthority_Net.RidMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), ocode, code);
	}
	
	/**
	 * 更换绑定手机
	 * @param oUserName
	 * @param code
	 * @param userName
	 * @param mChangeBingMobileResult
	 */
	public static void Brasaria_ChangeBingMobile(String oUserName ,String code , String userName,Brasaria_AuthorityCallBack mChangeBingMobileResult){
		if(mChangeBingMobileResult == null){
			return;
		}
		Brasaria_Statics.mChangeBingMobileResult = mChangeBingMobileResult;
		
		if(mLoginAuthority_Net == null){
			init();
		}
		
		if(Brasaria_Statics.IsNull(oUserName) || !Brasaria_Statics.isNumeric(oUserName) || Brasaria_Statics.IsNull(code) || Brasaria_Statics.IsNull(userName)){
			Brasaria_Statics.mChangeBingMobileResult.Brasaria_Fail(42);
			return;
		}
		
		// The argument order differs from this method's: the new userName goes before code, and
		// the old oUserName comes last.
		mLoginAuthority_Net.ChangeBingMobile(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userName, code, oUserName);
	}
	
	/**
	 * 找回密码
	 * @param userName
	 * @param mFindPwdResult
	 */
	public static void Brasaria_FindPwd(String userName ,Brasaria_AuthorityCallBack mFindPwdResult){
		if(mFindPwdResult == null){
			return;
		}
		Brasaria_Statics.mFindPwdResult = mFindPwdResult;
		
		if(mLoginAuthority_Net == null){
			init();
		}
		
		if(Brasaria_Statics.IsNull(userName)){
			Brasaria_Statics.mFindPwdResult.Brasaria_Fail(42);
			return;
		}
		
		// Sends the current token together with the entered userName.
		mLoginAuthority_Net.FindPwd(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), userName);
	}
	
	
	public static void Brasaria_GetUserName() {
		// The implicit flag does not affect flag 108, whose reply goes to mGetSystemUserName. It
		// does send later 0, 9 and 10 results to mImplicitLogon until a login or register entry
		// point resets it.
		mLoginFlag = Login_Implicit_Flag;
		if(mLoginAuthority_Net == null){
			init();
		}
		mLoginAuthority_Net.GetUserName();
	}
	
}
