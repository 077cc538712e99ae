/*
 * Wraps a Vungle full-screen video placement behind the app's video adapter. loadAd parses the
 * placement id from the ad data's adId and asks the SDK to load it, and show parses the id again
 * and plays it. The load callback sets the inherited loading and ready flags and reports success
 * or failure to adsListener. The play callback forwards start, click, reward, close and error
 * events. isReady(String) asks the SDK directly and may swap in the configured video ad data for
 * that placement.
 */
package com.solrirex.racer.nads.ad.vungle;

import android.text.TextUtils;

import com.fineboost.utils.DLog;
import com.solrirex.racer.ads.model.AdBase;
import com.solrirex.racer.nads.ad.VideoAdAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleVideo extends VideoAdAdapter  {

    @Deprecated
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isReady(String adsId) {
        boolean ready = false;
        try {
             String instanceId =  VungleSDK.parsePlacementId(adsId);
             if (!TextUtils.isEmpty(instanceId)) {
                 // The SDK decides readiness here; the inherited ready flag is not consulted.
                 ready = Vungle.canPlayAd(instanceId);
                 if (ready){
                     // Only the "video" entry for this placement is taken; if none is configured,
                     // the current ad data stays.
                     AdBase data = VungleSDK.findAdData("video",  instanceId);
                     if(data != null){
                         adData = data;
                    }
                 }
            } else {
                if(DLog.isDebug()){DLog.d("VungleNative_show error, placementId is null");}
            }
        } catch (Exception e) {
            DLog.d( "VungleNative_ready Exception!");
        }
        return ready;
    }

    @Override
    public void loadAd() {
         // Loading needs the ad data's adId, so without ad data the call just clears loading and
         // returns without telling the listener.
         if(adData == null){
           loading = false;
           return;
         }

         if(!Vungle.isInitialized()) {
             if(DLog.isDebug()){ DLog.d("VungleNative", "load ad", "vungle", "video", null, "Vungle.isInitialized() is false!");}
             loading = false;
             adsListener.onAdError(adData, "VungleNative_not init", null);
             // Initialisation starts after the error is reported, so this load fails but a later
             // one can run once the SDK is up.
             VungleSDK.initAd();
             return;
         }

         String instanceId = VungleSDK.parsePlacementId(((AdBase) adData).adId);
         if(DLog.isDebug()){DLog.d( "VungleNative_loadAd_placementId: " + instanceId);}

         if (!TextUtils.isEmpty(instanceId)) {
             loading = true;
             adsListener.onAdStartLoad(adData);
             Vungle.loadAd(instanceId, loadCallback);
        } else {
             loading = false;
             adsListener.onAdError(adData, "VungleNative_AdStartLoad error, instanceId is null", null);
        }
    }

    @Override
    public void show(String page){
        if(adData != null){
            ((AdBase) adData).page = page;
        }
        AdConfig adConfig = new AdConfig();
        // Without ad data there is no placement id, so the listener gets the error below.
        String instanceId = adData == null ? null : VungleSDK.parsePlacementId(((AdBase) adData).adId);
        if(DLog.isDebug()){DLog.d( "VungleNative_show_placementId: " + instanceId);}

        if (!TextUtils.isEmpty(instanceId)) {
            try {
                // Exceptions thrown by playAd are only logged here; the listener hears of play
                // failures through playCallback.onError.
                Vungle.playAd(instanceId, adConfig, playCallback);
            } catch (Exception e) {
                DLog.e(e);
            }
        } else {
            adsListener.onAdError(adData, "VungleNative_show error, placementId is null", null);
        }
    }


    /**
     *  play callback
     */
     protected final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) { }

        @Override
        public void onAdEnd(String placementId) {
            loading = false;
            ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onAdStart(String placementId) {
             // Readiness is cleared as soon as playback starts, so the same loaded ad is not
             // offered again.
             ready = false;
             adsListener.onAdShow(adData);
        }

        @Override
        public void onAdClick(String placementId) {
             adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdRewarded(String placementId) {
              // Rewards are passed straight to the listener; whether playback completed is not
              // checked here.
              adsListener.onRewarded(adData);
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            DLog.d( "VungleNative_onAdLeftApplication ");
        }

        @Override
        public void onError(String placementId, VungleException e) {
            // 9: SDK not initialized
            if(e != null && e.getExceptionCode() == 9){
                VungleSDK.initAd();
            }
            loading = false;
            ready = false;
            adsListener.onAdError(adData, e.getLocalizedMessage(), null);
        }
    };

    /**
       * Load Callback
     */
     private final LoadAdCallback loadCallback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                loading = false;
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onError(String id, VungleException exception) {
                // The flags are cleared before reporting, so a listener that reloads from
                // onAdError sees a state that is no longer loading.
                loading = false;
                ready = false;
                // 9: SDK not initialized
                if(exception != null && exception.getExceptionCode() == 9){
                    VungleSDK.initAd();
                }
                adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
            }
       };

    @Override
    public String getName() {
        return "vungle";
    }
}
