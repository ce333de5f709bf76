/*
 * Shows the protocol prompt as a fixed-size popup over an activity. showProtocol inflates the
 * layout and makes two fixed ranges of the tip text clickable, each opening a page from the app's
 * assets. It also wires the cancel and confirm buttons to the listeners given to the constructor.
 * The owning activity calls dismiss from its onDestroy.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Protocol {
	private PopupWindow popupWindow;
	private View popupWindow_view;
	
	private Context mContext;
	private View.OnClickListener mConfirm, mCancel;
	
	public Brasaria_Protocol(Context context, View.OnClickListener confirm, View.OnClickListener cancel){
		Log.i("msg", "Brasaria_Protocol");
		mContext = context;
		mConfirm = confirm;
		mCancel = cancel;
	}
	
	/**
	 * 展示弹窗的方法，需要传入Activity实例
	 * 
	 * @param act
	 */
	public void showProtocol(final Activity act) {
		Logs.i("msg", "showProtocol");

		// 初始化popallComfirm视图
		LayoutInflater inflater = act.getLayoutInflater();
		popupWindow_view = inflater.inflate(Brasaria_GetResId.GetId(mContext, "brasaria_protocol", "layout"),
				null, false);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		
		// 弹窗
		popupWindow = new PopupWindow(popupWindow_view,
				Brasaria_Statics.dip2px(act, 350.0F), 
				Brasaria_Statics.dip2px(act, 270.0F), false);
		// The popup is neither focusable nor outside-touchable, so taps outside it do not close
		// it. Its size is 350 by 270 dp, converted with dip2px.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		
		// The back key is consumed while the popup view has focus, so it cannot close the prompt.
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});

		// 开始根据已有信息，对popallComfirm视图进行数据绑定
		SpannableString clickableSpanTips = new SpannableString(Brasaria_GetResId.GetString(act, "brasaria_protocol_tip"));

		// 用户信息部分
		ClickableSpan clickableSpan_user = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				// Sets only the link color; because super is not called, the default underline is
				// left off.
				ds.setColor(ds.linkColor);
			}

			@Override
			public void onClick(View widget) {
				// Each tap creates a new Brasaria_Protocol_w and passes it an asset URL.
				new Brasaria_Protocol_w(act).showProtocol(act, "file:///android_asset/ourpalmbase_html/brasaria_user.html");
				Log.i("msg" , "showUser url=file:///android_asset/ourpalmbase_html/brasaria_user.html");
			}
		};
		
		// 协议
		ClickableSpan clickableSpan_protocol = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
			}

			@Override
			public void onClick(View widget) {
				new Brasaria_Protocol_w(act).showProtocol(act, "file:///android_asset/ourpalmbase_html/brasaria_protocol.html");
				Log.i("msg" , "showProtocol url=file:///android_asset/ourpalmbase_html/brasaria_protocol.html");
			}
		};
		
		// The offsets are fixed character positions in the brasaria_protocol_tip string, with an
		// exclusive end; 113 to 119, for example, covers six characters. Editing or translating
		// the string means updating these ranges, and a string shorter than 126 characters makes
		// setSpan throw.
		clickableSpanTips.setSpan(clickableSpan_user, 113, 119, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		clickableSpanTips.setSpan(clickableSpan_protocol, 120, 126, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tipsTextView = ((TextView) popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id")));
		// append adds the spanned text after whatever the layout already put in the view.
		// setMovementMethod is what lets the spans receive taps.
		tipsTextView.append(clickableSpanTips);
		tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		tipsTextView.setLongClickable(false);

		/*
		 * 取消按钮
		 */
		cancel = (Button) popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		cancel.setOnClickListener(mCancel);
		
		/*
		 * 确认按钮
		 */
		confirm = (Button) popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		confirm.setOnClickListener(mConfirm);
		
		// 显示弹窗
		popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		// Clears the reference only when the popup is showing, so a repeat call does nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private Button cancel, confirm;

	public interface allInfoCallback {
		public void success();

		public void fail();
	}

}
