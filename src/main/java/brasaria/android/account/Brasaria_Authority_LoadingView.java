/*
 * Shows one loading dialog at a time, built from a layout resource with an animated image and a
 * caption. The dialog lives in a static field. show_Loading dismisses any previous dialog before
 * creating and showing a new one, and stop_Loading dismisses and clears it.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Authority_LoadingView {
	private static Dialog mDialog;

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param username
	 * @param OndimssLoading
	 * @return
	 */

	private static Dialog createLoadingDialog(Context context, String username,
			boolean OndimssLoading) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(Brasaria_GetResId.GetId(context,
				"brasaria_account_loading", "layout"), null);
		// The inner LinearLayout, not the inflated root, becomes the dialog's content below.
		LinearLayout layout = (LinearLayout) v.findViewById(Brasaria_GetResId.GetId(
				context, "brasaria_account_loading", "id"));
		ImageView spaceshipImage = (ImageView) v.findViewById(Brasaria_GetResId.GetId(
				context, "brasaria_loadingimg", "id"));
		TextView username_text = (TextView) v.findViewById(Brasaria_GetResId.GetId(
				context, "brasaria_username", "id"));

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context,
				Brasaria_GetResId.GetId(context, "brasaria_loading_anim", "anim"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// The animation starts before the dialog is shown, so the image is already moving when it
		// appears.
		username_text.setText(username);

		// 创建自定义样式dialog
		Dialog dialog = new Dialog(context, Brasaria_GetResId.GetId(context,
				"brasaria_account_loading_style", "style"));
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		// 得到宽高
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// 设置布局
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Sets a negative y offset of one eighth of the screen height; for a height of 1920 px, y
		// = -240.
		lp.y = -(height / 8);
		if (Brasaria_Statics.IsLANDSCAPE()) {// 横屏
			// The integer division runs first. For a width of 1080 px, 1080 / 10 = 108, giving 540
			// in landscape or 864 in portrait.
			lp.width = width / 10 * 5;// 设置宽度
		} else {
			lp.width = width / 10 * 8;// 设置宽度
		}

		win.setAttributes(lp);
		// With false, the back key cannot close the dialog, so only stop_Loading or another
		// show_Loading removes it.
		dialog.setCancelable(OndimssLoading);// 是否可以按“返回键”消失
		// Pins the content width to the computed lp.width and lets the height wrap its content.
		dialog.setContentView(
				layout,
				new LinearLayout.LayoutParams(lp.width,
						WindowManager.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * 显示进度框
	 */
	public static void show_Loading(Context context, String username,
			boolean OndimssLoading) {
		// A prior dialog is dismissed before the new one replaces it in the field, so dialogs
		// never stack.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		Logs.i("info", "username == " + username + ", con == "
				+ context);
		mDialog = createLoadingDialog(context, username, OndimssLoading);
		mDialog.show();
	}

	public static void stop_Loading() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Nulling the field makes a second stop_Loading do nothing.
			mDialog = null;
		}
	}
}
