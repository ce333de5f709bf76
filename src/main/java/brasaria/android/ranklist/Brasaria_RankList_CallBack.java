/*
 * Receives the outcome of a rank-list request through one of its two methods.
 */
package brasaria.android.ranklist;

/**
 * Result of a rank-list request: the reply text on success; on failure the server's reply text,
 * or null when there is none.
 */
public interface Brasaria_RankList_CallBack {

	void Brasaria_Success(String result);

	void Brasaria_Fail(String result);
}
