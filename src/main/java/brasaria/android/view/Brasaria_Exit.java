/*
 * Exit confirmation dialog built on Brasaria_Tip, with its message looked up by resource name.
 */
package brasaria.android.view;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;

/**
 * Exit confirmation shown by Brasaria_ExitGame(true) when the channel has no exit screen of its
 * own: a Brasaria_Tip with the exit message. Confirm hands the exit to the game
 * (Brasaria_Statics.exitGame); cancel only closes the dialog. The theme argument is not used.
 */
public class Brasaria_Exit extends Brasaria_Tip {

	public Brasaria_Exit(Context context, int theme) {
		// The two nulls leave the button labels to Brasaria_Tip; false is the same flag
		// UpdateManager passes as force.
		super(context, false, null, null, Brasaria_GetResId.GetString(context, "brasaria_exit_msg"),
				new OnTipClickListener() {
					@Override
					public void onClickConfirm() {
						//回调游戏退出
						Brasaria_Statics.exitGame();
					}

					// Empty, so the game gets no callback when the player chooses to stay.
					@Override
					public void onClickCancel() {
					}
				});
	}
}
