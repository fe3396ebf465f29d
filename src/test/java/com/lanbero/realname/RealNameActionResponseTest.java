/*
 * Tests the real-name plugin: the verification dialog, the stored real-name info, the
 * anti-addiction config at login, age recording on a store login, the heartbeat loop and the
 * anti-addiction dialog it opens. Each test stores a user with storeUser, drives the plugin with
 * game actions (send) or native actions (dispatchNative), then checks replies, native actions,
 * dialogs and the requests PlatformServer received. Heartbeats are scheduled on the main looper,
 * so tests move the Robolectric clock with idleFor and count heartbeat requests per uniqueId.
 * RealNameAuthDialog.isShowingDialog is static, so it is reset before each test.
 */
package com.lanbero.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.realname.request.UrlConst;
import com.lanbero.stubserver.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealNameActionResponseTest extends SDKTestCase {
    /**
     * A valid ID number; verifying it is expected to store birthday 19900307.
     */
    private static final String ADULT_ID = "110101199003071233";
    /**
     * A valid ID number of an under-age user; submitting it opens the anti-addiction dialog and
     * sends no request.
     */
    private static final String MINOR_ID = "110101201501011233";

    /** The user the login module stores; returns its unique id. */
    private static String storeUser(boolean realName, String birthday) {
        // The same map goes under three keys; sdk_last_info is the one read back after
        // verification.
        Map<String, Object> user = new HashMap<>();
        user.put("uniqueId", UUID.randomUUID().toString());
        user.put("isRealName", realName);
        user.put("birthday", birthday);
        Utils.setObjectByKey("userinfo", user);
        Utils.setObjectByKey("sdk_info", user);
        Utils.setObjectByKey("sdk_last_info", user);
        return (String) user.get("uniqueId");
    }

    @Before
    public void noAuthDialogUp() {
        // A fresh game activity shows no dialog; the flag is static and outlives earlier tests' dialogs.
        RealNameAuthDialog.isShowingDialog = false;
    }

    private static void dispatchNative(String name, Map<String, Object> extra) {
        // idle after the dispatch runs the looper work the response scheduled, so asserts see its
        // result.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action(name, 0, extra));
        idle();
    }

    /** Requests to the path for that user. */
    private static int requests(String path, String uniqueId) {
        int n = 0;
        for (PlatformServer.Received r : server.received()) {
            // The path is compared first, so only requests on that path have their body parsed;
            // matching on uniqueId leaves out other tests' requests.
            n += r.path.equals(path) && uniqueId.equals(r.json().get("uniqueId")) ? 1 : 0;
        }
        return n;
    }

    private RealNameAuthDialog showAuth() {
        // isHiddenClose false keeps the close button visible.
        send("{\"action\":\"real_name_show_auth\",\"tag\":2,\"extra\":{\"isHiddenClose\":false}}");
        return (RealNameAuthDialog) ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog dialog, String name, String id) {
        ((EditText) dialog.findViewById(R.id.inputName)).setText(name);
        ((EditText) dialog.findViewById(R.id.inputId)).setText(id);
        dialog.findViewById(R.id.submit).performClick();
        // idle lets the verification request and its answer run before the caller asserts.
        idle();
    }

    @Test
    public void authDialogVerifiesMarksTheUserAndStartsTheHeartBeat() {
        String uniqueId = storeUser(false, "");
        listenNative("real-name-success", "native-start-heart-beat");
        RealNameAuthDialog dialog = showAuth();
        assertWiderThanClose(dialog, R.id.closeBtn, R.id.inputName, R.id.inputId, R.id.submit);
        List<String> logged = new CopyOnWriteArrayList<>();
        // Collects log messages tagged RealNameAuthDialog so the end of the test can check the ID
        // number never reaches the device log.
        Log.addLogAdapter((priority, tag, message) -> {
            if ("RealNameAuthDialog".equals(tag)) {
                logged.add(message);
            }
        });

        submit(dialog, "张三", ADULT_ID);

        Action reply = awaitReply("real_name_show_auth");
        assertEquals(0, reply.meta.errCode);
        assertEquals(uniqueId, reply.extra.get("uniqueId"));
        Map<String, Object> sent = server.last(UrlConst.PATH_USER_CENTER_ID_CARD_VERIF).json();
        assertEquals("张三", sent.get("name"));
        assertEquals(ADULT_ID, sent.get("idCard"));
        // Verification updates sdk_last_info: isRealName becomes true and birthday is 19900307,
        // taken from ADULT_ID.
        EnvCombSdkInfo stored = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        assertTrue(stored.isRealName());
        assertEquals("19900307", stored.getBirthday());
        awaitNative("real-name-success");
        awaitNative("native-start-heart-beat");
        assertFalse(dialog.isShowing());
        // The name and ID number go to the server, not to the device log.
        assertFalse(String.join("\n", logged).contains(ADULT_ID));
    }

    @Test
    public void authDialogAfterLoginHasNoClose() {
        storeUser(false, "");
        // The native route shows the same dialog, with the close button hidden when isHiddenClose
        // is true.
        dispatchNative("native-show-real-name-auth", Collections.singletonMap("isHiddenClose", true));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn).getVisibility());
    }

    @Test
    public void authDialogRefusesEmptyNameMalformedIdAndUnderAge() {
        String uniqueId = storeUser(false, "");
        RealNameAuthDialog dialog = showAuth();

        // An empty name is refused with a toast before any request.
        submit(dialog, "", ADULT_ID);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // Differs from ADULT_ID only in its last character, and is rejected as invalid.
        submit(dialog, "张三", "110101199003071234");
        assertEquals("身份证号码无效,请检查是否正确输入", ShadowToast.getTextOfLatestToast());
        submit(dialog, "张三", MINOR_ID);
        Dialog underAge = ShadowDialog.getLatestDialog();
        assertTrue(underAge instanceof AntiAddictionDialog);
        assertEquals("防沉迷提醒", ((TextView) underAge.findViewById(R.id.titleText)).getText().toString());

        // None of the three submits reached the server, and the auth dialog stays open under the
        // anti-addiction dialog.
        assertEquals(0, requests(UrlConst.PATH_USER_CENTER_ID_CARD_VERIF, uniqueId));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.closeBtn).performClick();
        // Closing the dialog clears the static flag.
        assertFalse(RealNameAuthDialog.isShowingDialog);
    }

    @Test
    public void realNameInfoRepliesTheStoredUser() {
        send("{\"action\":\"get_real_name_info\",\"tag\":2}");
        // Before storeUser runs, the reply extra is exactly realName false, with no birthday.
        assertEquals(Collections.singletonMap("realName", false), awaitReply("get_real_name_info").extra);

        storeUser(true, "19900307");
        send("{\"action\":\"get_real_name_info\",\"tag\":2}");
        Action reply = awaitReply("get_real_name_info");
        assertEquals(0, reply.meta.errCode);
        assertEquals(true, reply.extra.get("realName"));
        assertEquals("19900307", reply.extra.get("birthday"));
    }

    @Test
    public void loginFetchesTheAntiAddictionConfig() {
        // With no user stored yet, login is refused with 10047, replied with tag 0.
        dispatchNative("native-user-login", new HashMap<>());
        Action refused = awaitReply("native-addiction-config");
        assertEquals(0, refused.tag);
        assertEquals(10047, refused.meta.errCode);

        String uniqueId = storeUser(false, "");
        // Listening starts before the login that sends the config.
        listenNative("native-addiction-config");

        dispatchNative("native-user-login", new HashMap<>());

        Action config = awaitNative("native-addiction-config");
        assertEquals(0, config.meta.errCode);
        // realName is true although the stored user is not verified, so the value comes from the
        // server's config answer.
        assertEquals(true, config.extra.get("realName"));
        // The user's uniqueId goes in the query string, not the body.
        assertEquals(uniqueId, server.last(UrlConst.PATH_ANTI_ADDICTION_URL).query.get("uniqueId"));
    }

    @Test
    public void storeLoginRecordsTheAgeInstead() {
        // The login order is shared config, so a copy is kept and restored in finally.
        List<String> loginOrder = new ArrayList<>(AppSDK.getInstance().getLoginConfig().getLoginOrderConfig());
        // With app-oppo as the only login, the login's age is recorded through the record-verify
        // path.
        AppSDK.getInstance().getLoginConfig().setLoginOrderConfig(Collections.singletonList("app-oppo"));
        try {
            storeUser(true, "19900307");
            listenNative("real-name-success");
            Map<String, Object> extra = new HashMap<>();
            extra.put("age", 30);

            dispatchNative("native-user-login", extra);

            awaitNative("real-name-success");
            // age 30 is sent as an int and read back as 30.0 from the parsed body.
            assertEquals(30.0, server.last(UrlConst.PATH_RECORD_VERIFY).json().get("age"));
        } finally {
            AppSDK.getInstance().getLoginConfig().setLoginOrderConfig(loginOrder);
        }
    }

    @Test
    public void heartBeatRoundsUntilLogout() {
        dispatchNative("native-start-heart-beat", null);
        // With no stored user, the heartbeat is refused with 10048.
        assertEquals(10048, awaitReply("native-start-heart-beat").meta.errCode);

        String uniqueId = storeUser(true, "19900307");

        dispatchNative("native-start-heart-beat", null);
        // The first round goes out at start; 60 s of clock bring the second.
        awaitRound(uniqueId, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        awaitRound(uniqueId, 2);

        dispatchNative("native-user-logout", null);
        // After logout, 180 s of clock bring no further round, so the count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals(2, requests(UrlConst.PATH_HEART_BEAT, uniqueId));
    }

    @Test
    public void heartBeatStopEndsTheLoopThoughARequestIsOut() {
        String uniqueId = storeUser(true, "19900307");
        // No looper turn between start and stop: the first round's answer comes after the stop.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-start-heart-beat", 0));
        // dispatchNative idles only after the stop, so the first round's request is still out when
        // the stop arrives.
        dispatchNative("native-stop-heart-beat", null);

        answered();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        answered();
        // The answer that came after the stop scheduled no new round.
        assertEquals(1, requests(UrlConst.PATH_HEART_BEAT, uniqueId));
    }

    /** Runs the main looper until no request is out. */
    private static void answered() {
        // Counts calls still running in the HTTP client's dispatcher.
        until(() -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0, "answers");
    }

    /** The nth heartbeat went out and its answer scheduled the next round. */
    private static void awaitRound(String uniqueId, int n) {
        // A non-zero next task time means a timer is pending on the main looper, which is taken as
        // the next round being scheduled.
        until(() -> requests(UrlConst.PATH_HEART_BEAT, uniqueId) >= n
                && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(), "heartbeat " + n);
    }

    @Test
    public void heartBeatAlertShowsTheAntiAddictionDialogAndItsButtonsReply() {
        // game_addiction_quit resets isExitGame, so it is set first to see the change.
        AppSDK.getInstance().getAppSDKConfig().isExitGame = true;
        send("{\"action\":\"game_addiction_quit\",\"tag\":2}");
        assertFalse(AppSDK.getInstance().getAppSDKConfig().isExitGame);

        // A verified user born 20150101 gets the two-button dialog; switching account replies
        // 10072 and closes it.
        storeUser(true, "20150101");
        dispatchNative("native-start-heart-beat", null);
        Dialog minor = awaitDialog();
        assertEquals(View.VISIBLE, minor.findViewById(R.id.twoBtnView).getVisibility());
        assertWiderThanClose(minor, R.id.closeBtn, R.id.descText, R.id.switchAcount, R.id.exitGame);
        minor.findViewById(R.id.switchAcount).performClick();
        assertEquals(10072, awaitReply("game_addiction_switch_account").meta.errCode);
        assertFalse(minor.isShowing());

        // An unverified user gets the one-button dialog, and its ok button replies 10071 on
        // game_addiction_quit.
        storeUser(false, "");
        dispatchNative("native-start-heart-beat", null);
        Dialog unverified = awaitDialog();
        assertEquals(View.VISIBLE, unverified.findViewById(R.id.oneBtnView).getVisibility());
        unverified.findViewById(R.id.okBtn).performClick();
        assertEquals(10071, awaitReply("game_addiction_quit").meta.errCode);
    }

    private static Dialog awaitDialog() {
        // Shown and not yet closed: the answer may already have come while the start was dispatched.
        until(() -> ShadowDialog.getLatestDialog() instanceof AntiAddictionDialog
                && ShadowDialog.getLatestDialog().isShowing(), "anti-addiction dialog");
        return ShadowDialog.getLatestDialog();
    }
}
