/*
 * Drives the READ_PHONE_STATE step of start-up, with the terms already accepted and
 * ForceOpenPersion set to 1. asked() waits for the activity's permission request and checks its
 * code and permission; answer() feeds a result back through onRequestPermissionsResult. Start-up
 * counts as finished once the login chooser shows. The tests cover a grant, a permission already
 * held, and a denial with no rationale, which leads to the tips dialog and its two buttons.
 */
package com.ck.sdk.utils;

import static com.ck.sdk.Startup.click;
import static com.ck.sdk.Startup.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ck.sdk.Startup;
import com.ck.sdk.widget.PermissionTipsDialog;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;
import com.solrirex.cityracing3d.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** The READ_PHONE_STATE step of the SDK's start-up (ForceOpenPersion 1 brings start-up to it). */
@RunWith(AppTestRunner.class)
public class PermissionUtilTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private GameActivity game;

    @Before
    public void forceThePermissionStep() {
        Startup.termsAccepted();
        Startup.param("ForceOpenPersion", "1");
    }

    @After
    public void forgetTheDialog() { // static state of PermissionUtil the runner does not drop
        PermissionUtil.checkPermissionFromDialog = false;
        PermissionUtil.tipsDialog = null;
    }

    private PermissionsRequest asked() {
        TestHost.runUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // answer() replies with this same request code, so the result reaches the handling that
        // made the request.
        assertEquals(PermissionUtil.readPhoneState, request.requestCode);
        assertEquals(PHONE, request.requestedPermissions[0]);
        return request;
    }

    private void answer(int result) {
        game.onRequestPermissionsResult(PermissionUtil.readPhoneState, new String[] {PHONE}, new int[] {result});
    }

    @Test
    public void firstStartAsksForPhoneStateAndGrantedGoesOn() {
        game = TestHost.startGame();
        asked();
        // The grant is set on the shadow application as well as in the result array, so any later
        // permission check also sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        answer(PackageManager.PERMISSION_GRANTED);
        TestHost.runUntil(Startup::chooserShown);
    }

    @Test
    public void alreadyGrantedGoesOnWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        game = TestHost.startGame();
        TestHost.runUntil(Startup::chooserShown);
        // No request was made: a permission already held moves straight on to the chooser.
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void deniedForGoodShowsTheTipsDialogUntilGranted() {
        game = TestHost.startGame();
        asked();
        answer(PackageManager.PERMISSION_DENIED); // no rationale: denied for good
        TestHost.runUntil(() -> latest() instanceof PermissionTipsDialog);
        Dialog tips = latest();
        click(tips, "exitGame"); // right: not granted yet
        // Exit while the permission is still missing keeps the dialog up and shows the
        // ck_permission_des toast.
        assertEquals(game.getString(UniR.getStringId(game, "ck_permission_des")), ShadowToast.getTextOfLatestToast());
        assertTrue(tips.isShowing());
        click(tips, "toSetting"); // left, the system will not ask again: app settings
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        shadowOf(game).clearNextStartedActivities();
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        // The earlier request is kept so that the next one can be told apart by identity.
        PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        click(tips, "toSetting"); // left, the system may ask: asks again
        assertNotSame(first, asked());
        answer(PackageManager.PERMISSION_DENIED);
        // Denied again, the tips dialog stays and start-up does not reach the login chooser.
        assertTrue(tips.isShowing());
        assertFalse(Startup.chooserShown());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        // Once the permission is granted, the same exit button closes the dialog and start-up goes
        // on.
        click(tips, "exitGame");
        assertFalse(tips.isShowing());
        TestHost.runUntil(Startup::chooserShown);
    }
}
