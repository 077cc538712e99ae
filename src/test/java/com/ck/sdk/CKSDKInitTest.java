/*
 * Starts the game with the terms accepted, against a CkServer that records requests per path, then
 * checks the end of start-up. The OAID is stored, and the game hears the init result once even
 * when the plugin or a permission result repeats it. Events and crash uploads still go out when
 * the host check cannot reach its url.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;
import com.solrirex.cityracing3d.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The OAID and the init result at the end of the SDK's start-up. */
@RunWith(AppTestRunner.class)
public class CKSDKInitTest {
    private final CkServer server = CkServer.start();

    @Before
    public void termsAccepted() {
        Startup.termsAccepted();
    }

    @Test
    public void oaidIsStoredAndTheGameGetsTheInitResultOnce() {
        Told told = Told.register();
        GameActivity game = TestHost.startGame();
        TestHost.runUntil(Startup::chooserShown); // the game's own listener went on to its login
        assertEquals("unknow", SPUtil.getString(game, "OAID", ""));
        // Waiting for the activity-list request means start-up has finished before the repeats are
        // sent.
        TestHost.runUntil(() -> server.received("/activity/list").size() == 1);
        CKSDK.getInstance().onInitResult(new InitResult()); // the plugin again
        CKSDK.getInstance().onInitRequestPermissonResult(new InitResult()); // a late permission result
        shadowOf(Looper.getMainLooper()).idle();
        // A second idle runs any work that the first one's tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.count("onInitResult"));
        assertEquals(1, server.received("/activity/list").size());
    }

    @Test
    public void eventsAndCrashDeviceDataStartEvenWhenTheHostCheckFails() {
        Startup.param("SdkSwichUrl", "http://ck-switch.invalid"); // not in the hosts file: unknown host
        GameActivity game = TestHost.startGame();
        TestHost.runUntil(() -> !server.received("/event").isEmpty());
        // An empty crash JSON is enough: the upload adds the device data, and Robolectric reports
        // its model as "robolectric".
        CKCrash.getInstance().cpSaveCrashInfo(game, new JSONObject());
        TestHost.runUntil(() -> !server.received("/api/log/error").isEmpty());
        assertTrue(server.received("/api/log/error").get(0).contains("\"phone_model\":\"robolectric\""));
    }
}
