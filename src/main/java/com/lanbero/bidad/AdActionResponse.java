/*
 * Routes ad actions to the static AdvBridge helpers. registerAction subscribes the shared instance
 * to four ad actions handled by onAction and to "native-game-init", which onNativeAction answers
 * by starting the ad SDK.
 */
package com.lanbero.bidad;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;

public class AdActionResponse extends ActionResponse {
    public AdActionResponse() throws SingletonException {
    }

    /**
     * Returns null if the base class's instance lookup throws.
     */
    public static AdActionResponse getInstance() {
        try {
            return getInstance(AdActionResponse.class);
        } catch (Exception ignored) {
        }
        return null;
    }

    private static final String TAG = "AdActionResponse";

    @Override
    public void registerAction() {
        AdActionResponse instance = AdActionResponse.getInstance();
        ActionCenter.getInstance().addAction("preload_ad", instance);
        ActionCenter.getInstance().addAction("show_ad", instance);
        ActionCenter.getInstance().addAction("show_topon_reward_video_ad", instance);
        ActionCenter.getInstance().addAction("preload_topon_reward_video_ad", instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "native-game-init":
                AdvBridge.initAdvToBid();
                break;
        }
    }

    @Override
    public void onAction(Action act) {
        // Null actions are ignored, and unknown action names do nothing.
        if (act == null) return;
        switch (act.action) {
            case "preload_ad":
                AdvBridge.preloadAd(act);
                break;
            case "show_ad":
                AdvBridge.showAd(act);
                break;
            // The two "topon" names go straight to the reward-video path and skip the placement
            // type check that "preload_ad" and "show_ad" apply.
            case "preload_topon_reward_video_ad":
                AdvBridge.preloadRewardVideo(act);
                break;
            case "show_topon_reward_video_ad":
                AdvBridge.showRewardVideo(act);
                break;
        }
    }
}
