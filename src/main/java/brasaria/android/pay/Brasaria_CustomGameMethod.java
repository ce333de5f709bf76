/*
 * Fetches a game-specific parameter object from the user server on a new thread and delivers it to
 * a callback on the Handler's thread. The worker thread stores the result in the static j_data and
 * posts 1000 on success or 1001 on any failure; the handler then calls complete. The callback is
 * also static, so a later call replaces the callback an earlier pending fetch reports to.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_CustomGameMethod
{

	public interface CustomGameMethodCallback {
		void complete(boolean state, JSONObject data);
	}
	
	private static CustomGameMethodCallback mCustomGameMethodCallback = null;
	
	private static JSONObject j_data = new JSONObject();
	
	public static void getCustomGameData(final Context context,CustomGameMethodCallback callback) 
	{
		mCustomGameMethodCallback = callback;
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					// pCode joins serviceId, channelId, deviceGroupId and localeId with no
					// separator.
					String pCode = "" + Brasaria_Entry_Model.getInstance().localInitData.serviceId +"" + Brasaria_Entry_Model.getInstance().localInitData.channelId +""+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId +""+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
					JSONObject j = new JSONObject();
					j.put("interfaceId", "0059");
					j.put("pCode", pCode);
					j.put("gameVersion", Brasaria_Statics.getAppVersion(context));
					String jsonStr = j.toString();
					jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(jsonStr, Brasaria_Statics.SecretKey);
					
					String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do";
					String res = new Brasaria_Go_Http(context).Get_HttpString(url, "jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(),0);
					if (res != null)
					{
						res = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
						Logs.i("info", "getCustomGameData, res == " + res);
						JSONObject json = new JSONObject(res);
						String status = json.getString("status");
						String reset = json.getString("reset");
						
						// Success requires status "0" with reset "1000". An empty paramJson is
						// still treated as failure (1001).
						if("0".equals(status) && "1000".equals(reset))
						{
							j_data = json.getJSONObject("paramJson");
							mHandler.sendEmptyMessage(j_data.length() > 0 ? 1000 : 1001);
						}
						else
						{
							mHandler.sendEmptyMessage(1001);
						}
					}
					else
					{
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("info", "getCustomGameData is error, e == "+e);
					mHandler.sendEmptyMessage(1001);
				}
			}
			
		}).start();
		
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that initialises this class, so
	 * complete runs on that thread.
	 */
	private static Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// 1000 rechecks j_data, so complete(true, ...) never receives an empty object.
				if(mCustomGameMethodCallback != null && j_data.length() > 0)
				{
					mCustomGameMethodCallback.complete(true, j_data);
				}
				break;
			case 1001:
				if(mCustomGameMethodCallback != null)
				{
					mCustomGameMethodCallback.complete(false, null);
				}
				break;
			default:
				break;
			}
			
		}
		
	};
	
	

}
