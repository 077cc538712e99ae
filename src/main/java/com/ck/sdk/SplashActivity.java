/*
 * Shows a full-screen splash image, then opens an activity given by a fixed class name and closes
 * itself. The image is looked up by resource name. A main-thread handler posts the hand-off at
 * once when the image is missing, or after two seconds when it exists.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
*闪屏页
*
*/
public class SplashActivity extends Activity {
    private static final String TAG=SplashActivity.class.getSimpleName();
    //需要跳转的Activity
    private String activityName;
    Runnable runnable = new Runnable() {
        @Override
        public void run(){
            //跳转下一个Activity
            startNextActivity();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //闪屏结束后需要跳转的Activity
        activityName ="com.solrirex.cityracing3d.GameActivity";

        // The title removal and the fullscreen flag are set before any content view, because a
        // window feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appendAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 添加闪屏图
     */
    private void appendAnimation() {
        ImageView image = new ImageView(this);
        Handler handler = new Handler(getMainLooper());

        int idSplash= getResources().getIdentifier("ck_splash", "drawable", getPackageName());
        setContentView(image,idSplash);
        // getIdentifier returns 0 when no drawable named ck_splash exists, so the screen stays
        // blank and the next activity starts without delay.
        if(0== idSplash) {
            /**
             * 找不到启动画面不显示，直接跳转
             */
            handler.post(runnable);
        }else
        {
            handler.postDelayed(runnable, 2000);//"欢迎"页面显示的时间（毫秒）
        }

    }




    private void setContentView(ImageView image ,int idSplash) {
        if(0!= idSplash) {
            Drawable drawable = getResources().getDrawable(idSplash);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageDrawable(drawable);
            setContentView(image);
        }
    }
    /**
     * 跳转到下一个Activity
     */
    private void startNextActivity() {
        //在此用Exception来捕获反射的所有异常
        try {
            // The target class is resolved by reflection; if it cannot be found or started, the
            // stack trace is printed and the splash stays open because finish is never reached.
            Class<?> cls= Class.forName(activityName);
            Intent intent = new Intent(this,cls);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed so the splash cannot be left before the hand-off.
        return;

    }


}
