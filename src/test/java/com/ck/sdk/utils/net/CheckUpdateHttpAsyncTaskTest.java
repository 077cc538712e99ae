/*
 * Runs the SDK start-up against a local CkServer whose getMsg answer has switch 1, and follows the
 * account fetch from /login/init/ckAccount. Tokens stored under uid_token are sent. The returned
 * accounts are saved as a name:password list. Once WRITE_EXTERNAL_STORAGE is granted, a dialog
 * shows them with an install button that queues one download. With showSDKLogin set to 1, the
 * start-up sets change_ck_account to 1 and reaches the chooser, whether or not tokens were stored.
 * switchOn gives every test the same terms acceptance and server answers.
 */
package com.ck.sdk.utils.net;

import static com.ck.sdk.Startup.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ck.sdk.Startup;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;
import com.solrirex.cityracing3d.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check (getMsg) of the SDK's start-up, checkUpdate 1 as shipped. */
@RunWith(AppTestRunner.class)
public class CheckUpdateHttpAsyncTaskTest {
    private final CkServer server = CkServer.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void switchOn() {
        Startup.termsAccepted();
        // doc has two %s slots, filled with the account name and password to give
        // "账号:ck10001;密码:123456".
        answer("/login/init/getMsg", "{\"switch\":1,\"doc\":\"账号:%s;密码:%s\",\"url\":\"http://127.0.0.1:18765/csfc.apk\"}");
        answer("/login/init/ckAccount", "{\"code\":0,\"accounts\":[{\"a\":\"ck10001\",\"p\":\"123456\"}]}");
    }

    private void storeAccountTokens() {
        // A stored token is what makes the start-up ask /login/init/ckAccount; without one the
        // request is never sent.
        SPUtilAccount.setString(app, "uid_token", "[{\"uid\":\"10001\",\"token\":\"t1\"}]");
    }

    @Test
    public void storedAccountsAreFetchedSavedAndShownWithADownloadButton() {
        storeAccountTokens();
        GameActivity game = TestHost.startGame();
        // Waits until the activity asks for a permission; the checks below show the fetch and save
        // are done by then.
        TestHost.runUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
        assertTrue(server.received("/login/init/ckAccount").get(0).contains("\"token\":\"t1\""));
        // The single account is saved as name:password followed by ';'.
        assertEquals("ck10001:123456;", SPUtilAccount.getString(app, "ckaccount_user_list", ""));
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(write, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(write);
        // The grant is given to the shadow app and also reported through the result callback with
        // request code 2; idle then lets the dialog show.
        game.onRequestPermissionsResult(2, new String[] {write}, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        String text = ((TextView) shown.findViewById(UniR.getViewID("tvShowBindAccount"))).getText().toString();
        assertTrue(text, text.contains("账号:ck10001") && text.contains("密码:123456"));
        // The install button leads to exactly one DownloadManager request.
        shown.findViewById(UniR.getViewID("bt_install")).performClick();
        DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void sdkLoginWithoutAccountsIsMarkedAndGoesOn() {
        Startup.param("showSDKLogin", "1");
        TestHost.startGame();
        TestHost.runUntil(Startup::chooserShown);
        // Without stored tokens the flag is still set, and ckAccount is never asked.
        assertEquals(1, SPUtil.getInt(app, "change_ck_account", 0));
        assertTrue(server.received("/login/init/ckAccount").isEmpty());
    }

    @Test
    public void sdkLoginWithAccountsSavesThemAndGoesOn() {
        Startup.param("showSDKLogin", "1");
        storeAccountTokens();
        TestHost.startGame();
        TestHost.runUntil(Startup::chooserShown);
        assertEquals("ck10001:123456;", SPUtilAccount.getString(app, "ckaccount_user_list", ""));
        assertEquals(1, SPUtil.getInt(app, "change_ck_account", 0));
    }
}
