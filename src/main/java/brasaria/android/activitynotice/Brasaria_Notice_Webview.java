package brasaria.android.activitynotice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Notice_Webview extends Dialog{
	
	private WebView mWebView;
	private Context mContext;
	private String mUrl;
	
	/**
	 * Self-reference used inside the worker's UI-thread Runnable to call show(); onStop sets it
	 * back to null.
	 */
	private Brasaria_Notice_Webview mBrasaria_Notice_Webview;
	
	/**
	 * Both fields are written on the worker thread from the server reply; noticeURL is then read
	 * inside the UI-thread Runnable that builds mUrl.
	 */
	String hasNotice = null;
	String noticeURL = null;
	
	
	/**
	 * Only sets the theme and context and loads nothing; showWebView decides whether the dialog is
	 * ever shown.
	 */
	public  Brasaria_Notice_Webview(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        Logs.i("info", "Brasaria_Notice_Webview 构造方法...");
        mContext = context;
        mBrasaria_Notice_Webview = this;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_Notice_Webview onCreate...");
		// mUrl is filled in by showWebView just before show(); calling show() any other way passes
		// null here.
		init(mUrl);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(String url) {
		// The setting is static, so remote WebView debugging is turned on for the whole process,
		// and only when the app's manifest marks it debuggable.
		WebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		// Window features must be requested before setContentView further down, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
			
		LinearLayout layout=new LinearLayout(mContext);
		layout.setLayoutParams(new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		mWebView=new WebView(mContext);
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext, 
				"brasaria_service_transparent", "color"));
		// Zero alpha on the background lets the translucent dialog theme show through wherever the
		// page itself is transparent.
		mWebView.setBackgroundColor(0x00000000);
		mWebView.getBackground().setAlpha(0);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);

		LinearLayout.LayoutParams ll_params=new LinearLayout
				.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll_params.setMargins(20, 20, 20, 20);
		
		mWebView.setLayoutParams(ll_params);
		layout.addView(mWebView, new ViewGroup.LayoutParams
		(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		setContentView(layout);
		
		WebViewClient webViewClient=new WebViewClient(){
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Logs.i("info", "onReceivedSslError, url == "+error.toString());
				  super.onReceivedSslError(view, handler, error);
				  // The load is always cancelled on a certificate error; there is no proceed path,
				  // and the user gets the dialog closed and the spinner stopped.
				  handler.cancel();
				  closeDialog();
				  Brasaria_Loading.stop_Loading();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String call_back_id="";
				Logs.i("info", "shouldOverrideUrlLoading, url == "+url);
				// bridge calls from the page arrive as opbridge://sdk1/...#<urlencoded base64 json>
				if (url.startsWith("opbridge://sdk1/")){
					// Bridge calls are acted on only when the current page's scheme, host and port
					// match mUrl; otherwise the navigation is swallowed by returning true.
					// Uri.getPort gives -1 when no port is written, so a page URL with an explicit
					// ":443" does not match a notice URL with no port (443 ≠ -1).
					if (!isNoticeOrigin(view.getUrl())){
						Logs.i("info", "opbridge ignored, page url == "+view.getUrl());
						return true;
					}
					String opbridge="";
					// Takes the text after the last '#'; with no '#', the whole URL is fed to the
					// decoder. The text is URL-decoded, Base64-decoded, then turned into a String
					// with the platform default charset.
					String[] split_opbridge=url.split("#");
					try {
						opbridge=new String(Base64.decode((URLDecoder.decode(split_opbridge[split_opbridge.length-1],"UTF-8")), Base64.DEFAULT));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Logs.i("info", " opbridge = "+opbridge);
					
					String handler="";
					String data ="";
					
					// Keys are read in order, and the first missing one throws, leaving that field
					// and every later one as "". Example: {"handler":"x.invokeSdkGetPackageInfo"}
					// with no "data" still dispatches, with data "" and callbackId "".
					try {
						JSONObject object=new JSONObject(opbridge);
						handler=object.getString("handler");
						data=object.getString("data");
						call_back_id=object.getString("callbackId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// endsWith lets any namespace prefix before the handler name match; an unknown
					// handler is ignored without a reply.
					if (handler.endsWith("invokeSdkEncryptData")){
						invokeSdkEncryptData(data, call_back_id);
					}else
					if (handler.endsWith("invokeSdkDecodeData")){
						invokeSdkDecodeData(data, call_back_id);
					}else
					if (handler.endsWith("invokeSdkGetPackageInfo")){
						invokeSdkGetPackageInfo(call_back_id);
					}else
					if (handler.endsWith("invokeSdkCloseWebiew")){
						// Closing needs no callbackId, and nothing is sent back to the page.
						closeDialog();
					}
					
				}else{
					// Ordinary links load inside this WebView instead of leaving the app, but
					// without the extra headers that the first load in init sends.
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == "+url);
				// Bridge URLs are not real page loads, so they neither show the spinner nor reach
				// the default handling.
				if (!url.startsWith("opbridge://sdk1/")){
					Brasaria_Loading.show_Loading(mContext, "公告加载中...", false);
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == "+url);
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == "+url);
				super.onLoadResource(view, url);
			}
			

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logs.i("info", "onReceivedError, 404 404 description = "+description+" failingUrl = "+failingUrl);
				// Errors for bridge URLs are expected because WebView cannot load that scheme, so
				// only real load failures close the dialog and show the failure toast.
				if (!failingUrl.startsWith("opbridge://sdk1/")){
					  Brasaria_Loading.stop_Loading();
					  closeDialog();
					  Brasaria_Toast.makeText_ex("打开公告失败!", Toast.LENGTH_LONG);
				}
			}
			
		};
		mWebView.setWebViewClient(webViewClient);
		
		WebChromeClient webChromeClient=new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			
		};
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);  //取消竖直滚动条 
		mWebView.setHorizontalScrollBarEnabled(false);//取消水平滚动条
		// No cache, so every opening fetches the notice page again from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The first request carries Brasaria_Statics.getHeader() as extra HTTP headers.
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
		
	}
	
	/**
	 * Runs the network request on a new thread. The dialog appears only when status is "0", reset
	 * is "1000" and hasNotice is "1"; any other reply ends silently. A null reply gives the
	 * network toast, and any exception (missing key, bad JSON, decrypt failure) stops the spinner
	 * and gives the error toast.
	 */
	public void showWebView(){
				
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try{
					// The four ids are joined with no separator into one pCode string.
					String pCode=Brasaria_Entry_Model.getInstance().localInitData.serviceId+
							Brasaria_Entry_Model.getInstance().localInitData.channelId+
							Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId+
							Brasaria_Entry_Model.getInstance().localInitData.localeId;
					JSONObject object=new JSONObject();
					object.put("interfaceId", "0057");
					object.put("pCode", pCode);
					object.put("sdkVersion", "3.3.5");
					object.put("gameVersion", Brasaria_Statics.getAppVersion(mContext).trim());
					Logs.i("info", "show_webview, req data == "+object.toString());
					
					// The JSON goes through DK_CreateSecret with SecretKey and is sent as jsonStr
					// together with SecretDK as dk; the reply goes through the matching decrypt
					// call before it is parsed.
					String s=DK_CreateSecret.EncryptByDESFromStringKey(object.toString(), 
							Brasaria_Statics.SecretKey);
					String url=Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
							               +"/uMember/userLoginMgr.do";
					Brasaria_Go_Http go_http=new Brasaria_Go_Http(mContext);
					String send="jsonStr="+s+"&dk="+Brasaria_Statics.SecretDK;
					
					String data=go_http.Get_HttpString(url, send, false, true, Brasaria_Statics.getHeader(), 0);
					
					if (data!=null){
						String ds=DK_CreateSecret.DecryptByDESFromStringKey(data, 
								Brasaria_Statics.SecretKey);
						Logs.i("info","show_webview, res == "+ds);
						JSONObject json=new JSONObject(ds);
						String status=json.getString("status");
						String reset=json.getString("reset");
						if ("0".equals(status)&&"1000".equals(reset)){
							hasNotice=json.getString("hasNotice");
							noticeURL=json.getString("noticeURL");
							if ("1".equals(hasNotice)){
								// show() must run on the UI thread, and mUrl is assigned inside
								// the same Runnable before show() so that onCreate, and so init,
								// sees it.
								Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mUrl=noticeURL+"/base/notice";
										mBrasaria_Notice_Webview.show();
									}
								});
								
							}
						}
					}else{
						Brasaria_Toast.makeText_ex("网络异常，无法显示游戏公告！", 
								Toast.LENGTH_LONG);
					}
				}catch(Exception e){
					Logs.e("info", "show_webview is error, e == "+e);
					Brasaria_Loading.stop_Loading();
					Brasaria_Toast.makeText_ex("公告功能异常，无法显示游戏公告！", Toast.LENGTH_LONG);
				}
				
			}
		}).start();
		
	}
	
	public void closeDialog(){
		dismiss();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logs.i("info", "Brasaria_Notice_Webview onStop...");
		// Destroying the WebView frees it; since the field is then null and onCreate does not run
		// again, this instance is not meant to be shown again.
		mWebView.destroy();
		mWebView=null;
		mBrasaria_Notice_Webview=null;
		System.gc();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}else if (event.getAction() == KeyEvent.ACTION_DOWN
				||event.getAction() == KeyEvent.ACTION_MULTIPLE){
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The reply is shaped {"data":{"value":<encrypted>,"dk":SecretDK},"callbackId":id}. The
	 * returned "" is ignored by the caller.
	 */
	private String invokeSdkEncryptData(String data,String callbackId){
		Logs.i("info", " invokeSdkEncryptData  data = "+data+" callbackId = "+callbackId);
		String encrypt_data=DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
		JSONObject response_json=new JSONObject();
		try {
			JSONObject data_value =new JSONObject();
			data_value.put("value", encrypt_data);
			data_value.put("dk", Brasaria_Statics.SecretDK);
			response_json.put("data", data_value);
			response_json.put("callbackId", callbackId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Logs.i("info", " invokeSdkEncryptData  response_json = "+response_json.toString());
		
		String dataurlencode="";
		// URLEncoder escapes quotes and the line breaks that Base64.DEFAULT inserts, so the result
		// fits inside the single-quoted JavaScript literal below.
		dataurlencode=URLEncoder.encode(Base64.encodeToString(response_json.toString().getBytes(), Base64.DEFAULT));
		
		Logs.i("info", "invokeSdkEncryptData, sdkversion == "+android.os.Build.VERSION.SDK_INT);
		// evaluateJavascript has to run on the UI thread; these handlers are called from
		// shouldOverrideUrlLoading, which WebView invokes there.
		mWebView.evaluateJavascript("javascript:WebViewJavascriptBridgeSimple.responseCallback('"+dataurlencode+"')", new ValueCallback<String>() {

			@Override
			public void onReceiveValue(String value) {
				Logs.i("info", "evaluateJavascript onReceiveValue, value == "+value);
			}
		});
		return "";
	}
	
	/**
	 * Unlike the encrypt reply, "data" here is the decrypted string itself. If the decrypt throws,
	 * the second catch swallows it before callbackId is added, so the page receives "{}" with no
	 * callbackId.
	 */
	private String invokeSdkDecodeData(String data,String callbackId){
		Logs.i("info", " invokeSdkDecodeData  data = "+data+" callbackId = "+callbackId);
		
		JSONObject response_json=new JSONObject();
		try {
			response_json.put("data", DK_CreateSecret.DecryptByDESFromStringKey(data, 
					Brasaria_Statics.SecretKey));
			response_json.put("callbackId", callbackId);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			
		}
		Logs.i("info", " invokeSdkDecodeData  response_json = "+response_json.toString());
		
		String dataurlencode="";
		dataurlencode=URLEncoder.encode(Base64.encodeToString(response_json.toString().getBytes(), Base64.DEFAULT));
		
		Logs.i("info", "invokeSdkDecodeData, sdkversion == "+android.os.Build.VERSION.SDK_INT);
		mWebView.evaluateJavascript("javascript:WebViewJavascriptBridgeSimple.responseCallback('"+dataurlencode+"')", new ValueCallback<String>() {

			@Override
			public void onReceiveValue(String value) {
				Logs.i("info", "evaluateJavascript onReceiveValue, value == "+value);
			}
		});
		return "";
	}
	
	/**
	 * Builds sdkData, gameData and deviceData and sends them with "data" as a JSON string rather
	 * than a nested object. Any exception is only logged, and the page then gets no callback.
	 */
	private void invokeSdkGetPackageInfo(String callbackId){
		Logs.i("info", "invokeSdkGetPackageInfo, callbackId == "+callbackId);
		try{
			
			String  deviceGroupId=Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId;
			String  localeId=Brasaria_Entry_Model.getInstance().localInitData.localeId;
			String  oChannel=Brasaria_Entry_Model.getInstance().localInitData.channelId;
			JSONObject data=new JSONObject();
			JSONObject sdk_data=new JSONObject();
			sdk_data.put("opid", Brasaria_Statics.get_cfg_value("opid"));
			sdk_data.put("oService", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			sdk_data.put("deviceGroupId", deviceGroupId);
			sdk_data.put("localeId", localeId);
			sdk_data.put("oChannel", oChannel);
			
			// Pipe-joined fields stay positional because empty parts become "0". Example: an empty
			// resource version gives "<SDKVER>|<gameVersion>|0".
			sdk_data.put("version", getHeaderValue(Brasaria_Statics.SDKVER)+"|"+
			           getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion())+"|"+
			           getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion()));
			
			sdk_data.put("ucenterUrl", Brasaria_Statics.get_cfg_value("initUserUrl"));
			sdk_data.put("bcenterUrl", Brasaria_Statics.get_cfg_value("initBillingUrl"));
			sdk_data.put("statisUrl", Brasaria_Statics.get_cfg_value("initStatisticsUrl"));
			sdk_data.put("gscFrontUrl", Brasaria_Statics.get_cfg_value("initGscUrl"));
			sdk_data.put("screenOrientation", Brasaria_Statics.IsLANDSCAPE()?"landscape":"portrait");
			sdk_data.put("debug", Logs.isShowLog?"true":"false");
			
			JSONObject game_data=new JSONObject();
			game_data.put("gameName", Brasaria_Entry_Model.mActivity.getApplicationInfo()
					.loadLabel(Brasaria_Entry_Model.mActivity.getPackageManager()).toString());
			
			JSONObject device_data=new JSONObject();
			// device always ends in "|0|0". oUa reads
			// "0|model|os|screensize|udid|simtype|base64(number)|brand", with "0" for any missing
			// part.
			device_data.put("device", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"))+"|0|0");
			device_data.put("deviceIM", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_imei")));
			device_data.put("oUa", "0|"+getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))+"|"+
					getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))+"|"+
					getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))+"|"+
					getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))+"|"+
					getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_simtype"))+"|"+
					getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")))+"|"+
					getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand")));
			
			
			
			data.put("sdkData", sdk_data);
			data.put("gameData", game_data);
			data.put("deviceData", device_data);
			
			Logs.i("info", "invokeSdkGetPackageInfo, data == "+data.toString());
			
			JSONObject response_json=new JSONObject();
			response_json.put("data", data.toString());
			response_json.put("callbackId", callbackId);
			
		    String dataurlencode="";
				dataurlencode=URLEncoder.encode(Base64.encodeToString
						(response_json.toString().getBytes(), Base64.DEFAULT));
			Logs.i("info", "invokeSdkGetPackageInfo, dataurlencode == "+dataurlencode);
			Logs.i("info", "invokeSdkGetPackageInfo, sdkversion == "+android.os.Build.VERSION.SDK_INT);
			mWebView.evaluateJavascript("javascript:WebViewJavascriptBridgeSimple.responseCallback('"+dataurlencode+"')", new ValueCallback<String>() {

				@Override
				public void onReceiveValue(String value) {
					Logs.i("info", "evaluateJavascript onReceiveValue, value == "+value);
				}
			});

		}catch (Exception e){
			Logs.e("info", "invokeSdkGetPackageInfo is error, e == "+e);
		}
	}
	
	/**
	 * Compares the page URL with mUrl by scheme and host, ignoring case, and by port; path and
	 * query are not checked. Either URL empty or null, or mUrl not yet set, gives false.
	 */
	private boolean isNoticeOrigin(String pageUrl){
		if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(mUrl)){
			return false;
		}
		Uri page=Uri.parse(pageUrl);
		Uri notice=Uri.parse(mUrl);
		return page.getScheme()!=null && page.getScheme().equalsIgnoreCase(notice.getScheme())
				&& page.getHost()!=null && page.getHost().equalsIgnoreCase(notice.getHost())
				&& page.getPort()==notice.getPort();
	}
	
	/**
	 * Maps null or "" to "0" so that joined and JSON fields are never empty.
	 */
	private String getHeaderValue(String value){
		if (!TextUtils.isEmpty(value)){
			return value;
		}else{
			return "0";
		}
	}
	

}
