/*
 * Shows a dialog where the user marks a support reply as solved or unsolved, picks an unsolved
 * reason, and sends that rating. onCreate finds the views and presets "solved". It then reads the
 * reason list from the entry singleton's service item into two parallel lists and a drop-down
 * popup. onClick keeps the two checkboxes exclusive and shows or hides the reason and description
 * rows. Submitting sends type "1", or the chosen reason id with a Base64 description, through the
 * network singleton and shows a loading indicator. On success or failure the callback closes this
 * dialog, hides the reply dialog and reloads the web view.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Question_Reply_Evaluate extends Dialog implements
		View.OnClickListener, Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener {
	private final static String Log_Tag = "Reply_Evaluate ==>";
	private Context mContext;
	private ImageView mCloseImg;
	private Button mSubmit_btn;
	/**
	 * The two flags are never both true after any click, but both can be false, and then
	 * submitting only shows a warning toast.
	 */
	private Boolean isUnsolved, isSolved;
	private RelativeLayout mSolvedLayout, mUnsolvedLayout,
			mEvaluateTypeLayout, mDescribeLayout;
	private TextView mEvaluateTypeView; // 未解决
	private EditText mDescribeText; // 描述
	/**
	 * mEvaluateType holds the commentlevel id of the chosen reason; it stays null when no reason
	 * list was loaded.
	 */
	private String mQId, mIndex, mEvaluateType, mEvaluateDescribe, mReloadUrl;
	private ImageView mSolvedImg, mUnsolvedImg;
	/**
	 * nameList and categoryIdList are filled together from the same reasonList entries, so one
	 * popup position selects both a label and its id.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> categoryIdList = new ArrayList<String>();
	private Brasaria_OpService_Question_PopWindow mSpinerPopWindow;

	@Override
	public void onClick(View v) {
		if (v == mSubmit_btn) {
			submitReplyEvaluate();
		} else if (v == mSolvedLayout) {
			// Clicking "solved" twice unchecks it and leaves neither box checked, because the
			// other flag is always cleared here.
			this.isSolved = !isSolved;
			this.isUnsolved = false;
			mUnsolvedImg.setImageDrawable(mContext.getResources().getDrawable(
					Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off",
							"drawable")));
			if (isSolved) {
				mSolvedImg.setImageDrawable(mContext.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on",
										"drawable")));
				// Solved ratings are sent with no reason or description, so both rows are hidden.
				mEvaluateTypeLayout.setVisibility(View.GONE);
				mDescribeLayout.setVisibility(View.GONE);
			} else {
				mSolvedImg
						.setImageDrawable(mContext.getResources().getDrawable(
								Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off",
										"drawable")));
			}
		} else if (v == mUnsolvedLayout) {
			// Mirrors the solved branch: unsolved toggles and solved is forced off.
			this.isUnsolved = !isUnsolved;
			this.isSolved = false;
			mSolvedImg
					.setImageDrawable(mContext.getResources().getDrawable(
							Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off",
									"drawable")));
			if (isUnsolved) {
				mUnsolvedImg.setImageDrawable(mContext.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on",
										"drawable")));
				mEvaluateTypeLayout.setVisibility(View.VISIBLE);
				// The description shows when the chosen reason is "-7" (free text).
				mDescribeLayout.setVisibility("-7".equals(mEvaluateType) ? View.VISIBLE : View.GONE);
			} else {
				mUnsolvedImg.setImageDrawable(mContext.getResources()
						.getDrawable(
								Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_off",
										"drawable")));
				mEvaluateTypeLayout.setVisibility(View.GONE);
				mDescribeLayout.setVisibility(View.GONE);
			}
		} else if (v == mEvaluateTypeLayout) {
			// An empty nameList means the popup was never built, so the reason row ignores clicks.
			if (nameList.size() > 0) {
				// The popup takes the row's current width so the drop-down lines up under it.
				int len = mEvaluateTypeLayout.getWidth();
				Logs.i("info", "showSpinWindow len=" + len);
				mSpinerPopWindow.setWidth(len);
				mSpinerPopWindow.showAsDropDown(mEvaluateTypeLayout);
				mSpinerPopWindow.update();
			}
		} else if (v == mCloseImg) {
			// Stops any running loading indicator before the dialog goes away.
			CloseLoading();
			this.dismiss();
		}
	}

	/**
	 * Only stores the question id, index and reload URL; views are created later in onCreate.
	 */
	public Brasaria_OpService_Question_Reply_Evaluate(Context context, int style,
			String qId, String index, String reloadUrl) {
		super(context, style);
		this.mContext = context;
		this.mQId = qId;
		this.mIndex = index;
		this.mReloadUrl = reloadUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate");
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_reply_evaluate", "layout"));
		this.setCanceledOnTouchOutside(true);

		mCloseImg = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_evaluate_close", "id"));
		mSubmit_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_evaluate_submit_btn", "id"));

		View view = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_binding_evaluate", "id"));
		mEvaluateTypeView = (TextView) view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_evaluate_unsolved_type_text", "id"));
		mSolvedImg = (ImageView) view.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_evaluate_solve_remember_box", "id"));
		// Solved starts checked, so the user can submit at once with type "1".
		this.isSolved = true;
		mSolvedImg
				.setImageDrawable(mContext.getResources().getDrawable(
						isSolved ? Brasaria_GetResId.GetId(mContext,
								"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
								.GetId(mContext, "brasaria_checkbox_off",
										"drawable")));
		mUnsolvedImg = (ImageView) view.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_evaluate_unsolved_remember_box", "id"));
		this.isUnsolved = false;
		mUnsolvedImg.setImageDrawable(mContext.getResources().getDrawable(
				isUnsolved ? Brasaria_GetResId.GetId(mContext, "brasaria_checkbox_on",
						"drawable") : Brasaria_GetResId.GetId(mContext,
						"brasaria_checkbox_off", "drawable")));
		mSolvedLayout = (RelativeLayout) view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_evaluate_solve_layout", "id"));
		mUnsolvedLayout = (RelativeLayout) view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_evaluate_unsolved_layout", "id"));
		mEvaluateTypeLayout = (RelativeLayout) view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_evaluate_unsolved_type_layout", "id"));
		mDescribeLayout = (RelativeLayout) view.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_evaluate_unsolved_describe_layout", "id"));
		// Unlike the other widgets, the description field is looked up on the dialog rather than
		// inside the binding view.
		mDescribeText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_evaluate_unsolved_describe_edittext", "id"));

		mSolvedLayout.setOnClickListener(this);
		mUnsolvedLayout.setOnClickListener(this);
		mEvaluateTypeLayout.setOnClickListener(this);
		mSubmit_btn.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
		// Must run after mEvaluateTypeView is found, since loading the reasons writes the first
		// label into it.
		showSpinWindow(Brasaria_OpService_Entry.getInstance().getServiceItem());
	}

	@Override
	public void onItemClick(int pos) {
		setEvaluateType(pos);
	}

	private void setEvaluateType(int pos) {
		// Positions outside the list are ignored and leave the current reason unchanged.
		if (pos >= 0 && pos < nameList.size()) {
			String value = nameList.get(pos);
			mEvaluateType = categoryIdList.get(pos);
			mEvaluateTypeView.setText(value);
			// type "-7" shows the free-text description field
			if (mEvaluateType.equals("-7")) {
				mDescribeLayout.setVisibility(View.VISIBLE);
			} else {
				mDescribeLayout.setVisibility(View.GONE);
			}
		}
	}

	private void showSpinWindow(JSONObject jsonObject) {
		Logs.i("info", "service showSpinWindow");
		// With no service item the lists stay empty and mEvaluateType stays null.
		if (jsonObject == null) {
			return;
		}
		// A missing key or a bad entry ends the loop, and the exception is only logged; entries
		// read before it stay in the lists.
		try {
			JSONArray questionCategoryArray = jsonObject
					.getJSONArray("reasonList");
			int len = questionCategoryArray.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject object = questionCategoryArray.getJSONObject(i);
					nameList.add(object.getString("comment"));
					categoryIdList.add(object.getString("commentlevel"));
				}
				// The popup is created only after every entry was read and at least one exists.
				mSpinerPopWindow = new Brasaria_OpService_Question_PopWindow(
						mContext);
				mSpinerPopWindow.refreshData(nameList, 0);
				mSpinerPopWindow.setItemListener(this);
				// The first reason is preselected, so an unsolved rating submitted without opening
				// the popup uses entry 0.
				mEvaluateTypeView.setText(nameList.get(0));
				mEvaluateType = categoryIdList.get(0);
			}
		} catch (Exception e) {
			Logs.i("info", "service showSpinWindow e =" + e);
		}
	}

	private void submitReplyEvaluate() {
		// A submit request goes out only when one of the boxes is checked.
		if (isSolved || isUnsolved) {
			doSubmitReplyEvaluate();
		} else {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
					"brasaria_service_evaluate_submit_msg1"), Toast.LENGTH_SHORT);
		}
	}

	private void doSubmitReplyEvaluate() {
		String type = "";
		// Solved always sends "1" with an empty description, even if text was typed earlier while
		// unsolved was checked.
		if (isSolved) {
			type = "1";
			mEvaluateDescribe = "";
		} else {
			// For unsolved, any text in the field is sent whatever the reason. For example, reason
			// "-7" with the text "abc" sends type "-7" and description "YWJj".
			type = mEvaluateType;
			// getBytes uses the platform default charset before Base64 encoding.
			mEvaluateDescribe = new String(Base64.encodeBase64(mDescribeText
					.getText().toString().getBytes()));
			// Strips any carriage returns or line feeds so the encoded value is a single line.
			mEvaluateDescribe = mEvaluateDescribe.replaceAll("\r|\n", "");
			if (Brasaria_Statics.IsNull(mEvaluateDescribe)) {
				mEvaluateDescribe = "";
			}
		}
		// The network helper is taken from the activity's static field, not from this dialog's
		// context.
		Brasaria_OpService_Net.getInstance(
				Brasaria_OpService_Activity.mOpService_Activity)
				.closeQuestionEvaluate(mQId, mIndex, type, mEvaluateDescribe,
						new Brasaria_OpServiceCallBack() {

							@Override
							public void Brasaria_Success(JSONObject obj) {
								Logs.i("info", "submitQuestionEvaluate Success");
								// Success and failure both close and reload; only the toast text
								// differs.
								closeQuestionDialog();
								Brasaria_Toast
										.makeText(
												mContext,
												Brasaria_GetResId.GetString(
														Brasaria_OpService_Activity.mOpService_Activity,
														"brasaria_service_close_evaluate_msg"),
												Toast.LENGTH_LONG);
							}

							@Override
							public void Brasaria_Fail(JSONObject obj) {
								Logs.i("info", "submitQuestionEvaluate fail");
								closeQuestionDialog();
								Brasaria_Toast.makeText(
										mContext,
										Brasaria_GetResId.GetString(
												Brasaria_OpService_Activity.mOpService_Activity,
												"brasaria_service_evaluate_submit_fail"),
										Toast.LENGTH_LONG);
							}

						});
		// The indicator is shown after the request is issued and is stopped by closeQuestionDialog
		// or the close button.
		showLoading();
	}

	private void closeQuestionDialog() {
		CloseLoading();
		this.dismiss();
		// Also hides the parent reply dialog and reloads the web view with the URL given to the
		// constructor, so the page shows the new state.
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext,
				Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

}
