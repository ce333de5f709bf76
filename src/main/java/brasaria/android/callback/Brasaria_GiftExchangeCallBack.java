package brasaria.android.callback;

/**
 * 礼包兑换回调.
 */
public interface Brasaria_GiftExchangeCallBack {
	// 兑换成功: the package id and the extend params
	public void Brasaria_Success(String packageId, String extendParams);

	// 兑换失败: the server code
	public void Brasaria_Fail(int code);
}
