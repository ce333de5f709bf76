/*
 * Sends leaderboard requests (submit a score, edit the nickname or phone, read a list, read the
 * top entries) and turns the results into Brasaria_RankList_CallBack success or failure calls.
 * Each public method builds a JSON body and hands it to a new Brasaria_RankList_Util along with an
 * endpoint path. It then maps that helper's GetSuccess or GetFail to the caller's callback. The
 * write calls add a millisecond timestamp and a reqkey, which is the MD5 hex of the key fields
 * joined together. Every request carries one device id, a random UUID kept in SharedPreferences
 * and read once when the singleton is built.
 */
package brasaria.android.ranklist;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_RankList {
	/**
	 * Copied from the static uuid in the constructor, so every request sends the same userId for
	 * the life of the process.
	 */
	private String udid = "";
	/**
	 * Stays null until the first getUDID call, then caches the stored or newly generated id.
	 */
	private static String uuid;
	/**
	 * Eager singleton, built during class initialization; Brasaria_Entry_Model.mActivity must
	 * already be non-null then, or getUDID fails on context.getApplicationContext().
	 */
	private static final Brasaria_RankList brasaria_RankList=new Brasaria_RankList();
	/**
	 * Overwritten by every public call; the calls are synchronized on the singleton, so one call's
	 * context is not swapped out mid-request.
	 */
	private Context mContext;

	/**
	 * Changing either name makes existing installs generate and store a fresh id.
	 */
	private static final String PREFS_FILE = "brasaria_device_id.xml";
	private static final String PREFS_DEVICE_ID = "brasaria_device_id";

	private Brasaria_RankList() {
		udid= getUDID(Brasaria_Entry_Model.mActivity);
	}

	public static Brasaria_RankList getInstance() {
		return brasaria_RankList;
	}

	/**
	 * 提交用户分数。
	 * rankListId：榜单id。
	 * score：要为用户提交的分数。
	 * level：随分数一起提交的等级信息。
	 */
	public final synchronized void Brasaria_submitRankScore(Context context, String rankListId, String score, String level,final Brasaria_RankList_CallBack rankList_callBack){
		// The context is stored before the null check, so a null call still clears mContext.
		mContext=context;
		if(mContext==null){
			Logs.i("info", "rankList_callBack mContext is null!");
			return;
		}
		// A missing callback returns silently without sending anything.
		if(rankList_callBack==null){
			Logs.i("info", "rankList_callBack err Parameters!");
			return;
		}

		Brasaria_RankList_Util rankUtil = new Brasaria_RankList_Util(mContext);
		JSONObject object = new JSONObject();
		try {
			object.put("rankListId", rankListId);
			object.put("userId", udid);
			object.put("score", score);
			// One timestamp string is used both in the body and in the reqkey, so both always
			// match.
			String time = String.valueOf(System.currentTimeMillis());
			object.put("time", time);
			object.put("level", level);
			// The level is not part of the key; for example rankListId "7", udid "u", score "30"
			// and time "99" give "7u3099", which is then hashed.
			String key = rankListId + udid + score + time;
			object.put("reqkey", encrypt(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rankUtil.getData(object, new Brasaria_RankList_Util.Lisner() {

			@Override
			public void GetSuccess(JSONObject jsonData) {
				try {
					// The status must be the string "0", because the check uses Object.equals; a
					// missing status throws JSONException and is reported as Fail(null).
					if(jsonData.get("status")!=null&&jsonData.get("status").equals("0")){
						rankList_callBack.Brasaria_Success(jsonData.toString());
					}else{
						// Any other status reports null, so the server's body is not passed on.
						rankList_callBack.Brasaria_Fail(null);
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					rankList_callBack.Brasaria_Fail(null);
				}
			}

			@Override
			public void GetFail(JSONObject jsonData) {
				// The helper passes null when the URL is empty, encryption throws, or the response
				// is null or cannot be parsed.
				if(jsonData==null){
					rankList_callBack.Brasaria_Fail(null);
					return;
				}
				rankList_callBack.Brasaria_Fail(jsonData.toString());
			}
		}, "/activity/sdk/submitRankScore.htm");
	}

/**
 * 编辑用户昵称。
 * @param context
 * @param rankListId
 * @param nickName
 * @param rankList_callBack
 */
	public final synchronized void Brasaria_editNickName(Context context, String rankListId, String nickName,final Brasaria_RankList_CallBack rankList_callBack){
		mContext=context;
		if(mContext==null){
			Logs.i("info", "rankList_callBack mContext is null!");
			return;
		}
		if(rankList_callBack==null){
			Logs.i("info", "rankList_callBack err Parameters!");
			return;
		}

		Brasaria_RankList_Util rankUtil = new Brasaria_RankList_Util(mContext);
		JSONObject object = new JSONObject();
		try {
			object.put("rankListId", rankListId);
			object.put("userId", udid);
			object.put("nickName", nickName);
			// An edit to the nickname sends an empty phone, and the phone is left out of the
			// reqkey.
			object.put("phone", "");
			String time = String.valueOf(System.currentTimeMillis());
			object.put("time", time);
			// Same order as in the score key, with the nickname in place of the score.
			String key = rankListId + udid + nickName+time;
			object.put("reqkey", encrypt(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rankUtil.getData(object, new Brasaria_RankList_Util.Lisner() {

			@Override
			public void GetSuccess(JSONObject jsonData) {
				try {
					if(jsonData.get("status")!=null&&jsonData.get("status").equals("0")){
						rankList_callBack.Brasaria_Success(jsonData.toString());
					}else{
						rankList_callBack.Brasaria_Fail(null);
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					rankList_callBack.Brasaria_Fail(null);
				}
			}

			@Override
			public void GetFail(JSONObject jsonData) {
				if(jsonData==null){
					rankList_callBack.Brasaria_Fail(null);
					return;
				}
				rankList_callBack.Brasaria_Fail(jsonData.toString());
			}
		}, "/activity/sdk/editRankUser.htm");
	}
	/**
	 * 
	 * @param context
	 * @param rankListId
	 * @param phone
	 * @param rankList_callBack
	 * 编辑用户手机
	 */
	public final synchronized void Brasaria_editPhone(Context context, String rankListId, String phone,final Brasaria_RankList_CallBack rankList_callBack){
		mContext=context;
		if(mContext==null){
			Logs.i("info", "rankList_callBack mContext is null!");
			return;
		}
		if(rankList_callBack==null){
			Logs.i("info", "rankList_callBack err Parameters!");
			return;
		}

		Brasaria_RankList_Util rankUtil = new Brasaria_RankList_Util(mContext);
		JSONObject object = new JSONObject();
		try {
			object.put("rankListId", rankListId);
			object.put("userId", udid);
			// Mirrors Brasaria_editNickName: the nickname is sent empty and the phone is part of
			// the key.
			object.put("nickName", "");
			object.put("phone", phone);
			String time = String.valueOf(System.currentTimeMillis());
			object.put("time", time);
			String key = rankListId + udid + phone+time;
			object.put("reqkey", encrypt(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rankUtil.getData(object, new Brasaria_RankList_Util.Lisner() {

			@Override
			public void GetSuccess(JSONObject jsonData) {
				try {
					if(jsonData.get("status")!=null&&jsonData.get("status").equals("0")){
						// Unlike the nickname edit, only the "data" object is passed on; a missing
						// or non-object "data" ends in Fail(null).
						String str=jsonData.getJSONObject("data").toString();
						rankList_callBack.Brasaria_Success(str);
					}else{
						rankList_callBack.Brasaria_Fail(null);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					rankList_callBack.Brasaria_Fail(null);
				}
			}

			@Override
			public void GetFail(JSONObject jsonData) {
				if(jsonData==null){
					rankList_callBack.Brasaria_Fail(null);
					return;
				}
				rankList_callBack.Brasaria_Fail(jsonData.toString());
			}
		}, "/activity/sdk/editRankUser.htm");
	}

	/*
	 * 备注： rankListId：榜单id。
	 */
	public final synchronized void Brasaria_selectRankList(Context context, String rankListId,final Brasaria_RankList_CallBack rankList_callBack) {

		// This read has no callback null check, and it sends no userId, time or reqkey.
		mContext=context;
		if(mContext==null){
			Logs.i("info", "rankList mContext is null!");
			return;
		}

		Brasaria_RankList_Util rankUtil = new Brasaria_RankList_Util(mContext);
		JSONObject object = new JSONObject();
		try {
			object.put("rankListId", rankListId);
			// getData runs inside the try, so a failed put reports Fail(null) and no request is
			// sent.
			rankUtil.getData(object, new Brasaria_RankList_Util.Lisner() {
				
				@Override
				public void GetSuccess(JSONObject jsonData) {
					try {
						Logs.i("info", "str=" + jsonData);
						// Status is not checked again here, because the helper only calls
						// GetSuccess for status "0"; "data" must be a JSON object.
						String str = jsonData.getJSONObject("data").toString();
						rankList_callBack.Brasaria_Success(str);
						
					} catch (Exception e) {
						e.printStackTrace();
						rankList_callBack.Brasaria_Fail(null);
					}
				}
				
				@Override
				public void GetFail(JSONObject jsonData) {
					if (jsonData == null) {
						rankList_callBack.Brasaria_Fail(null);
					} else {
						rankList_callBack.Brasaria_Fail(jsonData.toString());
					}
				}
			}, "/activity/sdk/selectRankList.htm");
		} catch (JSONException e) {
			e.printStackTrace();
			rankList_callBack.Brasaria_Fail(null);
		}

	}

	/**
	 * Sends the userId along with the list id and expects "data" to be a JSON array.
	 */
	public final synchronized void Brasaria_selectRankTopNN(Context context, String rankListId,final Brasaria_RankList_CallBack rankList_callBack) {
		mContext=context;
		if(mContext==null){
			Logs.i("info", "rankList mContext is null!");
			return;
		}
		
		Brasaria_RankList_Util rankUtil = new Brasaria_RankList_Util(mContext);
		JSONObject obj = new JSONObject();
		try {
			obj.put("rankListId", rankListId);
			obj.put("userId", udid);
			rankUtil.getData(obj, new Brasaria_RankList_Util.Lisner() {

				@Override
				public void GetSuccess(JSONObject jsonData) {

					Logs.i("info", "str=" + jsonData);
					try {
						String str = jsonData.getJSONArray("data").toString();
						rankList_callBack.Brasaria_Success(str);
					} catch (JSONException e) {
						rankList_callBack.Brasaria_Fail(null);
						e.printStackTrace();
					}
				}

				@Override
				public void GetFail(JSONObject jsonData) {

					if (jsonData == null) {
						rankList_callBack.Brasaria_Fail(null);
					} else {
						rankList_callBack.Brasaria_Fail(jsonData.toString());
					}
				}
			}, "/activity/sdk/selectRankTopNN.htm");
		} catch (JSONException e) {
			e.printStackTrace();
			rankList_callBack.Brasaria_Fail(null);
		}

	}



	/**
	 * Returns the 32-character lowercase hex MD5 of the text's default-charset bytes, or null if
	 * hashing throws.
	 */
	private static final String encrypt(String rawText) {
		char[] md5String = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = rawText.getBytes();
			// 使用MD5创建MessageDigest对象
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);

			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is widened to an int with its sign, and the mask keeps only the high
				// nibble; for example byte -1 gives index 15, which is 'f'.
				str[k++] = md5String[byte0 >>> 4 & 0xf];
				str[k++] = md5String[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Uses the application context's private preferences, so the id lives as long as the app's
	 * data and survives restarts.
	 */
	private synchronized String getUDID(Context context) {
		if (uuid == null) {
			final SharedPreferences prefs = context.getApplicationContext()
					.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			final String id = prefs.getString(PREFS_DEVICE_ID, null);

			if (id != null) {
				uuid = id;
			} else {
				uuid = UUID.randomUUID().toString();
				// commit writes synchronously on the calling thread, so the id is stored before
				// the constructor returns.
				prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
			}
		}
		return uuid;
	}
}
