/*
 * Launches the game the way the home screen does. It checks that the SDK holds GameActivity as its
 * context and that a first run shows a dialog whose terms text mentions 用户协议. It also checks that
 * the agreement version is asked of the server exactly once.
 */
package com.solrirex.cityracing3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.UniR;
import com.ck.server.CkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's SplashActivity reaches GameActivity, which starts the SDK; a first run shows the terms. */
@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesGameAndTheTermsDialog() {
        GameActivity game = TestHost.startGame();
        assertSame(game, CKSDK.getInstance().getContext());
        // The dialog follows background server work, so the looper runs until one exists.
        TestHost.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        TextView content = terms.findViewById(UniR.getViewID("tv_terms_content"));
        assertTrue(content.getText().toString().contains("用户协议"));
        assertEquals(1, CkServer.start().received("/ck/online/init/agreementVersion").size());
    }
}
