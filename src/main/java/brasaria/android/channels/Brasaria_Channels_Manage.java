/*
 * Loads one channel SDK class at runtime and forwards game and Activity calls to it. init() asks a
 * fixed Info class, by reflection, for a package name, a class name and a version suffix, stores
 * the version in Brasaria_Statics.SDKVER, then creates the named class and calls its Init().
 * Results go to Brasaria_Statics.mCallBackListener as InitSuccess or InitFail(-1). Every other
 * method checks the shared mCharging_Base first: with no channel it logs and returns a fixed
 * default, otherwise it delegates. init() must run first, and each call to it drops the previous
 * channel object.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Manage {
	private final static String TAG = "Brasaria_Channels_Manage";
    private Brasaria_Channels_Manage() {  
    }
    /**
     * Created lazily by getInstance(); the private constructor leaves this as the only way to get
     * an instance.
     */
    private static Brasaria_Channels_Manage mCharging = null;
    /**
     * Static, so all callers share one loaded channel. It stays null after a failed load and also
     * on the GW path, where every delegating method returns its default.
     */
    private static Brasaria_Base_Charging mCharging_Base = null;
    /* 用于标记 查询 Channels class 失败时 所处的状态 */
    private int step = 0;
    public static Brasaria_Channels_Manage getInstance()
    {
    	if(mCharging == null)
    	{
    		mCharging = new Brasaria_Channels_Manage();
    	}
    	return mCharging;
    }
    
    public void init() 
    {
    	// Clearing the old channel and the step marker first means a failed reload ends with no
    	// channel at all, rather than the previous one.
    	mCharging_Base = null;
    	step = 0;
    	try 
    	{
    		 Logs.i("info","init_BaseClass  init+++++++++++++++++++++++++++++");
    		// A return of 1 means the Info class named the GW package. Init succeeds at once, and
    		// no channel object is created or initialised.
    		if(init_BaseClass() == 1)
    		{
    			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
    		}
    		else
    		{
    			// On return 0, a non-null channel means loading worked. Init() is called on it,
    			// and this method sends no success callback of its own. A null channel means the
    			// names were missing or rejected.
    			if(mCharging_Base != null)
    			{
    				/* 执行初始化工作 */
    				mCharging_Base.Init();
    			}
    			else
    			{
    				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
    			}
    		}
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			Logs.i("info","init_BaseClass  ClassNotFoundException, e = " + e);
			// The step marker shows which Class.forName failed. Step 1 means the Info class itself
			// is absent; this is handled as a success with a fixed version string. Step 2 means
			// the Info class loaded but the named channel class did not, which is reported as a
			// failure.
			if(step == 1)
			{
				Brasaria_Statics.SDKVER = "3.3.5.10050.004";
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			}
			else
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		} 
    	catch (IllegalAccessException e)
		{
			e.printStackTrace();
			Logs.i("info","init_BaseClass  IllegalAccessException, e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		} 
    	catch (InstantiationException e)
		{
			e.printStackTrace();
			Logs.i("info","init_BaseClass  InstantiationException, e = " + e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
    }
    
    /* 通过 Brasaria_Channels_Info 查找并加载渠道 SDK 的实现类 */
    private int init_BaseClass() throws IllegalAccessException, 
    InstantiationException, ClassNotFoundException {
		// Both names stay null unless the reflective calls below get as far as reading them. The
		// null check after the try block depends on that.
		String packageName = null,className = null;
		// Step must be set before each forName call so that init()'s ClassNotFoundException
		// handler can tell which lookup threw.
		step = 1;
		Class<?> myClass = Class
				.forName("brasaria.android.channels.Info.Brasaria_Channels_Info");
		step = 2;
		try {
			// All three methods are looked up before any is invoked. If one is missing,
			// NoSuchMethodException leaves both names null and no channel is loaded.
			Method getpackageName = myClass
					.getDeclaredMethod("getPackageName");
			Method getclassName = myClass.getDeclaredMethod("getClassName");
			Method getsdkVer = myClass.getDeclaredMethod("getChannelsVer");
			// Each getter is invoked on a fresh instance of the Info class, so that class needs an
			// accessible no-argument constructor. If only getChannelsVer throws, the two names are
			// already set and loading still continues below.
			packageName = (String) getpackageName.invoke(myClass.newInstance());
			className = (String) getclassName.invoke(myClass.newInstance());
			// The version string is the prefix "3.3.5." followed by whatever getChannelsVer
			// returns.
			Brasaria_Statics.SDKVER = "3.3.5." + (String) getsdkVer.invoke(myClass
					.newInstance());
			Logs.i("info", "init_BaseClass " + " " + 
					"channels" + " packageName = " + packageName 
					+ " ," + "className = " + className 
					+ " , " + "Brasaria_Statics.SDKVER = " + Brasaria_Statics.SDKVER);
			// The GW package is matched exactly. It returns before className is used, so no class
			// is loaded for it.
			if(packageName != null &&
					"brasaria.android.channels.GW".equals(packageName))
			{
				return 1;
			}
		} 
		catch (SecurityException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  SecurityException e = " + e);
		} 
		catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  NoSuchMethodException e = " + e);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  IllegalArgumentException e = " + e);
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  InvocationTargetException e = " + e);
		}
		
		// Loading goes ahead only when both names pass the IsNull check. Otherwise the method
		// returns 0 with mCharging_Base still null, and init() reports InitFail(-1).
		if (!Brasaria_Statics.IsNull(packageName)
				&& !Brasaria_Statics.IsNull(className)) 
		{
			// The loaded class must extend Brasaria_Base_Charging. Step becomes 3 only after it is
			// instantiated, so a missing channel class leaves step at 2.
			mCharging_Base = (Brasaria_Base_Charging) (Class
					.forName(packageName + "." + className).newInstance());
			step = 3;
		}
		return 0;
	}

    
    /**
     * Like every forwarding method below, this one checks for a loaded channel first and returns a
     * default when there is none; here the default is false, meaning the payment was not started.
     */
    public boolean Pay()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Pay() mCharging_Base is NULL!!!");
    		return false;
    	}
    	return mCharging_Base.Pay();
    }
    
    public boolean Login()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Login() mCharging_Base is NULL!!!");
    		return false;
    	}
    	return mCharging_Base.Login();
    }
    public void Destroyed()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Destroyed() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.Destroyed();
    }
    
    public void ConfigurationChanged(Configuration newConfig)
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.onConfigurationChanged(newConfig);
    }
    
    public boolean Exit()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Exit() mCharging_Base is NULL!!!");
    		return false;
    	}
    	return mCharging_Base.Exit();
    }
    public String SwitchAccount()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->SwitchAccount() mCharging_Base is NULL!!!");
    		// The returned string tells the caller who handles the switch: "brasaria" when no
    		// channel is loaded, "channel" after delegating.
    		return"brasaria";
    	}
    	mCharging_Base.SwitchAccount();
    	return "channel";
    }
    
    public void Goto_UserCenter()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Goto_UserCenter() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.Goto_UserCenter();
    }
   
    
    /**
     * Without a channel the JSON is never read and false is returned. A caller cannot tell this
     * apart from the channel rejecting the data.
     */
    public boolean Analysis_ChargrInfo(JSONObject ChannelMySelf_ChargInfo)
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Analysis_ChargrInfo() mCharging_Base is NULL!!!");
    		return false;
    	}
    	return mCharging_Base.Analysis_ChargrInfo(ChannelMySelf_ChargInfo);
    }
    
    
    
    public void logout()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->logout() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.logout();
    }
    
    public void onStart()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->onStart() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.onStart();
    }
    
    
    public void onResume()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->onResume() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.onResume();
    }
    
    public void onPause()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->onPause() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.onPause();
    }
    
    public void onStop()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->onStop() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.onStop();
    }
    
    public void onRestart()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->onRestart() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.onRestart();
    }
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data)
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
    }
    public void onNewIntent(Intent intent)
    {
       	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->onNewIntent() mCharging_Base is NULL!!!");
    		return ;
    	}
       	mCharging_Base.onNewIntent(intent);
    }
    public void onSaveInstanceState(Bundle outState)
    {
       	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->onSaveInstanceState() mCharging_Base is NULL!!!");
    		return ;
    	}
       	mCharging_Base.onSaveInstanceState(outState);
    }
    /**
     * Returns an empty string, not null, when no channel is loaded, so callers can parse the
     * result without a null check.
     */
    public String GetEnableInterface()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->GetEnableInterface() mCharging_Base is NULL!!!");
    		return "";
    	}
    	return mCharging_Base.GetEnableInterface();
    }
    
    /**
     * The channel's boolean result is discarded, so callers cannot learn whether the channel
     * handled the pause.
     */
    public void Action_Pause()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Action_Pause() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.Action_Pause();
    }
    
    public void ShowFloatFrame()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->ShowFloatFrame() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.ShowFloatFrame();
    }
    public void CloseFloatFrame()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->CloseFloatFrame() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.CloseFloatFrame();
    }
    public void SendRoleInfo(int BrasariaCode_SDK_TestType,String ServerId,String RoleName,String RoleId)
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->SendRoleInfo() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.sendRoleInfo(BrasariaCode_SDK_TestType, ServerId, RoleName, RoleId);
    }
    // thirdType 分享的类型
    public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
			String shareNetUrl)
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->GoSnsShare() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
    }
    /**
     * The arguments are passed on as one array, so the channel receives the same elements in the
     * same order.
     */
    public String Channel_Spreads(String...data)
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Channel_Spreads() mCharging_Base is NULL!!!");
    		return null;
    	}
    	return mCharging_Base.Channel_Spreads(data);
    }
    public String Channel_Spreads(HashMap<String,Object>channelInfo,Object...data)
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Channel_Spreads() mCharging_Base is NULL!!!");
    		return null;
    	}
    	return mCharging_Base.Channel_Spreads(channelInfo,data);
    }
    public void Channel_ReplaceOrder()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Channel_ReplaceOrder() mCharging_Base is NULL!!!");
    		return ;
    	}
    	mCharging_Base.Channel_ReplaceOrder();
    }
       
    /**
     * This is the only forwarding method whose no-channel default is true, matching the base class
     * default, so music stays on when no channel is loaded.
     */
    public boolean Channel_EnableMusic()
    {
    	if(mCharging_Base == null)
    	{
    		Logs.i("info",TAG + "--->Channel_EnableMusic() mCharging_Base is NULL!!!");
    		return true;
    	}
    
    	return mCharging_Base.Channel_EnableMusic();
    	
    }
}
