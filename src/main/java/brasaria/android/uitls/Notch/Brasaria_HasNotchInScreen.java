/*
 * Reports whether the screen has a display cutout and how large it is. Both public size methods
 * and hasNotchInScreen go through getNotchRects, which on API 28+ reads the cutout from the
 * activity window's insets and on API 29+ falls back to the default display. getNotchSize takes
 * the largest width or height across the cutout's rectangles.
 */
package brasaria.android.uitls.Notch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

import brasaria.tools.android.logs.Logs;

/**
 * Notch (display cutout) facts for the game: whether the screen has one and the size of its
 * bounding rectangle in pixels. Before API 28, or when the display reports no cutout, the answers
 * are false and 0.
 */
public class Brasaria_HasNotchInScreen {

	public static boolean hasNotchInScreen(Context context) {
		List<Rect> rects = getNotchRects(context);
		// An empty rectangle list counts as no notch, the same as null.
		return rects != null && rects.size() > 0;
	}

	public static int getNotchPixelSize_width(Context context) {
		return getNotchSize(context, true);
	}

	public static int getNotchPixelSize_height(Context context) {
		return getNotchSize(context, false);
	}

	// The largest width (or height) of the cutout's rectangles, 0 when there is none.
	private static int getNotchSize(Context context, boolean width) {
		int size = 0;
		List<Rect> rects = getNotchRects(context);
		if (rects != null) {
			for (Rect rect : rects) {
				// For rectangles of 100x80 and 60x120, the width is 100 and the height is 120,
				// which may come from different rectangles.
				size = Math.max(size, width ? rect.width() : rect.height());
			}
		}
		return size;
	}

	// The cutout comes from the window insets of an attached activity window (API 28), else from
	// the default display (API 29).
	private static List<Rect> getNotchRects(Context context) {
		if (context == null || Build.VERSION.SDK_INT < 28) {
			return null;
		}
		try {
			DisplayCutout cutout = null;
			if (context instanceof Activity && ((Activity) context).getWindow() != null) {
				View decor = ((Activity) context).getWindow().getDecorView();
				WindowInsets insets = decor.getRootWindowInsets();
				// Root insets are null while the decor view is not attached to a window, for
				// example before the activity is shown, and then the display fallback is tried.
				if (insets != null) {
					cutout = insets.getDisplayCutout();
				}
			}
			// Display.getCutout only exists from API 29, so on API 28 a non-activity context or an
			// unattached window yields no cutout.
			if (cutout == null && Build.VERSION.SDK_INT >= 29) {
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				if (wm != null) {
					cutout = wm.getDefaultDisplay().getCutout();
				}
			}
			if (cutout == null) {
				return null;
			}
			return cutout.getBoundingRects();
		} catch (Exception e) {
			Logs.e("info", "getNotchRects e=" + e);
			return null;
		}
	}
}
