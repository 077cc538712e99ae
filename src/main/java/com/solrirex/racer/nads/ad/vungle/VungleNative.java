/*
 * Wraps a Vungle MREC native placement behind the app's native adapter. loadAd parses the
 * placement id from the ad data's adId, saves it, and asks the SDK to load it; bindView later
 * renders the loaded ad into the adapter's layout. isReady(String) asks the SDK about readiness
 * per id. The load and play callbacks keep the inherited loading and ready flags and report to
 * adsListener. loadAd must run before bindView, because bindView reads the placement id that
 * loadAd saved.
 */
package com.solrirex.racer.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.fineboost.utils.DLog;
import com.solrirex.racer.ads.model.AdBase;
import com.solrirex.racer.nads.ad.NativeAdAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

public class VungleNative extends NativeAdAdapter {
    View  adView;
    public VungleNativeAd vungleNativeAd;
    /**
     * Set by loadAd and read by bindView; it stays empty until a load has parsed an id.
     */
    String placementId = "";

    @Deprecated
    @Override
    public boolean isReady(){
      return  false;
    }

    @Override
    public boolean isReady(String adsId) {
        // This is a local variable, so the method returns the SDK's own answer and leaves the
        // inherited ready flag to the callbacks.
        boolean ready = false;
        try {
             String instanceId = VungleSDK.parsePlacementId(adsId);
             if (!TextUtils.isEmpty(instanceId)) {
                 ready = Vungle.canPlayAd(instanceId);
                 DLog.d("VungleNative_placementId" + instanceId + "; isReady: " + ready);

                 if (ready) {
                   // When the SDK can play this placement, the matching "native" ad data is looked
                   // up and swapped in, so later calls report against it; if there is no match,
                   // the current data stays.
                   AdBase data = VungleSDK.findAdData("native", instanceId);
                   if (data != null) {
                      adData = data;
                   }
                 }
             } else {
                 if (DLog.isDebug()) {DLog.d("VungleNative_error, placementId is null");}
            }
        } catch (Exception throwable) {
            DLog.d( "VungleNative_ready Exception!");
        }
        return ready;
    }

    @Override
    public void loadAd() {
         // Without ad data there is no adId to load from, so the call stops here and no listener
         // is told.
         if(adData == null){
           loading = false;
           return;
         }

         if (!Vungle.isInitialized()) {
             if(DLog.isDebug()){ DLog.d("VungleNative", "load ad", "vungle", "native", null, "Vungle.isInitialized() is false!");}

             loading = false;
             // The error is reported first and then initialisation is started, so this call never
             // loads but a later loadAd can succeed.
             adsListener.onAdError(adData, "VungleNative_isInitialized is false...", null);
             VungleSDK.initAd();
             return;
         }
        placementId = VungleSDK.parsePlacementId(((AdBase) adData).adId);
        if (DLog.isDebug()) {DLog.d( "VungleNative_loadAd_placementId: " + placementId);}

        if(!TextUtils.isEmpty(placementId)){
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placementId, loadCallback);
        } else{
            loading = false;
            adsListener.onAdError(adData, "VungleNative_AdStartLoad error, placementId is null", null);
        }
    }

    @Override
    public void bindView(String page) {
        AdConfig adConfig = new AdConfig();
        adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);

        // Returns null when nothing is loaded for the saved placement; in that case nothing is
        // shown or reported.
        vungleNativeAd = Vungle.getNativeAd(placementId, adConfig, playCallback);
        if (vungleNativeAd == null) {return;}
        adView = vungleNativeAd.renderNativeView();

        // The page is recorded on the ad data before onAdShow, so the listener sees where the ad
        // was shown.
        if (adLayout != null && adView != null) {
            ((AdBase) adData).page = page;

            adLayout.removeAllViews();
            adLayout.addView(adView);
            adsListener.onAdShow(adData);
        }
    }

    /**
     * play ad callback
     */
    PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String instanceId) {
            DLog.d("VungleNative_onAdStart" + " placementId" + instanceId);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            DLog.d("VungleNative_onAdEnd" + " placementId" + placementId + " completed: " + completed + " isCTAClicked: " + isCTAClicked);
        }

        @Override
        public void onAdEnd(String instanceId) {
            DLog.d("VungleNative_Vungle onAdEnd" + " placementId:" + instanceId);
            // Clears both flags so the finished ad is not reported as ready or loading. The view
            // is then taken out of the layout and the SDK is told the display is over before the
            // reference is dropped.
            ready = false;
            loading = false;
            //kill view if exist
            if(vungleNativeAd != null && adView != null){
               adLayout.removeView(adView);
               vungleNativeAd.finishDisplayingAd();
               vungleNativeAd = null;
            }
        }

        @Override
        public void onAdClick(String id) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdRewarded(String id) {
            DLog.d("VungleNative_onAdRewarded ");
        }

        @Override
        public void onAdLeftApplication(String id) {
            DLog.d("VungleNative_onAdLeftApplication");
        }

        @Override
        public void onError(String placementId, VungleException e) {
            ready = false;
            loading = false;
            // 9: SDK not initialized
            if(e != null && e.getExceptionCode() == 9){
                VungleSDK.initAd();
            }
            adsListener.onAdError(adData, e.getLocalizedMessage(), null);
        }
    };

    /**
       * Load Callback
     */
      LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            // The load succeeded: loading stops and the ad counts as ready for bindView.
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onError(String id, VungleException exception) {
            // 9: SDK not initialized
            if(exception != null && exception.getExceptionCode() == 9){
                VungleSDK.initAd();
            }
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }
    };

    @Override
    public String getName() {
        return "vungle";
    }
}
