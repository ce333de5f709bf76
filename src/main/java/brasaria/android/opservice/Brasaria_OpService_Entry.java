/*
 * Runs the customer-service feature as one lazily created shared instance. EnterServiceQuestion
 * resets session state and rebuilds the base URL from the configured gscUrl. It then shows a login
 * dialog when no user ID is set, or else launches the service activity on the UI thread, and in
 * both cases starts fetching the question list. Submit and reply dialogs are kept in fields, so
 * only one of each is opened until its hide method dismisses and clears it. Network replies come
 * back through callbacks that either store the question list for getServiceItem or turn the reply
 * status into a result code. WebView actions run on the service activity's UI thread and close
 * that activity if they throw.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Entry {

	/**
	 * getInstance creates this on first call with no locking.
	 */
	private static Brasaria_OpService_Entry mBrasaria_Service_Entry;
	private Brasaria_OpService_Question_Submit mSubmitQuestion = null;
	private Brasaria_OpService_Question_Reply mReplyQuestion = null;
	private Brasaria_OpService_Question_Reply_Add mAddQuestion = null;
	/**
	 * EnterServiceQuestion sets this to null, and reloadWebView and hideWebview call it directly,
	 * so while it is null their catch branch closes the activity.
	 */
	public Brasaria_OpService_Webview mWebView;
	private String initUrl;
	/**
	 * Holds the last successful question-list response; it is null before that response arrives
	 * and after a failed fetch.
	 */
	private JSONObject mItemJosn;
	public static interface BrasariaOpServiceCallBack {
		void Brasaria_OpServiceResult(int result);
	}

	private Brasaria_OpService_Entry() {

	}
	
	public static Brasaria_OpService_Entry getInstance() {
		if (mBrasaria_Service_Entry == null) {
			mBrasaria_Service_Entry = new Brasaria_OpService_Entry();
		}
		return mBrasaria_Service_Entry;
	}

	public void EnterServiceQuestion(){
		// SubmitQuestion and ReplayQuestion only build a dialog while their field is null, so
		// clearing them here lets a new session open fresh dialogs.
		mSubmitQuestion = null;
		mReplyQuestion = null;
		mWebView = null;
		setInitUrl();
		// With no user ID the login dialog is shown instead of the activity, but the question list
		// is still requested below.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			int theme = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_service_question_style", "style");
			Brasaria_OpService_Login_Dialog dialog = new Brasaria_OpService_Login_Dialog(Brasaria_Entry_Model.mActivity, theme);
			dialog.show();
		}else{
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
				Intent intent = new Intent(Brasaria_Entry_Model.mActivity,Brasaria_OpService_Activity.class);
				Brasaria_Entry_Model.mActivity.startActivity(intent);	
				}
			});
		}
		getQuestionList();
	}
	
	/**
	 * Reports 0 when "myStatus" is "0", 1 for any other status, and 2 when the field is missing or
	 * the request fails, to the callback of this call.
	 */
	public void GetNewReplyInfo(final BrasariaOpServiceCallBack callback){
		setInitUrl();
        Brasaria_OpService_Net mNet = Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity);
        mNet.getNewReplyInfo(new Brasaria_OpServiceCallBack() {
			
			@Override
			public void Brasaria_Success(JSONObject json) {
			    try {
				   if(json.getString("myStatus").equals("0")){
					   callback.Brasaria_OpServiceResult(0);
				   }else{
					   callback.Brasaria_OpServiceResult(1);
				   }
				} catch (Exception e) {
					 callback.Brasaria_OpServiceResult(2);
				}
			}

			@Override
			public void Brasaria_Fail(JSONObject json) {
				callback.Brasaria_OpServiceResult(2);
			}
		});
	}
	

	public void	SubmitQuestion(Context context,final String userName){
		int Theme = Brasaria_GetResId.GetId(context, "brasaria_service_question_style", "style");
		// While a dialog is held here, further calls do nothing; the field is cleared only by
		// hideSubmitDialog while the dialog is showing, or by EnterServiceQuestion.
		if (mSubmitQuestion == null) {
			mSubmitQuestion = new Brasaria_OpService_Question_Submit(context,Theme, userName);
			mSubmitQuestion.show();
		}
	}
	public void	ReplayQuestion(Context context,final String questionid,final int lastType,final String problemContent){

		int Theme = Brasaria_GetResId.GetId(context, "brasaria_service_question_style", "style");
		if (mReplyQuestion == null) {
			mReplyQuestion = new Brasaria_OpService_Question_Reply(context, Theme,questionid,lastType,problemContent);
			mReplyQuestion.show();
		}
	}

	public void	AddQuestion(Context context,final String questionid,final String problemContent){
		int Theme = Brasaria_GetResId.GetId(context, "brasaria_service_question_style", "style");
		// Unlike submit and reply, this always builds and shows a new dialog and replaces any
		// earlier reference.
		mAddQuestion = new Brasaria_OpService_Question_Reply_Add(context, Theme,questionid,problemContent);
		mAddQuestion.show();
	}
	
	public void hideSubmitDialog(){
		if (mSubmitQuestion != null) {
			// The reference is dropped only if the dialog is still showing; a dialog closed some
			// other way stays referenced.
			if (mSubmitQuestion.isShowing()) {
				mSubmitQuestion.dismiss();
				mSubmitQuestion = null;
			}
		}		
	}
	public void hideReplyDialog(){
		if (mReplyQuestion != null) {
			if (mReplyQuestion.isShowing()) {
				mReplyQuestion.dismiss();
				mReplyQuestion = null;
			}
		}		
	}
	public void hideAddDialog(){
		if (mAddQuestion != null) {
			if (mAddQuestion.isShowing()) {
				mAddQuestion.dismiss();
				mAddQuestion = null;
			}
		}		
	}
	
	public void reloadWebView(final String reloadUrl){
		Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Logs.i("info", "reloadWebView enter");
					mWebView.show_webview(reloadUrl);
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("info", "reloadWebView Exception="	+ e);
					Brasaria_Loading.stop_Loading();
					if (Brasaria_OpService_Activity.mOpService_Activity != null) {
						Brasaria_OpService_Activity.mOpService_Activity.finish();
					}
				}	
			}
		});
	}
	public void hideWebview(){
		Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Logs.i("info", "hideWebview enter");
					mWebView.hide();	
				} catch (Exception e) {
					Logs.e("info", "hideWebview Exception="	+ e);
					Brasaria_Loading.stop_Loading();
					if (Brasaria_OpService_Activity.mOpService_Activity != null) {
						Brasaria_OpService_Activity.mOpService_Activity.finish();
					}
				}	
			}
		});
	}
	private void getQuestionList(){
		// Cleared first, so getServiceItem returns null while the request is pending and after it
		// fails.
		mItemJosn = null;
		Brasaria_OpService_Net mNet = Brasaria_OpService_Net.getInstance(Brasaria_Entry_Model.mActivity);
		mNet.getQuestionlist(new Brasaria_OpServiceCallBack() {
			
			@Override
			public void Brasaria_Success(JSONObject json) {
				mItemJosn = json;
			}

			@Override
			public void Brasaria_Fail(JSONObject json) {
			}
		});
	}
	
	public void serviceActivityResult(final int i,final int j,final Intent mData) {
		
		} 
	
	public JSONObject getServiceItem(){
		return mItemJosn;
	}
	public String getInitUrl() {
		return initUrl;
	}
	// Builds the service base URL from the scheme and host part of gscUrl
	private void setInitUrl() {
		String tempInitUrl = Brasaria_Entry_Model.getInstance().localInitData.gscUrl;
		// A null or empty gscUrl gives an empty base URL.
		if(TextUtils.isEmpty(tempInitUrl)){
			initUrl = "";
		}else{
		Uri gscUri = Uri.parse(tempInitUrl);
		tempInitUrl = gscUri.getEncodedAuthority();
		Logs.i("info", "service tempInitUrl ="	+ tempInitUrl);
		tempInitUrl = gscUri.getScheme() + "://" + tempInitUrl + "/customerservice/sdk/";
		initUrl = tempInitUrl;
		}
	}

}
