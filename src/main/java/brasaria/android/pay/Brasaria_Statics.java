/*
 * Static hub shared by the SDK's login, payment and account flows: it holds the callback listeners
 * and shared flags, turns finished login, switch, payment and logout events into listener calls,
 * and offers helpers for input checks, local storage, asset reading and request headers. A login
 * starts in loginCheck or switchloginCheck, which show the loading view, build a
 * Brasaria_LoginAuth and run it on a new thread; its completion clears the in-flight guard and
 * routes to LoginSuccess, LoginFail or the switching callback. The result methods reset IsExecute
 * and stop the loading view, and most of them need mCallBackListener set beforehand because they
 * call it unchecked. Stored files pass through GetBytes on write and again on read, so their bytes
 * come back as written only through the matching getters. getHeader assembles request header
 * fields from Brasaria_Entry_Model state and mMapPhoneInfo, wrapping device data as URL-encoded
 * Base64 between random letters.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ImplicitLogonCallback;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_UserCenterCallback;
import brasaria.android.info.GameInfo;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Statics {
	public static final String VER = "3.3.5";
	/**
	 * Unlike VER this one is mutable, and it is the value getHeader puts first in the version
	 * header.
	 */
	public static String SDKVER = "3.3.5";
	public static final String GW_VER = "10050.004";
	/**
	 * Every login, switch and payment result method in this class sets this back to false; this
	 * class itself only ever clears it.
	 */
	public static boolean IsExecute = false;
	public static int GameRoleLoginType = 0;
	
	
	public static final String Account_url = "/uMember/userLoginMgr.do";
	public static final String mPayInfoBaseSign = "pay_info_";
	/**
	 * Keys in this family are built by appending a suffix to the shared prefix above, so each key
	 * starts with that prefix.
	 */
	public static HashMap<String, String> mMapPayInfo;
	public static final String mPhoneInfoBaseSign = "p_info_";
	/**
	 * Each p_info_ key below indexes mMapPhoneInfo; getojmd1 and getojmd2 look values up by these
	 * exact constants, so renaming one changes which map entry is read.
	 */
	public static final String mPhoneInfo_PhoneNumber = mPhoneInfoBaseSign + "number";
	public static final String mPhoneInfo_SimType = mPhoneInfoBaseSign + "simtype";
	public static final String mPhoneInfo_IMSI = mPhoneInfoBaseSign + "imsi";
	public static final String mPhoneInfo_AndroidVersion = mPhoneInfoBaseSign + "androidversion";
	public static final String mPhoneInfo_UdId = mPhoneInfoBaseSign + "udid";
	public static final String mPhoneInfo_IMEI = mPhoneInfoBaseSign + "imei";
	public static final String mPhoneInfo_PhoneModel = mPhoneInfoBaseSign + "model";
	public static final String mPhoneInfo_MAC = mPhoneInfoBaseSign + "mac";
	public static final String mPhoneInfo_DeviceType = mPhoneInfoBaseSign + "devicetype";
	public static final String mPhoneInfo_ScreenSize = mPhoneInfoBaseSign + "screensize";
	public static final String mPhoneInfo_FirmwareOS = mPhoneInfoBaseSign + "os";
	public static final String mPhoneInfo_PhoneBrand = mPhoneInfoBaseSign + "brand";
	public static final String mPhoneInfo_Serial = mPhoneInfoBaseSign + "serial";
	public static final String mPhoneInfo_AndroidID = mPhoneInfoBaseSign + "AndroidId";
	public static final String mPhoneInfo_NEWMAC = mPhoneInfoBaseSign + "newmac";
	public static final String mPhoneInfo_OAID = mPhoneInfoBaseSign + "OAID";
	public static final String mPhoneInfo_AAID = mPhoneInfoBaseSign + "AAID";
	public static final String mPhoneInfo_VAID = mPhoneInfoBaseSign + "VAID";
	public static final String mPhoneInfo_UserAdvID = mPhoneInfoBaseSign + "UserAdvId";
	public static final String mPhoneInfo_ROOT = mPhoneInfoBaseSign + "ROOT";
	public static final String mPhoneInfo_ISEmulator = mPhoneInfoBaseSign + "ISEmulator";
	public static final String mPhoneInfo_DistinctId = mPhoneInfoBaseSign + "DistinctId";
	public static final String mPhoneInfo_APKMD5 = mPhoneInfoBaseSign + "ApkMD5";
	public static final String mPhoneInfo_APKSignKey = mPhoneInfoBaseSign + "ApkSignKey";
	public static final String mPhoneInfo_UA = mPhoneInfoBaseSign + "ua";
	public static String mSimType = null;

	/**
	 * Read by getojmd1, getojmd2 and GetPhoneMAC; getojmd1 reports an empty ojmd header if this
	 * map is null, while GetPhoneMAC throws.
	 */
	public static HashMap<String, String> mMapPhoneInfo;

	public static String Brasaria_Authority_BindingMode;
	public static String SecretDK;// 秘钥
	public static String SecretKey;
	public static String Brasaria_kkey;
	public static final String bUrl = "/gameClient/main.do";
	public static final String bUrl_Synok = "/palmBilling/officialSmsPay/callback.do";
	public static final String Account_findpwd = "/sdk/forgetPwd.do";
	public static final String Account_Agreement = "/sdk/toProtocol.do";
	public static final String Account_index = "/sdk/index.do";

	public static final String File_ImplicitLogon = "ImplicitLogon";
	public static HashMap<String, String> mHashMap_Login;

	public static String Brasaria_Login_remark = "";
	// 调试
	public static boolean UseDebug = false;
	public static boolean IsPayWxPay = false;

	// 回调接口
	public static Brasaria_CallBackListener mCallBackListener;
	

	// 游戏相关接口及数据
	public static Brasaria_PaymentCallBack mChargingResult;

	// 绑定接口
	public static Brasaria_AuthorityCallBack mBingMobileResult;
	public static Brasaria_AuthorityCallBack mBingEmailResult;
	public static Brasaria_AuthorityCallBack mBingAccountResult;
	public static Brasaria_AuthorityCallBack mChangeBingMobileResult;
	public static Brasaria_AuthorityCallBack mRidMobileResult;
	public static Brasaria_AuthorityCallBack mGetValidatedResult;
	public static Brasaria_AuthorityCallBack mChangePwdResult;
	public static Brasaria_AuthorityCallBack mFindPwdResult;

	public static Brasaria_UserCenterCallback mUserCenterCallback;
	public static Brasaria_ImplicitLogonCallback mImplicitLogon;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;
	// 静默登录回调接口
	public static Brasaria_ImplicitLogonCallback mGetSystemUserName;
	// 跳转url
	public static String BrasariaSuccess;
	public static String BrasariaFail;
	public static String BrasariaOrder;
	public static Boolean Brasaria_IsUpdate = false;

	public static Boolean Brasaria_IsUpdate_Login = false;

	/**
	 * Appended to the app's internal files directory by the SD helpers, so every file they touch
	 * lives under this subfolder.
	 */
	public static final String SD_Path = "/DCIM/data/o_our/";

	/**
	 * 29 candidate characters (13 lowercase letters, 10 digits, 6 symbols) from which
	 * CreateSecretKey draws; KeyItem_1 below is the 26 lowercase letters used by
	 * CreateRandomString.
	 */
	private final static char[] KeyItem = {'a','c','e','g','i','k','m','o','q','s','u','w','y','0','1','2','3','4','5','6','7','8','9','*','#','^','&','$','@'};
	private final static char[] KeyItem_1 = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};
	/**
	 * 生成8位加密key
	 */
	public static String CreateSecretKey(){
		
		// Builds exactly 8 characters, each chosen independently from KeyItem, giving 29^8 (about
		// 5.0e11) possible keys.
		int ScopeLenth = KeyItem.length;
		StringBuffer builder = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			// A new SecureRandom is created for every character; the index is in the range 0 to
			// 28.
			builder.append(KeyItem[new SecureRandom().nextInt(ScopeLenth)]);
		}
		return builder.toString();
	}
	
	/**
	 * Lowercase letters only, each picked by a fresh java.util.Random; a len of 0 or less skips
	 * the loop and returns an empty string.
	 */
	public static String CreateRandomString(int len) {
		StringBuffer builder = new StringBuffer();
		for (int i = 0; i < len; i++) {
			builder.append(KeyItem_1[new Random().nextInt(KeyItem_1.length)]);
		}
		return builder.toString();
	}
	
	/**
	 * SecretKey is replaced first and then encrypted together with Brasaria_kkey, so the two
	 * fields always describe the same key; Brasaria_kkey must be set before this runs.
	 */
	public static void UpdateSecretKey(){
		SecretKey = CreateSecretKey();
		SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(SecretKey,
				Brasaria_kkey);
	}
	
	/**
	 * The pattern uses *, so an empty string counts as numeric; a null argument makes
	 * Pattern.matcher throw.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 验证邮箱
	 */
	public static boolean isEmail(String email) {
		// Null or empty input is rejected before the regex runs.
		if (IsNull(email))
			return false;
		String str ="[\\w]+[\\w\\.\\_\\-]+@([\\w]+\\.){1,2}+[A-Za-z]+[A-Za-z]+";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 空格
	 */
	public static boolean isSpaces(String str) {
		// Only the plain space character counts; tabs and other whitespace return false, and null
		// throws.
		if (str.indexOf(" ") > -1)
			return true;
		else
			return false;
	}

	/**
	 * 获取版本号
	 */
	public static String getAppVersion(Context context) {
		// Any failure, including a missing package, yields an empty string rather than null.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * base64编码
	 * 
	 * @return String
	 */
	public static String base64encode(String str) {
		// Encodes the platform-default bytes as standard Base64 and then URL-encodes the result,
		// so +, / and = become escape sequences; for example a becomes YQ== and then YQ%3D%3D.
		// Null input and encoding errors both return null.
		if (str == null) {
			return null;
		}
		try {
			return URLEncoder.encode(new String(Base64.encodeBase64(str
					.getBytes())), "UTF-8");
		} catch (Exception e) {
			Logs.e("info", str + " base64encode is err, e == " + e);
			return null;
		}
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @return boolean
	 */
	public static boolean IsNull(String str) {
		// True for null or a zero-length string; a string of spaces counts as not null.
		if (str == null) {
			return true;
		}
		if ("".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断用户名
	 */
	public static boolean isAccount(String strUserName) {
		// Requires one or more ASCII letters, digits or underscores; an empty string fails and
		// null throws.
		if (strUserName.matches("[A-Za-z0-9_]+"))
			return true;
		else
			return false;
	}

	/**
	 * 横屏竖屏判断
	 */
	public static boolean IsLANDSCAPE() {
		// Needs Brasaria_Entry_Model.mActivity to be set; only portrait returns false, so an
		// undefined or square orientation is treated as landscape.
		Resources resources = Brasaria_Entry_Model.mActivity.getResources();
		Configuration configuration = resources.getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logs.i("info", "IsLANDSCAPE is true");
			return true;
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logs.i("info", "IsLANDSCAPE is false");
			return false;
		}
		Logs.i("info", "IsLANDSCAPE is true");
		return true;
	}

	/**
	 * 获取格式时间并返回
	 */
	public static String getTimeDate() {
		// Uses the device's default locale and time zone, for example 2024-05-01 13:05:09 style
		// output with a 24-hour clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	public static int getOrientation() {
		return Brasaria_Entry_Model.mActivity.getRequestedOrientation();
	}

	/**
	 * 退出游戏
	 */
	public static void exitGame() {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one; the exit callback then runs 10 ms later on that thread.
		Handler handler = new Handler();
		handler.postDelayed(exit, 10);
	}

	/**
	 * Only notifies the game; nothing here stops the process, and without a listener the posted
	 * exit does nothing.
	 */
	private static Runnable exit = new Runnable() {
		@Override
		public void run() {
			if (mCallBackListener != null) {
				mCallBackListener.Brasaria_ExitGame();
			}
		}
	};

	/**
	 * Non-null while a login or account switch is in flight; both entry points return early while
	 * it is set, and both completion paths clear it before forwarding.
	 */
	private static Brasaria_LoginAuth mLoginAuth = null;

	/**
	 * 登录游戏验证
	 */
	public static void loginCheck(String state) {
		// IsExecute is cleared even when a check is already running and this call returns without
		// starting a new one.
		IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_logincheck_loading"), false);
		// The listener clears mLoginAuth before calling LoginSuccess or LoginFail, so the game's
		// callback may immediately start another login without being rejected.
		mLoginAuth = new Brasaria_LoginAuth(
				Brasaria_Entry_Model.mActivity,
				state,new Brasaria_LoginAuth.OnCompleteListener() {

					@Override
					public void onComplete_Success(String username,String password) {
						mLoginAuth = null;
						LoginSuccess(username, password);
					}

					@Override
					public void onComplete_Fail(int msg, String error) {
						mLoginAuth = null;
						LoginFail(msg, error);
					}

				});
		// The check runs off the calling thread through the shared check runnable, which reads
		// mLoginAuth when it starts.
		new Thread(check).start();
	}
	
	/**
	 * 平台账号切换到游戏
	 */
	public static void switchloginCheck(String state){
		// Same guard and loading flow as loginCheck, but both outcomes go to
		// Brasaria_SwitchingAccount instead of the login callbacks.
		IsExecute = false;
		if (mLoginAuth != null) {
			return;
		}
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_net_logincheck_loading"), false);
		mLoginAuth = new Brasaria_LoginAuth(
				Brasaria_Entry_Model.mActivity,
				state,new Brasaria_LoginAuth.OnCompleteListener() {
					@Override
					public void onComplete_Success(String username,String password) {
						mLoginAuth = null;
						Brasaria_Loading.stop_Loading();
						// Game info is cleared before the switch is reported, so the game sees it
						// already cleared when the callback runs; mCallBackListener is called
						// without a null check.
						if(Brasaria_Entry_Model.getInstance().mGameInfo != null){
							Brasaria_Entry_Model.getInstance().mGameInfo.clean();
						}
						mCallBackListener.Brasaria_SwitchingAccount(true, username, password);
					}

					@Override
					public void onComplete_Fail(int msg, String error) {
						mLoginAuth = null;
						Brasaria_Loading.stop_Loading();
						mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
					}
				});
		new Thread(check).start();
	}

	
	/**
	 * 子线程验证执行
	 */
	private static Runnable check = new Runnable() {
		@Override
		public void run() {
			// Reads the static field at run time rather than capturing an instance, so it starts
			// whichever check was stored last.
			mLoginAuth.start();
		}
	};

	public static boolean LoginUseBrasaria = false;

	/**
	 * 登录失败接口
	 * @param msg  错误码
	 */
	public static void LoginFail(int msg) {
		// Resets the shared flag, hides the loading view and forwards the error code;
		// mCallBackListener must already be set.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_LoginFail(msg);
	}

	/**
	 * 登录失败接口
	 * @param msg    错误码
	 * @param error  错误信息
	 */
	public static void LoginFail(int msg, String error) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_LoginFail(msg);
	}

	/**
	 * 登录失败接口
	 * @param msg    错误码
	 * @param error  错误信息
	 */
	public static void LoginFail(int msg, String error, String custom) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_LoginFail(msg);
	}

	/**
	 * 登录成功接口
	 * @param username  用户名
	 * @param password  用户密码
	 */
	public static void LoginSuccess(String username, String password) {
		// Clears mGameInfo before notifying, so the listener observes empty game info when it
		// learns of the new login.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if(Brasaria_Entry_Model.getInstance().mGameInfo != null){
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}
		mCallBackListener.Brasaria_LoginSuccess(username, password);
	}
	/**
	 * 切换账号登录成功接口
	 * @param username  用户名
	 * @param password  用户密码
	 */
	public static void SwitchingLoginSuccess(String username, String password) {
		// Same ordering as LoginSuccess, but reported through the switching-account callback with
		// true.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if(Brasaria_Entry_Model.getInstance().mGameInfo != null){
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}
		mCallBackListener.Brasaria_SwitchingAccount(true, username, password);
	}
	/**
	 * 切换账号登失败接口
	 */
	public static void SwitchingLoginFail() {
		// Reports a failed switch with false and null credentials.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
	}

	/**
	 * Always writes all three keys, so the length check below always passes and null comes back
	 * only after a JSONException; for example true, false, true gives UserCenter Enabled,
	 * SwitchAccount Disabled and Logout Enabled.
	 */
	public static String GetEnableInterface(boolean IsUseUCenter,
			boolean IsUseAccCenter, boolean IsUseLogout) {
		JSONObject mJsonObject = new JSONObject();
		try {
			if (IsUseUCenter) {
				mJsonObject.put("UserCenter", "Enabled");
			} else {
				mJsonObject.put("UserCenter", "Disabled");
			}

			if (IsUseAccCenter) {
				mJsonObject.put("SwitchAccount", "Enabled");
			} else {
				mJsonObject.put("SwitchAccount", "Disabled");
			}

			if (IsUseLogout) {
				mJsonObject.put("Logout", "Enabled");
			} else {
				mJsonObject.put("Logout", "Disabled");
			}

			if (mJsonObject.length() > 0) {
				return mJsonObject.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 支付成功接口
	 */
	public static void PaymentSuccess() {
		// Reports result code 101 with the current charge's order and prop ids, or nulls when no
		// charge info exists; nothing is sent if mChargingResult is unset.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				mChargingResult
						.Brasaria_PaymentSuccess(
								101,
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.getOrderId(), Brasaria_Entry_Model
										.getInstance().mChargeInfo.getPropId());
			} else {
				mChargingResult.Brasaria_PaymentSuccess(
						101, null, null);
			}
		}
	}
	/**
	 * 下单成功接口
	 */
	public static void PaymentOrderSuccess() {
		// Same shape as PaymentSuccess but reports code 104 through Brasaria_OrderSuccess.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				mChargingResult
				.Brasaria_OrderSuccess(
						104,
								Brasaria_Entry_Model.getInstance().mChargeInfo
								.getOrderId(), Brasaria_Entry_Model
								.getInstance().mChargeInfo.getPropId());
			} else {
				mChargingResult.Brasaria_OrderSuccess(
						104, null, null);
			}
		}
	}

	/**
	 * 支付失败接口
	 * @param PayResultCode 支付结果码
	 */
	public static void PaymentFail(int PayResultCode) {
		// Passes the caller's result code through unchanged, with the charge ids when available.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				mChargingResult.Brasaria_PaymentFail(
						PayResultCode, Brasaria_Entry_Model.getInstance().mChargeInfo
								.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo
								.getPropId());
			} else {
				mChargingResult.Brasaria_PaymentFail(PayResultCode, null, null);
			}
		}
	}

	/**
	 * 注销成功接口
	 */
	public static void LogoutSuccess() {
		// User info and game info are cleared before the listener hears of the logout, so the game
		// observes an already-empty session.
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	/**
	 * 注销失败接口
	 */
	public static void LogoutFail(int error) {
		// Forwards the error code only; unlike the other result methods it leaves IsExecute and
		// the loading view untouched.
		mCallBackListener.Brasaria_LogoutFail(error);
	}

	/**
	 * 保存数据到手机
	 * @param savePathName 文件名
	 * @param saveData     保存的数据
	 */
	public static void SaveDataToPhone(String savePathName, String saveData) {
		// Null or empty text is dropped silently; the text is turned into bytes with the platform
		// default charset and saved through mActivity.
		if (IsNull(saveData)) {
			return;
		}
		SaveDataToPhone(Brasaria_Entry_Model.mActivity, saveData.getBytes(),
				savePathName);
	}
	/**
	 * 保存数据到手机
	 * @param savePathName 文件名
	 * @param saveData     保存的数据
	 */
	public static void SaveDataToPhone(Context context, String savePathName,
			String saveData) {
		if (IsNull(saveData)) {
			return;
		}
		SaveDataToPhone(context, saveData.getBytes(), savePathName);
	}
	/**
	 * 保存数据到手机
	 * @param data   保存的数据
	 * @param savePathName  文件名
	 */
	public static boolean SaveDataToPhone(Context context, byte[] data,
			String savePathName) {
		// Callers must pass non-empty data: GetBytes returns null for null or empty input, and the
		// write would then throw a NullPointerException that neither catch handles. The string
		// overloads filter empty text first.
		FileOutputStream output = null;
		DataOutputStream dos = null;
		try {
			// 字节取反
			data = Brasaria_Statics.GetBytes(data);
			// MODE_PRIVATE replaces any existing file of the same name in app-private storage.
			output = context.openFileOutput(savePathName,
					Context.MODE_PRIVATE);
			dos = new DataOutputStream(output);
			try {
				dos.write(data);
				dos.close();
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
				Logs.e("info", "SaveDataToPhone is err , e == " + e);
				// A write or close failure returns false after logging; the streams are not closed
				// on that path.
				return false;
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logs.e("info", "SaveDataToPhone is err , e == " + e);
		}
		return false;
	}


	public static boolean DeleteFileFromPhone(Context context,
			String deletePathName) {
		// Returns false when the file does not exist or cannot be deleted.
		return context.deleteFile(deletePathName);
	}

	/**
	 * 从手机获取数据（序列）
	 */
	public static byte[] GetDataFromPhone(Context context, String getPathName) {
		// Returns the stored bytes with their inversion undone, or null when the file is missing,
		// unreadable or empty.
		FileInputStream input = null;
		DataInputStream dis = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			input = context.openFileInput(getPathName);
			dis = new DataInputStream(input);
			int c = 0;
			try {
				// Reads one byte per call until end of stream, accumulating everything in memory.
				while ((c = dis.read()) != -1) {
					bos.write(c);
				}
				byte[] abc = null;
				// An empty file yields null rather than an empty array.
				if (bos.size() > 0) {
					abc = GetBytes(bos.toByteArray());
				}
				bos.close();
				dis.close();
				input.close();
				return abc;
			} catch (IOException e) {
				e.printStackTrace();
				Logs.e("info", "GetDataFromPhone is err , e == " + e);
			}
		} catch (FileNotFoundException e) {
			Logs.e("info", "GetDataFromPhone is err , e == " + e);
		}
		return null;
	}

	/**
	 * 保存数据到SD卡
	 */
	public static boolean SaveDataToSD(byte[] save_data, String save_path) {
		// Writes the inverted bytes to the files directory plus SD_Path plus save_path, for
		// example filesDir/DCIM/data/o_our/name; any failure, including null or empty data, is
		// caught and returns false.
		String sd_path = GetSDCardPath();
		if (sd_path != null) {
			FileOutputStream out = null;
			try {
				save_data = GetBytes(save_data);
				sd_path = "" + sd_path + SD_Path;
				File save_paths = new File(sd_path);
				File saveFile = new File("" + sd_path + save_path);
				if (!save_paths.exists()) {
					Logs.i("info", "create DataFilePath");
					// Creates the whole subfolder chain on first use; save_path may itself contain
					// folders, which are not created here.
					save_paths.mkdirs();
				}
				if (!saveFile.exists()) {
					Logs.i("info", "create DataFilePath/" + save_path);
					saveFile.createNewFile();
				}
				// Opening the stream truncates any existing content, so the file holds only this
				// write.
				out = new FileOutputStream(saveFile);
				out.write(save_data);
				out.close();
				return true;
			} catch (Exception e) {
				Logs.e("info", "SaveDataToSD is err,e == " + e);
			}
		}
		return false;
	}

	/**
	 * Targets the same location as SaveDataToSD; a missing file or unavailable directory returns
	 * false.
	 */
	public static boolean DeleteFileFromSD(String save_path){
		String sd_path = "";
		sd_path = GetSDCardPath();
		if (sd_path != null) {
			sd_path = "" + sd_path + SD_Path;
			File saveFile = new File("" + sd_path + save_path);
			if(saveFile.exists()){
				return saveFile.delete();
			}
		}
		return false;
	} 

	/**
	 * 保存数据到SD卡（不取反）
	 */
	public static boolean SaveDataToSD_1(byte[] save_data, String save_path) {
		// Same path and error handling as SaveDataToSD but writes the bytes as given;
		// GetDataFromSD inverts whatever it reads, so it returns the original bytes only for files
		// written by SaveDataToSD.
		String sd_path = "";
		sd_path = GetSDCardPath();
		if (sd_path != null) {
			FileOutputStream out = null;
			try {

				sd_path = "" + sd_path + SD_Path;
				File save_paths = new File(sd_path);
				File saveFile = new File("" + sd_path + save_path);
				if (!save_paths.exists()) {
					Logs.i("info", "create DataFilePath");
					save_paths.mkdirs();
				}
				if (!saveFile.exists()) {
					Logs.i("info", "create DataFilePath/" + save_path);
					saveFile.createNewFile();
				}
				out = new FileOutputStream(saveFile);
				out.write(save_data);
				out.close();
				return true;
			} catch (Exception e) {
				Logs.e("info", "SaveDataToSD is err,e == " + e);
			}
		}
		return false;
	}
	/**
	 * 从SD卡获取数据
	 */
	public static byte[] GetDataFromSD(String getPathName) {
		// Reads the whole file byte by byte and undoes the inversion; a missing file, any error or
		// an empty file returns null.
		String sd_path = "";
		sd_path = GetSDCardPath();
		if (sd_path != null) {
			FileInputStream input = null;
			ByteArrayOutputStream bos = null;
			try {
				bos = new ByteArrayOutputStream();
				sd_path = "" + sd_path + SD_Path;
				File getFile = new File("" + sd_path + getPathName);
				input = new FileInputStream(getFile);
				int c = 0;

				while ((c = input.read()) != -1) {
					bos.write(c);
				}
				byte[] abc = null;
				if (bos.size() > 0) {
					abc = GetBytes(bos.toByteArray());
				}
				bos.close();
				input.close();
				return abc;
			} catch (Exception e) {
				Logs.e("info", "GetDataFromSD is err,e == " + e);
			}
		}
		return null;
	}

	public static String GetSDCardPath() {
		String sd_Path = null;
		try {

			// Uses the activity's internal files directory; if mActivity is null the exception is
			// caught and null is returned, which makes every SD helper fail quietly.
			sd_Path = Brasaria_Entry_Model.mActivity.getFilesDir().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "GetSDCardPath is err,e == " + e);
			sd_Path = null;
		}
		return sd_Path;
	}

	/**
	 * 获取非字节流
	 */
	public static byte[] GetBytes(byte[] data) {
		// Inverts every bit, so 0x41 becomes 0xBE, and applying it twice restores the input; null
		// and empty arrays both return null.
		if (data != null && data.length > 0) {
			byte[] abc = new byte[data.length];
			for (int i = 0; i < data.length; i++) {
				abc[i] = (byte) ~data[i];
			}
			return abc;
		}
		return null;
	}

	// 用户系统
	public static String GetToast_Ucenter(Context mContext,
			int ErrorStatus) {
		// Looks up a string resource named after the status, for example brasaria_ucenter_5 for
		// status 5; a non-positive id falls back to the generic unknown-error text.
		int msg_id = Brasaria_GetResId.GetId(mContext,
				"brasaria_ucenter_" + ErrorStatus, "string");
		if (msg_id > 0) {
			return mContext.getResources().getString(msg_id);
		} else {
			return Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_unknownerror"); // 提示未知错误
		}
	}

	/**
	 * Picks from the 52 ASCII letters in both cases; a negative length throws
	 * NegativeArraySizeException.
	 */
	public static String getRadomString(int length) {
		Random randGen = null;
		char[] numbersAndLetters = null;
		char[] randBuffer = null;
		String numbersAndLettersModified = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

		randGen = new Random();
		numbersAndLetters = (numbersAndLettersModified).toCharArray();
		randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen
					.nextInt(numbersAndLetters.length)];
		}
		return new String(randBuffer);
	}

	/**
	 * Builds a JSON object of device identifiers from mMapPhoneInfo, replacing each missing or
	 * empty value with 0.
	 */
	private static String getojmd1() {
		String md1 = "";
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("device",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_MAC)) + "|0|0");
			mJsonObject.put("deviceIM",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_IMEI)));
			mJsonObject.put("deviceSerial",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_Serial)));
			mJsonObject.put("deviceIDFV", "0");
			mJsonObject.put("deviceAndroidId",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AndroidID)));
			mJsonObject.put("newMac",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_NEWMAC)));
			mJsonObject.put("oaid",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_OAID)));
			mJsonObject.put("aaid",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AAID)));
			mJsonObject.put("vaid",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_VAID)));
			mJsonObject.put("advertising_id",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));
			// oUa joins eight fields with |: a literal 0, model, OS, screen size, udid, sim type,
			// the Base64 and URL-encoded phone number, and brand.
			mJsonObject
					.put("oUa",
							"0"
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_PhoneModel))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_FirmwareOS))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_ScreenSize))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_UdId))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_SimType)) + "|"
									+ getHeaderValue(base64encode(mMapPhoneInfo
											.get(mPhoneInfo_PhoneNumber)))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_PhoneBrand)));
			// Wraps the payload as 3 random letters, the URL-encoded Base64 JSON, and 5 random
			// letters; a reader must drop 3 leading and 5 trailing characters before decoding.
			// Base64 of abc, for example, becomes something like xQz plus YWJj plus AbCdE. Any
			// exception, such as a null map, yields an empty string.
			md1 = getRadomString(3) + base64encode(mJsonObject.toString())
					+ getRadomString(5);
		} catch (Exception e) {
		}
		return md1;
	}

	/**
	 * Same format as getojmd1 except that device, deviceAndroidId and newMac are always reported
	 * as 0.
	 */
	private static String getojmd2() {
		String md2 = "";
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("device", getHeaderValue("") + "|0|0");
			mJsonObject.put("deviceIM",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_IMEI)));
			mJsonObject.put("deviceSerial",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_Serial)));
			mJsonObject.put("deviceIDFV", "0");
			mJsonObject.put("deviceAndroidId", getHeaderValue(""));
			mJsonObject.put("newMac", getHeaderValue(""));
			mJsonObject.put("oaid",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_OAID)));
			mJsonObject.put("aaid",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AAID)));
			mJsonObject.put("vaid",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_VAID)));
			mJsonObject.put("advertising_id",
					getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));
			mJsonObject
					.put("oUa",
							"0"
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_PhoneModel))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_FirmwareOS))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_ScreenSize))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_UdId))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_SimType))
									+ "|"
									+ getHeaderValue(base64encode(mMapPhoneInfo
											.get(mPhoneInfo_PhoneNumber)))
									+ "|"
									+ getHeaderValue(mMapPhoneInfo
											.get(mPhoneInfo_PhoneBrand)));
			md2 = getRadomString(3) + base64encode(mJsonObject.toString())
					+ getRadomString(5);
		} catch (Exception e) {
		}
		return md2;
	}

	/**
	 * Needs mGameInfo, localInitData and userInfo on the Brasaria_Entry_Model instance to be
	 * non-null, or this throws; every missing value is sent as 0.
	 */
	public static HashMap<String, String> getHeader() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Joins SDK, game and resource versions with |; with game version 1.2 and no resource
		// version this gives 3.3.5|1.2|0.
		map.put("version", getHeaderValue(SDKVER) + "|"
				+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()) + "|"
				+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion()));
		map.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		map.put("oChannel", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		// User id and token are Base64 and URL-encoded before being placed in the header.
		map.put("oUser", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
		map.put("oToken", getHeaderValue(base64encode(Brasaria_Entry_Model.getInstance().userInfo
						.getUserToken())));
		map.put("oRole", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		map.put("oServer", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		map.put("actionId", "0");
		map.put("gameType", getHeaderValue(GameInfo.GameType));
		map.put("deviceGroupId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		map.put("localeId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		// ojmd always carries the full identifier set from getojmd1, and ojmi is fixed at 1.
		map.put("ojmd", getojmd1());
		map.put("ojmi", "1");
		return map;
	}

	/**
	 * TextUtils.isEmpty covers both null and an empty string, so neither ever reaches a header as
	 * an empty value.
	 */
	private static String getHeaderValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			return value;
		} else {
			return "0";
		}
	}

	/**
	 * Applies the same 3 + 5 random-letter wrapping as the ojmd header to an arbitrary request
	 * body; null postData throws.
	 */
	public static String getNewReq(String postData) {
		return getRadomString(3) + base64encode(postData.toString())
				+ getRadomString(5);
	}

	/**
	 * Returns the text after the first occurrence of sign, up to the first occurrence of after
	 * anywhere in all; for all k=v;x, sign k= and after ; the start is 2, the end is 3, and the
	 * result is v. If substring throws, for example when after is absent or occurs before the
	 * start, it is printed and null is returned.
	 */
	public static String getContent(String all, String sign, String after) {
		String content = null;
		int start = all.indexOf(sign);
		start += sign.length();
		try {
			if (after != null) {
				int end = all.indexOf(after);
				content = all.substring(start, end);
			} else {
				content = all.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Scans the top-level asset names for one containing 0-brasaria- and returns null if none is
	 * found or listing fails.
	 */
	public static String getChannel(Context context) {
		String channelId = null;
		try {
			String[] fileNames = context.getAssets().list("");

			if (fileNames != null) {
				for (int i = 0; i < fileNames.length; i++) {
					if (IsNull(fileNames[i])) {
						Logs.i("info",
								"filename is null or string len is 0");
						continue;
					}
					String fileName = fileNames[i].trim();
					if (fileName.startsWith("0")) {
						if (fileName.contains("0-brasaria-")) {
							// Takes everything from index 12 on, skipping the 11-character marker
							// plus one more character; for 0-brasaria-_1001 the channel id is
							// 1001.
							channelId = fileName.substring(12);
							Logs.i("info", "getChannel, channelId == "
									+ channelId + ", i == " + i);
							break;
						}
					} else {
						// The scan stops at the first name whose first character sorts after 0, so
						// a matching name listed after such an entry is never reached; names
						// starting below 0 are stepped over.
						if (fileName.charAt(0) > '0') {
							Logs.i("info",
									"assets has not file startwith 0, i == "
											+ i);
							break;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "getChannel is error!!!");
		}

		return channelId;
	}

	/**
	 * Uses the same scanning and early-stop rule as getChannel, returning true when a name
	 * contains 0-offline-fee-cmcc.
	 */
	public static boolean IsJscmccPay(Context context) {
		boolean ret = false;
		try {
			String[] fileNames = context.getAssets().list("");

			if (fileNames != null) {
				for (int i = 0; i < fileNames.length; i++) {
					if (IsNull(fileNames[i])) {
						Logs.i("info",
								"filename is null or string len is 0");
						continue;
					}
					String fileName = fileNames[i].trim();
					if (fileName.startsWith("0")) {
						if (fileName.contains("0-offline-fee-cmcc")) {
							ret = true;
							break;
						}
					} else {
						if (fileName.charAt(0) > '0') {
							Logs.i("info",
									"assets has not file startwith 0, i == "
											+ i);
							break;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "IsJscmccPay is error!!!");
		}

		return ret;
	}

	public static boolean FileIsExist_Assets(String file) {
		try {
			// Opening and immediately closing the asset is the existence test; a missing asset is
			// logged as an error and returns false.
			Brasaria_Entry_Model.mActivity.getAssets().open(file).close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info",
					"FileIsExist_Assets is error, e == " + e);
		}
		return false;
	}

	public static String getFile_Assets(String file) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream is = Brasaria_Entry_Model.mActivity.getAssets()
					.open(file);
			int i = -1;
			// Copies in 64-byte chunks; an empty asset returns null rather than an empty string,
			// and the bytes are decoded as UTF-8.
			byte[] writebuffer = new byte[64];
			while ((i = is.read(writebuffer)) > -1) {
				baos.write(writebuffer, 0, i);
			}
			is.close();

			if (baos.size() > 0) {
				return new String(baos.toByteArray(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "getFile_Assets is error, e == " + e);
		}
		return null;
	}

	public static String get_cfg_value(String key) {
		String cfg = Brasaria_Statics.getFile_Assets("brasaria.cfg");
		if (cfg == null) {
			return null;
		}
		Properties properties = new Properties();
		try {
			// Properties.load from a stream reads ISO-8859-1, while cfg.getBytes uses the platform
			// charset, UTF-8 on Android.
			properties.load(new ByteArrayInputStream(cfg.getBytes()));
			String value = properties.getProperty(key);
			if (value == null)
				return null;
			// Re-encoding as ISO-8859-1 restores the original UTF-8 bytes, so é stored as C3 A9 is
			// read as two Latin-1 characters and decoded back to é.
			return new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			Logs.e("info", "get_cfg_value is error, e == " + e);
		}
		return null;
	}

	/**
	 * Reads the opm_info asset as a JSON object and returns module.key as a string; a missing
	 * file, module or key, or invalid JSON all return null.
	 */
	public static String get_info_value(String module, String key) {
		String json = Brasaria_Statics.getFile_Assets("opm_info");
		if (json == null) {
			return null;
		}
		JSONObject jobject;
		try {
			jobject = new JSONObject(json);
			return jobject.getJSONObject(module).getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void PaymentSuccess(boolean IsSuccess, int OrderID,
			int isOrderID) {
		if (IsSuccess) {
			// When IsSuccess is true nothing happens unless the two order ids match; the calling
			// code's state is left unchanged otherwise.
			if (OrderID == isOrderID) {
				IsExecute = false;
				Brasaria_Loading.stop_Loading();
				if (mChargingResult != null) {
					if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
						mChargingResult
								.Brasaria_PaymentSuccess(
										101,
										Brasaria_Entry_Model.getInstance().mChargeInfo
												.getOrderId(),
										Brasaria_Entry_Model.getInstance().mChargeInfo
												.getPropId());
					} else {
						mChargingResult.Brasaria_PaymentSuccess(
								101, null, null);
					}
				}
			}
		} else {
			IsExecute = false;
			Brasaria_Loading.stop_Loading();
			if (mChargingResult != null) {
				if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
					mChargingResult.Brasaria_PaymentSuccess(
							101, Brasaria_Entry_Model
									.getInstance().mChargeInfo.getOrderId(),
							Brasaria_Entry_Model.getInstance().mChargeInfo
									.getPropId());
				} else {
					mChargingResult.Brasaria_PaymentSuccess(
							101, null, null);
				}
			}

		}
	}

	/**
	 * Maps the SIM operator string to one of three labels from the fixed lists below; any other
	 * value, a missing SIM or any exception returns an empty string.
	 */
	public static String getSimType(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = tm.getSimOperator();
			Logs.i("info", "SimOperator == " + simOperator);

			if (simOperator.equals("46000") || simOperator.equals("46002")
					|| simOperator.equals("46007") || simOperator.equals("46020")) {
				return "CMCC";
			} else if (simOperator.equals("46001") || simOperator.equals("46006")
					|| simOperator.equals("46009")) {
				return "CUM";
			} else if (simOperator.equals("46003") || simOperator.equals("46005")
					|| simOperator.equals("46011")) {
				return "CTM";
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Reads straight from mMapPhoneInfo, which must already exist.
	 */
	public static String GetPhoneMAC() {
		return mMapPhoneInfo.get(mPhoneInfo_MAC);
	}
	
	/**
	 * Opens the url with a generic VIEW intent from mActivity; an unparsable url or no matching
	 * app is not caught here.
	 */
	public static void StartActionIntent(String url){
		Intent mIntent = new Intent();
		mIntent.setAction("android.intent.action.VIEW");
		mIntent.setData(Uri.parse(url));
		Brasaria_Entry_Model.mActivity.startActivity(mIntent);
		Logs.i("info", "StartActionIntent url "+url);
	}
	/**
	 * Sends the three values as event 116 under the sdk-check tag through the statistics entry,
	 * after logging them.
	 */
	public static void sendCheckLog(String key,String checkDetail,String checkParasison)
	{	
		Logs.i("checksdk", "checkKey == "+key+", checkDetail == "+checkDetail+", checkParasison == "+checkParasison);
		HashMap<String,Object> hashMap = new HashMap<String, Object>();
		hashMap.put("checkKey", key);
		hashMap.put("checkDetail", checkDetail);
		hashMap.put("checkParas", checkParasison);
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("116",
				"sdk-check", hashMap);
	}
	
	/**
	 * Converts through the display metrics and truncates toward zero, so 10 dp at density 2.75
	 * gives 27.5 and then 27.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Two independent reflective steps, each in its own try, so a failure in the first does not
	 * stop the second; all errors are only printed.
	 */
	public static void closeAndroidPDialog() {
		try {
			Class pkrp = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = pkrp.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Fetches the current ActivityThread and sets its mHiddenApiWarningShown field to true
			// on that instance.
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * setSystemUiVisibility replaces the previous flags instead of adding to them, so any flags
	 * set earlier on this window are dropped.
	 */
	public static void hideBottomUIMenuForActivity(Window window) {
		try {
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns null into an empty string and returns every other value, including an empty string,
	 * unchanged.
	 */
	public static String getNotNull(String str){
		if(str == null){
			return "";
		}else{
			return str;
		}
	}
	
}
