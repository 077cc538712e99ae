/*
 * Drives login the way the engine does, through CityRacing.onGameRequest, against a CkServer whose
 * answer for each path a test can replace. Told records each callback to the game as text such as
 * "onResult 5 <message>". start() brings the game up past the terms with the phone-state
 * permission granted, and returns the login chooser that the init result opens; click() presses
 * one of its choices. The tests cover a first login by the WX choice and a second one from the
 * stored record, the failing QQ and close choices, the server's answer codes, and logout.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.TestHost;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.welsatec.game.CityRacing;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and logout, driven by the engine's requests to CityRacing, and the server login's answer codes. */
@RunWith(AppTestRunner.class)
public class LoginTest {
    /**
     * Request codes of the engine: 100 asks whether the player is logged in, 101 starts a login,
     * and 104 is an event that, once logged in, leads to one upload to /z/11a.
     */
    private static final int SE_CK_IS_LOGIN = 100, SE_CK_LOGIN = 101, SE_CK_EVENT_315 = 104;
    private static final String LOGIN = "/netpay/login/tencent2/";
    private static final String CALLBACK = "/netpay/callback/tencent2/1.1.0/";

    private final Application app = RuntimeEnvironment.getApplication();
    private Told told;
    private CkServer server;
    private CityRacing game;

