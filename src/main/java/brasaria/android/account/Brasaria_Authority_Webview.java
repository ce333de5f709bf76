/*
 * The WebView is built in onCreate, which runs on the first show. show_webview stores the URL so
 * that onCreate can load it, and on later calls loads it straight into the existing view. Every
 * link opens in this same view instead of another app, and the close check runs each time a page
 * finishes.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import brasaria.tools.android.logs.Logs;

/**
 * Full-screen WebView dialog for the user-centre pages (user centre, forgotten password,
 * agreement). A page closes it by loading a URL that contains "event=close"; back goes back in the
 * page history first.
 */
public class Brasaria_Authority_Webview extends Dialog {
	private Context mContext;
	private WebView mWebView;
	private String mUrl;

	public Brasaria_Authority_Webview(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(mContext);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Loading the URL here and returning true keeps all navigation inside this dialog.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "onPageFinished, url == " + url);
				super.onPageFinished(view, url);
				if (url.contains("event=close")) {
					dismiss();
				}
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		setContentView(mWebView);
		mWebView.loadUrl(mUrl);
	}

	/** Shows the dialog on url; an instance may be shown again on another url. */
	public void show_webview(String url) {
		Logs.i("info", "Brasaria_Authority_Webview url == " + url);
		mUrl = url;
		// Before the first show mWebView is null, and onCreate loads mUrl instead.
		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
		show();
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
