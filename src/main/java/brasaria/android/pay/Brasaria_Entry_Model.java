/*
 * Process-wide holder of the game activity and the SDK's shared data. It is created lazily by
 * getInstance, and other parts set and read its public fields directly. parseLocalData has to run
 * before code that reads localInitData, such as the order query. Until then that field is null.
 */
package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.LocalInitData;
import brasaria.android.info.NetInitData;
import brasaria.android.info.PropInfo;
import brasaria.tools.android.logs.Logs;

/**
 * SDK data model (singleton): the game activity and the data the SDK shares between its parts.
 */
public class Brasaria_Entry_Model {
	// the game activity, set by Brasaria_Entry.getInstance(Activity)
	public static Activity mActivity;

	private static Brasaria_Entry_Model mInstance;

	// 当前用户
	public Brasaria_UserInfo userInfo;
	// 游戏信息
	public GameInfo mGameInfo;
	// 联网初始化信息
	public NetInitData netInitData;
	// 当前订单
	public ChargeInfo mChargeInfo;
	// 心跳
	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat;
	// 本地配置信息 (assets/brasaria.cfg)
	public LocalInitData localInitData;

	private Brasaria_Entry_Model() {
	}

	/**
	 * Synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}

	/**
	 * Parses the local config: fills localInitData from assets/brasaria.cfg.
	 */
	public void parseLocalData() {
		// A fresh object is filled and assigned at the end, replacing the previous config as a
		// whole instead of editing it.
		LocalInitData data = new LocalInitData();
		data.serviceId = Brasaria_Statics.get_cfg_value("serviceId");
		data.channelId = Brasaria_Statics.get_cfg_value("channelId");
		data.deviceGroupId = Brasaria_Statics.get_cfg_value("deviceGroupId");
		data.localeId = Brasaria_Statics.get_cfg_value("localeId");
		data.gscUrl = Brasaria_Statics.get_cfg_value("initGscUrl");
		localInitData = data;
		Logs.i("info", "parseLocalData, serviceId == " + data.serviceId + ", channelId == " + data.channelId
				+ ", deviceGroupId == " + data.deviceGroupId + ", localeId == " + data.localeId
				+ ", gscUrl == " + data.gscUrl);
	}

	/**
	 * The entry of the prop list (0001) for propId: null, as no prop list is loaded here.
	 */
	public PropInfo getPropInfo(String propId) {
		// Always null; callers must cope with that.
		Logs.i("info", "getPropInfo, propId == " + propId + ", no prop list loaded");
		return null;
	}
}
