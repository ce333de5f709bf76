/*
 * Stand-in for androidx.viewpager.widget.ViewPager (Google's androidx.viewpager library, not served
 * by the registries here), not the vendor's code: a small working replacement with only the members
 * this project calls. It shows one page, the adapter's page for the current item, at the pager's
 * full size; changing the item removes the old page (destroyItem) and adds the new one
 * (instantiateItem). There is no swiping or scroll animation.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter mAdapter;
	private int mCurItem = 0;
	/** Object returned by instantiateItem for mCurItem, null when no page is shown. */
	private Object mCurObject;
	private OnPageChangeListener mOnPageChangeListener;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		removeCurrentPage();
		mAdapter = adapter;
		mCurItem = 0;
		showCurrentPage();
	}

	/** Shows page item (clamped to the adapter's range); onPageSelected runs when the item changes. */
	public void setCurrentItem(int item) {
		// With no adapter or no pages androidx ignores the item; this stub keeps it, clamped at 0,
		// for getCurrentItem until setAdapter resets it.
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			mCurItem = Math.max(item, 0);
			return;
		}
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		if (item == mCurItem && mCurObject != null)
			return;
		removeCurrentPage();
		mCurItem = item;
		showCurrentPage();
		if (mOnPageChangeListener != null)
			mOnPageChangeListener.onPageSelected(item);
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	/**
	 * Only onPageSelected is called here; androidx also sends onPageScrolled and
	 * onPageScrollStateChanged.
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	private void removeCurrentPage() {
		if (mAdapter != null && mCurObject != null)
			mAdapter.destroyItem(this, mCurItem, mCurObject);
		mCurObject = null;
	}

	private void showCurrentPage() {
		// androidx also builds the neighbouring pages (offscreen limit 1 by default); here only
		// the current page exists.
		if (mAdapter != null && mCurItem < mAdapter.getCount())
			mCurObject = mAdapter.instantiateItem(this, mCurItem);
		requestLayout();
		invalidate();
	}

	private boolean isCurrentPage(View child) {
		return mAdapter != null && mCurObject != null && mAdapter.isViewFromObject(child, mCurObject);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Like a pager, it takes all the room it is offered and gives it to the page.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
		int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isCurrentPage(child))
				child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isCurrentPage(child))
				child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
			else
				child.layout(0, 0, 0, 0);
		}
	}
}
