/*
 * Form for a new question. It adds a category picker, mobile and email fields to the base form.
 * onCreate reads the categories from the entry's service item into two parallel lists and
 * preselects the first. Tapping the category row opens the popup at the row's width, and a choice
 * sets mCategoryId. send passes category, detail, mobile, email and pNum, and the reply's qId is
 * used for the uploads.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog for a new question: category (from the service item's "categoryList"), detail, mobile,
 * email and up to two screenshots. Submitting sends 001014, then uploads the screenshots (001017)
 * under the qId, childId and index of the reply; at the end the dialog closes and the service page
 * given as url is loaded again.
 */
public class Brasaria_OpService_Question_Submit extends Brasaria_OpService_Question_Image_Dialog implements
		Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener {
	private final static String Log_Tag = "Question_Submit ==>";
	private RelativeLayout mTypeLayout;
	private TextView mTypeView;
	private EditText mMobileText, mEmailText;
	/**
	 * Stays "" when the service item is null or has no categories, and is then sent as "".
	 */
	private String mCategoryId = "";
	/**
	 * Parallel lists: position i in both names the same category, and popup positions index them.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> categoryIdList = new ArrayList<String>();
	private Brasaria_OpService_Question_PopWindow mSpinerPopWindow;

	public Brasaria_OpService_Question_Submit(Context context, int theme, String url) {
		super(context, theme, url, Log_Tag + "submit");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate");
		// Must come first: it sets the content view that the findViewById calls below search.
		setUp("brasaria_service_question_submit", "brasaria_service_submit_close", "brasaria_service_submit_detail",
				"brasaria_service_submit_btn");

		mTypeLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_type_layout", "id"));
		mTypeView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_type_text", "id"));
		mMobileText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_mobile", "id"));
		mEmailText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_email", "id"));

		mTypeLayout.setOnClickListener(this);
		showSpinWindow(Brasaria_OpService_Entry.getInstance().getServiceItem());
	}

	@Override
	public void onClick(View v) {
		if (v == mTypeLayout) {
			// With no categories the popup was never created, so this check also keeps a null
			// popup from being shown.
			if (nameList.size() > 0) {
				// Set on each tap because the row only has a width once it has been laid out.
				mSpinerPopWindow.setWidth(mTypeLayout.getWidth());
				mSpinerPopWindow.showAsDropDown(mTypeLayout);
				mSpinerPopWindow.update();
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(int pos) {
		// Positions outside the lists are ignored and keep the current choice.
		if (pos >= 0 && pos < nameList.size()) {
			mCategoryId = categoryIdList.get(pos);
			mTypeView.setText(nameList.get(pos));
		}
	}

	// Fills the categories from "categoryList" [{categoryId, categoryName}] and preselects the
	// first one.
	private void showSpinWindow(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// An entry missing a field throws mid-loop. The earlier entries stay in the lists, but the
		// popup is never created, so the row does nothing.
		try {
			JSONArray categoryArray = jsonObject.getJSONArray("categoryList");
			int len = categoryArray.length();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					JSONObject object = categoryArray.getJSONObject(i);
					nameList.add(object.getString("categoryName"));
					categoryIdList.add(object.getString("categoryId"));
				}
				mSpinerPopWindow = new Brasaria_OpService_Question_PopWindow(mContext);
				mSpinerPopWindow.refreshData(nameList, 0);
				mSpinerPopWindow.setItemListener(this);
				// For [{"categoryId":"7","categoryName":"Pay"}] this sets mCategoryId to "7" and
				// the row text to "Pay".
				onItemClick(0);
			}
		} catch (Exception e) {
			Logs.i("info", Log_Tag + "showSpinWindow e =" + e);
		}
	}

	@Override
	protected void send(String detail, String pNum, Brasaria_OpServiceCallBack callBack) {
		Brasaria_OpService_Net.getInstance(mContext).toSubmitQuestion(mCategoryId, detail,
				mMobileText.getText().toString().trim(), mEmailText.getText().toString().trim(), pNum, callBack);
	}

	@Override
	protected String questionId(JSONObject reply) {
		// optString gives "" when the reply has no qId.
		return reply.optString("qId");
	}

	// Closing loads the page again without its "#event=..." part, so the page can open this
	// dialog again.
	@Override
	protected void hideDialog() {
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mUrl);
	}
}
