/*
 * Checks CKUser.operatingActivities while start-up is held at the terms dialog. An id not yet
 * stored through SPUtil makes it fetch /activity/list once, store the activities' JSON under their
 * ids ("1" and "2" here), and open an OperatingDialog. That dialog's web view loads the activity's
 * page, with app, channel, user, role, server, area and language as query parameters. A second
 * call with a stored id opens the dialog from storage without fetching again.
 */
package com.ck.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.OperatingDialog;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;
import com.solrirex.cityracing3d.TestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CKUser.operatingActivities fetches the list for an unknown id and shows an activity's page. */
@RunWith(AppTestRunner.class)
public class OperatingActivitiesTest {

    @Test
    public void unknownIdFetchesTheListKnownIdShowsThePage() throws Exception {
        CkServer server = CkServer.start();
        GameActivity game = TestHost.startGame();
        TestHost.runUntil(() -> ShadowDialog.getLatestDialog() != null); // the terms: start-up waits there

        CKUser.getInstance().operatingActivities("2", "r1", "s1", "area9");
        TestHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof OperatingDialog);
        assertEquals(1, server.received("/activity/list").size());
        // Both ids from the list reply are stored, not just the one asked for; the second call
        // depends on id 1 being there.
        assertEquals("每日签到", new JSONObject(SPUtil.getString(game, "1", "")).getString("activityName"));
        assertEquals("2", new JSONObject(SPUtil.getString(game, "2", "")).getString("styleId"));
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(UniR.getViewID("web_operation"));
        String url = shadowOf(web).getLastLoadedUrl();
        // No login has happened at this point, and the user id in the URL is unknow. The server id
        // and area are passed through as given.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18765/activity/page/2\\?appId=[^&]+&subAppId=[^&]+"
                + "&channelId=17&userId=unknow&roleId=r1&serverId=s1&fromArea=area9&language=en-US"));
        page.dismiss();

        CKUser.getInstance().operatingActivities("1", "r1", "", "area9"); // known id, no server id
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OperatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Still one list request, so the stored entry for id 1 was used.
        assertEquals(1, server.received("/activity/list").size());
        // With the page, this call also shows the ck_abnormal_event toast.
        assertEquals(game.getString(UniR.getStringId("ck_abnormal_event")), ShadowToast.getTextOfLatestToast());
    }
}
