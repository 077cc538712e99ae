/*
 * Drives the game's role data through the anti-addiction upload loop against a local CkServer. It
 * checks when uploads start, what the first one carries, how each answer sets the delay to the
 * next upload, and when a tip dialog signs the player out. Delays are measured by moving the main
 * looper's clock with idleFor, while settle and TestHost.runUntil give answers from background
 * threads time to arrive. Each startGame call replaces the told field, so onLogout counts begin at
 * that game start.
 */
package com.ck.sdk.utils.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ck.sdk.Told;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.TermsDialog;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.TestHost;
import com.welsatec.game.CityRacing;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The anti-addiction upload loop (/z/11a) that the game's role data (SE_CK_EVENT_315) starts. */
@RunWith(AppTestRunner.class)
public class AntiAddictionTest {
    /**
     * Passed to onGameRequest to hand the game's role data to the SDK, which is what starts a
     * loop.
     */
    private static final int SE_CK_EVENT_315 = 104;
    /**
     * AppTestRunner calls reset on CkServer.start() after each test, so uploads() sees only this
     * test's requests.
     */
    private final CkServer server = CkServer.start();
    /**
     * Registered by startGame once the terms dialog shows; read for the count of onLogout calls.
     */
    private Told told;

    @Test
    public void roleDataStartsTheLoopOnlyWhenNotVerified() throws Exception {
        CityRacing game = startGame();
        game.onGameRequest(SE_CK_EVENT_315); // no stored status counts as "1": no loop
        // Gives a possible upload time to be sent and logged before counting; without it a late
        // request could slip past and the zero would prove nothing.
        settle();
        assertEquals(0, uploads());

        // Any stored status other than the missing one, here "0", lets the next role data start
        // the loop.
        SPUtil.setString(RuntimeEnvironment.getApplication(), AntiAddictionUtil.user_auth_status, "0");
        game.onGameRequest(SE_CK_EVENT_315);
        // The upload goes out off the main thread, so the log is polled until it holds one
        // request.
        TestHost.runUntil(() -> uploads() == 1);
        // The first logged body for /z/11a, parsed as the JSON object the loop sent.
        JSONObject body = new JSONObject(server.received("/z/11a").get(0));
        assertEquals("111", body.getString("a8"));
        assertEquals("11", body.getString("a6"));
        assertEquals("0", body.getString("a10"));
        // The default answer's interval: no upload at 299 s of looper time, one at 300 s.
        nextUploadAfter(300); // the server's interval
    }

    @Test
    public void codesGoOnSignOutOrRetry() throws Exception {
        // One answer is taken per upload, in order. "code data" gives status 200 with that
        // resultCode and data. "500" gives status 500 with a body that is not JSON. A code alone
        // gets data 0. Twelve answers match the twelve uploads this test expects.
        Deque<String> answers = new ConcurrentLinkedDeque<>(Arrays.asList(
                "1 10", "2 20", "3 30", "10 40", "11 50", "20 60", "500", "500", "500", "21", "22", "23"));
        server.override("/z/11a", exchange -> {
            String[] a = answers.poll().split(" ");
            // "3 30" becomes {"resultCode":3,"data":30} with status 200; "21" becomes
            // {"resultCode":21,"data":0}.
            byte[] out = (a[0].equals("500") ? "err" : "{\"resultCode\":" + a[0] + ",\"data\":"
                    + (a.length > 1 ? a[1] : "0") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(a[0].equals("500") ? 500 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        // Status "2" also starts the loop on role data, just as "0" does.
        SPUtil.setString(RuntimeEnvironment.getApplication(), AntiAddictionUtil.user_auth_status, "2");
        CityRacing game = startGame();
        game.onGameRequest(SE_CK_EVENT_315);
        TestHost.runUntil(() -> uploads() == 1);
        // Each answer from code 1 to code 20 sets the next delay to its data value in seconds (10,
        // 20 … 60), producing uploads 2 to 7.
        for (int seconds = 10; seconds <= 60; seconds += 10) {
            nextUploadAfter(seconds); // codes 1, 2, 3, 10, 11, 20: the next upload after data seconds
        }
        // Upload 7 gets the first 500. It and upload 8 are retried without waiting, giving uploads
        // 8 and 9. Upload 9 is the third failure in a row.
        TestHost.runUntil(() -> uploads() == 9); // two failures retried at once
        nextUploadAfter(60); // the third waits a minute; it answers 21

        // Codes 21, 22 and 23 each bring a tip whose text holds the matching entry. Upload 10
        // answers 21, and uploads 11 and 12 come from loops that role data restarts.
        String[] tips = {"22时至次日8时", "90分钟", "180分钟"};
        for (int i = 0; i < tips.length; i++) {
            if (i > 0) {
                game.onGameRequest(SE_CK_EVENT_315); // the role data again starts a new loop
            }
            // The tip for entry i comes with upload 10 + i: 10 for code 21, 11 for 22, 12 for 23.
            final int shown = 10 + i;
            TestHost.runUntil(() -> uploads() == shown && tipShowing());
            TextView content = ShadowDialog.getLatestDialog().findViewById(UniR.getViewID("tv_common_content"));
            assertTrue(content.getText().toString().contains(tips[i]));
            // The first tip is closed with confirm and the others with cancel. Either button signs
            // the player out, as the onLogout count shows.
            ShadowDialog.getLatestDialog().findViewById(UniR.getViewID(i == 0 ? "tv_common_confirm" : "tv_common_cancel"))
                    .performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The logout count equals the number of tips closed so far, and the user's extra data
            // is cleared each time.
            assertEquals(i + 1, told.count("onLogout"));
            assertNull(CKUser.getInstance().getExtraData());
        }
        // Ten minutes is longer than any delay used above, so a loop still running would have
        // uploaded again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        settle();
        assertEquals(12, uploads()); // signed out: the loop has stopped
    }

    private CityRacing startGame() throws Exception {
        CityRacing game = TestHost.cityRacing(TestHost.startGame());
        // Registration of told waits until the start-up has reached the terms dialog.
        TestHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TermsDialog); // start-up waits there
        told = Told.register();
        return game;
    }

    private boolean tipShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // True for a showing dialog that has the tv_common_content view, the view the tip text is
        // read from.
        return d != null && d.isShowing() && d.findViewById(UniR.getViewID("tv_common_content")) != null;
    }

    private int uploads() {
        return server.received("/z/11a").size();
    }

    /** Lets an answer on its way reach the main thread. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idle plus a 50 ms sleep give about half a second for background answers to
        // post to the main looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Checks that the next upload comes exactly seconds after the last. For 10 it idles 9 s,
     * asserts the count is unchanged, idles 1 s more and waits for n + 1.
     */
    private void nextUploadAfter(int seconds) throws InterruptedException {
        int n = uploads();
        // Settling first lets the previous answer schedule the next upload before the clock moves,
        // so the delay is counted from a posted task.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - 1));
        settle();
        assertEquals(n, uploads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.runUntil(() -> uploads() == n + 1);
    }
}
