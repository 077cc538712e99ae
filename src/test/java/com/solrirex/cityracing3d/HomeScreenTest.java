/*
 * Checks two home-screen parts. Each widget's icon opens SplashActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The Wallpaper engine draws on a surface change and on becoming visible,
 * draws once per 45 ms of looper time while visible, and stops when hidden. After a turn it draws
 * at the new size. Frames are counted from the shadow canvas description, which keeps every draw
 * made on the surface.
 */
package com.solrirex.cityracing3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ck.sdk.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

/** The home-screen widget and the live wallpaper. */
@RunWith(AppTestRunner.class)
public class HomeScreenTest {

    @Test
    public void eachWidgetTapOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        // Two widgets make sure every id gets its own tap handling.
        int[] ids = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(Widget.class, R.layout.layout_widget, 2);
        for (int id : ids) {
            shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.app_icon).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only its
            // own tap's intent.
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
            assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    /** The frames drawn so far on the engine's surface: each draws the wallpaper bitmap made at the surface's size. */
    private static int frames(SurfaceHolder holder) {
        // Locking and posting gives the shadow canvas whose description holds all draws on this
        // surface so far.
        Canvas canvas = holder.lockCanvas();
        holder.unlockCanvasAndPost(canvas);
        String drawn = ((ShadowCanvas) Shadow.extract(canvas)).getDescription();
        assertTrue(drawn, drawn.isEmpty() || drawn.contains("Bitmap for resource:com.solrirex.cityracing3d:drawable/wallpaper"));
        // A limit of -1 keeps trailing empty parts, so pieces minus one equals the matches. Two
        // "Bitmap (320 x 480)" entries split into three pieces.
        return drawn.split("Bitmap \\(320 x 480\\)", -1).length - 1;
    }

    @Test
    public void wallpaperRedrawsWhileVisible() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(Wallpaper.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // what the system does once the engine's window is attached: its surface may be drawn on
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // The first frame comes from the size change, before any visibility.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 320, 480);
        assertEquals(1, frames(holder));
        engine.onVisibilityChanged(true);
        assertEquals(2, frames(holder));
        // 45 ms of looper time is one redraw interval, and each idle adds exactly one frame.
        looper.idleFor(Duration.ofMillis(45));
        assertEquals(3, frames(holder));
        looper.idleFor(Duration.ofMillis(45));
        assertEquals(4, frames(holder));
        engine.onVisibilityChanged(false);
        // Hidden, a whole second adds no frame, and a zero next-task time means no redraw is left
        // scheduled.
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(4, frames(holder));
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 320); // the device turns
        Canvas canvas = holder.lockCanvas();
        holder.unlockCanvasAndPost(canvas);
        String drawn = ((ShadowCanvas) Shadow.extract(canvas)).getDescription();
        // After the turn the bitmap is made again at 480 x 320.
        assertTrue(drawn, drawn.contains("Bitmap (480 x 320)"));
    }
}
