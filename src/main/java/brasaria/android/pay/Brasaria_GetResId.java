/*
 * Looks up resources by name and type in the calling app's own package, so SDK code finds its
 * layouts, strings and drawables without compiled R ids. GetString and GetDrawable both go through
 * GetId and treat an id of 0 (not found, null context, null name or a failed lookup) as absent,
 * returning "" or null instead of throwing.
 */
package brasaria.android.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import brasaria.tools.android.logs.Logs;

/**
 * Resource lookup: every SDK resource is looked up by name in the app's own package.
 */
public class Brasaria_GetResId {
	private static final String TAG = "Brasaria_GetResId";

	/**
	 * Resource id: type is layout, id, string, style, color, drawable, anim ...; 0 when absent.
	 */
	public static int GetId(Context context, String name, String type) {
		if (context == null || name == null) {
			return 0;
		}
		try {
			// getIdentifier returns 0 when no resource of that name and type exists, so callers
			// only need the 0 check.
			return context.getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			Logs.e(TAG, "GetId is err, name == " + name + ", type == " + type + ", e == " + e);
			return 0;
		}
	}

	/**
	 * String: "" when the string does not exist.
	 */
	public static String GetString(Context context, String name) {
		int id = GetId(context, name, "string");
		// This check also covers a null context, because GetId returned 0 before the context is
		// touched here.
		if (id <= 0) {
			Logs.e(TAG, "GetString, no string named " + name);
			return "";
		}
		return context.getResources().getString(id);
	}

	/**
	 * Drawable: null when the drawable does not exist.
	 */
	public static Drawable GetDrawable(Context context, String name) {
		int id = GetId(context, name, "drawable");
		if (id <= 0) {
			Logs.e(TAG, "GetDrawable, no drawable named " + name);
			return null;
		}
		// A found id can still fail to load (for example a broken drawable), so the load gets its
		// own catch and also yields null.
		try {
			return context.getResources().getDrawable(id);
		} catch (Exception e) {
			Logs.e(TAG, "GetDrawable is err, name == " + name + ", e == " + e);
			return null;
		}
	}
}
