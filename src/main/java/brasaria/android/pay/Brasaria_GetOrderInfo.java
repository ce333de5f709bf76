/*
 * Queries the user's orders on a new thread. It builds "common" (interface, token, service ids)
 * and "options" (user id, time bounds), encrypts them with DES under the static key and sends them
 * to the billing url plus bUrl. It then decrypts the reply. The reply's options are accepted only
 * when status is 0 and reset is 21000. The callback runs once on the main thread with the result.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Order query (0061 on the billing url): the user's orders between startTime and endTime ("" = no
 * bound). The reply options {"orders":[...]} reach the callback on the main thread.
 */
public class Brasaria_GetOrderInfo
{

	public interface GetOrderInfoCallback {
		void complete(boolean succeed, JSONObject result);
	}

	/**
	 * Tied to the main looper, so complete always runs on the UI thread whichever thread did the
	 * request.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void getOrderInfo(Activity activity, GetOrderInfoCallback callback)
	{
		// Empty bounds mean the time range is not limited.
		getOrderInfo(activity, "", "", callback);
	}

	public static void getOrderInfo(final Activity activity, final String startTime, final String endTime, final GetOrderInfoCallback callback)
	{
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Stays null on any exception, on a null response or on a non-matching status, and
				// the callback then gets succeed false with null.
				JSONObject options = null;
				try {
					JSONObject common = new JSONObject();
					common.put("interfaceId", "0061");
					// A null userInfo, localInitData or netInitData throws here, and the catch
					// turns that into a failed result.
					common.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
					common.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
					common.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
					common.put("deviceGroupId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
					common.put("localeId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
					JSONObject j_options = new JSONObject();
					j_options.put("userId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
					j_options.put("startTime", Brasaria_Statics.getNotNull(startTime));
					j_options.put("endTime", Brasaria_Statics.getNotNull(endTime));
					JSONObject j = new JSONObject();
					j.put("common", common);
					j.put("options", j_options);
					Logs.i("info", "getOrderInfo, jsonStr == " + j.toString());
					String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(j.toString(), Brasaria_Statics.SecretKey);
					
					String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
					// A billing url missing from the init data falls back to the "initBillingUrl"
					// config value.
					if (Brasaria_Statics.IsNull(url)) {
						url = Brasaria_Statics.get_cfg_value("initBillingUrl");
					}
					String res = new Brasaria_Go_Http(activity).Get_HttpString(url + Brasaria_Statics.bUrl, "jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(),0);
					if (res != null)
					{
						res = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
						Logs.i("info", "getOrderInfo, res == " + res);
						JSONObject json = new JSONObject(res);
						JSONObject j_common = json.getJSONObject("common");
						// Both values must match: status 0 with reset 21001 still counts as a
						// failure.
						if (j_common.getInt("status") == 0 && j_common.getInt("reset") == 21000)
						{
							options = json.getJSONObject("options");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("info", "getOrderInfo is error, e == "+e);
				}
				// Copied into a final local so the posted Runnable can capture it.
				final JSONObject result = options;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null callback is allowed; the request still runs and its result is
						// dropped.
						if (callback != null) {
							callback.complete(result != null, result);
						}
					}
				});
			}
			
		}).start();
		
	}
}
