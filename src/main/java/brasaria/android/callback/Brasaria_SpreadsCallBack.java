package brasaria.android.callback;

/**
 * 推广/扩展回调 (Brasaria_Statics.mSpreadsCallBack): a command id and its text arguments.
 */
public interface Brasaria_SpreadsCallBack {
	public void Brasaria_Spreads(int cmd, String... args);
}
