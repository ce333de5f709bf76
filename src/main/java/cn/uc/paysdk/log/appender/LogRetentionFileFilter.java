/*
 * Accepts files whose name-encoded date lies more than maxAgeDays days before the cutoff date,
 * comparing exact milliseconds; names that yield no date are never accepted.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.util.LogDateUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/*
 * 日志文件按天来保存，仅供 File#listFiles(FileFilter filter) 使用。用法： <br/>
 * <code>
 * Date now = new Date();<br/>
 * FileFilter logRevFilter = new LogRetentionFileFilter(now, maxRetentionDays);<br/>
 * localLogDirFile.listFiles(logRevFilter);<br/>
 * </code>
 * 
 * 
 */
public class LogRetentionFileFilter implements FileFilter {
	private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

	private final Date cutoffDate;
	private final int maxAgeDays;

	public LogRetentionFileFilter(Date cutoffDate, int maxAgeDays) {
		this.cutoffDate = cutoffDate;
		this.maxAgeDays = maxAgeDays;
	}

	@Override
	public boolean accept(File pathname) {
		return isExpired(pathname.getName(), cutoffDate, maxAgeDays);
	}

	/**
	 * 
	 * @param fileName
	 *            文件名
	 */
	static boolean isExpired(String fileName, Date cutoffDate, long maxAgeDays) {
		boolean isExpired = false;
		Date logDate = LogDateUtil.parseFileNameDate(fileName);
		if (logDate == null) {
			return false;
		}
		// days holds a millisecond gap, not a day count. The limit is computed as a long, so it
		// does not overflow; with maxAgeDays 3, a gap of 3.1 days exceeds it and is accepted.
		long days = cutoffDate.getTime() - logDate.getTime();
		isExpired = days > maxAgeDays * MILLIS_PER_DAY;
		return isExpired;
	}

}
