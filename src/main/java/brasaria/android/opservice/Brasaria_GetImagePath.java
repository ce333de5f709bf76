/*
 * Turns a picked picture's Uri into a file path. getPath chooses by the kind of Uri.
 * External-storage documents map to a path on primary storage, and "raw:" download ids are used
 * directly. Numeric download ids go through getDataColumn, which reads the media DATA column from
 * the content resolver. File Uris return their path. Every other case and every exception yields
 * null.
 */
package brasaria.android.opservice;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import brasaria.tools.android.logs.Logs;

/**
 * Turns the Uri of a picked picture into a file path: document Uris of the external-storage and
 * downloads providers, and file Uris. Returns null when no path can be found.
 */
public class Brasaria_GetImagePath {

	public static String getPath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		try {
			if (DocumentsContract.isDocumentUri(context, uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				String authority = uri.getAuthority();
				if ("com.android.externalstorage.documents".equals(authority)) {
					// "primary:DCIM/a.jpg"
					String[] split = docId.split(":");
					// Only the "primary" volume is mapped, so "primary:DCIM/a.jpg" gives the
					// external storage directory + "/DCIM/a.jpg". Other volumes, or an id without
					// ":", fall through to null.
					if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
						return Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				} else if ("com.android.providers.downloads.documents".equals(authority)) {
					// "raw:/storage/.../a.jpg" or a numeric id
					if (docId.startsWith("raw:")) {
						return docId.substring(4);
					}
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri);
				}
			} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				return uri.getPath();
			}
		} catch (Exception e) {
			Logs.e("info", "Brasaria_GetImagePath getPath e=" + e);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			// A missing row or missing column gives null, and the finally block closes the cursor
			// on every path, including the early return.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(projection[0]);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			Logs.e("info", "Brasaria_GetImagePath getDataColumn e=" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
