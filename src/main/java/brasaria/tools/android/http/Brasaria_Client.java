/*
 * Request object for https calls. Brasaria_Go_Http makes one per request, configures it, calls
 * call() once, then isClose() in a finally block.
 */
package brasaria.tools.android.http;

/**
 * Base of the HTTP clients: set the URL with update(), then the method, headers and timeout, then
 * call() for the body bytes (null when there is no body) or call(filename) to download.
 */
public abstract class Brasaria_Client {
	public abstract void update(String url);

	public abstract void setPostValue(byte[] postss);

	public abstract void SetGet();

	public abstract void SetTimeOut(int timeout);

	// after update()
	public abstract void setHeader(String key, String value);

	/**
	 * Throws on failure; Brasaria_Go_Http turns any exception into a null result.
	 */
	public abstract byte[] call() throws Exception;

	public abstract void call(String filename) throws Exception;

	/**
	 * Releases the client; Brasaria_Go_Http calls it even when call() throws.
	 */
	public abstract void isClose();
}
