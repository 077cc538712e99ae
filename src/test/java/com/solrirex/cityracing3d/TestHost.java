package com.solrirex.cityracing3d;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ck.sdk.SplashActivity;
import com.ck.server.CkServer;
import com.welsatec.game.CityRacing;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The host's part in tests and in the start: launching the game and running its main looper. */
public final class TestHost {
    private TestHost() {
    }

    /** Starts the CK server stand-in, launches SplashActivity as the launcher does and opens what it starts. */
    public static GameActivity startGame() {
        CkServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(GameActivity.class, next).setup().get();
    }

    /** The CityRacing that GameActivity created: the engine's requests go to it. */
    public static CityRacing cityRacing(GameActivity game) {
        return game.mCityRacing;
    }

    /** Lets everything but System.exit, which the game's exit and the crash handler call and which would end the test JVM. */
    public static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    /** Runs the main looper (and lets background work go on) until done holds; fails after 10 s. */
    public static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
