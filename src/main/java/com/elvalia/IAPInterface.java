/*
 * Connects a Unity game to the Android platform and to several libraries from one activity:
 * payment, ads, rank lists, identity checks, gift codes and Umeng analytics. Unity calls the
 * public methods. Many of them post the library call to the UI thread with runOnUiThread and
 * return at once. Results come back later through listener callbacks, which pass plain strings or
 * JSON to Unity with UnitySendMessage, mostly to the UMCUnityPlayerReceiver object. onCreate must
 * run first, because it sets mContext, the carrier code, the payment listener, the ad callbacks
 * and the spreads callback that later login, identity and reissue-order results depend on.
 */
package com.elvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.ad.Brasaria_Base_AD;
import brasaria.android.channels.ad.Brasaria_Base_AD_CallBackListener;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_GetOrderInfo;
import brasaria.android.pay.Brasaria_illegalWordsCheck;
import brasaria.android.ranklist.Brasaria_RankList;
import brasaria.android.ranklist.Brasaria_RankList_CallBack;
import brasaria.android.uitls.Notch.Brasaria_HasNotchInScreen;

public class IAPInterface extends UnityPlayerActivity {

    /**
     * Set in onCreate from UMCNative.init(this), before anything else in the activity is
     * initialised.
     */
    public UMCNative umcnative;
    public static final String TAG = "HSE";
    private Context mContext;
    /**
     * Payment listener created in init. It is passed to Brasaria_Init and to every real
     * Brasaria_Pay_Console call in doPay, so purchase results reach it rather than the method that
     * started the purchase.
     */
    private BrasariaIAPListener mListener;
    /**
     * Single rank list id used by all four rank-list calls. Changing it moves board selection,
     * phone check, score upload and the top-N query together.
     */
    public static final String rankListId = "5";
    /**
     * Carrier code as computed by getMobileType: 1, 2 or 3 for the three recognised operator
     * groups, 0 for an unknown operator or no SIM. It starts at 1, but onCreate overwrites it.
     */
    public static int mobileType = 1;//默认中国移动

    private ProgressDialog mProgressDialog;

    /**
     * Which ad kind was last requested: 1 after showInsertAD, 2 after showVideoAD, -1 before
     * either. The ad callbacks in init read it and forward events to Unity only when it is 2, so
     * interstitial events are only logged.
     */
    private int videoType = -1;//1 插屏 2 视频

    /**
     * Written by spreadsInquire and read by the runnable that method posts, which logs it.
     */
    public String SpreadsInquireStr = "ReissueOrder";//默认为补单查询
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		// mContext must be assigned before getMobileType, which reads the telephony service
		// through it. init then registers the payment, ad and spreads callbacks before the Umeng
		// game agent starts.
		umcnative = UMCNative.init(this);
        mContext = this;
        mobileType = getMobileType();

        init();

