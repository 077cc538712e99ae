/*
 * Entry point for payments: init loads a pay plugin from PluginFactory, and pay hands each request
 * to it on the UI thread or, when no plugin is loaded, shows a dialog that fakes a success or
 * failure result through CKSDK. It also keeps the latest PayParams, a game-registered callback for
 * completing outstanding orders, and forwards delivery confirmations to CKUser. init must run
 * before pay for the real plugin to be used.
 */
package com.ck.sdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.interfaces.ICompleteOrder;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

/**
 * 支付接口
 */
public class CKPay {
    private static final String TAG = CKPay.class.getSimpleName();
    private static CKPay instance;
    private IPay payPlugin;

    private ICompleteOrder completeOrder; // 补单回调函数

    private long callPayTime = 0 ;
    private long paySuccessTime = 0;

    private CKPay() {

    }

    public static CKPay getInstance() {
        if (instance == null) {
            instance = new CKPay();
        }
        return instance;
    }

    /**
     * 初始化支付插件
     */
    public void init() {
        // If this yields null or init is never called, every later pay call goes to the test
        // dialog instead of a real payment.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
    }

    private PayParams payParams;

    public void pay(final PayParams data) {

        LogUtil.iT("CKPay", "支付接口被游戏调用"+data.getProductId());
        try{

            // The task pays its own data, so a later pay or setPayParams call made before it runs
            // changes only this field.
            payParams = data;
            // Plugin and dialog work runs on the UI thread; when pay is called from another thread
            // the task is queued and runs after pay returns.
            CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payPlugin == null){
                        checkPayResultTest(data);
                        return;
                    }
                    // Only the plugin path reports the product id and marks the game state as
                    // paying, and both happen before the plugin starts its own flow.
                    SubmitExtraDataUtil.submitOrSaveData(400, 141, data.getProductId());
                    GameState.gameLastState = "pay";
                    payPlugin.pay(data);

                }
            });
        }catch (Exception e){
            Log.e("CKSDK","支付异常",e);
        }
    }

    /**
     * 如果SDK没有对接支付功能，则只有测试支付回调，不真实充值
     */
    private void checkPayResultTest(final PayParams data){
        // The price is shown as received with the unit 分, so a price of 600 reads as 600分; nothing
        // is converted.
        AlertDialog.Builder dialogBuilder  = new AlertDialog.Builder(CKSDK.getInstance().getContext()).setMessage("点击\"成功测试\"，会收到成功支付回调;"
                + "点击\"失败测试\"，会收到支付失败回调\n"+"productId = " + data.getProductId()
                + ";  price="  + data.getPrice()+"分;  productName="+data.getProductName()).setNegativeButton(
                "成功测试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The simulated result carries only the product id and name; no order or
                        // price fields are set.
                        PayResult result = new PayResult();//回调支付数据集
                        result.setProductID(data.getProductId());
                        result.setProductName(data.getProductName());
                        CKSDK.getInstance().onPayResult(result);
                        showTip("");
                    }
                }).setPositiveButton(
                "失败测试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {//给出支付失败的返回
                        // Failure goes through the generic onResult with code 11, not through
                        // onPayResult.
                        CKSDK.getInstance().onResult(11,"pay failed. error:测试支付失败");
                    }
                });
        // Not cancelable, so the player must pick one of the two buttons and the game gets either
        // the success or the failure callback.
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
    }

    public void setCallPayTime(long callPayTime){
        this.callPayTime = callPayTime;
    }

    public void setPaySuccessTime(long paySuccessTime){
        this.paySuccessTime = paySuccessTime;
    }

    /**
     * 显示模拟支付成功提示
     */
    private void showTip(String payId) {
        Toast.makeText(CKSDK.getInstance().getContext(),
                "模拟功能实现,支付成功 ", Toast.LENGTH_SHORT).show();
    }

    public IPay getPayPlugin() {
        return payPlugin;
    }

    /**
     * Returns the params from the most recent pay or setPayParams call, or null before either.
     */
    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }


    /**
     * 补单回调
     * 此回调为游戏对接时所用，只有cp处理补单才能填自己的回调
     */
   public  void setCompleteOrder(ICompleteOrder completeOrder){
        this.completeOrder = completeOrder;
    }

    /**
     * 执行补单回调。
     */
    public void onCompleteOrder(){
        LogUtil.iT(TAG,"onCompleteOrder 回调，cp处理补单");
       // Without a registered callback the request is only logged and no order is completed.
       if(completeOrder != null){
           completeOrder.onConsume();
       }else{
           LogUtil.iT(TAG,"completeOrder 未设置，请cp检查接入代码");
       }
    }

    /**
     * 发货成功
     */
    public void deliverySuccess(int type) {
        LogUtil.iT(TAG, "deliverySuccess type = " + type);
        CKUser.getInstance().deliverySuccess(type);
    }

}
