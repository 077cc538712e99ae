/*
 * Starts the game through TestHost, sends it exit and web-page requests, and inspects the dialogs
 * they show. The exit test installs TestHost.NoExit as the security manager and expects the
 * confirm button to end in a SecurityException reading "exit 0", so the process keeps running. The
 * web test finds the WeChat-free WebViewDialog among all shown dialogs, checks the URL its WebView
 * last loaded, then closes it.
 */
package com.welsatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.ck.sdk.database.EventRows;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.WebViewDialog;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;
import com.solrirex.cityracing3d.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The exit and the web pages, driven through the game's CityRacing. */
@RunWith(AppTestRunner.class)
public class ExitAndWebPagesTest {

    /**
     * Runs everything posted to the main looper, so dialogs and clicks take effect before the
     * assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksCancelKeepsPlayingConfirmReleasesAndExits() throws Exception {
        GameActivity activity = TestHost.startGame();
        activity.onBackPressed();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        // Request 0 asks again, and the dialog shown must be a new one, not the dismissed one.
        TestHost.cityRacing(activity).onGameRequest(0); // SE_EXIT
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, again);
        System.setSecurityManager(new TestHost.NoExit());
        try {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            fail("确定 did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager in finally keeps it from affecting later tests, even when an
            // assertion fails.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        // Code 2 must be among the recorded events; all rows are printed if it is not.
        assertTrue(EventRows.all().toString(), EventRows.codes().contains("2")); // the exit record
    }

    @Test
    public void privacyAndProtocolOpenTheirPagesAndCloseCloses() throws Exception {
        CityRacing game = TestHost.cityRacing(TestHost.startGame());
        // Each pair is a request code and the path its page URL must end with.
        String[][] pages = {{"102", "/private.html"}, {"103", "/protocol.html"}};
        for (String[] page : pages) {
            game.onGameRequest(Integer.parseInt(page[0]));
            idle();
            Dialog web = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                web = d instanceof WebViewDialog ? d : web; // the start-up may show its own dialogs meanwhile
            }
            assertTrue(web.isShowing());
            WebView view = web.findViewById(UniR.getViewID("web_operation"));
            assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().endsWith(page[1]));
            // Clicking the close view must dismiss the dialog.
            web.findViewById(UniR.getViewID("iv_operation_close")).performClick();
            assertFalse(web.isShowing());
        }
    }
}
