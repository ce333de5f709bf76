/*
 * Base dialog for the question forms. A subclass calls setUp from onCreate with its layout and
 * view ids. It then supplies send, questionId and hideDialog. The screenshots themselves live in
 * the shared Brasaria_OpService_Update_Image singleton, and the two image slots only mirror its
 * count through showImages. Sending checks the detail, shows the loading indicator and calls send.
 * It then either finishes at once or uploads the screenshots, comes back to the UI thread, shows a
 * toast and calls closeSent.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * What the question dialogs (new question, addition to a question) share: a detail text, up to
 * two screenshots and a send button. Sending sends the detail with the number of screenshots, then
 * uploads the screenshots (001017) under the qId, childId and index of the reply; at the end the
 * dialog closes.
 */
abstract class Brasaria_OpService_Question_Image_Dialog extends Dialog implements View.OnClickListener {
	protected Context mContext;
	protected String mUrl;
	private String mSendLog;
	private ImageView mCloseImg, mAddImg;
	/**
	 * Two slots match the two-screenshot limit; slot i shows the i-th picture of the shared image
	 * list.
	 */
	private ImageView[] mImgs = new ImageView[2];
	private ImageView[] mDelImgs = new ImageView[2];
	private EditText mDetailText;
	private Button mSubmit_btn;
	/**
	 * Bound to the main looper so the upload callbacks, which arrive on another thread, can touch
	 * views and show toasts.
	 */
	private Handler mUiHandler = new Handler(Looper.getMainLooper());

	Brasaria_OpService_Question_Image_Dialog(Context context, int theme, String url, String sendLog) {
		super(context, theme);
		mContext = context;
		mUrl = url;
		mSendLog = sendLog;
	}

	// Sends the detail and the count of screenshots (pNum); the callback gets the reply.
	protected abstract void send(String detail, String pNum, Brasaria_OpServiceCallBack callBack);

	// The qId the screenshots are uploaded under.
	protected abstract String questionId(JSONObject reply);

	// Hides this dialog (after its screenshots are dropped).
	protected abstract void hideDialog();

	// Shows the layout with its close button, detail, send button and screenshot views.
	protected void setUp(String layout, String closeId, String detailId, String buttonId) {
		// setUp must run before any click, because onClick compares against the view fields
		// assigned here.
		setContentView(Brasaria_GetResId.GetId(mContext, layout, "layout"));
		setCanceledOnTouchOutside(false);
		// Screenshots left over from an earlier dialog are not part of this one.
		Brasaria_OpService_Update_Image.getInstance().clearImageData();

		mCloseImg = (ImageView) find(closeId);
		mDetailText = (EditText) find(detailId);
		mImgs[0] = (ImageView) find("brasaria_service_img1");
		mImgs[1] = (ImageView) find("brasaria_service_img2");
		mDelImgs[0] = (ImageView) find("brasaria_service_img1_del");
		mDelImgs[1] = (ImageView) find("brasaria_service_img2_del");
		mAddImg = (ImageView) find("brasaria_service_addimg");
		mSubmit_btn = (Button) find(buttonId);

		mCloseImg.setOnClickListener(this);
		mDelImgs[0].setOnClickListener(this);
		mDelImgs[1].setOnClickListener(this);
		mAddImg.setOnClickListener(this);
		mSubmit_btn.setOnClickListener(this);
		showImages();
	}

	private View find(String id) {
		return findViewById(Brasaria_GetResId.GetId(mContext, id, "id"));
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseImg) {
			closeDialog();
		} else if (v == mAddImg) {
			addImage();
		} else if (v == mDelImgs[0]) {
			delImage(0);
		} else if (v == mDelImgs[1]) {
			delImage(1);
		} else if (v == mSubmit_btn) {
			sendDetail();
		}
	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	private void addImage() {
		// The count is read after the pick, so the newest picture is taken to sit at count - 1.
		// The first pick fills mImgs[0], and a second pick fills mImgs[1].
		Brasaria_OpService_Update_Image.getInstance().updateGameImage(new Brasaria_OpServiceCallBack() {
			@Override
			public void Brasaria_Success(JSONObject obj) {
				int count = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
				Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mImgs[count - 1], count - 1, 120);
				showImages();
			}

			@Override
			public void Brasaria_Fail(JSONObject obj) {
				// {"status":"0"} means the picture is too large; null means it could not be read.
				String name = obj != null ? "brasaria_tip_service_upimage_size" : "brasaria_tip_service_upimage_read";
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, name), Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Deleting the first of two pictures moves the second to index 0, so slot 0 is redrawn and
	 * showImages then hides slot 1. Deleting index 1 needs no redraw.
	 */
	private void delImage(int index) {
		Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(index);
		// The second picture moves into the first place.
		if (index == 0 && Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() > 0) {
			Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mImgs[0], 0, 120);
		}
		showImages();
	}

	/**
	 * Slots below the count are shown; the others are hidden and emptied. The add button shows
	 * only while fewer than two pictures are chosen: a count of 2 hides it, a count of 0 shows it
	 * with both slots hidden.
	 */
	private void showImages() {
		int count = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
		for (int i = 0; i < 2; i++) {
			mImgs[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
			mDelImgs[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
			if (i >= count) {
				mImgs[i].setImageDrawable(null);
			}
		}
		mAddImg.setVisibility(count < 2 ? View.VISIBLE : View.GONE);
	}

	private void sendDetail() {
		String detail = mDetailText.getText().toString().trim();
		// A blank or whitespace-only detail stops here with a toast, before any network call.
		if (Brasaria_Statics.IsNull(detail)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_detail_empty"), Toast.LENGTH_SHORT);
			return;
		}
		// Captured once, so the success branch decides whether to upload from the same number that
		// was sent as pNum.
		final int imageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		send(detail, String.valueOf(imageCount), new Brasaria_OpServiceCallBack() {
			@Override
			public void Brasaria_Success(JSONObject obj) {
				Logs.i("info", mSendLog + " success");
				if (imageCount > 0) {
					// childId and index come from the reply, and optString gives "" when they are
					// missing; the subclass decides the qId.
					uploadImages(questionId(obj), obj.optString("childId"), obj.optString("index"));
				} else {
					finishSend(true);
				}
			}

			@Override
			public void Brasaria_Fail(JSONObject obj) {
				Logs.i("info", mSendLog + " fail");
				// On failure the dialog stays open with its detail and screenshots, so the user
				// can send again.
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_submit_fail"), Toast.LENGTH_SHORT);
			}
		});
	}

	// The upload reports on its own thread, so the end is carried over to the UI thread.
	private void uploadImages(String qId, String childId, String index) {
		Brasaria_OpService_Net.getInstance(mContext).toUpdateImage(qId, childId, index, new Brasaria_OpServiceCallBack() {
			@Override
			public void Brasaria_Success(JSONObject obj) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						finishSend(true);
					}
				});
			}

			@Override
			public void Brasaria_Fail(JSONObject obj) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						finishSend(false);
					}
				});
			}
		});
	}

	/**
	 * A failed upload still closes the dialog, only with a different toast, because the detail was
	 * already sent.
	 */
	private void finishSend(boolean imagesOk) {
		Brasaria_Loading.stop_Loading();
		Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
				imagesOk ? "brasaria_service_submit_success" : "brasaria_service_upimage_fail"), Toast.LENGTH_SHORT);
		closeSent();
	}

	// After sending; a dialog that closes more than itself then overrides this.
	protected void closeSent() {
		closeDialog();
	}

	/**
	 * The screenshots are dropped before hiding, so the next dialog starts with none.
	 */
	protected void closeDialog() {
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		hideDialog();
	}
}
