/*
 * Shows an account dialog whose pager holds a login page and a registration page; since swiping is
 * disabled, the pages change only through the two title tabs. Each page reports back through a
 * callback field. A success fills the shared mBrasaria_UserInfo, and registration then opens the
 * email or phone binding dialog, chosen by Brasaria_Statics.Brasaria_Authority_BindingMode. The
 * binding callbacks end the flow with LoginSuccess or SwitchingLoginSuccess, choosing between them
 * by isSwittch. RegistReq carries the userInfo JSON from the first success to those later reports.
 * setUserName_Pwd must be called before the dialog is first shown, because onCreate reads those
 * values once.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.brasaria_ViewPage;
import brasaria.tools.android.logs.Logs;

/**
 * 账户总界面
 *
 * */
public class Brasaria_Authority_Account extends Dialog implements View.OnClickListener{
	/**
	 * Dialog that hosts the login and registration pages in a pager. It routes each success
	 * through the binding dialogs and into Brasaria_Statics.
	 */
	private Context mContext;
	private static final String Log_Tag = "Authority_Login ==>";
	private Brasaria_Authority_Binding mBindingView;
	private Brasaria_Authority_Binding_Email mBindingEmail;
	private Brasaria_Authority_Login mLoginView;
	private Brasaria_Authority_Regist mRegistView;
	/**
	 * 布局
	 * */
	
	private RelativeLayout mTitleLoginLay;
	private RelativeLayout mTitleRegistLay;
	private View mTitleLoginLine;
	private View mTitleRegistLine;
	private TextView mTitleLogin;
	private TextView mTitleRegist;
	
	/**
	 * Paging is turned off in onCreate, so this pager moves only when onClick calls
	 * setCurrentItem.
	 */
	private brasaria_ViewPage viewPager ;
	/**
	 * Holds the two page views in pager order. MyPagerAdapter reads pages from it and removes
	 * pages by index from it.
	 */
	private List<View>	viewList ;
	/**
	 * data
	 * 
	 * */
	private static final int ViewPage_Login_Index = 0;
	/**
	 * Index of the registration page, which is the second view added to viewList.
	 */
	private static final int ViewPage_Regist_Index = 1;
	/**
	 * Checked alongside ViewPage_Regist_Index when the login tab is clicked and when the back key
	 * is handled.
	 */
	private static final int ViewPage_Regist_Phone = 4;
	/**
	 * Created in onCreate and reused by every success callback, each of which cleans it before
	 * parsing the new response. The binding callbacks later save it and read its token from it.
	 */
	private Brasaria_UserInfo mBrasaria_UserInfo = null;
	/**
	 * UserName and UserPwd are held only until onCreate passes them to the login page and clears
	 * them.
	 */
	private String UserName;
	private String UserPwd;
	/**
	 * Holds the JSON text reported as the second argument of LoginSuccess. The registration and
	 * login callbacks set it to the nested userInfo object, and the binding-account callback sets
	 * it to the whole response. If parsing throws, it keeps the value from the previous success.
	 */
	private String RegistReq;
    private Boolean isSwittch = false;       //是否是切换账号界面
	
	/**
	 * Entry types passed to the binding dialogs: 1 when binding follows a registration, 2 when it
	 * follows the binding-account dialog.
	 */
	private static final int Bind_Entrance_Type_Regist = 1;
	private static final int Bind_Entrance_Type_BindAccount = 2;
	/**
	 * theme is a style resource id, passed to Dialog.
	 */
	public Brasaria_Authority_Account(Context context,int theme) {
		super(context,theme);
		mContext = context;
	}
	
