/*
 * Calls the anti-addiction listener held in YSDKApi directly with instructions built by
 * instruction(), and checks that the game shows only one at a time. Types 1 and 2 open an
 * AlertDialog with the instruction's title and content, and type 3 opens a PopupWindow whose
 * WebView loads the instruction's url. Any instruction that arrives while one is open is dropped,
 * not queued. Told records the game's callbacks, so the logout caused by confirming a modal-1 tip
 * can be counted.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ck.sdk.utils.UniR;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;
import com.solrirex.cityracing3d.TestHost;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** YSDK's anti-addiction instructions, sent through the listener TencentOnlineSDK registers. */
@RunWith(AppTestRunner.class)
public class AntiAddictInstructionTest {

    @Test
    public void dialogsAndPagesShowOneAtATime() {
        // The game is started first so the SDK has registered the listener read two lines below.
        GameActivity game = TestHost.startGame();
        Told told = Told.register();
        AntiAddictListener ysdk = YSDKApi.antiAddictListener;

        ysdk.onTimeLimitNotify(instruction(1, 1, "健康游戏提示"));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals("健康游戏提示", shadowOf(tip).getTitle().toString());
        assertEquals("健康游戏提示 text", shadowOf(tip).getMessage().toString());
        ysdk.onTimeLimitNotify(instruction(2, 0, "second")); // dropped while one is open
        // A page instruction is dropped too: the next asserts find the same dialog and no popup.
        ysdk.onTimeLimitNotify(instruction(3, 0, "page"));
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 知道了 with modal 1 signs out
        // The click's follow-up work is posted, so the main looper is drained before the dialog
        // and the logout are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        assertEquals(1, told.count("onLogout"));

        ysdk.onTimeLimitNotify(instruction(3, 0, "page"));
        PopupWindow page = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(page.isShowing());
        // The page spans the full display width.
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(), page.getWidth());
        WebView web = page.getContentView().findViewById(UniR.getViewID("pop_window_webview"));
        // instruction() builds the url from the title, so this is the url of the "page"
        // instruction.
        assertEquals("https://ysdk.example/page", shadowOf(web).getLastLoadedUrl());
        page.getContentView().findViewById(UniR.getViewID("pop_window_close")).performClick();
        assertFalse(page.isShowing());

        ysdk.onTimeLimitNotify(instruction(2, 0, "again")); // the page closed: the next one shows
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(tip, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still the single logout from the first tip.
        assertEquals(1, told.count("onLogout")); // modal 0 stays signed in
    }

    /**
     * Sets ret 0 and a fixed ruleFamily, and derives content and url from the title: "page" gives
     * content "page text" and a url ending in /page.
     */
    private static AntiAddictRet instruction(int type, int modal, String title) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.ret = 0;
        ret.ruleFamily = "xg_work_tip";
        ret.type = type;
        ret.modal = modal;
        ret.title = title;
        ret.content = title + " text";
        ret.url = "https://ysdk.example/" + title;
        return ret;
    }
}
