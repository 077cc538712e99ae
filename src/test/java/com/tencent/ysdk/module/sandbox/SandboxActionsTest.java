/*
 * Drives SandboxActions' static handlers against a Robolectric activity registered through
 * YSDKApi.onCreate, and checks the SandboxEnv values, preferences and dialogs each handler leaves.
 * The single test runs as one sequence: host info first, so the sandbox check passes, then the
 * has-login dialog once for each button, then the host's free-login success, which overrides the
 * WeChat sign-in made just before; each step relies on the state the previous one left.
 */
package com.tencent.ysdk.module.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.SpUtil;
import com.tencent.ysdk.module.sandbox.auth.SandboxAuthActivity;
import com.tencent.ysdk.module.user.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** SandboxActions' handlers with the bundles and login info the sandbox host hands them. */
@RunWith(AppTestRunner.class)
public class SandboxActionsTest {

    /**
     * Fails unless the latest alert dialog is still showing and its message equals the string
     * resource resolved by the game; returns the dialog so its buttons can be pressed.
     */
    private static AlertDialog latestDialog(Activity game, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void handlersSwitchSandboxOfferLoginChoiceAndShowFindBack() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(game);
        // Login type 0 means no earlier choice, so the has-login dialog is shown below.
        SandboxEnv.setLoginType(0);

        // A bundle with no host package name leaves that name null.
        SandboxActions.handleHostInfo(new Bundle());
        assertNull(SandboxEnv.getHostPackageName());
        Bundle host = new Bundle();
        host.putString("host_package_name", "com.tencent.host");
        SandboxActions.handleHostInfo(host);
        assertTrue(SandboxEnv.checkSandboxEnv());
        assertEquals("com.tencent.host", SandboxEnv.getHostPackageName());

        // no earlier choice: the has-login dialog; its right button switches account through the host
        SandboxActions.handleHasSdkLogin(game);
        latestDialog(game, R.string.com_tencent_ysdk_sandbox_dialog_has_login)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent auth = shadowOf(game).getNextStartedActivity();
        assertEquals(SandboxAuthActivity.class.getName(), auth.getComponent().getClassName());
        // from=1 selects the auth activity's login route; the default 0 makes a missing extra
        // fail.
        assertEquals(1, auth.getIntExtra("from", 0));
        // its left button signs in locally with WeChat and remembers the choice
        SandboxActions.handleHasSdkLogin(game);
        AlertDialog choice = latestDialog(game, R.string.com_tencent_ysdk_sandbox_dialog_has_login);
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(choice.isShowing());
        assertEquals(ePlatform.WX, UserApi.getInstance().getLoginPlatform());
        // Login type 2 and sdk_login 1 remember the local WeChat choice.
        assertEquals(2, SandboxEnv.getLoginType());
        assertEquals(1, SpUtil.get("sdk_login", 0));

        // the host's free login replaces the WeChat sign-in and shows the find-back dialog
        SandboxActions.handleFreeLoginSuccess("host-login-info");
        // The platform is cleared, the host's info is stored, and sdk_login moves from 1 to 2.
        assertNull(UserApi.getInstance().getLoginPlatform());
        assertEquals("host-login-info", SpUtil.get("free_login_info", null));
        assertEquals(2, SpUtil.get("sdk_login", 0));
        latestDialog(game, R.string.com_tencent_ysdk_sandbox_dialog_find_back_success);
    }
}
