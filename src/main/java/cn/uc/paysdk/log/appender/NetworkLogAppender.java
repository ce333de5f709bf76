/*
 * Sends log entries to a remote log server: append queues the work on an executor, and upload
 * formats the entry without encryption and posts it to CommonVars.LOG_SERVER.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEntry;

import java.util.concurrent.Executor;

public class NetworkLogAppender extends AbstractLogAppender {
	private static final String TAG = "NetworkAppender";

	/**
	 * Static, so setExecutor replaces the executor for every instance at once.
	 */
	static Executor executor = LogContext.NETWORK_EXECUTOR;

	static void setExecutor(Executor executor) {
		NetworkLogAppender.executor = executor;
	}

	// 上传的日志内容不经过加密
	@Override
	protected String formatRecord(LogContext context, LogEntry entry) {
		if (formatter == null) {
			return "";
		}
		return formatter.formatEntry(context, entry);
	}

	@Override
	public void append(final LogContext context, final LogEntry entry) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				upload(context, entry);
			}

		});
	}

	@Override
	public void upload(LogContext context, LogEntry entry) {
		String excptionInfo = formatRecord(context, entry);
		// Empty text means no formatter is set or it produced nothing, so nothing is posted.
		if (TextUtils.isEmpty(excptionInfo)) {
			return;
		}

		String logServer = CommonVars.LOG_SERVER;
		if (!TextUtils.isEmpty(logServer)) {
			try {
				Log.d("HTTPDNS_LOG","Shell上传日志：" + logServer);
				LogUploadUtil.postLogToRemoteServerByBatch(
						CommonVars.LOG_SERVER, excptionInfo);
			} catch (Throwable tr) {
				Log.d(TAG, String.valueOf(tr.getMessage()));
			}
		}
	}

}
