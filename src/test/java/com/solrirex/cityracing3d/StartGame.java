/*
 * Launches the game through TestHost, waits for the first dialog, prints the visible texts of that
 * dialog and the latest toast, then writes target/screen.png. The image is 480 x 800 and shows the
 * game window with the dialog drawn centred on top. Native graphics mode makes drawing produce
 * real pixels. It asserts nothing itself, so runUntil's timeout and I/O errors are its only ways
 * to fail.
 */
package com.solrirex.cityracing3d;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): does the host's part and no more. Not a test of the suite; run it with
 * mvn -q test -Dtest=StartGame
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        GameActivity game = TestHost.startGame();
        // the SDK's start-up talks to the server off the main thread: run the looper until a dialog shows
        TestHost.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("screen: " + (dialog == null ? "no dialog" : "dialog"));
        if (dialog != null) {
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }

        // The activity window is laid out at exactly 480 x 800 and drawn first, as the background.
        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, 480, 800);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // AT_MOST 440 x 760 lets the dialog keep its own size while leaving at least 20 px on
            // each side of the frame.
            d.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            // Centring offsets: a 400 px wide dialog is shifted (480 - 400) / 2 = 40 px right.
            canvas.translate((480 - d.getMeasuredWidth()) / 2f, (800 - d.getMeasuredHeight()) / 2f);
            d.draw(canvas);
        }
        // A relative path, resolved against the working directory where mvn runs.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void draw(View view, Canvas canvas, int width, int height) {
        // EXACTLY specs force the given size before layout and draw; a view never measured and
        // laid out has zero size and draws nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }

    private static void printTexts(View view) {
        // Depth-first walk. Any TextView with text is printed, buttons included since they extend
        // TextView. A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
