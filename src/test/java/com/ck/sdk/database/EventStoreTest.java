/*
 * Exercises the SQLite event store and its upload to the /event path of the local server. Before
 * each test, the terms version is stored as 1 and the phone-state and storage permissions are
 * granted, so start-up is not held at those steps; then the game starts. upload(n) advances the
 * main looper one second at a time until the server has recorded n uploads, and returns the last
 * body. Each test ends by waiting until the table has no rows left.
 */
package com.ck.sdk.database;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ck.sdk.Startup;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.TestHost;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The event store (SQLite) and its upload to Event_URL/event. */
@RunWith(AppTestRunner.class)
public class EventStoreTest {
    private CkServer server;

    @Before
    public void startPastTheTerms() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this, start-up stops at the terms dialog and the uploader never runs.
        SPUtilAccount.setTermsVersion(app, 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = CkServer.start();
        TestHost.startGame();
    }

    /** Lets the uploader's clock run until the server has had n uploads; returns the last one. */
    private String upload(int n) {
        TestHost.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The check counts every /event body received since the server started, so n is
            // cumulative across the calls made in one test.
            return server.received("/event").size() >= n;
        });
        List<String> bodies = server.received("/event");
        return bodies.get(bodies.size() - 1);
    }

    @Test
    public void startUpEventsAreUploadedAndDeleted() throws Exception {
        String first = upload(1);
        // The trailing comma in the match keeps code 1 from also matching codes such as 10 or 101.
        assertTrue(first, first.contains("\"code\":1,")); // the start-up event
        TestHost.runUntil(() -> {
            try {
                return EventRows.all().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void refusedOrUnreachableUploadsKeepTheRowsForTheNextRound() throws Exception {
        upload(1);
        // From here on, a reply with code 1 refuses the upload; the row for event 77 must still be
        // there for the next round.
        Startup.answer("/event", "{\"code\":1}");
        SubmitExtraDataUtil.submitOrSaveData(77);
        assertTrue(upload(2).contains("\"code\":77,"));
        Startup.answer("/event", null); // status 500
        assertTrue(upload(3).contains("\"code\":77,")); // kept after the refusal
        // Code 0 is the reply that accepts, so after the fourth upload the table drains.
        Startup.answer("/event", "{\"code\":0}");
        assertTrue(upload(4).contains("\"code\":77,")); // kept after the failure
        TestHost.runUntil(() -> {
            try {
                return EventRows.all().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
