/*
 * Routes ad-related action names to static calls on a. registerAction binds five names to the
 * single shared instance in ActionCenter, and an incoming Action then reaches onAction or
 * onNativeAction, which each switch on its action string.
 */
package com.lanbero.ad_tap;

import com.alipay.c.ta.ad.a;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;

public class AdActionResponse extends ActionResponse {
    public static final String TAG = "AdActionResponse";

    public AdActionResponse() throws SingletonException {
    }

    /**
     * Returns the shared instance from the base class lookup, or null if that lookup throws, since
     * the exception is swallowed.
     */
    public static AdActionResponse getInstance() {
        AdActionResponse instance = null;
        try {
            instance = getInstance(AdActionResponse.class);
        } catch (Exception e) {
        }
        return instance;
    }

    @Override
    public void onAction(Action action) {
        // A null action is ignored here, and any name not listed falls through to default and does
        // nothing.
        if (action == null)
            return;
        switch (action.action) {
            case "preload_ad":
                a.a(action);
                break;
            case "show_ad":
                a.c(action);
                break;
            case "preload_topon_reward_video_ad":
                a.b(action);
                break;
            case "show_topon_reward_video_ad":
                a.d(action);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-game-init":
                a.b();
                break;
            default:
                break;
        }
    }

    @Override
    public void registerAction() {
        // All five names map to the same object; native-game-init is matched only by
        // onNativeAction, the other four only by onAction.
        AdActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("preload_ad", instance);
        ActionCenter.getInstance().addAction("show_ad", instance);
        ActionCenter.getInstance().addAction("show_topon_reward_video_ad", instance);
        ActionCenter.getInstance().addAction("preload_topon_reward_video_ad", instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);
    }
}
