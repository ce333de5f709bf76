/*
 * Hosts the customer-service screens. onCreate records this activity in a static field, builds the
 * web view dialog with the service question style and registers it in Brasaria_OpService_Entry. It
 * then loads the init url followed by START_PAGE. Picker results are passed on to the shared image
 * helper. onDestroy stops any loading indicator and drops the chosen screenshots.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Translucent host of the customer-service screens (all of them are dialogs). It opens the
 * service start page in Brasaria_OpService_Webview and receives the picture chosen for upload
 * (request code 99998, which is why this is a plain Activity).
 */
public class Brasaria_OpService_Activity extends Activity {

	// Start page of the service site, under Brasaria_OpService_Entry.getInitUrl().
	private static final String START_PAGE = "index.htm";

	/**
	 * Cleared in onDestroy only while it still refers to this instance, so a newer instance's
	 * reference survives an older one's destruction.
	 */
	public static Activity mOpService_Activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_OpService_Activity onCreate");
		mOpService_Activity = this;
		int theme = Brasaria_GetResId.GetId(this, "brasaria_service_question_style", "style");
		Brasaria_OpService_Webview webview = new Brasaria_OpService_Webview(this, theme);
		Brasaria_OpService_Entry.getInstance().mWebView = webview;
		webview.show_webview(Brasaria_OpService_Entry.getInstance().getInitUrl() + START_PAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picture picker is started from this activity, so its result arrives here.
		Brasaria_OpService_Update_Image.getInstance().serviceActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Logs.i("info", "Brasaria_OpService_Activity onDestroy");
		// Done before super.onDestroy so no loading indicator and no picked screenshots outlive
		// the screen.
		Brasaria_Loading.stop_Loading();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		if (mOpService_Activity == this) {
			mOpService_Activity = null;
		}
		super.onDestroy();
	}
}
