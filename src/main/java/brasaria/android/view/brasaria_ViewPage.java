/*
 * A ViewPager that can refuse touch input, so the user cannot swipe between pages.
 */
package brasaria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off, so that pages change only through setCurrentItem.
 */
public class brasaria_ViewPage extends ViewPager {
	/**
	 * True by default, so the view acts as a plain ViewPager until setPagingEnabled(false).
	 */
	private boolean mPagingEnabled = true;

	public brasaria_ViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, returns false without calling super, because && short-circuits, so a drag
		// never moves the page.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Also refuses to intercept, so touches still reach the child views of the current page.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
