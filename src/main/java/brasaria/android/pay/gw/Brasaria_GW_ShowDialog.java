/*
 * Runs a gateway payment in a full-screen dialog whose WebView loads pay pages and turns the URLs
 * they finish on into results. Each finished URL is kept in mUrl. A URL carrying "#&data=" posts
 * message 1001, so the handler runs Pay, which passes the payload through DecryptByDESFromKey,
 * parses it and hands it to a charge-type class picked from "driverid" and loaded by reflection. A
 * URL with "event=close", or the back key, closes the dialog and lets SendResult map the URL to a
 * callback. Load errors post 1002 and fail with 300. IsCharging allows one Pay per dialog, and
 * IsThirdPay blocks all keys.
 */
package brasaria.android.pay.gw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GW_ShowDialog extends Dialog {
    /**
     * Pay looks for these ids inside the "driverid" value using contains. It tests them in the
     * order ALIPAY_SDK, SMS, WXPAY, WXPAY_H5, BAIFUMEI, and the first match picks the charge-type
     * class.
     */
    public static final String DRIVERID_ALIPAY_SDK = "2103910000140134";
    public static final String DRIVERID_BAIFUMEI = "2111550000140000";
    public static final String DRIVERID_SMS = "2104310001110000";
    public static final String DRIVERID_WXPAY = "2105440000140000";
    public static final String DRIVERID_WXPAY_H5 = "2105440001120000";
    private static final String Tag = "gw_dialog";
    private Context mContext;
    private WebView mWebView;
    /**
     * Holds the last URL a page finished on and starts empty. Pay reads it for the payload, and
     * the back key passes it to SendResult. A back press before any page finishes therefore falls
     * to SendResult's last branch and reports 104.
     */
    private String mUrl;
    /**
     * Set on the first entry to Pay and never cleared in this class, so a later data URL in the
     * same dialog cannot start a second charge.
     */
    private boolean IsCharging;
    /**
     * Set only after a charge-type class's Pay returns without throwing. From then on,
     * dispatchKeyEvent consumes every key.
     */
    private boolean IsThirdPay;
    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * constructs the dialog. The WebView callbacks post 1001 and 1002 here, so that work runs as a
     * later message rather than inside the callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1001:
                    Brasaria_GW_ShowDialog.this.Pay();
                    return;
                case 1002:
                    Brasaria_GW_ShowDialog.this.closeDialog();
                    Brasaria_Toast.makeText(Brasaria_GW_ShowDialog.this.mContext, (String) message.obj, Toast.LENGTH_SHORT);
                    // Handles a load error. message.obj carries the WebView's error description,
                    // which is toasted after the dialog closes, and the order is reported failed
                    // with code 300.
                    Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(300, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Protected, so outside code reaches the dialog through Brasaria_GW_Pay.startPay. The theme
     * gives a full-screen black window without a title bar.
     */
    protected Brasaria_GW_ShowDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.mContext = context;
        this.mUrl = "";
        this.IsCharging = false;
        this.IsThirdPay = false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i(Tag, "Brasaria_GW_ShowDialog is oncreate!!!");
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        Logs.i(Tag, "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
        // Once a charge-type class owns the flow, no key reaches the dialog or the WebView, so
        // back can no longer close it.
        if (this.IsThirdPay) {
            Logs.i("info", "in third sdk ui, return");
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Back acts on key up. The dialog closes and the last finished URL decides the result;
            // for example, a URL holding "page=fail" reports 102.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                closeDialog();
                SendResult(this.mUrl);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
            }
        }
        // Down and repeated events for back, search and menu are consumed, so they reach neither
        // the WebView nor the default dialog cancel. Only the up event of back has an effect.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void showDialog(String url) {
        // Resizes the window for the soft keyboard so page inputs stay visible, and starts with
        // the keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InitWebView(url);
        // Outside touches do not dismiss the dialog, so it closes only through closeDialog or the
        // paths that call it.
        setCanceledOnTouchOutside(false);
        show();
        Logs.i(Tag, "Brasaria_GW_ShowDialog is show!!!");
    }

    private void InitWebView(String url) {
        LinearLayout ll = new LinearLayout(this.mContext);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mWebView = new WebView(this.mContext);
        this.mWebView.setVisibility(View.VISIBLE);
        this.mWebView.requestFocus();
        this.mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll.addView(this.mWebView);
        setContentView(ll);
        this.mWebView.setVerticalScrollBarEnabled(false);
        this.mWebView.setHorizontalScrollBarEnabled(false);
        this.mWebView.getSettings().setSupportZoom(false);
        this.mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        this.mWebView.getSettings().setBuiltInZoomControls(false);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setLoadsImagesAutomatically(true);
        this.mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are always fetched from the network rather than the cache. JavaScript is on and
        // password saving is off.
        this.mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.mWebView.getSettings().setSavePassword(false);
        WebViewClient webviewclient = new WebViewClient() {
            // Stops the spinner and posts 1002 with the error description, which ends the payment
            // with code 300.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(Brasaria_GW_ShowDialog.Tag, "errorCode == " + errorCode + ", description == " + description + ", failingUrl == " + failingUrl);
                Brasaria_Loading.stop_Loading();
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = description;
                Brasaria_GW_ShowDialog.this.mHandler.sendMessage(msg);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logs.i(Brasaria_GW_ShowDialog.Tag, "onReceivedSslError");
                // Cancelling the handler stops loading a page that has a certificate error rather
                // than proceeding.
                handler.cancel();
            }

            // Loads every navigation in this same WebView and returns true, which keeps the flow
            // inside the dialog. These loads do not carry the extra headers given to the first
            // load.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.i(Brasaria_GW_ShowDialog.Tag, "shouldOverrideUrlLoading url == " + url);
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logs.i(Brasaria_GW_ShowDialog.Tag, "onPageStarted url == " + url);
                Brasaria_Loading.show_Loading(Brasaria_GW_ShowDialog.this.mContext, Brasaria_GW_ShowDialog.this.mContext.getString(Brasaria_GetResId.GetId(Brasaria_GW_ShowDialog.this.mContext, "brasaria_tip_loading", "string")), false);
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                Logs.i(Brasaria_GW_ShowDialog.Tag, "onPageFinished url == " + url);
                // Saved before any check, so Pay and the back key read this exact URL.
                Brasaria_GW_ShowDialog.this.mUrl = url;
                Brasaria_Loading.stop_Loading();
                // A URL with "#&data=" carries the charge info: a paying spinner replaces the
                // loading one and 1001 asks the handler to run Pay. A URL with "event=close"
                // instead closes and reports from the same URL; for example,
                // "...event=close&page=success" reports 101.
                if (url.contains("#&data=")) {
                    Brasaria_Loading.show_Loading(Brasaria_GW_ShowDialog.this.mContext, Brasaria_GW_ShowDialog.this.mContext.getString(Brasaria_GetResId.GetId(Brasaria_GW_ShowDialog.this.mContext, "brasaria_tip_paying", "string")), false);
                    Message msg = new Message();
                    msg.what = 1001;
                    Brasaria_GW_ShowDialog.this.mHandler.sendMessage(msg);
                } else if (url.contains("event=close")) {
                    Brasaria_GW_ShowDialog.this.closeDialog();
                    Brasaria_GW_ShowDialog.this.SendResult(url);
                }
                super.onPageFinished(view, url);
            }

            public void onLoadResource(WebView view, String url) {
                Logs.i(Brasaria_GW_ShowDialog.Tag, "onLoadResource url == " + url);
                super.onLoadResource(view, url);
            }
        };
        this.mWebView.setWebViewClient(webviewclient);
        WebChromeClient wvcc = new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logs.i(Brasaria_GW_ShowDialog.Tag, "onJsAlert url == " + url);
                return super.onJsAlert(view, url, message, result);
            }

            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logs.i(Brasaria_GW_ShowDialog.Tag, "onJsConfirm url == " + url);
                return super.onJsConfirm(view, url, message, result);
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Logs.i(Brasaria_GW_ShowDialog.Tag, "onJsPrompt url == " + url);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        };
        this.mWebView.setWebChromeClient(wvcc);
        Logs.i(Tag, "gw webview url == " + url);
        // Only this first load sends the headers from Brasaria_Statics.getHeader().
        this.mWebView.loadUrl(url, Brasaria_Statics.getHeader());
    }

    public void closeDialog() {
        dismiss();
    }

    /**
     * Runs when the dialog is dismissed. The WebView is destroyed and nulled here, so nothing may
     * use mWebView after closeDialog.
     */
    protected void onStop() {
        System.gc();
        super.onStop();
        this.mWebView.destroy();
        this.mWebView = null;
        Logs.i(Tag, "Brasaria_GW_ShowDialog is onStop!!!");
    }

    private void Pay() {
        // Blocks a repeated data URL from starting another charge while one is under way.
        if (this.IsCharging) {
            Logs.i(Tag, "Charging.......return.......");
            return;
        }
        Logs.i(Tag, "Charging.......");
        // flag stays true unless a charge-type class is reached and returns normally, and it
        // decides whether the failure path at the end runs. The defaults are the generic
        // charge-fail message and status 107.
        boolean flag = true;
        this.IsCharging = true;
        String msg = Brasaria_GetResId.GetString(this.mContext, "brasaria_tip_gw_chargfail");
        int status_code = 107;
        // The payload is everything after the 7-character marker "#&data=". For example,
        // "...#&data= XYZ " gives "XYZ" after trim, and that text goes through the JNI helper
        // before parsing.
        String data_ = this.mUrl.substring(this.mUrl.indexOf("#&data=") + 7).trim();
        data_ = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(data_);
        Logs.i(Tag, "Brasaria_GW_ShowDialog, data_ = " + data_);
        try {
            // Expects a "data" object and a "driverid" string. A missing key throws JSONException,
            // so the charge fails with 106 and the parse-error message.
            JSONObject json = new JSONObject(data_);
            JSONObject data = json.getJSONObject("data");
            String c_name = "";
            String driverId = json.getString("driverid");
            if (data == null || driverId == null) {
                msg = Brasaria_GetResId.GetString(this.mContext, "brasaria_tip_prasecharginfoerror");
                status_code = 106;
                flag = true;
            } else {
                // The first driver id contained in driverId picks the class. With no match, c_name
                // stays empty, Class.forName throws ClassNotFoundException, and the user sees the
                // charge-type-disabled message.
                if (driverId.contains(DRIVERID_ALIPAY_SDK)) {
                    c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_AlipaySDK";
                } else if (driverId.contains(DRIVERID_SMS)) {
                    c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_Sms";
                } else if (driverId.contains(DRIVERID_WXPAY)) {
                    c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay";
                } else if (driverId.contains(DRIVERID_WXPAY_H5)) {
                    c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpayH5";
                } else if (driverId.contains(DRIVERID_BAIFUMEI)) {
                    c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_BaiFuMei";
                }
                Logs.i(Tag, "c_name == " + c_name);
                Class<?> cls = Class.forName(c_name);
                // The class needs a no-argument constructor and a declared Pay(JSONObject,
                // Brasaria_GW_ShowDialog). It receives the "data" object and this dialog, and
                // IsThirdPay is set only after the call returns.
                cls.getDeclaredMethod("Pay", JSONObject.class, Brasaria_GW_ShowDialog.class).invoke(cls.newInstance(), data, this);
                this.IsThirdPay = true;
                flag = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            msg = Brasaria_GetResId.GetString(this.mContext, "brasaria_tip_prasecharginfoerror");
            status_code = 106;
            flag = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            msg = Brasaria_GetResId.GetString(this.mContext, "brasaria_tip_gw_chargtype_disable");
            flag = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            msg = Brasaria_GetResId.GetString(this.mContext, "brasaria_tip_gw_chargtype_disable");
            flag = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            flag = true;
            status_code = -4;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            flag = true;
            status_code = -4;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            flag = true;
            status_code = -4;
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
            flag = true;
            status_code = -4;
        }
        // Every failure closes the dialog, toasts msg and reports status_code through
        // Brasaria_Statics.PaymentFail. IsCharging stays true afterwards.
        if (flag) {
            closeDialog();
            Brasaria_Toast.makeText(this.mContext, msg, Toast.LENGTH_SHORT);
            Brasaria_Statics.PaymentFail(status_code);
        }
    }

    /**
     * Maps a URL to one callback using the order and prop ids from the shared charge info. The
     * tests run in order and the first matching substring wins. A URL matching none, such as the
     * initial empty mUrl, reports 104 as an order success.
     */
    private void SendResult(String url) {
        if (url.contains("page=index")) {
            Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        } else if (url.contains("page=success")) {
            Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(101, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        } else if (url.contains("page=ordersuccess")) {
            Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(104, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        } else if (url.contains("page=fail")) {
            Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(102, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        } else {
            Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(104, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
        }
    }
}
