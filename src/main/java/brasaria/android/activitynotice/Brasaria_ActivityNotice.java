/*
 * Decides whether a newer activity notice exists and opens it in a web dialog. Both public methods
 * ask Brasaria_ActivityNotice_Util for notice data and act in its callback: Brasaria_isNotice
 * compares the notice's latestTime with the one saved on the phone under activityNotice and
 * reports through ActivityNoticeListener, while Brasaria_OpenNoticeWebView shows a loading
 * indicator and hands noticeUrl to Brasaria_ActivityNotice_Webview. One shared instance is used,
 * and each getInstance call points it at the caller's context.
 */
package brasaria.android.activitynotice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice {

	private Context mContext;
	private static Brasaria_ActivityNotice activityNotice = null;
	private ActivityNoticeListener mActivityNoticeListener;

	private Brasaria_ActivityNotice(Context context) {
		this.mContext = context;
	}

	public static synchronized Brasaria_ActivityNotice getInstance(Context mContext) {
		if (activityNotice == null) {
			synchronized (Brasaria_ActivityNotice.class) {
				if (activityNotice == null) {
					activityNotice = new Brasaria_ActivityNotice(mContext);
				}
			}
		}
		// Replaced on every call, so callbacks of a pending request use whatever context was set
		// last.
		activityNotice.mContext = mContext;

		return activityNotice;
	}
	
	private Brasaria_ActivityNotice() {
	}
	
	/*
	 * 活动公告
	 */
	public void Brasaria_isNotice(ActivityNoticeListener mListener) {
		if (mContext == null) {
			Logs.i("info", "activityNotice mContext is null!");
			return;
		}
		if (mListener == null) {
			Logs.i("info", "activityNoticeListener is null!");
			return;
		}
		
		// Kept in a field so the asynchronous callback below reports to it; a later call
		// overwrites it.
		this.mActivityNoticeListener = mListener;
		
		Brasaria_ActivityNotice_Util.getInstance().getData(new Brasaria_ActivityNotice_Util.Listener() {
			
			@Override
			public void ishave(JSONObject data) {
				try {
					// The notice is itself a JSON string stored under notice, so it is parsed a
					// second time.
					JSONObject json = new JSONObject(data.getString("notice"));
					String noticeUrl  = json.getString("noticeUrl");
					String latestTime = json.getString("latestTime");
					// Without both a URL and a time there is nothing to compare or show, so no new
					// notice is reported.
					if (TextUtils.isEmpty(noticeUrl) || TextUtils.isEmpty(latestTime)) {
						mActivityNoticeListener.Brasaria_NoNewNotice();
						return;
					}
					byte[] b = Brasaria_Statics.GetDataFromPhone(mContext, "activityNotice");
					
					if(b!=null){
						String latestTime2 = new String(b);
						Logs.i("info", "latestTime="+latestTime);
						Logs.i("info", "latestTime2="+latestTime2);
						// Both times are compared as longs: server 120 against stored 100 saves
						// 120 and reports a new notice; 100 against 100 reports none, so each
						// notice is announced once.
						if(Long.valueOf(latestTime)>Long.valueOf(latestTime2)){
							boolean flag = Brasaria_Statics.SaveDataToPhone(mContext,
									latestTime.getBytes(), "activityNotice");
							Logs.i("info", "flag="+flag);
							mActivityNoticeListener.Brasaria_ExistNewNotice();
						}else{
							mActivityNoticeListener.Brasaria_NoNewNotice();
						}
					}else{
						// Nothing saved yet, as on first run: the time is stored and the notice
						// counts as new.
						boolean flag = Brasaria_Statics.SaveDataToPhone(mContext,
								latestTime.getBytes(), "activityNotice");
						Logs.i("info", "flag="+flag);
						mActivityNoticeListener.Brasaria_ExistNewNotice();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					mActivityNoticeListener.Brasaria_NoNewNotice();
				}
				

			}
			
			@Override
			public void isnothave(JSONObject data) {
				mActivityNoticeListener.Brasaria_NoNewNotice();
				
			}
		}, mContext);
		
	}
	
	public void Brasaria_OpenNoticeWebView() {
		
		if (mContext == null) {
			Logs.i("info", "activityNotice mContext is null!");
			return;
		}
		// Each failure path below stops this indicator.
		Brasaria_Loading.show_Loading(mContext,
				mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")),false);
		Brasaria_ActivityNotice_Util.getInstance().getData(new Brasaria_ActivityNotice_Util.Listener() {
			
			@Override
			public void ishave(JSONObject data) {
				try {
					JSONObject json = new JSONObject(data.getString("notice")); 
					final String noticeUrl  = json.getString("noticeUrl");
					if (TextUtils.isEmpty(noticeUrl)) {
						Brasaria_Loading.stop_Loading();
						return;
					} 
					final Brasaria_ActivityNotice_Webview mWebView =
							new Brasaria_ActivityNotice_Webview(mContext,Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
					((Activity)mContext).runOnUiThread(new Runnable() {  
						@Override 
						public void run() {
							try {
								mWebView.show_webview(noticeUrl);
							} catch (Exception e) {
								e.printStackTrace();
								Brasaria_Loading.stop_Loading();
							}
						} 
					});
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Loading.stop_Loading();
				}
			} 
			
			@Override
			public void isnothave(JSONObject data) {
				Brasaria_Loading.stop_Loading();
			}
		}, mContext);
		
	}
	
	public interface ActivityNoticeListener {

		public void Brasaria_ExistNewNotice();

		public void Brasaria_NoNewNotice();
	}
	
	
}
