/*
 * Reports statistics logs. sendGameInfoLog builds the log JSON on the caller's thread from
 * Brasaria_Entry_Model and the special attributes, then queues the send on one lazily created
 * single-thread executor. Logs are therefore sent one at a time in call order. A send that gets no
 * reply, or runs before SendInitStatistics set the url, stores the log through
 * Brasaria_Statistics_SendDebugLogs.keepLog, and ReSendLogs later replays it on the same executor.
 */
package brasaria.android.statistics;

import android.app.Activity;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 统计日志: 在子线程上报, 无法上报(还没有统计地址或服务器无应答)的日志存到本地,
 * 由Brasaria_Statistics_SendDebugLogs.ReSendLogs重新上报
 */
public class Brasaria_Statistics_Entry {
	private static final String TAG = "info";
	private static Brasaria_Statistics_Entry mInstance;
	private Activity mActivity;
	/**
	 * Null until SendInitStatistics runs, and every log sent before then is kept locally.
	 */
	private String mStatisticsUrl;
	/**
	 * Merged into every log's attrs and guarded by this object's lock, because the statistics
	 * thread and game threads touch it.
	 */
	private HashMap<String, String> mSpecialAttributes = new HashMap<String, String>();
	private ExecutorService mExecutor;

	public static synchronized Brasaria_Statistics_Entry getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Statistics_Entry();
		}
		return mInstance;
	}

	public void initStatisticsLog(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 联网初始化成功后设置统计地址并上报SDK初始化
	 */
	public void SendInitStatistics(String statisticsUrl) {
		// The url is set before the sdk-init log is queued, so that log can be sent right away.
		mStatisticsUrl = statisticsUrl;
		sendGameInfoLog("1", "sdk-init", null);
	}

	public void sendAccountRegister() {
		sendGameInfoLog("2", "account-register", null);
	}

	public void sendAccountLogin() {
		sendGameInfoLog("3", "account-login", null);
	}

	public synchronized void setSpecialAttributes(HashMap<String, String> map) {
		if (map != null) {
			mSpecialAttributes.putAll(map);
		}
	}

	public synchronized void cleanSpecialAttributes() {
		mSpecialAttributes.clear();
	}

	public synchronized void destroyStatistics() {
		// After shutdown the field is cleared, so the next execute creates a fresh executor.
		if (mExecutor != null) {
			mExecutor.shutdown();// 已排队的日志仍会发送
			mExecutor = null;
		}
	}

	/**
	 * 上报日志
	 * @param logId 日志id
	 * @param logName 日志名称
	 * @param extra 日志内容, 可为null
	 */
	public void sendGameInfoLog(String logId, String logName, HashMap<String, Object> extra) {
		final String log;
		try {
			JSONObject json = new JSONObject();
			json.put("logId", logId);
			json.put("logName", logName);
			Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
			if (model.localInitData != null) {
				json.put("serviceId", model.localInitData.serviceId);
				json.put("channelId", model.localInitData.channelId);
				json.put("deviceGroupId", model.localInitData.deviceGroupId);
				json.put("localeId", model.localInitData.localeId);
			}
			if (model.userInfo != null) {
				json.put("userId", model.userInfo.getUserID());
			}
			if (model.mGameInfo != null) {
				json.put("roleId", model.mGameInfo.getRoleId());
				json.put("serverId", model.mGameInfo.getGameServerId());
			}
			// The time is taken when the log is built, so a log resent later still carries its
			// original time.
			json.put("time", Brasaria_Statics.getTimeDate());
			synchronized (this) {
				// The attributes are copied under the lock, so later changes do not alter a log
				// that is already queued.
				json.put("attrs", new JSONObject(mSpecialAttributes));
			}
			json.put("data", extra == null ? new JSONObject() : new JSONObject(extra));
			log = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(TAG, "sendGameInfoLog is error, e == " + e);
			return;
		}
		execute(new Runnable() {
			@Override
			public void run() {
				if (!send(log)) {
					Brasaria_Statistics_SendDebugLogs.keepLog(getContext(), log);
				}
			}
		});
	}

	/**
	 * Shared with Brasaria_Statistics_SendDebugLogs, so resends run in the same queue as new logs.
	 */
	synchronized void execute(Runnable runnable) {
		if (mExecutor == null) {
			mExecutor = Executors.newSingleThreadExecutor();
		}
		mExecutor.execute(runnable);
	}

	Activity getContext() {
		// Falls back to the model's activity when initStatisticsLog was not called.
		return mActivity != null ? mActivity : Brasaria_Entry_Model.mActivity;
	}

	/**
	 * 在当前线程上报一条日志
	 * @return false 没有统计地址或服务器无应答
	 */
	boolean send(String log) {
		String url = mStatisticsUrl;
		if (Brasaria_Statics.IsNull(url)) {
			Logs.i(TAG, "statistics url is null, keep log");
			return false;
		}
		try {
			String req = DK_CreateSecret.EncryptByDESFromStringKey(log, Brasaria_Statics.SecretKey);
			String res = new Brasaria_Go_Http(getContext()).Get_HttpString(url + "/statistics/log.do",
					"jsonStr=" + req + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
			if (res != null) {
				res = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
			}
			Logs.i(TAG, "statistics log == " + log + ", res == " + res);
			// Any decrypted reply returns true, even a refused one, so refused logs are only
			// logged and not kept for resending.
			if (res != null) {
				JSONObject json = new JSONObject(res);
				if (!"0".equals(json.optString("status")) || !"1000".equals(json.optString("reset"))) {
					Logs.e(TAG, "statistics log refused, res == " + res);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(TAG, "statistics send is error, e == " + e);
		}
		return false;
	}
}
