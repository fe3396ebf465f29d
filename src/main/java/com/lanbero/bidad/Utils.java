/*
 * Static helpers for the bidding ad bridge: they map a game-side ad id to the configured bidding
 * ad id and show type, send ad callbacks back to the JavaScript side through ActionCenter, and
 * post "sdk_ad" analytics events through HTLogUtils. The two lookups read the ad config held by
 * the AppSDK singleton, so it must be loaded before they can return mapped values; until then they
 * fall back. The class keeps no state of its own.
 */
package com.lanbero.bidad;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class Utils {

    //广告阶段
    public static final String AD_LOAD_SUCCESS = "onAdLoaded";          //广告加载成功
    public static final String AD_LOAD_FAILED = "onAdFailed";            //广告加载失败
    public static final String AD_SHOW_START = "onRewardedVideoAdPlayStart";    //广告开始播放
    public static final String AD_SHOW_FAILED = "onRewardedVideoAdPlayFailed";    //广告播放出错
    public static final String AD_SHOW_END = "onRewardedVideoAdPlayEnd";        //广告播放结束
    public static final String AD_SHOW_CLOSE = "onRewardedVideoAdClosed";                //广告关闭
    public static final String AD_SHOW_REWARD = "onReward";                //广告发放奖励
    public static final String AD_SHOW_CLICK = "onRewardedVideoAdPlayClicked";                //广告点击
    /**
     * Map key under which callJS stores the callback name.
     */
    public static final String AD_CALLBACK = "callbackName";             //广告回调信息
    /**
     * reportADLog compares adState with this value to decide whether to add the top_activity
     * field.
     */
    public static final String ACTIVITY = "actvity";

    //埋点事件
    public static final String CALL = "call";   //请求广告
    public static final String FAIL = "fail";   //上报失败
    public static final String CLOSE = "close"; //广告关闭
    public static final String SUCCESS = "success"; //上报成功
    public static final String SHOW_FAIL = "show_fail";   //上报显示失败

    /**
     * Returns the bidding ad id configured for sdkAdId. When the config, its map or the entry is
     * missing, or sdkAdId is null, sdkAdId itself comes back, so an unmapped "a1" yields "a1". An
     * entry whose bidding id is null yields null, not the fallback.
     */
    public static String getAdvId(String sdkAdId) {
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null) {
            if (sdkAdId != null) {
                AdData data = AppSDK.getInstance().getAdConfig().getAdDataMap().get(sdkAdId);
                if (data != null) {
                    String id = data.getAppTobidAdId();

                    Log.d("ad", "广告ID:" + id);
                    return id;
                }
            }
        }
        return sdkAdId;
    }

    /**
     * Same lookup as getAdvId, but it returns the entry's show type, and null rather than the
     * input when no entry is found.
     */
    public static String getAdvType(String sdkAdId) {
        if (AppSDK.getInstance().getAdConfig() != null && AppSDK.getInstance().getAdConfig().getAdDataMap() != null) {
            if (sdkAdId != null) {
                AdData data = AppSDK.getInstance().getAdConfig().getAdDataMap().get(sdkAdId);
                if (data != null) {
                    return data.getAdShowTp();
                }
            }
        }
        return null;
    }

    /**
     * Sends callBackName, errMsg and placementId back to the JavaScript caller as an Action named
     * by action.
     */
    public static void callJS(String action, String callBackName, String errMsg, String placementId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(AD_CALLBACK, callBackName);
        hashMap.put("errMsg", errMsg);
        hashMap.put("placementId", placementId);
        Action returnAction = new Action(action, Action.TAG_JS, hashMap);
        // errCode is read from a meta built with StrConst.SUCCESS_ACTION, so it is that success
        // code whatever errMsg holds; the same meta is attached to the returned action.
        hashMap.put("errCode", (returnAction.meta = new Action.ActionMeta(StrConst.SUCCESS_ACTION, StrUtils.getString(StrConst.SUCCESS_ACTION))).errCode);
        ActionCenter.getInstance().responseActionToCaller(returnAction);
    }

    public static void logEvent(String adState, String callBackName) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ad_state", adState);
        // ad_callback is left out for null or empty names.
        if (!TextUtils.isEmpty(callBackName)) {
            hashMap.put("ad_callback", callBackName);
        }
        HTLogUtils.htLogEvent("sdk_ad", hashMap, null);
    }

    /**
     * Posts an sdk_ad event with the state, plus, when given, the placement, eCPM, network name
     * and ad type from adInfo and the error message.
     */
    public static void reportADLog(String adState, WindMillError error, AdInfo adInfo) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ad_state", adState);
        if (adInfo != null) {
            hashMap.put("ad_placeid", adInfo.getNetworkPlacementId());
            hashMap.put("ecpm", adInfo.geteCPM());
            hashMap.put("ad_channel", adInfo.getNetworkName());
            hashMap.put("sdk_ad_type", adInfo.getAdType());
        }
        if (error != null) {
            String msg = error.getMessage();
            // Messages over 2048 chars are cut to their first 2000, so 3000 chars become 2000,
            // while one of exactly 2048 is kept whole.
            if (msg.length() > 2048) {
                msg = msg.substring(0, 2000);
            }
            hashMap.put("ad_callback", msg);
        }
        if (adState.equals(ACTIVITY)) {
            hashMap.put("top_activity", getCurrentActivityName());
        }
        HTLogUtils.htLogEvent("sdk_ad", hashMap, null);
    }

    /**
     * Returns the class name of the top activity of the first task that
     * ActivityManager.getRunningTasks(1) gives; it needs AppSDK's activity context to be set.
     */
    private static String getCurrentActivityName() {
        ActivityManager am = (ActivityManager) AppSDK.getInstance().getActContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        android.content.ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName();
    }
}
