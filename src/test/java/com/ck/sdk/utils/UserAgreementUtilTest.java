/*
 * Checks the terms step of start-up against the local server's agreementVersion path, whose reply
 * holds fields a and b. Accepting stores b as the terms version and lets start-up go on to
 * /login/init/getMsg and the login chooser. Declining shows a confirm tip, and either of its
 * buttons leads back to the terms. The dialog shows only when a is 1 and b exceeds the stored
 * version; a missing reply is retried once, then a tip whose confirm button retries.
 */
package com.ck.sdk.utils;

import static com.ck.sdk.Startup.answer;
import static com.ck.sdk.Startup.click;
import static com.ck.sdk.Startup.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ck.sdk.Startup;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.sdk.widget.MyCommonDialog;
import com.ck.sdk.widget.TermsDialog;
import com.ck.sdk.widget.WebViewDialog;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;
import com.solrirex.cityracing3d.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The terms check of the SDK's start-up. */
@RunWith(AppTestRunner.class)
public class UserAgreementUtilTest {
    private static final String TERMS = "/ck/online/init/agreementVersion";
    private final CkServer server = CkServer.start();

    private static String text(Dialog d, String id) {
        return ((TextView) d.findViewById(UniR.getViewID(id))).getText().toString();
    }

    @Test
    public void acceptStoresTheVersionAndStartupGoesOn() {
        GameActivity game = TestHost.startGame();
        TestHost.runUntil(() -> latest() instanceof TermsDialog);
        click(latest(), "tv_terms_confirm");
        // The default server reply has b = 1, which becomes the stored version.
        assertEquals(1, SPUtilAccount.getTermsVersion(game));
        TestHost.runUntil(Startup::chooserShown); // getMsg switch 0 goes on too
        assertEquals(1, server.received("/login/init/getMsg").size());
    }

    @Test
    public void declineReopensTheTermsAndALinkOpensItsPage() {
        GameActivity game = TestHost.startGame();
        TestHost.runUntil(() -> latest() instanceof TermsDialog);
        Dialog terms = latest();
        TextView content = terms.findViewById(UniR.getViewID("tv_terms_content"));
        int at = content.getText().toString().indexOf("隐私政策");
        ((Spanned) content.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        assertTrue(latest() instanceof WebViewDialog);
        WebView page = latest().findViewById(UniR.getViewID("web_operation"));
        assertEquals(game.getString(UniR.getStringId(game, "privacy_url")), shadowOf(page).getLastLoadedUrl());
        latest().dismiss();
        // Both buttons of the tip return to the terms dialog, so declining never moves start-up
        // past the terms.
        for (String button : new String[] {"tv_common_confirm", "tv_common_cancel"}) {
            click(terms, "tv_terms_cancel");
            assertFalse(terms.isShowing());
            assertEquals("温馨提示", text(latest(), "tv_common_title"));
            click(latest(), button);
            assertTrue(terms.isShowing());
        }
        // Nothing was accepted, so the version stays 0 and getMsg is never called.
        assertEquals(0, SPUtilAccount.getTermsVersion(game));
        assertTrue(server.received("/login/init/getMsg").isEmpty());
    }

    @Test
    public void termsShowOnlyWhenAIsOneAndBIsNewer() {
        Startup.termsAccepted();
        GameActivity game = TestHost.startGame(); // the server says a=1, b=1
        TestHost.runUntil(Startup::chooserShown); // start-up is over: none of its dialogs comes later
        assertEquals(1, server.received("/login/init/getMsg").size());
        // a = 0 with b = 5 above the stored 1 shows no dialog, because a must be 1.
        answer(TERMS, "{\"a\":0,\"b\":5}");
        UserAgreementUtil.checkUserAgreement(game);
        // The getMsg call shows that the check went on past the terms without any dialog.
        TestHost.runUntil(() -> server.received("/login/init/getMsg").size() == 2);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof TermsDialog);
        }
        // a = 1 and b = 2 above the stored 1, so the dialog shows, this time with the update tip
        // text.
        answer(TERMS, "{\"a\":1,\"b\":2}");
        UserAgreementUtil.checkUserAgreement(game);
        TestHost.runUntil(() -> latest() instanceof TermsDialog);
        assertEquals(game.getString(UniR.getStringId(game, "account_terms_tips_update")), text(latest(), "tv_terms_tips"));
        click(latest(), "tv_terms_confirm");
        // Accepting stores the new b, 2.
        assertEquals(2, SPUtilAccount.getTermsVersion(game));
        TestHost.runUntil(() -> server.received("/login/init/getMsg").size() == 3);
    }

    @Test
    public void noAnswerRetriesOnceThenTheTipRetries() {
        // A null answer makes the server reply 500 to every terms request.
        answer(TERMS, null);
        TestHost.startGame();
        TestHost.runUntil(() -> latest() instanceof MyCommonDialog);
        Dialog tip = latest();
        assertTrue(text(tip, "tv_common_content").contains("无法连接到服务器"));
        // The tip offers only the confirm button.
        assertEquals(View.GONE, tip.findViewById(UniR.getViewID("tv_common_cancel")).getVisibility());
        // Two requests before the tip: the first one and one retry.
        assertEquals(2, server.received(TERMS).size());
        answer(TERMS, "{\"a\":1,\"b\":1}");
        click(tip, "tv_common_confirm");
        TestHost.runUntil(() -> latest() instanceof TermsDialog);
        // Confirm sends a third request, now answered with a = 1 and b = 1 above the stored 0, so
        // the terms dialog opens.
        assertEquals(3, server.received(TERMS).size());
    }
}
