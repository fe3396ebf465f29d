/*
 * Wraps one WindMill reward-video ad for a single placement and reports each lifecycle step back
 * to the caller. The constructor resolves the placement to an ad id, creates the WMRewardAd with
 * the listener below and prepares returnAction. That one reply object is reused by every callback,
 * each of which only rewrites its action name and callbackName before sending it through
 * ActionCenter.responseActionToCaller. A successful load registers the object in
 * AdvBridge.cacheAdvView and showing removes it. isRewarded, cleared on each show and set by the
 * reward callback, decides whether the close reply is delayed.
 */
package com.lanbero.bidad;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.HashMap;
import java.util.Map;

public class RewardVideo {
    /**
     * May be null when the request had no placementId.
     */
    public String placementId;
    /**
     * Stays null when no ad id is found for the placement.
     */
    public WMRewardAd mRewardVideoAd;
    public Action returnAction;
    /**
     * True once the current show has granted its reward.
     */
    public boolean isRewarded = false;
    //存放回执数据
    public RewardVideo(Action action) {
        placementId = SafeMap.transformTo(action.extra, "placementId", null);
        String adId = Utils.getAdvId(placementId);
        // With no ad id, no WMRewardAd is created, and preloadRewardVideo later answers
        // "onAdFailed".
        if (!TextUtils.isEmpty(adId)) {
            WMRewardAdRequest request = new WMRewardAdRequest(adId, null, null);
            mRewardVideoAd = new WMRewardAd(AppSDK.getInstance().getActContext(), request);
            mRewardVideoAd.setRewardedAdListener(mRewardAdListener);
        }
        HashMap<String, Object> ext = new HashMap<>();
        // The errCode stays SUCCESS_ACTION for every reply, so callers tell outcomes apart by
        // callbackName alone.
        int errCode = StrConst.SUCCESS_ACTION;
        returnAction = new Action(action.action, Action.TAG_JS, ext);
        returnAction.meta = new Action.ActionMeta(errCode, StrUtils.getString(errCode));
        ext.put("errCode", errCode);
        ext.put("placementId", placementId);
    }

    public void preloadRewardVideo() {
        // The reply is renamed "preload_ad" whatever action created this object, including the
        // "topon" names.
        returnAction.action = "preload_ad";
        String adId = Utils.getAdvId(placementId);
        if (!TextUtils.isEmpty(adId) && mRewardVideoAd != null) {
            // The result arrives through onVideoAdLoadSuccess or onVideoAdLoadError.
            mRewardVideoAd.loadAd();
        } else {
            returnAction.extra.put("callbackName", "onAdFailed");
            returnAction.action = "preload_ad";
            ActionCenter.getInstance().responseActionToCaller(returnAction);
        }

    }

