/*
 * Sends one encrypted notice request to the server named by the initGscUrl config value and
 * reports the decrypted reply to a Listener. getData builds the JSON request from the user token,
 * the local init data and the device MAC, encrypts it with the JNI DES routine and starts
 * ActivityTask, which posts it off the main thread and, back on it, decrypts and parses the reply.
 * A reply with status "0" and reset "1000" goes to ishave; any other outcome, errors included,
 * goes to isnothave.
 */
package brasaria.android.activitynotice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice_Util {
	
	private Context mContext;
	private Listener mListener;
	
	/**
	 * One instance serves all callers, so mContext and mListener hold whatever the latest getData
	 * call set.
	 */
	private static final Brasaria_ActivityNotice_Util INSTANCE = new Brasaria_ActivityNotice_Util();
	
	private Brasaria_ActivityNotice_Util(){};
	
	public static Brasaria_ActivityNotice_Util getInstance(){
		return INSTANCE;
	}
	
	public interface Listener {
		
		void ishave(JSONObject data);
		
		void isnothave(JSONObject data);
		
	}
	
	public void getData(Listener listener, Context context){

		if(listener==null)
		{
			Logs.i("info", " listener is null !!!");
			return;
		}
		// Stored before the context check, so a null context returns with no callback at all.
		mListener = listener;
		if(context==null)
		{
			Logs.i("info", " context is null !!!");
			return;
		}else{
			mContext = context;
		}
		// URL
		String requestServerUrl = Brasaria_Statics.get_cfg_value("initGscUrl");
		if(TextUtils.isEmpty(requestServerUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
			// A missing server URL is reported as no notice, with null data.
			mListener.isnothave(null);
			return;
		}
		Logs.i("info", " initGscUrl=="+requestServerUrl);
		
		//json  
		try {
			JSONObject json = new JSONObject();
			
			json.put("interfaceId", "1001");		
			json.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			json.put("serviceId",Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId) );
			json.put("channelId",Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId) );
			json.put("localeId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			json.put("deviceGroupId",Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId) );
			json.put("deviceMac", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			json.put("deviceUniqueId", "");
			String data = json.toString();
			// The DES-encrypted string is what is sent, as the value of the jsonStr form field.
			data=Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni
					.EncryptToDESFromKey(data, Brasaria_Statics.SecretKey);
			
			// params[0] is the URL and params[1] the request body for doInBackground.
			new ActivityTask().execute(requestServerUrl, "jsonStr="+data);			
			
		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}
	
	
	private class ActivityTask extends AsyncTask<String, Void, String> { 
		// The listener of the getData call that started this task: a later call sets another.
		private final Listener mListener = Brasaria_ActivityNotice_Util.this.mListener;
		 
		 @Override
			protected String doInBackground(String... params) {
				try {
					Brasaria_Go_Http goHttp = new Brasaria_Go_Http(mContext);
					String b = goHttp.Get_HttpString(params[0], params[1], false,
							true, Brasaria_Statics.getHeader(),0);
					return b;
				} catch (Exception e) {

				}
				return "";
			} 

			@Override
			protected void onPostExecute(String result) {
				try {
					Logs.i("info", "result="+result);
					if(result!=null)
					{
						String a = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
						.brasaria_jni.DecryptByDESFromKey(result);
						Logs.i("info", "res="+a);
						JSONObject json = new JSONObject(a);
						// Both values are compared as strings: a numeric 0 in the reply does not
						// equal "0". A missing status or reset key makes get throw, which the
						// catch turns into isnothave(null).
						if(json.get("status")!=null&&json.get("status").equals("0")&&json.get("reset").equals("1000"))
						{
							Logs.i("info", "ActivityNotice  data ="+json.toString());
							mListener.ishave(json);
						}else if(json.get("status")!=null&&json.get("status").equals("1")){
							Logs.i("info", "ActivityNotice data ="+json.toString());
							mListener.isnothave(json);
						}else{
							Logs.i("info", "ActivityNotice data ="+json.toString());
							mListener.isnothave(json);
						}
					}
					else{
						mListener.isnothave(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListener.isnothave(null);
				}
				
			}
	}
}
