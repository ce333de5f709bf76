package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * Exit confirmation shown by Brasaria_ExitGame(true) when the channel has no exit screen of its
 * own. Confirm hands the exit to the game (Brasaria_Statics.exitGame); cancel only closes the
 * dialog. It uses the layout of Brasaria_Tip; the theme argument is not used.
 */
public class Brasaria_Exit extends Dialog {
	private Context mContext;

	public Brasaria_Exit(Context context, int theme) {
		//使用无标题样式创建dialog
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip", "layout"));
		ImageView iv = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_title_img", "id"));
		iv.setBackgroundResource(mContext.getApplicationInfo().icon);

		TextView tipTV = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
		tipTV.setText(Brasaria_GetResId.GetString(mContext, "brasaria_exit_msg"));

		Button confirmBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_Exit.this.dismiss();
				//回调游戏退出
				Brasaria_Statics.exitGame();
			}
		});

		Button cancelBtn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Brasaria_Exit.this.dismiss();
			}
		});
	}
}
