package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ck.sdk.database.EventRows;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.TestHost;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.welsatec.game.CityRacing;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Purchase: the engine's onStartIap after a WeChat login, and the pay rules of TencentOnlineSDK. */
@RunWith(AppTestRunner.class)
public class PurchaseTest {
    private static final String ORDER = "/netpay/pay/tencent2/";
    private static final String CALLBACK = "/netpay/callback/tencent2/1.1.0/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
    private Told told;
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private PrintStream stdout;
    private CityRacing game;
    private CkServer server;

    /** Starts past the terms and the permission, and logs in with the WeChat choice of the chooser. */
    @Before
    public void logIn() throws Exception {
        stdout = System.out;
        System.setOut(new PrintStream(engine, true));
        SPUtilAccount.setTermsVersion(app, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = TestHost.cityRacing(TestHost.startGame());
        server = CkServer.start();
        told = Told.register();
        TestHost.runUntil(Startup::chooserShown);
        Startup.click(Startup.latest(), "ckLayoutWX");
        TestHost.runUntil(() -> game.onGameRequest(100)); // SE_CK_IS_LOGIN
        told.calls.clear();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private boolean delivered() {
        return engine.toString(StandardCharsets.UTF_8).contains("engine: f ");
    }

    @Test
    public void unpaidFailsAndThrottlesThenPaidIsConfirmedAndDelivered() throws Exception {
        game.onStartIap(1);
        TestHost.runUntil(() -> !told.calls.isEmpty());
        JSONObject order = new JSONObject(server.received(ORDER).get(0));
        assertEquals(600, order.getInt("price"));
        assertEquals("中金币包", order.getString("productName"));
        assertEquals("[onResult 11 2_支付失败]", told.calls.toString());
        assertTrue(TencentOnlineUtils.getSharedValues(app).isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // CKPay's test dialog
        // within 3 s of the failure a new pay is refused before any order is asked for
        game.onStartIap(1);
        assertEquals("onResult 11 点击支付太频繁", told.calls.get(1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("3秒后再试"));
        main.idleFor(Duration.ofSeconds(3));
        assertEquals(1, server.received(ORDER).size());
        assertFalse(delivered());
        Thread.sleep(3000); // the throttle reads the wall clock, which the looper's clock does not move

        // 3 s later: a new order; the test answers its recharge paid before the stand-in's unpaid
        YSDKApi.payListener = null;
        game.onStartIap(2);
        for (int i = 0; i < 400 && YSDKApi.payListener == null; i++) {
            if (main.isIdle()) {
                Thread.sleep(25);
            } else {
                main.runOneTask();
            }
        }
        PayRet paid = new PayRet(); // ret 0, payState 0: paid
        YSDKApi.payListener.OnPayNotify(paid);
        TencentOnlineSDK.getInstance().thread.join(10_000);
        assertEquals(2, server.received(ORDER).size());
        assertEquals(1, server.received(CALLBACK).size());
        main.idleFor(Duration.ofMillis(2099));
        assertFalse(delivered());
        main.idleFor(Duration.ofMillis(1));
        assertTrue(engine.toString(StandardCharsets.UTF_8).contains("engine: f 2 0"));
        assertTrue(TencentOnlineUtils.getSharedValues(app).isEmpty());
    }

    @Test
    public void twoPaysBeforeTheUiThreadRunsPayEachTheirOwnOrder() throws Exception {
        Thread caller = new Thread(() -> {
            for (String product : new String[] {"p1", "p2"}) {
                PayParams params = new PayParams();
                params.setProductId(product);
                CKPay.getInstance().pay(params);
            }
        });
        caller.start();
        caller.join();
        main.idle();
        // CKPay's pay event of each: still stored, or already uploaded
        String events = EventRows.all() + " " + server.received("/event");
        assertTrue(events, events.contains("\"productId\":\"p1\""));
        assertTrue(events, events.contains("\"productId\":\"p2\""));
        TestHost.runUntil(() -> told.calls.size() == 2); // both orders are answered (unpaid) before the next test
    }

    private void storePendingOrder() {
        TencentOnlineUtils.setString(app, "o1", "{\"orderId\":\"o1\",\"tencentZoneId\":\"1\",\"payType\":\"141\"}");
    }

    /** The server's pay callback answers every request with this resultCode. */
    private void callbackAnswers(int code) {
        Startup.answer(CALLBACK, "{\"resultCode\":" + code + "}");
    }

    @Test
    public void pendingOrderRefusesPayAndIsSentAgain() throws Exception {
        storePendingOrder();
        callbackAnswers(0);
        game.onStartIap(0);
        assertEquals("[onResult 11 _支付失败,正处理上一笔订单_]", told.calls.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未完成的订单处理中"));
        TencentOnlineSDK.getInstance().thread.join(10_000);
        assertEquals("o1", new JSONObject(server.received(CALLBACK).get(0)).getString("orderId"));
        assertTrue(server.received(ORDER).isEmpty());
        assertTrue(TencentOnlineUtils.getSharedValues(app).isEmpty());
        main.idleFor(Duration.ofSeconds(5));
        assertFalse(delivered()); // the confirmed old order is no purchase of this session
    }

    /**
     * Starts the chain of callbacks for a stored order by a pay, then checks each resend comes after its delay
     * (3 s, then 4 s more each time) and that no more come after the last.
     */
    private void chain(int code, int resends) throws Exception {
        callbackAnswers(code);
        int before = server.received(CALLBACK).size();
        game.onStartIap(0);
        TencentOnlineSDK sdk = TencentOnlineSDK.getInstance();
        for (int i = 0; i < resends; i++) {
            Thread t = sdk.thread;
            t.join(10_000);
            main.idleFor(Duration.ofMillis(2999 + 4000 * i));
            assertSame(t, sdk.thread);
            main.idleFor(Duration.ofMillis(1));
            assertNotSame(t, sdk.thread);
        }
        sdk.thread.join(10_000);
        Thread last = sdk.thread;
        main.idleFor(Duration.ofMinutes(1));
        assertSame(last, sdk.thread);
        assertEquals(resends + 1, server.received(CALLBACK).size() - before);
    }

    @Test
    public void callbackRetryBudgetsAndSignOut() throws Exception {
        storePendingOrder();
        chain(-1, 2); // network error: two resends, the order is kept
        assertEquals(1, TencentOnlineUtils.getSharedValues(app).size());
        chain(-3, 4); // other error: four resends, then the order is dropped
        assertTrue(TencentOnlineUtils.getSharedValues(app).isEmpty());
        storePendingOrder();
        chain(-2, 7); // balance too low: seven resends, then the order is dropped
        assertTrue(TencentOnlineUtils.getSharedValues(app).isEmpty());

        storePendingOrder();
        told.calls.clear();
        chain(1018, 0); // token expired: signed out of YSDK and the game is told
        assertTrue(told.calls.contains("onLogout"));
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertNotEquals(0, record.flag);
        assertTrue(TencentOnlineSDK.getInstance().TencentLogout);
        assertEquals(1, TencentOnlineUtils.getSharedValues(app).size());
    }
}
