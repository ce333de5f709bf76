package brasaria.android.callback;

/**
 * Payment callback (Brasaria_Statics.mChargingResult). An abstract class: the game's listener extends it.
 */
public abstract class Brasaria_PaymentCallBack {
	// 支付成功 (101)
	public abstract void Brasaria_PaymentSuccess(int code, String orderId, String customData);

	// 支付失败
	public abstract void Brasaria_PaymentFail(int code, String orderId, String customData);

	// 下单成功 (104)
	public abstract void Brasaria_OrderSuccess(int code, String orderId, String customData);
}
