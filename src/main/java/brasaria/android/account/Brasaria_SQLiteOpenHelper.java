/*
 * Creates and maintains the local SQLite database that holds the UserInfo table of account rows.
 * onCreate builds the table inside a transaction, and onUpgrade drops it and calls onCreate again.
 * Raising DATABASE_VERSION therefore discards every stored row on existing installs.
 */
package brasaria.android.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

public class Brasaria_SQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "brasaria_sdk.db";
	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade on existing databases, which
	 * empties UserInfo.
	 */
	private static final int DATABASE_VERSION = 3;
	public static final String LOG_TAG = "Brasaria_SQLiteOpenHelper";

	public Brasaria_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public Brasaria_SQLiteOpenHelper(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory, 
			final int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// If execSQL throws, endTransaction runs without setTransactionSuccessful and the work is
		// rolled back.
		db.beginTransaction();
		try {
			
			// This string is only logged; the statement actually run is the literal passed to
			// execSQL, so both must be edited together. userid is unique and usertoken is not
			// null, so a second row for the same userid, or a row without a token, is rejected.
			String sql = " create table if not exists " + "UserInfo(" +
							"_id integer primary key autoincrement," + 
							"userid text not null unique," + 
							"userpwd text," + 
							"usertoken text not null," + 
							"user_other text," + 
							"usertoken_other text," + 
							"useremail text," + 
							"usertype integer," +
							"userheadurl text," +
							"userlogintype text," + 
							"username text," +
							"usernick text," +
							"userphone text," + 
							"userautologin text," +
							"updatetime text," +
							"userloginflag integer" +
							");";

			Logs.i("info", " ===    " + sql);
			db.execSQL("create table if not exists " + "UserInfo(" + 
							"_id integer primary key autoincrement," + 
							"userid text not null unique," + 
							"userpwd text," + 
							"usertoken text not null," + 
							"user_other text," + 
							"usertoken_other text," + 
							"useremail text," + 
							"usertype integer," +
							"userheadurl text," +
							"userlogintype text," + 
							"username text," +
							"usernick text," +
							"userphone text," + 
							"userautologin text," +
							"updatetime text," +
							"userloginflag integer" +
							");");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int currentVersion) {
		// "if not exists" in onCreate means the call after this is harmless even when no drop
		// happened.
		if(oldVersion != currentVersion){
			db.execSQL("DROP TABLE IF EXISTS UserInfo");
		}
		onCreate(db);
	}

}
