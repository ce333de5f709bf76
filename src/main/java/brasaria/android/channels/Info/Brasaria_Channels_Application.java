/*
 * Registers the application with the payment SDK core as soon as the process's Application object
 * is created, logging before and after.
 */
package brasaria.android.channels.Info;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.uc.paysdk.SDKCore;

public class Brasaria_Channels_Application extends Application{
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("msg","Brasaria_Channels_Application start");
		Init(this);
		
		Log.i("msg","Brasaria_Channels_Application end");

		
	}
	
	/**
	 * Callers must pass the Application itself or a subclass of it, because any other Context
	 * fails the cast with a ClassCastException.
	 */
	public static void Init(Context mContext){
		Log.i("msg","Init");
		SDKCore.registerEnvironment((Application)mContext);
	}
}
