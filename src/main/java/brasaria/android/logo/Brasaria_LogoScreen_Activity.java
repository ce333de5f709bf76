/*
 * Shows a full-screen splash layout for LOGO_TIME (2000 ms) and then starts the activity class
 * named by the manifest meta-data "brasaria_class_name". It finishes itself with the
 * brasaria_in_anim/brasaria_out_anim transition. The running instance is kept in a static field so
 * closeLogoActivity can finish it from elsewhere. onDestroy removes the pending start, so a splash
 * destroyed early never launches the game. It clears the static field only while the field still
 * points at this instance.
 */
package brasaria.android.logo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 闪屏logo界面(meta-data ourplam_logo_flag == 1时由Brasaria_Prompt_Protocol_Activity启动),
 * 显示logo后启动brasaria_class_name
 */
public class Brasaria_LogoScreen_Activity extends Activity {
	private static final long LOGO_TIME = 2000;
	private static Activity mLogoActivity;
	private Handler mHandler = new Handler();

	public static void closeLogoActivity() {
		if (mLogoActivity != null) {
			mLogoActivity.finish();
			mLogoActivity = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogoActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(Brasaria_GetResId.GetId(this, "brasaria_logo_screen", "layout"));
		mHandler.postDelayed(mStartGame, LOGO_TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mStartGame);
		if (mLogoActivity == this) {
			mLogoActivity = null;
		}
	}

	private Runnable mStartGame = new Runnable() {
		@Override
		public void run() {
			try {
				// With no meta-data at all, metaData is null and this throws; a missing class name
				// makes Class.forName throw. Both cases are only logged.
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				String className = appInfo.metaData.getString("brasaria_class_name");
				startActivity(new Intent(Brasaria_LogoScreen_Activity.this, Class.forName(className)));
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e("info", "Brasaria_LogoScreen_Activity start game is error, e == " + e);
			}
			// Runs on success and on failure alike, so the splash always closes once the delay has
			// passed.
			finish();
			overridePendingTransition(Brasaria_GetResId.GetId(Brasaria_LogoScreen_Activity.this, "brasaria_in_anim", "anim"),
					Brasaria_GetResId.GetId(Brasaria_LogoScreen_Activity.this, "brasaria_out_anim", "anim"));
		}
	};
}
