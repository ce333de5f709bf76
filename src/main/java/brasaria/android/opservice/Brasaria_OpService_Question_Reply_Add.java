package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
 * Dialog for adding to a question: detail and up to two screenshots. Submitting sends 001015,
 * then uploads the screenshots (001017) under the childId and index of the reply; at the end this
 * dialog and the reply dialog close and the service page given as url is loaded again.
 */
public class Brasaria_OpService_Question_Reply_Add extends Dialog implements View.OnClickListener {
	private final static String Log_Tag = "Question_Reply_Add ==>";
	private Context mContext;
	private String mQId, mUrl;
	private ImageView mCloseImg, mAddImg;
	private ImageView[] mImgs = new ImageView[2];
	private ImageView[] mDelImgs = new ImageView[2];
	private EditText mDetailText;
	private Button mSubmit_btn;
	private Handler mUiHandler = new Handler(Looper.getMainLooper());

	public Brasaria_OpService_Question_Reply_Add(Context context, int theme, String qId, String url) {
		super(context, theme);
		mContext = context;
		mQId = qId;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate qId=" + mQId);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_reply_add", "layout"));
		setCanceledOnTouchOutside(false);
		// Screenshots left over from an earlier dialog are not part of this addition.
		Brasaria_OpService_Update_Image.getInstance().clearImageData();

		mCloseImg = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_add_close", "id"));
		mDetailText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_add_detail", "id"));
		mImgs[0] = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_img1", "id"));
		mImgs[1] = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_img2", "id"));
		mDelImgs[0] = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_img1_del", "id"));
		mDelImgs[1] = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_img2_del", "id"));
		mAddImg = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_addimg", "id"));
		mSubmit_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_add_btn", "id"));

		mCloseImg.setOnClickListener(this);
		mDelImgs[0].setOnClickListener(this);
		mDelImgs[1].setOnClickListener(this);
		mAddImg.setOnClickListener(this);
		mSubmit_btn.setOnClickListener(this);
		showImages();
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
			submitAddQuestion();
		}
	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	private void addImage() {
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

	private void delImage(int index) {
		Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(index);
		// The second picture moves into the first place.
		if (index == 0 && Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() > 0) {
			Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mImgs[0], 0, 120);
		}
		showImages();
	}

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

	private void submitAddQuestion() {
		String detail = mDetailText.getText().toString().trim();
		if (Brasaria_Statics.IsNull(detail)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_detail_empty"), Toast.LENGTH_SHORT);
			return;
		}
		final int imageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		Brasaria_OpService_Net.getInstance(mContext).toSubmitAddQuestion(mQId, detail, String.valueOf(imageCount),
				new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject obj) {
						Logs.i("info", Log_Tag + "add success");
						if (imageCount > 0) {
							uploadImages(obj.optString("childId"), obj.optString("index"));
						} else {
							finishAdd(true);
						}
					}

					@Override
					public void Brasaria_Fail(JSONObject obj) {
						Logs.i("info", Log_Tag + "add fail");
						Brasaria_Loading.stop_Loading();
						Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_submit_fail"), Toast.LENGTH_SHORT);
					}
				});
	}

	// The upload reports on its own thread, so the end is carried over to the UI thread.
	private void uploadImages(String childId, String index) {
		Brasaria_OpService_Net.getInstance(mContext).toUpdateImage(mQId, childId, index, new Brasaria_OpServiceCallBack() {
			@Override
			public void Brasaria_Success(JSONObject obj) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						finishAdd(true);
					}
				});
			}

			@Override
			public void Brasaria_Fail(JSONObject obj) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						finishAdd(false);
					}
				});
			}
		});
	}

	private void finishAdd(boolean imagesOk) {
		Brasaria_Loading.stop_Loading();
		Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
				imagesOk ? "brasaria_service_submit_success" : "brasaria_service_upimage_fail"), Toast.LENGTH_SHORT);
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		Brasaria_OpService_Entry.getInstance().hideAddDialog();
		Brasaria_OpService_Entry.getInstance().hideReplyDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mUrl);
	}

	// Back to the reply dialog, which is still open.
	private void closeDialog() {
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		Brasaria_OpService_Entry.getInstance().hideAddDialog();
	}
}