    /** Starts the game past the terms; the init result starts the login, which shows the chooser. */
    private Dialog start() throws Exception {
        SPUtilAccount.setTermsVersion(app, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = TestHost.cityRacing(TestHost.startGame());
        server = CkServer.start();
        // Told is registered before the looper runs again, so the init result is still the first
        // call it records, as the QQ test shows.
        told = Told.register();
        return chooser(null);
    }

    /** Waits for a chooser other than the one given. */
    private static Dialog chooser(Dialog before) {
        // Startup.latest() may still be a chooser already handled; comparing with the one given
        // waits for a new dialog, and null accepts any.
        TestHost.runUntil(() -> Startup.chooserShown() && Startup.latest() != before);
        return Startup.latest();
    }

    private static void click(Dialog chooser, String id) {
        chooser.findViewById(UniR.getViewID(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chooser.isShowing());
    }

    /** Runs the main looper for this much wall-clock time. */
    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestHost.runUntil(() -> System.currentTimeMillis() > end);
    }

    /** The engine asks to log in again, past the SDK's one-second double-tap guard (wall clock). */
    private void loginAgain() {
        // 1100 ms clears the one-second guard with some margin, and the looper runs meanwhile, so
        // pending work finishes.
        pause(1100);
        game.onGameRequest(SE_CK_LOGIN);
    }

    /** The server answers the path with this body; null closes the exchange without an answer. */
    private void answer(String path, String body) {
        // The override stays in place until the next one for the same path; with a null body no
        // headers are sent, which the client reports as a network failure.
        server.override(path, exchange -> {
            if (body != null) {
                byte[] out = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            }
        });
    }

    private void waitTold(String what) {
        TestHost.runUntil(() -> told.calls.contains(what));
    }

    @Test
    public void weChatThenStoredRecordLogIn() throws Exception {
        Dialog chooser = start();
        assertFalse(game.onGameRequest(SE_CK_IS_LOGIN));
        click(chooser, "ckLayoutWX");
        // Login finishes asynchronously, so the is-login request is polled until it answers true.
        TestHost.runUntil(() -> game.onGameRequest(SE_CK_IS_LOGIN));
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        JSONObject sent = new JSONObject(server.received(LOGIN).get(0));
        assertEquals(record.open_id, sent.getString("openId"));
        // The login request carries the openId of the YSDK record and login type 2 for the WX
        // choice.
        assertEquals(2, sent.getInt("tencentLoginType"));
        String uid = CKUser.getUserId();
        assertNotEquals("unknow", uid);

        // a stored YSDK record logs in at once: no chooser, the same account
        loginAgain();
        TestHost.runUntil(() -> server.received(LOGIN).size() == 2);
        TestHost.runUntil(() -> told.count("onLoginResult") == 2);
        // The chooser last shown stays closed: no new one was opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(uid, CKUser.getUserId());
    }

    @Test
    public void qqNotInstalledAndCloseFailTheLogin() throws Exception {
        Dialog chooser = start();
        click(chooser, "ckLayoutQQ");
        assertEquals("你尚未安装QQ客户端，请先安装后再登录!", ShadowToast.getTextOfLatestToast());
        // Code 5 reports the failed login to the game, and nothing else is recorded after the init
        // result.
        assertEquals(List.of("onInitResult", "onResult 5 登陆失败，尚未安装QQ客户端"), told.calls);

        loginAgain();
        click(chooser(chooser), "ckLayoutClose");
        assertEquals("onResult 5 登陆失败,用户关闭登陆对话框", told.calls.get(2));
        // Neither failure reached the server, and the player stays logged out.
        assertTrue(server.received(LOGIN).isEmpty());
        assertFalse(game.onGameRequest(SE_CK_IS_LOGIN));
    }

    @Test
    public void serverLoginAnswerCodes() throws Exception {
        Dialog chooser = start();
        answer(LOGIN, "{\"resultCode\":7,\"errMsg\":\"账号已封停\"}");
        click(chooser, "ckLayoutWX");
        waitTold("onResult 5 账号已封停");

        // Without a resultCode the answer counts as unreadable.
        answer(LOGIN, "{\"errMsg\":\"x\"}");
        loginAgain();
        waitTold("onResult 5 数据解析异常");

        answer(LOGIN, null);
        loginAgain();
        waitTold("onResult 5 应用宝登录网络异常");
        assertFalse(game.onGameRequest(SE_CK_IS_LOGIN));

        // -100: YSDK signs out and the chooser asks again
        answer(LOGIN, "{\"resultCode\":-100,\"errMsg\":\"token失效\"}");
        loginAgain();
        chooser = chooser(chooser);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // The record's flag is nonzero once YSDK has signed out.
        assertNotEquals(0, record.flag);

        // 0 with result: the game logs in, and an order left pending under this uid is sent again
        answer(LOGIN, "{\"resultCode\":0,\"result\":{\"uid\":\"777\",\"token\":\"t7\",\"r\":\"0\"}}");
        answer(CALLBACK, "{\"resultCode\":0}");
        // The pending order sits under its orderId in preferences named after uid 777, so the
        // login that answers uid 777 finds it and resends it.
        app.getSharedPreferences("tencent_sharedpreferences777", Context.MODE_PRIVATE).edit()
                .putString("O777", "{\"orderId\":\"O777\",\"payType\":\"141\"}").commit();
        click(chooser, "ckLayoutWX");
        TestHost.runUntil(() -> game.onGameRequest(SE_CK_IS_LOGIN));
        assertEquals("777", CKUser.getUserId());
        // The order is removed once the callback answers 0.
        TestHost.runUntil(() -> app.getSharedPreferences("tencent_sharedpreferences777", Context.MODE_PRIVATE)
                .getAll().isEmpty());
        YSDKApi.getLoginRecord(record);
        JSONObject resent = new JSONObject(server.received(CALLBACK).get(0));
        assertEquals("O777", resent.getString("orderId"));
        assertEquals(record.open_id, resent.getString("openId"));
        assertEquals(3, told.calls.stream().filter(t -> t.startsWith("onResult")).count()); // -100 told nothing
    }

    @Test
    public void logoutSignsOutStopsTheLoopAndAsksAgain() throws Exception {
        Dialog chooser = start();
        SPUtil.setString(app, "user_auth_status", "0");
        click(chooser, "ckLayoutWX");
        TestHost.runUntil(() -> game.onGameRequest(SE_CK_IS_LOGIN));
        // Request 104 starts the loop whose first upload goes to /z/11a.
        game.onGameRequest(SE_CK_EVENT_315);
        TestHost.runUntil(() -> server.received("/z/11a").size() == 1);

        CKUser.getInstance().logout();
        assertTrue(told.calls.contains("onLogout"));
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertNotEquals(0, record.flag);
        // Advancing the looper's clock past the next upload, then giving background threads some
        // wall time, shows the loop has stopped: there is still one upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301)); // past the next upload
        pause(500);
        assertEquals(1, server.received("/z/11a").size());

        // With YSDK signed out, the next login shows the chooser instead of logging in from a
        // record, and no second login request is sent.
        loginAgain();
        chooser(chooser);
        assertEquals(1, server.received(LOGIN).size());
    }
}
