/*
 * Loads the offline charge table from the app's assets. The text is decrypted through the native
 * library on Brasaria_Entry and parsed into the nested mMap that the channels read. The instance
 * is a lazily created process-wide singleton, and mMap is only replaced when the decrypted text is
 * a JSON array. With a missing file or unparsable text, the earlier map (empty at first) stays.
 */
package brasaria.android.pay;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * Offline charge info: assets/offline_fee.cfg (DES, decrypted by the native library) parsed into
 * mMap = price (fen) -> pay short name ("pcuc", "YIDONGMMSDK", ...) -> charge-unit key -> chargeUnit.
 * The decrypted text is a JSON array
 * [{"price","operators":[{"operatorFlag","chargeUnits":[{"gamepropId","chargeunitId","params":[{"name","value"}]}]}]}],
 * with the pay short names as operatorFlag.
 */
public class Brasaria_OfflineManager {
	/**
	 * How charge units are stored, read by the channels through reflection: 2 = every charge unit is
	 * stored under its gamepropId (the propId the game pays with).
	 */
	public static int offlineFeeIdVersion = 2;

	/**
	 * Created on first use under the class lock, so concurrent first calls share one instance.
	 */
	private static Brasaria_OfflineManager mInstance;

	/**  离线计费信息：价格 -> 支付简称 -> 计费单元 */
	public HashMap<String, Object> mMap = new HashMap<String, Object>();

	public static synchronized Brasaria_OfflineManager getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_OfflineManager();
		}
		return mInstance;
	}

	/**
	 * 读取并解析离线计费信息
	 * @param netInitOk whether the net init succeeded (the table is read from the assets either way)
	 */
	public void ManageOffline(boolean netInitOk) {
		Logs.i("info", "ManageOffline, netInitOk == " + netInitOk);
		// getFile_Assets returning null means the asset is absent. In that case mMap keeps its
		// current contents.
		String des_data = Brasaria_Statics.getFile_Assets("offline_fee.cfg");
		if (des_data == null) {
			Logs.i("info", "offline_fee.cfg is not found");
			return;
		}
		String data = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(des_data.trim());
		Logs.i("info", "offline_fee.cfg, data == " + data);
		try {
			// If new JSONArray throws, the assignment never happens and the previous mMap
			// survives. Errors inside the entries are handled by Analysis_Default instead.
			mMap = Analysis_Default(new JSONArray(data));
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "ManageOffline is error, e == " + e);
		}
	}

	/**
	 * A missing field or wrong type aborts the rest of the parse, keeping prices already stored;
	 * repeated prices, flags or keys overwrite earlier entries.
	 */
	private HashMap<String, Object> Analysis_Default(JSONArray array1) {
		// For example,
		// [{"price":"600","operators":[{"operatorFlag":"pcuc","chargeUnits":[{"gamepropId":"p1","chargeunitId":"c1","params":[]}]}]}]
		// gives map.get("600").get("pcuc").get("p1").chargeunitId == "c1".
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			for (int i = 0; i < array1.length(); i++) {
				JSONObject json1 = array1.getJSONObject(i);
				String price = json1.getString("price");
				JSONArray array2 = json1.getJSONArray("operators");
				HashMap<String, Object> map_operators = new HashMap<String, Object>();
				for (int j = 0; j < array2.length(); j++) {
					JSONObject json2 = array2.getJSONObject(j);
					String operatorFlag = json2.getString("operatorFlag");
					JSONArray array3 = json2.getJSONArray("chargeUnits");
					HashMap<String, Object> map_chargeUnits = new HashMap<String, Object>();
					for (int a = 0; a < array3.length(); a++) {
						JSONObject json3 = array3.getJSONObject(a);
						String gamepropId = json3.getString("gamepropId");
						JSONArray array4 = json3.getJSONArray("params");
						chargeUnit mchargeUnit = new chargeUnit();
						mchargeUnit.chargeunitId = json3.getString("chargeunitId");
						for (int b = 0; b < array4.length(); b++) {
							JSONObject json4 = array4.getJSONObject(b);
							mchargeUnit.mMap_params.put(json4.getString("name"), json4.getString("value"));
						}
						map_chargeUnits.put(gamepropId, mchargeUnit);
					}
					map_operators.put(operatorFlag, map_chargeUnits);
				}
				// A price is stored only after all its operators parsed, so a failure inside a
				// price drops that whole price, not just the broken operator.
				map.put(price, map_operators);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "Analysis_Default is error, e == " + e);
		}
		return map;
	}

	/**
	 * One offline charge unit: its ID plus name -> value params (paycode, consumecode, customCode, prop_alias).
	 */
	public static class chargeUnit {
		/**
		 * Set from the unit's chargeunitId. The unit itself is keyed by gamepropId in the
		 * enclosing map.
		 */
		public String chargeunitId;
		public HashMap<String, String> mMap_params = new HashMap<String, String>();
	}
}
