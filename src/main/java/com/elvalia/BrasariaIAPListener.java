/*
 * Receives payment SDK callbacks and relays some to Unity: payment success, payment failure and
 * logout success become UnitySendMessage calls on the UMCUnityPlayerReceiver object, and an exit
 * request finishes the held IAPInterface. The other callbacks are empty or only write a debug log.
 */
package com.elvalia;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;

public class BrasariaIAPListener extends Brasaria_PaymentCallBack implements Brasaria_CallBackListener {

    /**
     * Set by the constructor and used only for finish() when the SDK asks the game to exit.
     */
    public IAPInterface context;

    public BrasariaIAPListener(IAPInterface context) {
        this.context = context;
    }

    @Override
    public void Brasaria_InitSuccess() {
        Log.d("HSE", "掌趣SDK初始化成功");
    }

    @Override
    public void Brasaria_InitFail(int code) {

    }

    @Override
    public void Brasaria_ExitGame() {
        context.finish();
    }

    @Override
    public void Brasaria_LoginSuccess(String token, String data) {

    }

    //登录失败回调
    @Override
    public void Brasaria_LoginFail(int code) {
        Log.d("HSE", "掌趣SDK初始化失败");
    }

    //注销成功回调
    @Override
    public void Brasaria_LogoutSuccess() {
        // The argument is the fixed string "logout"; Unity receives no account data here.
        UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver", "LogoutSuccessCallback", "logout");
    }

    @Override
    public void Brasaria_LogoutFail(int code) {

    }

    @Override
    public void Brasaria_SwitchingAccount(boolean switched, String token, String data) {

    }

    @Override
    public void Brasaria_OrderSuccess(int code, String orderid, String customData) {

    }

    //充值失败
    @Override
    public void Brasaria_PaymentFail(int code, String orderid, String customData) {
        Log.d("HSE", code + "支付失败##" + orderid + "##" + customData);
        // Payload keys are statusCode, orderID and customizID; for code 1, order "A1" and data
        // "x", Unity receives a JSON object with those three values, in no guaranteed key order.
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("statusCode", code);
        ret.put("orderID", orderid);
        ret.put("customizID", customData);
        JSONObject json = new JSONObject(ret);
        Log.d("HSE", "pay fail -> json = " + json.toString());
        UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver", "PurchaseFailedCallback", json.toString());
    }

    //充值成功
    @Override
    public void Brasaria_PaymentSuccess(int code, String orderid, String customData) {
        Log.d("HSE", code + "支付成功##" + orderid + "##" + customData);
        // Builds the same three-key payload as the failure path but sends it to
        // PurchaseSucceededCallback.
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("statusCode", code);
        ret.put("orderID", orderid);
        ret.put("customizID", customData);
        JSONObject json = new JSONObject(ret);
        Log.d("HSE", "pay success -> json = " + json.toString());
        UnityPlayer.UnitySendMessage("UMCUnityPlayerReceiver", "PurchaseSucceededCallback", json.toString());
    }

}
