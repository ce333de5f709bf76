/*
 * Adapts the shared charging base class to the EgamePay SDK: Init starts the SDK, reports success
 * through the shared callback listener, and loads a decrypted offline fee table from assets into a
 * nested map. Before each purchase, Analysis_ChargrInfo takes the prop alias from the server JSON
 * when the network is up, or from that offline table when it is not, and keeps it in
 * mEgame_Prop_Alias for Pay to send. Pay builds a local order id and time, calls the SDK, and on
 * success reports payment and syncs the order on a background thread.
 */
package brasaria.android.channels.Egame.console;

import android.content.res.Configuration;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_SSID_Info;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

public class Brasaria_Egame_Charging extends Brasaria_Base_Charging {
	/**
	 * Sent as "toolsAlias" in Pay; empty until Analysis_ChargrInfo succeeds, and kept from the
	 * previous purchase when a later parse fails.
	 */
	private String mEgame_Prop_Alias = "";
	/**  离线计费信息：价格 -> 运营商 -> 计费单元 */
	private HashMap<String, Object> mMap = new HashMap<String,Object>();
	/**  SDK生成的订单号 */
	private String sdkOrderId ;
	/**  计费单元ID */
	private String chargeunitId ;
	/** 购买时间 */
	private String chargeTime ;
	
