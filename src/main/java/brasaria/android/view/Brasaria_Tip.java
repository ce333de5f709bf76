/*
 * Shows a non-cancellable prompt with the app icon, a message, a confirm button and an optional
 * cancel button. It reports the user's choice through OnTipClickListener after the dialog has been
 * dismissed.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Tip extends Dialog {
	private Context mContext;
	private boolean mHideCancel;
	private String mConfirmText, mCancelText, mTipText;
	private OnTipClickListener mOnTipClickListener;

	public interface OnTipClickListener{
		//函数输入点击确定后关闭界面
		void onClickConfirm();
		//函数输入点击取消后关闭界面
		void onClickCancel();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// Back, Search and Menu are swallowed, so only the two buttons can close the prompt.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * A null confirmText or cancelText keeps the label from the layout, while tipText is set as
	 * given. The listener is stored and later called without a null check.
	 */
	public Brasaria_Tip(Context context, boolean hideCancel, String confirmText, String cancelText, String tipText, OnTipClickListener onTipClickListener) {
		//使用无标题样式创建dialog
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mHideCancel = hideCancel;
		mConfirmText = confirmText;
		mCancelText = cancelText;
		mTipText = tipText;
		//获取到当前点击传过来的监听回调函数
		mOnTipClickListener = onTipClickListener;
		//设置点击外部区域不可取消对话框
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//加载提示界面布局
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip", "layout"));
		//设置图标为应用默认图标
		ImageView iv = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_title_img", "id"));
		// Uses the host application's icon resource as the image background, so the title image
		// follows whichever app embeds this dialog.
		iv.setBackgroundResource(mContext.getApplicationInfo().icon);
		
		//获取确定按钮
		Button confirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		//设置确定按钮上方的文字
		if(mConfirmText != null){
			confirmBtn.setText(mConfirmText);
		}
		//为确定按钮设置一个监听点击函数
		confirmBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the callback, so a listener that opens another dialog shows
				// it after this prompt has closed.
				Brasaria_Tip.this.dismiss();
				//回调确定
				mOnTipClickListener.onClickConfirm();
			}
		});
		
		//获取取消按钮
		Button cancelBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		//设置取消按钮上的文字
		if(mCancelText != null){
			cancelBtn.setText(mCancelText);
		}
		//为取消按钮创建一个点击监听事件
		cancelBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_Tip.this.dismiss();
				//回调取消
				mOnTipClickListener.onClickCancel();
			}
		});
		//如果hidecancel为true,隐藏取消按钮
		if(mHideCancel)
			cancelBtn.setVisibility(View.GONE);

		//给显示文字的窗口赋值成字符串的文字
		TextView tipTV = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
		tipTV.setText(mTipText);
	}

}
