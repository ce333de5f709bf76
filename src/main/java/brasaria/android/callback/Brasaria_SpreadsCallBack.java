/*
 * args is varargs, so any cmd may come with zero or more strings.
 */
package brasaria.android.callback;

/**
 * Spreads (extension) callback (Brasaria_Statics.mSpreadsCallBack): a command id and its text arguments.
 */
public interface Brasaria_SpreadsCallBack {
	public void Brasaria_Spreads(int cmd, String... args);
}
