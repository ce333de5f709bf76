/*
 * Launch activity that initializes the game SDK and then hands over to the game's main activity.
 * onCreate reads the game ID, the orientation and the main class name from manifest metadata,
 * registers an event receiver and starts SDK init. On both init success and init failure, the
 * receiver starts the main class and finishes this activity, so the game opens either way. A
 * duplicate launch into an existing task is finished at once.
 */
package brasaria.android.channels.m4c;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

public class Brasaria_4C_UC_Logo extends Activity {
	
	private Class<?> gameIntent = null; 
	 
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		// SDK init succeeded
		@Subscribe(event = 1) private void onInitSucc() { Log.i("msg","onInitSucc..."); 
			startGameActivity();
			finish();
			
			}
		// SDK init failed
		@Subscribe(event = 2) private void onInitFailed(String desc) { Log.i("msg","onInitFailed...desc == "+desc);
			startGameActivity();
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// A launcher intent that lands on top of an existing task is finished, which returns
			// the user to the running task instead of running init again.
			if (!this.isTaskRoot()) {
				Intent mainIntent = this.getIntent();  
				String action = mainIntent.getAction();  
				if (action!=null && action.equals(Intent.ACTION_MAIN)) {   
					Log.i("msg","!this.isTaskRoot(), finish it");
					finish();  
					return;  
				}       
			}
			
			String gameId = null;
			String orientation = null;
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);  
			if(appInfo!=null){
				// The first eight characters of gameId are dropped before it is parsed as an
				// integer below. A missing key throws and skips SDK init, so the receiver never
				// fires and this activity stays open.
				gameId = appInfo.metaData.getString("gameId").substring(8);
				orientation = appInfo.metaData.getString("brasaria_screenOrientation");
				Log.i("msg","gameId == "+gameId+", orientation == "+orientation);
				
				String gameMainClass = appInfo.metaData.getString("brasaria_class_name");
				Log.i("msg","gameMainClass == "+gameMainClass);
				if(gameMainClass!=null){
					gameIntent = Class.forName(gameMainClass);
				}
			}
			
			UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
			
			ParamInfo gpi = new ParamInfo();
			gpi.setGameId(Integer.parseInt(gameId));
			// Any orientation other than exactly "landscape", null included, gives portrait.
			if("landscape".equals(orientation)){
				gpi.setOrientation(UCOrientation.LANDSCAPE);
			}else{
				gpi.setOrientation(UCOrientation.PORTRAIT);
			}
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("gameParams", gpi);
			sdkParams.put("game_had_request_permission", true);
	
			UCGameSdk.defaultSdk().initSdk(this, sdkParams);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg","4c sdk init fail, e == "+e);
		}
		
	}
	
	private void startGameActivity() {
    	// With no brasaria_class_name, nothing is started, but the callers still finish this
    	// activity.
    	if(gameIntent!=null){
    		Intent intent = new Intent(this, gameIntent);
    		startActivity(intent);
    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			Log.i("msg","startGameActivity");
    	}
	}

}
