/*
 * Shows the login prompt that the entry class opens when no user ID is set. At creation it looks
 * up its layout and button by resource name, and it dismisses itself when the button or the area
 * outside it is tapped.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Login_Dialog extends Dialog implements android.view.View.OnClickListener{

	
    /**
     * Kept for the by-name resource lookups in onCreate.
     */
    private Context mContext;
	private static final String Log_Tag = "Service_Login ==>";
	private Button mClose_btn;
	public Brasaria_OpService_Login_Dialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate");	
		int dialogId = Brasaria_GetResId.GetId(mContext, "brasaria_service_login_dialog", "layout");
		setContentView(dialogId);
		setCanceledOnTouchOutside(true);
		
		int btnId = Brasaria_GetResId.GetId(mContext, "brasaria_service_login_btn", "id");
		mClose_btn = (Button)findViewById(btnId);
		mClose_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the close button has this listener, so any other view does nothing.
		if (v == mClose_btn) {
			this.dismiss();
		}		
	}

}
