/*
 * Drives the SDK's login actions end to end. Each test sends an action as JSON, lets the SDK call
 * the test server, and checks the reply taken under that action's name, often together with the
 * query of the server's last login request. Most flows start with game-init. A first-time player's
 * login raises a real-name dialog that passRealName must fill before any reply arrives, which is
 * why ok takes a newPlayer flag. The dialog tests click the dialogs' views directly and read
 * toasts and the latest shown dialog through Robolectric shadows.
 */
package com.lanbero.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.stubserver.UserRoutes;
import com.lanbero.user.dialog.LoginDialog;
import com.lanbero.user.request.UrlConst;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

public class UserLoginTest extends SDKTestCase {

    @Test
    public void visitorLoginThenUserInfoTokenLoginAndLogout() {
        gameInit();
        // The visitor is new, so this login raises the real-name dialog; the uniqueId it returns
        // is the account every later call in this test must report back.
        Object uniqueId = ok("{\"action\":\"user-visitorlogin\"}", "user-visitorlogin", true).extra.get("uniqueId");
        assertNotNull(uniqueId);
        // tp is the login type the SDK put in the request's query.
        assertEquals("app-visitor", loginQuery("tp"));

        // Neither the user-info query nor the token login is a new account, so no real-name step;
        // both resolve to the visitor's account.
        assertEquals(uniqueId, ok("{\"action\":\"user-getuserinfo\"}", "user-getuserinfo", false).extra.get("uniqueId"));
        assertEquals(uniqueId, ok("{\"action\":\"user-tokenlogin\"}", "user-tokenlogin", false).extra.get("uniqueId"));

        send("{\"action\":\"user-logout\"}");
        // Runs a second of posted main-looper work so the logout has finished its delayed steps
        // before its reply is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, awaitReply("user-logout").meta.errCode);
        send("{\"action\":\"user-getuserinfo\"}");
        Action info = awaitReply("user-getuserinfo");
        // With the session gone, user-info answers 10048 with tag 2, and the token login below
        // answers 10018.
        assertEquals(10048, info.meta.errCode);
        assertEquals(2, info.tag);
        send("{\"action\":\"user-tokenlogin\"}");
        assertEquals(10018, awaitReply("user-tokenlogin").meta.errCode);
    }

    @Test
    public void tokenLoginWithoutTheLastLoginRecordStillReportsTheUser() {
        gameInit();
        Object uniqueId = ok("{\"action\":\"user-visitorlogin\"}", "user-visitorlogin", true).extra.get("uniqueId");
        // Drops the stored last-login record, so the token login must work without it.
        Utils.removeObjectByKey("sdk_last_info");
        // Cleared so the sdk-get-userId reply awaited below can only come from this token login,
        // not from the visitor login above.
        replies.clear();

        send("{\"action\":\"user-tokenlogin\"}");
        // The game is still told the user's id, equal to the visitor's uniqueId.
        assertEquals(uniqueId, awaitReply("sdk-get-userId").extra.get("userId"));
    }

    @Test
    public void oldUdidAndCodeLoginsSignInTheUserTheySend() {
        gameInit();
        String udidLogin = "{\"action\":\"old_sdk_udid_login\",\"extra\":{\"udid\":\"old-udid-1\"}}";
        // An old-SDK udid unknown to the server makes a new account, hence newPlayer true.
        ok(udidLogin, "old_sdk_udid_login", true);
        // The udid from the request's extra reaches the server as deviceId.
        assertEquals("old-udid-1", loginQuery("deviceId"));

        ok("{\"action\":\"user-codelogin\",\"extra\":{\"code\":\"code-1\"}}", "user-codelogin", true);
        // A code login is sent as login type app-we, with the code passed through unchanged.
        assertEquals("app-we", loginQuery("tp"));
        assertEquals("code-1", loginQuery("code"));
    }

    @Test
    public void mobileLoginWithTheSmsCodeTheServerErrorForAUsedCodeAndAVerifiedReturn() {
        gameInit();
        String phone = "13800000001";
        String mobileLogin = mobileLogin(phone);
        // First use of this phone registers a new player, who must pass the real-name step.
        ok(mobileLogin, "user-mobile-login", true);
        assertEquals("app-mobile", loginQuery("tp"));

        send(mobileLogin);
        // Resending the same message reuses an SMS code the server has already accepted once, and
        // it answers 400.
        assertEquals(400, awaitReply("user-mobile-login").meta.errCode);

        // Verified at his first login, the player comes back verified, with his birthday.
        ok(mobileLogin(phone), "user-mobile-login", false);
        send("{\"action\":\"get_real_name_info\"}");
        Action info = awaitReply("get_real_name_info");
        assertEquals(true, info.extra.get("realName"));
        // The same digits, 19900307, appear at positions 7 to 14 of the ID number passRealName
        // enters.
        assertEquals("19900307", info.extra.get("birthday"));
    }

    /** Has the server send an SMS code to the phone; the login message with that code. */
    private String mobileLogin(String phone) {
        // Asks for a login-type code, then reads the code the server issued for this phone
        // directly from the server, so no SMS is needed.
        ok("{\"action\":\"send_verify_code\",\"extra\":{\"accountNum\":\"" + phone + "\",\"verifyCodeTp\":\"login\"}}", "send_verify_code", false);
        return "{\"action\":\"user-mobile-login\",\"extra\":{\"mobile\":\"" + phone
                + "\",\"smsCode\":\"" + UserRoutes.smsCode(server, phone) + "\"}}";
    }

