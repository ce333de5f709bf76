/*
 * show_webview stores the URL and shows the dialog. The first show runs onCreate, which inflates
 * the layout, sets up the WebView and loads mUrl with the headers from Brasaria_Statics.getHeader.
 * The loading dialog is stopped when a page finishes, on either kind of error, and in onStop,
 * which runs whenever this dialog is dismissed. onStop also destroys the WebView and clears the
 * field.
 */
package brasaria.android.activitynotice;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog that shows the activity notice page (noticeUrl of interface 1001). The loading dialog
 * shown by Brasaria_OpenNoticeWebView is stopped here when the page has finished or failed. Back
 * goes back in the page history, or closes the dialog.
 */
public class Brasaria_ActivityNotice_Webview extends Dialog {
	private Context mContext;
	private WebView mWebView;
	private String mUrl;

	public Brasaria_ActivityNotice_Webview(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mWebView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_ActivityNotice_Webview onCreate");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_activitynotice_webview", "layout"));
		// The window is stretched to fill the screen, whatever size the theme gives.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Touching outside does not close it; back without history or a load error does.
		setCanceledOnTouchOutside(false);

		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_activitynotice_webview", "id"));
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "activityNotice shouldOverrideUrlLoading, url == " + url);
				// Links load inside this dialog; these later loads are made without the getHeader
				// headers used for the first page.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i("info", "activityNotice onPageFinished, url == " + url);
				// Runs for every finished page, not only the first.
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.i("info", "activityNotice onReceivedError, description == " + description + ", failingUrl == " + failingUrl);
				Brasaria_Loading.stop_Loading();
				// An error on any page, not just the first, closes the whole dialog before the
				// toast is shown.
				dismiss();
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Pages with certificate errors are not loaded.
				handler.cancel();
				Brasaria_Loading.stop_Loading();
				dismiss();
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// mUrl is set by show_webview before show(), which runs onCreate on the first display.
		mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// With no page history, back closes the dialog, and dismiss also runs onStop below.
			dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Brasaria_Loading.stop_Loading();
		if (mWebView != null) {
			// The field is set to null after destroy, so onBackPressed and show_webview skip the
			// destroyed view.
			mWebView.destroy();
			mWebView = null;
		}
	}

	public void show_webview(String url) {
		Logs.i("info", "activityNotice show_webview url=" + url);
		mUrl = url;
		// Before the first show mWebView is null, and onCreate loads mUrl instead.
		if (mWebView != null) {
			mWebView.loadUrl(url, Brasaria_Statics.getHeader());
		}
		show();
	}
}
