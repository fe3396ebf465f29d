/*
 * Checks how answers from WeChat flow back into the SDK. Requests made while WeChat is absent are
 * answered 10011 under their own action names. Responses WeChat would send are replayed through
 * its message channel into WXEntryActivity and WXPayEntryActivity by fromWeChat. A login
 * response's code turns into an app-we login on the server, reusing UserLoginTest's real-name
 * step, while pay answers are watched on the native reply channel opened by listenNative and read
 * from natives.
 */
package com.lanbero.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.user.UserLoginTest;
import com.lanbero.user.request.UrlConst;
import com.lanbero.wechat.wxapi.WXEntryActivity;
import com.lanbero.wechat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WechatActionResponseTest extends SDKTestCase {

    @Test
    public void requestsGetTheNotInstalledAnswerUnderTheirOwnNames() {
        send("{\"action\":\"wx-getcode\"}");
        // The Robolectric device has no WeChat app, so the request fails at once and the SDK
        // records WeChat as not installed.
        assertEquals(10011, awaitReply("wx-getcode").meta.errCode);
        assertFalse(AppSDK.getInstance().getSdkConfig().isWeChatInstalled);

        // The request's extra (noLogin) comes back with the answer, so it reaches the sync job.
        send("{\"action\":\"sdk-sync-wx-userinfo\"}");
        assertEquals(10011, awaitReply("sdk-sync-wx-userinfo").meta.errCode);
    }

    @Test
    public void entryActivityForwardsTheCodeToAWeChatLogin() {
        send("{\"action\":\"game-init\"}");
        awaitReply("game-init");
        // wx-getcode is sent before the response; the login that the response triggers is then
        // answered under wx-getcode again below.
        send("{\"action\":\"wx-getcode\"}");
        awaitReply("wx-getcode");

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // This code must reach the server unchanged as the login's code query.
        resp.code = "wx-code-1";
        resp.state = "state-1";
        fromWeChat(WXEntryActivity.class, resp);
        // The WeChat account is new to the server, so the real-name dialog comes first.
        UserLoginTest.passRealName();
        Action reply = awaitReply("wx-getcode");
        assertEquals(0, reply.meta.errCode);
        assertNotNull(reply.extra.get("uniqueId"));
        assertEquals("app-we", server.last(UrlConst.PATH_LOGIN).query.get("tp"));
        assertEquals("wx-code-1", server.last(UrlConst.PATH_LOGIN).query.get("code"));
    }

    @Test
    public void payAnswerKeepsItsOwnCode() {
        // Listening starts before the activity runs, so an answer posted during its setup is not
        // missed.
        listenNative("native-wechat-pay-reply");
        PayResp resp = new PayResp();
        // The cancel set here is expected back as errCode 10084.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat(WXPayEntryActivity.class, resp);
        // PayActionResponse, which also listens, renames the answer after its pending pay request
        // when it has one, so the answer is found by its code.
        await(natives, a -> a.meta != null && a.meta.errCode == 10084, "pay answer 10084");
    }

    @Test
    public void payEntryWithoutAppIdFinishesWithAFailure() {
        listenNative("native-wechat-pay-reply");
        AppSDK.getInstance().getAppSDKConfig().WeChatAppID = null;
        // Started with no WeChat intent and no app id, the entry must finish itself during setup
        // and still answer 10085.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        await(natives, a -> a.meta != null && a.meta.errCode == 10085, "pay answer 10085");
    }

    /**
     * Starts the entry activity with the intent WeChat sends back: the response through the SDK's
     * own message channel, with WeChat's token.
     */
    private void fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        // The entry activities need an app id; payEntryWithoutAppIdFinishesWithAFailure shows the
        // pay entry failing without one.
        AppSDK.getInstance().getAppSDKConfig().WeChatAppID = "wx00000000000000";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // Builds the intent as WeChat would, from the bundle the response wrote itself into, and
        // starts it; Robolectric only records the start.
        MMessageActV2.send(activity, args);
        // The recorded intent is taken back here and launched by hand below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The token marks the intent as a WeChat message; WeChat's intent handling checks it
        // before reading the response.
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // setup runs the full lifecycle, in which the entry handles the intent; idle then runs the
        // work it posted.
        Robolectric.buildActivity(entry, intent).setup();
        idle();
    }
}
