/*
 * Reports the current player's role to the user server in a background thread. bindGame collects
 * the user ID, role ID and name, and local init fields from Brasaria_Entry_Model into a JSON
 * request, passes it through DK_CreateSecret with Brasaria_Statics.SecretKey, and sends it with
 * Brasaria_Go_Http. The reply is decoded with the same key and only logged, so callers get no
 * result.
 */
package brasaria.android.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The context argument is not stored; all data comes from the Brasaria_Entry_Model singleton.
 */
public class Brasaria_Bind_Game {
	public Brasaria_Bind_Game(Context context) {
	}

	public void bindGame() {
		// The HTTP call runs off the calling thread, and bindGame returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonstr = new JSONObject();
				try {
					final String GAME_CREATROLE = "0020";// 创建角色分配的接口
					jsonstr.put("interfaceId", GAME_CREATROLE);
					jsonstr.put("userId",
							Brasaria_Entry_Model.getInstance().userInfo
									.getUserID());
					jsonstr.put("roleId",
							Brasaria_Entry_Model.getInstance().mGameInfo
									.getRoleId());
					jsonstr.put("roleName",
							Brasaria_Entry_Model.getInstance().mGameInfo
									.getRoleName());
					jsonstr.put("serviceId",
							Brasaria_Entry_Model.getInstance().localInitData.serviceId);
					jsonstr.put("channelId",
							Brasaria_Entry_Model.getInstance().localInitData.channelId);
					jsonstr.put("deviceGroupId",
							Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
					jsonstr.put("localeId",
							Brasaria_Entry_Model.getInstance().localInitData.localeId);
					Logs.i("info", "Brasaria_Bind_Game, jsonstr == " + jsonstr.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// If the JSON cannot be built, nothing is sent.
					return;
				}
				String userUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
						+ "/uMember/userLoginMgr.do";
				String userjsonStr = DK_CreateSecret.EncryptByDESFromStringKey(jsonstr
						.toString(), Brasaria_Statics.SecretKey);
				// The encoded JSON and Brasaria_Statics.SecretDK are sent as form parameters with
				// the shared header.
				String str = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
						userUrl, "jsonStr=" + userjsonStr + "&dk="
								+ Brasaria_Statics.SecretDK, false, true, Brasaria_Statics
								.getHeader(), 0);
				// The decoded reply is logged and then dropped.
				str = DK_CreateSecret.DecryptByDESFromStringKey(str, Brasaria_Statics.SecretKey);
				Logs.i("info", "Brasaria_Bind_Game, res == " + str);
			}
		}).start();
	}
}