	@Override
	public void Init() {
		
		/** 网厅初始化 */
		EgamePay.init(Brasaria_Entry_Model.mActivity);
		// The success callback runs before the offline table is parsed, so code inside it still
		// sees an empty mMap.
		if (Brasaria_Statics.mCallBackListener != null) {
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		} else {
			Logs.e("info", "mCallBackListener is null");
		}
		
		/** 进行离线解析 */
		if(Brasaria_Statics.FileIsExist_Assets("offline_fee.cfg")){//判断offline_fee.cfg文件是否存在
			
			String des_data = Brasaria_Statics.getFile_Assets("offline_fee.cfg");//读取Assets目录下文件
			// The asset holds encrypted text; the native helper turns it into a JSON array, which
			// is wrapped under key "data" because Analysis_Default reads it from there.
			String data = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(des_data);//解密离线计费信息
			Logs.i("info", "offline_payment_cfg, data == "+data);
			
			try {
				/** 对离线计费信息进行解析 */
				JSONObject json = new JSONObject();
				JSONArray array = new JSONArray(data);
				json.put("data", array);
				Analysis_Default(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	@Override
	public void Destroyed() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onResume() {
		EgameAgent.onResume(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onPause() {
		EgameAgent.onPause(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
	}

	@Override
	public void SwitchAccount() {
		
	}

	@Override
	public boolean Login() {
		return false;
	}

	@Override
	public void Goto_UserCenter() {
		// runOnUiThread makes CheckTool.more run on the UI thread whatever thread calls this
		// method.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CheckTool.more(Brasaria_Entry_Model.mActivity);
			}
		});
	}

	@Override
	public void logout() {
		
	}
	
	/**
	 * Builds mMap as price -> operatorFlag -> (key -> chargeUnit), each chargeUnit holding its
	 * chargeunitId and its name/value params. A missing field stops the parse where it occurs,
	 * keeping the prices already stored.
	 */
	private void Analysis_Default(JSONObject data){
		try {
			JSONArray array1 = data.getJSONArray("data");
			
			
			
			for (int i = 0; i < array1.length(); i++) {
				JSONObject json1 = array1.getJSONObject(i);
				
				String price = json1.getString("price");
				
				
				
				JSONArray array2 = json1.getJSONArray("operators");
				
				
				
				HashMap<String,Object> map_operators = new HashMap<String,Object>();
				
				
				
				for (int j = 0; j < array2.length(); j++) {
					JSONObject json2 = array2.getJSONObject(j);
					
					String operatorFlag = json2.getString("operatorFlag");
					
					
					
					JSONArray array3 = json2.getJSONArray("chargeUnits");
					
					
					
					
					HashMap<String,Object> map_chargeUnits = new HashMap<String,Object>();
					
					
					

					
					for (int a = 0; a < array3.length(); a++) {
						JSONObject json3 = array3.getJSONObject(a);
						
						String gamepropId = json3.getString("gamepropId");
						
						
						
						JSONArray array4 = json3.getJSONArray("params");
						
						
						

						
						chargeUnit mchargeUnit = new chargeUnit();
						mchargeUnit.chargeunitId = json3.getString("chargeunitId");
						
						
						
						
						for (int b = 0; b < array4.length(); b++) {
							JSONObject json4 = array4.getJSONObject(b);
							
							String name = json4.getString("name");
							String value = json4.getString("value");
							
							
							mchargeUnit.mMap_params.put(name, value);
							
						}
						
						// Example: a price with one unit stores it under the literal key
						// "gamepropId" whatever its id; with two units whose ids are "p1" and
						// "p2", those ids become the keys. Analysis_ChargrInfo uses the map size
						// to pick the same lookup.
						if(array3.length()==1){//只有一个计费单元时，以"gamepropId"为键存储；否则以物品ID为键
							map_chargeUnits.put("gamepropId", mchargeUnit);
						}else
						{
							map_chargeUnits.put(gamepropId,mchargeUnit);
						}
						
						
						
					}
					
					map_operators.put(operatorFlag, map_chargeUnits);
				}
				
				// A repeated price replaces the earlier entry for that price.
				mMap.put(price, map_operators);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "Analysis_Default is error, e == " + e);

		}
	}
	
	@Override
	public boolean Exit() {
		// Shows the SDK exit dialog; the game ends only through the exit callback, while cancel
		// does nothing and play goes on.
		CheckTool.exit(Brasaria_Entry_Model.mActivity, new ExitCallBack() {
			
			@Override
			public void exit() {	
				Brasaria_Statics.exitGame();
				
			}
			
			@Override
			public void cancel() {
				
			}
		});
		// Returns true at once, before the user has chosen in the dialog.
		return true;
	}

	@Override
	public boolean Pay() {
		try {
			
			// The order id is the current time text with '-', ' ' and ':' removed, followed by two
			// random characters.
			sdkOrderId = Brasaria_Statics.getTimeDate().replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "")
					+ Brasaria_Statics.CreateRandomString(2);
			Logs.i("info", "sdkOrderId == " + sdkOrderId);
			// Read separately from the order id, so the two can differ if the time changes between
			// the calls.
			chargeTime = Brasaria_Statics.getTimeDate();
			Logs.i("info", "chargeTime == " + chargeTime);
			
			HashMap<String, String> payParams = new HashMap<String, String>();
			// The alias comes from the last successful Analysis_ChargrInfo; the description is the
			// current charge info's prop name.
			payParams.put("toolsAlias", mEgame_Prop_Alias);
			payParams.put("toolsDesc", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName());
			EgamePay.pay(Brasaria_Entry_Model.mActivity, payParams, new EgamePayListener() {

				@Override
				public void paySuccess(Map<String, String> params) {
					Brasaria_Statics.PaymentSuccess();
					
					
					// The sync runs on a new thread and reads sdkOrderId, chargeTime and
					// chargeunitId when that thread runs, not when the payment succeeded.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							/** 同步支付信息 */
							new Brasaria_SSID_Info().SynSSID(
									Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName(),
									Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getVirtualCoinUnit(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getVirtualCoin(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
									sdkOrderId,
									chargeTime,
									chargeunitId,
									true);
						}
					}).start();
					
				}

				@Override
				public void payFailed(Map<String, String> params, int errorInt) {
					Logs.i("info", "Pay egame result, errorInt == " + errorInt);
					
					// An SDK failure and an exception thrown by Pay both report code 102; a user
					// cancel reports 103.
					Brasaria_Statics.PaymentFail(102);
					
				}
				
				@Override
				public void payCancel(Map<String, String> params) {
					Brasaria_Statics.PaymentFail(103);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "Egame Pay is error, e == " + e);
			Brasaria_Statics.PaymentFail(102);
		}

		// Returns true even when the SDK call throws; the outcome reaches the game only through
		// PaymentSuccess or PaymentFail.
		return true;
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		boolean isok = false;
		
		
		
		// With no network, the unit is looked up as mMap[currency price]["CTM"], then as the
		// single "gamepropId" entry or the entry keyed by the prop id.
		if(!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()){//网络不可用，使用离线计费信息
			
			Logs.i("info", "offline analysis");
			
			
			
			if(mMap.size()>0){

				HashMap<String, Object> map_chargeUnits = null;
				
				
				
				// The price string must match the offline "price" text exactly, because it is a
				// plain map key.
				HashMap<String,Object> map_chargeUnits_herf =(HashMap<String, Object>) mMap.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
				if(map_chargeUnits_herf!=null){
					map_chargeUnits = (HashMap<String, Object>) map_chargeUnits_herf.get("CTM");
				}
				
				if(map_chargeUnits!=null){
					
					if (map_chargeUnits.size() > 0) {
						
						chargeUnit mchargeUnit = null;
						
						if(map_chargeUnits.size()==1){//只有一个计费单元时，以"gamepropId"为键存储
							mchargeUnit = (chargeUnit) map_chargeUnits.get("gamepropId");
						}else{
							mchargeUnit = (chargeUnit) map_chargeUnits.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
						}
						if(mchargeUnit!=null){
							try{
								// A unit without "prop_alias" throws here; the exception is caught
								// and isok stays false.
								mEgame_Prop_Alias = mchargeUnit.mMap_params.get("prop_alias").trim();
								
								chargeunitId = mchargeUnit.chargeunitId;
								isok = true;
							}catch(Exception e){
								e.printStackTrace();
							}
							
						}
						
					}
				}
				
			}
		}
		else{
			
			Logs.i("info", "online analysis");
			try {
			// Online, only the alias is taken from the server JSON; chargeunitId keeps whatever
			// value it already had.
			mEgame_Prop_Alias = data.getString("egame_prop_alias").trim();
			isok = true;
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e("info", "Analysis_ChargrInfo is error, ctm e = " + e);
			}	
			
		}
		return isok;
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, false, false);
	}

	@Override
	public void ShowFloatFrame() {
	
	}

	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public String Channel_Spreads(String... data) {
		try {
			// Only the "moregame" command is handled; any other command, or an empty argument
			// array (data[0] throws and is caught), returns "fail".
			if ("moregame".equals(data[0])) {
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						CheckTool.more(Brasaria_Entry_Model.mActivity);
						
					}
				});
				return "ok";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "fail";
	}
	
	/**
	 * Holds one parsed charge unit; mMap_params holds its name/value pairs, from which
	 * "prop_alias" is read.
	 */
	class chargeUnit{
		String chargeunitId;
		private HashMap<String, String> mMap_params = new HashMap<String, String>();
	}
}
