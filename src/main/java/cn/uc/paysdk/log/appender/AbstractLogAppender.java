/*
 * Base for appenders: holds an optional formatter and encryptor, and turns an entry into text by
 * formatting it and then, if an encryptor is set, encrypting the result.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncryptor;
import cn.uc.paysdk.log.LogEntry;
import cn.uc.paysdk.log.LogFormatter;

import java.io.UnsupportedEncodingException;

public abstract class AbstractLogAppender implements LogAppender {
	protected LogFormatter formatter;
	protected LogEncryptor encryptor;

	@Override
	public void setFormatter(LogFormatter formatter) {
		this.formatter = formatter;
	}

	public void setEncryptor(LogEncryptor encryptor) {
		this.encryptor = encryptor;
	}

	/**
	 * Returns an empty string when no formatter is set, so subclasses can treat empty output as
	 * nothing to write.
	 */
	protected String formatRecord(LogContext context, LogEntry entry) {
		if (formatter == null) {
			return "";
		}
		return encrypt(formatter.formatEntry(context, entry));
	}

	String encrypt(String txt) {
		if (!TextUtils.isEmpty(txt) && encryptor != null) {
			return encryptor.encrypt(txt);
		}
		return txt;
	}

	String encryptToLatin1(String txt) {
		String result = "";
		if (TextUtils.isEmpty(txt)) {
			return result;
		}
		try {
			byte[] bytes = SecurityUtil.encryptM9(txt);
			// ISO-8859-1 maps each byte to one char, so the string converts back to the same
			// bytes; on either exception the empty result is returned.
			result = new String(bytes, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		}
		return result;
	}
}
