package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * Contract every channel SDK implements. Brasaria_Channels_Manage creates the subclass by
 * reflection with newInstance(), so a subclass needs a public no-argument constructor.
 */
public abstract class Brasaria_Base_Charging 
{
	protected static final String Log_Tag = "Base_Charging";
	/* 初始化设置 */
	public abstract void Init();

	/* 登陆 */
	public abstract boolean Login();
	
	/* 登出 */
	public abstract void logout();

	/* 切换帐号 */
	public abstract void SwitchAccount();
	
	/* 充值 */
	public abstract boolean Pay();
	
	/**
	 * Optional hooks with defaults for channels that do not override them; both return false.
	 */
	public boolean Action_Pause(){return false;}
	
	public boolean Exit(){return false;}
	
	/* 销毁 */
	public abstract void Destroyed();

	/* onConfigurationChanged */
	public abstract void onConfigurationChanged(Configuration newConfig);
	
	/* 跳转到个人中心 */
	public abstract void Goto_UserCenter();
	
	/* 解析第三方 充值接口信息 */
	public abstract boolean Analysis_ChargrInfo(JSONObject
			 ChannelMySelf_ChargInfo);
	
	/* 生命周期---onStart() */
	public abstract void onStart();
	
	/* 生命周期---onResume() */
	public abstract void onResume();
	
	/* 生命周期---onPause() */
	public abstract void onPause();
	
	/* 生命周期---onStop() */
	public abstract void onStop();
	
	/* 生命周期---onRestart() */
	public abstract void onRestart();
	
	/* 生命周期---onSaveInstanceState(Bundle outState) */
	public void onSaveInstanceState(Bundle outState)
	{
		// The non-abstract lifecycle and result hooks only log by default; a channel overrides the
		// ones it needs.
		Logs.i("info","onSaveInstanceState()");
	}
	public void onNewIntent(Intent intent)
	{
		Logs.i("info", "onNewIntent()");
	}
	/* 获取渠道可用接口 */
	public abstract String GetEnableInterface();
	
	/* 显示浮动框 */
	public abstract void ShowFloatFrame();

	/* 关闭浮动框 */
	public abstract void CloseFloatFrame();
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data)
	{
		Logs.i("info", "Base_Charging onActivityResultBrasariaPay requestCode ="
				+requestCode+",resultCode = "+ resultCode + ",data = "+data);
	}
	/* 发送用户的角色数据 */
	public void sendRoleInfo(int BrasariaCode_SDK_TestType,String ServerId,String RoleName,String RoleId)
	{
		Logs.i("info", "sendRoleInfo, type == "+ BrasariaCode_SDK_TestType+
				", serverid == "+ ServerId + ", rolename == " + 
				  RoleName +  ", roleid == "+ RoleId);
	}
	/* 发送朋友圈分享请求 */
	/* ThirdType 是分享类型 */
	public void GoSnsShare(int ThirdType,String shareTitle, String shareContent, String shareLocalImgPath
			,String shareNetUrl)
			{
				Logs.i("info", "GoSnsShare, thirdType == "+ ThirdType+
						", shareTitle == "+ shareTitle + ", shareContent == " + 
						  shareContent +  ", shareLocalImgPath == "+ shareLocalImgPath+
						  ", shareNetUrl == "+ shareNetUrl);
			}
	public String Channel_Spreads(String...data)
	{
		Logs.i("info", "Base_Charging Channel_Spreads data ="+data);
		// Both overloads return null by default, and Brasaria_Channels_Manage also returns null
		// when no channel is loaded, so callers must accept null.
		return null;
	}
	public String Channel_Spreads(HashMap<String,Object>channelInfo,Object...data)
	{
		Logs.i("info", "Base_Charging Channel_Spreads data ="+data);
		return null;
	}

	public void Channel_ReplaceOrder()
	{
		Logs.i("info", "Base_Charging do Channel_ReplaceOrder ");
	}
	/**
	 * Music stays enabled unless a channel overrides this.
	 */
	public boolean Channel_EnableMusic(){return true;}
}
