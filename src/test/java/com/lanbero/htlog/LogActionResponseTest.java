/*
 * Drives the log plugin through game actions, native actions and SDK calls, then checks what
 * reaches the log, switch, activation and APM paths of the platform server. Each test sends an
 * action with send or through ActionCenter, waits for the matching request with awaitRequest and
 * reads its JSON body. The reporter lives in LogActionResponse's singleton across tests, so its
 * batch timer is restarted before each one. Event names carry a nanoTime suffix so a test finds
 * its own batch among requests left by earlier tests.
 */
package com.lanbero.htlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.request.api.UrlConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.stubserver.PlatformServer;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogActionResponseTest extends SDKTestCase {
    /**
     * Path that batched log events are posted to; both the batch tests and logged() match requests
     * on it.
     */
    private static final String LOG_BATCH = "/htlog/api/v1/log/comb";

    /**
     * Robolectric empties the main looper after each test, dropping the reporter's pending batch
     * timer, while the reporter lives on in the plugin singleton: start its timer again.
     */
    @Before
    public void restartLogReporter() throws Exception {
        // Reflection reaches the private logReporter field and restartMonitor method, so renaming
        // either makes every test here fail in setup with NoSuchFieldException or
        // NoSuchMethodException.
        Field reporter = LogActionResponse.class.getDeclaredField("logReporter");
        reporter.setAccessible(true);
        Method restart = HTLogReporter.class.getDeclaredMethod("restartMonitor");
        restart.setAccessible(true);
        restart.invoke(reporter.get(LogActionResponse.getInstance()));
    }

    @Test
    public void gameAndSdkLogsAreBatchedToTheLogServer() {
        // A unique suffix per run keeps these event names from matching a batch sent by another
        // test.
        String id = String.valueOf(System.nanoTime());
        // A game log sent through htlog-report with a logs array; its level 3 comes back from the
        // parsed body as 3.0.
        send("{\"action\":\"htlog-report\",\"extra\":{\"logs\":[{\"eventType\":\"track\",\"eventName\":\"game_level_" + id
                + "\",\"extra\":{\"level\":3}}]}}");
        send("{\"action\":\"report_log_post\",\"extra\":{\"eventType\":\"track\",\"eventName\":\"game_post_" + id
                + "\",\"property\":{\"vip\":1}}}");
        // SDK-side event through HTLogUtils, with a mutable map as its extra.
        HTLogUtils.htLogEvent("sdk_test_" + id, new HashMap<>(Collections.singletonMap("k", "v")), null);

        // Only the first batch carrying id is read, and log() fails on any missing event, so all
        // three events must land in that same batch.
        Map<String, Object> batch = awaitRequest(LOG_BATCH, id).json();
        assertEquals("1001", batch.get("gameId"));
        assertEquals(3.0, ((Map<?, ?>) log(batch, "game_level_" + id).get("extra")).get("level"));
        // The game never sent sdk_client; the plugin adds "app" to a game log's extra.
        assertEquals("app", ((Map<?, ?>) log(batch, "game_level_" + id).get("extra")).get("sdk_client"));
        assertEquals(1.0, ((Map<?, ?>) log(batch, "game_post_" + id).get("property")).get("vip"));
        // A report_log_post event arrives with logType 2, which the game did not send.
        assertEquals(2.0, log(batch, "game_post_" + id).get("logType"));
        assertEquals("v", ((Map<?, ?>) log(batch, "sdk_test_" + id).get("extra")).get("k"));
    }

    @Test
    public void batchAfterAnAccountIdCarriesIt() {
        String id = String.valueOf(System.nanoTime());
        // The account id must be accepted, with errCode 0, before the event is logged, so the next
        // batch carries it.
        send("{\"action\":\"user_account_id\",\"extra\":{\"userAccountId\":\"acc-" + id + "\",\"isForce\":true}}");
        assertEquals(0, awaitReply("user_account_id").meta.errCode);

        HTLogUtils.htLogEvent("sdk_test_" + id, null, null);

        // The wait keys on the event name, so it takes the batch that holds this event and hence
        // was sent after the account id was set.
        Map<String, Object> batch = awaitRequest(LOG_BATCH, "sdk_test_" + id).json();
        assertEquals("acc-" + id, batch.get("accountId"));
        // isForce from the account action is copied into the batch next to accountId.
        assertEquals(true, batch.get("isForce"));
    }

    @Test
    public void gameInitAsksTheSwitchesAndPauseReportsPlayTime() {
        send("{\"action\":\"game-init\"}");

        // game-init asks for the SDK_TIME switch; the wait matches the switches request by that id
        // in its body.
        PlatformServer.Received switches = awaitRequest(UrlConst.PATH_GET_SWITCHES_DATA, "SDK_TIME");
        // Exactly one switch is asked for, as a one-element list.
        assertEquals(Collections.singletonList("SDK_TIME"), switches.json().get("switchIdList"));
        assertEquals("1001", switches.json().get("gameId"));

        // The stand-in turns SDK_TIME on: once its answer is in, a pause reports the play time.
        until(() -> logged("sdk_time") || pause(), "sdk_time log");
    }

    @Test
    public void activationAndItsSupplementAfterLogin() {
        send("{\"action\":\"game-init\"}");

        // The activation request is matched by the activeLoginMatchId held in the SDK config.
        Map<String, Object> active = awaitRequest("/wxlog/api/v1/log/app/promptly",
                AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId).json();
        assertEquals("toutiaov2", active.get("adFrom"));
        // Activation carries logType 1000 and the adFrom the config names.
        assertEquals(1000.0, active.get("logType"));

        // A native login triggers the supplement request, matched by the activeLoginMatchId the
        // activation body carried.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-user-login", 0));
        Map<String, Object> supplement = awaitRequest("/wxlog/api/v1/log/app/active/supplement",
                (String) active.get("activeLoginMatchId")).json();
        assertEquals("1001", supplement.get("gameId"));
    }

    @Test
    public void failedRequestIsReportedToApm() {
        // A unique error text lets the test count exactly which requests report this failure.
        String error = "java.net.ConnectException: " + System.nanoTime();
        Map<String, Object> skipped = new HashMap<>();
        // This failure is on the APM collect path itself; the count at the end shows it is dropped
        // instead of reported.
        skipped.put("url", "https://platform-apm.gamesdk.example" + UrlConst.PATH_APM_URL);
        skipped.put("error", error);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-action-apm", 1, skipped));
        Map<String, Object> extra = new HashMap<>();
        extra.put("url", "https://platform.example/login");
        extra.put("method", "POST");
        extra.put("error", error);
        // time 1234 is sent as a long and read back as ts 1234.0 from the parsed body.
        extra.put("time", 1234L);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-action-apm", 1, extra));

        Map<?, ?> log = (Map<?, ?>) ((List<?>) awaitRequest(UrlConst.PATH_APM_URL, error).json().get("logs")).get(0);
        assertEquals("https://platform.example/login", log.get("res"));
        // The action gives no status; the report carries 500 for the failed request.
        assertEquals(500.0, ((Map<?, ?>) log.get("ext")).get("status"));
        assertEquals(1234.0, log.get("ts"));
        // Only the login failure's report may contain the error text; a report of the collect path
        // would make this 2.
        long reports = requests().stream().filter(r -> r.body.contains(error)).count();
        assertEquals("the collect path is not reported to itself", 1, reports);
    }

    /**
     * Returns the first entry in the batch's logs array with that eventName; fail throws, so the
     * final null is never returned.
     */
    private static Map<?, ?> log(Map<String, Object> batch, String eventName) {
        for (Object log : (List<?>) batch.get("logs")) {
            if (eventName.equals(((Map<?, ?>) log).get("eventName"))) {
                return (Map<?, ?>) log;
            }
        }
        fail("no log " + eventName);
        return null;
    }

    /** The game pauses, then 200 ms pass; false, so the wait goes on. */
    private boolean pause() {
        AppSDK.getInstance().onPause(activity);
        return advance();
    }

    /**
     * Scans every received request, not only new ones, for a batch body with the exact quoted
     * eventName pair; a serializer that put spaces around the colon would make it never match.
     */
    private static boolean logged(String eventName) {
        return requests().stream().anyMatch(r -> r.path.equals(LOG_BATCH) && r.body.contains("\"eventName\":\"" + eventName + "\""));
    }
}
