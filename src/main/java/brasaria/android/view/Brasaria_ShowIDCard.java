/*
 * Asks the user for a name and an ID number in a non-cancellable dialog and checks them locally.
 * It then sends them encrypted to a remote service on a worker thread and reports the outcome on
 * the UI thread through ShowIDCard_Callback. A successful check is cached in the static mName and
 * mCardId and in SharedPreferences; getIdCardInfo(Context) later reloads these, and isNeedShow
 * reads them to decide whether the dialog is needed. The separate getIdCardInfo(String, String)
 * fetches the server date, derives an age from the birth date and reports adult status through
 * Brasaria_Statics.mSpreadsCallBack.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_IDCardUtil;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_ShowIDCard extends Dialog {
	//定义一个日志打印管理器的标签为IDCard
	private static final String mTag = "IDCard";
	//解析服务器时间和生日的日期格式
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");
	
	private EditText edit_name, edit_idcard;

	private ShowIDCard_Callback mShowIDCard_Callback;
	private Context mContext;
	
	/**
	 * Shared across all instances. These are set only after a successful check or by loading from
	 * SharedPreferences.
	 */
	public static String mName, mCardId;
	
	public interface ShowIDCard_Callback{
		//声明成功函数
		void success();
		//声明失败函数
		void fail();
	}
	
	@Override
	//拦截返回、搜索和菜单按键
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// Consuming Back, Search and Menu, together with setCanceledOnTouchOutside(false), leaves
		// the submit and cancel buttons as the only ways to close the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	//Dialog 对话框
	public Brasaria_ShowIDCard(Context context, int theme, ShowIDCard_Callback showCard) {
		//使用无标题样式初始化窗口dialog，theme参数未使用
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		//给本页面的全局变量初始化赋值
		mContext = context;
		//给回调赋值
		mShowIDCard_Callback = showCard;
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置加载的样式
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_sendidcardtip", "layout"));
		
		//根据指定的ID获取到编辑框的对象
		edit_name = (EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tipidcard_name", "id"));
		edit_idcard = (EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tipidcard_idcard", "id"));
		//提交按钮
		Button submit = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_btn_submit", "id"));
		//为上传按钮设置一个监听器
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取到两个EditText中的这两个字符串
				String name = edit_name.getText().toString();
				String idcard = edit_idcard.getText().toString();
				
				Logs.i("IDCard", "Brasaria_ShowIDCard, name == " + name + ", idcard == " + idcard);
				//如果姓名或证件号为空或者证件不合法
				if(Brasaria_Statics.IsNull(name) || Brasaria_Statics.IsNull(idcard) || !Brasaria_IDCardUtil.isIDCard(idcard)){
					//提示吐司
					Brasaria_Toast.makeText(mContext, "请检查姓名或身份证号是否填写正确！", Toast.LENGTH_LONG);

				}else{
					//弹出一个弹窗，上面有菊花在转
					Brasaria_Loading.show_Loading(mContext, "信息验证中...", false);
					//调用checkidcard函数，传入输入的姓名以及身份证号
					checkidcard(name, idcard);
				}
			}
		});
		
		//取消按钮，关闭窗口并回调失败
		Button cancel = (Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_btn_cancel", "id"));
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Brasaria_ShowIDCard.this.dismiss();
				
				// The callback given to the constructor is called here and in sendResult without a
				// null check, so it must be supplied.
				mShowIDCard_Callback.fail();
			}
		});
	}

	/**
	 * @name 发送身份验证
	 * @param name
	 * @param idcard
	 * return void
	 */
	private void checkidcard(final String name, final String idcard){
		//开启子线程进行验证
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				JSONObject json = new JSONObject();
				try {
					//把id与realname放入json对象
					json.put("id", idcard);
					json.put("realname", name);
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Loading.stop_Loading();
					//调用实名认证失败
					sendResult(false);
					return;
				}
				
				Brasaria_Go_Http go = new Brasaria_Go_Http(mContext);
				//把DES加密后的身份证json数据传到服务器进行实名验证
				String result = go.Get_HttpString("http://auth.sdk-service.example/uservice/sdk/realnameCheck", "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK, 
						false, true,Brasaria_Statics.getHeader(),0);	
				
				// The spinner is stopped as soon as the request returns and before the result is
				// examined, so every branch below runs with it closed.
				Brasaria_Loading.stop_Loading();
				
				// A null result is treated as a network failure: only a toast is shown, no
				// callback fires, and the ID dialog stays open for a retry.
				if(result != null){
					//对结果进行des解密
					String des = DK_CreateSecret.DecryptByDESFromStringKey(result, Brasaria_Statics.SecretKey);
					Logs.i("msg", "des result == " + des);
					try {
						//解析des生成的json数据
						JSONObject resultJson = new JSONObject(des);
						//errorCode为0表示请求成功
						if("0".equals(resultJson.getString("errorCode"))){
							//data中status为2表示验证通过
							if("2".equals(resultJson.getJSONObject("data").getString("status"))){
								//我们的验证姓名等于输入的姓名
								mName = name;
								mCardId = idcard;
								//存储身份验证信息
								saveIdCardInfo(Brasaria_Entry_Model.mActivity, name, idcard);
								//自己本身弹窗关闭，发送结果
								sendResult(true);
							}else{
								//在此处玩家需要填写真实姓名
								Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "身份信息验证失败，请输入正确的身份信息！", Toast.LENGTH_LONG);
							}
							
						}else{
							//吐司提示错误描述
							String msg = resultJson.getString("errorDesc");
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, msg, Toast.LENGTH_LONG);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						//发送身份证提交失败的结果。
						sendResult(false);
					}
				}else{
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, "请检查网络是否正常！", Toast.LENGTH_LONG);
				}
			}
		}).start();		
	}
	
	//根据身份证上面取得生日
	public static void getIdCardInfo(final String idcard, final String birthday){
		//新开一个线程
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					//拿到服务器传过来的当前时间
					Brasaria_Go_Http go = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
					String timeout = go.Get_HttpString("http://auth.sdk-service.example/uservice/sdk/now", null,
							false, false, Brasaria_Statics.getHeader(), 0);
					
					Logs.i("msg", "getIdCardInfo, get server time == " + timeout);
					
					//解析服务器的当前时间
					Date now = SDF.parse(timeout);
					// A non-null birthday string is used as given and must already be yyyyMMdd.
					// Otherwise the date is cut from the ID number, which throws if the number is
					// shorter than 14 characters.
					String dis = birthday;
					if(dis == null){
						//提取输入身份证第6~14位的字符串
						dis = idcard.substring(6, 14);
					}
					Date birth = SDF.parse(dis);//正常生日
					Calendar calendarNowTime = Calendar.getInstance();
					calendarNowTime.setTime(birth);
					int mBirthYear = calendarNowTime.get(Calendar.YEAR);
					// Month and day are packed as month index times 100 plus day, so they compare
					// in calendar order; for example, 15 March gives 2*100+15 = 215.
					int mBirthday = calendarNowTime.get(Calendar.MONTH) * 100 + calendarNowTime.get(Calendar.DAY_OF_MONTH);
					//从生日增加18年加18岁里
					calendarNowTime.add(Calendar.YEAR, 18);
					//用一个布尔值判断生日往后加18年有没有小于等于当前的时间判断是否已满18岁
					boolean IsUnder18Age = !calendarNowTime.getTime().after(now);
					//获取当前时间
					calendarNowTime.setTime(now);
					int CurrentYear = calendarNowTime.get(Calendar.YEAR);
					int CurrentDay = calendarNowTime.get(Calendar.MONTH) * 100 + calendarNowTime.get(Calendar.DAY_OF_MONTH);
					
					String mDrtothebirth = "";
					// Starts one year low and adds it back once this year's birthday is reached.
					// For example, born 20050315 with server date 20230310 gives 2023-2005-1 = 17,
					// and 210 < 215 keeps 17. The 18-year date 20230315 is after now, so status
					// "0" is sent.
					int age = CurrentYear - mBirthYear - 1;
					if (CurrentDay >= mBirthday) {
					    age = age + 1;
					}
					//重新写入字符串的生日
					mDrtothebirth = String.valueOf(age);
					//已满18岁时回调状态1，否则回调状态0
					if(IsUnder18Age){
						//回调函数存在时，发送后面4个参数
						if(Brasaria_Statics.mSpreadsCallBack != null)
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10001, "1", "1", mDrtothebirth);
					}else{
						if(Brasaria_Statics.mSpreadsCallBack != null)
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10001, "1", "0", mDrtothebirth);
					}
				} catch (Exception e) {
					if(Brasaria_Statics.mSpreadsCallBack != null)
						Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10001, "0", "0", "0");
				}
			}
		}).start();
	}
	
	/**
	 * Always dismisses this dialog first and then calls success or fail on the UI thread, so
	 * worker threads can call it directly.
	 */
	private void sendResult(final boolean isok){
		//切换到UI线程运行
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Brasaria_ShowIDCard.this.dismiss();
				if(isok){
					mShowIDCard_Callback.success();
				}else{
					mShowIDCard_Callback.fail();
				}
			}
		});
	}
	
	//将身份信息保存到sp中
	private static void saveIdCardInfo(Context context, String name, String idcard){
		Logs.i("msg", "saveIdCardInfo, name == " + name + ", id == " + idcard);
		// Uses the same preferences name and keys as getIdCardInfo(Context); changing one requires
		// changing the other.
		SharedPreferences sp = context.getSharedPreferences("brasaria_idcardinfo_console", Context.MODE_PRIVATE);
		//context.MODE_PRIVATE表示数据仅仅只有程序本身相互访问
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name", name);
		editor.putString("id", idcard);
		//需要进行提交数据
		editor.commit();
	}
	
	//从sp中获取数据，取出名字与卡ID
	public static void getIdCardInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("brasaria_idcardinfo_console", Context.MODE_PRIVATE);
		// Missing keys load as empty strings.
		mName = sp.getString("name", "");
		mCardId = sp.getString("id", "");
		Logs.i("msg", "getIdCardInfo, mName == "+mName+", mCardId == "+mCardId);
	}
	
	//姓名和身份证号都为空时需要显示
	public static boolean isNeedShow(){
		// Returns true only when IsNull holds for both values, so one stored value is enough to
		// make it false.
		return Brasaria_Statics.IsNull(mName) && Brasaria_Statics.IsNull(mCardId);
	}
	
}
