/*
 * Base for a reward-ad wrapper that answers one JavaScript ad action. The constructor pulls
 * placementId and adId from that action, and a single reusable returnAction carries every later
 * callback back through ActionCenter. normalCallback and errorCallback set the callback name on
 * that shared action, send it, and then may post an "sdk_ad" analytics event that handlerEvent
 * builds from the yh_ callback name. requestAd and showAd only point returnAction at the newest
 * action name.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

public class AdBase {
    /**
     * 广告开始加载
     */
    public final String AD_START_LOAD = "yh_startLoad";
    /**
     * 广告加载成功
     */
    public final String AD_LOAD_SUCCESS = "yh_loadSuccess";
    /**
     * 广告加载失败
     */
    public final String AD_LOAD_FAILED = "yh_loadFailed";
    /**
     * 广告点击
     */
    public final String AD_CLICK = "yh_click";
    /**
     * 广告准备展示
     */
    public final String AD_READY_SHOW = "yh_ready_show";
    /**
     * 广告开始播放
     */
    public final String AD_PLAY_START = "yh_adStart";
    /**
     * 广告播放出错
     */
    public final String AD_PLAY_ERROR = "yh_adPlayError";
    /**
     * 广告播放结束
     */
    public final String AD_PLAY_FINISH = "yh_adFinish";
    /**
     * 广告关闭
     */
    public final String AD_CLOSE = "yh_adClose";
    /**
     * 广告发放奖励
     */
    public final String AD_REWARD = "yh_adReward";

    /**
     * 埋点事件
     */
    private static final String ACTIVITY = "actvity";
    private static final String CLOSE = "close"; //广告关闭
    private static final String SUCCESS = "success"; //奖励发放成功
    private static final String CALL = "call";   //请求广告

    private static final String FAIL = "fail";   //上报失败

    /**
     * Shared by all callbacks; its extra map keeps placementId, adId and whatever callbackName and
     * param the last calls put there.
     */
    public Action returnAction;
    public String mAdId;
    public String placementID;
    /**
     * Logged as ad_channel; nothing in this class assigns it, so it holds null until set from
     * outside.
     */
    public String ad_channel;

    public AdBase(Action action) {
        // Missing keys are read with an empty-string default.
        placementID = SafeMap.transformTo(action.extra, "placementId", "");
        mAdId = SafeMap.transformTo(action.extra, "adId", "");
        returnAction = new Action(action.action, Action.TAG_JS, new HashMap<>());
        // The meta reports success; errorCallback puts error details into the param field instead.
        returnAction.meta = new Action.ActionMeta(StrConst.SUCCESS_ACTION, StrUtils.getString(StrConst.SUCCESS_ACTION));
        returnAction.extra.put("placementId", placementID);
        returnAction.extra.put("adId", mAdId);
    }

    /**
     * 上报事件
     */
    private void handlerEvent(String eventName, String... para) {
        // Maps a yh_ callback name to an ad_state. Names with no case, such as yh_click or
        // yh_adClose, still post the event, but without ad_state. yh_adFinish, not yh_adClose, is
        // the one logged as close.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ad_placeid", placementID);
        hashMap.put("ad_id", mAdId);
        hashMap.put("ad_channel", ad_channel);
        hashMap.put("sdk_ad_type", "rewardAd");
        switch (eventName) {
            case AD_READY_SHOW:
                hashMap.put("ad_state", CALL);
                break;
            case AD_PLAY_START:
                hashMap.put("ad_state", ACTIVITY);
                hashMap.put("top_activity", getCurrentActivityName());
                break;
            case AD_PLAY_ERROR:
                hashMap.put("ad_state", FAIL);
                // para[0] must be present for this case; errorCallback supplies it.
                hashMap.put("ad_callback", para[0]);
                break;
            case AD_PLAY_FINISH:
                hashMap.put("ad_state", CLOSE);
                break;
            case AD_REWARD:
                hashMap.put("ad_state", SUCCESS);
                break;
            default:
                break;
        }
        HTLogUtils.htLogEvent("sdk_ad", hashMap, null);
    }

    /**
     * Encodes an ActionMeta of errCode and errMsg as JSON, then Base64, into param. With
     * yh_adPlayError, code 3 and "timeout", it also logs "error code:3 error Message:timeout".
     * param is not cleared afterwards, so later callbacks on this instance still carry it.
     */
    public void errorCallback(String callback, int errCode, String errMsg) {
        returnAction.extra.put("callbackName", callback);
        Action.ActionMeta actionMeta = new Action.ActionMeta(errCode, errMsg);
        returnAction.extra.put("param", Utils.encodeBase64(Utils.objectToJson(actionMeta)));
        ActionCenter.getInstance().responseActionToCaller(returnAction);
        if (callback.equals(AD_PLAY_ERROR)) {
            handlerEvent(AD_PLAY_ERROR, "error code:" + errCode + " error Message:" + errMsg);
        }
    }

    /**
     * Sends the callback first and logs it afterwards; the logged state depends on handlerEvent's
     * mapping.
     */
    public void normalCallback(String callback) {
        returnAction.extra.put("callbackName", callback);
        ActionCenter.getInstance().responseActionToCaller(returnAction);
        handlerEvent(callback);
    }

    /**
     * Only retargets returnAction, so later callbacks answer under this action's name.
     */
    public void requestAd(Action action) {
        returnAction.action = action.action;
    }

    public void showAd(Action action) {
        returnAction.action = action.action;
    }

    /**
     * Returns an empty string, so yh_adStart events log an empty top_activity.
     */
    private String getCurrentActivityName() {
        return "";
    }
}
