/*
 * Stand-in for androidx.viewpager.widget.PagerAdapter (Google's androidx.viewpager library, not
 * served by the registries here), not the vendor's code: only the members this project's adapter
 * uses. The ViewGroup form of instantiateItem hands on to the older View form, which adapters
 * written against it override.
 */
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * destroyItem is abstract here; in androidx it is concrete and hands on to an older View form that
 * throws.
 */
public abstract class PagerAdapter {

	/** Number of pages. */
	public abstract int getCount();

	/** Adds the page for position to container and returns the object that stands for it. */
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem((View) container, position);
	}

	/** Older form of instantiateItem; an adapter overrides one of the two. */
	public Object instantiateItem(View container, int position) {
		throw new UnsupportedOperationException("instantiateItem was not overridden");
	}

	/** Removes the page for position (object as returned by instantiateItem) from container. */
	public abstract void destroyItem(ViewGroup container, int position, Object object);

	/** Whether view is the page that object (from instantiateItem) stands for. */
	public abstract boolean isViewFromObject(View view, Object object);
}
