/*
 * Sends one GET or POST and returns the reply as UTF-8 text, choosing the transport by URL scheme.
 * Get_HttpString builds body bytes only for POST and hands them to callHttps (a Brasaria_Client)
 * or to callHttp (HttpURLConnection). Every failure becomes null: an empty URL, an exception, a
 * non-200 status or an empty body. Both paths set the timeout, the form Content-Type for POST and
 * every non-null header from the map.
 */
package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * HTTP request: sends one request and gives back the reply body as UTF-8 text, or null on failure.
 * https goes through Brasaria_SSLClientProxy_ex, plain http through HttpURLConnection.
 */
public class Brasaria_Go_Http {
	private static final String TAG = "Brasaria_Go_Http";
	/**
	 * Milliseconds (10 s); callHttp uses it for both connect and read, and callHttps passes it to
	 * SetTimeOut.
	 */
	private static final int TIMEOUT = 10000;
	private static final String FORM_TYPE = "application/x-www-form-urlencoded";

	/**
	 * Used only to build the https client.
	 */
	private Context mContext;

	public Brasaria_Go_Http(Context context) {
		mContext = context;
	}

	/**
	 * @param url     request URL (http or https)
	 * @param params  request body, sent as given (no re-encoding) when isPost
	 * @param zipped  false: the body goes as it is (nothing here compresses it)
	 * @param isPost  true: POST params as a form body; false: GET
	 * @param headers request headers, all sent
	 * @param retries 0: one try (nothing here tries again)
	 * @return the reply body text, or null on failure
	 */
	public String Get_HttpString(String url, String params, boolean zipped, boolean isPost,
			HashMap<String, String> headers, int retries) {
		Logs.i(TAG, "Get_HttpString, url == " + url + ", isPost == " + isPost + ", params == " + params);
		// A null or empty URL gives null with no network call.
		if (url == null || url.length() == 0) {
			return null;
		}
		byte[] body = null;
		try {
			if (isPost) {
				// A POST with null params still goes out with an empty body; for GET the params
				// string is only logged, never sent.
				body = (params == null ? "" : params).getBytes("UTF-8");
			}
			byte[] reply;
			if (url.toLowerCase().startsWith("https://")) {
				reply = callHttps(url, body, headers);
			} else {
				reply = callHttp(url, body, headers);
			}
			if (reply == null) {
				Logs.i(TAG, "Get_HttpString, no reply from " + url);
				return null;
			}
			// Decoded as UTF-8 whatever charset the server declares.
			String result = new String(reply, "UTF-8");
			Logs.i(TAG, "Get_HttpString, result == " + result);
			return result;
		} catch (Exception e) {
			Logs.e(TAG, "Get_HttpString is err, url == " + url + ", e == " + e);
			return null;
		}
	}

	private byte[] callHttps(String url, byte[] body, HashMap<String, String> headers) throws Exception {
		Brasaria_Client client = new Brasaria_SSLClientProxy_ex(mContext);
		client.update(url);
		client.SetTimeOut(TIMEOUT);
		// A non-null body means POST, the same rule callHttp uses.
		if (body != null) {
			client.setPostValue(body);
			client.setHeader("Content-Type", FORM_TYPE + "; charset=UTF-8");
		} else {
			client.SetGet();
		}
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// Entries with a null key or value are skipped instead of being sent.
				if (entry.getKey() != null && entry.getValue() != null) {
					client.setHeader(entry.getKey(), entry.getValue());
				}
			}
		}
		try {
			return client.call();
		} finally {
			// In finally, so a throwing call() still releases the client; the exception then
			// reaches Get_HttpString's catch.
			client.isClose();
		}
	}

	private byte[] callHttp(String url, byte[] body, HashMap<String, String> headers) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			// Caller headers are set first, so for POST the Content-Type set below replaces any
			// the map supplied.
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", FORM_TYPE + "; charset=UTF-8");
				// Sends the exact byte count as Content-Length instead of buffering or chunking;
				// the bytes written must match this length.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.flush();
				os.close();
			} else {
				conn.setRequestMethod("GET");
			}
			// getResponseCode completes the exchange. Any status other than 200, 201 and 204
			// included, gives null.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logs.e(TAG, "callHttp, response code == " + code + ", url == " + url);
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at end of stream; reads that return fewer bytes just loop.
			while ((len = is.read(buffer)) > -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			// null, like the https client, when no body bytes arrived
			return baos.size() > 0 ? baos.toByteArray() : null;
		} finally {
			// Runs on every path, including the early null return and thrown exceptions.
			conn.disconnect();
		}
	}
}