        UMGameAgent.setDebugMode(false);
        UMGameAgent.init(mContext);

        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_GAME);
    }

    //SDK初始化，支付SDK、广告SDK初始化
    public void init()
    {
        Brasaria_Entry.getInstance(this).SetLogs(false);
        // The listener has to exist before Brasaria_Init, which receives it, and before any doPay
        // call uses it.
        mListener = new BrasariaIAPListener(this);
        //支付SDK初始化
        Brasaria_Entry.getInstance(this).Brasaria_Init("2", "1.0", "1.0", mListener);
        //广告SDK初始化
        Brasaria_Base_AD.initAD(this, new Brasaria_Base_AD_CallBackListener(){

            // Codes sent to Unity's ShowVideoADCallback: 0 when the ad is shown, 1 when preparing
            // fails, 2 when the video closes, 3 when the window closes. Each is sent only while
            // videoType is 2.
            @Override
            public void Show() {
                Log.i(TAG,"广告已显示..." + videoType);
                if(videoType == 2)
                    UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","ShowVideoADCallback","0");
            }

            @Override
            public void PreparedFailed() {
                Log.i(TAG,"广告已准备失败..." + videoType);
                if(videoType == 2)
                    UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","ShowVideoADCallback","1");
            }

            @Override
            public void Closed() {
                Log.i(TAG,"广告窗口已关闭..." + videoType);
                if(videoType == 2)
                    UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","ShowVideoADCallback","3");
            }

            // Clicks are only logged, whichever ad kind is active.
            @Override
            public void Clicked() {
                Log.i(TAG,"广告已被点击..." + videoType);
            }

            @Override
            public void VideoClosed() {
                Log.i(TAG,"VideoClosed..." + videoType);
                if(videoType == 2)
                    UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","ShowVideoADCallback","2");
            }

        });

        // The spreads callback is registered last, posted to the UI thread. Without it, results
        // from kidsPolicyLogin, kidsPolicyGetIdCardInfo and spreadsInquire would have no route
        // back to Unity.
        setSpreads();
    }
    /*\<获取运营商>*/
    public int getMobileType()
    {
        // Starts at 0, so any code that matches none of the groups ends as unknown.
        int type = 0;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); // 获取手机SIM卡运营商的TelephonyManager对象
        // getSimOperator gives the MCC+MNC string, for example 46001. A zero-length result takes
        // the no-SIM branch below.
        String IMSI = telephonyManager.getSimOperator(); //获取SIM卡运营商代码(MCC+MNC)

        // Example: 46006 fails the first test, matches the second and yields 2. 46011 matches none
        // of the groups and yields 0.
        if (IMSI.length() > 0)
        { /*前3位表示MCC，对于中国是460, 后2位是MNC网络号，即运营商代码，对应关系如下:

     "46000","46002","46007"属于中国移动
     "46001","46006"属于中国联通
     "46003","46005"属于中国电信
     */
            if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007"))
            {
                //中国移动
                Log.d(TAG, "中国移动");
                type = 1;
            }
            else if(IMSI.equals("46001") ||  IMSI.equals("46006"))
            {
                //中国联通
                Log.d(TAG, "中国联通");
                type = 2;
            }
            else if(IMSI.equals("46003") ||   IMSI.equals("46005"))
            {
                //中国电信
                Log.d(TAG, "中国电信");
                type = 3;
            }
            else
            {
                //未知
                Log.d(TAG, "中国未知");
                type = 0;
            }
        }
        else
        {
            Log.d(TAG, "未找到sim卡");
            type = 0;
        }
       // The static field is refreshed as well as returned, so readers of mobileType see the
       // latest lookup.
       mobileType = type;
       return type;
    }
    /*</获取运营商>*/

    /*\<实名制>*/
    //实名制注册调用方法
    public void kidsPolicyLogin()
    {
        // The login result is not returned here. It arrives later as spreads command 10002 and
        // reaches Unity through onKidsPolicyLoginCallback.
        Log.i("HSE","kidsPolicyLogin");
       try {
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   Brasaria_Entry.getInstance(IAPInterface.this).Brasaria_Channel_Spreads("login");
               }
           });
       }catch (Exception ex)
       {
           Log.d(TAG,ex.toString());
       }
    }
    //实名制登录回调
    public void onKidsPolicyLoginCallback(String... arg) {
        // Needs at least one argument. Only the first is forwarded, unchanged, to
        // KidsPolicyGameObject.onLoginCallback.
        Log.d("HSE", "onKidsPolicyLoginCallback : " + arg[0]);
        // 发送回调信息
        UnityPlayer.UnitySendMessage("KidsPolicyGameObject", "onLoginCallback", arg[0]);
    }
    // 获取身份信息
    public void kidsPolicyGetIdCardInfo() {
        // Unlike kidsPolicyLogin, this runs on the calling thread. The answer comes back as
        // spreads command 10001.
        Brasaria_Entry.getInstance(this).Brasaria_Channel_Spreads("GetIdCardInfo");
    }
    //身份信息回调
    public void onKidsPolicyGetIdCardInfoCallback(String... arg) {
        // Needs at least three arguments. They are joined with semicolons, so a, b and c become
        // a;b;c.
        String message = arg[0] + ";" + arg[1] + ";" + arg[2];
        Log.d("HSE", "onKidsPolicyGetIdCardInfoCallback : " + message);
        UnityPlayer.UnitySendMessage("KidsPolicyGameObject", "onFetchInfoCallback", message);
    }
    /*</实名制>*/

    /*\<获取渠道信息>*/

    //获取渠道名称
    public String getChannelName()
    {
        // Both channel getters read straight from Brasaria_Entry on the calling thread and cache
        // nothing.
        return Brasaria_Entry.getInstance(this).getChannelName();
    }
    //获取渠道ID
    public String getChannelID()
    {
        return Brasaria_Entry.getInstance(this).getChannelId();
    }
    /*</获取渠道信息>*/

    /*\<补单逻辑>*/
    /*
    补单通过Ourpalm_Channel_Spreads(“ReissueOrder”)触发；
    结果回调给SetSpreadsCallBack，回调ID为10000时把订单JSON数组转发给Unity；
     */
    //通知服务器该订单完成
    public void reportOrderComplete(final boolean isReissue) {
        Log.d("HSE", "report order complete.");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // SDK服务器上报补单方法调用接口，参数：补单类型
                    Brasaria_Entry.getInstance(IAPInterface.this).Brasaria_Channel_Spreads("reportOrderComplete", isReissue ? "true" : "false");

                }
            });
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
        }
    }
    /*commandm_str 只记录在SpreadsInquireStr中用于日志，实际补单调用Ourpalm_Channel_Spreads(“ReissueOrder”)
	  UseTsetData 是否采用测试数据，测试时此字段传入TRUE，正式时请传入false以使用正式补单方法*/
    public void spreadsInquire(String commandm_str,boolean UseTsetData)
    {
        Log.e(TAG, "SpreadsInquire start");
        if(commandm_str != "" && commandm_str != null)
            SpreadsInquireStr = commandm_str;
        else
        {
            SpreadsInquireStr = "ReissueOrder";//默认为补单查询
        }
        try {

            // Test mode answers synchronously with fake orders and never calls the SDK. Normal
            // mode posts the ReissueOrder command, and its result arrives later as spreads command
            // 10000.
            if (UseTsetData) {

                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                // Builds three fake orders with ids ending in 0, 1 and 2 and product id 8. Gson
                // turns them into a JSON array of orderId/prodId objects (key order may vary),
                // sent to the same SpreadsInquireCallback that case 10000 uses.
                for (int i = 0; i < 3; i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("orderId", "0012018011016563087700" + i);
                    map.put("prodId", "8");

                    list.add(map);
                }
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SpreadsInquireCallback",new Gson().toJson(list));

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e(TAG,SpreadsInquireStr);

                        Brasaria_Entry.getInstance(IAPInterface.this).Brasaria_Channel_Spreads("ReissueOrder");
                    }
                });
            }
        }catch (Exception ex)
        {
            Log.d(TAG,ex.toString());
        }

        Log.e(TAG, "SpreadsInquire end");

    }
    /*设置SDK回调：10000为补单结果，10001为身份信息，10002为实名制登录*/
    private void setSpreads(){
        Log.e(TAG, "SetSpreads start");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // One callback handles every spreads command. Codes other than 10000, 10001
                    // and 10002 match no case and are only logged above.
                    Brasaria_Entry.getInstance(IAPInterface.this).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {

                        @Override
                        public void Brasaria_Spreads(int firstCommand, String... arg) {

                            Log.e(TAG, "收到回调ID "+ firstCommand);
                            switch (firstCommand) {
                                //服务器上报补单
                                case 10000:
                                {
                                    String param = "";

                                    if(arg[0] != null)
                                    {
                                        param = arg[0];
                                    }
                                    Log.i(TAG,"arg[0] == " + param);

                                    Log.e(TAG, "收到补单回调 开始检验参数");

                                    // Case 10000 sends nothing to Unity when arg[0] is null or
                                    // empty.
                                    if(arg[0] != null && !arg[0].equals(""))
                                    {
                                        try
                                        {
                                            Log.e(TAG, "收到补单回调  调用到这里就没问题了");

                                            // Parsing and then re-serialising confirms the payload
                                            // is a JSON array. Text that is not an array raises
                                            // JSONException, which is logged, and Unity gets no
                                            // SpreadsInquireCallback for it.
                                            JSONArray jsonarray = new JSONArray(arg[0]);
                                            String spreads = jsonarray.toString();
                                            Log.e(TAG, "SetSpreadsCallBack_Handle sucess >>> " + spreads);
                                            UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SpreadsInquireCallback",spreads);
                                        }catch (JSONException e)
                                        {
                                            Log.e(TAG, "收到补单回调  解析出错");
                                            e.printStackTrace();
                                        }
                                    }

                                    break;
                                }
                                // 10001 carries the identity fields, needing three arguments, and
                                // 10002 carries the login result in its first argument.
                                case 10001:
                                {
                                    onKidsPolicyGetIdCardInfoCallback(arg);
                                    break;
                                }
                                case 10002:
                                {
                                    onKidsPolicyLoginCallback(arg);
                                    break;
                                }
                            }

                        }
                    });
                }
            });
        }
        catch (Exception ex)
        {
            Log.d(TAG,ex.toString());
        }
        Log.e(TAG, "SetSpreads end");
    }
    /*</补单逻辑>*/

    /*\<订单查询>*/
    public void getOrderInfo(final String startTime, final String endTime)
    {
        Log.d("HSE","startTime : " + startTime + "  endTime : " + endTime);

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Start and end times are passed through as given. On success Unity receives
                    // the result object's JSON text; on failure it receives the literal False.
                    // Both go to GetOrderInfoCallback, so the reply False marks failure.
                    Brasaria_Entry.getInstance(IAPInterface.this).Brasaria_GetOrderInfo(startTime, endTime, new Brasaria_GetOrderInfo.GetOrderInfoCallback() {
                        @Override
                        public void complete(boolean succeed, JSONObject result) {
                            if (succeed)
                            {
                                Log.d("HSE",result.toString());
                                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","GetOrderInfoCallback",result.toString());
                            }
                            else
                            {
                                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","GetOrderInfoCallback","False");
                            }
                        }

                    });
                }
            });
        }
        catch (Exception ex)
        {
            Log.d(TAG,ex.toString());
        }
    }

    /*</订单查询>*/

    /*\<排行榜接口>*/

    /**
     * 进入排行榜
     * activity 你的上下文
     * rankListId 排行榜id
     */
    public void selectRankList()
    {
        Log.i(TAG, "Unity_selectRankList");
        Brasaria_RankList.getInstance().Brasaria_selectRankList(mContext, rankListId, new Brasaria_RankList_CallBack() {

            @Override
            public void Brasaria_Fail(String result) {
                Log.i("info", "Brasaria_selectRankList=" + (result == null ? "" : result));
                // Success and failure both reply on SelectRankListCallback. A null or empty result
                // is replaced by a status 1 JSON error, so Unity never receives an empty string
                // here.
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SelectRankListCallback",(result == null || result.equals("") ? "{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜不存在\"}" : result ));
            }

            @Override
            public void Brasaria_Success(String result) {
                Log.i("info", "Brasaria_selectRankList=" + (result == null ? "" : result));
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SelectRankListCallback",(result == null || result.equals("") ? "{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜不存在\"}"  : result));
            }
        });
    }

    /**
     * 校验昵称
     * activity 你的上下文
     * nikeName 校验的昵称
     */
    public void editNickName(final String name)
    {
        Log.i(TAG, "check words illegal begin: " + (name == null ? "null" : name));

        Brasaria_Entry.getInstance(this).Brasaria_CheckIllegalWords(name, new Brasaria_illegalWordsCheck.Brasaria_illegalWordsCheckCallBack() {

            @Override
            public void checkSuccess(String autherStr,
                                     boolean isExistsIllegalWords) {
                Log.i(TAG, "check words illegal Brasaria_illegalWordsCheckCallBack checksuccess, word == " + autherStr + ", isIllegalWord == " + isExistsIllegalWords);
                // The reply is a one-character code followed by the checked word: an illegal word
                // x gives 2x, a clean word x gives 0x. checkFail sends just 1.
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","checkWordCallback",(isExistsIllegalWords ? "2" : "0") + autherStr);

            }

            @Override
            public void checkFail() {
                Log.i(TAG, "check words illegal Brasaria_illegalWordsCheckCallBack checkFail");
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","checkWordCallback","1");
            }
        });
    }

    /**校验手机号码
     * activity 你的上下文
     * phone 手机号码
     */
    public void editPhone(final String phone)
    {
        Log.i(TAG, "Unity_editPhone");
        Brasaria_RankList.getInstance().Brasaria_editPhone(mContext, rankListId, phone, new Brasaria_RankList_CallBack() {

            @Override
            public void Brasaria_Success(String result) {

                Log.i("info", "Brasaria_editPhone=" + (result == null ? "" : result));

                // Uses the same null/empty fallback as the rank calls, with a phone-check error
                // text. Success and failure share EditPhoneCallback.
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","EditPhoneCallback",(result == null || result.equals("") ? "{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜用户手机号校验失败\"}"  : result));
            }

            @Override
            public void Brasaria_Fail(String result) {
                Log.i("info", "Brasaria_editPhone=" + (result == null ? "" : result));
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","EditPhoneCallback",(result == null || result.equals("") ? "{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜用户手机号校验失败\"}"  : result));
            }
        });
    }

    /**排行榜上传分数
     * activity 你的上下文
     * musicScore 歌曲分数（格式：1000）
     * gameScore 游戏分数（格式：100）
     */
    public void submitRankScore(final String musicScore,final String gameScore)
    {
        Log.i(TAG, "Unity_submitRankScore");
        // Scores go to the library as the strings Unity passed, for example 1000 and 100. Both
        // outcomes reply on SubmitRankScoreCallback, using the status 1 fallback when the result
        // is empty.
        Brasaria_RankList.getInstance().Brasaria_submitRankScore(mContext, rankListId, musicScore, gameScore, new Brasaria_RankList_CallBack() {

            @Override
            public void Brasaria_Success(String result) {
                Log.i("info", "Brasaria_Success=" + (result == null ? "" : result));
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SubmitRankScoreCallback",(result == null || result.equals("") ? "{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"未知异常错误\"}"  : result));


            }

            @Override
            public void Brasaria_Fail(String result) {
                Log.i("info", "Brasaria_Fail=" + (result == null ? "" : result));
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SubmitRankScoreCallback",(result == null || result.equals("") ? "{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"未知异常错误\"}"  : result));
            }
        });
    }

    /**获取排行榜前列排名
     * activity 你的上下文
     * rankListId 排行榜id
     */
    public void selectRankTopNN()
    {
        Log.i(TAG, "SelectRankTopNNCallback");
        Brasaria_RankList.getInstance().Brasaria_selectRankTopNN(mContext, rankListId, new Brasaria_RankList_CallBack() {

            @Override
            public void Brasaria_Success(String result) {

                // A non-empty success result is parsed as a JSON array of entries with
                // currentUser, nickName, score, rank and modifyTime fields.
                if(result != null && !result.equals(""))
                {
                    Log.i("info", "Brasaria_selectRankTopNN=" + result);
                    try {
                        StringBuilder sb = new StringBuilder();
                        // The reply is 0@ followed by one
                        // isCurrentUser|nickName|score|rank|modifyTime$ record per entry. Example:
                        // entries {true, A, 900, 1, t1} and {false, B, 800, 2, t2} give
                        // 0@1|A|900|1|t1$0|B|800|2|t2$. An empty array gives just 0@.
                        sb.append("0@");
                        JSONArray localJSONArray = new JSONArray(result);
                        for (int i = 0; i < localJSONArray.length(); i++) {
                            localJSONArray.getString(i);

                            JSONObject localObject = localJSONArray.getJSONObject(i);
                            Boolean currentUser = Boolean.valueOf(localObject.getBoolean("currentUser"));
                            String nickName = localObject.getString("nickName");
                            int score = localObject.getInt("score");
                            int rank = localObject.getInt("rank");
                            String modifyTime = localObject.getString("modifyTime");

                            int isCurrentUser = currentUser.booleanValue() ? 1 : 0;

                            sb.append(isCurrentUser+"|"+nickName+"|"+score+"|"+rank+"|"+modifyTime);
                            sb.append("$");
                        }

                        UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SelectRankTopNNCallback",sb.toString());
                    }
                    catch (JSONException localJSONException)
                    {
                        localJSONException.printStackTrace();
                        UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SelectRankTopNNCallback","{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜不存在\"}");
                    }

                }
                else
                {
                    Log.i("info", "Brasaria_selectRankTopNN = null");
                    UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SelectRankTopNNCallback","{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜不存在\"}");
                }
            }

            @Override
            public void Brasaria_Fail(String result) {
                // Failure replies pass the SDK text through unchanged, or the status 1 JSON when
                // that text is null or empty.
                if(result == null || result.equals(""))
                {
                    Log.i("info", "Brasaria_selectRankTopNN = null");
                    result = "{\"status\":\"1\",\"reset\":\"ar01\",\"desc\":\"排行榜不存在\"}";

                }
                Log.i("info", "Brasaria_selectRankTopNN=" + result);
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","SelectRankTopNNCallback",result);
            }
        });
    }

    /**
     * 刘海屏是否存在，根据这个判断背景图是否适配
     * TRUE = 存在刘海屏
     * FALSE = 不存在刘海屏
     */
    public boolean hasNotchInScreen()
    {
        // Each notch query calls Brasaria_HasNotchInScreen again; nothing is cached here.
        boolean hasNotch = Brasaria_HasNotchInScreen.hasNotchInScreen(mContext);
        Log.i(TAG, "hasNotch = " + hasNotch);
        return hasNotch;
    }

    //刘海屏宽度
    public int getNotchPixelSize_width()
    {
        // Width and height come from separate library calls and are logged and returned as given.
        int hasNotch_width = Brasaria_HasNotchInScreen.getNotchPixelSize_width(mContext);
        Log.i(TAG, "hasNotch_width = " + hasNotch_width);
        return hasNotch_width;
    }

    public int getNotchPixelSize_height()
    {
        int hasNotch_height = Brasaria_HasNotchInScreen.getNotchPixelSize_height(mContext);
        Log.i(TAG, "hasNotch_height = " + hasNotch_height);
        return hasNotch_height;
    }
    /*</排行榜接口>*/

    /*\<广告>*/

    //插屏
    public void showInsertAD(int type)
    {
        Log.d(TAG,"Type_Insert AD");


        // videoType is set before the post, so callbacks from this request are already treated as
        // interstitial and not forwarded.
        videoType = 1;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ad kind 1 is passed here and 2 in showVideoAD, matching the values stored in
                    // videoType.
                    Brasaria_Base_AD.showAD(IAPInterface.this, 1);
                }
            });
        }catch (Exception ex)
        {
            Log.d(TAG,ex.toString());
        }
    }
    //视频
    public void showVideoAD(int type)
    {
        Log.d(TAG,"Type_Video AD");
        // Setting 2 turns on forwarding in the init callbacks until a later showInsertAD sets it
        // back to 1.
        videoType = 2;
        Brasaria_Base_AD.showAD(this, 2);
    }

    //显示调试提示
    public void showDebugToast(String txt)
    {
        Toast.makeText(mContext,txt,Toast.LENGTH_LONG).show();
    }
    /*</广告>*/

    /*\<支付>*/

    public void doPay(final String productCode,final String productName,final String productDesc, final String productPrice,final String productID,final boolean isTest) {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Test purchases never reach the payment SDK. They build a fake success with
                    // status 101 and a random six-digit order id, sent at once to
                    // PurchaseSucceededCallback. For example, Math.random returning 0.5 gives
                    // 550000; the id always falls between 100000 and 999999.
                    if (isTest) {
                        int orderId = (int) (Math.random() * 900000 + 100000);
                        Map<String ,Object> haspMap = new HashMap<String, Object>();
                        haspMap.put("statusCode",101);
                        haspMap.put("orderID",String.valueOf(orderId));
                        // customizID carries productCode back to Unity in the fake result.
                        haspMap.put("customizID",productCode);

                        JSONObject obj = new JSONObject(haspMap);
                        Log.d("HSE","pay success -> json = " + obj.toString());
                        UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","PurchaseSucceededCallback",obj.toString());
                    } else {
                        // Real purchases report through mListener, not through this method. Price
                        // and the other fields are passed as the strings Unity supplied.
                        Brasaria_Entry.getInstance(IAPInterface.this).Brasaria_Pay_Console(productCode, productPrice, "1", productName, "1", productDesc, productID, mListener);
                    }
                }
            });
        }catch (Exception ex)
        {
            Log.d(TAG,ex.toString());
        }
    }
    /*</支付>*/

    /*\<兑换码模式>*/

    public void giftExchange(final String GiftCode, final String Gifturl,boolean isTest) {

        try {
            // Test mode calls Unity at once, on the calling thread, with the entered code. Normal
            // mode posts the exchange and replies later through the callback.
            if(isTest)
            {
                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","GiftExchangeSucceededCallback",GiftCode);
            }
            else
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Brasaria_Entry.getInstance(IAPInterface.this).Brasaria_GiftExchange(GiftCode, Gifturl, "", new Brasaria_GiftExchangeCallBack(){

                            @Override
                            public void Brasaria_Fail(int errCode) {
                                Log.d(TAG,"f"+errCode);
                                // Failures send only the numeric error code as text, for example 3
                                // becomes the string 3. Success sends the gift code the library
                                // returns.
                                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","GiftExchangeFailedCallback", "" + errCode);
                            }

                            @Override
                            public void Brasaria_Success(String giftCode,String gameOid)
                            {
                                Log.d(TAG,"s"+giftCode+"..."+gameOid);
                                UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","GiftExchangeSucceededCallback", giftCode);
                            }

                        });
                    }
                });
            }

        }catch (Exception ex)
        {
            Log.d(TAG,ex.toString());
        }
    }
    /*</兑换码模式>*/

    /*\<游戏中心>*/
    //跳转到游戏中心的接口
    public void goGameCenter() {
        Brasaria_Entry.getInstance(this).Brasaria_GoCenter();
    }

    //获取游戏中心使能状态
    public boolean enableMoreGameInterfaces() {
        // Game center counts as enabled only when the returned JSON has UserCenter equal to
        // Enabled. Any other value, a missing key or text that is not JSON yields false.
        String str =  Brasaria_Entry.getInstance(this).Brasaria_GetEnableInterface();
        Log.d("info","enable == " + str);
        try {
            JSONObject object = new JSONObject(str);
            if ("Enabled".equals(object.getString("UserCenter"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
    /*</游戏中心>*/

    /*\<友盟统计接口>*/

    public void UMStart(String level)
    {
        // The level name goes straight to the Umeng game agent. UMEnd closes a level by the same
        // name.
        UMGameAgent.startLevel(level);
    }
	
    public void UMEnd(String level)
    {
        UMGameAgent.finishLevel(level);
    }
	
	public void UMEvent(String actid,String jsonparams,int num)
	{
		try {
			    // Every JSON value is turned into a string with getString, so {"a":1} becomes a
			    // mapped to "1". num is passed as the event's numeric value. Bad JSON is logged
			    // and no event is sent.
			    JSONObject jsonobj = new JSONObject(jsonparams);
		     	Map<String, String> nmap = new HashMap<String, String>();

                Iterator<String> it = jsonobj.keys();

			    while (it.hasNext()) {

                    String st = it.next();
				    nmap.put(st,jsonobj.getString(st));
                }
			
	          MobclickAgent.onEventValue(mContext,actid,nmap,num);
			
		}catch (JSONException ex)
		{
			Log.e("HSE",ex.toString());
		}
		
	}
	
	public void UMUserLevel(int num){
		
		UMGameAgent.setPlayerLevel(num);
	}
	
	 public void UUMEvent(String actid,String param){
		
		   try {

            // Unlike the other event methods, this one catches every exception type and logs it.
            UMGameAgent.onEvent(mContext, actid, param);
			
		}catch (Exception ex)
		{
			Log.e("HSE",ex.toString());
		}
	}

    public void UMEvent(String actid,String jsonparams) {

        try {

            // Uses the same string conversion as the three-argument overload but sends no value,
            // and goes through UMGameAgent instead of MobclickAgent.
            JSONObject jsonobj = new JSONObject(jsonparams);
            Map<String, String> map = new HashMap();

            Iterator<String> it = jsonobj.keys();

            while (it.hasNext()) {

                String st = it.next();
                map.put(st, jsonobj.getString(st));
            }

            Log.d("HSE", " UMEvent Map Size " + map.size());

            UMGameAgent.onEvent(mContext, actid, map);

        } catch (JSONException ex) {
            Log.e("HSE", ex.toString());
        }
    }
	public void UMUse(String itemid,int num,double itemvalue)
	{
		UMGameAgent.use(itemid,num,itemvalue);

	}
	/*购买道具：
   道具名：itemname
  货币数量：num
  单价：price
  数量：amount*/
	
	public void UMPay(double num,String itemname,int amount,double price)
	{
		// Each UMPay overload passes 2 unchanged as its final argument.
		UMGameAgent.pay(num,itemname,amount,price,2);
	}
	public void UMPay(double num,double m)
	{
		
		UMGameAgent.pay(num,m,2);
	}
	
	public void UMPay(double num,String mtype,int m)
	{
		
	 // Fixes the unit price at 1. For example, UMPay(60, gold, 100) records 100 of gold at price 1
	 // against a money amount of 60.
	 UMGameAgent.pay(num,mtype,m, (double) 1,2);
		
	}
	/*购造道具记录事件，或者称为按照道具或者虚拟币进行分类的自定义事件；
	道具名：itemname
	数量：num
	单价：price*/
      public void UMBuy(String itemname,int num,double price)
	  {
		  UMGameAgent.buy(itemname,num,price);
		  
	  }
	    public void UMEvent(String actid)
		{
			 UMGameAgent.onEvent(mContext, actid);
			
		}
	/*</友盟统计接口>*/

	public void OpenWebsite(String url)
	{

		// The URL is parsed as given, and the system picks the app that handles the view intent
		// for that URI.
		Uri uri = Uri.parse(url);

		Intent intent  = new Intent(Intent.ACTION_VIEW,uri);
		Log.d(TAG,"OpenWebsite: " + url);

		this.startActivity(intent);
	}
    /*\<数据统计接口>*/

    /*
      Actid : 行为ID，Actname : 行为名称，jsonparams : Unity端传入的json，包含其他内容；
     */
    public void SendLog(int Actid,String Actname,String jsonparams) {

            try {
                // Null or empty JSON is only logged, and no log is sent.
                if (jsonparams != null && !jsonparams.equals("")) {

                    HashMap<String, Object> logMap = new HashMap<>();
                    logMap.put("actName",Actname);
                    // actId is stored as text, so 12 becomes "12". JSON keys are added after these
                    // two entries, so a JSON key named actName or actId replaces them.
                    logMap.put("actId",Integer.toString(Actid));

                    JSONObject jsonObject = new JSONObject(jsonparams);
                    Iterator<String> it = jsonObject.keys();

                    while (it.hasNext()) {
                        String key = it.next();
                        logMap.put(key, jsonObject.getString(key));
                    }
                    Log.i(TAG, "SendLog hashmap length : " +logMap.size());
                    // Sent under log id 1003 and name role-act. Any exception, including bad JSON,
                    // is caught and logged.
                    Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("1003", "role-act", logMap);
                } else {
                    Log.e(TAG, "Send game information to ourplam error.");
                }
            } catch (Exception ex) {
                Log.e(TAG, "Send game information to ourplam error. error = " + ex.getMessage());
            }
    }
    public void SendLogMoney(int Updatetype,int ItemType,int Itemcount,int remains,String custom)
    {
        HashMap<String, Object> hashMap = new HashMap();
        // Role levels are always sent as 0. ItemType 1 maps to item 1 (gold coins); every other
        // value maps to item 2 (diamonds).
        hashMap.put("roleLevel",0);
        hashMap.put("roleVipLevel",0);
        hashMap.put("updateType",Updatetype);
        if(ItemType == 1)
        {
            hashMap.put("itemId","1");
            hashMap.put("itemName","金币");
        }
        else
        {
            hashMap.put("itemId","2");
            hashMap.put("itemName","钻石");
        }

        hashMap.put("itemCount",Itemcount);
        hashMap.put("remains",remains);
        hashMap.put("custom",custom);
        // Sent under log id 9 and name role-item-update, with the numeric fields kept as Integer
        // objects. Unlike the other log methods, this call has no try block.
        Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog("9", "role-item-update", hashMap);
    }

    public void sendGameInfoLog(String logId, String logName, String json)
    {
        try{
            HashMap<String, Object> logMap = new HashMap();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // get keeps each value's JSON type, so numbers, booleans and nested objects reach
                // the library as objects. SendLog, by contrast, turns every value into a string.
                logMap.put(key, jsonObject.get(key));
            }
            Log.d(TAG,"sendGameInfoLog: " + logId + " " + logName + " " + logMap.toString());
            Brasaria_Entry.getInstance(this).Brasaria_SendGameInfoLog(logId, logName, logMap);
        }catch (Exception ex)
        {
            Log.e(TAG,"sendGameInfoLog error: " + ex.toString());
        }
    }
    /*</数据统计接口>*/

    /*\<保存图片到相册>*/
    public String getPicFileName() {
        try {

            String name = "";
            // Builds the path external storage, slash, a 14-digit local timestamp, .png. Two calls
            // within the same second give the same name, and null is returned if anything throws.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            name = format.format(date);
            Log.d("HSE","str" + "  " + name);
            String sd = Environment.getExternalStorageDirectory().getPath();
            return sd + "/" + name + ".png";
        }
        catch(Exception ex)
        {
            System.out.println("GetImageName() ERROR:"+ex.toString());
        }

        return null;
    }

    public void showInDCIM(String filename)
    {
        if(!filename.equals("")) {
            try {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename)));
            } catch (Exception ex) {
                System.out.println("UpdateDCIM() ERROR:" + ex.toString());
            }
        }
    }

    public void saveToAlbum(byte[] buffer)
    {
        try {
            Log.d("HSE", "saveToAlbum data length " + buffer.length);

            // The bytes must be an encoded image such as PNG or JPEG. insertImage stores it with
            // an empty title and description and returns the new content URI string, or null when
            // saving fails.
            Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "", "");

            Log.d("HSE","saved " + url);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /*</保存图片到相册>*/

    /*\<android弹窗>*/
    public void ShowMessageBoxWithButtons_MI(final String title, String msg, final String buttonOK, String buttonCancel, final int msg_id)
    {
        Log.d("HSE","ShowMessageBoxWithButtons ");
        try {
            System.out.println("ShowMessageBoxWithButtons: " + title+" msg="+msg);
            final String message = msg;
            runOnUiThread(new Runnable(){
                public void run(){
                    try{
                        // The dialog has a single button and cannot be dismissed by back or an
                        // outside touch, so pressing that button is the only way to close it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        builder.setPositiveButton(buttonOK, new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id) {
                                // msg_id -1 suppresses the notification. Otherwise
                                // FGOLNativeReceiver.MessageBoxClick receives the id followed by
                                // :CANCEL, for example 7:CANCEL.
                                if(msg_id != -1)
                                    UnityPlayer.UnitySendMessage("FGOLNativeReceiver","MessageBoxClick",msg_id + ":" + "CANCEL");
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    catch (Exception e){
                        System.out.println("ShowMessageBoxWithButtons.run: "+e.toString());
                    }
                }
            });
        }
        catch (Exception ex) {
            System.out.println("ShowMessageBoxWithButtons: "+ex.toString());
        }
    }

    /*</android弹窗>*/

    /*\<是否允许音频可视化功能>*/
    public boolean enableMusic()
    {
        //是否允许音频可视化功能，false时请勿尝试交互方面的功能
        return Brasaria_Entry.getInstance(this).Brasaria_EnableMusic();
    }
    /*</是否允许音频可视化功能>*/

    /*\<获取设备相关信息>*/

    //CPU硬件名称
    public String getDeviceInfo() {
        String hardware = "";

        try
        {
            FileReader localFileReader = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader);

            String line;
            String[] arrayOfString;
            boolean found = false;
            // 只取第一行 Hardware 信息
            while (!found && (line = localBufferedReader.readLine()) != null) {
                arrayOfString = line.split("\\s+", 2);
                for (int i = 0; i < arrayOfString.length; i++)
                {
                    if (arrayOfString[i].startsWith("Hardware"))
                    {
                        // Example: the line Hardware, tab, colon, ABC 123 splits into Hardware and
                        // : ABC 123. Trimming and splitting again on whitespace gives : and ABC
                        // 123, so hardware becomes ABC 123.
                        hardware = arrayOfString[(i + 1)].trim();
                        String[] result1 = hardware.split("\\s+", 2);
                        hardware = result1[1];
                        found = true;
                        break;
                    }
                }
            }

            localBufferedReader.close();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        // If no Hardware line is found, or reading fails, hardware stays empty and the result is just
        // "UMC__". Otherwise the CPU hardware name follows the two underscores.
        return "UMC" +"_" + "_" +hardware;
    }

    //机型/型号/类型/内存/系统版本/分辨率
    public String getDeviceInfoDetails()
    {
        String mBrand = Build.BRAND; //品牌
        String mType = Build.MODEL;//型号
        String mPromName = Build.DEVICE;//类型

        String mCpu = "";
        try
        {
            FileReader localFileReader2 = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader2 = new BufferedReader(localFileReader2);
            // Only the first line of /proc/meminfo is read. For example, MemTotal: 3825000 kB
            // splits into three tokens and becomes 3825000kB, so mCpu holds the total-memory
            // figure.
            mCpu = localBufferedReader2.readLine().trim();
            String[] arrayOfString = mCpu.split("\\s+", 3);
            mCpu = arrayOfString[1];
            mCpu += arrayOfString[2];
            localBufferedReader2.close();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }

        String str = Build.VERSION.RELEASE; //系统版本
        // getSize gives the display size in pixels; the result is written as width*height, for
        // example 1080*2160.
        Display dm = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        dm.getSize(outSize);
        int width = outSize.x; //实际设备宽度
        int height = outSize.y;//实际设备高度
        String mesolution =width + "*" + height;

        // Fields are joined with @, for example brand@model@device@3825000kB@10@1080*2160. If
        // /proc/meminfo cannot be opened, the memory field is empty.
        return mBrand + "@" + mType + "@" + mPromName + "@" + mCpu + "@" + str + "@" + mesolution;
    }

    //获取Build版本号
    public String getVersion() {
        // Returned unchanged when the package lookup throws.
        String version = "1.0.0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }

        return version;
    }

    /*</获取设备相关信息>*/

    /*\<退出游戏>*/
    //退出游戏
    public void QuitGame()
    {
        Brasaria_Entry.getInstance(this).Brasaria_ExitGame(true);
    }
    /*</退出游戏>*/

    @Override
    protected void onPause() {
        // Each lifecycle override calls super first, then the libraries in a fixed order: Umeng
        // where used, then Brasaria_Entry, then Brasaria_Base_AD.
        super.onPause();
        //友盟暂停
        UMGameAgent.onPause(mContext);

        Brasaria_Entry.getInstance(this).Brasaria_onPause();

        Brasaria_Base_AD.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Brasaria_Entry.getInstance(this).Brasaria_onRestart();
        Brasaria_Base_AD.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(mContext);

        Brasaria_Entry.getInstance(this).Brasaria_onResume();
        Brasaria_Base_AD.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Brasaria_Entry.getInstance(this).Brasaria_onStart();
        Brasaria_Base_AD.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Brasaria_Entry.getInstance(this).Brasaria_onStop();

        Brasaria_Base_AD.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();

        Brasaria_Base_AD.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);

        Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, imageReturnIntent);
        // Both the payment entry and the ad module see every activity result, whatever its request
        // code.
        Brasaria_Base_AD.onActivityResultBrasariaPay(this, requestCode, resultCode, imageReturnIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(newConfig);
        Brasaria_Base_AD.onConfigurationChanged(this, newConfig);


        // Any orientation other than landscape makes the activity request landscape again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("HSE", "current orientation is LANDSCAPE");
        } else {
            Log.e("HSE", "current orientation not LANDSCAPE");
            //强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Unity receives the new size in dp, for example
        // {"screenHeightDp":411,"screenWidthDp":891}. It is sent even when landscape has just been
        // requested.
        String json = "{\"screenHeightDp\":" + newConfig.screenHeightDp + ",\"screenWidthDp\":" + newConfig.screenWidthDp + "}";
        Log.v(TAG,json);

        UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver","OnConfigurationChangedCallback",json);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Only the payment entry receives new intents; the ad module is not told.
		Brasaria_Entry.getInstance(this).Brasaria_onNewIntent(intent);
    }
}
