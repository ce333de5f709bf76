/*
 * Shows the conversation of one question and the actions its status allows. onCreate sets the
 * buttons from the status passed in and loads the reply list. Closing the question on the server
 * switches the local status to 2 and opens the rating dialog at once. Adding is handed to
 * Brasaria_OpService_Entry.AddQuestion. Leaving hides this dialog through the entry and reloads
 * the url.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog with the conversation of one question (001018 "replyList"). What it offers depends on
 * the question status qStatus: 0 (waiting) and 1 (answered) allow adding to the question and
 * closing it (001016, then the rating dialog), 2 (closed, not rated) allows rating, 3 (rated)
 * nothing. The web view hid itself before this dialog opened, so closing loads the page again.
 */
public class Brasaria_OpService_Question_Reply extends Dialog implements View.OnClickListener {
	private final static String Log_Tag = "Question_Reply ==>";
	private Context mContext;
	private String mQId, mUrl;
	/**
	 * Starts as the lastType passed in; only a successful closeQuestion changes it, to 2.
	 */
	private int mStatus;
	/**
	 * Stays "" until the reply list loads, so a rating opened before that, or after an empty list,
	 * gets "".
	 */
	private String mLastIndex = "";
	private ImageView mCloseImg;
	private TextView mContentView;
	private Button mAdd_btn, mClose_btn, mEvaluate_btn;

	public Brasaria_OpService_Question_Reply(Context context, int theme, String qId, int lastType, String url) {
		super(context, theme);
		mContext = context;
		mQId = qId;
		mStatus = lastType;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate qId=" + mQId + " qStatus=" + mStatus);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_reply", "layout"));
		setCanceledOnTouchOutside(false);

		mCloseImg = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_close", "id"));
		mContentView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_content", "id"));
		mAdd_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_add_btn", "id"));
		mClose_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_close_btn", "id"));
		mEvaluate_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_evaluate_btn", "id"));

		mCloseImg.setOnClickListener(this);
		mAdd_btn.setOnClickListener(this);
		mClose_btn.setOnClickListener(this);
		mEvaluate_btn.setOnClickListener(this);
		showButtons();
		getReplyList();
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseImg) {
			closeDialog();
		} else if (v == mAdd_btn) {
			Brasaria_OpService_Entry.getInstance().AddQuestion(mContext, mQId, mUrl);
		} else if (v == mClose_btn) {
			closeQuestion();
		} else if (v == mEvaluate_btn) {
			showEvaluate();
		}
	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	/**
	 * Status 1 shows add and close, 2 shows only evaluate, 3 or any other value shows no action
	 * button.
	 */
	private void showButtons() {
		boolean open = mStatus == 0 || mStatus == 1;
		mAdd_btn.setVisibility(open ? View.VISIBLE : View.GONE);
		mClose_btn.setVisibility(open ? View.VISIBLE : View.GONE);
		mEvaluate_btn.setVisibility(mStatus == 2 ? View.VISIBLE : View.GONE);
	}

	// Entries are {index, replayType ("0" question, "1" addition, "2" service reply), detail,
	// time}; the index of the last one is what a rating refers to.
	private void getReplyList() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		Brasaria_OpService_Net.getInstance(mContext).getReplyList(mQId, new Brasaria_OpServiceCallBack() {
			@Override
			public void Brasaria_Success(JSONObject obj) {
				Brasaria_Loading.stop_Loading();
				try {
					JSONArray list = obj.getJSONArray("replyList");
					StringBuilder sb = new StringBuilder();
					// Each entry adds label, two spaces, time, a line break, the detail and a
					// blank line, and the final trim drops the trailing blank lines. mLastIndex is
					// overwritten on every pass, so it ends as the last entry's index.
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						String type = item.optString("replayType");
						// "2" gives the service label, "1" the addition label; any other or
						// missing type counts as the question itself.
						String label = "2".equals(type) ? "brasaria_service_reply_service"
								: ("1".equals(type) ? "brasaria_service_reply_add" : "brasaria_service_reply_question");
						sb.append(Brasaria_GetResId.GetString(mContext, label)).append("  ")
								.append(item.optString("time")).append("\n")
								.append(item.optString("detail")).append("\n\n");
						mLastIndex = item.optString("index");
					}
					mContentView.setText(sb.toString().trim());
				} catch (Exception e) {
					Logs.i("info", Log_Tag + "getReplyList e=" + e);
				}
			}

			@Override
			public void Brasaria_Fail(JSONObject obj) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_reply_fail"), Toast.LENGTH_SHORT);
			}
		});
	}

	private void closeQuestion() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		Brasaria_OpService_Net.getInstance(mContext).closeQuestionReply(mQId, new Brasaria_OpServiceCallBack() {
			@Override
			public void Brasaria_Success(JSONObject obj) {
				Brasaria_Loading.stop_Loading();
				// The status is changed locally without reloading, so the buttons switch to
				// rating-only before the rating dialog opens.
				mStatus = 2;
				showButtons();
				showEvaluate();
			}

			@Override
			public void Brasaria_Fail(JSONObject obj) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_close_fail"), Toast.LENGTH_SHORT);
			}
		});
	}

	// A successful rating hides this dialog and loads the page again (see the evaluate dialog).
	private void showEvaluate() {
		int theme = Brasaria_GetResId.GetId(mContext, "brasaria_service_question_style", "style");
		// A new rating dialog is built on each call and refers to the last reply index known at
		// that moment.
		new Brasaria_OpService_Question_Reply_Evaluate(mContext, theme, mQId, mLastIndex, mUrl).show();
	}

	private void closeDialog() {
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mUrl);
	}
}
