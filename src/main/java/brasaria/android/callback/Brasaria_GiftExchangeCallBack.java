package brasaria.android.callback;

/**
 * 礼包兑换回调.
 */
public interface Brasaria_GiftExchangeCallBack {
	// exchange success: the package id and the extend params
	public void Brasaria_Success(String packageId, String extendParams);

	// exchange failure: the server code
	public void Brasaria_Fail(int code);
}
