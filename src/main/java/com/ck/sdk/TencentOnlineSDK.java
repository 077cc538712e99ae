/*
 * Adapts the Tencent YSDK to the CK SDK as a singleton, covering login, payment, anti-addiction
 * reporting and activity lifecycle forwarding. Login either reuses the stored YSDK record or shows
 * a QQ/WeChat picker, then loginYSDKResult copies the tokens into static fields and loginCKServer
 * exchanges them for a CK uid. Paying runs pay, then loginYSDKResult to refresh tokens, then doPay
 * to fetch an order, then parseOrderInfo, which stores the order locally and starts the YSDK
 * recharge. The payListener then starts PayRunnable, which posts the stored order to the server
 * callback and retries through reSendOrder until it can call callBackToCp. initSDK must run first
 * because every path uses the mContext it sets.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.CloseUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentOnlineSDK extends CKSDKAdapter {
    /**
     * Stored by initSDK and used as the Context for YSDK, dialogs, toasts and SharedPreferences
     * throughout.
     */
    private static final String TAG = TencentOnlineSDK.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call; there is no locking, so the first call is
     * expected on one thread.
     */
    private static TencentOnlineSDK instance = null;
    /**
     * Channel name sent with both order and login requests, and used as the path segment of the
     * payment callback URL in PayRunnable.
     */
    private static final String PaySDKName = "tencent2";
    private Handler handler;
    /**
     * Set by pay and read by parseOrderInfo, the payListener and callBackToCp; cleared when a
     * stored order blocks a new pay and after the result reaches the game.
     */
    public PayParams mParam;
    private String orderId;
    private String zoneId;
    private Activity mContext;
    /**
     * These token fields are static so PayRunnable can re-stamp a stored order with the current
     * login's credentials; loginYSDKResult refreshes them on each successful check.
     */
    public static String payToken;
    public static String openId;
    public static String pfKey;
    public static String openKey;
    public static String pf;
    /**
     * True only between a login() call and its outcome, so YSDK login callbacks that arrive at
     * other times neither start a CK server login nor report a failure, and anti-addiction login
     * limits are acted on only during that window.
     */
    private boolean fromLogin;
    private UserExtraData extraData;
    private String rate;
    /**
     * Time of the last Tencent payment failure; pay rejects new attempts within 3000 ms of it.
     */
    private long millis;


    /**
     * SharedPreferences key for the chosen login platform; every read defaults to
     * TencentLoginTypeQQ when nothing has been stored.
     */
    private static final String TencentLoginType = "TencentLoginType";
    private static final int TencentLoginTypeQQ = 1;
    private static final int TencentLoginTypeWX = 2;

    /**
     * Set by logout so the next login() shows the platform picker instead of reusing the stored
     * YSDK record; cleared after a successful CK server login.
     */
    public boolean TencentLogout = false;//判断是否腾讯平台登出
    private boolean isSandbox;
    //是否沙盒
    private final String Environment = "environment";
    /**
     * Value of the "environment" parameter added to order, login and callback requests whenever
     * isSandbox is true.
     */
    private String Environment_Value = "Sandbox";


    private TencentOnlineSDK() {
    }

    /**
     * Not synchronized; concurrent first calls could build two instances.
     */
    public static TencentOnlineSDK getInstance() {
        if (instance == null) {
            instance = new TencentOnlineSDK();
        }
        return instance;
    }

    /**
     * mContext is assigned first because initChannelSDK reads it instead of its parameter, and
     * isSandbox needs it to open the assets file.
     */
    public void initSDK(Activity context, SDKParams params) {
        mContext = context;
        initChannelSDK(context);
        setActivityCallBack();
        isSandbox = isSandbox();
    }

    /**
     * YSDK listeners are registered before handleIntent so the launch data from QQ or WeChat in
     * the starting intent reaches YSDKCallback; initialization success is reported right away
     * without waiting for any YSDK callback.
     */
    private void initChannelSDK(Activity context) {
        // 初始化ysdk
        YSDKApi.onCreate(mContext);
        // One YSDKCallback object serves as the user, crash, anti-addiction and register-window
        // listener.
        YSDKCallback ysdkCallBack = new YSDKCallback();
        YSDKApi.setBuglyListener(ysdkCallBack);
        YSDKApi.setUserListener(ysdkCallBack);
        // 开启防沉迷回调监听
        YSDKApi.setAntiAddictListener(ysdkCallBack);
        // 开启防沉迷注册弹窗关闭监听
        YSDKApi.setAntiRegisterWindowCloseListener(ysdkCallBack);
        //获取微信或手q拉起数据
        YSDKApi.handleIntent(mContext.getIntent());
        CKSDK.getInstance().onInitResult(new InitResult());
        //测试模式下开启ysdk防沉迷日志
        if (SDKParams.isTest() == 1) {
            LogUtil.iT(TAG, "开启日志");
            YSDKApi.setAntiAddictLogEnable(true);
        }
    }

    @Override
    public void login() {

        fromLogin = true;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        LogUtil.iT(TAG, "TencentLogout：" + TencentLogout + "; ret.flag=" + ret.flag);
        if (TencentLogout) {
            LogUtil.iT(TAG, "用户选择登陆");
            loginDialog();
        } else {
            if (ret.flag == 0) { //自动登陆成功
                // The returned enum is not used; the platform is later taken from the stored
                // TencentLoginType instead.
                ePlatform.getEnum(ret.platform);
                LogUtil.iT(TAG, "自动登陆");
                loginYSDKResult(false, false, ret);
            } else {
                LogUtil.iT(TAG, "用户选择登陆");
                loginDialog();
            }
        }


    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must pick QQ, WeChat
     * or close, and close reports a login failure.
     */
    private void loginDialog() {

        View view = LayoutInflater.from(mContext).inflate(UniR.getLayoutId("ck_login_dialog"), null);
        final Dialog dialog = new Dialog(mContext, UniR.getStyleId("CKLoginDialogStyle"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(view);
        dialog.show();
        RelativeLayout qqLayout = (RelativeLayout) view.findViewById(UniR.getViewID("ckLayoutQQ"));
        RelativeLayout wxLayout = (RelativeLayout) view.findViewById(UniR.getViewID("ckLayoutWX"));
        LinearLayout closeLayout = (LinearLayout) view.findViewById(UniR.getViewID("ckLayoutClose"));

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                loginQQ();
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                loginWX();

            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                onTencentLoginFail("登陆失败,用户关闭登陆对话框");
            }
        });

    }

    /**
     * The login type is stored before launching so loginYSDKResult later picks getPayToken for QQ.
     * A missing QQ client fails the login at once; WeChat has no such pre-check and its errors
     * arrive as YSDK flags instead.
     */
    private void loginQQ() {

        SPUtil.setInt(mContext, TencentLoginType, TencentLoginTypeQQ);

        if (YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
            LogUtil.iT(TAG, "QQ登陆");
            YSDKApi.login(ePlatform.QQ);
        } else {
            Toast.makeText(mContext, "你尚未安装QQ客户端，请先安装后再登录!", Toast.LENGTH_SHORT).show();
            onTencentLoginFail("登陆失败，尚未安装QQ客户端");
        }
    }

    /**
     * Reports the failure at most once per login() call, because fromLogin is cleared here and the
     * flag is checked first.
     */
    private void onTencentLoginFail(String msg) {
        if (fromLogin) {
            fromLogin = false;
            onLoginFail(msg);
        }
    }

    /**
     * Stores WX as the login type so loginYSDKResult takes the access token as payToken.
     */
    private void loginWX() {

        SPUtil.setInt(mContext, TencentLoginType, TencentLoginTypeWX);


        YSDKApi.login(ePlatform.WX);
    }

    /**
     * Besides logging out of YSDK and the CK SDK, this stops the order-confirmation chain: pending
     * resend posts are dropped, the worker thread is interrupted and sendingOrder is cleared so
     * the next pay or login can start a new chain. Orders stored on the device are kept.
     */
    public void logout() {

        LogUtil.iT(TAG, "tencent logout ");
        TencentLogout = true;
        //游戏登出操作

        YSDKApi.logout();

        CKSDK.getInstance().onLogout();

        if (handler != null) {
            LogUtil.iT(TAG, "removeCallbacksAndMessages");
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            LogUtil.iT(TAG, "thread.interrupt()");
            thread.interrupt();
        }
        //原网络重发的变量初始化
        sendingOrder = false;

    }


    @Override
    public void pay(final PayParams data) {

        LogUtil.iT(TAG, "ProductId=" + data.getProductId());
        mParam = data;

        // Cooldown after a failed payment. For example, 1200 ms after a failure the toast shows 3
        // - 1200/1000 = 2 seconds; after 2500 ms it shows 1.
        if (System.currentTimeMillis() - millis < 3000) {
            long s = 3 - (System.currentTimeMillis() - millis) / 1000;
            Toast.makeText(mContext, "点击支付太频繁,请" + s + "秒后再试", Toast.LENGTH_SHORT).show();
            onPayFail("点击支付太频繁");
            return;
        }

        // Stored order JSONs come from parseOrderInfo; while any remains, new payments are refused
        // so one order is confirmed at a time.
        final List<String> requestBeanJsons = TencentOnlineUtils.getSharedValues(mContext);
        if (requestBeanJsons.size() > 0) {

            onPayFail("_支付失败,正处理上一笔订单_");

            // Cleared so that a later confirmation of the old order does not deliver this rejected
            // purchase to the game through callBackToCp.
            mParam = null;


            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(mContext, "未完成的订单处理中，请2分钟后再进行支付", Toast.LENGTH_LONG).show();
                }
            });

            // The retry counters and delay are reset only when no chain is running, so a chain
            // already in progress keeps its counts. The new chain is built with true, so it
            // confirms the order without calling the game back.
            if (!sendingOrder) {
                //重置重新发送数据的相关参数

                balanceNoEnough_resendTime = 0;
                neterror_resendTime = 0;
                unknownerr_resendTime = 0;
                timeTnterval = 3000;

                LogUtil.iT(TAG, "处理未处理的订单");
                sendingOrder = true;
                thread = new Thread(new PayRunnable(mContext, true));
                thread.start();
            } else {
                LogUtil.iT(TAG, "订单重新处理中，,,");
            }

            return;
        }

        //重置重新发送数据的相关参数

        balanceNoEnough_resendTime = 0;
        // A fresh payment restarts the retry budgets and the 3000 ms first resend delay used by
        // PayRunnable.
        neterror_resendTime = 0;
        unknownerr_resendTime = 0;
        timeTnterval = 3000;

        // loginOrPay=true makes loginYSDKResult re-read the YSDK login record and, on success,
        // call doPay with fresh tokens; on failure it logs out.
        loginYSDKResult(true, false, null);
    }

    /**
     * Builds the order request from mParam and runs it asynchronously; the sandbox marker is added
     * when the YSDK config points at the test host.
     */
    private void doPay() {
        RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkNameAndChannelPayType(PaySDKName, mParam);


        if (isSandbox) {
            requestBean.addParam(Environment, Environment_Value);
        }

        GetOrderHttpAsyncTask getOrderHttpAsyncTask = new GetOrderHttpAsyncTask(mContext,
                requestBean);
        getOrderHttpAsyncTask.execute(requestBean);
    }

    @Override
    public void parseOrderInfo(RequestBean chargeChannel, HashMap<String, String> result) {
        orderId = result.get("orderId");
        LogUtil.iT(TAG, "openId=" + openId);
        LogUtil.iT(TAG, "openKey=" + mask(openKey));
        LogUtil.iT(TAG, "pf=" + pf);
        LogUtil.iT(TAG, "pfKey=" + mask(pfKey));

        zoneId = "1"; // 大区id，由游戏自己设置
        int resId = UniR.getDrawableId("sample_yuanbao"); // 应用宝内部 资源id
        LogUtil.iT(TAG, "resId+" + resId);

        String saveValue = CKSDK.getInstance().getSDKParams().getString("TencentRate");
        String SavePrice;

        LogUtil.iT(TAG, "price=" + mParam.getPrice());

        LogUtil.iT(TAG, "rate=" + rate);
        // Converts the price into game currency, using the rate from SDK params or 10 when it is
        // empty. For example, with a price of 600 and TencentRate "10" the amount is 600 / 100 *
        // 10 = 60.
        if (TextUtils.isEmpty(saveValue)) {
            // 游戏币数量
            SavePrice = "" + (mParam.getPrice() / 100 * 10);

        } else {
            SavePrice = "" + (mParam.getPrice() / 100 * Integer.valueOf(saveValue));

        }
        LogUtil.iT(TAG, "saveValue=" + SavePrice);


        //设置是否可以修改充值金额  true表示可以， false表示不可以
        boolean canChange = false;


        // 传递给应用宝，没有的话传null
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray(); // 仅支持png格式


        // 应用透传字段，没有的话传null
        String ysdkExt = "orderId";

        LogUtil.iT(TAG, "parseOrderInfo 保存订单到本地");

        // This JSON is what PayRunnable later posts to the callback URL. The "openKey" field holds
        // payToken, which is the QQ pay token or the WeChat access token depending on the login
        // type.
        RequestBean requestBean = new RequestBean();

        requestBean.addParam("openId", openId);
        requestBean.addParam("openKey", payToken);
        requestBean.addParam("pf", pf);
        requestBean.addParam("pfKey", pfKey);
        requestBean.addParam("tencentZoneId", zoneId);
        requestBean.addParam("orderId", orderId);
        requestBean.addParam("ckAppId", CKSDK.getInstance().getCKAppID());
        requestBean.addParam("channelId", CKSDK.getInstance().getCurrChannel());
        // The login type defaults to QQ (1) when none has been stored.
        requestBean.addParam("tencentLoginType", SPUtil.getInt(mContext, TencentLoginType, TencentLoginTypeQQ));
        requestBean.addParam("payType", "141");
        requestBean.addParam("operate", "5");

        // Stored under the orderId as key, so onTencentPayFail and PayRunnable can delete exactly
        // this order later.
        TencentOnlineUtils.setString(mContext, orderId, requestBean.toJson());
        mParam.setOrderID(orderId);


        try {
            // This serialized copy is read back in callBackToCp for event reporting. If
            // serialization fails, the recharge still proceeds.
            TencentOnlineUtils.saveObject(mContext, TencentOnlineUtils.serialize(mParam));
        } catch (IOException e) {
            e.printStackTrace();
        }

        YSDKApi.recharge(zoneId, SavePrice, canChange, appResData, ysdkExt,
                payListener);


    }

    /**
     * Maps YSDK recharge results. A success first refreshes tokens through loginYSDKResult and
     * then starts confirmation; an unknown state starts confirmation directly; every other state
     * or error removes the local order.
     */
    PayListener payListener = new PayListener() {

        @Override
        public void OnPayNotify(PayRet ret) {
            LogUtil.iT(TAG, "ret.ret=" + ret.ret);
            LogUtil.iT(TAG, "ret.payState=" + ret.payState);
            switch (ret.ret) {

                case 0:
                    switch (ret.payState) {
                        case 0:
                            // 支付成功
                            LogUtil.i("test", "腾讯返回支付成功");
                            // Reports event 402 for a success and 406 for an unknown result, both
                            // tagged with pay type "141" and the product id.
                            SubmitExtraDataUtil.submitOrSaveData(null, 402, "141", null, null, mParam.getProductId());
                            // paySucc=true makes loginYSDKResult re-read the login record and then
                            // start PayRunnable with false, so the game is called back once the
                            // server confirms delivery.
                            loginYSDKResult(false, true, null);
                            break;
                        case 2:
                            // 支付失败
                            onTencentPayFail(ret);
                            break;
                        case -1:
                            // 支付结果未知，向服务器查询该笔订单
                            LogUtil.iT(TAG, "腾讯返回支付未知");
                            SubmitExtraDataUtil.submitOrSaveData(null, 406, "141", null, null, mParam.getProductId());
                            sendingOrder = true;
                            // Started without the sendingOrder check that pay uses, so this chain
                            // runs alongside any chain already in progress.
                            thread = new Thread(new PayRunnable(mContext, false));
                            thread.start();
                            break;
                        default:
                            // 其他支付状态
                            onTencentPayFail(ret);
                            break;
                    }
                    break;
                default:
                    // 支付发生错误
                    int code = ret.flag;
                    onTencentPayFail(ret);
                    break;
            }

        }
    };

    /**
     * Removing the stored order releases the pay gate, and stamping millis starts the 3-second
     * cooldown checked in pay.
     */
    public void onTencentPayFail(PayRet ret) {
        LogUtil.iT(TAG, "支付失败，删除本地订单");

        onPayFail(ret.payState + "_支付失败");

        TencentOnlineUtils.remove(mContext, orderId);
        millis = System.currentTimeMillis();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        this.extraData = userExtraData;
        if (userExtraData.getCallType() == 0) {
            LogUtil.iT(TAG, "setAntiAddictGameStart 事件");
            YSDKApi.setAntiAddictGameStart();
        }
        long roleLevel = 0;
        try {
            // A role level that does not parse as a long is reported as 0.
            roleLevel = Long.parseLong(userExtraData.getRoleLevel());
        } catch (Exception e) {

            e.printStackTrace();
        }
        YSDKApi.reportGameRoleInfo(
                userExtraData.getServerID(),  //游戏服id
                userExtraData.getServerName(), //游戏服名称
                userExtraData.getRoleID(), //游戏角色id
                userExtraData.getRoleName(),//游戏角色名字
                userExtraData.getRoleCTime(),//游戏角色创建时间
                roleLevel, // 角色等级
                -1,  // 玩家当前游戏币的数量,不需要上报传-1
                null);  //额外信息json字符串，暂时为空
    }

    /**
     * A single listener for YSDK user, crash, anti-addiction and register-window events; only
     * login results and anti-addiction limits lead to any action.
     */
    class YSDKCallback implements UserListener, BuglyListener, AntiAddictListener, AntiRegisterWindowCloseListener {

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            // Passes the YSDK login result straight through with both flags false, which is the
            // login path of loginYSDKResult.
            loginYSDKResult(false, false, loginRet);
        }

        @Override
        public String OnCrashExtMessageNotify() {
            LogUtil.iT(TAG, "OnCrashExtMessageNotify");
            // Returning null adds no extra text to crash reports; the data callback below likewise
            // adds no bytes.
            return null;
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            LogUtil.iT(TAG, "OnRelationNotify");
        }
        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            LogUtil.iT(TAG, "OnWakeupNotify");
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            LogUtil.iT(TAG, "OnCrashExtDataNotify");
            return null;
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            LogUtil.iT(TAG, "登录 onLoginLimitNotify ret.ret：" + ret.ret + ",ret.ruleFamily+" + ret.ruleFamily);
            // A limit that arrives outside a login() call is only logged.
            if (!fromLogin) {
                LogUtil.iT(TAG, "未登录，不执行防沉迷退出 fromLogin == " + fromLogin);
                return;
            }
            if (ret.ret == 0) {
                // Every rule family, whether listed here or not, reaches executeInstruction; the
                // cases do no work of their own.
                switch (ret.ruleFamily) {
                    case "xg_work_tip":
                    case "xg_holiday_noplay":
                    case "xg_work_noplay":
                    case "xg_holiday_tip":
                    case "xg_alltime_noplaytime":
                        break;
                }
                // 所有规则都交给统一的指令处理
                TencentOnlineUtils.executeInstruction(mContext, ret);
            }
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            LogUtil.iT(TAG, "时长限制 onTimeLimitNotify ret.ret：" + ret.ret);
            // Unlike the login limit, time limits are acted on whether or not a login is in
            // progress.
            if (ret.ret == 0) {
                switch (ret.ruleFamily) {
                    case "xg_work_tip":
                    case "xg_holiday_noplay":
                    case "xg_work_noplay":
                    case "xg_holiday_tip":
                    case "xg_alltime_noplaytime":
                        break;
                }
                // 所有规则都交给统一的指令处理
                TencentOnlineUtils.executeInstruction(mContext, ret);
            }
        }

        @Override
        public void onWindowClose() {
            LogUtil.iT(TAG, "onWindowClose");
        }
    }

    /**
     * Shared by three callers, told apart by the flags. paySucc starts order confirmation,
     * loginOrPay continues to doPay, and both false mean a login. A null ysdkRet means the stored
     * YSDK record is read instead.
     */
    private void loginYSDKResult(boolean loginOrPay, boolean paySucc, UserLoginRet ysdkRet) {
        LogUtil.iT(TAG, "ysdk 登录回调");

        if (ysdkRet == null) {
            ysdkRet = new UserLoginRet();
            YSDKApi.getLoginRecord(ysdkRet);
        }

        LogUtil.iT(TAG, "UserLoginRet.open_id = " + ysdkRet.open_id);
        LogUtil.iT(TAG, "UserLoginRet.flag = " + ysdkRet.flag);

        switch (ysdkRet.flag) {// 登陆结果

            // 登陆成功
            case 0: {
                // On success the record is read again from YSDK, even when the caller passed one
                // in, so the tokens below are current.
                ysdkRet = new UserLoginRet();
                YSDKApi.getLoginRecord(ysdkRet);

                // Token types 1 and 3 both set openKey; if both are present, the later one in the
                // list wins. Type 2 is only logged, masked.
                for (int i = 0; i < ysdkRet.token.size(); i++) {
                    UserToken tr = ysdkRet.token.get(i);
                    switch (tr.type) {

                        case 1: // openkey
                            openKey = tr.value;
                            break;

                        case 2: // stkey
                            LogUtil.iT(TAG, "UserToken = " + mask(tr.value));
                            break;
                        case 3:
                            openKey = tr.value;
                            break;
                        default:
                            break;
                    }
                }

                // The pay token source follows the stored login type; if neither QQ nor WX is
                // stored, payToken keeps its earlier value.
                if (SPUtil.getInt(mContext, TencentLoginType, TencentLoginTypeQQ) == TencentLoginTypeQQ) {
                    //手Q

                    payToken = ysdkRet.getPayToken();
                    LogUtil.iT(TAG, "手QpayToken = " + mask(payToken));

                } else if (SPUtil.getInt(mContext, TencentLoginType, TencentLoginTypeQQ) == TencentLoginTypeWX) {
                    //微信

                    payToken = ysdkRet.getAccessToken();

                    LogUtil.iT(TAG, "微信payToken =" + mask(payToken));

                }


                openId = ysdkRet.open_id;
                pf = ysdkRet.pf;
                pfKey = ysdkRet.pf_key;
                LogUtil.iT(TAG, "openId=" + openId);
                LogUtil.iT(TAG, "pf=" + pf);
                LogUtil.iT(TAG, "openKey=" + mask(openKey));
                LogUtil.iT(TAG, "payToken=" + mask(payToken));
                LogUtil.iT(TAG, "pfKey=" + mask(pfKey));
                if (paySucc) {
                    sendingOrder = true;
                    thread = new Thread(new PayRunnable(mContext, false));
                    thread.start();
                } else if (loginOrPay) {
                    doPay();
                } else {
                    // Only a login started through login() goes on to the CK server; automatic
                    // YSDK notifications at other times are ignored here.
                    if (fromLogin) {
                        fromLogin = false;
                        loginCKServer();
                    } else {
                        LogUtil.iT(TAG, "不执行自动登录 fromLogin == " + fromLogin);
                    }

                }
            }
            break;

            // Real-name authentication required: only logged, with no result reported to the
            // caller.
            case 3103://需要进行实名认证

                LogUtil.iT(TAG, "需要进行实名认证" + ysdkRet.flag);


                break;

            case 3105://返回登录并实名认证

                LogUtil.iT(TAG, "返回登录并实名认证" + ysdkRet.flag);

                // logout here also reports a logout to the CK SDK and sets TencentLogout, so the
                // next login() shows the picker.
                logout();

                break;


            default: {


                //手q未安装
                if (ysdkRet.flag == 1004) {
                    Toast.makeText(mContext, "手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT).show();

                    //手q版本太低
                } else if (ysdkRet.flag == 1005) {
                    Toast.makeText(mContext, "手机手Q版本太低，请升级后重试", Toast.LENGTH_SHORT).show();

                    //微信未安装
                } else if (ysdkRet.flag == 2000) {
                    Toast.makeText(mContext, "手机未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();

                    //微信版本太低
                } else if (ysdkRet.flag == 2001) {
                    Toast.makeText(mContext, "手机微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();

                }

                LogUtil.iT(TAG, "应用宝用户登录失败 eFlag=" + ysdkRet.flag);

                // A failed login is reported as a login failure; a failure during a pay or payment
                // confirmation logs the user out instead.
                if (!loginOrPay && !paySucc) {
                    onTencentLoginFail(ysdkRet.flag + "_授权登录失败");
                } else {
                    logout();
                }


            }
            break;
        }
    }

    /**
     * Sends the YSDK credentials to the CK login endpoint; accessToken carries openKey, not
     * payToken. A JSONException leaves a partly filled object that is still sent.
     */
    private void loginCKServer() {
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("openId", openId);
            jsob.put("accessToken", openKey);
            jsob.put("tencentLoginType", SPUtil.getInt(mContext, TencentLoginType, TencentLoginTypeQQ));
            jsob.put("pfKey", pfKey);//登录的时候后返回的参数pfKey
            jsob.put("pf", pf);//登录的时候后返回的参数pf

            if (isSandbox) {
                jsob.put(Environment, Environment_Value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBean requestBean = RequestParamUtil.getLoginRequesBeanBySdkName(jsob, PaySDKName);
        TencentLoginHttpAsyncTask tencentLoginHttpAsyncTask = new TencentLoginHttpAsyncTask(mContext, isSandbox);
        tencentLoginHttpAsyncTask.execute(requestBean);
    }

    /**
     * Handles the CK server login reply: on success it stores the uid, reports the login and
     * starts confirming any stored order; on -100 it logs out of YSDK and restarts login(); other
     * errors and parse failures are reported as result code 5.
     */
    class TencentLoginHttpAsyncTask extends HttpAsyncTask<JSONObject> {
        private Context context;
        private boolean isSandbox;

        public TencentLoginHttpAsyncTask(Context context, boolean isSandbox) {
            super(context);
            this.context = context;
            this.isSandbox = isSandbox;
            //发送日志服务器，开始请求登录接口
            SubmitExtraDataUtil.submitOrSaveData(210);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (result == null) {
                LogUtil.iT("", "应用宝登录网络异常");
                CKSDK.getInstance().onResult(5, "应用宝登录网络异常");
                //发送日志服务器，服务端返回登录结果失败
                SubmitExtraDataUtil.submitOrSaveData(null, 214, null, "-1", "网络异常", null);
            } else {
                try {
                    JSONObject json = result;
                    int resultcode = json.getInt("resultCode");
                    if (resultcode == 0) {
                        JSONObject jsob = json.optJSONObject("result");

                        String uid = jsob.optString("uid");
                        String token = jsob.optString("token");
                        String register = jsob.optString("r");

                        // Points the order preference file at a per-uid name before stored orders
                        // are read below, so each user's pending orders are looked up separately.
                        TencentOnlineUtils.TENCENT_PREFERENCES_NAME = TencentOnlineUtils.TENCENT_PREFERENCES_NAME_BASE + uid;
                        boolean saved = SPUtil.setStringForResult(context, "USER_ID",
                                uid + "");
                        // If the uid cannot be saved, login stops here and no login result is
                        // delivered.
                        if (!saved) {
                            CKSDK.getInstance().onResult(5, "uid保存本地失败");
                            return;
                        }

                        LoginResult loginResult = new LoginResult(uid, "" + CKSDK.getInstance().getCurrChannel(),
                                token, "" + CKSDK.getInstance().getCKAppID());
                        CKSDK.getInstance().onLoginResult(loginResult);
                        TencentOnlineSDK.getInstance().TencentLogout = false;


                        //发送日志服务器，服务端返回登录结果
                        SubmitExtraDataUtil.submitOrSaveData(212);

                        //登录成功后，需要检测是否有未处理的订单

                        final List<String> requestBeanJsons = TencentOnlineUtils.getSharedValues(mContext);

                        // This chain uses true, so a leftover order is confirmed without calling
                        // the game back. It does not check sendingOrder first.
                        if (requestBeanJsons.size() > 0) {

                            sendingOrder = true;
                            thread = new Thread(new PayRunnable(mContext, true));
                            thread.start();
                        }


                        LogUtil.iT("", "register == " + register);
                        // The server's "r" field set to "1" marks a newly registered user;
                        // anything else is reported as a login.
                        if ("1".equals(register)) {

                            CKAppEvents.getInstance().register(uid);

                        } else {

                            CKAppEvents.getInstance().login(uid);

                        }

                    } else {
                        // -100 restarts the whole flow. login() sets fromLogin again, and because
                        // TencentLogout is not set here, the outcome depends on what YSDK's login
                        // record holds after logout.
                        if (resultcode == -100) {
                            String errormsg = json.getString("errMsg");
                            LogUtil.iT("", "CKServer服务端返回失败: " + errormsg);
                            //发送日志服务器，服务端返回登录结果失败
                            SubmitExtraDataUtil.submitOrSaveData(null, 214, null, "-100", "-100_服务端返回失败", null);
                            SubmitExtraDataUtil.submitOrSaveData(205);
                            YSDKApi.logout();
                            getInstance().login();
                            return;
                        }
                        //发送日志服务器，服务端返回登录结果失败
                        String msg = "登录失败 ";
                        if (!TextUtils.isEmpty(json.optString("errMsg"))) {
                            msg = json.optString("errMsg");
                        }
                        SubmitExtraDataUtil.submitOrSaveData(null, 214, null, resultcode + "", msg, null);
                        // getString throws when errMsg is missing, which sends control to the
                        // catch below, which reports "数据解析异常".
                        String errormsg = json.getString("errMsg");
                        LogUtil.iT(TAG, "CKServer服务端返回失败: " + errormsg);
                        CKSDK.getInstance().onResult(5, errormsg);


                    }
                } catch (JSONException e) {
                    //发送日志服务器，服务端返回登录结果失败
                    SubmitExtraDataUtil.submitOrSaveData(null, 214, null, "-1", "数据解析异常", null);
                    CKSDK.getInstance().onResult(5, "数据解析异常");
                    e.printStackTrace();
                }
            }
        }
    }

    // 日志中不输出令牌内容
    private static String mask(String value) {
        // Empty or null values are logged as they are ("" or "null"); anything else becomes "***".
        return TextUtils.isEmpty(value) ? String.valueOf(value) : "***";
    }

    /**
     * Joins all lines of the asset file with no separators, and returns null if the file cannot be
     * opened or read.
     */
    private String getFromAssets(Activity context, String fileName) {
        BufferedReader bufReader = null;
        try {
            String result = "";
            InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(bufReader);
        }
        return null;
    }


    /**
     * 处理注册Activity回调的相关方法
     */
    private void setActivityCallBack() {
        // Forwards each host activity lifecycle event, new intent and activity result to YSDK,
        // which its login and payment flows depend on.
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onResume() {
                super.onResume();
                LogUtil.iT(TAG, "onResume");
                YSDKApi.onResume(mContext);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                LogUtil.iT(TAG, "onRestart");
                YSDKApi.onRestart(mContext);
            }

            @Override
            public void onPause() {
                super.onPause();
                LogUtil.iT("TencentOnlineSDK", "onPause");
                YSDKApi.onPause(mContext);
            }

            @Override
            public void onStop() {
                super.onStop();
                LogUtil.iT(TAG, "onStop");
                YSDKApi.onStop(mContext);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                LogUtil.iT(TAG, "onDestroy");
                YSDKApi.onDestroy(mContext);
                // Destroying the activity also ends the anti-addiction game session started in
                // submitExtraData.
                YSDKApi.setAntiAddictGameEnd();
            }
            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                LogUtil.iT(TAG, "onNewIntent");
                YSDKApi.handleIntent(intent);
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.iT(TAG, "onActivityResult：requestCode：" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Sandbox mode is on unless ysdkconf.ini contains the test URL line commented out with a
     * leading ';'. The result is cached in isSandbox by initSDK.
     */
    private boolean isSandbox() {

        String string = getFromAssets(mContext, "ysdkconf.ini");
        LogUtil.iT(TAG, "assetsString=" + string);
        boolean testUrlCommentedOut = string.contains(";YSDK_URL=https://ysdktest.qq.com");
        LogUtil.iT(TAG, "isSandbox=" + !testUrlCommentedOut);
        return !testUrlCommentedOut;
    }

    //原网络重新请求字段
    private long balanceNoEnough_resendTime = 0;
    /**
     * Retry budgets for each callback failure kind. Each check is counter < total, so a balance
     * shortage allows 7 resends, a network error 2 and other errors 4 before the chain stops.
     */
    private final long balanceNoEnough_resendTotalTime = 7;
    private long neterror_resendTime = 0;
    private final long neterror_resendTotalTime = 2;
    private long unknownerr_resendTime = 0;
    private long unknownerr_resendTotalTime = 4;
    /**
     * Delay before the next resend; it starts at 3000 ms, grows by 4000 ms after each scheduling
     * and is reset only by pay.
     */
    private long timeTnterval = 3_000;
    /**
     * True while a confirmation chain is scheduled or running; pay uses it to avoid starting a
     * second chain for stored orders.
     */
    private boolean sendingOrder = false;

    /**
     * Posts the first stored order, re-stamped with the current tokens, to the server callback and
     * branches on resultCode. Failures reschedule itself through reSendOrder within the retry
     * budgets, 1018 logs out, and 0 calls the game back when allowed and deletes the order.
     */
    class PayRunnable implements Runnable {

        List<String> requestBeanJsons = new ArrayList<>();
        public Context mContext;
        /**
         * When true, a confirmed order is deleted without calling the game back; the chain started
         * after a live YSDK payment passes false.
         */
        boolean noCallBackSuccess;

        public PayRunnable(Context adapter, boolean callBackSuccess) {
            this.mContext = adapter;
            this.noCallBackSuccess = callBackSuccess;
        }

        @Override
        public synchronized void run() {


            try {


                // Re-read on every attempt, so a retry picks up whichever order is first at that
                // moment.
                requestBeanJsons = TencentOnlineUtils.getSharedValues(mContext);


                String callbackUrl = CKSDK.getInstance().getOLHost() + "/netpay/callback/" + PaySDKName + "/"
                        + "1.1.0/";

                LogUtil.iT(TAG, "callbackUrl=" + callbackUrl);

                LogUtil.iT(TAG, "requestBeanJsons'size =" + requestBeanJsons.size());

                if (requestBeanJsons.size() == 0) {
                    LogUtil.iT(TAG, "启动登录时时没有查询到本地未查询订单");
                    return;
                }
                String bodyParam = requestBeanJsons.get(0);

                JSONObject jo = new JSONObject(bodyParam);
                final String orderKey = jo.optString("orderId");

                // The stored tokens are overwritten with the current login's values, so an order
                // saved during an earlier session is posted with fresh credentials.
                jo.put("openId", openId);
                jo.put("pf", pf);
                jo.put("pfKey", pfKey);
                jo.put("openKey", payToken);

                if (isSandbox) {
                    jo.put(Environment, Environment_Value);
                }

                bodyParam = jo.toString();
                LogUtil.iT(TAG, "请求查询的订单信息：" + orderKey);


                // Thread.interrupted() tests and clears the interrupt flag of the thread running
                // this code, which is how a logout during the attempt stops it before the network
                // call.
                if (thread != null && thread.interrupted()) {
                    LogUtil.iT(TAG, "当前线程已经停止，订单不再回调");
                    return;
                }


                JSONObject result = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, callbackUrl,
                        bodyParam);

                LogUtil.iT(TAG, "请求查询的订单 通知响应结果：" + result);

                if (result != null) {
                    int resultCode = result.getInt("resultCode");

                    if (resultCode == -1) {
                        //网络请求失败
                        LogUtil.iT(TAG, "resultCode = -1  ；" + " neterror_resendTime=" + neterror_resendTime);
                        if (neterror_resendTime < neterror_resendTotalTime) {

                            neterror_resendTime++;

                            reSendOrder(noCallBackSuccess);

                        }else{
                            sendingOrder=false;
                            LogUtil.iT(TAG, "支付回调网络请求失败次数为" + neterror_resendTime + "，停止继续请求");
                        }

                    } else if (resultCode == -2) {
                        //用户余额不足
                        LogUtil.iT(TAG, "余额不足 ；" + " balanceNoEnough_resendTime=" + balanceNoEnough_resendTime);
                        if (balanceNoEnough_resendTime < balanceNoEnough_resendTotalTime) {


                            balanceNoEnough_resendTime++;

                            reSendOrder(noCallBackSuccess);
                        }else{

                                sendingOrder=false;

                                TencentOnlineUtils.remove(mContext, orderKey);

                            LogUtil.iT(TAG, "支付回调余额不足次数为" + balanceNoEnough_resendTime + "，停止继续请求,且删除订单");


                        }
                    } else if (resultCode == -3) {

                        LogUtil.iT(TAG, "其他异常 resultCode == -3" + "unknownerr_resendTime=" + unknownerr_resendTime);
                        if (unknownerr_resendTime < unknownerr_resendTotalTime) {

                            unknownerr_resendTime++;

                            reSendOrder(noCallBackSuccess);

                        }else{
                            sendingOrder=false;
                            TencentOnlineUtils.remove(mContext, orderKey);
                            LogUtil.iT(TAG, "其他异常次数为" + unknownerr_resendTime + "，停止继续请求,且删除订单");
                        }
                    } else if (resultCode==1018) {
                        LogUtil.iT(TAG, "token失效；");

                        // On an expired token the order is kept; logout is posted to the main
                        // thread because it touches YSDK and the resend handler.
                        sendingOrder=false;

                        if (thread != null && thread.interrupted()) {
                            LogUtil.iT(TAG, "当前线程已经停止，订单不再回调");
                            return;
                        }

                        new Handler(mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                logout();
                            }
                        });

                    } else if (resultCode == 0) {
                        LogUtil.iT(TAG, "通知服务器发货成功");

                        //回调给cp，告诉cp支付结果
                        callBackToCp(noCallBackSuccess);

                        boolean remove = TencentOnlineUtils.remove(mContext, orderKey);

                        if (remove) {
                            LogUtil.iT(TAG, "删除对应的orderKey==" + orderKey);
                        }

                        // Cleared only once the order is gone, so a pay in between cannot send it
                        // again.
                        sendingOrder=false;

                    }
                } else {
                    LogUtil.iT(TAG, "订单请求响应内容为空" + " neterror_resendTime=" + neterror_resendTime);
                    // A null response counts against the same budget as resultCode -1.
                    if (neterror_resendTime < neterror_resendTotalTime) {

                        neterror_resendTime++;

                        reSendOrder(noCallBackSuccess);
                    }else{
                        sendingOrder=false;

                        LogUtil.iT(TAG, "支付回调网络请求失败次数为" + neterror_resendTime + "，停止继续请求");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // The chain ends here; the order stays stored for the next login or pay.
                sendingOrder=false;
            }

        }

    }

    Thread thread;

    /**
     * Each call replaces handler with a new one, so logout can only cancel the most recently
     * scheduled resend. The delay grows after scheduling: 3000 ms, then 7000 ms, then 11000 ms.
     */
    private void reSendOrder(final boolean noCallBack) {
        handler = new Handler(mContext.getMainLooper());

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The new PayRunnable keeps the callback mode of the chain it continues.
                thread = new Thread(new PayRunnable(mContext, noCallBack));
                thread.start();

            }
        }, timeTnterval);

        timeTnterval += 4000;
    }

    /**
     * Runs only for chains started with false and only while mParam still holds the purchase, so
     * each purchase reaches the game at most once. The result is posted to the main thread after
     * 2100 ms.
     */
    private void callBackToCp(boolean noCallBack) {

        if (getInstance().mParam != null && !noCallBack) {
            LogUtil.iT(TAG, "回调给cp  callBackToCp，，");
            final PayResult payResult = new PayResult();
            payResult.setProductID(getInstance().mParam.getProductId());
            payResult.setPrice(getInstance().mParam.getPrice());
            payResult.setProductName(getInstance().mParam.getProductName());

            new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    CKSDK.getInstance().onPayResult(payResult);
                }
            }, 2100);
            try {

                // Event reporting uses the PayParams serialized in parseOrderInfo; if reading it
                // fails, the game callback is still scheduled and the saved copy is still removed.
                PayParams o = TencentOnlineUtils.deSerialization(TencentOnlineUtils.getObject(mContext));

                CKAppEvents.getInstance().paySucess(o);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            TencentOnlineUtils.removeObject(mContext);
            getInstance().mParam = null;
        }
    }
}
