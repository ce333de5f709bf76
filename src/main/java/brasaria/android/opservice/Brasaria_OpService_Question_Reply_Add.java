/*
 * Adds to an existing question and implements the base form's hooks. send posts the detail under
 * the qId given at construction. questionId returns that same id whatever the reply holds.
 * hideDialog closes only this dialog. After a send, closeSent also hides the reply dialog and
 * reloads the url.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog for adding to a question: detail and up to two screenshots. Submitting sends 001015,
 * then uploads the screenshots (001017) under the childId and index of the reply; at the end this
 * dialog and the reply dialog close and the service page given as url is loaded again.
 */
public class Brasaria_OpService_Question_Reply_Add extends Brasaria_OpService_Question_Image_Dialog {
	private final static String Log_Tag = "Question_Reply_Add ==>";
	private String mQId;

	public Brasaria_OpService_Question_Reply_Add(Context context, int theme, String qId, String url) {
		super(context, theme, url, Log_Tag + "add");
		mQId = qId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate qId=" + mQId);
		setUp("brasaria_service_question_reply_add", "brasaria_service_add_close", "brasaria_service_add_detail",
				"brasaria_service_add_btn");
	}

	@Override
	protected void send(String detail, String pNum, Brasaria_OpServiceCallBack callBack) {
		Brasaria_OpService_Net.getInstance(mContext).toSubmitAddQuestion(mQId, detail, pNum, callBack);
	}

	@Override
	protected String questionId(JSONObject reply) {
		// The base class still reads childId and index from the reply; only the qId comes from
		// here.
		return mQId;
	}

	@Override
	protected void closeSent() {
		// closeDialog drops the screenshots and hides this dialog first; the reply dialog is
		// hidden and the page reloaded after that.
		closeDialog();
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mUrl);
	}

	// Back to the reply dialog, which is still open.
	@Override
	protected void hideDialog() {
		Brasaria_OpService_Entry.getInstance().hideAddDialog();
	}
}
