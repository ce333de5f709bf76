/*
 * Instances are plain holders, filled from a login reply by praseToBaseInfo or from the database
 * by getUserInfoList, and save writes one back. The userid column acts as the key: save updates
 * the row with that id and inserts only when no row changed. Every save stamps updatetime, so the
 * saved user moves to the front of later lists. Each database call opens its own
 * Brasaria_SQLiteOpenHelper and closes it in finally. Errors are logged and never thrown, so a
 * failed call leaves the table unchanged or returns an empty or partial list.
 */
package brasaria.android.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * User info: the logged-in user (Brasaria_Entry_Model.userInfo) and the saved users kept in the
 * UserInfo table of brasaria_sdk.db (Brasaria_SQLiteOpenHelper).
 */
public class Brasaria_UserInfo {
	private static final String TAG = "Brasaria_UserInfo";
	private static final String TABLE = "UserInfo";

	// 用户类型: 0 普通用户, 1 试玩(游客)
	private int userType = 0;
	// 登录标记: 1 记住密码/自动登录, 0 否
	private int userLoginFlag = 0;
	/**
	 * Key of the saved row; save writes nothing while Brasaria_StaticsIsNull holds for it.
	 */
	private String userID;
	private String userName;
	private String userPwd;
	private String userToken;
	private String userEmail;
	private String userloginType;
	/**
	 * Not written to the database, so users read back by getUserInfoList have it null.
	 */
	private JSONObject userReturnJson;

	public Brasaria_UserInfo() {
	}

	/**
	 * Parses a login/register reply: reads tokenId, loginType and userInfo{id, userName, email, returnJson}
	 * (userInfo may be an object or a string holding one).
	 */
	public void praseToBaseInfo(JSONObject reply) {
		if (reply == null) {
			return;
		}
		try {
			// has is checked first because optString returns "" for a missing key; this way a
			// missing tokenId keeps the current token instead of clearing it to an empty string.
			if (reply.has("tokenId")) {
				userToken = reply.optString("tokenId");
			}
			if (reply.has("loginType")) {
				userloginType = reply.optString("loginType");
			}
			JSONObject info = reply.optJSONObject("userInfo");
			// userInfo may be an object or a string holding one; e.g. "userInfo":"{\"id\":\"7\"}"
			// is parsed here. A string that is not JSON throws and is logged, and tokenId and
			// loginType stay as already read.
			if (info == null && reply.has("userInfo")) {
				info = new JSONObject(reply.getString("userInfo"));
			}
			if (info != null) {
				if (info.has("id")) {
					userID = info.optString("id");
				}
				if (info.has("userName")) {
					userName = info.optString("userName");
				}
				if (info.has("email")) {
					userEmail = info.optString("email");
				}
				if (info.has("returnJson")) {
					// optJSONObject gives null when returnJson is present but not an object, and
					// that null overwrites any earlier value.
					userReturnJson = info.optJSONObject("returnJson");
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "praseToBaseInfo is err, e == " + e);
		}
	}

	/**
	 * 清除用户信息
	 */
	public void cleanUserInfo() {
		userType = 0;
		userLoginFlag = 0;
		userID = null;
		userName = null;
		userPwd = null;
		userToken = null;
		userEmail = null;
		userloginType = null;
		userReturnJson = null;
	}

	/**
	 * Saves a user: inserts the user, or updates the saved row with the same user id, and marks it as
	 * the most recent one.
	 */
	public static void save(Context context, Brasaria_UserInfo info) {
		// Without a user id there is no key to match a row, so nothing is written.
		if (context == null || info == null || Brasaria_Statics.IsNull(info.userID)) {
			Logs.e(TAG, "save, no user id, nothing saved");
			return;
		}
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userid", info.userID);
			values.put("userpwd", info.userPwd);
			// The token goes through getNotNull; the other nullable fields are stored as SQL NULL
			// when null.
			values.put("usertoken", Brasaria_Statics.getNotNull(info.userToken));
			values.put("useremail", info.userEmail);
			values.put("usertype", info.userType);
			values.put("userlogintype", info.userloginType);
			values.put("username", info.userName);
			values.put("userloginflag", info.userLoginFlag);
			// Milliseconds stored as text; getUserInfoList casts them to INTEGER for ordering,
			// because as text "999" would rank above "1000".
			values.put("updatetime", String.valueOf(System.currentTimeMillis()));
			// Update first and insert only when no row has this userid, so saving the same id
			// again, e.g. on a second login of id 7, changes its row instead of adding one.
			int rows = db.update(TABLE, values, "userid=?", new String[] { info.userID });
			if (rows == 0) {
				db.insert(TABLE, null, values);
			}
			Logs.i(TAG, "save, userid == " + info.userID + (rows == 0 ? " inserted" : " updated"));
		} catch (Exception e) {
			Logs.e(TAG, "save is err, e == " + e);
		} finally {
			helper.close();
		}
	}

	/**
	 * The saved users, newest first.
	 * @param onlyTourist true: only tourist users (userType 1)
	 * @param noTourist   true: leave tourist users out
	 */
	public static List<Brasaria_UserInfo> getUserInfoList(Context context, boolean onlyTourist, boolean noTourist) {
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		if (context == null) {
			return list;
		}
		String where = null;
		// onlyTourist wins when both flags are true; with both false every row is returned.
		if (onlyTourist) {
			where = "usertype=1";
		} else if (noTourist) {
			where = "(usertype IS NULL OR usertype<>1)";
		}
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.query(TABLE, new String[] { "userid", "userpwd", "usertoken", "useremail",
					"usertype", "userlogintype", "username", "userloginflag" }, where, null, null, null,
					"CAST(updatetime AS INTEGER) DESC, _id DESC");
			while (cursor.moveToNext()) {
				Brasaria_UserInfo info = new Brasaria_UserInfo();
				info.userID = cursor.getString(0);
				info.userPwd = cursor.getString(1);
				info.userToken = cursor.getString(2);
				info.userEmail = cursor.getString(3);
				info.userType = cursor.getInt(4);
				info.userloginType = cursor.getString(5);
				info.userName = cursor.getString(6);
				info.userLoginFlag = cursor.getInt(7);
				list.add(info);
			}
		} catch (Exception e) {
			// A failure part way through still returns the rows already added.
			Logs.e(TAG, "getUserInfoList is err, e == " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return list;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setUserloginType(String userloginType) {
		this.userloginType = userloginType;
	}

	public void setUserReturnJson(JSONObject userReturnJson) {
		this.userReturnJson = userReturnJson;
	}

	public int getUserLoginFlag() {
		return userLoginFlag;
	}

	public void setUserLoginFlag(int userLoginFlag) {
		this.userLoginFlag = userLoginFlag;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
