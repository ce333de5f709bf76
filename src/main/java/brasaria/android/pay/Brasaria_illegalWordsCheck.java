/*
 * Checks text for illegal words through the user url. Each call starts its own thread, which sends
 * the encrypted 0062 request and decrypts the reply. The thread then posts one result to the main
 * looper through the shared handler, so the callback always runs on the main thread.
 */
package brasaria.android.pay;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Illegal-word check (0062 on the user url): the server answers whether the text holds illegal words and
 * the text with each of them replaced by '*'s. Results reach the callback on the main thread.
 */
public class Brasaria_illegalWordsCheck
{

	public interface Brasaria_illegalWordsCheckCallBack {
		/**
		 * @param autherStr 检查后的文本(敏感词替换为*)
		 * @param isExistsIllegalWords 是否含有敏感词
		 */
		void checkSuccess(String autherStr, boolean isExistsIllegalWords);
		void checkFail();
	}

	/**
	 * Bound to the main looper, so posts from any worker thread run on the main thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public void checkIllegalWord(final String content, final Brasaria_illegalWordsCheckCallBack callback)
	{
		new Thread(new Runnable(){

			@Override
			public void run() {
				String checked = null;
				boolean exists = false;
				try {
					JSONObject j = new JSONObject();
					j.put("interfaceId", "0062");
					j.put("content", Brasaria_Statics.getNotNull(content));
					String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(j.toString(), Brasaria_Statics.SecretKey);
					
					// The user url comes from net init, so the check expects net init to have
					// succeeded first.
					String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + Brasaria_Statics.Account_url;
					String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, "jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(),0);
					if (res != null)
					{
						res = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
						Logs.i("info", "checkIllegalWord, res == " + res);
						JSONObject json = new JSONObject(res);
						// Both codes must match. Otherwise, or on any exception, checked stays
						// null, which the main-thread code turns into checkFail.
						if ("0".equals(json.getString("status")) && "1000".equals(json.getString("reset")))
						{
							exists = "1".equals(json.getString("isExists"));
							// A present but empty content still counts as success, because only
							// null selects checkFail.
							checked = json.getString("content");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("info", "checkIllegalWord is error, e == "+e);
				}
				final String result = checked;
				final boolean isExists = exists;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null callback is allowed and simply gets no result.
						if (callback == null) {
							return;
						}
						if (result != null) {
							callback.checkSuccess(result, isExists);
						} else {
							callback.checkFail();
						}
					}
				});
			}
			
		}).start();
	}
}
