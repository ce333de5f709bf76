/*
 * Shows a full-screen popup holding a WebView that loads the given string as a URL, with
 * JavaScript on and caching off. The WebViewClient keeps every navigation inside the view, stops
 * the shared Brasaria_Loading indicator when a page finishes or an SSL error cancels the load, and
 * dismisses the popup when a finished URL contains event=close. The confirm button walks back
 * through the view's history, closing after a few steps, and backPressCount carries that count
 * between presses.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Protocol_w {
	private WebView mWebView;
	private Context mContext;
	private View popupWindow_view;
	private PopupWindow popupWindow;
	private Button confirm;
	/**
	 * Counts back steps taken through the confirm button; starts at 1 and is reset to 1 only when
	 * the button closes a popup that has no history.
	 */
	private int backPressCount = 1;

	public Brasaria_Protocol_w(Context context) {
		Log.i("msg", "Brasaria_Protocol_w");
		this.mContext = context;
	}

	public void showProtocol(Activity activity,
			final String protocolFileName) {
		Logs.i("msg","showProtocols");
		LayoutInflater mLayoutInflater = activity.getLayoutInflater();
		popupWindow_view = mLayoutInflater.inflate(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_w", "layout"), null, false);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		popupWindow = new PopupWindow(popupWindow_view, width, height, false);

		// Not focusable and not outside-touchable, so the popup closes only through dismiss, the
		// confirm button or an event=close page.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow_view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is swallowed whenever this view receives it, so it never closes the popup.
				if (keyCode == KeyEvent.KEYCODE_BACK)
					return true;
				return false;
			}
		});
		mWebView = (WebView) popupWindow_view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_tip_webview", "id"));
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_transparent", "color"));
		// Both calls clear the background so the layout behind the page shows through.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		WebViewClient myweb = new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
				Logs.i("info", "onReceivedSslError, url == "+error.toString());
		        super.onReceivedSslError(view, handler, error);
		        // The load is cancelled instead of proceeding, and the loading indicator is
		        // stopped since no page will finish.
		        handler.cancel();
				Brasaria_Loading.stop_Loading();
		        
		        return;
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == "+url);
				// Loads every link in this same WebView and returns true so no outside browser
				// opens; these loads add to the history the confirm button walks back through.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == "+url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == "+url);
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
				// Any finished URL containing event=close, for example a page redirecting to a URL
				// ending in ?event=close, closes the popup.
				if (url.indexOf("event=close") != -1) {
					dismiss();
				}
			}

	
			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == "+url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Logs.i("info", "onReceivedError, 404 404 description = " + description+" failingUrl = " + failingUrl);
			}
		};
		mWebView.setWebViewClient(myweb);
		// Each override only delegates to the default, so JavaScript dialogs keep the platform
		// behaviour.
		WebChromeClient webchromeclient = new WebChromeClient() {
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
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				return super
						.onJsPrompt(view, url, message, defaultValue, result);
			}
		};
		mWebView.setWebChromeClient(webchromeclient);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false); // 取消WebView垂直滚动条
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不启用缓存
		Logs.i("info", "Brasaria_Authority_Webview url == "+protocolFileName);
		// protocolFileName is loaded as a URL here, not read as an asset.
		mWebView.loadUrl(protocolFileName);

		
		confirm = (Button) popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_confirm_btn", "id"));
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trace with history present each time: press 1 goes back (count 1 to 2), press 2
				// goes back (2 to 3), press 3 sees 3 > 2 and dismisses. Without history the popup
				// closes at once and the count returns to 1.
				if(mWebView.canGoBack()){
					Log.i("msg", "canGoBack！！！！！"+backPressCount);
					if(backPressCount>2){
						dismiss();
						return;
					}
					mWebView.goBack();
					backPressCount++;
				}else{
					Log.i("msg", "dismiss！！！！！"+backPressCount);
					dismiss();
					backPressCount = 1;
				}
				
			}
		});

		popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);

	}

	public void dismiss() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Clearing the reference makes repeated dismiss calls, from the button and from an
			// event=close page, harmless.
			popupWindow = null;
		}
	}

}
