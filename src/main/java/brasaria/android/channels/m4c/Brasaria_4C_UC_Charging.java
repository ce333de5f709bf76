/*
 * Charges in-game purchases through the UC game SDK and pairs each purchase with a billing-server
 * record. Analysis_ChargrInfo first picks a carrier pay code and a chargeunitId from the offline
 * fee map. Pay then runs reSubmittedOrder on a worker thread: an unexpired saved order for the
 * same prop is checked with the server via QuerySSID, and if it is paid it is reported without
 * charging again. Otherwise mHandler1_1 calls StartPay, which fetches charge info and calls
 * pay_uc. pay_uc saves an order file and opens the SDK payment. SDK events return through
 * eventReceiver into mHandler, which deletes the order file and reports the result.
 */
package brasaria.android.channels.m4c;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.paysdk.SDKCore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Charge_GetChargeInfo;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Most state is static because the static handlers and the worker thread read it, so only one
 * payment can be in flight at a time.
 */
public class Brasaria_4C_UC_Charging extends Brasaria_Base_Charging 
{
	/**
	 * Set by the analysis methods and read later by mHandler1_1 when it calls StartPay; null when
	 * no "pcuc" charge unit matched.
	 */
	private static String chargeunitId;
	
	/**
	 * Selects the fee-map parser: 2 uses Analysis_ChargrInfo_v2, and every other value uses
	 * Analysis_ChargrInfo_old.
	 */
	private int offlineManagerVersion;
	
	/**
	 * Pay-type codes stored in mPayType; 0 means no carrier code was found.
	 */
	private static final int PayType_cmcc = 1;
	private static final int PayType_cum = 2;
	private static final int PayType_ctm = 3;
	private static final int PayType_jscmcc = 4;
	
	/**
	 * Carrier codes filled by the analysis methods; each is read by Pay only when mPayType names
	 * its carrier.
	 */
	private String mm_Pay_Code = "";
	private String mBillingIndex = "";
	private String mVacCustomCode = "";
	private String mEgame_Prop_Alias = "";
	
	private int mPayType = 0;
	
	/**
	 * mPayCode is rebuilt on every Pay; mSid holds the session from the last successful login
	 * event until mHandler forwards it.
	 */
	private static String mPayCode;
	private static String mSid;
	
	/**
	 * Reads the fee-map version before registering the SDK event receiver. The success callback is
	 * reached only if registration does not throw, so a failed init is logged and never reported
	 * to the game.
	 */
	@Override
	public void Init() 
	{
		try
		{
			offlineManagerVersion = getOfflineManagerVersion();
			
			Logs.i("msg", "offlineManagerVersion == " + offlineManagerVersion);
			
			UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			Logs.e("msg", "4c sdk init fail, e == " + e);
		}
	}

	
	/**
	 * Reads the public static int offlineFeeIdVersion by reflection. Any missing class or field,
	 * or an access failure, falls back to 1, which sends parsing to the old format.
	 */
	private int getOfflineManagerVersion()
	{
		try
		{
			Class<?> mOfflineManger = Class.forName("brasaria.android.pay.Brasaria_OfflineManager");
			
			Field field = mOfflineManger.getField("offlineFeeIdVersion");
			
			// The null target is valid because the field is static.
			int version = field.getInt(null);
			
			return version;
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		}
		
		return 1;
	}
	
	/**
	 * Derives the carrier pay code from the values set by Analysis_ChargrInfo, then hands off to
	 * reSubmittedOrder. It returns true even when that throws, because the failure has already
	 * been reported to the game with code 102.
	 */
	@Override
	public boolean Pay()
	{	
		// 初始化支付代码
		mPayCode = null;
		// 初始化订单号
		sdkOrderId = new StringBuilder(
				Brasaria_Statics.getTimeDate().replaceAll("-", "")
						.replaceAll(" ", "").replaceAll(":", ""))
				.append(Brasaria_Statics.CreateRandomString(2)).toString();
		
		Logs.i("msg", "sdkOrderId == " + sdkOrderId);
		
		// 当前时间
		chargeTime = Brasaria_Statics.getTimeDate();
		
		Logs.i("msg", "chargeTime == " + chargeTime);
		
		try
		{
			// With mPayType 0 no case matches and mPayCode stays null.
			switch(mPayType)
			{
			case PayType_cmcc:
				mPayCode = mm_Pay_Code;
				break;
			case PayType_cum:
				if(!Brasaria_Statics.IsNull(mVacCustomCode))
				{
					// Keeps only the last three characters; for example "xy0042" gives "042". A
					// value shorter than three characters throws StringIndexOutOfBoundsException,
					// which the catch below reports as payment failure 102.
					mPayCode = mVacCustomCode.substring(mVacCustomCode.length()-3, mVacCustomCode.length());
				}
				break;
			case PayType_ctm:
				mPayCode = mEgame_Prop_Alias;
				break;
			case PayType_jscmcc:
				if(!Brasaria_Statics.IsNull(mBillingIndex))
				{
					mPayCode = mBillingIndex.substring(mBillingIndex.length()-3, mBillingIndex.length());
				}
				break;
			}
			
			// The loading dialog shown here is closed by mHandler1_1 once the saved-order check
			// finishes.
			reSubmittedOrder();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			Logs.e("msg", "4C Pay is error, e == " + e);
			Brasaria_Statics.PaymentFail(102);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_pay_fail"), Toast.LENGTH_SHORT);
		}
		
		return true;
	}
	
