/*
 * Sends one leaderboard request and reports its result through a Lisner. The constructor cuts the
 * configured "initGscUrl" down to protocol and host, and getData adds the endpoint path. getData
 * then DES-encrypts the JSON body with Brasaria_Statics.SecretKey and starts a RankTask with
 * "secretStr=" plus the encrypted text. On completion, a status of "0" goes to GetSuccess and
 * everything else goes to GetFail. The listener is held in a field, so each instance serves a
 * single request.
 */
package brasaria.android.ranklist;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_RankList_Util {
	private Context mContext;
	private Lisner mLisner;
	private String base_url;
	public Brasaria_RankList_Util(Context context) {
		this.mContext = context;
		base_url = Brasaria_Statics.get_cfg_value("initGscUrl");
		try {
			URL url = new URL(base_url);
			// Any port or path in the configured value is dropped; if the value is malformed,
			// base_url keeps it unchanged.
			base_url= url.getProtocol()+"://"+url.getHost();
			Logs.i("info", "base_url : "+base_url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void getData(JSONObject object, Lisner lisner, String requestCode) {
		this.mLisner = lisner;
		if (mLisner == null)
			return;
		String url = base_url+requestCode;
		if (TextUtils.isEmpty(url)) {
			Logs.i("info", " initGscUrl is null !!!");
			mLisner.GetFail(null);
			return;
		}
		Logs.i("info", " initGscUrl==" + url);
		try {
			Logs.i("info", "jsonStr=" + object.toString());
			// Encryption goes through the Brasaria_Entry instance bound to
			// Brasaria_Entry_Model.mActivity; any exception here reports GetFail(null) and nothing
			// is sent.
			String str = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni
					.EncryptToDESFromKey(object.toString(),
							Brasaria_Statics.SecretKey);
			
			// params[0] is the URL and params[1] is the form body read in doInBackground.
			new RankTask().execute(url, "secretStr=" + str);
		} catch (Exception e) {
			e.printStackTrace();
			mLisner.GetFail(null);
		}

	}

	public interface Lisner {
		public void GetSuccess(JSONObject object);

		public void GetFail(JSONObject object);
	}

	private class RankTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				return http.Get_HttpString(params[0], params[1], false, true,
						Brasaria_Statics.getHeader(), 0);
			} catch (Exception e) {
				// An empty string fails JSON parsing in onPostExecute, so a network error ends as
				// GetFail(null).
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Logs.i("info", "result=" + result);
				if (result != null) {
					JSONObject obj = new JSONObject(result);
					// Status "1" and any other value both reach GetFail with the parsed object; a
					// missing status throws and gives GetFail(null).
					if (obj.get("status") != null && obj.get("status").equals("0")) {
						mLisner.GetSuccess(obj);
					} else if(obj.get("status") != null && obj.get("status").equals("1")) {
						// 失败
						Logs.i("info", "RankTask  else ="+obj.toString());
						mLisner.GetFail(obj);
					}else{
						Logs.i("info", "RankTask else ="+obj.toString());
						mLisner.GetFail(obj);
					}
				} else {
					mLisner.GetFail(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mLisner.GetFail(null);
			}
		}
	}
}
