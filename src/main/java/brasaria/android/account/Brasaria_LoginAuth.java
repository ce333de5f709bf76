/*
 * Sends a login check to the account server and reports the outcome through OnCompleteListener.
 * start() validates the URL and the request, LoginCheck() builds the JSON body, and ExecuteTask
 * runs GetData() off the main thread, with the reply handed to LoginCheckResult() on the UI
 * thread. The context, platform id and listener are static, so the most recent constructor call
 * decides what every instance uses. Every finished path clears Brasaria_Statics.IsExecute, except
 * the reset "1200" branch, which leaves it set until the user taps cancel in the dialog.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;


public class Brasaria_LoginAuth {
	private static Context mContext;
	private ExecuteTask mTask;
	private static String userPlatformId;
	private String reset, message;
	private static OnCompleteListener mOnCompleteListener;
	public Brasaria_LoginAuth(Context context, 
			String userPlatformId,
			OnCompleteListener mOnCompleteListener) {
		mContext = context;
		Brasaria_LoginAuth.userPlatformId = userPlatformId;
		Brasaria_LoginAuth.mOnCompleteListener = mOnCompleteListener;
	}

	/**
	 * Precondition failures are reported to the listener right away, on the caller's thread. Only
	 * when both the URL and the request body exist does it start the background task, whose result
	 * arrives later through onPostExecute.
	 */
	public void start() {
		String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";

		if (Brasaria_Statics.IsNull(url)) {
			// 登录验证的url为空，提示玩家，设置flag，告知外部游戏
			String str = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
			Brasaria_Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
			mOnCompleteListener.onComplete_Fail(-2, str);
			Brasaria_Statics.IsExecute = false;
			return;
		}

		// LoginCheck returns null only when building the JSON throws, and that case is reported
		// with code 14.
		String msg = LoginCheck();
		if (Brasaria_Statics.IsNull(msg)) {
			String str = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
			Brasaria_Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
			mOnCompleteListener.onComplete_Fail(14, str);
			Brasaria_Statics.IsExecute = false;
			return;
		}

		mTask = new ExecuteTask();
		mTask.execute(url, msg);
		return;
	}

	/**
	 * The AsyncTask hands its result to LoginCheckResult on the UI thread. str[0] is the URL and
	 * str[1] the plain request JSON, in the order start() passes them.
	 */
	private class ExecuteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... str) {
			return GetData(str[0], str[1]);
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String str) {
			if (isCancelled())
				str = null;
			LoginCheckResult(str);
		}
	}

	/**
	 * Encrypts the request with DK_CreateSecret, sends it as the form string
	 * "jsonStr=<cipher>&dk=<value>", and decrypts a non-null reply. Any exception or null reply
	 * yields null, which LoginCheckResult treats as failure with code -1.
	 */
	private String GetData(String CallUrl, String msg) {
		try {
			String s = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(msg, Brasaria_Statics.SecretKey)
					+ "&dk=" + Brasaria_Statics.SecretDK;
			Brasaria_Go_Http go_Http = new Brasaria_Go_Http(mContext);
			String result = go_Http.Get_HttpString(CallUrl, s, false, true, Brasaria_Statics.getHeader(), 0);
			
			if (result != null) {
				result = DK_CreateSecret.DecryptByDESFromStringKey(result, Brasaria_Statics.SecretKey);
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return null;
	}

	/**
	 * Builds the request JSON from a fixed interface id, the device MAC from the cached phone
	 * info, the platform id and the local init data fields. Every entry of mHashMap_Login is
	 * copied into a nested "sdkParams" object.
	 */
	private String LoginCheck() {
		String msg = null;
		try {
			String interfaceId = "0002";
			
		 	String gameKey = "";						
			// isStringNull turns null into "" so each key is still written; JSONObject.put with a
			// null value would remove the key instead.
			String deviceMac = isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));						
			String IDFA = "";
			String deviceUniqueID = "";
			String tokenId = "";

			JSONObject cjson_params = new JSONObject();

			{
				cjson_params.put("interfaceId",	interfaceId);
				cjson_params.put("gameKey", gameKey);
				cjson_params.put("deviceMac", deviceMac);
				cjson_params.put("IDFA", IDFA);
				cjson_params.put("deviceUniqueID", deviceUniqueID);
				cjson_params.put("userPlatformId", isStringNull(userPlatformId));
				cjson_params.put("tokenId", tokenId);				
				
				cjson_params.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
				cjson_params.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
				cjson_params.put("localeId",	isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
				cjson_params.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
				
				
				JSONObject json1 = new JSONObject();
				for(String key : Brasaria_Statics.mHashMap_Login.keySet()){
					json1.put(key, Brasaria_Statics.mHashMap_Login.get(key));
				}
				cjson_params.put("sdkParams", json1);
			}
			Logs.i("info", "LoginCheck  cjson_params.toString() = " + cjson_params.toString());
			msg = cjson_params.toString();

		} catch (JSONException e) {
			msg = null;
			e.printStackTrace();
		}
		return msg;
	}

	private void LoginCheckResult(String data) {
		// the response carries the login token, so only its presence is logged
		Logs.i("info","LoginCheckResult  data isNull== " + Brasaria_Statics.IsNull(data));
		// The generic failure text is loaded first, so a reply that fails to parse before "desc"
		// is read still has a message for the code 13 callback.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
		if (Brasaria_Statics.IsNull(data)) {
			Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
			mOnCompleteListener.onComplete_Fail(-1, message);
			Brasaria_Statics.IsExecute = false;
			
			try {
				Brasaria_Statics.sendCheckLog("brasariaLoginCheckFail_NULL", "SDK第三方登录验证失败，数据返回为空", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return;
		}

		try {
			JSONObject result = new JSONObject(data);
			String status = result.getString("status");
			reset = result.getString("reset");
			message = result.getString("desc");

			// Shows a two-button tip with the server's desc text on the activity's UI thread.
			// Confirm exits the game, and cancel reports reset as the failure code. Returning here
			// skips the final IsExecute reset, which onClickCancel does instead.
			if ("1".equals(status) && "1200".equals(reset)) {
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Brasaria_Tip(mContext, false,
								Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"),
								Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"),
								message, new Brasaria_Tip.OnTipClickListener() {
							
							@Override
							public void onClickConfirm() {
								Brasaria_Statics.exitGame();
							}
							
							@Override
							public void onClickCancel() {
								Brasaria_Statics.IsExecute = false;
								mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
							}
						}).show();
					}
				});

				return;
			}

			if ("0".equals(status) && "1000".equals(reset)) {
				String tokenId = result.getString("tokenId");
				// "userInfo" arrives as a JSON string and is parsed on its own. A missing "id" or
				// "userName" throws and lands in the catch with code 13.
				String userInfo = result.getString("userInfo");

				String loginType = result.getString("loginType");

				JSONObject object = new JSONObject(userInfo);
				String UserID = object.getString("id");
				String UserName = object.getString("userName");

				
				Brasaria_Entry_Model.getInstance().userInfo.setUserID(UserID);
				Brasaria_Entry_Model.getInstance().userInfo.setUserName(UserName);
				Brasaria_Entry_Model.getInstance().userInfo.setUserToken(tokenId);
				
				Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(loginType);
				
				// "returnJson" is optional; when it is absent, the stored user info keeps whatever
				// return JSON it already had.
				if(object.has("returnJson")){
					Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(object.getJSONObject("returnJson"));
				}
				

				Logs.i("info", "loginType == " + loginType);
				// A loginType of "0" sends a register statistic and "9" sends a login statistic;
				// any other value sends neither, but the login still succeeds.
				if ("0".equals(loginType)) {
					// 注册用户，统计一个注册
					Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
				} else if ("9".equals(loginType)) {
					// 登录统计
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}

				// 开启心跳检测
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
				
				// The real name is already stored in userInfo, so only the copy passed to
				// onComplete_Success has its user name blanked.
				object.put("userName", "");

				mOnCompleteListener.onComplete_Success(tokenId, object.toString());

			} else {
				// parseInt runs before the callback, so a non-numeric reset such as "abc" throws
				// here and the outer catch reports code 13 instead.
				mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
				try {
					JSONObject object = new JSONObject();
					object.put("status", status);
					object.put("reset", reset);
					Brasaria_Statics.sendCheckLog("brasariaLoginCheckFail", "SDK第三方登录验证失败", object.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", "LoginCheckResult, e == " + e);
			mOnCompleteListener.onComplete_Fail(13, message);
			
			try {
				JSONObject object = new JSONObject();
				object.put("exception", e);
				Brasaria_Statics.sendCheckLog("brasariaLoginCheckFail_Exception", "SDK第三方登录验证失败，抛异常", object.toString());
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
		
		// Reached after success, ordinary failure and exception; the empty-reply and "1200"
		// branches return earlier.
		Brasaria_Statics.IsExecute = false;
	}

	public interface OnCompleteListener {
		
		public void onComplete_Success(String tokenId, String userInfo);
		public void onComplete_Fail(int errorCode, String errorMsg);
		
	}
	
	/**
	 * Maps null to "" and returns any other string unchanged.
	 */
	private String isStringNull(String s){
		if(s == null){
			return "";
		}
		return s;
	}

}
