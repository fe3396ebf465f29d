/*
 * Static entry points between ad actions and per-placement RewardVideo objects built on the
 * WindMill SDK. cacheAdvView maps a placementId to a RewardVideo. RewardVideo adds itself on load
 * success and removes itself when shown, so a show request finds an entry only after a successful
 * preload that has not yet been shown. preloadAd and showAd accept only placements whose type is
 * "reward_video". The reward-video methods reuse a cached object or build a new one.
 */
package com.lanbero.bidad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.windmill.sdk.WindMillAd;

import java.util.HashMap;

public class AdvBridge {
    private static final String TAG = "AdvBridge";

    /**
     * Shared with RewardVideo; the casts below assume every value is a RewardVideo.
     */
    public static final HashMap<String, Object> cacheAdvView = new HashMap<>();

    //清空缓存广告
    public static void cleanCacheAdv() {
        cacheAdvView.clear();
    }

    /**
     * Needs the current activity from AppSDK, and the init result is only logged.
     */
    public static void initAdvToBid() {
        Activity act = AppSDK.getInstance().getActContext();
        WindMillAd windMillAd = WindMillAd.sharedAds();
        windMillAd.setSupportMultiProcess(true);
        windMillAd.setDebugEnable(false);
        windMillAd.startWithAppId(act, AppSDK.getInstance().getAppSDKConfig().ToBidAdId, new WindMillAd.WindMillAdInitListener() {
            @Override
            public void onInitSuccess() {
                Log.i("AdDebug", "onInitSuccess: tobid init success");
            }

            @Override
            public void onInitFailed(int code, String message) {
                Log.i("AdDebug", "onInitSuccess: tobid init failed" + message);
            }
        });
        // Runs right after startWithAppId without waiting for the init callbacks, dropping any
        // loaded ads cached before.
        cacheAdvView.clear();
        AppSDK.getInstance().getAdConfig().requestAdConfig("appTobidAdId", null);
    }

    public static void preloadAd(Action action) {
        // A missing key gives null; TextUtils.isEmpty treats null and "" alike.
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        if (!TextUtils.isEmpty(placementId)) {
            // Any type other than "reward_video" is reported to the caller as "onAdFailed".
            if ("reward_video".equals(Utils.getAdvType(placementId))) {
                preloadRewardVideo(action);
            } else {
                Utils.callJS(action.action, "onAdFailed", "广告类型为空", placementId);
                Utils.logEvent("fail", "广告类型为空");
            }
        } else {
            Utils.callJS(action.action, "onAdFailed", "placementId 为空", placementId);
            Utils.logEvent("fail", "placementId 为空");
        }
    }

    public static void preloadRewardVideo(Action action) {
        String placement = SafeMap.transformTo(action.extra, "placementId", null);
        // A new RewardVideo is not cached here; it only enters the cache when its load succeeds,
        // so repeated preloads before that each build a separate object.
        RewardVideo video = (RewardVideo) cacheAdvView.get(placement);
        if (video == null) {
            video = new RewardVideo(action);
        }
        video.preloadRewardVideo();
    }


    public static void showAd(Action action) {
        String placementId = SafeMap.transformTo(action.extra, "placementId", null);
        if (!TextUtils.isEmpty(placementId)) {
            String advType = Utils.getAdvType(placementId);
            Log.d(TAG, "展示广告类型:" + advType);
            if ("reward_video".equals(advType)) {
                showRewardVideo(action);
            } else {
                Utils.logEvent("show_fail", "广告类型为" + advType);
                Utils.callJS(action.action, "onRewardedVideoAdPlayFailed", "广告类型为空 为空", placementId);
            }
        } else {
            Utils.callJS(action.action, "onRewardedVideoAdPlayFailed", "placementId 为空", placementId);
            Utils.logEvent("show_fail", "placementId 为空");
        }
    }

    public static void showRewardVideo(Action action) {
        String placement = SafeMap.transformTo(action.extra, "placementId", null);
        RewardVideo video = (RewardVideo) cacheAdvView.get(placement);
        // Without a loaded, unshown object, the caller gets a play failure and a preload starts,
        // so a later show can find an entry.
        if (video != null) {
            video.showRewardVideo();
        } else {
            Utils.callJS(action.action, "onRewardedVideoAdPlayFailed", "placementId 为空", placement);
            preloadRewardVideo(action);
            Utils.logEvent("show_fail", "广告对象 为空");
        }
    }
}
