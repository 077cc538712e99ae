/*
 * Implements every IActivityCallback method with an empty body, so a plugin can extend it and
 * override only the lifecycle events it cares about. Calls it does not override are accepted and
 * ignored.
 */
package com.ck.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback的空实现，子类只复写需要的回调
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    /**
     * None of these bodies does any work, so an override does not need to call super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
