/*
 * Launches the splash activity under Robolectric and checks it in two phases. After resume, the
 * splash image's background is the wf_splash drawable, an alpha animation is running on it, and no
 * activity has been started yet. Once the activity is made visible and its frames are drawn, at
 * least 2000 ms of uptime have passed, the game activity has been started, and the splash is
 * finishing.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** SplashPage fades in wf_splash (then wf_splash1, ... while they exist) and opens WF_Game_Activity. */
@RunWith(AppTestRunner.class)
public class SplashPageTest {

    @Test
    public void fadesInTheSplashThenOpensTheGame() {
        ActivityController<SplashPage> launch = Robolectric.buildActivity(SplashPage.class).create().start().resume();
        SplashPage splash = launch.get();
        View image = splash.findViewById(splash.getResources().getIdentifier("wf_splash_img", "id", splash.getPackageName()));
        assertEquals(splash.getResources().getIdentifier("wf_splash", "drawable", splash.getPackageName()),
                shadowOf(image.getBackground()).getCreatedFromResId());
        assertTrue(image.getAnimation() instanceof AlphaAnimation);
        // Null here shows that the game is not opened at resume, only after the fade.
        assertNull(shadowOf(splash).getNextStartedActivity());
        long shown = SystemClock.uptimeMillis();
        launch.visible(); // drawn frame by frame until the fade ends (the looper's clock moves with the frames)
        // The elapsed uptime is measured from just before visible(). Less than 2000 ms would mean
        // the game opened before the fade had run its course.
        assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent names the game activity's class, and the splash finishes itself at
        // the same point.
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
