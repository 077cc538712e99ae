/*
 * Checks crash reporting against the local server's /api/log/error path. Reports are kept under
 * error_msg in the error_log preferences, as a time stamp, a double dash and a JSON array. Every
 * test starts with refuse(), so uploads get code 1 and reports stay stored. Tests then either
 * crash a thread through the default handler, with a NoExit security manager catching the process
 * exit, or report game errors through cpSaveCrashInfo and wait on the AsyncTask serial executor.
 * Counts of received bodies and of stored occurrences show what is sent again and what is kept.
 */
package com.ck.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Startup;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.TestHost;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Crash reports to Event_URL/api/log/error, kept in the "error_log" preferences until accepted. */
@RunWith(AppTestRunner.class)
public class CrashReportTest {
    private static final String LOG = "/api/log/error";

    private final Application app = RuntimeEnvironment.getApplication();
    private final CkServer server = CkServer.start();

    private String stored() {
        return app.getSharedPreferences("error_log", Context.MODE_PRIVATE).getString("error_msg", "");
    }

    private void refuse() {
        Startup.answer(LOG, "{\"code\":1}");
    }

    private int storedTimes(String text) {
        // Pattern.quote makes the text literal, and limit -1 keeps trailing empty pieces, so the
        // piece count minus one is the number of occurrences. For example, "x a x" split on "x"
        // gives three pieces, hence 2.
        return stored().split(Pattern.quote(text), -1).length - 1;
    }

    private void store(String value) {
        app.getSharedPreferences("error_log", Context.MODE_PRIVATE).edit().putString("error_msg", value).commit();
    }

    @Test
    public void crashOnTheMainThreadUploadsEventsAndReplacesAStoredValueThatIsNoArray() throws Exception {
        refuse();
        store("2026/01/01 10:00:00--not an array");
        // The handler called below is whatever onCreate leaves as the default, so this no-op only
        // stands in for the system's handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        app.onCreate();
        TestHost.startGame(); // held at the terms, so no upload round has run
        SubmitExtraDataUtil.submitOrSaveData(7); // an event waiting for its upload
        // The exit the handler makes surfaces as a SecurityException, caught below, so the JVM
        // running the tests lives on. The finally block always removes the manager again.
        System.setSecurityManager(new TestHost.NoExit());
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom on the main thread"));
        } catch (SecurityException exit) {
            // the process ends here
        } finally {
            System.setSecurityManager(null);
        }
        // Exactly one /event upload, and no upload round ran before, so the waiting code 7 event
        // was sent from the crash handler.
        assertEquals(1, server.received("/event").size());
        assertTrue(server.received(LOG).get(0).contains("boom on the main thread"));
        assertTrue(stored().contains("boom on the main thread"));
        // The stored value that was not an array is replaced rather than appended to: the part
        // after the first double dash parses as an array holding one report.
        assertEquals(1, new JSONArray(stored().split("--", 2)[1]).length());
    }

    @Test
    public void storedReportsWithADoubleDashAreSentOnceMoreAtACrash() throws Exception {
        refuse();
        // The stored report's content holds a double dash of its own, besides the one after the
        // time stamp.
        store("2026/01/01 10:00:00--" + new JSONArray().put(new JSONObject().put("content", "at a -- b")));
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        app.onCreate();
        TestHost.runUntil(() -> server.received(LOG).size() == 1); // the start-up upload, refused
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        System.setSecurityManager(new TestHost.NoExit());
        try {
            game.start();
            game.join();
        } finally {
            System.setSecurityManager(null);
        }
        // Three uploads in all: the refused one at start-up, then two at the crash. The first of
        // those two (index 1) carries the stored report again.
        assertEquals(3, server.received(LOG).size());
        assertTrue(server.received(LOG).get(1).contains("at a -- b"));
        // Each report appears once in storage, so the refused resend does not duplicate what is
        // kept, despite the inner double dash.
        assertEquals(1, storedTimes("at a -- b"));
        assertEquals(1, storedTimes("boom"));
    }

    @Test
    public void uncaughtExceptionIsSavedSentAndSentAgainAtTheNextStart() throws Exception {
        refuse();
        // as on a device, the system's handler is in place when the application starts
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        app.onCreate();
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom in the game");
        });
        System.setSecurityManager(new TestHost.NoExit());
        try {
            game.start();
            game.join(); // the handler waits 3 s for the uploads, then ends the process
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertEquals(1, server.received(LOG).size());
            assertTrue(server.received(LOG).get(0).contains("boom in the game"));
            assertTrue(stored().contains("boom in the game"));

            // From here the server accepts again, and a second onCreate plays the next start of
            // the app.
            server.reset(); // the next start, with the server accepting
            app.onCreate();
            // Storage empties only once the start-up upload of the stored report is accepted.
            TestHost.runUntil(() -> stored().isEmpty());
            assertTrue(server.received(LOG).get(0).contains("boom in the game"));
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void gameReportedErrorIsKeptWhenRefusedAndNotWhenAccepted() throws Exception {
        refuse();
        CKCrash.getInstance().cpSaveCrashInfo(app, new JSONObject().put("content", "lua: first"));
        // Refused, the first game error ends up stored. Waiting for it also means its upload is
        // over before the server is reset.
        TestHost.runUntil(() -> stored().contains("lua: first"));
        server.reset();
        CKCrash.getInstance().cpSaveCrashInfo(app, new JSONObject().put("content", "lua: second"));
        CountDownLatch uploaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown); // runs once the upload task is done
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        // Idling lets anything the finished upload posts to the main thread run before storage is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = new JSONObject(server.received(LOG).get(0));
        // A game-reported error is sent with LuaException as its class name and its content as
        // given.
        assertEquals("LuaException", sent.getString("exception_class_name"));
        assertEquals("lua: second", sent.getString("content"));
        // Accepted, the second report is not stored, while the earlier refused one stays.
        assertFalse(stored().contains("lua: second"));
        assertTrue(stored().contains("lua: first"));
    }

    @Test
    public void refusedGameErrorsAreEachKeptOnceThroughStops() throws Exception {
        refuse();
        CKCrash.getInstance().cpSaveCrashInfo(app, new JSONObject().put("content", "lua: one"));
        CKCrash.getInstance().cpSaveCrashInfo(app, new JSONObject().put("content", "lua: two"));
        CountDownLatch uploaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown);
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Two stops in a row must not write the refused reports again: each still appears exactly
        // once.
        CKSDK.getInstance().onStop();
        CKSDK.getInstance().onStop();
        assertEquals(1, storedTimes("lua: one"));
        assertEquals(1, storedTimes("lua: two"));
    }
}
