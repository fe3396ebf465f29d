/*
 * Caches the game's ad placements. requestAdConfig sends AdDataApi(field) through EasyHttp, and on
 * a valid reply it builds a fresh map keyed by adId and swaps it in whole. In every case it passes
 * the raw result or the failure on to the caller's listener, and getAdDataMap then serves what the
 * last valid reply held.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.AdDataApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's ad placements (UrlConst.PATH_GET_AD_DATA), keyed by the SDK-level placement id
 * (AdData.adId).
 */
public class AdConfig {
    private static final String TAG = "AdConfig";

    private Map<String, AdData> adDataMap;

    /**
     * Null until the placements are received.
     */
    public Map<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    /**
     * Fetches the placements for the ad id field the asking plugin uses (e.g. "appTobidAdId");
     * listener, if any, is told the result as well.
     */
    public void requestAdConfig(String field, final OnHttpListener<HttpData<List<AdData>>> listener) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new AdDataApi(field))
                .request(new OnHttpListener<HttpData<List<AdData>>>() {
            @Override
            public void onSucceed(HttpData<List<AdData>> result) {
                if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0 && result.getData() != null) {
                    Map<String, AdData> map = new HashMap<>();
                    for (AdData adData : result.getData()) {
                        // A later entry with the same adId replaces an earlier one, and a null
                        // adId is kept under HashMap's null key.
                        map.put(adData.getAdId(), adData);
                    }
                    // The map is replaced only here, so an error reply or a failure keeps the
                    // earlier placements.
                    adDataMap = map;
                } else {
                    Log.d(TAG, "requestAdConfig: no ad data");
                }
                // onSucceed is passed even error replies, so the listener must check meta itself.
                if (listener != null) {
                    listener.onSucceed(result);
                }
            }

            @Override
            public void onFail(Exception e) {
                Log.d(TAG, "requestAdConfig: " + e.getMessage());
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });
    }
}
