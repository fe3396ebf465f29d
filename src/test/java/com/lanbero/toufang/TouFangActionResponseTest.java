/*
 * Tests the ad plugins that forward activation, registration, payment and reward events to the
 * server's traffic callback paths and to the AppLog and GDTAction SDKs, whose calls are recorded
 * in their EVENTS lists. Each test sets Channel to a unique value, tt_ or gdt_ plus a nanoTime,
 * and matches server requests by it. Before each test the channel and AppLogKey are saved, the
 * recorded events are cleared and both plugins' init flags are reset through reflection; after
 * each test the saved config is restored.
 */
package com.lanbero.toufang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.applog.AppLog;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouFangActionResponseTest extends SDKTestCase {
    /**
     * Base of the traffic callback paths; register, pay and reward paths are appended to it.
     */
    private static final String TRAFFIC = "/external/api/v1/traffic/app/callback";
    private String channel;
    private String appLogKey;

    @Before
    public void keepConfig() throws Exception {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        channel = config.Channel;
        // Saved so restoreConfig can put it back, since tests overwrite it.
        appLogKey = config.AppLogKey;
        config.AppLogKey = "applog-key";
        // The recorded events are static lists, so they are cleared to drop earlier tests' calls.
        AppLog.EVENTS.clear();
        GDTAction.EVENTS.clear();
        // Each plugin sets its ad SDK up once and outlives earlier tests: each test starts it anew.
        Field ttInit = com.lanbero.tt.ApplogActionResponse.class.getDeclaredField("mInit");
        ttInit.setAccessible(true);
        // mInit is static, so it is set with a null target; the GDT plugin's isInit belongs to its
        // singleton.
        ttInit.set(null, false);
        Field gdtInit = com.lanbero.gdt.ApplogActionResponse.class.getDeclaredField("isInit");
        gdtInit.setAccessible(true);
        gdtInit.set(com.lanbero.gdt.ApplogActionResponse.getInstance(), false);
    }

    @After
    public void restoreConfig() {
        AppSDK.getInstance().getAppSDKConfig().Channel = channel;
        AppSDK.getInstance().getAppSDKConfig().AppLogKey = appLogKey;
    }

    @Test
    public void activationInitsTheAdSdkTheServerAttributesTo() {
        listenNative("native-init-toutiaov2", "native-init-gdt");
        // A unique channel per step keeps this activation apart from earlier ones.
        AppSDK.getInstance().getAppSDKConfig().Channel = "tt_" + System.nanoTime();
        send("{\"action\":\"game-init\"}");
        assertEquals("toutiaov2", awaitNative("native-init-toutiaov2").extra.get("adFrom"));
        // AppLog's init records the configured AppLogKey as its appId.
        assertTrue(recorded(AppLog.EVENTS, "init", "appId", "applog-key"));

        AppSDK.getInstance().getAppSDKConfig().Channel = "gdt_" + System.nanoTime();
        // The second activation comes as native-event-active after a channel change, so GDT is set
        // up as well.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-event-active", 1));
        assertEquals("adqv3", awaitNative("native-init-gdt").extra.get("adFrom"));
        assertTrue(recorded(GDTAction.EVENTS, "init", "userActionSetId", "1000000000"));
    }

    @Test
    public void registerAndPayReachBytedance() {
        String id = "tt_" + System.nanoTime();
        registerAndPay(id, "native-pay-toutiaov2");
        assertTrue(recorded(AppLog.EVENTS, "register", "method", "app-visitor-" + id));
        // The order of 600 reaches AppLog as amount 6, divided by 100.
        assertEquals(6, event(AppLog.EVENTS, "purchase", "id", "order-" + id).get("amount"));
    }

    @Test
    public void registerAndPayReachGdt() {
        String id = "gdt_" + System.nanoTime();
        registerAndPay(id, "native-pay-gdt");
        assertTrue(recorded(GDTAction.EVENTS, "REGISTER", "method", "app-visitor-" + id));
        // The same order reaches GDT as value 600, not divided.
        assertEquals(600, event(GDTAction.EVENTS, "PURCHASE", "id", "order-" + id).get("value"));
    }

    @Test
    public void rewardIsImportedAndItsStatusUpdated() {
        String placementId = "placement-" + System.nanoTime();
        // The channel carries the placement id, so the wait below finds the requests by it.
        AppSDK.getInstance().getAppSDKConfig().Channel = "tt_" + placementId;
        Map<String, Object> extra = new HashMap<>();
        extra.put("callbackName", "onReward");
        extra.put("adFrom", "tobid");
        extra.put("adUnitId", placementId);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-action-upload-info", 1, extra));

        Map<String, Object> reward = awaitRequest(TRAFFIC + "/gameAddiction", placementId).json();
        assertEquals("1001", reward.get("gameId"));
        // The status update repeats the import's body field for field.
        assertEquals(reward, awaitRequest(TRAFFIC + "/gameAddictionUpdateStatus", placementId).json());
    }

    /**
     * A login and a paid order of 6 yuan on a channel named id, as UserLogin and the pay plugins
     * report them; the server's register answer leads the ad SDK to confirm through
     * native-register-callback.
     */
    private void registerAndPay(String id, String payAction) {
        AppSDK.getInstance().getAppSDKConfig().Channel = id;
        listenNative(payAction, "native-htlog");
        Map<String, Object> register = new HashMap<>();
        // eventType 1 reports a registration and 2 a payment, each to its own traffic path.
        register.put("eventType", 1);
        register.put("type", "app-visitor-" + id);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-action-applog", 1, register));
        assertEquals(id, awaitRequest(TRAFFIC + "/register/v2/callback", id).json().get("channel"));
        // The plugin logs the result of native-register-callback as a callback_register htlog,
        // whose log_result is the ok answer.
        HTLog callback = (HTLog) await(natives, a -> "native-htlog".equals(a.action)
                && "callback_register".equals(((HTLog) a.extra.get("htlog")).extra.get("from")), "callback_register log").extra.get("htlog");
        assertEquals("errCode=0, errMsg='ok'", callback.extra.get("log_result"));

        Map<String, Object> pay = new HashMap<>();
        pay.put("eventType", 2);
        pay.put("type", "wxPay");
        pay.put("state", true);
        pay.put("orderId", "order-" + id);
        pay.put("money", 600);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-action-applog", 1, pay));
        // money 600 reaches the server as 6.0, and the pay action gets tempMoney 6.
        assertEquals(6.0, awaitRequest(TRAFFIC + "/pay/v2", "order-" + id).json().get("money"));
        assertEquals(6, awaitNative(payAction).extra.get("tempMoney"));
    }

    /**
     * value.equals compares by type too, so an Integer 6 does not match a Long or Double 6.
     */
    private static boolean recorded(List<Map<String, Object>> events, String event, String key, Object value) {
        for (Map<String, Object> e : events) {
            if (event.equals(e.get("event")) && value.equals(e.get(key))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> event(List<Map<String, Object>> events, String event, String key, Object value) {
        for (Map<String, Object> e : events) {
            if (event.equals(e.get("event")) && value.equals(e.get(key))) {
                return e;
            }
        }
        // fail throws, so the null after it is never returned.
        fail("no " + event + " with " + key + "=" + value);
        return null;
    }
}
