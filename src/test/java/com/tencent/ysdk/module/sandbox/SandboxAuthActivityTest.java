/*
 * Creates SandboxAuthActivity under Robolectric along its two routes and checks what each leaves
 * behind: preferences, the signed-in platform, toasts, dialogs, clipboard text and the next
 * started activity. The break-auth test builds its intent with from=3 itself, while the login
 * tests call SandboxAuthActivity.startAuth and replay the intent it sent. On the login route the
 * outcome depends on whether a WeChat package is installed and whether anything resolves the
 * sandbox auth action.
 */
package com.tencent.ysdk.module.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.ck.sdk.SplashActivity;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.SpUtil;
import com.tencent.ysdk.module.sandbox.auth.SandboxAuthActivity;
import com.tencent.ysdk.module.user.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** SandboxAuthActivity started by the break-auth route (from=3) and by the login route (from=1). */
@RunWith(AppTestRunner.class)
public class SandboxAuthActivityTest {
    /**
     * Plain activity that plays the game; setUp registers it with YSDKApi before each test.
     */
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(game);
        // Every test starts from login type 0.
        SandboxEnv.setLoginType(0);
    }

    /**
     * Replays the intent startAuth sent from the game, so the auth activity's onCreate runs the
     * login route.
     */
    private SandboxAuthActivity startLoginRoute() {
        SandboxAuthActivity.startAuth(game);
        Intent sent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(SandboxAuthActivity.class, sent).create().get();
    }

    @Test
    public void breakAuthSavesLoginInfoSignsInWithWeChatAndReopensGame() {
        Intent fromHost = new Intent(game, SandboxAuthActivity.class)
                .putExtra("from", 3).putExtra("loginInfo", "host-login-info");
        // Creating the activity is enough: onCreate stores loginInfo, signs in with WeChat, sets
        // login type 3, starts SplashActivity and finishes, as the assertions below check.
        SandboxAuthActivity auth = Robolectric.buildActivity(SandboxAuthActivity.class, fromHost).create().get();
        assertEquals("host-login-info", SpUtil.get("free_login_info", null));
        assertEquals(ePlatform.WX, UserApi.getInstance().getLoginPlatform());
        assertEquals(3, SandboxEnv.getLoginType());
        Intent reopen = shadowOf(auth).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    /**
     * Registers a package under WeChat's package name with the shadow package manager; this is the
     * check the login route makes first.
     */
    private void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wx);
    }

    @Test
    public void loginWithoutWeChatToastsAndStops() {
        SandboxAuthActivity auth = startLoginRoute();
        // Without that package the route only toasts and finishes, with no dialog and nothing
        // copied.
        assertEquals("请安装微信后再试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void loginWithoutTheHostShowsDownloadDialogAndCopiesBreakAuthLink() {
        installWeChat();
        SandboxAuthActivity auth = startLoginRoute();
        assertEquals(game.getString(R.string.com_tencent_ysdk_sandbox_dialog_download_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link carries the break-auth route, a start-time query and this app's package
        // name.
        assertTrue(link, link.startsWith("nfg://router/host/sandbox_break_auth?clipboard_start_time="));
        assertTrue(link, link.contains("&packageName=com.solrirex.cityracing3d&"));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void loginAnsweredWith3000ToastsAuthFailed() {
        installWeChat();
        ResolveInfo host = new ResolveInfo();
        host.activityInfo = new ActivityInfo();
        host.activityInfo.packageName = "com.tencent.host";
        host.activityInfo.name = "com.tencent.host.AuthActivity";
        // Makes the sandbox auth action resolve to an activity, so the login route starts it for a
        // result instead of showing the download dialog.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent("com.tencent.sandbox.auth"), host);
        SandboxAuthActivity auth = startLoginRoute();
        Intent request = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.sandbox.auth", request.getAction());
        assertEquals("com.solrirex.cityracing3d", request.getStringExtra("packageName"));
        // sdk_login is set to 2 once the request has been sent.
        assertEquals(2, SpUtil.get("sdk_login", 0));
        // A result code of 3000 with no data makes the activity toast the auth-failed text and
        // finish.
        shadowOf(auth).receiveResult(request, 3000, null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());
    }
}
