/*
 * Shows at most one modal loading dialog at a time, through a class-wide static reference.
 * show_Loading builds a dialog with a spinning image and an optional message, and stop_Loading
 * dismisses it. Both methods are synchronized on the class, so a show and a stop from different
 * callers run one after the other against the same mDialog.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Loading {
	/**
	 * Holds the dialog last shown. It is cleared only when it was still showing at dismissal, so a
	 * dialog closed some other way stays referenced until the next show replaces it.
	 */
	private static Dialog mDialog;

	private static Dialog createLoadingDialog(Context context, String msg, boolean CancelabDalse)
	{
		//LayoutInflater 用来解析layout转换为View对象
		//inflate 解析layout然后转换为View对象
		View v 				= LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_loading", "layout"), null);
		//加载layout
		LinearLayout layout = (LinearLayout) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loading", "id"));
		ImageView iv		= (ImageView) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingimg", "id"));
		TextView tv			= (TextView) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingmsg", "id"));

		//加载动画
		Animation ani		= AnimationUtils.loadAnimation(context, Brasaria_GetResId.GetId(context, "brasaria_loading_anim", "anim"));
		//设置动画
		iv.startAnimation(ani);

		// A null message hides the text view entirely, while an empty string keeps it visible with
		// no text.
		if(msg == null){
			tv.setVisibility(View.GONE);
		}else{
			tv.setText(msg);
		}
		//Dialog 创建dialog
		//将样式转换为style
		Dialog mDialog		= new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_loading_style", "style"));
		// Decides whether Back can cancel the spinner. Brasaria_ShowIDCard passes false, so its
		// spinner stays until stop_Loading is called.
		mDialog.setCancelable(CancelabDalse);
		//设置这个页面显示为当前加载的layout
		mDialog.setContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		return mDialog;
	}
	/****
	 * 发送开始加载事件
	 */
	public static synchronized void show_Loading(Context con, String msg, boolean cancel)
	{
		//如果已经初始化了，那么就先销毁
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
		//创建窗口初始化
		Logs.i("info", "msg == "+msg+", con == "+con);
		mDialog = createLoadingDialog(con, msg, cancel);
		mDialog.show();
	}
	/****
	 * 发送结束加载事件
	 */
	public static synchronized void stop_Loading()
	{
		if(mDialog != null&&mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
