/*
 * Runs the post-login reissue check over the order files in the app's files directory. QuerySSID
 * scans for the order prefix, and QueryOrderFile reads each file's Properties. Expired files are
 * deleted; for the rest, isOrderPaid asks the billing server through request. Paid orders are
 * deleted, reported through sendPaymentSuccessLog and collected into one JSON array. After the
 * scan, that array is delivered once on the UI thread to Brasaria_Statics.mSpreadsCallBack. Any
 * failure on one file leaves that file in place for the next check.
 */
package brasaria.android.pay;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Order (SSID) query: the reissue check after login. It does network I/O and runs on the caller's
 * (worker) thread. Every order file "0-brasaria-<orderId>" the channel saved before paying
 * (Properties propId, propName, propPrice, propCount, time) is asked on the billing server (0003,
 * /webOffical/main.do); paid orders are deleted, logged as paid and handed to the game as a reissue
 * (spreads 10000, JSON array of {orderId, prodId}); files older than three days are deleted
 * unasked; unpaid ones stay for the next check.
 */
public class Brasaria_SSID_Info {
	private static final String TAG = "info";
	private static final String ORDER_FILE = "0-brasaria-";

	/**
	 * 查询本地未完成订单并补发已支付的订单
	 */
	public void QuerySSID(Activity activity) {
		try {
			// listFiles returns null when the directory cannot be listed, and then there is
			// nothing to check.
			File[] files = activity.getFilesDir().listFiles();
			if (files == null) {
				return;
			}
			JSONArray reissued = new JSONArray();
			for (File f : files) {
				if (f.getName().startsWith(ORDER_FILE)) {
					QueryOrderFile(activity, f, reissued);
				}
			}
			Logs.i(TAG, "QuerySSID, reissued == " + reissued.toString());
			// The game gets a single callback carrying every reissued order, and none when nothing
			// was paid or no spreads callback is registered.
			if (reissued.length() > 0 && Brasaria_Statics.mSpreadsCallBack != null) {
				final String result = reissued.toString();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10000, result);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(TAG, "QuerySSID is error, e == " + e);
		}
	}

	/**
	 * Queries one order file: expired -> deleted; paid -> deleted, logged and added to reissued
	 */
	private void QueryOrderFile(Activity activity, File f, JSONArray reissued) {
		String filename = f.getName();
		// The order id is everything after the prefix; for "0-brasaria-A123" it is "A123".
		String orderId = filename.substring(ORDER_FILE.length());
		try {
			Properties props = new Properties();
			FileInputStream fis = new FileInputStream(f);
			props.load(fis);
			fis.close();
			String propId = getPropertyString(props, "propId");
			// A file without a time gives getPropertyString null, and parseLong then throws, so
			// such a file is neither expired nor asked and stays.
			long time = Long.parseLong(getPropertyString(props, "time"));
			// 保存超过三天的订单视为过期
			if (System.currentTimeMillis() - time > 1000L * 60 * 60 * 24 * 3) {
				Logs.i(TAG, "QuerySSID, [" + orderId + "] is timeout, delete it...");
				activity.deleteFile(filename);
				return;
			}
			if (isOrderPaid(activity, orderId)) {
				// The file is deleted before the log and the reissue are built, so an order
				// reported as paid is never asked or reissued again by a later check.
				activity.deleteFile(filename);
				sendPaymentSuccessLog(orderId, propId, getPropertyString(props, "propName"),
						getPropertyString(props, "propPrice"), getPropertyString(props, "propCount"));
				JSONObject order = new JSONObject();
				order.put("orderId", orderId);
				order.put("prodId", propId);
				reissued.put(order);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(TAG, "QuerySSID, [" + orderId + "] is error, e == " + e);
		}
	}

	/**
	 * Whether an order is paid: status 0, reset 21000 and options.payCode 1
	 */
	private boolean isOrderPaid(Activity activity, String orderId) {
		try {
			JSONObject options = new JSONObject();
			options.put("orderId", orderId);
			JSONObject res = request(activity, "0003", "/webOffical/main.do", options);
			if (res == null) {
				return false;
			}
			JSONObject common = res.getJSONObject("common");
			// All three conditions must hold. A missing common or options object, or a missing
			// field, throws and counts as unpaid, so the file is kept.
			return common.getInt("status") == 0 && common.getInt("reset") == 21000
					&& res.getJSONObject("options").getInt("payCode") == 1;
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(TAG, "isOrderPaid is error, e == " + e);
			return false;
		}
	}

	/**
	 * Billing server request: billing url (net init, else brasaria.cfg initBillingUrl) + path, reply decrypted
	 * and parsed; null when there is no url or no reply.
	 */
	private JSONObject request(Activity activity, String interfaceId, String path, JSONObject options) throws Exception {
		// The url from net init wins, and the cfg value is only the fallback when net init has not
		// supplied one.
		String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
		if (Brasaria_Statics.IsNull(url)) {
			url = Brasaria_Statics.get_cfg_value("initBillingUrl");
		}
		if (Brasaria_Statics.IsNull(url)) {
			return null;
		}
		JSONObject common = new JSONObject();
		common.put("interfaceId", interfaceId);
		// The leading "" forces string concatenation, so the four values are joined rather than
		// added; for example 12, 3, 4 and 5 give "12345".
		common.put("pCode", "" + Brasaria_Entry_Model.getInstance().localInitData.serviceId
				+ Brasaria_Entry_Model.getInstance().localInitData.channelId
				+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
				+ Brasaria_Entry_Model.getInstance().localInitData.localeId);
		common.put("netSource", "1");
		JSONObject jsonStr = new JSONObject();
		jsonStr.put("common", common);
		jsonStr.put("options", options);
		Logs.i(TAG, "Brasaria_SSID_Info, jsonStr == " + jsonStr.toString());
		String response = new Brasaria_Go_Http(activity).Get_HttpString(url + path,
				"jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(jsonStr.toString(), Brasaria_Statics.SecretKey)
				+ "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
		if (response == null) {
			return null;
		}
		String result = DK_CreateSecret.DecryptByDESFromStringKey(response, Brasaria_Statics.SecretKey);
		Logs.i(TAG, "Brasaria_SSID_Info, result == " + result);
		// A reply that is not JSON throws to the caller, where isOrderPaid treats it as unpaid.
		return new JSONObject(result);
	}

	/**
	 * Reports the pay-success log of a reissued order (16 role-notice-item, as the channel logs a paid order)
	 */
	private void sendPaymentSuccessLog(String orderId, String propId, String propName, String propPrice, String propCount) {
		HashMap<String, Object> logValue = new HashMap<String, Object>();
		logValue.put("orderNo", orderId);
		// Role levels that are missing or not numbers are reported as 1, and an unparsable price
		// as 0.
		logValue.put("roleLevel", parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv(), 1));
		logValue.put("roleVipLevel", parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv(), 1));
		logValue.put("currencyType", "1");
		logValue.put("currencyAmount", parseInt(propPrice, 0));
		logValue.put("itemId", propId);
		logValue.put("itemName", propName);
		logValue.put("itemCount", propCount);
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("16", "role-notice-item", logValue);
	}

	/**
	 * Returns def on null or on any text that is not a decimal int.
	 */
	private int parseInt(String value, int def) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return def;
		}
	}

	private String getPropertyString(Properties props, String key) {
		String value = props.getProperty(key);
		try {
			// Properties.load reads bytes as ISO-8859-1, so turning the value back into those
			// bytes and decoding them as UTF-8 recovers UTF-8 text such as Chinese prop names. A
			// missing key makes getBytes throw, which is caught, and null is returned.
			value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