	/**
	 * Valid only after onCreate, because mLoginView is created there. Hides the Brasaria_Authority
	 * dialog first, then starts the quick tourist login on the login page.
	 */
	public void Login_TouristQuick(){
		Logs.i("info", "Login_Quick ++++++++++");
		Brasaria_Authority.hideDialog();
		mLoginView.Login_TouristQuick();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_login", "layout"));
		// Touches outside do not close the dialog, so it closes only through dismiss() in a
		// callback or through the back-key handling below.
		setCanceledOnTouchOutside(false);
		mBrasaria_UserInfo = new Brasaria_UserInfo();
		mLoginView = new Brasaria_Authority_Login(mContext, mLogin_callback);
		// The credentials are passed once and then cleared, so if onCreate runs again it passes
		// nulls unless setUserName_Pwd is called again.
		mLoginView.setUserName_Pwd(UserName,UserPwd);
		UserName = null;
		UserPwd = null;
		mRegistView = new Brasaria_Authority_Regist(mContext, mRegist_callback);
		mBindingView = new Brasaria_Authority_Binding(mContext, mBinding_callback);
		// All four page and dialog objects are built before any view lookup, because the callbacks
		// and viewList refer to them.
		mBindingEmail = new Brasaria_Authority_Binding_Email(mContext, mBindingEmail_callback);
		//页面元素
		mTitleLogin = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_textView", "id"));
		mTitleRegist = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_title_textView", "id"));

		mTitleLoginLine = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_line", "id"));
		mTitleRegistLine = findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_title_line", "id"));
		
		mTitleLoginLay = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title", "id"));
		mTitleRegistLay = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_title", "id"));
		
		mTitleLoginLay.setOnClickListener(this);
		mTitleRegistLay.setOnClickListener(this);
		viewPager = (brasaria_ViewPage) this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_account_viewpage", "id"));

		// The add order fixes the page indices: login at 0 and registration at 1, matching the
		// index constants.
		viewList = new ArrayList<View>();
		viewList.add(mLoginView);
		viewList.add(mRegistView);

		viewPager.setPagingEnabled(false);
		viewPager.setAdapter(new MyPagerAdapter(viewList));
		viewPager.setCurrentItem(ViewPage_Login_Index);
		// Restyles the tabs whenever the page changes. Any position other than 0 gets the
		// registration styling.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == ViewPage_Login_Index) {
					Title_show_login();
				} else {
					Title_show_Regist();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}
	
	/**
	 * Only onCreate reads these values, so they must be set before the dialog is first shown.
	 */
	public void setUserName_Pwd(String UserName,String UserPwd){
		this.UserName = UserName;
		this.UserPwd = UserPwd;
	}
	
	/**
	 * Chooses the switching variants of the success and failure reports in every exit path below.
	 */
	public void setIsSwittch(boolean flag){
		isSwittch = flag;
	}
	
	/**
	 * Highlights the login tab: white text, the accent colour on its underline and the pressed
	 * background. The registration tab gets grey text and the normal background. Title_show_Regist
	 * does the mirror image.
	 */
	private void Title_show_login(){
		mTitleLogin.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_color_white", "color")));
		mTitleRegist.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_login_titleline_grey", "color")));

		mTitleLoginLine.setBackgroundColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_login_button_bg", "color")));
		mTitleRegistLine.setBackgroundColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_login_button_bg_quick", "color")));
		
		mTitleLoginLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_bg_press", "drawable"));
		mTitleRegistLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_bg_normal", "drawable"));
	}
	
