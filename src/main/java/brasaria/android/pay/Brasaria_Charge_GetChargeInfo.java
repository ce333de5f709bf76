/*
 * Builds JSON requests for three billing operations (charge info, prop list and gift exchange),
 * sends them DES-encrypted from an AsyncTask, decrypts the reply and passes its status, reason and
 * "options" object to a GetChargeInfo_Listener. Each start_ method stores its inputs in fields and
 * sets flag before building the body, because ReqData_head reads flag to choose the interfaceId.
 * The listener, flag and task are instance fields. A second start_ call on the same instance
 * before the first reply arrives therefore changes the listener that the first reply is delivered
 * to. The billing URL is resolved once, in the constructor.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Charge_GetChargeInfo 
{
	
	private static final String Log_Tag = "Brasaria_Charge_GetChargeInfo ==>";
	
	/**
	 * First argument of GetChargeInfo_Res for local failures; Response also uses it as the
	 * starting status and reason, so a reply that fails to parse is reported as (-1, -1).
	 */
	public static final int GetChargeInfo_Fail = -1;
	public static final int GetChargeInfo_Success = 1000;
	
	private GetChargeInfo_Listener mListener;
	
	/**
	 * Server base URL plus "/gameClient/main.do", fixed in the constructor; every request goes to
	 * this one endpoint.
	 */
	private String GetBilling_Url; 
	private Brasaria_UserInfo mUserInfo;
	private GameInfo mGameInfo;
	private PropInfo mPropInfo;
	private Context mContext;
	private String ExtendParams;
	private String Gameurl;
	
	/**
	 * The flag values only select the interfaceId written by ReqData_head.
	 */
	private final static int net_flag_getcharge = 0;
	
	private final static int net_flag_getproplist = 1;
	private final static int net_flag_GiftExchange = 2;
	
	private ExecuteTask mTask;
	/**
	 * Set by each start_ method before its ReqData_ call; ReqData_head reads it while the body is
	 * being built.
	 */
	private int flag;
	
	
	/**
	 * Uses the billing URL from the network init data when it is present, otherwise the
	 * "initBillingUrl" config value; user and game info are taken from the model at construction
	 * time.
	 */
	public Brasaria_Charge_GetChargeInfo(Context context)
	{
		mContext = context;
		
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()))
        {
            GetBilling_Url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + "/gameClient/main.do";
        }
        else
        {
            GetBilling_Url = Brasaria_Statics.get_cfg_value("initBillingUrl") + "/gameClient/main.do";
        }
		
		
		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;
		
		mGameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
	}
	
	
	
	
		/**
		 * Server "desc" text from the latest reply, kept as a field so the Runnable posted from
		 * Response can read it after Response has returned.
		 */
		String desc = "";
	/**
	 * listener.start() runs before the URL check, so a caller always sees start before any result.
	 * With no billing URL it shows a toast and reports (Fail, -2) without using the network. If
	 * getPropInfo finds nothing, the request body is null, GetData returns null and Response
	 * reports (Fail, -1).
	 */
	public void start_getChargeInfo(String amount,String payextend,String deliverUrl,GetChargeInfo_Listener listener)
	{
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(amount);
		ExtendParams = payextend;
		Gameurl = deliverUrl;
		mListener = listener;
		
		if(mListener != null)
		{
		    mListener.start();
		}
		
        if (Brasaria_Statics.IsNull(GetBilling_Url)) 
        {
        	Brasaria_Toast.makeText(mContext,
        			 mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")),
        			 Toast.LENGTH_SHORT);
        	 
        	 mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
        	 return;
        }
        
        flag = net_flag_getcharge;
        
        mTask = new ExecuteTask();
		mTask.execute(ReqData_getChargeInfo());
	}
	
	
	/**
	 * Follows the same flow as start_getChargeInfo, but the request body is built from the
	 * caller's explicit values instead of from the looked-up prop's packId.
	 */
	public void start_getChargeInfo_new(String amount,String proname,String propcount,String cash,String yllx,String payextend,String deliverUrl,
			String zbdw,String sl,GetChargeInfo_Listener listener,String ptno,String gametype)
	{
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(amount);
		ExtendParams = payextend;
		Gameurl = deliverUrl;
		mListener = listener;
		
		if(mListener != null)
		{
		    mListener.start();
		}
		
        if (Brasaria_Statics.IsNull(GetBilling_Url)) 
        {
        	Brasaria_Toast.makeText(mContext,
        			 mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")),
        			 Toast.LENGTH_SHORT);
        	 
        	 mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
        	 return;
        }
        
        flag = net_flag_getcharge;
        
        mTask = new ExecuteTask();
		mTask.execute(ReqData_getChargeInfo_new(amount,proname,propcount,cash,yllx,zbdw,sl,ptno,gametype));
	}
	
	/**
	 * amount is sent as propId; cash and yllx are put as given, without the null-to-empty mapping.
	 */
	private String ReqData_getChargeInfo_new(String amount,String proname,String propcount,String cash,String yllx,String zbdw,String sl,String ptno,String gametype)
	{
		JSONObject j_data = new JSONObject();
		JSONObject j_options = new JSONObject();
		
		try 
		{
			j_options.put("chargeCash", cash);
			j_options.put("currencyType",yllx);
			j_options.put("propId", isStringNull(amount));

			
			// Empty coin fields are sent as "-1" rather than "" (see isStringNull_2).
			j_options.put("virtualCoinUnit",isStringNull_2(zbdw));
			j_options.put("virtualCoin",isStringNull_2(sl));
			
			String tempPropName = proname;
			// A count other than "1" is prefixed to the name: propcount "10" with proname "Gems"
			// gives "10Gems", while "1" keeps "Gems".
			if(!"1".equals(propcount)) {
				tempPropName = "" + propcount + proname;
			}
			
			j_options.put("propName", isStringNull(tempPropName));
			j_options.put("propCount", isStringNull(propcount));
			
			j_options.put("sdkVersion",isStringNull(Brasaria_Statics.SDKVER));
			
			j_options.put("userId", isStringNull(mUserInfo.getUserID()));
			
			j_options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			j_options.put("roleName",isStringNull(mGameInfo.getRoleName()));
			j_options.put("gameType", isStringNull(GameInfo.GameType));
			
			j_options.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));
			j_options.put("gameClientVersion", isStringNull(mGameInfo.getGameVersion()));
			
			j_options.put("extendParams", isStringNull(ExtendParams));
			j_options.put("deliverUrl", isStringNull(Gameurl));
			
			// Empty values become "-", so netGameExtendInfo always has two parts; for example,
			// null and "2" give "-|2".
			if(Brasaria_Statics.IsNull(ptno))
				ptno = "-";
			if(Brasaria_Statics.IsNull(gametype))
				gametype = "-";
			j_options.put("netGameExtendInfo", ptno + "|" + gametype);
			
			// The header is built here, after flag was set by the start_ method.
			j_data.put("common", ReqData_head());
			j_data.put("options", j_options);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Logs the plaintext body before it is encrypted in GetData.
		Logs.i("info",Log_Tag + "ReqData_getChargeInfo()  = " + j_data.toString());
		return j_data.toString();
	}

	
	/**
	 * The body carries an empty options object, so only the header identifies this request.
	 */
	public void start_getPropList(GetChargeInfo_Listener listener)
	{
		mListener = listener;
		
		if(mListener != null)
		{
		    mListener.start();
		}
		
        if (Brasaria_Statics.IsNull(GetBilling_Url)) 
        {
        	Brasaria_Toast.makeText(mContext,
        			 mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")),
        			 Toast.LENGTH_SHORT);
        	 
        	 mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
        	 return;
        }
        
        flag = net_flag_getproplist;
        
        mTask = new ExecuteTask();
		mTask.execute(ReqData_getPropList());
	}
	
	
	
	/**
	 * Builds the "common" block shared by all three requests. If flag held none of the three
	 * values, the header would carry no interfaceId key.
	 */
	private JSONObject ReqData_head()
	{
		JSONObject j_head = new JSONObject();
		JSONObject j_device = new JSONObject();
		try 
		{
			
			

			switch(flag)
			{
			case net_flag_getcharge:
				j_head.put("interfaceId","0002");
				break;
			case net_flag_getproplist:
				j_head.put("interfaceId","0001");
				break;	
			case net_flag_GiftExchange:
				j_head.put("interfaceId","0008");
				break;
			}
			
			j_head.put("tokenId", isStringNull(mUserInfo.getUserToken()));
			j_head.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			j_head.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			
			j_head.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			j_head.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			
			j_device.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			// idfa and deviceUniqueId are always sent as empty strings; mac and phoneNum come from
			// the phone-info map.
			j_device.put("idfa", "");
			
			j_device.put("deviceUniqueId","");
			j_device.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			
			j_head.put("device", j_device);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return j_head;
	}

	
	private String ReqData_getChargeInfo()
	{
		
		// A null result makes GetData skip the network and return null.
		if(mPropInfo == null) return null;
		
		
		JSONObject j_data = new JSONObject();
		JSONObject j_options = new JSONObject();
		
		try 
		{
			j_options.put("packId", isStringNull(mPropInfo.packId));
			
			
			j_options.put("propId", isStringNull(mPropInfo.propId));
			
			j_options.put("sdkVersion",isStringNull(Brasaria_Statics.SDKVER));
			
			j_options.put("userId", isStringNull(mUserInfo.getUserID()));
			j_options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			j_options.put("roleName",isStringNull(mGameInfo.getRoleName()));
			j_options.put("gameType", isStringNull(GameInfo.GameType));
			
			j_options.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));
			j_options.put("gameClientVersion", isStringNull(mGameInfo.getGameVersion()));
			
			j_options.put("extendParams", isStringNull(ExtendParams));
			j_options.put("deliverUrl", isStringNull(Gameurl));
			
			j_data.put("common", ReqData_head());
			j_data.put("options", j_options);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		Logs.i("info",Log_Tag + "ReqData_getChargeInfo()  = " + j_data.toString());
		return j_data.toString();
	}
	
	
	private String ReqData_getPropList()
	{
		JSONObject j_data = new JSONObject();
		JSONObject j_options = new JSONObject();
		
		try 
		{
			
			j_data.put("common", ReqData_head());
			j_data.put("options", j_options);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		Logs.i("info",Log_Tag + "ReqData_getPropList()  = " + j_data.toString());
		return j_data.toString();
	}
	
	/**
	 * The parameter shadows the field, so the field is reached only through this.
	 */
	public void start_GiftExchange(GetChargeInfo_Listener mListener,String gamecode,String deliverUrl,String payextend)
	{
		this.mListener = mListener;
		
		if(this.mListener != null)
		{
		    this.mListener.start();
		}
		
        if (Brasaria_Statics.IsNull(GetBilling_Url)) 
        {
        	Brasaria_Toast.makeText(mContext,
        			 mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_payurlerror", "string")),
        			 Toast.LENGTH_SHORT);
        	 
        	this.mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
        	 return;
        }
        
        flag = net_flag_GiftExchange;
        
        mTask = new ExecuteTask();
		mTask.execute(ReqData_GiftExchange(gamecode,deliverUrl,payextend));
	}
	
	private String ReqData_GiftExchange(String gamecode,String deliverUrl,String payextend)
	{
		JSONObject j_data = new JSONObject();
		JSONObject j_options = new JSONObject();
		
		try 
		{
			// gamecode is not passed through isStringNull; with org.json, put with a null value
			// removes the key, so a null gamecode sends no "gamecode" field.
			j_options.put("gamecode", gamecode);
			
			j_options.put("userId", isStringNull(mUserInfo.getUserID()));
			j_options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			j_options.put("roleName",isStringNull(mGameInfo.getRoleName()));
			j_options.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));
			
			j_options.put("deliverUrl", isStringNull(deliverUrl));
			j_options.put("extendParams", isStringNull(payextend));
			
			j_data.put("common", ReqData_head());
			j_data.put("options", j_options);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		Logs.i("info",Log_Tag + "ReqData_GiftExchange()  = " + j_data.toString());
		return j_data.toString();
	}
	

    /**
     * Maps null to "" so each key is still written; a null value would drop the key from the JSON.
     */
    private String isStringNull(String str)
    {
        if(str == null)
        {
            return "";
        }
        else
        {
            return str;
        }
    }

    /**
     * Returns "-1" for anything Brasaria_Statics.IsNull rejects, otherwise the string itself.
     */
    private String isStringNull_2(String str)
    {
        if(!Brasaria_Statics.IsNull(str))
        {
            return str;
        }
        else
        {
            return "-1";
        }
    }
	
    /**
     * doInBackground runs the blocking HTTP call off the main thread; onPostExecute runs on the UI
     * thread and hands the decrypted reply to Response.
     */
    private class ExecuteTask extends AsyncTask<String, Void, String> 
    {
        @Override
        protected String doInBackground(String... params) 
        {
        	return GetData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
        	
        	// A cancelled task's result is discarded, so Response reports it as (Fail, -1).
        	if(isCancelled())
        	{
        		result = null;
        	}
        	
        	Response(result);
        }
        
        @Override
        protected void onCancelled()
        {
        	
        }
      }
    

	
	/**
	 * Encrypts the JSON with SecretKey and sends it form-encoded as jsonStr plus dk. The reply is
	 * decrypted with the same key and returned; a null reply stays null, and a null body returns
	 * null with no request made.
	 */
	private String GetData(String sData)
	{
		
		if(sData == null || sData == "")  return null;
		
		
		sData = DK_CreateSecret.EncryptByDESFromStringKey(sData, Brasaria_Statics.SecretKey);
		
		sData = "jsonStr=" + sData + "&dk=" + Brasaria_Statics.SecretDK;
		
		String res = new Brasaria_Go_Http(mContext).Get_HttpString(GetBilling_Url, sData, false, true, Brasaria_Statics.getHeader(), 0);
		
		
		if(res != null)
		{
			res =  DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
			Logs.i("info",Log_Tag + "des result == "+ res);
		}
		return res;
	}
	
	private void Response(String res)
	{
		// A missing or empty reply is reported as (Fail, -1).
		if(res == null || res == "")
		{
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -1, null);
			return;
		}

		
		int status = GetChargeInfo_Fail;
		int reason = GetChargeInfo_Fail;
		JSONObject j_options = null;
		
		try {
 			JSONObject j_result = new JSONObject(res);
			JSONObject j = j_result.getJSONObject("common");
			// options is read before status; if "options" is missing, the exception leaves status
			// and reason at -1 and j_options null.
			j_options = j_result.getJSONObject("options");
			
			status = j.getInt("status");
			// The reason comes from the "reset" key of the common block.
			reason = j.getInt("reset");
			desc = j.getString("desc");
			// server asks to return to the game: show the tip instead of notifying the listener
			if(status==1&&reason==26000){
				// The dialog must be created on the UI thread, so it is posted through the entry
				// activity. Confirming reports PaymentFail(-4), and cancelling does nothing.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					    new Brasaria_Tip(mContext, true, Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"), "",desc, new Brasaria_Tip.OnTipClickListener() {
				 			@Override
				 			public void onClickConfirm() {
				 				Brasaria_Statics.PaymentFail(-4);
				 			}
				 			@Override
				 			public void onClickCancel() {
				 				
				 			}
				 	 }).show();
					}
				});
				 return;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(mListener != null)
		{
			// Status and reason are passed on exactly as the server sent them, so callers compare
			// them with server codes and not with GetChargeInfo_Success.
			mListener.GetChargeInfo_Res(status, reason,j_options);
		}
	}
	
	/**
	 * start() is called synchronously inside each start_ method. GetChargeInfo_Res is called at
	 * most once per request: from the start_ method on a URL failure, otherwise from the UI thread
	 * via onPostExecute.
	 */
	public interface GetChargeInfo_Listener
	{
		public void start();
		public void GetChargeInfo_Res(int result,int reason,JSONObject j_options);
	}
}
