/*
 * Both methods take the same JSONObject type, so implementations tell the outcome only by the
 * method called.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * Customer service request callback: the reply JSON, or null when there is none.
 */
public interface Brasaria_OpServiceCallBack {
	public void Brasaria_Success(JSONObject json);

	public void Brasaria_Fail(JSONObject json);
}
