/*
 * A live wallpaper service whose engine paints a drawable resource, scaled to the surface, as its
 * background. onSurfaceChanged records the size, builds the bitmap and draws the first frame.
 * While the wallpaper is visible, drawFrame re-posts itself on the shared handler every 45 ms.
 * Hiding the wallpaper, destroying the surface or destroying the engine removes the pending frame
 * and stops the loop.
 */
package com.solrirex.cityracing3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class Wallpaper extends WallpaperService {

    /**
     * Created when the service object is built, so frame callbacks run on that thread's looper. It
     * is shared by every engine the service creates.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class WallpaperEngine extends Engine {

        private final Paint mPaint = new Paint();
        /**
         * Posted by drawFrame, so each frame schedules the next one.
         */
        private final Runnable mDrawCube = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        /**
         * Null until the first surface size is known. Rebuilt only when the size changes.
         */
        private Bitmap mBitmapBackground = null;
        /**
         * Zero until onSurfaceChanged sets them, and onSurfaceChanged is the only caller of
         * loadBackgroundImage.
         */
        private int mScreenSizeX;
        private int mScreenSizeY;
        private boolean mVisible;

        WallpaperEngine() {
        }

        void drawBackground(Canvas c) {
            c.save();
            if (mBitmapBackground != null) {
                c.drawBitmap(mBitmapBackground, 0, 0, mPaint);
            }
            c.restore();
        }

        void drawFrame() {
            Canvas c = null;
            SurfaceHolder holder = null;
            try {
                holder = getSurfaceHolder();
                // lockCanvas can return null when the surface is not ready. The frame is then
                // skipped, but the next one is still scheduled.
                c = holder.lockCanvas();
                if (c != null) {
                    drawBackground(c); //draw background
                    c.save();
                }

                // Clearing before posting keeps at most one frame queued, even when
                // onSurfaceChanged and onVisibilityChanged both call drawFrame.
                mHandler.removeCallbacks(mDrawCube);
                if (mVisible) {
                    // 45 ms gives roughly 22 frames per second.
                    mHandler.postDelayed(mDrawCube, 45);
                }
            } finally {
                // Runs in finally, so a locked canvas is posted even if drawing throws.
                if (c != null) holder.unlockCanvasAndPost(c);
            }
        }

        public void loadBackgroundImage(){
            // Built once per engine, and again when the surface size changes.
            if (mBitmapBackground == null || mBitmapBackground.getWidth() != mScreenSizeX
                    || mBitmapBackground.getHeight() != mScreenSizeY) {
                // The drawable's bounds are set to the full surface, so it is stretched to fill it
                // rather than kept at its own size.
                Drawable background = Wallpaper.this.getResources().getDrawable(R.drawable.wallpaper);
                mBitmapBackground = Bitmap.createBitmap(mScreenSizeX, mScreenSizeY, Bitmap.Config.ARGB_8888);
                Canvas cb = new Canvas(mBitmapBackground);
                background.setBounds(0, 0, mScreenSizeX, mScreenSizeY);
                background.draw(cb);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mDrawCube);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mScreenSizeX = width;
            mScreenSizeY = height;
            loadBackgroundImage();
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing mVisible here means a drawFrame already under way will not schedule another
            // frame on a surface that is gone.
            mVisible = false;
            mHandler.removeCallbacks(mDrawCube);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible draws one frame at once, which restarts the 45 ms loop.
            mVisible = visible;
            if (!visible) {
                mHandler.removeCallbacks(mDrawCube);
            } else {
                drawFrame();
            }
        }

    }
}