    @Test
    public void refusedConnectionAnswers10016() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port; closing the socket at once leaves nothing listening
        // there, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AppSDK.getInstance().getAppSDKConfig().serverBaseUrl = "http://localhost:" + port;
        send("{\"action\":\"user-visitorlogin\"}");
        // No game-init runs here: the login fails at connect time and is answered 10016.
        assertEquals(10016, awaitReply("user-visitorlogin").meta.errCode);
    }

    @Test
    public void loginDialogWaitsForGameInitThenLogsInAVisitor() {
        // With CodeBook cleared the SDK counts the game as not initialised, so showing the dialog
        // only raises the init-failure toast.
        AppSDK.getInstance().getCodeConfig().CodeBook = null;
        send("{\"action\":\"user_login_show_dialog\"}");
        idle();
        assertEquals("游戏初始化失败,请检测网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // A real game-init restores the code book, and the same action now opens the LoginDialog.
        gameInit();
        send("{\"action\":\"user_login_show_dialog\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        // The other configured login types are offered as icons.
        assertEquals("app-mobile", dialog.findViewById(R.id.item2).getTag());
        assertEquals("app-we", dialog.findViewById(R.id.item3).getTag());
        // item2 must hold an actual image, not only a tag.
        assertNotNull(((ImageView) dialog.findViewById(R.id.item2)).getDrawable());
        assertWiderThanClose(dialog, R.id.closeImg, R.id.loginBtn);

        dialog.findViewById(R.id.checkView).performClick();
        // From the dialog's first page the login is a visitor login, so the reply comes under
        // user-visitorlogin rather than the dialog action.
        dialog.findViewById(R.id.loginBtn).performClick();
        passRealName();
        Action reply = awaitReply("user-visitorlogin");
        assertEquals(0, reply.meta.errCode);
        assertNotNull(reply.extra.get("uniqueId"));
        // A successful login dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginDialogPhoneFormSendsTheSmsCodeAndLogsIn() throws Exception {
        gameInit();
        send("{\"action\":\"user_login_show_dialog\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        idle();
        // Looked up again after idling, because the phone form is then the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertWiderThanClose(dialog, R.id.closeImg, R.id.phoneNumEdit, R.id.smsCode, R.id.loginBtn);
        dialog.findViewById(R.id.checkView).performClick();

        dialog.findViewById(R.id.loginBtn).performClick();
        idle();
        // An empty phone field is caught before any request; the click only raises this toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13800000002";
        ((EditText) dialog.findViewById(R.id.phoneNumEdit)).setText(phone);
        dialog.findViewById(R.id.sendSmsCode).performClick();
        // The code request completes asynchronously, so the test waits for the success toast
        // before reading the issued code.
        awaitToast("验证码发送成功");
        ((EditText) dialog.findViewById(R.id.smsCode)).setText(UserRoutes.smsCode(server, phone));
        dialog.findViewById(R.id.loginBtn).performClick();
        passRealName();
        // The phone form's login is answered under the action that opened the dialog.
        assertEquals(0, awaitReply("user_login_show_dialog").meta.errCode);
        assertEquals(phone, loginQuery("mobile"));
        assertEquals("app-mobile", loginQuery("tp"));
    }

    @Test
    public void mobileDialogShowsThePhoneFormAndAnswersItsClose() {
        // No game-init is needed for this dialog to open.
        send("{\"action\":\"user-mobile-login-dialog-show\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.phoneNumEdit).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.backImg).getVisibility());

        dialog.findViewById(R.id.closeImg).performClick();
        // Closing the phone form answers the show action with 10017 and dismisses the dialog.
        assertEquals(10017, awaitReply("user-mobile-login-dialog-show").meta.errCode);
        assertFalse(dialog.isShowing());
    }

    private void gameInit() {
        send("{\"action\":\"game-init\"}");
        // Insists on code 0 so that a later failure cannot come from init.
        assertEquals(0, awaitReply("game-init").meta.errCode);
    }

    /**
     * Sends the request and takes its reply; a new player first passes the real-name check the
     * login asks for.
     */
    private Action ok(String json, String replyName, boolean newPlayer) {
        send(json);
        // passRealName waits for a dialog, and a returning player gets none, so it runs only when
        // a new account is expected.
        if (newPlayer) {
            passRealName();
        }
        Action reply = awaitReply(replyName);
        // errMsg is the assertion message, so a failed call shows the error text that came back.
        assertEquals(reply.meta.errMsg, 0, reply.meta.errCode);
        return reply;
    }

    private static String loginQuery(String name) {
        // Reads one query parameter of the most recent request the server received on the login
        // path.
        return server.last(UrlConst.PATH_LOGIN).query.get(name);
    }

    /**
     * Fills the real-name dialog a new player's login shows with an adult's name and ID number.
     */
    public static void passRealName() {
        // The dialog is shown asynchronously during the login, so the test polls for it before
        // filling it in.
        until(() -> ShadowDialog.getLatestDialog() instanceof RealNameAuthDialog, "real-name dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RealNameAuthDialog);
        ((EditText) dialog.findViewById(R.id.inputName)).setText("张三");
        ((EditText) dialog.findViewById(R.id.inputId)).setText("110101199003071233");
        // Submitting lets the pending login finish and send its reply.
        dialog.findViewById(R.id.submit).performClick();
    }

    private static void awaitToast(String text) {
        // Polls because the toast can appear after the click returns.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
