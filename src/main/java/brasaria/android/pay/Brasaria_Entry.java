/*
 * Singleton entry point through which the game drives the SDK: init, login and logout, payment,
 * account switching, activity lifecycle forwarding, sharing, gift codes and config queries.
 * Brasaria_Init must run first. It reads manifest meta-data, builds the shared model objects in
 * Brasaria_Entry_Model and Brasaria_Statics, runs the native signer and starts network init;
 * mInit_Net_callback then starts the update check, runs implicit logon for GameType "2" and
 * replays any login that was waiting on init. Login and payment share the static
 * Brasaria_Statics.IsExecute busy flag, so every path that sets it must clear it. Most calls post
 * their work to the UI thread of the activity stored by getInstance and, while useCheckLog is
 * true, report themselves through sendCheckLog.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.account.Brasaria_Authority;
import brasaria.android.account.Brasaria_Bind_Game;
import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.activitynotice.Brasaria_Notice_Webview;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_ImplicitLogonCallback;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.statistics.Brasaria_Statistics_SendDebugLogs;
import brasaria.android.update.UpdateManager;
import brasaria.android.view.Brasaria_Exit;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_ShowIDCard;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.android.pay.Brasaria_Init_Net;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_Charge_GetChargeInfo;
import brasaria.android.pay.Brasaria_SSID_Info;
import brasaria.android.pay.Brasaria_CustomGameMethod;
import brasaria.android.pay.Brasaria_GetOrderInfo;
import brasaria.android.pay.Brasaria_illegalWordsCheck;

public class Brasaria_Entry {
	/**
	 * Brasaria_Login sets this to LOGINFLAG_OTHER when a channel takes over login and to
	 * LOGINFLAG_BRASARIA otherwise. Brasaria_Logout and Brasaria_GoCenter read it to choose
	 * between the SDK's own account UI and the channel's.
	 */
	public static int LoginFlag = 0;//当前登陆渠道标记 
	public static final int LOGINFLAG_BRASARIA = 0;
	public static final int LOGINFLAG_OTHER = 1;
	/**
	 * Filled from manifest meta-data in Brasaria_Init. InitSuccess skips implicit logon only when
	 * the value is exactly "NO", so a missing key (null) leaves implicit logon on.
	 */
	private String useImplicitLogon;
	private static Brasaria_Entry mBrasaria_Entry;
	private static final String TAG = "info";
	/**
	 * Every call overwrites Brasaria_Entry_Model.mActivity, even when the instance already exists.
	 * The activity passed last is therefore the one all later dialogs, toasts and runOnUiThread
	 * calls use. The instance itself is created once, on the first call.
	 */
	public static Brasaria_Entry getInstance(Activity activity) {
		Brasaria_Entry_Model.mActivity = activity;
		if (mBrasaria_Entry == null) {
			mBrasaria_Entry = new Brasaria_Entry();
		}
		return mBrasaria_Entry;
	}


	
	
	//设置角色信息使用的变量
	private String mRoleId; //角色id
	private String mRoleName; //角色名称
	private String mRoleLv= "1"; //角色等级
	private String mRoleVipLv = "1"; //角色VIP等级
	private String mServerId = "1"; //区服id，默认1服
	private String mServerName = "zone one"; //区服名称,默认一区
	
	/**
	 * Only stores the values in this object. Nothing is reported and mGameInfo is not touched. The
	 * implicit logon callbacks read these fields when they report role register and login; a null
	 * role id or name there falls back to the logged-in user's id or name.
	 */
	public void SetRoleInfo(String roleid, String rolename, String rolelv, String roleviplv, String serverid, String servername) {
		this.mRoleId = roleid;
		this.mRoleName = rolename;
		this.mRoleLv = rolelv;
		this.mRoleVipLv = roleviplv;
		this.mServerId = serverid;
		this.mServerName = servername;
	}
	
	//设置Logs, 默认不显示， 显示需要开发者调用
	public void SetLogs(boolean isShowLog) {
		// Enabling shows a confirmation toast; disabling only clears the flag, silently.
		Logs.isShowLog = isShowLog;
		if (isShowLog) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
			"brasaria_tip_setlog_true"), Toast.LENGTH_LONG);
		} 
	}
	
	//设置角色信息用的变量
	public void Brasaria_SetGameInfo(int type, String gameservername, String gameserverid,
			String rolename, String roleid, String rolelv, String roleviplv){
		Logs.i(TAG, "Brasaria_SetGameInfo, gameservername == " + gameservername 
				+ ", gameserverid == " + gameserverid + ", rolename == " + rolename + ", roleid == "+ roleid
				+", rolelv == " + rolelv + ", roleviplv == " + roleviplv);
		// Stored statically because Brasaria_Pay_FormSdk, for GameType "1", refuses payment unless
		// this is 2. Brasaria_Init resets it to 0, so a type-2 call is needed after every init.
		Brasaria_Statics.GameRoleLoginType = type;
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerName(gameservername);
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(gameserverid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleName(rolename);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(rolelv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(roleviplv);
		// Only the two level values go into the statistics event; server and role names travel
		// through mGameInfo and the channel call instead.
		HashMap<String, Object> map = new HashMap<>();
		try {
			map.put("roleLevel", rolelv);
			map.put("roleVipLevel", roleviplv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Type 1 reports event "6" as a role registration. Type 2 reports event "7" as a role
		// login and also binds the game account. Any other type updates mGameInfo and the channel
		// only.
		if (type == 1) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("6", "role-register", map);
		} else if (type == 2) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("7", "role-login", map);
			//绑定角色
			new Brasaria_Bind_Game(Brasaria_Entry_Model.mActivity).bindGame();
		}
		// The channel manager receives every type, including ones that sent no statistics event
		// above.
		Brasaria_Channels_Manage.getInstance().SendRoleInfo(type, gameserverid, rolename, roleid);
	}
	
	/**
	 * 初始化Sdk
	 * @param gameType 游戏类型
	 * @param gameVersion 游戏版本
	 * @param gameResVersion 游戏资源版本
	 * @param mCallBackListener 初始化回调
	 */
	public void Brasaria_Init(String gameType, String gameVersion, String gameResVersion, Brasaria_CallBackListener mCallBackListener) {
		// Runs before the listener check, so it happens even when init returns early below.
		if (Build.VERSION.SDK_INT >= 28 )
		{
			Brasaria_Statics.closeAndroidPDialog();
		}
		
		// Returning here leaves every model object created later in this method unset, so the rest
		// of the SDK is not initialised.
		if (mCallBackListener == null) {
			Logs.e(TAG, "Brasaria_Init  mCallBackListener == null");
			return;
		}
		
		// appInfo stays null if the package lookup fails. Each meta-data read below sits in its
		// own try, so a missing key or missing meta-data bundle only skips that one setting.
		ApplicationInfo appInfo = null;
		try {
			appInfo = Brasaria_Entry_Model.mActivity.getPackageManager()
					.getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		//获取配置文件是否调用Logs.i
		if (appInfo != null) {
			try {
				// Only the exact value "show" turns on Logs.isShowLog_1, which is a separate flag
				// from the Logs.isShowLog that SetLogs controls.
				String useShowLog = appInfo.metaData.getString("useShowLog");
				Logs.i(TAG, "useShowLog == " + useShowLog);
				if ("show".equals(useShowLog)) {
					Logs.isShowLog_1 = true;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
		}
		
		//获取配置文件中隐式登录标记
		
		try {
			useImplicitLogon = appInfo.metaData.getString("useImplicitLogon");
			Logs.i(TAG, "useImplicitLogon == " + useImplicitLogon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//获取配置文件中渠道接口上报标记
		try {
			// useCheckLog starts true and only an exact "NO" turns it off. Nothing in this class
			// sets it back to true, so a second init cannot re-enable it.
			String tmp = appInfo.metaData.getString("useCheckLog");
			Logs.i(TAG, "useCheckLog == " + useCheckLog);
			if (tmp != null) {
				if ("NO".equals(tmp)) {
					useCheckLog = false;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The game listener is stored statically so that update, exit and login code can reach it.
		// The role login type and the busy flag are both reset, so a fresh init starts with no
		// payment or login marked as running.
		Brasaria_Statics.mCallBackListener = mCallBackListener;
		GameInfo.GameType = gameType;
		Brasaria_Statics.GameRoleLoginType = 0;
		Brasaria_Statics.IsExecute = false;
		Brasaria_Statics.mSimType = Brasaria_Statics.getSimType(Brasaria_Entry_Model.mActivity);
		//初始化机型信息
		initMapPhoneInfo();
		//c层sdk
		brasaria_jni = new brasaria_android_SdkJni();
		// The steps run in this order: the native signer runs on the application context, the
		// public key it provides is copied into Brasaria_Statics, and then UpdateSecretKey is
		// called.
		brasaria_jni.RunSign(Brasaria_Entry_Model.mActivity.getApplicationContext());
		Brasaria_Statics.Brasaria_kkey = brasaria_jni.getPublicKey();
		Brasaria_Statics.UpdateSecretKey();
		
		// Fresh user, heartbeat and game info objects replace whatever a previous init left
		// behind, so earlier login and role data is dropped.
		Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();
		Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo();
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameResVersion(gameResVersion);
		// The installed app version wins. gameVersion is used only when Brasaria_Statics.IsNull
		// reports the trimmed value as empty; for example, a version name of "  " trims to "" and
		// the game's own version string is taken instead.
		String tVer = Brasaria_Statics.getAppVersion(Brasaria_Entry_Model.mActivity);
		tVer = tVer.trim();
		if (Brasaria_Statics.IsNull(tVer)) {
			tVer = gameVersion;
		}
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameVersion(tVer);
		//解析本地信息
		Brasaria_Entry_Model.getInstance().parseLocalData();
		//初始化统计日志
		Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);
		// netInitData is created before net init starts because Brasaria_CheckLogin reads its user
		// URL. While that URL is still empty, a login call starts or redirects net init instead of
		// logging in.
		Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
		mBrasaria_Init_Net = new Brasaria_Init_Net(mInit_Net_callback);
		// With a network, init runs asynchronously with flag INIT_NET_INIT and reports to
		// mInit_Net_callback. Without one, only GameType "2" does anything: it runs the offline
		// manager with false on a background thread. For other types, the next login call restarts
		// init through Brasaria_CheckLogin.
		if (DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
			mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_INIT);
		} else {
			if ("2".equals(GameInfo.GameType)) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Brasaria_OfflineManager.getInstance().ManageOffline(false);
					}
				}).start();
			}
		}
		//获取实名制信息
		Brasaria_ShowIDCard.getIdCardInfo(Brasaria_Entry_Model.mActivity);
		//初始化渠道接口
		Brasaria_Channels_Manage.getInstance().init();
		// The check log records the three init arguments as a JSON string; a JSONException leaves
		// out only the fields not yet added.
		if (useCheckLog) {
			JSONObject json = new JSONObject();
			try {
				json.put("gameType", gameType);
				json.put("gameVer", gameVersion);
				json.put("gameResVer", gameResVersion);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendCheckLog("Brasaria_Init", json.toString());
		}
	}
	
	/**
	 * 初始化自动更新
	 */
	private void initUpdateManager() {
		// Built only from InitSuccess, so mUpdateManager stays null when net init never succeeds;
		// Brasaria_onDestroy checks for that. The exit callback forwards to the game's
		// Brasaria_ExitGame when a listener is set.
		mUpdateManager = new UpdateManager(Brasaria_Entry_Model.mActivity,
				new UpdateManager.UpdateCallback() {
					@Override
					public void exit() {
						if (Brasaria_Statics.mCallBackListener != null) {
							Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
						}
					}
				});
	}
	private boolean useCheckLog = true;
	public brasaria_android_SdkJni brasaria_jni;
	/**
	 * Kept so InitSuccess can replay Brasaria_Login_SupportPreApi with the same credentials after
	 * a login that had to wait for net init.
	 */
	private String UserName;
	private String UserPwd;

	/**
	 * Returns true only when no login or payment is running and net init has produced a user URL.
	 * It sets IsExecute before checking the URL, and the flag stays set on both outcomes: the
	 * login flow that follows owns it on the true path, and InitSuccess or InitFail clears it on
	 * the deferred path.
	 */
	private boolean Brasaria_CheckLogin(int flag) {
		if (Brasaria_Statics.IsExecute) {
			Logs.i(TAG, "Brasaria_Login IsExecute == true");
			return false;
		}
		Brasaria_Statics.IsExecute = true;
		String servlet = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		if (Brasaria_Statics.IsNull(servlet)) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, 
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
			// If net init is not running, it is started with this login flag. If it is already
			// running, setflag redirects its result, so the finishing init replays the matching
			// login instead of a second request being started.
			if (!mBrasaria_Init_Net.getStart_Stype()) {
				mBrasaria_Init_Net.start(flag);
			} else {
				mBrasaria_Init_Net.setflag(flag);
			}
			return false;
		}
		return true;
	}
	/**
	 * 游戏调用此接口进行登录
	 */
	public void Brasaria_Login() {
		//更新结束后处理
		if (Brasaria_Statics.Brasaria_IsUpdate) {
			// While an update is in progress, the call only records Brasaria_IsUpdate_Login and
			// returns; no login starts and no check log is sent.
			Logs.i(TAG, "Brasaria_Login Brasaria_IsUpdate == true");
			Brasaria_Statics.Brasaria_IsUpdate_Login = true;
			return;
		}
		
		// The login work runs later on the UI thread, but the check log below is sent at once,
		// before the runnable runs.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_LOGIN)) {
					return;
				}
				// 判断是否弹出强制退出游戏窗口
				if (Brasaria_Entry_Model.getInstance().netInitData.getTipExitGame()) {
					// When the server init data asks for a forced exit, a dialog shows the
					// server's text. Confirm exits the game, cancel does nothing, and no login is
					// started either way.
					new Brasaria_Tip(Brasaria_Entry_Model.mActivity, true, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_exitgame"), null, Brasaria_Entry_Model.getInstance().netInitData.getTipExitGameText(),
							new Brasaria_Tip.OnTipClickListener() {
								@Override
								public void onClickConfirm() {
									Brasaria_Statics.exitGame();
								}
								@Override
								public void onClickCancel() {
								}
							}).show();
					return;
				}
				
				// Channel Login returning true means the channel handles login itself. Otherwise
				// the SDK's own account flow starts.
				if (Brasaria_Channels_Manage.getInstance().Login()) {
					LoginFlag = LOGINFLAG_OTHER;
				} else {
					LoginFlag = LOGINFLAG_BRASARIA;
					//1>-----SDK登录   第一步-----
					Brasaria_Authority.Login(Brasaria_Entry_Model.mActivity);
				}
			}
		});
		if (useCheckLog) {
			sendCheckLog("Brasaria_Login", "");
		}
	}
	
	/**
	 * SDK登录，使用传入的用户名和密码
	 */
	public void Brasaria_Login_SupportPreApi(final String name, final String pwd) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The credentials are saved before the check, so a deferred net init can replay
				// this call with them. Unlike Brasaria_Login, this path does not check for a
				// forced exit and sends no check log.
				UserName = name;
				UserPwd = pwd;
				if (!Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO)) {
					return;
				}
				if (!Brasaria_Channels_Manage.getInstance().Login()) {
					LoginFlag = LOGINFLAG_BRASARIA;
					//1>-----SDK登录   第一步-----
					Brasaria_Authority.Login(Brasaria_Entry_Model.mActivity, name, pwd);
				} else {
					LoginFlag = LOGINFLAG_OTHER;
				}
			}
		});
	}
	
	private Brasaria_Init_Net mBrasaria_Init_Net;
	private UpdateManager mUpdateManager;
	public interface Init_NetFromPay_callback {
		public void Success();
		
		public void Fail(int code);
	}
	
	/**
	 * 游戏调用此接口进行注销
	 */
	public void Brasaria_Logout() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Logout follows whichever side performed the last login, as recorded in
				// LoginFlag.
				if (LoginFlag == LOGINFLAG_BRASARIA) {
					Brasaria_Authority.logout();
				} else {
					Brasaria_Channels_Manage.getInstance().logout();
				}
			}
		});
		if (useCheckLog) {
			sendCheckLog("Brasaria_Logout", "");
		}
	}
	
	/**
	 * 支付接口(用户必须在游戏中设置了角色信息)
	 * @param propId 计费点id
	 * @param chargeCash 费用
	 * @param currencyType 币种类型
	 * @param propName 物品名称
	 * @param propCount 物品数量
	 * @param propDes 物品描述
	 * @param Gameurl 游戏服务器地址,没有可不传入
	 * @param ExtendParams 调用支付的内容，自定义内容
	 * @param mChargingResult 充值回调
	 * @param rolelv 用户等级,非必填项,没有可以不传入
	 * @param roleviplv 用户VIP等级,非必填项,没有可以不传入
	 */
	public void Brasaria_Pay(final String propId, final String chargeCash, final String currencyType,
			final String propName, final String propCount, final String propDes, 
			final String Gameurl, final String ExtendParams, final Brasaria_PaymentCallBack mChargingResult
			,final String rolelv, final String roleviplv) {
		// Virtual coin unit and amount are always null on this path. The check log records the
		// caller's arguments immediately, whether or not the payment later starts.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes,
						Gameurl, null, null, ExtendParams, mChargingResult, rolelv, roleviplv);
				
			}
		});
		if (useCheckLog) {
			JSONObject json = new JSONObject();
			try {
				json.put("propId", propId);
				json.put("chargeCash", chargeCash);
				json.put("currencyType", currencyType);
				json.put("propName", propName);
				json.put("propCount", propCount);
				json.put("propDes", propDes);
				json.put("Gameurl", Gameurl);
				json.put("ExtendParams", ExtendParams);
				json.put("rolelv", rolelv);
				json.put("roleviplv", roleviplv);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendCheckLog("Brasaria_Pay", json.toString());
		}
	}
	
	/**
	 * 富游自己支付，附带实名制信息
	 * @param propId 计费点信息
	 * @param chargeCash 价格
	 * @param currencyType 币种
	 * @param propName 物品名称
	 * @param propCount 物品数量
	 * @param propDes 物品描述
	 * @param ExtendParams 调用支付的内容，自定义内容
	 * @param mChargingResult 充值回调
	 */
	public void Brasaria_Pay_Console(final String propId, final String chargeCash, final String currencyType,
			final String propName, final String propCount, final String propDes, final String ExtendParams,
			final Brasaria_PaymentCallBack mChargingResult) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// ID-card data is appended to ExtendParams only when both name and card id are
				// set. For example, ExtendParams "x" with name "A" and id "1" becomes "x,A,1";
				// otherwise it passes through unchanged. Role levels are not sent and no check log
				// is written.
				String cardInfo = "";
				if (!Brasaria_Statics.IsNull(Brasaria_ShowIDCard.mCardId) && !Brasaria_Statics.IsNull(Brasaria_ShowIDCard.mName)) {
					cardInfo = "," + Brasaria_ShowIDCard.mName + "," + Brasaria_ShowIDCard.mCardId;
				} 
				Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, 
						null, null, null, ExtendParams + cardInfo, mChargingResult, null, null);
			}
		});
		
	}
	
	/**
	 * 充值接口
	 * @param propId 计费点id
	 * @param chargeCash 费用
	 * @param currencyType 币种类型
	 * @param propName 物品名称
	 * @param propCount 物品数量
	 * @param propDes 物品描述
	 * @param gameUrl 游戏服务器地址
	 * @param virtualCoinUnit 虚拟币单位
	 * @param virtualCoin 虚拟币
	 * @param extendParams 自定义内容
	 * @param mChargingResult 充值回调
	 * @param rolelv 角色等级
	 * @param roleviplv 角色VIP等级
	 */
	private void Brasaria_Pay_FormSdk(final String propId, final String chargeCash, final String currencyType,
			final String propName, final String propCount, final String propDes, 
			final String gameUrl, final String virtualCoinUnit, final String virtualCoin,
			final String extendParams, final Brasaria_PaymentCallBack mChargingResult, final String rolelv, final String roleviplv) {
		// Single payment path for Brasaria_Pay and Brasaria_Pay_Console. Every early failure
		// reports a code to the callback and clears IsExecute. Codes used: 100 for missing ids or
		// role data, 106 when charge info cannot be parsed, -5 from the network dialog, and the
		// server code when the order request fails.
		Logs.i(TAG, "Brasaria_Pay_FormSdk propName == " + propName + ", propCount == " + propCount + ", propId == " + propId);
		
		// A payment requested while another login or payment is running returns silently, and the
		// new callback is never called.
		if (Brasaria_Statics.IsExecute) {
			Logs.e(TAG, "Brasaria_Pay IsExecute == true");
			return;
		}
		
		Brasaria_Statics.IsExecute = true;
		if (mChargingResult == null) {
			Logs.e(TAG, "  Brasaria_Pay callBack = null");
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_tip_callbackerror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		// The callback is stored statically before any validation so every failure below can reach
		// it. mChargeInfo is cleared so an earlier order is never reused.
		Brasaria_Statics.mChargingResult = mChargingResult;
		Brasaria_Entry_Model.getInstance().mChargeInfo = null;
		if (Brasaria_Statics.IsNull(propId) || Brasaria_Statics.IsNull(propName)) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_tip_pbiderror"), Toast.LENGTH_SHORT);
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", "");
			Brasaria_Statics.IsExecute = false;
			return;
		}
		//小包且支持离线计费，直接走离线计费流程
		if ("2".equals(GameInfo.GameType) 
				&& Brasaria_Statics.FileIsExist_Assets("offline_fee.cfg")) {
			//保存计费信息到本地
			Brasaria_Entry_Model.getInstance().mChargeInfo = new ChargeInfo();
			// For GameType "2" with an asset named "offline_fee.cfg", charge info is built locally
			// from the call arguments and handed to the channel with no channel data and no
			// network request. The network check below is never reached, so offline packages can
			// pay without a connection.
			Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(propName);
			Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(propCount);
			Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(propDes);
			Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit(virtualCoinUnit);
			Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin(virtualCoin);
			Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyPrice(chargeCash);
			Brasaria_Entry_Model.getInstance().mChargeInfo.setPropId(propId);
			Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyType(currencyType);
			if (Brasaria_Channels_Manage.getInstance().Analysis_ChargrInfo(null)) {
				Brasaria_Channels_Manage.getInstance().Pay();
			} else {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", propId);
				Brasaria_Statics.IsExecute = false;
			}
			return;
		}
		// The network dialog reports -5 itself once the user chooses a button. IsExecute is
		// cleared now, while the dialog is still showing.
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
			OpennetworkTip(propId);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		
		//如果是联网版本， 判断当前角色信息是否正确
		if ("1".equals(GameInfo.GameType)) {
			// Networked games (GameType "1") need role id, role name and server id set and a role
			// login reported through Brasaria_SetGameInfo type 2. Either failure reports 100.
			if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())
					|| Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName())
					|| Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId())) {
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_tip_setgameinfoerror"), Toast.LENGTH_SHORT);
				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", propId);
				Brasaria_Statics.IsExecute = false;
				return;
			} else {
				if (Brasaria_Statics.GameRoleLoginType != 2)  {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_gameinfologin_noset"), Toast.LENGTH_SHORT);
					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", propId);
					Brasaria_Statics.IsExecute = false;
					return;
				}
			}
		}
		
		// The server order request runs asynchronously. start() shows the loading view, and
		// GetChargeInfo_Res hides it and continues the payment.
		Brasaria_Charge_GetChargeInfo mBrasaria_Charge_GetChargeInfo = new Brasaria_Charge_GetChargeInfo(
				Brasaria_Entry_Model.mActivity);
		mBrasaria_Charge_GetChargeInfo.start_getChargeInfo_new(propId, propName, propCount,
				chargeCash, currencyType, extendParams, gameUrl,
				virtualCoinUnit, virtualCoin, new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {

			@Override
			public void start() {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_tip_pay_prepareing"), false);
			}

			@Override
			public void GetChargeInfo_Res(int res_status, int res_code, JSONObject res) {
				Brasaria_Loading.stop_Loading();
				// Only res_code 21000 together with res_status 0 counts as success. Any other pair
				// hands res_code itself to the game as the failure code.
				if (res_code == 21000 && res_status == 0) {
						// 保存得到的信息
						Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo.praseToChargeInfo(propId,
								currencyType, res);

						if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
							Brasaria_Statics.IsExecute = false;
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
									Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"),
									Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", propId);
							return;
						}
						// The parsed server reply holds only order data, so the display fields are
						// copied from the call arguments.
						Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(propName);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(propCount);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(propDes);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit(virtualCoinUnit);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin(virtualCoin);
						// Charge type "1" goes to the channel with the server's channel data. Any
						// other type opens the web payment with the driver_url from that data; a
						// missing key throws JSONException and reports 106.
						if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1")) {
							//2>-----SDK充值   第一步-----
							if (Brasaria_Channels_Manage.getInstance().Analysis_ChargrInfo(
									Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData())) {
								Brasaria_Channels_Manage.getInstance().Pay();
							} else {
								Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
								try {
									JSONObject checkLogJson = new JSONObject();
									checkLogJson.put("channelData", Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData());
									Brasaria_Statics.sendCheckLog("brasariaAnalysisChargeInfoFail", "SDK解析支付协议失败", checkLogJson.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", propId);
								Brasaria_Statics.IsExecute = false;
							}
						} else {//GW支付
							JSONObject channelData = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData();
							try {
								String driver_url = channelData.getString("driver_url");
								Brasaria_GW_Pay.getInstance().startPay(Brasaria_Entry_Model.mActivity, driver_url);
							} catch (JSONException e) {
								e.printStackTrace();
								Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
								Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", propId);
								Brasaria_Statics.IsExecute = false;
							}
						}
				} else {
					// The toast appends the raw result code to the localised message, for example
					// the message followed by "404" when res_code is 404.
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_getcharginfoerror") + res_code, Toast.LENGTH_SHORT);
					try {
						JSONObject checkLogJson = new JSONObject();
						checkLogJson.put("code", res_code);
						checkLogJson.put("status", res_status);
						Brasaria_Statics.sendCheckLog("brasariaGetChargeInfoFail", "SDK获取支付协议失败", checkLogJson.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(res_code, "", propId);
				}
				// The busy flag is cleared once the response is handled, on success paths that
				// handed off to a channel or web payment as well as on failures.
				Brasaria_Statics.IsExecute = false;
			}
		}, rolelv, roleviplv);
	}
	
	/**
	 * 切换帐号接口
	 */
	public void Brasaria_SwitchAccount() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK's own switch-account UI opens when the channel returns "brasaria" or
				// when login used the SDK; otherwise nothing more happens here.
				if (Brasaria_Channels_Manage.getInstance().SwitchAccount().equals("brasaria") || Brasaria_Statics.LoginUseBrasaria) {
					Brasaria_Authority.SwitchAccount(Brasaria_Entry_Model.mActivity);
				}
			}
		});
		if (useCheckLog) {
			sendCheckLog("Brasaria_SwitchAccount", "");
		}
	}
	
	public void Brasaria_GoCenter() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same routing as logout: the SDK user center after an SDK login, otherwise the
				// channel's.
				if (LoginFlag == LOGINFLAG_BRASARIA) {
					Brasaria_Authority.UserCenter(Brasaria_Entry_Model.mActivity);
				} else {
					Brasaria_Channels_Manage.getInstance().Goto_UserCenter();
				}
			}
		});
		if (useCheckLog) {
			sendCheckLog("Brasaria_GoCenter", "");
		}
	}
	
	/**
	 * 上报游戏信息log
	 * @param mPid 计费点ID 如果计费则要传入，否则可传入null
	 * @param chargPoint 计费点， 如果id不传，则必须传chargePoint
	 * @param extra Map可以为null 开发者可以自己添加json格式的数据
	 */
	public void Brasaria_SendGameInfoLog(String mPid, String chargPoint, HashMap<String, Object> extra) {
		// Thin pass-through; Brasaria_SetGameInfo and sendCheckLog reach the statistics module
		// through this same sendGameInfoLog call.
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(mPid, chargPoint, extra);
	}
	
	/**
	 * 设置特殊属性上报接口
	 * @param mapAttr key:属性名称 value:属性值
	 */
	public void Brasaria_SetSpecAttr(HashMap<String, String> mapAttr) {
		// Attributes are kept by the statistics module and cleared only by Brasaria_CleanSpecAttr.
		Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(mapAttr);
	}
	
	/**
	 * 清除上传的存储属性
	 */
	public void Brasaria_CleanSpecAttr() {
		Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
	}
	
	/**============================悬浮窗相关Api================================**/
	/**
	 * 打开悬浮框
	 */
	public void Brasaria_OpenFrame() {
		// The float frame is entirely channel-managed; there is no SDK fallback when a channel has
		// none.
		Brasaria_Channels_Manage.getInstance().ShowFloatFrame();
	}
	
	/**
	 * 关闭悬浮框
	 */
	public void Brasaria_CloseFrame() {
		Brasaria_Channels_Manage.getInstance().CloseFloatFrame();
	}
	
	/**============================社交互动相关Api================================**/
	/**
	 * 社交互动接口
	 * @param thirdType 社交互动类型
	 * @param bundle 参数内容
	 */
	public void Brasaria_GoSnsShare(final int thirdType, final Bundle bundle) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Bundle.getString returns null for a missing key, and such nulls are passed to
				// the channel unchanged.
				String title = bundle.getString("message_title");
				String content = bundle.getString("message_content");
				String imgPath = bundle.getString("local_img_path");
				String netPath = bundle.getString("net_url");
				Brasaria_Channels_Manage.getInstance().GoSnsShare(thirdType, title, content, imgPath, netPath);
			}
		});
		
	}
	
	
	
	/**
	 * The lifecycle hooks below each forward one activity callback to the channel manager and then
	 * send a check log named after the hook.
	 */
	public  void Brasaria_onRestart() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onRestart");
		Brasaria_Channels_Manage.getInstance().onRestart();
		if (useCheckLog) {
			sendCheckLog("Brasaria_onRestart", "");
		}
	}

	public  void Brasaria_onResume() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onResume");
		
		Brasaria_Channels_Manage.getInstance().onResume();
		if (useCheckLog) {
			sendCheckLog("Brasaria_onResume", "");
		}
	}

	public  void Brasaria_onStart() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStart");
		Brasaria_Channels_Manage.getInstance().onStart();
		if (useCheckLog) {
			sendCheckLog("Brasaria_onStart", "");
		}
	}

	public  void Brasaria_onStop() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStop");
		Brasaria_Channels_Manage.getInstance().onStop();
		if (useCheckLog) {
			sendCheckLog("Brasaria_onStop", "");
		}
	}

	public  void Brasaria_onPause() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onPause");
		Brasaria_Channels_Manage.getInstance().onPause();
		if (useCheckLog) {
			sendCheckLog("Brasaria_onPause", "");
		}
	}
	
	
	/**
	 * 将Activity结果转发给运营服务、渠道和官网支付
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public  void Brasaria_onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onActivityResult");
		// The result is offered to three receivers in turn: the operations service, the channel
		// manager, and the web-payment result class. Each one decides for itself whether the
		// request code is its own.
		Brasaria_OpService_Entry.getInstance().serviceActivityResult(requestCode, resultCode, data);
		Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
		InvokeGW_onActivityResult(requestCode, resultCode, data);
		if (useCheckLog) {
			sendCheckLog("Brasaria_onActivityResult", "");
		}
	}

	private void InvokeGW_onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Logs.i(TAG, "InvokeGW_onActivityResult");
			// The web-payment result class is looked up by name at runtime and its static
			// onActivityResult is invoked with a null receiver. Any failure, including the class
			// being absent from the build, is caught and only logged.
			Class<?> forName = Class.forName("brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_Result");
			Method declaredMethod = forName.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			declaredMethod.invoke(null, requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", "InvokeGW_onActivityResult is error, e == " + e);
		}
	}

	public  void Brasaria_onNewIntent(Intent intent) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onNewIntent");
		Brasaria_Channels_Manage.getInstance().onNewIntent(intent);
		if (useCheckLog) {
			sendCheckLog("Brasaria_onNewIntent", "");
		}
	}

	public  void Brasaria_onSaveInstanceState(Bundle outState) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onSaveInstanceState");
		Brasaria_Channels_Manage.getInstance().onSaveInstanceState(outState);
		if (useCheckLog) {
			sendCheckLog("Brasaria_onSaveInstanceState", "");
		}
	}
	
	public void Brasaria_onDestroy() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_Destroyed");
		// The check log goes out before destroyStatistics runs. The update manager and heartbeat
		// are null-checked because they exist only after a successful net init and Brasaria_Init
		// respectively.
		if (useCheckLog) {
			sendCheckLog("Brasaria_onDestroy", "");
		}
		if (mUpdateManager != null) {
			mUpdateManager.onDestroy();
		}
		Brasaria_Channels_Manage.getInstance().Destroyed();
		Brasaria_Statistics_Entry.getInstance().destroyStatistics();
		if (Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat != null) {
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		}
	}
	
	public  void Brasaria_onConfigurationChanged(Configuration newConfig) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onConfigurationChanged");
		Brasaria_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
		if (useCheckLog) {
			sendCheckLog("Brasaria_onConfigurationChanged", "");
		}
	}
	
	
	/**
	 * 退出游戏
	 * @param usetip 退出游戏是否弹出富游退出框
	 */
	public void Brasaria_ExitGame(final boolean usetip) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Channel Exit returning true means the channel handles exit itself. Otherwise the
				// SDK exit dialog shows, or, with usetip false, the game's exit callback is called
				// directly.
				Brasaria_LogoScreen_Activity.closeLogoActivity();
				if (!Brasaria_Channels_Manage.getInstance().Exit()) {
					if (usetip) {
						new Brasaria_Exit(Brasaria_Entry_Model.mActivity, 0).show();
					} else {
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}
				}
			}
		});
		if (useCheckLog) {
			sendCheckLog("Brasaria_ExitGame", "");
		}
	}

	/**================================富游开发者扩展接口===============================**/
	static{
		// Runs once when the class is first initialised, so both native libraries are loaded
		// before Brasaria_Init creates the JNI wrapper. If either fails to load, class
		// initialisation throws.
		System.loadLibrary("brasaria_sdk_a");
		System.loadLibrary("dumpcrash");
	}
	
	
	/**
	 * 查询当前接入有哪些接口
	 * @return
	 */
	public String Brasaria_GetEnableInterface() {
		// The channel's list wins; the SDK's own list, with all three flags true, is used only
		// when the channel returns nothing.
		String interfacesName = Brasaria_Channels_Manage.getInstance().GetEnableInterface();
		if (Brasaria_Statics.IsNull(interfacesName)) {
			interfacesName = Brasaria_Statics.GetEnableInterface(true, true, true);
		}
		if (useCheckLog) {
			sendCheckLog("Brasaria_GetEnableInterface", interfacesName);
		}
		return interfacesName;
	}
	
	//----------分享  推广----------//
	public String Brasaria_Channel_Spreads(String ...types) {
		// The channel answers first. Only when it returns null does the SDK handle two request
		// types itself: "login", for the two service ids listed below, and "GetIdCardInfo". Every
		// other case returns the channel's null.
		String mStrings = Brasaria_Channels_Manage.getInstance().Channel_Spreads(types);
		if (mStrings == null) {
			if ("login".equals(types[0])) {
				// For "login" on a matching service id, the spreads callback gets 10002 with
				// "gw1000" when no ID-card dialog is needed or the dialog succeeds, and 10002 with
				// an empty string when it fails. The method returns "ok" at once, without waiting
				// for the dialog.
				if (Brasaria_Entry_Model.getInstance().localInitData.serviceId.contains("31014300000")
					|	Brasaria_Entry_Model.getInstance().localInitData.serviceId.contains("31014377000")) {
						//----------富游控制台实名制弹框显示----------//
						if (Brasaria_ShowIDCard.isNeedShow()) {
							new Brasaria_ShowIDCard(Brasaria_Entry_Model.mActivity, 0, new Brasaria_ShowIDCard.ShowIDCard_Callback() {
								
								@Override
								public void success() {
									if (Brasaria_Statics.mSpreadsCallBack != null) {
										Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10002, "gw1000");
									}
								}
								
								@Override
								public void fail() {
									if (Brasaria_Statics.mSpreadsCallBack != null) {
										Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10002, "");
									}
								}
							}).show();
						} else {
							if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10002, "gw1000");
							}
						}
						return "ok";
				}
			} else if ("GetIdCardInfo".equals(types[0])) {//获取实名制信息
				// Starts a fresh ID-card query for the stored card id; the method still returns
				// null to the caller.
				Brasaria_ShowIDCard.getIdCardInfo(Brasaria_ShowIDCard.mCardId, null);
			}
		}
		return mStrings;
	}
	
	public String Brasaria_Channel_Spreads(HashMap<String, Object> map, Object ...objects) {
		// Map form goes straight to the channel with no SDK fallback.
		return Brasaria_Channels_Manage.getInstance().Channel_Spreads(map, objects);
	}
	
	/**
	 * 设置推广回调接口
	 * @param callback
	 */
	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callback) {
		// Read by the "login" case of Brasaria_Channel_Spreads above.
		Brasaria_Statics.mSpreadsCallBack = callback;
	}
	
	//----------音乐设置----------//
	public boolean Brasaria_EnableMusic() {
		return Brasaria_Channels_Manage.getInstance().Channel_EnableMusic();
	}
	
	//----------提示框----------//
	/**
	 * 打开网络提示框
	 */
	private void OpennetworkTip(final String pbid) {
		// Both buttons report -5 to the payment callback. Open also launches the wireless settings
		// screen with request code 0. The dialog cannot be cancelled, and back, menu and search
		// keys are consumed, so the user has to pick a button.
		AlertDialog.Builder builder = new AlertDialog.Builder(Brasaria_Entry_Model.mActivity);
		builder.setTitle("");
		builder.setMessage(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork"));

		builder.setPositiveButton(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_open"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-5, "", pbid);
						Intent i = new Intent("android.settings.WIRELESS_SETTINGS");
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Brasaria_Entry_Model.mActivity.startActivityForResult(i, 0);
					}
				});

		builder.setNegativeButton(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-5, "", pbid);
					}
				});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	//隐式登录
	private void ImplicitLogon(final int flag) {
		String string;
		try {
			// Any failure to read or convert the stored bytes, including a null array, lands in
			// the catch and is treated as no stored credentials.
			string = new String(Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "ImplicitLogon"));
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(TAG, "ImplicitLogon, e == " + e);
			string = null;
		}
		String uname = null;
		String upwd = null;
		if (string == null) {
			//本地无隐式登录信息，获取系统分配的用户名密码并注册
			Brasaria_Statics.mGetSystemUserName = new Brasaria_ImplicitLogonCallback() {
				
				@Override
				public void Brasaria_Success(JSONObject result) {
					String userName = null;
					String userPwd = null;
					try {
						userPwd = result.getString("password");
						userName = result.getString("username");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Registration goes ahead only when both the name and the password came back
					// non-empty; otherwise the flow stops silently.
					if (!Brasaria_Statics.IsNull(userName) && !Brasaria_Statics.IsNull(userPwd)) {
						final String username = userName;
						final String userpwd = userPwd;
						Brasaria_Statics.mImplicitLogon = new Brasaria_ImplicitLogonCallback() {
							
							@Override
							public void Brasaria_Success(final JSONObject res) {
								// Saving and reporting run on a new thread. The game's
								// login-success callback is posted back to the UI thread, with an
								// empty token when no user info exists.
								new Thread(new Runnable() {
									@Override
									public void run() {
										JSONObject json = new JSONObject();
										try {
											json.put("uname",username);
											json.put("upwd", userpwd);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Credentials are saved before the success callback is
										// posted, so a later launch takes the stored-credentials
										// branch.
										Brasaria_Statics.SaveDataToPhone(Brasaria_Entry_Model.mActivity, 
												json.toString().getBytes(), "ImplicitLogon");
										Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												if (Brasaria_Statics.mCallBackListener != null) {
													String mAccountToken = Brasaria_Entry_Model.getInstance().userInfo != null
															? Brasaria_Entry_Model.getInstance().userInfo.getUserToken() : "";
															String mResData = res != null ? res.toString() : "";
															Brasaria_Statics.mCallBackListener.Brasaria_LoginSuccess(mAccountToken, mResData);
												}
											}
										});
										// A null role id or name falls back to the logged-in
										// user's id or name. Register (type 1) is reported before
										// login (type 2), and the type-2 call also binds the game
										// account.
										String mRoldId = mRoleId == null ? Brasaria_Entry_Model.getInstance().userInfo.getUserID() : mRoleId;
										String rolename = mRoleName == null ? Brasaria_Entry_Model.getInstance().userInfo.getUserName() : mRoleName;
										//上报游戏服，角色信息注册
										Brasaria_SetGameInfo(1, mServerName, mServerId, rolename,
												mRoldId, mRoleLv, mRoleVipLv);
										//上报游戏服，角色信息登录
										Brasaria_SetGameInfo(2, mServerName, mServerId, rolename, mRoldId,
												mRoleLv, mRoleVipLv);
										//查询用户SSID
										new Brasaria_SSID_Info().QuerySSID(Brasaria_Entry_Model.mActivity);
									}
								}).start();
							}
							
							@Override
							public void Brasaria_Fail(int code) {
								
							}
						};
						Brasaria_Account_Interface.Brasaria_Regist_Implicit(userName, userPwd);
					}
				}
				
				@Override
				public void Brasaria_Fail(int code) {
					
				}
			};
			Brasaria_Account_Interface.Brasaria_GetUserName();
		} else {
			Logs.i(TAG, "Implicit file found");
			try {
				// A missing key throws, leaving uname or upwd null, and the check below then skips
				// the login attempt.
				JSONObject json = new JSONObject(string);
				uname = json.getString("uname");
				upwd = json.getString("upwd");
			} catch (JSONException e) {
				e.printStackTrace();
				Logs.e(TAG, "get Implicit file error, e == " + e);
			}
			if(!Brasaria_Statics.IsNull(uname) && !Brasaria_Statics.IsNull(upwd)) {
				Brasaria_Statics.mImplicitLogon = new Brasaria_ImplicitLogonCallback() {
					
					@Override
					public void Brasaria_Success(final JSONObject res) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (Brasaria_Statics.mCallBackListener != null) {
											String mAccountToken = Brasaria_Entry_Model.getInstance().userInfo != null
													? Brasaria_Entry_Model.getInstance().userInfo.getUserToken() : "";
											String mResData = res != null ? res.toString() : "";
											// Same success path as a new registration, except that
											// only the role login (type 2) is reported, because
											// this account's role was already registered.
											Brasaria_Statics.mCallBackListener.Brasaria_LoginSuccess(mAccountToken, mResData);
										}
									}
								});
								String mRoldId = mRoleId == null ? Brasaria_Entry_Model.getInstance().userInfo.getUserID() : mRoleId;
								String rolename = mRoleName == null ? Brasaria_Entry_Model.getInstance().userInfo.getUserName() : mRoleName;
								//上报游戏服，角色信息登录
								Brasaria_SetGameInfo(2, mServerName, mServerId, rolename, mRoldId, 
										mRoleLv, mRoleVipLv);
								//查询用户SSID
								new Brasaria_SSID_Info().QuerySSID(Brasaria_Entry_Model.mActivity);
							
							}
						}).start();
					}
					
					@Override
					public void Brasaria_Fail(int code) {
						Logs.i(TAG, "ImplicitLogonFail, code == " + code);
						//返回1101， 删除本地隐式登录信息
						if (code == 1101) {
							// The SD copy is deleted first; the phone copy is deleted only when
							// the SD delete returns false.
							try {
								if (!Brasaria_Statics.DeleteFileFromSD("ImplicitLogon")) {
									Brasaria_Statics.DeleteFileFromPhone(Brasaria_Entry_Model.mActivity, "ImplicitLogon");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						//SDK隐式登录失败上报
						try {
							JSONObject json = new JSONObject();
							json.put("code", code);
							// Every implicit logon failure is reported with its code, including
							// 1101 after the stored file is removed.
							Brasaria_Statics.sendCheckLog("brasariaImplicitLogonFail", "SDK隐式登录失败", json.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				};
				Brasaria_Account_Interface.Brasaria_login_Implicit(uname, upwd);
			}
		}
	}
	
	private Brasaria_Init_Net.Init_Net_callback mInit_Net_callback = new Brasaria_Init_Net.Init_Net_callback() {

		@Override
		public void InitSuccess(final int flag) {
			// The update check URL is the server user URL with "/uMember/userLoginMgr.do"
			// appended; for example, "u" becomes "u/uMember/userLoginMgr.do".
			initUpdateManager();
			mUpdateManager.checkUpdate(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do");

			Logs.i(TAG, "start netInitStatistics " + " flag = " + flag);
			//上报init调用成功
			Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
			//渠道换单
			Brasaria_Channels_Manage.getInstance().Channel_ReplaceOrder();
			//离线版本隐式登录并处理离线计费信息
			if ("2".equals(GameInfo.GameType)) {
				// GameType "2" runs implicit logon (unless disabled) and then the offline manager
				// with true on a background thread. InitFail runs the same manager with false.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						if (!"NO".equals(useImplicitLogon)) {
							Logs.i(TAG, "go to ImplicitLogon");
							ImplicitLogon(flag);
						}
						Brasaria_OfflineManager.getInstance().ManageOffline(true);
					}
				}).start();
				
			}
				// ============初始化成功===========
				if (flag == Brasaria_Init_Net.INIT_NET_LOGIN) {
					Brasaria_Loading.stop_Loading();
					Brasaria_Statics.IsExecute = false;
					Brasaria_Login();
				} else if (flag == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO) {
					Brasaria_Loading.stop_Loading();
					Brasaria_Statics.IsExecute = false;
					Brasaria_Login_SupportPreApi(UserName, UserPwd);
				}
				// Stored debug logs are resent after every successful net init.
				new Brasaria_Statistics_SendDebugLogs(Brasaria_Entry_Model.mActivity).ReSendLogs();
			
		}

		@Override
		public void InitFail(int flag) {
			Logs.e(TAG, "start netInitData " + " response == null " + " flag = " + flag);
			// Only login-triggered failures clear the busy flag and loading view and report login
			// failure to the game, so a failure of the plain init from Brasaria_Init is only
			// logged and reported. Login failures therefore send two check logs: this one and the
			// generic one below.
			if (flag == Brasaria_Init_Net.INIT_NET_LOGIN
					|| flag == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO) {

				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Statics.LoginFail(0,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Init_Fail"));
				
					//SDK连网初始化失败，登录失败
					try {
						JSONObject json = new JSONObject();
						json.put("flag", flag);
						Brasaria_Statics.sendCheckLog("brasariaNetInitFail_LoginFail", "SDK联网初始化失败,登录失败", json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

			}
			if ("2".equals(GameInfo.GameType)) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Brasaria_OfflineManager.getInstance().ManageOffline(false);
					}
				}).start();
			}
			//SDK联网初始化失败上报
			try {
				JSONObject json = new JSONObject();
				json.put("flag", flag);
				Brasaria_Statics.sendCheckLog("brasariaNetInitFail", "SDK联网初始化失败", json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	
	/**
	 * Packs the function name and its parameter string into one statistics event, "114" with type
	 * "sdk-debug". This is separate from the three-argument Brasaria_Statics.sendCheckLog used in
	 * the failure paths.
	 */
	private void sendCheckLog(String function, String params){
    	Logs.i("sendCheckLog", "function == " + function +  ", json == " + params);
    	HashMap<String, Object> map = new HashMap<>();
    	map.put("function", function);
    	map.put("params", params);
    	Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("114", "sdk-debug", map);
    }
	
	/**
	 * 查询是否有活动公告
	 * @param notice_call 回调接口
	 */
	public void Brasaria_ActivityNoticeisNotice(Brasaria_ActivityNotice.ActivityNoticeListener notice_call) {
		// Delegates to the notice singleton, which is bound to the current activity.
		Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_isNotice(notice_call);
	}
	
	/**
	 * 打开游戏活动公告webview
	 */
	public void Brasaria_OpenActivityNoticeWebView() {
		Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenNoticeWebView();
	}
	
	
	
	/**
	 * 查询服务id
	 */
	public String getServiceId() {
		// These getters read keys from the SDK config through Brasaria_Statics.get_cfg_value and
		// return whatever it yields for each key.
		return Brasaria_Statics.get_cfg_value("serviceId");
    }
	
	/**
	 * 查询渠道id
	 */
	public String getChannelId() {
		return Brasaria_Statics.get_cfg_value("channelId");
    }
	
	/**
	 * 查询渠道名称
	 */
	public String getChannelName() {
		return Brasaria_Statics.get_cfg_value("channelName");
    }
	
	/**
	 * 查询设备组id
	 */
	public String getDeviceGroupId() {
		return Brasaria_Statics.get_cfg_value("deviceGroupId");
    }
	
	/**
	 * 查询运营商id
	 */
	public String getOpId() {
		return Brasaria_Statics.get_cfg_value("opid");
    }
	
	/**
	 * 查询游戏关于信息
	 */
	public String getGameAbout() {
		// Reads the "about" entry of the "game" section rather than a config key.
		return Brasaria_Statics.get_info_value("game", "about");
    }
	
	/**
	 * 获取本地信息国家码
	 */
	public String getLocaleId() {
		return Brasaria_Statics.get_cfg_value("localeId");
	}
	
	/**
	 * 礼包码兑换
	 * @param giftCode 礼包码
	 * @param giftKey 兑换密钥
	 * @param extendParams 兑换信息回传
	 * @param mListener 回调
	 */
	public void Brasaria_GiftExchange(String giftCode, String giftKey, final String extendParams, final Brasaria_GiftExchangeCallBack mListener) {
		// The checks run on the calling thread. A null listener gets only a toast. No network
		// reports -5, and an empty gift code reports 111 with the text of resource
		// "brasaria_libao_21185".
		if (mListener == null) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, 
					"brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT).show();
			mListener.Brasaria_Fail(-5);
			return;
		}
		if (Brasaria_Statics.IsNull(giftCode)) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, 
					"brasaria_libao_" + 21185), Toast.LENGTH_SHORT).show();
			mListener.Brasaria_Fail(111);
			return;
		}
		Brasaria_Charge_GetChargeInfo mBrasaria_Charge_GetChargeInfo = new Brasaria_Charge_GetChargeInfo(
				Brasaria_Entry_Model.mActivity);
		mBrasaria_Charge_GetChargeInfo.start_GiftExchange(new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
			@Override
			public void start() {
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"), false);
			}
			
			@Override
			public void GetChargeInfo_Res(int res_status, int res_code, JSONObject res) {
				Brasaria_Loading.stop_Loading();
				// On success the server's packageId is returned along with the caller's
				// extendParams; a reply without packageId reports 113 instead.
				if (res_code == 21000 && res_status == 0) {
					try {
						String packageId = res.getString("packageId");
						mListener.Brasaria_Success(packageId, extendParams);
					} catch (JSONException e) {
						e.printStackTrace();
						mListener.Brasaria_Fail(113);
					}
				} else {
					// Failure text comes from the resource "brasaria_libao_" plus the code, for
					// example "brasaria_libao_5" for code 5. When no such string exists, a generic
					// message with the code in brackets is shown. The code then goes to the
					// listener and the check log.
					String idName = "brasaria_libao_" + res_code;
					
					if (Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, idName, "string") > 0) {
						Toast.makeText(Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, idName), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Brasaria_Entry_Model.mActivity,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror") + "[" +res_code + "]",
								Toast.LENGTH_SHORT).show();
					}
					mListener.Brasaria_Fail(res_code);
					try {
						JSONObject json = new JSONObject();
						json.put("code", res_code);
						Brasaria_Statics.sendCheckLog("brasariaGiftExchange", "SDK礼包码兑换失败", json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		},
		giftCode, giftKey, extendParams);
	}
	
	
	/**
	 * 获取是否显示广告
	 * @return true 显示广告  false 不显示广告
	 */
	public boolean Brasaria_ShowAdvertisement() {
		// Ads are shown only when the server init value is exactly 1; any other value, including
		// the default before net init, means no ads.
		return Brasaria_Entry_Model.getInstance().netInitData.getAdOpen() == 1;
	}
	
	/**
	 * Replaces the shared map with a fresh one holding fourteen device attributes under "p_info_"
	 * keys, each read from DK_GetPhoneInfo for the current activity.
	 */
	private void initMapPhoneInfo() {
		Brasaria_Statics.mMapPhoneInfo = new HashMap<>();
		Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getAndroidVersion());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_devicetype", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_os", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getFirmwareOS());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imei", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneIMEI());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneIMSI());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_mac", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneMAC());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_brand", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneBrand());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_model", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneModel());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getSimType());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_ua", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneUA());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_number", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneNumber());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_udid", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceUdid());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_screensize", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getScreenSize());
		Brasaria_Statics.mMapPhoneInfo.put("p_info_serial", DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getSERIAL());
	}
	
	/**
	 * 展示公告webView
	 */
	public void Brasaria_ShowNotice() {
		// Each call builds a new notice web view for the current activity.
		new Brasaria_Notice_Webview(Brasaria_Entry_Model.mActivity).showWebView();
	}
	
	/**
	 * 自定义游戏内置方法接口
	 */
	public void Brasaria_CustomGameMethod(Brasaria_CustomGameMethod.CustomGameMethodCallback callback) {
		// Delegates to the static fetch, passing the current activity and the game's callback.
		Brasaria_CustomGameMethod.getCustomGameData(Brasaria_Entry_Model.mActivity, callback);
	}
	
	/**
	 * 提供游戏接口获取订单信息
	 * @param callback
	 */
	public void Brasaria_GetOrderInfo(Brasaria_GetOrderInfo.GetOrderInfoCallback callback) {
		Brasaria_GetOrderInfo.getOrderInfo(Brasaria_Entry_Model.mActivity, callback);
	}
	/**
	 * Overload that narrows the order query to one prop id and name.
	 */
	public void Brasaria_GetOrderInfo(String propId, String propName, Brasaria_GetOrderInfo.GetOrderInfoCallback callback) {
		Brasaria_GetOrderInfo.getOrderInfo(Brasaria_Entry_Model.mActivity, propId, propName, callback);
	}
	
	public void Brasaria_CheckIllegalWords(String str, Brasaria_illegalWordsCheck.Brasaria_illegalWordsCheckCallBack mCallBack) {
		// A new checker is created per call, and the result arrives through mCallBack.
		new Brasaria_illegalWordsCheck().checkIllegalWord(str, mCallBack);
	}
}
