/*
 * Hosts the game screen. The native engine library loads with the class. onCreate builds
 * CityRacing with the device vibrator and hands it and this activity to JniProxy. Each lifecycle,
 * result, permission and configuration callback then reaches the CKSDK singleton after the
 * platform's own handling.
 */
package com.solrirex.cityracing3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;

import com.ck.sdk.CKSDK;
import com.welsatec.game.CityRacing;
import com.welsatec.util.JniProxy;

/**
 * 游戏主界面：创建CityRacing，交给引擎一侧，并把生命周期转给CKSDK
 */
public class GameActivity extends Activity {
    static {
        // 游戏引擎的本地库
        System.loadLibrary("cityracing");
    }

    /**
     * Set in onCreate. onBackPressed dereferences it, so it is non-null only once onCreate has
     * run.
     */
    CityRacing mCityRacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCityRacing = new CityRacing(this);
        mCityRacing.SetVibrator((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        mCityRacing.OnCreate(savedInstanceState);
        JniProxy.Init(this, mCityRacing);
        // CKSDK is started last, after the engine object and JniProxy are set up.
        CKSDK.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CKSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CKSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CKSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CKSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CKSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // CKSDK.onDestroy runs after the platform's onDestroy, as the other callbacks do.
        super.onDestroy();
        CKSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CKSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CKSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CKSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish here. Leaving is left
        // to CKSDK and then to ExitGame.
        CKSDK.getInstance().onBackPressed();
        mCityRacing.ExitGame();
    }
}
