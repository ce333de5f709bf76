/*
 * Shows a full-screen popup with protocol text, read from an asset file or, for one file name
 * under one flag, taken from Brasaria_Prompt_Protocol_Activity. showProtocol inflates the layout,
 * chooses the text, converts its table tags with getHtmlString and wires the confirm button to
 * dismiss. Each showProtocol call replaces the held view and popup, so dismiss only closes the
 * latest one.
 */
package brasaria.android.account.prompt;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Protocol_s {

	private Context mContext;
	private View popupWindow_view;
	private PopupWindow popupWindow;
	private Button confirm;

	public Brasaria_Protocol_s(Context context) {
		this.mContext = context;
	}

	/**
	 * 读取协议文件
	 */
	private String getProtocol(String protocolFileName) {
		String protocolStr = "";
		try {
			InputStream inputStream = mContext.getResources().getAssets()
					.open(protocolFileName);
			InputStreamReader inputReader = new InputStreamReader(inputStream);
			BufferedReader bufReader = new BufferedReader(inputReader);
			String str;
			try {
				while ((str = bufReader.readLine()) != null) {
					// Lines are appended with no separator, so line breaks in the file are lost
					// and only HTML tags such as <br/> or </tr> break the rendered text.
					protocolStr = protocolStr + str;
				}
			} finally {
				bufReader.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing asset, yields an empty string instead of an
			// exception.
			return "";
		}

		return protocolStr;
	}

	public void showProtocol(Activity activity,
			final String protocolFileName) {
		LayoutInflater mLayoutInflater = activity.getLayoutInflater();
		popupWindow_view = mLayoutInflater.inflate(Brasaria_GetResId.GetId(mContext,
				"brasaria_protocol_s", "layout"), null, false);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		popupWindow = new PopupWindow(popupWindow_view, width, height, false);

		// With outside touches off, tapping around the popup does not close it; the confirm button
		// or dismiss must be used.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);

		popupWindow_view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed whenever this view receives it, so it never closes the popup;
				// other keys pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK)
					return true;
				return false;
			}
		});

		TextView tip_msg = (TextView) popupWindow_view.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_tip_msg", "id"));

		// Only these two asset names fill the text; any other name leaves the text view as the
		// layout defines it.
		if ("brasaria_protocol.txt".equals(protocolFileName)) {

			// When the flag reads needshow, text from Brasaria_Prompt_Protocol_Activity replaces
			// the asset contents.
			if ("needshow".equals(Brasaria_Prompt_Protocol_Activity
					.getProtocolFlag(mContext))) {
				tip_msg.setText(Html.fromHtml(getHtmlString(Brasaria_Prompt_Protocol_Activity.getConcealProtocolContent(mContext))));
			} else {
				tip_msg.setText(Html.fromHtml(getHtmlString(getProtocol(protocolFileName))));
			}

		} else if ("brasaria_user.txt".equals(protocolFileName)) {
			tip_msg.setText(Html.fromHtml(getHtmlString(getProtocol(protocolFileName))));
		}

		confirm = (Button) popupWindow_view.findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_confirm_btn", "id"));
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);

	}

	public void dismiss() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/*
	 * 将表格标记转为换行文本, 例如 <table><tr><td>...</td></tr></table>
	 */
	private String getHtmlString(String content) {
		String result = "";
		// Example: <table><tr><td>A</td><td>B</td></tr></table> becomes " A  B <br/>": table and
		// row-open tags vanish, each row end becomes a line break and each cell tag a space. These
		// patterns hold no regex metacharacters, so replaceAll matches them literally.
		result = content.replaceAll("<table>", "");
		result = result.replaceAll("</table>", "");
		result = result.replaceAll("<tr>", "");
		result = result.replaceAll("</tr>", "<br/>");
		result = result.replaceAll("<td>", " ");
		result = result.replaceAll("</td>", " ");
		return result;
	}

}