	private void Title_show_Regist(){
		mTitleLogin.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_login_titleline_grey", "color")));
		mTitleRegist.setTextColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_color_white", "color")));

		mTitleLoginLine.setBackgroundColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_login_button_bg_quick", "color")));
		mTitleRegistLine.setBackgroundColor(mContext.getResources().getColor(Brasaria_GetResId.GetId(mContext, "brasaria_login_button_bg", "color")));
		
		mTitleLoginLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_bg_normal", "drawable"));
		mTitleRegistLay.setBackgroundResource(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_bg_press", "drawable"));
	}
	@Override
	public void onClick(View arg0) {
		if(arg0 == mTitleLoginLay){
			if(viewPager.getCurrentItem() == ViewPage_Regist_Index || viewPager.getCurrentItem() == ViewPage_Regist_Phone){
				Title_show_login();
				viewPager.setCurrentItem(ViewPage_Login_Index);
			}
			
		}else if(arg0 == mTitleRegistLay){
			if(viewPager.getCurrentItem() == ViewPage_Login_Index){
				Title_show_Regist();
				viewPager.setCurrentItem(ViewPage_Regist_Index);
			}
		}
	}
	
	/**
	 * Serves the fixed page views from the list, adding the same instances each time.
	 * isViewFromObject relies on identity because instantiateItem returns the view itself.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;


		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 参数是页卡
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View view, int position) {

			((ViewPager) view).addView(mListViews.get(position), 0);// 添加页卡

			return mListViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the outer viewList. onCreate passes that same list to this
			// adapter.
			container.removeView(viewList.get(position));// 删除页卡
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;// 这个方法用来判断是否由对象生成界面
		}
	}
	
	/**
	 * Handles a registration success. It shows a toast, stores the nested userInfo JSON, refills
	 * the user info from the full response and stores the password in both the local info and the
	 * shared model. isNext maps to login flag 1, otherwise 0. It then closes this dialog and opens
	 * a binding dialog. Nothing is saved or reported here; the binding callbacks do that.
	 */
	private Brasaria_Authority_Regist.Regist_callback mRegist_callback = new Brasaria_Authority_Regist.Regist_callback() {
		@Override
		public void Regist_Success(String accountType, JSONObject userinfo,boolean isNext,String UserPwd) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_Regist_success", "string")), Toast.LENGTH_SHORT);
			try {
				RegistReq = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			mBrasaria_UserInfo.cleanUserInfo();
			mBrasaria_UserInfo.praseToBaseInfo(userinfo);
			mBrasaria_UserInfo.setUserPwd(UserPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(UserPwd);
			if(isNext){
				mBrasaria_UserInfo.setUserLoginFlag(1);
			}else{
				mBrasaria_UserInfo.setUserLoginFlag(0);
			}
			// Only the exact value "1" picks email binding; every other value opens phone binding.
			if(!Brasaria_Statics.IsNull(Brasaria_Statics.Brasaria_Authority_BindingMode) && Brasaria_Statics.Brasaria_Authority_BindingMode.equals("1")){
				dismiss();
				// The email binding dialog receives only the entry type. The phone binding dialog
				// also receives mBrasaria_UserInfo.
				mBindingEmail.setType(Bind_Entrance_Type_Regist);
				mBindingEmail.show();
			}else{
				dismiss();
				mBindingView.setUserinfo(mBrasaria_UserInfo, Bind_Entrance_Type_Regist);
				mBindingView.show();	
			}
		}
	};
	
	/**
	 * Same parsing as the plain registration callback, but with no binding step. It hides the
	 * dialog, saves the info and reports success at once, using the token parsed from the
	 * response.
	 */
	private Brasaria_Authority_Regist_phone.Regist_Phone_callback mRegist_Phone_callback = new Brasaria_Authority_Regist_phone.Regist_Phone_callback() {
		
		@Override
		public void Regist_Success(String accountType, JSONObject userinfo,boolean isNext,String UserPwd) {
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_Regist_success", "string")), Toast.LENGTH_SHORT);
			try {
				RegistReq = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			mBrasaria_UserInfo.cleanUserInfo();
			mBrasaria_UserInfo.praseToBaseInfo(userinfo);
			mBrasaria_UserInfo.setUserPwd(UserPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(UserPwd);
			if(isNext){
				mBrasaria_UserInfo.setUserLoginFlag(1);
			}else{
				mBrasaria_UserInfo.setUserLoginFlag(0);
			}
			
			Brasaria_Authority.hideDialog();
			Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
			if(!isSwittch){
				Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
			}else{
				Brasaria_Statics.SwitchingLoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
			}
		}
	};
	
	/**
	 * code 0 is a normal login and code 10 is a tourist login. Any other code falls through both
	 * branches, so nothing is shown or reported.
	 */
	private Brasaria_Authority_Login.Login_callback mLogin_callback = new Brasaria_Authority_Login.Login_callback() {
		@SuppressWarnings("static-access")
		@Override
		public void Login_Success(int code,String token, JSONObject userinfo,boolean isNext,String UserPwd) {
			JSONObject json = null;
			try {
				json = userinfo.getJSONObject("userInfo");
				RegistReq = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(code == 0){
				Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_login_success", "string")), Toast.LENGTH_SHORT);
				Brasaria_Authority.hideDialog();
				mBrasaria_UserInfo.cleanUserInfo();
				mBrasaria_UserInfo.praseToBaseInfo(userinfo);
				mBrasaria_UserInfo.setUserPwd(UserPwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(UserPwd);
				if(isNext){
					mBrasaria_UserInfo.setUserLoginFlag(1);
				}else{
					mBrasaria_UserInfo.setUserLoginFlag(0);
				}
				// From here on, the shared model and this dialog use the same Brasaria_UserInfo
				// instance, so later changes through either reference are seen by both.
				Brasaria_Entry_Model.getInstance().userInfo = mBrasaria_UserInfo;
				
				Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				if(!isSwittch){
					Brasaria_Statics.LoginSuccess(token, json.toString());
				}else{
					Brasaria_Statics.SwitchingLoginSuccess(token, json.toString());
				}
			}else if(code == 10){
				// Stays 0 if the id cannot be read, which sends the flow to the direct tourist
				// finish below.
				int num = 0;
				try {
					num = Brasaria_Account_QuickLogin_Data.getLogin_num((json.getString("id")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mBrasaria_UserInfo.cleanUserInfo();
				mBrasaria_UserInfo.praseToBaseInfo(userinfo);
				// Tourist accounts are marked as type 1 and given a fixed password string instead
				// of the one passed in.
				mBrasaria_UserInfo.setUserType(1);
				mBrasaria_UserInfo.setUserPwd("123456");
				if(isNext){
					mBrasaria_UserInfo.setUserLoginFlag(1);
				}else{
					mBrasaria_UserInfo.setUserLoginFlag(0);
				}
				Brasaria_Entry_Model.getInstance().userInfo = mBrasaria_UserInfo;
				
				Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
				// Example: a count of 2 opens the binding-account dialog. A count of 0 or 1
				// finishes the login immediately with the tourist tip in the float frame.
				if(num > 1){
					Brasaria_Authority_Binding_Account mBindingAccount = new Brasaria_Authority_Binding_Account(mContext, mBindingAccount_callback, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
					Logs.i("info11", " userinfo ==========　" + userinfo.toString());
					mBindingAccount.setUserInfo(token, userinfo);
					mBindingAccount.show();
				}else{
					Brasaria_Authority.hideDialog();
					Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
					if(!isSwittch){
						Brasaria_Statics.LoginSuccess(token, json.toString());
					}else{
						Brasaria_Statics.SwitchingLoginSuccess(token, json.toString());
					}
				}
			}
		}
	};
	
	/**
	 * Runs when the binding-account dialog finishes. It stores the whole JSON it receives as
	 * RegistReq, then opens email or phone binding with entry type 2, using the same mode check as
	 * registration.
	 */
	private Brasaria_Authority_Binding_Account.BindingAccount_callback mBindingAccount_callback = new Brasaria_Authority_Binding_Account.BindingAccount_callback(){
		@Override
		public void callback(JSONObject userinfo) {
			Logs.i("info", "mBindingAccount_callback ex1111  userinfo  == " + userinfo.toString());
			RegistReq = userinfo.toString();
			if(!Brasaria_Statics.IsNull(Brasaria_Statics.Brasaria_Authority_BindingMode) && Brasaria_Statics.Brasaria_Authority_BindingMode.equals("1")){
				Logs.i("info", "mBindingAccount_callback   绑定邮箱 ");
				dismiss();
				mBindingEmail.setType(Bind_Entrance_Type_BindAccount);
				mBindingEmail.show();
			}else{
				Logs.i("info", "mBindingAccount_callback   绑定手机号 viewPager = " + String.valueOf(viewPager));
				dismiss();
				mBindingView.setUserinfo(mBrasaria_UserInfo, Bind_Entrance_Type_BindAccount);
				mBindingView.show();	
			}
		}
		
	};
	
	/**
	 * isSwitch is the dialog's own argument, separate from the isSwittch field. When it is 1,
	 * flags 1 and 3 both save and report using mBrasaria_UserInfo's token. Any other flag only
	 * dismisses the binding dialog and reports nothing.
	 */
	private Brasaria_Authority_Binding.Binding_callback mBinding_callback = new Brasaria_Authority_Binding.Binding_callback() {
		@Override
		public void callback(int flag,int isSwitch) {
			if(isSwitch == 1){
				mBindingView.dismiss();
				if(flag == 1){
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					if(!isSwittch){
						Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
					}else{
						Brasaria_Statics.SwitchingLoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
					}
				}else if(flag == 3){
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					if(!isSwittch){
						Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
					}else{
						Brasaria_Statics.SwitchingLoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
					}
				}
			}else{
				// This path takes the token from the shared model's userInfo, not
				// mBrasaria_UserInfo, and saves nothing.
				mBindingView.dismiss();
				Brasaria_Authority.hideDialog();
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				if(!isSwittch){
					Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), RegistReq);
				}else{
					Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), RegistReq);
				}
			}
		}
	};
	
	/**
	 * Email binding ends the same way as phone binding. The else branch likewise reads the token
	 * from the shared model's userInfo and saves nothing.
	 */
	private Brasaria_Authority_Binding_Email.BindingEmail_callback mBindingEmail_callback = new Brasaria_Authority_Binding_Email.BindingEmail_callback() {
		@Override
		public void callback(int flag, int isSwitch) {
			if(isSwitch == 1){
				mBindingEmail.dismiss();
				if(flag == 1){
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					if(!isSwittch){
						Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
					}else{
						Brasaria_Statics.SwitchingLoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
					}
				}else if(flag == 3){
					Brasaria_Authority.hideDialog();
					Brasaria_UserInfo.save(mContext, mBrasaria_UserInfo);
					if(!isSwittch){
						Brasaria_Statics.LoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
					}else{
						Brasaria_Statics.SwitchingLoginSuccess(mBrasaria_UserInfo.getUserToken(), RegistReq);
					}
				}
			}else{
				mBindingEmail.dismiss();
				Brasaria_Authority.hideDialog();
				Brasaria_Authority_FloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
	
				if(!isSwittch){
					Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), RegistReq);
				}else{
					Brasaria_Statics.SwitchingLoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), RegistReq);
				}
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		Logs.i("info", "Brasaria_Authority_Account  dispatchKeyEvent event == " + ev.getAction());
        if (ev.getAction() == KeyEvent.ACTION_UP) {
        	if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        		Logs.i("info", "Brasaria_Authority_Account  dispatchKeyEvent Brasaria_Authority.hideDialog == ");
				Brasaria_Authority.hideDialog();
				if (viewPager.getCurrentItem() == ViewPage_Login_Index
						|| viewPager.getCurrentItem() == ViewPage_Regist_Index || viewPager.getCurrentItem() == ViewPage_Regist_Phone) {
					if(!isSwittch){
						Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(
								mContext, "brasaria_LoginFail_Login_Cancel"));
					}else{
						Brasaria_Statics.SwitchingLoginFail();
					}
				}
				return true;
			}
			if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (ev.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
        }
        // The key-down of back is consumed as well, so Dialog's default back handling never
        // cancels the dialog without the failure report above.
        if (ev.getAction() == KeyEvent.ACTION_DOWN ||ev.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			    return true;
            }
            if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }else if (ev.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        return super.dispatchKeyEvent(ev);
	}
	
	
}
