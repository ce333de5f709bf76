/*
 * Failure gives no message, only the code, so any text shown must be looked up from it.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * Implicit login callback: the reply JSON on success, the error code on failure.
 */
public interface Brasaria_ImplicitLogonCallback {
	public void Brasaria_Success(JSONObject result);

	public void Brasaria_Fail(int code);
}
