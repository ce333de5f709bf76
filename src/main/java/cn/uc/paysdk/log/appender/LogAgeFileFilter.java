/*
 * Accepts files whose name-encoded date lies more than maxAgeDays whole days before the cutoff
 * date; names that yield no date are never accepted.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.util.LogDateUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 过滤出日期早于指定时间超过 maxAgeDays 天的文件。用法： <br/>
 * <code>
 * Date now = new Date();<br/>
 * FileFilter logAgeFilter = new LogAgeFileFilter(now, maxAgeDays);<br/>
 * logDir.listFiles(logAgeFilter);<br/>
 * </code>
 * 
 */
public class LogAgeFileFilter implements FileFilter {
	private Date cutoffDate;
	private int maxAgeDays;

	public LogAgeFileFilter(Date cutoffDate, int maxAgeDays) {
		this.cutoffDate = cutoffDate;
		this.maxAgeDays = maxAgeDays;
	}

	@Override
	public boolean accept(File pathname) {
		return isExpired(cutoffDate, pathname.getName(), maxAgeDays);
	}

	/**
	 * 
	 * @param fileName
	 *            文件名
	 */
	static boolean isExpired(Date cutoffDate, String fileName, int maxAgeDays) {
		boolean isExpired = false;
		Date logDate = LogDateUtil.parseFileNameDate(fileName);
		if (logDate == null) {
			return false;
		}
		// 按整天数比较
		long days = (cutoffDate.getTime() - logDate.getTime())
				/ 86400000L;
		// The day count is truncated by integer division: with maxAgeDays 3, a gap of 3.9 days
		// gives 3 and is kept, while a gap of 4.0 days gives 4 and is accepted.
		if (days > maxAgeDays) {
			isExpired = true;
		}
		return isExpired;
	}

}
