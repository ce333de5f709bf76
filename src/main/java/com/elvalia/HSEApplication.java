/*
 * Counts started activities and tells Unity when the app moves between having none started and
 * having at least one. Other lifecycle events are only logged.
 */
package com.elvalia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import brasaria.android.channels.Info.Brasaria_Channels_Application;

public class HSEApplication extends Brasaria_Channels_Application
{
  /**
   * Started minus stopped activities, changed only in the two callbacks below.
   */
  private int m_count = 0;
	@Override
	public void onCreate() {
		super.onCreate();
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
    {

      @Override
      public void onActivityStopped(Activity activity) {
        m_count --;
        Log.v("HSE", activity + " -> onActivityStopped -> m_count : " + m_count);
        // With activities A and B: A starts (1, started message), B starts (2), A stops (1), B
        // stops (0, stopped message), so moving between the app's own activities sends nothing.
        if(m_count == 0) {
          UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver", "OnActivityStoppedCallback", "");
        }
      }

      @Override
      public void onActivityStarted(Activity activity) {
        m_count ++;
        Log.v("HSE", activity + " -> onActivityStarted -> m_count : " + m_count);
        // Only the 0 to 1 step sends a message, so Unity gets one start notice per return to the
        // foreground.
        if(m_count == 1) {
          UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver", "OnActivityStartedCallback", "");
        }
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.v("HSE", activity + " -> onActivitySaveInstanceState");
      }

      @Override
      public void onActivityResumed(Activity activity) {
        Log.v("HSE", activity + " -> onActivityResumed");
      }

      @Override
      public void onActivityPaused(Activity activity) {
        Log.v("HSE", activity + " -> onActivityPaused");
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        Log.v("HSE", activity + " -> onActivityDestroyed");
      }

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.v("HSE", activity + " -> onActivityCreated");
      }
    });
	}
}
