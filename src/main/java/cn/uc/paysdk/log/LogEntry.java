/*
 * Holds one log record as plain mutable fields: the full constructor fills most of them and stamps
 * the creation time, and getters and setters let callers read or change any field afterwards. An
 * appender or formatter sees whatever values were last set when the entry is handed to it.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.util.LogDateUtil;

import java.util.Date;

public class LogEntry {
	private String errorTime;
	private int level;
	private int code;
	private String className;
	private String message;
	private String detail;
	private String network;
	private String gameId;
	private boolean runtime;
	private String extra;
	private long duration;
	private String stackTrace;
	private String sessionId;
	private String payload;

	/**
	 * Takes every field except stackTrace and sessionId, which stay null until their setters are
	 * called; isRuntime is stored in the runtime field.
	 */
	public LogEntry(int level, int code, String className, String message,
			String detail, String network, String gameId, boolean isRuntime,
			String extra, long duration, String payload) {

		// The time is fixed when the entry is constructed, not when it is later formatted or
		// uploaded, and is kept as the string LogDateUtil.formatDate returns.
		this.errorTime = LogDateUtil.formatDate(new Date());
		this.level = level;
		this.code = code;
		this.className = className;
		this.message = message;
		this.detail = detail;
		this.network = network;
		this.gameId = gameId;
		this.runtime = isRuntime;
		this.extra = extra;
		this.duration = duration;
		this.payload = payload;
	}

	/**
	 * Leaves every field at its default (null strings, zero numbers, false), including errorTime,
	 * which is set only by the other constructor or setErrorTime.
	 */
	public LogEntry() {

	}

	public String getErrorTime() {
		return errorTime;
	}

	public void setErrorTime(String errorTime) {
		this.errorTime = errorTime;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public boolean isRuntime() {
		return runtime;
	}

	public void setRuntime(boolean runtime) {
		this.runtime = runtime;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

}
