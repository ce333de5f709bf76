/*
 * Popup list for choosing one string. The owner fills it with refreshData, passing the strings and
 * the selected index, and sets an IOnItemSelectListener. A click dismisses the popup first and
 * then reports the position. The size wraps its content unless the owner sets a width before
 * showing it.
 */
package brasaria.android.opservice;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * Drop-down list for picking one entry (question category or "unsolved" reason). A click reports
 * the position to the item listener and closes the popup.
 */
public class Brasaria_OpService_Question_PopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private Brasaria_OpService_Question_Adapter mAdapter;
	private Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener mItemSelectListener;

	/** Rows show the strings themselves. */
	private static class Brasaria_OpService_Question_Adapter extends Brasaria_OpService_Question_Abstract_Adapter<String> {
		public Brasaria_OpService_Question_Adapter(Context context) {
			super(context);
		}
	}

	public Brasaria_OpService_Question_PopWindow(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				Brasaria_GetResId.GetId(mContext, "brasaria_service_question_popwindow", "layout"), null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so touches and the back key go to the popup while it is shown.
		setFocusable(true);
		// A background is needed for a touch outside to close the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);

		mListView = (ListView) view.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_popwindow_list", "id"));
		mAdapter = new Brasaria_OpService_Question_Adapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void setItemListener(Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<String> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
		// Without this notification the ListView would keep drawing the old rows.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A null listener is allowed; the click then only closes the popup.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
