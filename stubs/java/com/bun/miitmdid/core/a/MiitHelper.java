// Stand-in for the MSA OAID device-id helper, which cannot be had here: this device has no OAID provider, so every lookup fails.
package com.bun.miitmdid.core.a;

import android.content.Context;

public class MiitHelper {
    private final AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        updater.OnIdsFail();
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);

        void OnIdsFail();
    }
}
