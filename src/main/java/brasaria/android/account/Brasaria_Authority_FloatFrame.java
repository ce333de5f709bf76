/*
 * Shows a short-lived banner at the top of an Activity's window: a logo beside a formatted
 * message, added straight to the WindowManager and removed after a delay. The single shared
 * instance keeps the current WindowManager and root layout in fields, so Show always calls Close
 * first and at most one banner is attached at a time. A main-looper Handler owns the auto-close
 * timer. Each Show clears any pending close before scheduling its own, so a new banner gets its
 * full display time.
 */
package brasaria.android.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Authority_FloatFrame {
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static Brasaria_Authority_FloatFrame mBrasaria_ShowFloatFrame ;

	/** 屏幕最上方 */
	private static final int FloatFrame_TOP = 10;
	
	private WindowManager mWindowManager;

	private WindowManager.LayoutParams mLayoutParams;
    private RelativeLayout mRelativeLayout;
	private AnimationSet mAnimationSet;
	/**
	 * Bound to the main looper, so the delayed Close runs on the UI thread whichever thread
	 * scheduled it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	
	
	public static Brasaria_Authority_FloatFrame getInstance(){
		if(mBrasaria_ShowFloatFrame==null)
		{
			mBrasaria_ShowFloatFrame = new Brasaria_Authority_FloatFrame();
		}
		return mBrasaria_ShowFloatFrame;
	}

	public void Show(Activity act, String text) {
		// The public entry always uses a 2-second display time.
		Show(act,2, text);
	}

	/**
	 * Order matters: detach the old banner, reset the timer, build the views, then attach the
	 * window.
	 */
	private void Show(Activity act,int longTime, String text) {
		Close();
		// Drops every pending callback of this handler, including a close scheduled by an earlier
		// Show that would otherwise remove this newer banner early.
		mHandler.removeCallbacksAndMessages(null);
		// A value of 0 or less keeps the banner up until Close is called; with 2 the close fires
		// after 2 * 1000 = 2000 ms.
		if (longTime > 0) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Close();
				}
			}, longTime * 1000);
		}
		mWindowManager = (WindowManager) act.getSystemService("window");

		this.mAnimationSet = new AnimationSet(true);
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		localAlphaAnimation.setDuration(1500L);
		localAlphaAnimation.setStartOffset(0L);
		this.mAnimationSet.addAnimation(localAlphaAnimation);
		this.mAnimationSet.setFillBefore(false);
		this.mAnimationSet.setFillAfter(true);
		
		
		mRelativeLayout = new RelativeLayout(act);
		mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mRelativeLayout.setBackgroundResource(Brasaria_GetResId.GetId(act,
				"brasaria_loginsuccess_tip", "drawable"));
		mRelativeLayout.setVisibility(View.VISIBLE);
		
		
		ImageView iconimge = new ImageView(act);
		// The value 10 serves three purposes: this view's id, so the TextView's RIGHT_OF rule can
		// find its sibling; the left and right margin of both children; and the window's y offset
		// in pixels.
		iconimge.setId(FloatFrame_TOP);
		ViewGroup.MarginLayoutParams iconimgaemarginLayoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconimgaemarginLayoutParams.setMargins(FloatFrame_TOP, 0, FloatFrame_TOP,
				0);
		RelativeLayout.LayoutParams iconimgaeRelativeLayoutParams = new RelativeLayout.LayoutParams(
				iconimgaemarginLayoutParams);
		iconimgaeRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconimgaeRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iconimge.setLayoutParams(iconimgaeRelativeLayoutParams);
		iconimge.setImageDrawable(Brasaria_GetResId.GetDrawable(act, "brasaria_logo"));
		mRelativeLayout.addView(iconimge);
		
		
		TextView textview = new TextView(act);
		ViewGroup.MarginLayoutParams nickNamemarginLayoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nickNamemarginLayoutParams.setMargins(FloatFrame_TOP, 0, FloatFrame_TOP,
				0);
		RelativeLayout.LayoutParams nickNameRelativeLayoutParams = new RelativeLayout.LayoutParams(
				nickNamemarginLayoutParams);
		nickNameRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		nickNameRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF,
				FloatFrame_TOP);
		textview.setTextColor(Color.WHITE);
		textview.setTextSize(15f);
		textview.setLayoutParams(nickNameRelativeLayoutParams);
		textview.setGravity(Gravity.CENTER);
		// The string resource is used as a format pattern, and text fills its placeholder.
		textview.setText(String.format(Brasaria_GetResId.GetString(act,
				"brasaria_loginsuccess_tip"), text));
		mRelativeLayout.addView(textview);
		
		
		this.mLayoutParams = new WindowManager.LayoutParams();
		// A panel over the activity's window. FLAG_NOT_FOCUSABLE keeps key input with the
		// activity, and FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the windows
		// behind it.
		this.mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		this.mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.mLayoutParams.format = PixelFormat.RGBA_8888;
		this.mLayoutParams.alpha = 0.9F;
		// Top-centre gravity makes y = 10 a downward offset from the top edge.
		this.mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		this.mLayoutParams.y = FloatFrame_TOP;
		this.mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		mWindowManager.addView(mRelativeLayout, this.mLayoutParams);
	}

	public void Close() {
		// Returns when nothing is attached or the banner is already closed, so the timer and an
		// explicit Close can both run without harm.
		if (mWindowManager == null || mRelativeLayout == null) {
			return;
		}
		mWindowManager.removeView(mRelativeLayout);
		// Clearing both fields marks the banner as gone, so the next Close returns early.
		mRelativeLayout = null;
		mWindowManager = null;
	}
}
