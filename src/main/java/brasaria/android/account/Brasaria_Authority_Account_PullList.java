/*
 * In onCreate the dialog reads the saved non-tourist users once and shows their names in a plain
 * ListView through an ArrayAdapter. A click maps its position back into the same mList to get the
 * matching password, and the clicked name and password go to the callback given to the
 * constructor. That callback is called without a null check, so it must be given.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.tools.android.logs.Logs;

/**
 * Dialog listing the saved accounts, newest first. A pick hands its name and password to the
 * login form through PullList_Touch_callback and closes the list.
 */
public class Brasaria_Authority_Account_PullList extends Dialog {

	public interface PullList_Touch_callback {
		public void onTouch(int position, String account, String pwd);
	}

	private Context mContext;
	private PullList_Touch_callback mTouch_callback;
	private List<Brasaria_UserInfo> mList;

	public Brasaria_Authority_Account_PullList(Context context,
			PullList_Touch_callback callback, int theme) {
		super(context, theme);
		mContext = context;
		mTouch_callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same list the login forms prefill from.
		mList = Brasaria_UserInfo.getUserInfoList(mContext, false, true);
		// names is built in the same order as mList, so one list position indexes both; e.g.
		// position 0 is the most recently saved account.
		List<String> names = new ArrayList<String>();
		for (Brasaria_UserInfo info : mList) {
			names.add(info.getUserName());
		}
		ListView listView = new ListView(mContext);
		listView.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Brasaria_UserInfo info = mList.get(position);
				Logs.i("info", "PullList onTouch position == " + position);
				mTouch_callback.onTouch(position, info.getUserName(),
						info.getUserPwd());
				// The list closes after every pick; touching outside also closes it, and that path
				// calls no callback.
				dismiss();
			}
		});
		setContentView(listView);
		setCanceledOnTouchOutside(true);
	}
}
