package brasaria.android.callback;

import org.json.JSONObject;

/**
 * 隐式登录回调: the reply JSON on success, the error code on failure.
 */
public interface Brasaria_ImplicitLogonCallback {
	public void Brasaria_Success(JSONObject result);

	public void Brasaria_Fail(int code);
}
