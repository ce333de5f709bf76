/*
 * Shows a translucent full-screen dialog holding a WebView for the service pages, tied to the
 * shared host activity. show_webview stores the url and shows the dialog; onCreate inflates the
 * layout, and init configures the WebView and loads the stored url with headers from
 * Brasaria_OpService_Net. When a page finishes, markers in its url are sent through a Handler to
 * open the question submission page or a question reply, or the dialog closes. Load errors show a
 * toast and close the dialog, and closing or stopping the dialog also finishes the host activity.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Webview extends Dialog {
	/**
	 * Static, so every instance uses the context of the most recently constructed dialog.
	 */
	private static Context mContext = null;
	private WebView mWebView;
	private String mUrl;

	public Brasaria_OpService_Webview(Context context, int theme) {
		// The style is always the translucent full-screen theme, whatever value is passed as
		// theme.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		mWebView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_Service_Webview onCreate");
		int res_id = Brasaria_GetResId.GetId(mContext,
				"brasaria_service_webview", "layout");
		setContentView(res_id);
		// Touching outside the content cancels the dialog, which leads to onStop and finishes the
		// host activity.
		this.setCanceledOnTouchOutside(true);
		init();
	}

	/**
	 * Finishes the host activity after dismissing, so closing the page also leaves the service
	 * screen.
	 */
	public void closeDialog() {
		Logs.i("info", "closeDialog()!!!");
		dismiss();
		if (Brasaria_OpService_Activity.mOpService_Activity != null)
			Brasaria_OpService_Activity.mOpService_Activity.finish();
	}

	public void reloadWebView() {
		Logs.i("info", "reloadWebView()!!!");
		mWebView.reload();
	}

	public void hideWebView() {
		Logs.i("info", "hideWebView()!!!");
	}

	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		// Once stopped, mWebView is null, so a back key press goes straight to closeDialog.
		mWebView = null;
		Logs.i("info", "onStopWebView()!!!");
		if (Brasaria_OpService_Activity.mOpService_Activity != null)
			Brasaria_OpService_Activity.mOpService_Activity.finish();
	}

	private void init() {

		// The layout name is reused as the view id name inside that layout.
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_webview", "id"));
		
		int res_id = Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_transparent", "color");
		mWebView.setBackgroundResource(res_id);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0); // 设置填充透明
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);

		WebViewClient webViewClient = new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i("info", "errorCode == " + errorCode + ", description == "
						+ description + ", failingUrl == " + failingUrl);
				Brasaria_Loading.stop_Loading();
				// The error description is passed to the handler as message 1003, which shows a
				// toast and closes the dialog.
				Message msg = new Message();
				msg.what = 1003;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling stops any page whose certificate has an error from loading.
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Every link opens inside this same WebView, and returning true keeps it out of
				// other apps.
				view.loadUrl(url);
				return true;
			}


			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				/* 启动前调用进度条 */
				Brasaria_Loading.show_Loading(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_tip_loading", "string")), false);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == " + url);
				// Checked on the finished page's url in this order; a url carrying none of the
				// three markers changes nothing.
				if (url.contains("event=openquestionsdkpage")) {
					Message msg = new Message();
					msg.what = 1001;
					msg.obj = url;
					mHandler.sendMessage(msg);
				} else if (url.contains("event=openmyquestionsdkpage&qid=")) {
					Message msg = new Message();
					msg.what = 1002;
					msg.obj = url;
					mHandler.sendMessage(msg);
				} else if (url.contains("event=close")) {
					closeDialog();
				}
				/* 完毕后cancel进度条 */
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}
			
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}
		};

		mWebView.setWebViewClient(webViewClient);

		WebChromeClient webChromeClient = new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			}

			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {

				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
		};

		mWebView.setWebChromeClient(webChromeClient);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
		
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);// 自动加载图片
		mWebView.getSettings().setRenderPriority(RenderPriority.HIGH);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// init runs only from onCreate, so mUrl must already be set by show_webview before show()
		// creates the dialog.
		mWebView.loadUrl(mUrl,Brasaria_OpService_Net.getHeader());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 获得按键当前的状态:KeyUp、KeyDown
		int action = event.getAction();
		// Back acts only on key up; the matching down event is consumed further below.
		if (action == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (mWebView == null) {
					Logs.i("info", "1234567890-0987654321");
					closeDialog();
				} else {
					// Back steps through the WebView history first and closes the dialog only when
					// there is no page left to go back to.
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						Logs.i("info", "1234567890-0987654321");
						closeDialog();
					}
				}
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		// Down and repeat events for back, menu and search are consumed, so they never reach the
		// default handling.
		if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);

	}

	public void show_webview(String url) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Logs.i("info", "service show_webview url=" + url);
		mUrl = url;
		// While the WebView exists the url loads now; otherwise it is only stored and init loads
		// it from mUrl.
		if (mWebView != null) {
			mWebView.loadUrl(url,Brasaria_OpService_Net.getHeader());
		}
		show();
	}

	// 1001: 提交问题页面, 1002: 我的问题回复页面, 1003: 网页加载出错
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				String url1 = (String) msg.obj;
				// Keeps the url up to the marker: "base#event=openquestionsdkpage" gives "base".
				int index1 = url1.indexOf("#event=openquestionsdkpage");
				String openUrl = url1.substring(0, index1);
				Brasaria_OpService_Entry.getInstance().SubmitQuestion(Brasaria_OpService_Activity.mOpService_Activity, openUrl);
				break;
			case 1002:
				String url2 = (String) msg.obj;
				int index2 = url2.indexOf("#event=openmyquestionsdkpage&qid=");
				String openUrl1 = url2.substring(0, index2);
				// 33 is the length of the "#event=openmyquestionsdkpage&qid=" marker and 9 that of
				// "&qStatus=", so "base#event=openmyquestionsdkpage&qid=42&qStatus=1" gives
				// openUrl1 "base", qid "42" and qStatus 1.
				String temp1 = url2.substring(index2 + 33);
				int index3 = temp1.indexOf("&qStatus=");
				final String qid = temp1.substring(0, index3);
				final String qStatus = temp1.substring(index3 + 9);
				Logs.i("info", "ReplayQuestion qid ="+qid+" qStatus="+qStatus);
				Brasaria_OpService_Entry.getInstance().ReplayQuestion(Brasaria_OpService_Activity.mOpService_Activity, qid, Integer.valueOf(qStatus), openUrl1);
				// The dialog is hidden, not dismissed, so it is neither closed nor stopped while
				// the reply page is open.
				hide();
				break;
			case 1003:
				 Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT);
				 closeDialog();
				 break;
			default:
				break;
			}
		}
	};
}
