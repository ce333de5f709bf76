package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 日志格式化器
 * 
 */
public interface LogFormatter {

	/** class */
	public static final String KEY_CLASS = "class";

	/** msg */
	public static final String KEY_MSG = "msg";

	/** detail */
	public static final String KEY_DETAIL = "detail";

	/** code */
	public static final String KEY_CODE = "code";

	/** level */
	public static final String KEY_LEVEL = "level";

	/** errtime */
	public static final String KEY_ERRTIME = "errtime";

	/** network */
	public static final String KEY_NETWORK = "network";

	/** gameid */
	public static final String KEY_GAMEID = "gameid";

	/** runtime */
	public static final String KEY_RUNTIME = "runtime";

	/** duration */
	public static final String KEY_DURATION = "duration";

	/**
	 * 按指定格式格式化日志
	 * 
	 * @return 日志内容
	 */
	String formatEntry(LogContext context, LogEntry entry);

	/**
	 * 对日志进行格式化
	 * 
	 * @return 格式化后的字符串
	 * @throws JSONException
	 */
	String formatJsonArray(LogContext context, JSONArray jsonArray)
			throws JSONException;

}
