/*
 * Runs network initialization (interface 0001). start marks the object busy, builds an encrypted
 * request from the local init data on a worker thread, and posts it to the cfg initUserUrl plus
 * Account_url. Back on the UI thread it parses the decrypted reply into
 * Brasaria_Entry_Model.netInitData and calls InitSuccess or InitFail with the current flag. The
 * caller must set Brasaria_Entry_Model.mActivity and a non-null callback before start, because
 * both are used without a check.
 */
package brasaria.android.pay;

import org.json.JSONObject;

import brasaria.android.info.NetInitData;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * SDK联网初始化(0001), 在子线程请求, 结果在UI线程回调
 */
public class Brasaria_Init_Net {
	public static final int INIT_NET_INIT = 0;// 只初始化
	public static final int INIT_NET_LOGIN = 1;// 初始化后调用Brasaria_Login
	public static final int INIT_NET_LOGIN_USERINFO = 2;// 初始化后调用Brasaria_Login_SupportPreApi

	private static final String interfaceId = "0001";
	/**
	 * Called on the UI thread with the result. It is never null-checked.
	 */
	private Init_Net_callback mCallback;
	/**
	 * The flag is read only when the reply arrives, so a setflag call during a request changes
	 * which flag the callback receives.
	 */
	private int mFlag = INIT_NET_INIT;
	/**
	 * True from start until the result is handled on the UI thread.
	 */
	private boolean mStart = false;

	public interface Init_Net_callback {
		public void InitSuccess(int flag);

		public void InitFail(int flag);
	}

	public Brasaria_Init_Net(Init_Net_callback callback) {
		mCallback = callback;
	}

	/**
	 * 是否正在初始化
	 */
	public boolean getStart_Stype() {
		return mStart;
	}

	/**
	 * 修改正在进行的初始化结束后的处理标记
	 */
	public void setflag(int flag) {
		mFlag = flag;
	}

	public void start(int flag) {
		mFlag = flag;
		mStart = true;
		// The url is read on the calling thread, and the same value is used for the request and
		// for the userUrl fallback in Response.
		final String baseUrl = Brasaria_Statics.get_cfg_value("initUserUrl");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String res = GetData(baseUrl);
				// The result, the mStart reset and the callback all happen on the UI thread, so
				// they need no extra locking against UI code.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mStart = false;
						// A null reply (no url, no response or an error) reaches Response and is
						// reported as InitFail.
						if (Response(res, baseUrl)) {
							mCallback.InitSuccess(mFlag);
						} else {
							mCallback.InitFail(mFlag);
						}
					}
				});
			}
		}).start();
	}

	private String GetData(String baseUrl) {
		// A missing initUserUrl makes the init fail without any network call.
		if (Brasaria_Statics.IsNull(baseUrl)) {
			Logs.e("info", "Brasaria_Init_Net initUserUrl is null");
			return null;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("interfaceId", interfaceId);
			object.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			object.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			object.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			object.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			object.put("gameVersion", Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion());
			object.put("sdkVersion", Brasaria_Statics.SDKVER);
			Logs.i("info", "Brasaria_Init_Net req == " + object.toString());
			// Only the encrypted JSON travels in the jsonStr parameter, and the reply is encrypted
			// with the same key and decrypted before it is returned.
			String temp_param_req = DK_CreateSecret.EncryptByDESFromStringKey(object.toString(),
					Brasaria_Statics.SecretKey);
			String response = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
					baseUrl + Brasaria_Statics.Account_url, "jsonStr=" + temp_param_req + "&dk=" + Brasaria_Statics.SecretDK,
					false, true, Brasaria_Statics.getHeader(), 0);
			if (response != null) {
				return DK_CreateSecret.DecryptByDESFromStringKey(response, Brasaria_Statics.SecretKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "Brasaria_Init_Net GetData is error, e == " + e);
		}
		return null;
	}

	/**
	 * 解析初始化结果并保存到Brasaria_Entry_Model.netInitData
	 */
	private boolean Response(String res, String baseUrl) {
		// A reply counts as success only when status is "0" and reset is "1000". If either field
		// is missing, getString throws and the catch returns false, so netInitData is left as it
		// was.
		Logs.i("info", "Brasaria_Init_Net res == " + res);
		if (Brasaria_Statics.IsNull(res)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(res);
			if (!"0".equals(json.getString("status")) || !"1000".equals(json.getString("reset"))) {
				return false;
			}
			// On success every field is overwritten. A field missing from the reply becomes null
			// (or 0 or false) rather than keeping its earlier value.
			NetInitData data = Brasaria_Entry_Model.getInstance().netInitData;
			// 没有返回用户中心地址时沿用初始化地址, 否则登录会一直重新初始化
			data.setUser_url(Brasaria_Statics.IsNull(getValue(json, "userUrl")) ? baseUrl : getValue(json, "userUrl"));
			data.setBilling_Url(getValue(json, "billingUrl"));
			data.setStatistics_url(getValue(json, "statisticsUrl"));
			data.setHeartbeat_url(getValue(json, "heartbeatUrl"));
			data.setHeartbeat_time(getValue(json, "heartbeatTime"));
			data.setTipExitGame("1".equals(getValue(json, "tipExitGame")));
			data.setTipExitGameText(getValue(json, "tipExitGameText"));
			// optInt falls back to 0 when the field is absent or not a number.
			data.setAdOpen(json.optInt("adOpen", 0));
			data.setInitLoginAndRegistType(json.optInt("initLoginAndRegistType", 0));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "Brasaria_Init_Net Response is error, e == " + e);
		}
		return false;
	}

	// 没有或为空的字段返回null
	private static String getValue(JSONObject json, String key) {
		String value = json.optString(key, null);
		return Brasaria_Statics.IsNull(value) ? null : value;
	}
}
