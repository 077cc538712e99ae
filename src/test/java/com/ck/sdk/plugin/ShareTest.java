/*
 * Checks CKShare with no share plugin: each accepted call counts one success in the callback and
 * shows a toast, while calls close together are dropped. The main looper's clock is moved by hand,
 * placing the second call 1.6 s after the first and the third 1.4 s after the second.
 */
package com.ck.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ck.sdk.bean.ShareParams;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.TestHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** With no share plugin, CKShare answers success at once; a second call within 1.5 s is dropped. */
@RunWith(AppTestRunner.class)
public class ShareTest {
    private int successes;

    @Test
    public void noPluginSucceedsAtOnceAndDropsAQuickSecondCall() {
        TestHost.startGame();
        CKShare.ShareCallback callback = new CKShare.ShareCallback() {
            @Override
            public void onSuccess() {
                successes++;
            }

            @Override
            public void onCancel() {
            }
        };
        CKShare.getInstance().share(new ShareParams(), callback);
        assertEquals(1, successes);
        assertEquals("模拟功能实现,分享成功", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the window is over
        CKShare.getInstance().share(new ShareParams(), callback);
        // The window counts from the last accepted call: 1600 ms after the first is past 1500, so
        // this call is accepted.
        assertEquals(2, successes);

        int toasts = ShadowToast.shownToastCount();
        // 1400 ms after the second accepted call is still inside the 1500 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        CKShare.getInstance().share(new ShareParams(), callback); // within 1.5 s: dropped
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, successes);
        // The dropped call brings neither a success nor a toast. Idling before counting lets any
        // work it posted run first.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
