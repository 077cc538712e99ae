/*
 * Shared Vungle helpers for the native and video adapters: starting the SDK with consent and the
 * configured app id, turning an adsId into a placement id, and finding configured ad data by type
 * and placement. Once initialisation succeeds, the init callback asks the AdManager to cache one
 * Vungle ad for each configured list that has a created Vungle adapter. initAd does nothing while
 * the SDK reports itself initialised, so the adapters can call it again after a failure.
 */
package com.solrirex.racer.nads.ad.vungle;

import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Constant;
import com.fineboost.utils.DLog;
import com.solrirex.racer.ads.model.AdBase;
import com.solrirex.racer.nads.AdManager;
import com.solrirex.racer.nads.model.AdsData;
import com.solrirex.racer.nads.service.AdConfigService;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;

public class VungleSDK {
    /**
     * find adBase by ad type and placementId
     * @param adType
     * @param placementId
     */
    protected static AdBase findAdData(final String adType, final String placementId ){
        if(!TextUtils.isEmpty(placementId)){
            // The key is the hash of "vungle", the placement id and the type joined together; for
            // example "vungle" + "ABC" + "native" gives the hash of "vungleABCnative". An absent
            // entry gives null.
            return AdConfigService.getInstance().adDatas_AdIds.get(("vungle" + placementId + adType).hashCode());
        }
        return null;
    }

    protected static String parsePlacementId(String adsId){
        if(TextUtils.isEmpty(adsId)){
            return null;
        }
        // The placement id is everything after the first underscore: "vungle_ABC" gives "ABC" and
        // "x_a_b" gives "a_b". With no underscore, or one at index 0, null is returned.
        int idx = adsId.indexOf("_");
        if( idx > 0){
            try {
                String placementId = adsId.substring(idx + 1);
                return placementId;
            }catch (Exception e){
                DLog.e(e);
            }
        }
        return null;
    }

    private static InitCallback createInitCallback() {
        return new InitCallback() {
            @Override
            public void onSuccess() {
                if (DLog.isDebug()) { DLog.d("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !"); }
                try {
                   // Errors while caching are logged so they cannot escape the SDK callback.
                   cacheAllAds();
                 }catch (Exception e){
                    DLog.e(e);
              }
            }

            @Override
            public void onError(VungleException exception) {
                if (DLog.isDebug()) { DLog.d("NGAds_VungleSDK", "onError", "vungle", null, null, exception.getLocalizedMessage());}
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                if (DLog.isDebug()) { DLog.d("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);}
            }
        };
    }

    private static void cacheAllAds() {
        if (AdConfigService.getInstance().allAdDatas == null) {
            return;
        }
        int adCount = AdConfigService.getInstance().allAdDatas.size();
        if (adCount <= 0) {
            return;
        }

        for (int i = 0; i < adCount; i++)
        {
            ArrayList<AdsData> adsDataList = AdConfigService.getInstance().allAdDatas.valueAt(i);
            if ( adsDataList != null )
            {
                int dataCount = adsDataList.size();
                if (dataCount <= 0) {
                    continue;
                }
                for (int j = 0; j < dataCount; j++)
                {
                    AdsData adsData = adsDataList.get(j);
                    // Only the first Vungle entry with a created adapter triggers caching; the
                    // break means each list leads to at most one cache call for its type.
                    if ("vungle".equals(adsData.name) && AdManager.getInstance().getCreatedAdAdapter(adsData) != null)
                    {
                        //缓存新占位内广告
                        AdManager.getInstance().cache(adsData.type, "vungle");
                        break;
                    }
                }
            }
        }
    }

    public static void initAd() {
        if (Vungle.isInitialized()) {
            if (DLog.isDebug()) {DLog.d("NGAds_VungleSDK_in isInitialized is true -> return!");}
            return;
        }
        try {
            String vungleAppId = AdConfigService.getInstance().vungleAppId;
            if (TextUtils.isEmpty(vungleAppId)) {
                if (DLog.isDebug()) { DLog.d("NGAds_VungleSDK_vungleAppId is null!");}
                return;
            }
            // Consent is opted in only when both flags are true and opted out otherwise; either
            // way it is set before init runs.
            if(Constant.agreePolicy && Constant.confirm_gdpr){
               Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN,"1.0.0");
            }else  {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT,"1.0.0");
            }

            Vungle.init(vungleAppId, AppStart.mApp.getApplicationContext(), createInitCallback());
            if (DLog.isDebug()) { DLog.d("NGAds_VungleSDK_start init");}
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }
}