	/**
	 * Called from StartPay's listener after mChargeInfo has been replaced by the server's charge
	 * info. It saves the order file first, so a crash or lost callback still leaves a record that
	 * reSubmittedOrder can query on the next Pay.
	 */
	private static void pay_uc(String paycode, JSONObject cdata)
	{
		try
		{
			saveOrderId();
			
			String mGameName = Brasaria_Entry_Model.mActivity.getApplicationInfo()
					.loadLabel(Brasaria_Entry_Model.mActivity.getPackageManager()).toString();
			
			String unit = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			String count = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
			
			String product_name;
			// The product name is prefixed with the count unless it is exactly "1"; for example
			// count "5" and name "Gem" give "5Gem".
			if ("1".equals(count)) 
			{
				product_name = unit;
			} 
			else 
			{
				product_name = new StringBuilder(String.valueOf(count)).append(unit).toString();
			}
			
			// The combine price is in hundredths of a unit, so "600" becomes 6.0 and is sent as
			// "6.0". A non-numeric price throws and is handled by the catch below.
			float price = Float.parseFloat(Brasaria_Entry_Model.getInstance().mChargeInfo.getCombinePrice()) / 100.0f;
			
			SDKParams sdkParams = new SDKParams();
			if(!TextUtils.isEmpty(mGameName))
			{
				sdkParams.put("app_name", mGameName);
			}
			if(!TextUtils.isEmpty(product_name))
			{
				sdkParams.put("product_name", product_name);
			}
			// A float's text is never empty, so order_amount is always sent.
			if(!TextUtils.isEmpty(price+""))
			{
				sdkParams.put("order_amount", price+"");
			}
			if(!TextUtils.isEmpty(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()))
			{
				// attach_info carries the prop id; the success event returns it as ATTACH_INFO,
				// and mHandler reports it as pbid.
				sdkParams.put("attach_info", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}
			if(!TextUtils.isEmpty(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId()))
			{
				sdkParams.put("cp_order_id", Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			}
			
			// The result arrives later as SDK event 7 or 8 on eventReceiver, not as a return
			// value.
			UCGameSdk.defaultSdk().pay(Brasaria_Entry_Model.mActivity, sdkParams);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "支付异常", Toast.LENGTH_SHORT);
			// The order never reached the SDK, so the saved file is removed so that it is not
			// queried on the next Pay.
			deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-4, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		}
	}

	/**
	 * Login goes through Channel_Spreads("login") instead, so this always returns false.
	 */
	@Override
	public boolean Login()
	{
		return false;
	}

	@Override
	public void Destroyed() 
	{
		SDKCore.exitSDK(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void SwitchAccount() {}

	@Override
	public void Goto_UserCenter() {}

	@Override
	public void logout() {}

	/**
	 * Clears the previous carrier codes and then dispatches on the version read in Init.
	 * mm_Pay_Code is not cleared here, but Pay uses it only when mPayType is PayType_cmcc.
	 */
	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) 
	{
		mBillingIndex = "";
		mVacCustomCode = "";
		mEgame_Prop_Alias = "";
		
		if(offlineManagerVersion == 2)
		{
			return Analysis_ChargrInfo_v2(data);
		}
		else
		{
			return Analysis_ChargrInfo_old(data);
		}
	}

	/**
	 * Looks up the fee map by currency price and then by carrier SDK key. When a carrier's map
	 * holds one entry, that entry is keyed "gamepropId"; otherwise it is keyed by prop id. It
	 * returns true only when a "pcuc" unit gives a chargeunitId; a missing carrier code just
	 * leaves mPayType at 0.
	 */
	public boolean Analysis_ChargrInfo_old(JSONObject data) 
	{
		boolean isok = false;
		chargeunitId = null;
		mPayType = 0;

		// Only offline analysis exists; non-null data skips it and returns false with nothing set.
		if (data == null) 
		{
			Logs.i("msg", "offine analysis");
			
			HashMap<String, Object> map_payShortNames = null;
			HashMap<String, Object> map_chargeUnits = null;
			
			if (Brasaria_OfflineManager.getInstance().mMap.size() > 0) 
			{
				map_payShortNames = (HashMap<String, Object>) Brasaria_OfflineManager.getInstance().mMap
						.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
				
				// An unknown price makes the purchase unavailable, and mPayType and chargeunitId
				// stay reset.
				if (map_payShortNames == null) 
				{
					Logs.i("msg", "price is not found in offline_fee.cfg");
					return isok;
				}
				
				if ("CMCC".equals(Brasaria_Statics.mSimType)) 
				{
					map_chargeUnits = (HashMap<String, Object>) map_payShortNames
							.get("YIDONGMMSDK");
					
					// When IsJscmccPay is true, or the "YIDONGMMSDK" map is missing, the CMCC
					// branch falls through to the "YOUXIJIDIDANJISDK" map and uses the consume
					// code instead.
					if (map_chargeUnits != null && !Brasaria_Statics.IsJscmccPay(Brasaria_Entry_Model.mActivity)) 
					{
						Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
						
						if (map_chargeUnits.size() == 1) 
						{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits
									.get("gamepropId");
						} 
						else 
						{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(
									Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
						}
						
						if (mchargeUnit != null) 
						{
							try 
							{
								// A missing "paycode" parameter throws NullPointerException on
								// trim; it is caught, so mPayType stays 0.
								mm_Pay_Code = mchargeUnit.mMap_params.get("paycode").trim();
								mPayType = PayType_cmcc;
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					} 
					else 
					{
						map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("YOUXIJIDIDANJISDK");
						if (map_chargeUnits != null) 
						{
							Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
							if (map_chargeUnits.size() == 1) 
							{
								mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get("gamepropId");
							} 
							else 
							{
								mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(
										Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
							}

							if (mchargeUnit != null) 
							{
								try 
								{
									mBillingIndex = mchargeUnit.mMap_params.get("consumecode").trim();
									mPayType = PayType_jscmcc;
								}
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
						}
					}
				} 
				else if ("CUM".equals(Brasaria_Statics.mSimType))
				{
					map_chargeUnits = (HashMap<String, Object>)map_payShortNames.get("UNIPAYSDK");
					if(map_chargeUnits != null)
					{
						Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
						
						if(map_chargeUnits.size() == 1)
						{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit)map_chargeUnits.get("gamepropId");
						}
						else
						{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit)map_chargeUnits.
									get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
						}
						
						if(mchargeUnit != null)
						{
							try 
							{
								mVacCustomCode = mchargeUnit.mMap_params.get("customCode").trim();
								mPayType = PayType_cum;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				} 
				else if ("CTM".equals(Brasaria_Statics.mSimType)) 
				{
					map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("DIANXINAIYOUXIDANJISDK");
					if (map_chargeUnits != null) 
					{
						Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
						if (map_chargeUnits.size() == 1) 
						{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get("gamepropId");
						} 
						else 
						{
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.
									get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
						}
						
						if (mchargeUnit != null)
						{
							try
							{
								mEgame_Prop_Alias = mchargeUnit.mMap_params.get("prop_alias").trim();
								mPayType = PayType_ctm;
							}
							catch(Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
				}
				
				// Checked for every SIM type, including unknown ones, because only this entry
				// decides the return value.
				map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("pcuc");
				if (map_chargeUnits != null)
				{
					Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
					if (map_chargeUnits.size() == 1)
					{
						mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get("gamepropId");
					} 
					else
					{
						mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.
								get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
					}
					
					if (mchargeUnit != null)
					{
						try
						{
							chargeunitId = mchargeUnit.chargeunitId.trim();
							
							Logs.i("msg", "chargeunitId == " + chargeunitId);
							
							isok = true;
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		Logs.i("msg", "4C Analysis_ChargrInfo_old, mPayType == " + mPayType);

		return isok;
	}
	
	/**
	 * Same lookup as the old format, except that every map is keyed by prop id, with no
	 * single-entry "gamepropId" case, and each carrier branch also sets chargeunitId from its
	 * unit. mPayType is not reset here.
	 */
	private boolean Analysis_ChargrInfo_v2(JSONObject data)
	{
		chargeunitId = null;
		
		if (data == null) 
		{
			Logs.i("info", "offine analysis");
			
			HashMap<String, Object> map_payShortNames = null;
			HashMap<String, Object> map_chargeUnits = null;
			
			if (Brasaria_OfflineManager.getInstance().mMap.size() > 0) 
			{
				map_payShortNames = (HashMap<String, Object>) Brasaria_OfflineManager.getInstance().mMap
						.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
				
				if (map_payShortNames == null)
				{
					Logs.i("info", "price is not found in offline_fee.cfg");
					
					return false;
				}
				
				if ("CMCC".equals(Brasaria_Statics.mSimType)) 
				{
					map_chargeUnits = (HashMap<String, Object>) map_payShortNames
							.get("YIDONGMMSDK");
					
					if (map_chargeUnits != null && !Brasaria_Statics.IsJscmccPay(Brasaria_Entry_Model.mActivity)) 
					{
						Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
						
						// A prop id missing from the carrier map leaves that carrier's code unset,
						// and parsing continues to "pcuc".
						mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(
								Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
						
						if (mchargeUnit != null)
						{
							try 
							{
								mm_Pay_Code = mchargeUnit.mMap_params.get("paycode").trim();
								mPayType = PayType_cmcc;
								
								// Trim runs after mPayType is assigned, so a null chargeunitId
								// throws only after the pay type is set.
								chargeunitId = mchargeUnit.chargeunitId.trim();
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					} 
					else 
					{
						map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("YOUXIJIDIDANJISDK");
						if (map_chargeUnits != null) 
						{
							Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
							
							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(
									Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

							if (mchargeUnit != null) 
							{
								try 
								{
									mBillingIndex = mchargeUnit.mMap_params.get("consumecode").trim();
									mPayType = PayType_jscmcc;
									
									chargeunitId = mchargeUnit.chargeunitId.trim();
								}
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
						}
					}
				} 
				else if ("CUM".equals(Brasaria_Statics.mSimType))
				{
					map_chargeUnits = (HashMap<String, Object>)map_payShortNames.get("UNIPAYSDK");
					if(map_chargeUnits != null)
					{
						Brasaria_OfflineManager.chargeUnit mchargeUnit = null;

						mchargeUnit = (Brasaria_OfflineManager.chargeUnit)map_chargeUnits.
								get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

						if(mchargeUnit != null)
						{
							try 
							{
								mVacCustomCode = mchargeUnit.mMap_params.get("customCode").trim();
								
								chargeunitId = mchargeUnit.chargeunitId.trim();
								
								mPayType = PayType_cum;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				} 
				else if ("CTM".equals(Brasaria_Statics.mSimType)) 
				{
					map_chargeUnits = (HashMap<String, Object>) map_payShortNames.
							get("DIANXINAIYOUXIDANJISDK");
					
					if (map_chargeUnits != null) 
					{
						Brasaria_OfflineManager.chargeUnit mchargeUnit = null;

						mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(
								Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
						
						if (mchargeUnit != null)
						{
							try
							{
								mEgame_Prop_Alias = mchargeUnit.mMap_params.get("prop_alias").trim();
								mPayType = PayType_ctm;
								
								chargeunitId = mchargeUnit.chargeunitId.trim();
							}
							catch(Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
				}
				
				// A matching "pcuc" unit overrides any chargeunitId set by the carrier branch
				// above.
				map_chargeUnits = (HashMap<String, Object>) map_payShortNames.get("pcuc");
				if (map_chargeUnits != null)
				{
					Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
					
					mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.
							get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());

					if (mchargeUnit != null)
					{
						try
						{
							chargeunitId = mchargeUnit.chargeunitId.trim();
							
							Logs.i("msg", "chargeunitId == " + chargeunitId);
							
							return true;
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// Reached when data is non-null, the fee map is empty, or no "pcuc" unit matches.
		return false;
	}
	
	@Override
	public String GetEnableInterface()
	{
		return Brasaria_Statics.GetEnableInterface(false, false, false);
	}

	@Override
	public void ShowFloatFrame() {}

	@Override
	public void CloseFloatFrame() {}

	@Override
	public void onStart() {}

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}

	@Override
	public void onRestart() {}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {}

	@Override
	public void onNewIntent(Intent intent) {}

	/**
	 * Requests charge info from the billing server for the current prop and the given
	 * chargeunitId, and starts UC payment when the server answers with code 21000, status 0 and
	 * charge type "1". With no network it fails at once with -5.
	 */
	public static void StartPay(final String chargeunitId)
	{
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) 
		{
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
					"brasaria_tip_opennetwork"), Toast.LENGTH_LONG);
			Brasaria_Statics.PaymentFail(-5);
			return;
		}
		
		// The prop fields are copied into finals before the request, because the success path
		// replaces mChargeInfo with a new object that lacks them.
		Brasaria_Charge_GetChargeInfo mGetChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
		
		final String mPropId = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
		final String mPropName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
		final String mPropDes = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes();
		final String mPropCount = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
		final String mCurrencyPrice = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice();
		final String mCurrencyType = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType();
		
		mGetChargeInfo.start_getChargeInfo_new(mPropId, mPropName, mPropCount, mCurrencyPrice, mCurrencyType, "", "", chargeunitId, "",
				new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() 
				{
					@Override
					public void start() 
					{
						Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, 
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_prepareing"), false);
					}

					@Override
					public void GetChargeInfo_Res(int status, int code, JSONObject res) 
					{
						Brasaria_Loading.stop_Loading();
						if (code == 21000 && status == 0)
						{
							// The parsed charge info becomes the model's current order, so its
							// order id is the one that pay_uc saves and sends as cp_order_id.
							Brasaria_Entry_Model.getInstance().mChargeInfo =  ChargeInfo.praseToChargeInfo(mPropId, mCurrencyType, res);
							
							// IsExecute is cleared before this early return because the shared
							// reset at the end is skipped.
							if (Brasaria_Entry_Model.getInstance().mChargeInfo == null){
								Brasaria_Statics.IsExecute = false;
								Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
								Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106,"",mPropId);
								return;
							}
							
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(mPropName);
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(mPropCount);
							Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(mPropDes);
							// chargeunitId is tagged with the "brasariaParam=" prefix and the
							// virtual coin is cleared.
							Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit("brasariaParam=" + chargeunitId);
							Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin("");
							Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyPrice(mCurrencyPrice);
							
							// A charge type other than "1" starts no payment and reports nothing;
							// only IsExecute is cleared below.
							if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1"))
							{
								try
								{
									pay_uc(mPayCode, Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData());
								}
								catch(Exception e)
								{
									e.printStackTrace();
									
									Logs.e("msg", "Analysis_ChargrInfo, e == " + e);
									
									Brasaria_Toast.makeText(
											Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId.GetString(
													Brasaria_Entry_Model.mActivity,
													"brasaria_tip_getcharginfoerror")
													+ code, Toast.LENGTH_SHORT);
									Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(code, "", mPropId);
								}
							}
						} 
						else
						{
							Brasaria_Toast.makeText(
									Brasaria_Entry_Model.mActivity,
									Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
											"brasaria_tip_getcharginfoerror")+ code,
									Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(code, "", mPropId);
						}
						// Runs after every outcome except the null-parse return, so the next
						// purchase can start.
						Brasaria_Statics.IsExecute = false;
					}
				}, "-", "-");
	}
	
	
	/**
	 * The UC exit dialog reports back through event 15, which calls exitGame, or event 16. It
	 * returns true even if the call throws.
	 */
	@Override
	public boolean Exit()
	{
		try
		{
			Logs.i("msg", "uc exit...");
			
			UCGameSdk.defaultSdk().exit(Brasaria_Entry_Model.mActivity, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	private String sdkOrderId;
	private String chargeTime;
	
	static String mPropId;
	static String mPropName;
	static String mPropPrice;
	static String mPropCount;
	
	private static final int mQueryOrderSuccess = 1000;
	private static final int mQueryOrderFail = 1001;
	
	/**
	 * Writes "0-brasaria-<orderId>" to the app's private files directory in key=value lines that
	 * Properties can read. The time entry is the write time in milliseconds, which
	 * reSubmittedOrder uses to expire the file. A write failure is only logged, and the payment
	 * still goes ahead.
	 */
	public static void saveOrderId()
	{
		try 
		{
			String orderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
			
			String propname;
			if ("1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount())) 
			{
				propname = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
			} 
			else 
			{
				propname = new StringBuilder(
						String.valueOf(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()))
								.append(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName())
								.toString();
			}
			
			// getBytes uses the platform default charset, UTF-8 on Android, which
			// getPropertyString reverses when reading.
			StringBuffer sb = new StringBuffer();
			sb.append("propId=" + Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId() + "\r\n");
			sb.append("propName=" + propname + "\r\n");
			sb.append("propPrice=" + Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice() + "\r\n");
			sb.append("propCount=" + Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount() + "\r\n");
			sb.append("time=" + System.currentTimeMillis() + "\r\n");
			
			Logs.i("msg", "saveOrderId, [" + orderid + "]" + "\r\n[" + sb.toString() + "]");
			
			FileOutputStream fos = Brasaria_Entry_Model.mActivity.openFileOutput("0-brasaria-" + orderid, Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.write(sb.toString().getBytes());
			dos.close();
			fos.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Logs.e("info", "SaveDataToPhone is err , e == " + e);
		}
	}
	
	/**
	 * An order id with no file makes deleteFile return false and log it; nothing is thrown.
	 */
	public static void deleteOrderId(String orderid)
	{
		try
		{
			boolean b = Brasaria_Entry_Model.mActivity.deleteFile("0-brasaria-" + orderid);
			
			Logs.i("msg", "delete[" + orderid + "] = " + b);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The loading dialog is shown on the caller's thread. The scan and QuerySSID's network call
	 * run on a new thread, and each path ends with exactly one message to mHandler1_1, which
	 * closes the dialog.
	 */
	private void reSubmittedOrder()
	{
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, "支付准备中...", false);
		
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					boolean isquery = false;
					// Lists every file in the files directory, so the name filter below is needed;
					// null means the directory is missing or could not be read.
					File[] files = getOrderIdFiles();
					
					if (files != null && files.length > 0)
					{
						for (File f : files) 
						{
							String filename = f.getName();
							if (filename.contains("0-brasaria-")) 
							{
								// The order id is everything after the prefix; for example
								// "0-brasaria-A1" gives "A1".
								String orderId = filename.substring("0-brasaria-".length(), filename.length());
								
								Logs.i("msg", "reSubmittedOrder, orderId == " + orderId);
								
								FileInputStream fis = new FileInputStream(f);
								Properties props = new Properties();
								// Properties.load decodes bytes as ISO-8859-1, which is why
								// getPropertyString re-decodes each value as UTF-8.
								props.load(fis);
								
								mPropId = getPropertyString(props, "propId");
								mPropName = getPropertyString(props, "propName");
								mPropPrice = getPropertyString(props, "propPrice");
								mPropCount = getPropertyString(props, "propCount");
								
								String time = getPropertyString(props, "time");
								
								Logs.i("msg", "reSubmittedOrder, mPropId == " + mPropId + ", mPropName == " + mPropName + ", mPropPrice == " + mPropPrice + ", mPropCount == " + mPropCount + ", time == " + time);
								
								// A file with no time entry makes getPropertyString return null,
								// and parseLong throws; the catch then sends the fail message, so
								// payment still starts.
								long t = Long.parseLong(time);
								
								// 保存超过三天的订单视为过期
								if ((System.currentTimeMillis() - t) > 1000 * 60 * 60 * 24 * 3) 
								{
									Logs.i("msg", "[" + orderId + "] is timeout, delete it...");
									// The loop stops after deleting one expired file, and isquery
									// stays false, so the fail message starts a fresh payment.
									deleteOrderId(orderId);
									break;
								}
								else if (Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId().equals(mPropId)) 
								{
									// Only the first unexpired file for the current prop is
									// queried; QuerySSID sends the result message itself.
									isquery = true;
									QuerySSID(orderId);
									break;
								}
							}
						}
						
						if (!isquery) 
						{
							Logs.i("msg", "it has not orderfiles in datafiles...");
							mHandler1_1.sendEmptyMessage(mQueryOrderFail);
						}
						return;
					}
					
					// Reached when the directory is missing or empty; both paths fall back to a
					// new payment via StartPay.
					Logs.i("msg", "it has not files in datafiles...");
					mHandler1_1.sendEmptyMessage(mQueryOrderFail);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					mHandler1_1.sendEmptyMessage(mQueryOrderFail);
				}
			}
		}).start();
	}
	
	/**
	 * Asks the billing server whether a saved order was paid. It sends an encrypted request and
	 * succeeds only when status is 0, reset is 21000 and payCode is 1. On success it deletes the
	 * file, logs the sale from the statics loaded by reSubmittedOrder, and reuses the order id;
	 * every other outcome sends the fail message that triggers a fresh payment.
	 */
	private void QuerySSID(String orderid)
	{
		JSONObject jsonStr = new JSONObject();
		JSONObject commonObject = new JSONObject();
		JSONObject optionsObject = new JSONObject();
		
		try
		{
			commonObject.put("interfaceId", "0003");
			// pCode joins serviceId, channelId, deviceGroupId and localeId with no separator.
			commonObject.put("pCode", isStringNull(new StringBuilder(String
					.valueOf(Brasaria_Entry_Model.getInstance().localInitData.serviceId))
					.append(Brasaria_Entry_Model.getInstance().localInitData.channelId)
					.append(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId)
					.append(Brasaria_Entry_Model.getInstance().localInitData.localeId).toString()));
			commonObject.put("netSource", "1");
			
			optionsObject.put("orderId", isStringNull(orderid));
			
			jsonStr.put("common", commonObject);
			jsonStr.put("options", optionsObject);
			
			Logs.i("msg", "query jsonstr == " + jsonStr.toString());
			
			String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
			if (url == null) 
			{
				url = Brasaria_Statics.get_cfg_value("initBillingUrl");
			}
			
			// The billing URL from network init is preferred, and the "initBillingUrl" config
			// value is used when it is null.
			String queryUrl = new StringBuilder(String.valueOf(url)).append("/webOffical/main.do").toString();
			
			Brasaria_Go_Http http = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
			// The JSON is DES-encrypted with the shared key and sent with the dk value; the
			// response is decrypted with the same key below.
			String response = http.Get_HttpString(queryUrl, "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(jsonStr.toString(), Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK,
							false, true, Brasaria_Statics.getHeader(), 0);
			
			if (response != null)
			{
				// A missing key in the decrypted JSON makes getJSONObject or getInt throw
				// JSONException, which is handled as failure.
				String result = DK_CreateSecret.DecryptByDESFromStringKey(response, Brasaria_Statics.SecretKey);
				
				Logs.i("msg", "result == " + result);
				
				JSONObject res = new JSONObject(result);
				JSONObject common = res.getJSONObject("common");
				int status = common.getInt("status");
				int reset = common.getInt("reset");
				int payCode = res.getJSONObject("options").getInt("payCode");
				
				if (status == 0 && reset == 21000 && payCode == 1) 
				{
					deleteOrderId(orderid);
					// mPropPrice comes from the saved file; a non-numeric value throws after the
					// file is deleted, and the catch then starts a fresh payment.
					int price = Integer.parseInt(mPropPrice);
					sendPaymentSuccessLog(orderid, mPropId, mPropName, price, mPropCount);
					// the reissued order is the one reported to the game
					Brasaria_Entry_Model.getInstance().mChargeInfo.setOrderId(orderid);
					mHandler1_1.sendEmptyMessage(mQueryOrderSuccess);
				}
				else
				{
					mHandler1_1.sendEmptyMessage(mQueryOrderFail);
				}
			} 
			else 
			{
				mHandler1_1.sendEmptyMessage(mQueryOrderFail);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			mHandler1_1.sendEmptyMessage(mQueryOrderFail);
		}
	}
	
	/**
	 * Turns null into an empty string so that JSONObject.put stores a value instead of removing
	 * the key.
	 */
	private String isStringNull(String arg)
	{
		if(arg == null)
		{
			return "";
		}
		else
		{
			return arg;
		}
	}
	
	/**
	 * Re-encodes a value read as ISO-8859-1 back into bytes and decodes them as UTF-8, which
	 * restores non-ASCII names written by saveOrderId. A missing key gives null; the
	 * NullPointerException on getBytes is caught and null is returned.
	 */
	private String getPropertyString(Properties props, String key) 
	{
		String value = props.getProperty(key);
		try 
		{
			value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Returns null when the directory does not exist or listing throws; listFiles itself can also
	 * return null.
	 */
	private File[] getOrderIdFiles()
	{
		try
		{
			File dir = Brasaria_Entry_Model.mActivity.getFilesDir();
			
			if(dir.exists()) 
			{
				return dir.listFiles();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			Logs.e("msg", "getOrderIdFiles is error, e == " + e);
		}
		
		return null;
	}
	
	/**
	 * SDK callbacks are routed through mHandler so that reporting runs on that handler's looper.
	 */
	private SDKEventReceiver eventReceiver = new SDKEventReceiver()
	{
		@Subscribe(event = 15)  //退出回调
		private void onExit(String desc) 
		{
			Log.i("msg", "onExit...desc == " + desc);
			Brasaria_Statics.exitGame();
		}
		

		@Subscribe(event = 16)  //退出取消回调
		private void onExitCanceled(String desc) 
		{
			Log.i("msg", "onExitCanceled...desc == " + desc);
		}
		

		@Subscribe(event = 7)  //支付成功
		private void onPaySucc(Bundle response)
		{
			Log.i("msg", "onPaySucc...response == " + response.getString("response")); 
			try 
			{
				
				// The bundle is edited before parsing, so the added result key is present whatever
				// the JSON holds.
				response.putString("result", "00");
				String data = response.getString("response");
				JSONObject obj = new JSONObject(data);
				// The required keys throw JSONException when absent and lead to message 1800.
				// ATTACH_INFO is optional and carries the prop id that pay_uc set, so the orderId
				// variable holds a prop id.
				String busiId = obj.getString("CP_ORDER_ID");
				String payType = obj.getString("PAY_TYPE");
				String busiStatus = obj.getString("ORDER_STATUS");
				String orderId = obj.optString("ATTACH_INFO");
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ssid", busiId);
				map.put("pbid", orderId);
				map.put("paytype", payType);
				// Only order status "00" counts as paid; any other status is sent as 1700 with the
				// same map.
				if ("00".equals(busiStatus)) 
				{
					Message msg = new Message();
					msg.what = 1600;
					msg.obj = map;
					mHandler.sendMessage(msg);
				}
				else 
				{
					Message msg = new Message();
					msg.what = 1700;
					msg.obj = map;
					mHandler.sendMessage(msg);
				}
			}
			catch (JSONException ex) 
			{
				ex.printStackTrace();
				
				Logs.e("msg", "pay is fail, ex == " + ex);
				
				Message msg = new Message();
				msg.what = 1800;
				mHandler.sendMessage(msg);
			}
		}
		

		@Subscribe(event = 8)  //充值失败  
		private void onPayFail(String data)
		{
			Log.i("msg", "onPayFail...data == " + data); 
			Message msg = new Message();
			msg.what = 1800;
			mHandler.sendMessage(msg);
		}
		
		@Subscribe(event = 4) // 登录成功
		private void onLoginSucc(String sid) 
		{
			Log.i("msg", "onLoginSucc, sid == " + sid);
			
			// The sid is stored in a static field before the message is sent, because message 1900
			// carries no object.
			mSid = sid;
			Message msg = new Message();
			msg.what = 1900;
			mHandler.sendMessage(msg);
		}

		@Subscribe(event = 5) // 登录失败
		private void onLoginFailed(String desc) 
		{
			Log.i("msg", "onLoginFailed, desc == " + desc);
			
			Message msg = new Message();
			msg.what = 1901;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * data must have at least one element or data[0] throws. The result is always "OK"; outcomes
	 * are reported through mSpreadsCallBack.
	 */
	@Override
	public String Channel_Spreads(String... data)
	{
		String result = "OK";
		if("ReissueOrder".equals(data[0]))
		{
			// 补单无需处理
		}
		else if("GetIdCardInfo".equals(data[0]))
		{
			if(Brasaria_Statics.mSpreadsCallBack != null)
			{
				// Answers the id-card query at once with fixed values, and only when a callback is
				// registered.
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10001, "1","1","100");
			}
		}
		else if("login".equals(data[0]))
		{
			try 
			{
				// Success and failure arrive later as events 4 and 5; these catches cover only
				// calls the SDK rejects at once, and both report 10002 with an empty session.
				UCGameSdk.defaultSdk().login(Brasaria_Entry_Model.mActivity, null);
			}
			catch(AliLackActivityException e)
			{
				if(Brasaria_Statics.mSpreadsCallBack != null)
				{
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10002, "");
				}
			} 
			catch (AliNotInitException e) 
			{
				if(Brasaria_Statics.mSpreadsCallBack != null)
				{
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10002, "");
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true only for SIM_STATE_READY. Every other state, including those not listed, and
	 * any exception give false.
	 */
	public boolean isCanUseSim(Context con)
	{   
		boolean tag = false;
		
		try
		{
			TelephonyManager manager= (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);  
			
			switch (manager.getSimState()) 
			{
	            case TelephonyManager.SIM_STATE_READY:
	    			tag = true;
	    			break;
	    			
	            case TelephonyManager.SIM_STATE_UNKNOWN:
	    			tag = false;
	    			break;
	    			
	            case TelephonyManager.SIM_STATE_ABSENT:
	            	tag =false;
	        		break;
	    			
	            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
	    			tag =false;
	    			break;

	            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
	    			tag =false;
	    			break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tag;  
	} 
	
	/**
	 * Receives the result of the saved-order check; a no-argument Handler binds to the looper of
	 * the thread that loads this class. Both outcomes close the loading dialog that
	 * reSubmittedOrder opened.
	 */
	private static Handler mHandler1_1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			Brasaria_Loading.stop_Loading();
			
			switch (msg.what) 
			{
			case mQueryOrderSuccess:
				Brasaria_Toast.makeText_ex("即将补发之前成功订单，请查收！本次无需再进行支付！", Toast.LENGTH_LONG);
				Brasaria_Statics.PaymentSuccess();
				break;
			case mQueryOrderFail:
				// Uses the static chargeunitId from the last analysis, which is null if no "pcuc"
				// unit matched.
				StartPay(chargeunitId);
				break;
			}
		}
	};
	
	/**
	 * Turns SDK payment and login events into game callbacks: 1600 is paid, 1700 is an unpaid
	 * order status, 1800 is a failure or unreadable response, and 1900/1901 are login success or
	 * failure. Each payment case first deletes the current order file, so it is never queried
	 * again.
	 */
	private static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1600: // 支付成功
				
				deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
				
				HashMap<String, String> map_1600 = (HashMap<String, String>) msg.obj;
				if (Brasaria_Statics.mChargingResult != null) 
				{
					String ssid = map_1600.get("ssid");
					String pbid = map_1600.get("pbid");
					String paytype = map_1600.get("paytype");
					
					// The statistics log is skipped for pay types 305, 306 and 307, but success is
					// still reported below.
					if (!"305".equals(paytype) && !"306".equals(paytype) && !"307".equals(paytype)) 
					{
						String name = "";
						if ("1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount())) 
						{
							name = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
						} 
						else 
						{
							name = new StringBuilder(
									String.valueOf(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()))
											.append(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName())
											.toString();
						}
						
						// The currency price must be a plain integer string; otherwise parseInt
						// throws inside handleMessage, and the success callback is not reached.
						int price = Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
						
						sendPaymentSuccessLog(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
								Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
								name,
								price,
								Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
					}
					// ssid is the SDK's CP_ORDER_ID and pbid is its ATTACH_INFO.
					Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(101, ssid, pbid);
				}
				break;
				
			case 1700: // 支付失败
				deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
				HashMap<String, String> map_1700 = (HashMap<String, String>) msg.obj;
				if (Brasaria_Statics.mChargingResult != null) 
				{
					String ssid = map_1700.get("ssid");
					String pbid = map_1700.get("pbid");
					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(102, ssid, pbid);
				}
				break;
				
			// Carries no map, so the failure is reported through PaymentFail with -4 and no order
			// details.
			case 1800:
				deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
				Brasaria_Statics.PaymentFail(-4);
				break;
				
			case 1900:
				if (Brasaria_Statics.mSpreadsCallBack != null) 
				{
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10002, mSid);
				}
				break;
				
			case 1901:
				if (Brasaria_Statics.mSpreadsCallBack != null) 
				{
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10002, "");
				}
				break;
			}
		}
	};
	
	/**
	 * Sends one statistics event for a completed sale, with the role and VIP level read from the
	 * game info.
	 */
	public static void sendPaymentSuccessLog(String orderId, String propId, String propName, int propPrice, String propCount)
	{
		HashMap<String, Object> logValue = new HashMap<String, Object>(); 
		
		// Levels default to 1: an empty value keeps it, and a non-numeric one such as "abc" throws
		// NumberFormatException, which is caught, so 1 is sent.
		int roleLv = 1;
		try 
		{
			if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv()))
			{
				roleLv = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
			}
		}
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}
		
		int roleVipLv = 1;
		try 
		{
			if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv()))
			{
				roleVipLv = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
			}
		}
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}

		logValue.put("orderNo", orderId);
		logValue.put("roleLevel", roleLv);
		logValue.put("roleVipLevel", roleVipLv);
		logValue.put("currencyType", "1");
		logValue.put("currencyAmount", propPrice);
		logValue.put("itemId", propId);
		logValue.put("itemName", propName);
		logValue.put("itemCount", propCount);
		
		// Event type "16" and name "role-notice-item" are passed as they stand; currencyType is
		// always "1".
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("16", "role-notice-item", logValue);
	}
}