    public void showRewardVideo() {
        // Reset before each show so a reward from an earlier show does not affect this show's
        // close handling.
        isRewarded = false;
        returnAction.action = "show_ad";
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            mRewardVideoAd.show(AppSDK.getInstance().getActContext(), new HashMap<String, String>());
            // Removed from the cache as soon as show is called, so another show needs a fresh
            // successful preload.
            AdvBridge.cacheAdvView.remove(placementId);
            Utils.reportADLog("call", null, null);
        } else {
            // The caller gets a play failure, then a reload is started for a later attempt.
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayFailed");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            mRewardVideoAd.loadAd();
            Utils.logEvent("show_fail", "广告没有ready");
        }
    }

    private WMRewardAdListener mRewardAdListener = new WMRewardAdListener() {

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            // Load success answers "onAdLoaded" and caches this object under its own placementId;
            // the callback parameter of the same name shadows the field, hence the qualified
            // reference.
            returnAction.action = "preload_ad";
            returnAction.extra.put("callbackName", "onAdLoaded");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            AdvBridge.cacheAdvView.put(RewardVideo.this.placementId, RewardVideo.this);
            Log.i("AdDebug", "onVideoAdLoadSuccess: ");
        }

        @Override
        public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
            // A failed load is not cached, so showRewardVideo in AdvBridge will answer a failure
            // for this placement.
            returnAction.action = "preload_ad";
            returnAction.extra.put("callbackName", "onAdFailed");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog("fail", windMillError, null);
            Log.i("AdDebug", "onVideoAdLoadError: " + windMillError.getMessage());
        }

        @Override
        public void onVideoAdPlayStart(AdInfo adInfo) {
            returnAction.action = "show_ad";
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayStart");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog("actvity", null, adInfo);
        }

        @Override
        public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayFailed");
            returnAction.action = "show_ad";
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog("show_fail", windMillError, null);
        }

        @Override
        public void onVideoAdPlayEnd(AdInfo adInfo) {
            returnAction.action = "show_ad";
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayEnd");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
        }

        @Override
        public void onVideoAdClicked(AdInfo adInfo) {
            returnAction.action = "show_ad";
            returnAction.extra.put("callbackName", "onRewardedVideoAdPlayClicked");
            ActionCenter.getInstance().responseActionToCaller(returnAction);
        }

        @Override
        public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
            // Marks the reward so the close callback replies without delay.
            isRewarded = true;
            returnAction.action = "show_ad";
            returnAction.extra.put("callbackName", "onReward");
            // The reward reply goes out before the uploads, so an exception while building them
            // cannot block it.
            ActionCenter.getInstance().responseActionToCaller(returnAction);
            Utils.reportADLog("success", null, adInfo);
            // 原来的后端埋点使用Action
            try {
                Map<String, Object> mapData = new HashMap<>();
                mapData.put("adTp", "tobid");
                mapData.put("adGameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                // Here placementId is the field, since this callback has no parameter of that
                // name.
                mapData.put("gameId", placementId);
                mapData.put("logType", 17);
                mapData.put("ecpm", adInfo.geteCPM());
                mapData.put("slotId", adInfo.getNetworkPlacementId());
                mapData.put("adChannel", adInfo.getNetworkName());
                mapData.put("SdkName", adInfo.getNetworkName());
                mapData.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
                mapData.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
                mapData.put("sysInfo", "{\"system\":\"Android\"}");
                mapData.put("state", true);
                mapData.put("adFrom", "tobid");
                // uniqueId comes from the stored "sdk_last_info" object and is only added to both
                // maps when non-empty.
                EnvCombSdkInfo envCombSdkInfo = com.lanbero.gamesdk.common.utils.Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
                String uniqueId = "";
                if (envCombSdkInfo != null) {
                    uniqueId = envCombSdkInfo.getUniqueId();
                }
                if (!TextUtils.isEmpty(uniqueId)) {
                    mapData.put("uniqueId", uniqueId);
                }
                mapData.put("adUnitId",placementId);
                mapData.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);
                mapData.put("callbackName", "onReward");
                // First upload, with adFrom "tobid", is dispatched to the native handlers.
                Action callActionInfo = new Action("native-action-upload-info", Action.TAG_NATIVE, mapData);
                // 上报後台
                ActionCenter.getInstance().dispatchActionToNatvieResponses(callActionInfo);

                // 原来的广告上报组装参数属性
                Map<String, Object> params = new HashMap();
                params.put("adTp", "tobid");
                params.put("adGameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                params.put("gameId", placementId);
                params.put("logType", 17);
                params.put("ecpm", adInfo.geteCPM());
                params.put("slotId", adInfo.getNetworkPlacementId());
                params.put("adChannel", adInfo.getNetworkName());
                params.put("SdkName", adInfo.getNetworkName());
                params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
                params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
                params.put("sysInfo", "{\"system\":\"Android\"}");
                params.put("state", true);
                // Second upload repeats the same fields under a different action name and adFrom
                // value.
                params.put("adFrom", "chuanshanjia");
                if (!TextUtils.isEmpty(uniqueId)) {
                    params.put("uniqueId", uniqueId);
                }
                params.put("adUnitId",placementId);
                params.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);
                params.put("callbackName", "onReward");

                Action action = new Action("native-action-upload-info-reward", Action.TAG_NATIVE, params);
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
            } catch (Exception e) {
                // Any failure while gathering fields, such as missing config, only prints the
                // stack trace.
                e.printStackTrace();
            }
        }

        @Override
        public void onVideoAdClosed(AdInfo adInfo) {
            // Without a reward, the close reply and log wait 1000 ms on a Handler of the calling
            // thread; after a reward they are sent at once.
            if (!isRewarded) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        returnAction.action = "show_ad";
                        returnAction.extra.put("callbackName", "onRewardedVideoAdClosed");
                        ActionCenter.getInstance().responseActionToCaller(returnAction);
                        Utils.reportADLog("close", null, adInfo);
                    }
                }, 1000);
            } else {
                returnAction.action = "show_ad";
                returnAction.extra.put("callbackName", "onRewardedVideoAdClosed");
                ActionCenter.getInstance().responseActionToCaller(returnAction);
                Utils.reportADLog("close", null, adInfo);
            }

        }
    };
}
