/*
 * Entry activity that decides whether the protocol popup must be shown before handing off to the
 * game. onCreate reads the game class, logo flag, orientation and channel class from the manifest
 * meta-data. It then either shows a full-screen background image and posts showProtocol, or calls
 * startgame directly. The popup shows when the stored version is still the default "-2" or the
 * flag in "ProtocolFlagFile" is "needshow". Confirming updates both stores and starts the game;
 * cancelling just finishes.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

public class Brasaria_Prompt_Protocol_Activity extends Activity {
	
	private String mGameClass;
	private static int mGameLogoFlag;
	private String mScreenFlag = "landscape";
	private Drawable mDrawable;

	private ImageView mLogoImg;

	private Class<?> gameIntent = null;

	// protocol
	private Brasaria_Protocol mBrasaria_Protocol;
	
	private String mChannelName;
	
	private RelativeLayout relativeLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the task already has activities and this instance was started with ACTION_MAIN, it
		// finishes at once instead of stacking a second launch on top.
		if (!isTaskRoot()) { 
			final String action = getIntent().getAction();  
			if ( action != null && action.equals(Intent.ACTION_MAIN)) {  
				Log.i("msg", "!this.isTaskRoot(), finish it");
				finish();
				return;  
			}  
		}  

		// Any failure, such as missing meta-data, is only printed. mScreenFlag then keeps
		// "landscape", and a null mGameClass leaves gameIntent null.
		try {
			String PackageName = getPackageName();
			PackageManager mPackageManager = getPackageManager();
			ApplicationInfo sApplicationInfo = mPackageManager.getApplicationInfo(PackageName, PackageManager.GET_META_DATA);
			mGameClass = sApplicationInfo.metaData.getString("brasaria_class_name");
			mGameLogoFlag = sApplicationInfo.metaData.getInt("ourplam_logo_flag");
			mScreenFlag = sApplicationInfo.metaData.getString("brasaria_screenOrientation");
			if(mScreenFlag == null){
				mScreenFlag = "landscape";
			}

			mChannelName = sApplicationInfo.metaData.getString("brasaria_ch_name");
			if(mGameClass != null){
				gameIntent = Class.forName(mGameClass);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 判断协议是否需要展示
		if ("-2".equals(getConcealProtocolVersionNow(this)) | "needshow".equals(getProtocolFlag(this))) {

			// On Android P and later the window may extend into the display cutout, so the
			// background image covers the whole screen.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
			}

			// 去除title
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// requestWindowFeature must run before setContentView, which happens further down, or
			// Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 屏幕常亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (mScreenFlag.equals("landscape")) {
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_protocol_landscape");
			} else {
				mDrawable = Brasaria_GetResId.GetDrawable(this, "brasaria_protocol_portrait");
			}

			// If the drawable resource is missing, the protocol is never shown and the game
			// starts, even on a first launch.
			if (mDrawable != null) {
				relativeLayout = new RelativeLayout(this);
				mLogoImg = new ImageView(this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				relativeLayout.setLayoutParams(lp);
				mLogoImg.setImageDrawable(mDrawable);
				mLogoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				mLogoImg.setLayoutParams(lp);
				relativeLayout.addView(mLogoImg);
				
				setContentView(relativeLayout);
				// 由于protocol需要顶级View，所以要显示protocol必须在oncreate后进行，否则窗口token一直为空，导致protocol无法显示
				getWindow().getDecorView().post(new Runnable() {

					@Override
					public void run() {
						showProtocol();
					}
				});
			} else{
				startgame();
			} 

		} else {
			startgame();
		}
	}

	protected void onResume() {
		super.onResume();
		Brasaria_Statics.hideBottomUIMenuForActivity(getWindow());
	};
	
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup from outliving the activity's window.
		if(mBrasaria_Protocol != null){
			mBrasaria_Protocol.dismiss();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed so the user has to choose confirm or cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The channel class name takes priority; otherwise a logo flag of 1 opens
	 * Brasaria_LogoScreen_Activity, and failing that the game class is used. If nothing resolves,
	 * for example an unknown channel class, no activity starts but this one still finishes.
	 */
	private void startgame() {

		Intent intent = null;
		if (mChannelName != null) {
			try {
				gameIntent = Class.forName(mChannelName);
				intent = new Intent(this, gameIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			if (mGameLogoFlag == 1){
				intent = new Intent(this, Brasaria_LogoScreen_Activity.class);
			} else if (gameIntent != null){
				intent = new Intent(this, gameIntent);
			}
		} 
		if (intent != null) {
			startActivity(intent);
		}
		finish();
		// overridePendingTransition has to follow finish or startActivity directly for the
		// animation to apply to this transition.
		overridePendingTransition(Brasaria_GetResId.GetId(this, "brasaria_in_anim", "anim"),
				Brasaria_GetResId.GetId(this, "brasaria_out_anim", "anim"));
	}

	private void showProtocol() {

		mBrasaria_Protocol = new Brasaria_Protocol(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveProtocolFlag(Brasaria_Prompt_Protocol_Activity.this, "showed");

				// The stored version is "-2" only when nothing was ever saved. Writing "-1" makes
				// later launches skip the protocol unless the flag is set back to "needshow".
				if ("-2".equals(getConcealProtocolVersionNow(Brasaria_Prompt_Protocol_Activity.this))) {
					saveConcealProtocolVersionNow(Brasaria_Prompt_Protocol_Activity.this, "-1");
				}

				
				startgame();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel saves nothing and starts no game, so the protocol appears again on the
				// next launch.
				finish();
			}
		});
		mBrasaria_Protocol.showProtocol(this);
	}
	
	/**
	 * 将协议标志存入本地
	 * @param context
	 * 			上下文
	 * @param protocolflag
	 * 			协议标志
	 */
	public static void saveProtocolFlag(Context context, String protocolflag) {
		Log.i("msg", "saveProtocolFlag, protocolflag == " + protocolflag);
		// commit writes synchronously, so the flag is stored before startgame runs.
		SharedPreferences.Editor editor =  context.getSharedPreferences("ProtocolFlagFile", MODE_PRIVATE).edit();
		editor.putString("ProtocolFlag", protocolflag);
		editor.commit();// 提交修改

	}

	/**
	 * 从本地中获取标志
	 * 
	 * @param context
	 */
	public static String getProtocolFlag(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ProtocolFlagFile", MODE_PRIVATE);
		String returnFlag = sp.getString("ProtocolFlag", "");
		Log.i("msg", "getProtocolFlag, protocolflag == " + returnFlag);

		return returnFlag;
	}
	
	/**
	 * 将服务器的协议版本保存至本地
	 */
	private static void saveConcealProtocolVersionNow(Context context, String pversion_now){
		Log.i("msg", "saveConcealProtocolVersionNow, version_now == " + pversion_now);
		SharedPreferences sp = context.getSharedPreferences("brasaria_conceal_protocol_activity", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("version_now", pversion_now);
		editor.commit();
	}

	/**
	 * 获取本地保存的服务器的协议版本
	 * @param context
	 * 			上下文
	 * @return
	 * 			服务器的协议版本
	 */
	private static String getConcealProtocolVersionNow(Context context){
		SharedPreferences sp = context.getSharedPreferences("brasaria_conceal_protocol_activity", MODE_PRIVATE);
		// "-2" is returned when no version has been saved, which onCreate treats as a reason to
		// show the protocol.
		String version_now = sp.getString("version_now", "-2");
		Log.i("msg", "getConcealProtocolVersionNow, version_now == " + version_now);

		return version_now;
	}

	/**
	 * 将服务器的协议内容保存至本地
	 */
	public static void saveConcealProtocolContent(Context context, String content){
		Log.i("msg", "saveConcealProtocolContent, content == " + content);
		// Content is kept in its own preferences file; getConcealProtocolContent returns "" until
		// something is saved.
		SharedPreferences sp = context.getSharedPreferences("brasaria_conceal_protocol_content", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("content", content);
		editor.commit();
	}

	/**
	 * 获取本地保存的服务器的协议内容
	 * @param context
	 * 			上下文
	 * @return
	 * 			服务器的协议内容
	 */
	public static String getConcealProtocolContent(Context context){
		SharedPreferences sp = context.getSharedPreferences("brasaria_conceal_protocol_content", MODE_PRIVATE);
		String version_content = sp.getString("content", "");
		Log.i("msg", "getConcealProtocolContent, content == " + version_content);

		return version_content;
	}

}
