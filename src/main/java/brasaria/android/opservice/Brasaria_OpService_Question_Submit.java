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
import brasaria.tools.android.logs.Logs;

/**
 * Dialog for a new question: category (from the service item's "categoryList"), detail, mobile,
 * email and up to two screenshots. Submitting sends 001014, then uploads the screenshots (001017)
 * under the qId, childId and index of the reply; at the end the dialog closes and the service page
 * given as url is loaded again.
 */
public class Brasaria_OpService_Question_Submit extends Dialog implements
		View.OnClickListener, Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener {
	private final static String Log_Tag = "Question_Submit ==>";
	private Context mContext;
	private String mUrl;
	private ImageView mCloseImg, mAddImg;
	private ImageView[] mImgs = new ImageView[2];
	private ImageView[] mDelImgs = new ImageView[2];
	private RelativeLayout mTypeLayout;
	private TextView mTypeView;
	private EditText mDetailText, mMobileText, mEmailText;
	private Button mSubmit_btn;
	private String mCategoryId = "";
	private List<String> nameList = new ArrayList<String>();
	private List<String> categoryIdList = new ArrayList<String>();
	private Brasaria_OpService_Question_PopWindow mSpinerPopWindow;
	private Handler mUiHandler = new Handler(Looper.getMainLooper());

	public Brasaria_OpService_Question_Submit(Context context, int theme, String url) {
		super(context, theme);
		mContext = context;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_submit", "layout"));
		setCanceledOnTouchOutside(false);
		// Screenshots left over from an earlier dialog are not part of this question.
		Brasaria_OpService_Update_Image.getInstance().clearImageData();

		mCloseImg = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_close", "id"));
		mTypeLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_type_layout", "id"));
		mTypeView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_type_text", "id"));
		mDetailText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_detail", "id"));
		mMobileText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_mobile", "id"));
		mEmailText = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_email", "id"));
		mImgs[0] = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_img1", "id"));
		mImgs[1] = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_img2", "id"));
		mDelImgs[0] = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_img1_del", "id"));
		mDelImgs[1] = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_img2_del", "id"));
		mAddImg = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_addimg", "id"));
		mSubmit_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_submit_btn", "id"));

		mCloseImg.setOnClickListener(this);
		mTypeLayout.setOnClickListener(this);
		mDelImgs[0].setOnClickListener(this);
		mDelImgs[1].setOnClickListener(this);
		mAddImg.setOnClickListener(this);
		mSubmit_btn.setOnClickListener(this);
		showImages();
		showSpinWindow(Brasaria_OpService_Entry.getInstance().getServiceItem());
	}

	@Override
	public void onClick(View v) {
		if (v == mCloseImg) {
			closeDialog();
		} else if (v == mTypeLayout) {
			if (nameList.size() > 0) {
				mSpinerPopWindow.setWidth(mTypeLayout.getWidth());
				mSpinerPopWindow.showAsDropDown(mTypeLayout);
				mSpinerPopWindow.update();
			}
		} else if (v == mAddImg) {
			addImage();
		} else if (v == mDelImgs[0]) {
			delImage(0);
		} else if (v == mDelImgs[1]) {
			delImage(1);
		} else if (v == mSubmit_btn) {
			submitQuestion();
		}
	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	@Override
	public void onItemClick(int pos) {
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
				onItemClick(0);
			}
		} catch (Exception e) {
			Logs.i("info", Log_Tag + "showSpinWindow e =" + e);
		}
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

	private void submitQuestion() {
		String detail = mDetailText.getText().toString().trim();
		if (Brasaria_Statics.IsNull(detail)) {
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_detail_empty"), Toast.LENGTH_SHORT);
			return;
		}
		final int imageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
		Brasaria_OpService_Net.getInstance(mContext).toSubmitQuestion(mCategoryId, detail,
				mMobileText.getText().toString().trim(), mEmailText.getText().toString().trim(),
				String.valueOf(imageCount), new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject obj) {
						Logs.i("info", Log_Tag + "submit success");
						if (imageCount > 0) {
							uploadImages(obj.optString("qId"), obj.optString("childId"), obj.optString("index"));
						} else {
							finishSubmit(true);
						}
					}

					@Override
					public void Brasaria_Fail(JSONObject obj) {
						Logs.i("info", Log_Tag + "submit fail");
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
						finishSubmit(true);
					}
				});
			}

			@Override
			public void Brasaria_Fail(JSONObject obj) {
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						finishSubmit(false);
					}
				});
			}
		});
	}

	private void finishSubmit(boolean imagesOk) {
		Brasaria_Loading.stop_Loading();
		Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,
				imagesOk ? "brasaria_service_submit_success" : "brasaria_service_upimage_fail"), Toast.LENGTH_SHORT);
		closeDialog();
	}

	// Closing loads the page again without its "#event=..." part, so the page can open this
	// dialog again.
	private void closeDialog() {
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
		Brasaria_OpService_Entry.getInstance().reloadWebView(mUrl);
	}
}
