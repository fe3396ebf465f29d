/*
 * Drives the ad actions end to end through SDKTestCase. The @Before makes the game's task the
 * running one, sets an AppLog key, sends game-init, waits for the ad data request and the loaded
 * ad config, then clears the recorded native actions. The tests send preload_ad and show_ad and
 * check, in order, the callbacks replied to each action, the ad_state of each sdk_ad htlog event,
 * and the reporting requests after a reward. The @After removes the AppLog key again.
 */
package com.lanbero.bidad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.request.api.UrlConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdActionResponseTest extends SDKTestCase {
    private static final String PLACEMENT = "reward_coin";
    /**
     * Path of the reward report that the reward test waits for after onReward.
     */
    private static final String TOUFANG_REWARD = "/external/api/v1/traffic/app/callback/gameAddiction";

    @Before
    public void gameStartsAds() {
        // The game's task is the one running, as on a device.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        listenNative("native-htlog");
        // Cleared again in @After, because AppSDK's config is shared beyond this test.
        AppSDK.getInstance().getAppSDKConfig().AppLogKey = "applog-key";

        send("{\"action\":\"game-init\"}");
        // Both waits are needed: the request having been made does not mean its result is stored
        // yet.
        awaitRequest(UrlConst.PATH_GET_AD_DATA, "");
        until(() -> AppSDK.getInstance().getAdConfig().getAdDataMap() != null, "ad config");
        // Clears the actions recorded during init, so later awaits see only the actions the test
        // itself raises.
        natives.clear();
    }

    @After
    public void noAppLogKey() {
        AppSDK.getInstance().getAppSDKConfig().AppLogKey = null;
    }

    @Test
    public void rewardVideoLoadsPlaysRewardsAndReportsTheReward() {
        // Read before the ads run so the report's slotId can be compared with the configured ID.
        AdData ad = AppSDK.getInstance().getAdConfig().getAdDataMap().get(PLACEMENT);

        send("{\"action\":\"preload_ad\",\"extra\":{\"placementId\":\"" + PLACEMENT + "\"}}");
        assertCallback("preload_ad", "onAdLoaded", PLACEMENT);
        send("{\"action\":\"show_ad\",\"extra\":{\"placementId\":\"" + PLACEMENT + "\"}}");
        assertCallback("show_ad", "onRewardedVideoAdPlayStart", PLACEMENT);
        assertCallback("show_ad", "onRewardedVideoAdPlayEnd", PLACEMENT);
        assertCallback("show_ad", "onReward", PLACEMENT);
        assertCallback("show_ad", "onRewardedVideoAdClosed", PLACEMENT);

        // One sdk_ad event per state, expected in this order; the strings, including "actvity",
        // must match exactly.
        for (String state : new String[]{"call", "actvity", "success", "close"}) {
            assertEquals(state, awaitAdEvent().extra.get("ad_state"));
        }

        // The reward report names tobid as the source and carries the configured tobid slot ID.
        Map<String, Object> toufang = awaitRequest(TOUFANG_REWARD, PLACEMENT).json();
        assertEquals("onReward", toufang.get("callbackName"));
        assertEquals("tobid", toufang.get("adFrom"));
        assertEquals(PLACEMENT, toufang.get("adUnitId"));
        assertEquals(ad.getAppTobidAdId(), toufang.get("slotId"));

        // The AppLog body holds a logs list; only its first entry is checked, and its adFrom
        // differs from the reward report's.
        Map<String, Object> sdkLog = (Map<String, Object>) ((List<?>) awaitRequest(UrlConst.PATH_APP_LOG_URL, PLACEMENT).json().get("logs")).get(0);
        assertEquals("chuanshanjia", sdkLog.get("adFrom"));
        assertEquals(PLACEMENT, sdkLog.get("adUnitId"));
    }

    @Test
    public void showWithNothingLoadedFailsAndLoads() {
        send("{\"action\":\"show_ad\",\"extra\":{\"placementId\":\"" + PLACEMENT + "\"}}");
        assertCallback("show_ad", "onRewardedVideoAdPlayFailed", PLACEMENT);
        assertEquals("show_fail", awaitAdEvent().extra.get("ad_state"));
        assertCallback("preload_ad", "onAdLoaded", PLACEMENT);
    }

    @Test
    public void placementWithoutAdConfigFails() {
        // A placement missing from the loaded ad config fails both preload and show, each with its
        // own ad_state.
        send("{\"action\":\"preload_ad\",\"extra\":{\"placementId\":\"no_such_ad\"}}");
        assertCallback("preload_ad", "onAdFailed", "no_such_ad");
        assertEquals("fail", awaitAdEvent().extra.get("ad_state"));

        send("{\"action\":\"show_ad\",\"extra\":{\"placementId\":\"no_such_ad\"}}");
        assertCallback("show_ad", "onRewardedVideoAdPlayFailed", "no_such_ad");
        assertEquals("show_fail", awaitAdEvent().extra.get("ad_state"));
    }

    /**
     * Every callback reply must carry errCode 0, failure callbacks included; the kind of callback
     * is in extra.callbackName.
     */
    private static void assertCallback(String name, String callbackName, String placementId) {
        Action reply = awaitReply(name);
        assertEquals(0, reply.meta.errCode);
        assertEquals(callbackName, reply.extra.get("callbackName"));
        assertEquals(placementId, reply.extra.get("placementId"));
    }

    private static HTLog awaitAdEvent() {
        // Waits in natives for an action whose htlog extra has eventName sdk_ad, and returns that
        // HTLog.
        return (HTLog) await(natives, a -> "sdk_ad".equals(((HTLog) a.extra.get("htlog")).eventName), "sdk_ad event")
                .extra.get("htlog");
    }
}
