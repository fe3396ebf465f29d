/*
 * Bridges SDK actions to the WeChat open SDK. registerAction creates the IWXAPI and binds the
 * shared instance to the request names and to the reply names the wxapi activities raise.
 * onNativeAction turns each request into a WeChat call through request(), which stores the request
 * in pending under its reply name. When WeChat's answer comes back, forward() removes that entry
 * and replies with the request's tag. registerAction must run before any request, since api stays
 * null until then. Only one request per reply name can be pending; a second one replaces the
 * first.
 */
package com.lanbero.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the native WeChat requests (login code, shares, pay) through the WeChat open SDK. The
 * wxapi activities hand WeChat's answers back here, and each one goes on under the reply name its
 * requester listens to, with the requester's tag and extra. A request WeChat cannot take is
 * answered at once: 10011 when WeChat is not installed, the request's own failure code when the
 * SDK refuses to send it.
 */
public class WechatActionResponse extends ActionResponse {
    private static final String TAG = "WechatActionResponse";
    /**
     * Thumbnail edge in px. shareMessage scales every image to 150 x 150, whatever its aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI api;
    // Requests waiting for WeChat's answer, by the reply name their requester listens to.
    private final Map<String, Action> pending = new HashMap<>();
    // WeChat answers every share kind the same way, so the pending share's reply name is kept.
    private String shareReply = null;

    public WechatActionResponse() throws SingletonException {
    }

    /**
     * Returns null instead of throwing when the base class lookup fails.
     */
    public static WechatActionResponse getInstance() {
        try {
            return getInstance(WechatActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        WechatActionResponse instance = getInstance();
        String appId = AppSDK.getInstance().getAppSDKConfig().WeChatAppID;
        api = WXAPIFactory.createWXAPI(AppSDK.getInstance().getActContext(), appId, true);
        api.registerApp(appId);
        // Kept in the SDK config for other readers; request() refreshes it before every send.
        AppSDK.getInstance().getSdkConfig().isWeChatInstalled = api.isWXAppInstalled();

        ActionCenter.getInstance().addAction("native-wx-getcode", instance);
        ActionCenter.getInstance().addAction("native-wx-share-img", instance);
        ActionCenter.getInstance().addAction("native-wx-share-img-by-path", instance);
        ActionCenter.getInstance().addAction("native-wx-share-url-req", instance);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-req", instance);
        ActionCenter.getInstance().addAction("native-wechat-pay-req", instance);

        // Reply names: WeChat's answers arrive as these actions and are routed to forward under
        // the matching request reply name.
        ActionCenter.getInstance().addAction("native-reply-we-entry-getcode", instance);
        ActionCenter.getInstance().addAction("native-reply-we-entry-share", instance);
        ActionCenter.getInstance().addAction("native-wechat-pay-result", instance);
    }

    @Override
    public void onNativeAction(Action act) {
        Log.d(TAG, "onNativeAction=" + act.action);
        switch (act.action) {
            case "native-wx-getcode": {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The current millis serve as state. WeChat's answer extra, merged in forward,
                // carries the state back to the requester.
                req.state = String.valueOf(System.currentTimeMillis());
                request("native-reply-wx-getcode", act, () -> api.sendReq(req), StrConst.ERROR_WCHAT_GET_CODE);
                break;
            }
            case "native-wx-share-img":
            case "native-wx-share-img-by-path":
                // Set before sending so the later native-reply-we-entry-share answer is forwarded
                // under this name. A new share started before that answer replaces it.
                shareReply = "native-reply-wx-share";
                request(shareReply, act, () -> {
                    Bitmap bitmap = BitmapFactory.decodeFile(SafeMap.transformTo(act.extra, "imagePath", ""));
                    // A missing or undecodable imagePath makes send return false, so the reply
                    // carries ERROR_WECHAT_SHARE_FAILED and WechatShare is never called.
                    return bitmap != null && new WechatShare(api).shareImage(bitmap, number(act, "scene"), null, null);
                }, StrConst.ERROR_WECHAT_SHARE_FAILED);
                break;
            case "native-wx-share-url-req": {
                shareReply = "native-wx-share-url-reply";
                WXWebpageObject webpage = new WXWebpageObject(SafeMap.transformTo(act.extra, "url", ""));
                request(shareReply, act, () -> shareMessage(webpage, act, "desc", "webpage"), StrConst.ERROR_WECHAT_SHARE_FAILED);
                break;
            }
            case "native-wx-share-miniprogram-req": {
                shareReply = "native-wx-share-miniprogram-reply";
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.userName = SafeMap.transformTo(act.extra, "userName", "");
                miniProgram.path = SafeMap.transformTo(act.extra, "miniPath", "");
                miniProgram.webpageUrl = SafeMap.transformTo(act.extra, "webpageUrl", "");
                // number() gives 0 for an absent key. withShareTicket is true only for exactly 1,
                // so 0 and 2 both mean false.
                miniProgram.miniprogramType = number(act, "miniprogramType");
                miniProgram.disableforward = number(act, "disableForward");
                miniProgram.withShareTicket = number(act, "withShareTicket") == 1;
                request(shareReply, act, () -> shareMessage(miniProgram, act, "description", "miniProgram"), StrConst.ERROR_WECHAT_SHARE_FAILED);
                break;
            }
            case "native-wechat-pay-req": {
                PayReq req = new PayReq();
                // Every pay field goes through text(): a missing key becomes "", and an Integer
                // 12345 becomes "12345".
                req.appId = text(act, "app_id");
                req.partnerId = text(act, "partnerId");
                req.prepayId = text(act, "prepayId");
                req.nonceStr = text(act, "nonce_str");
                req.timeStamp = text(act, "timestamp");
                req.packageValue = text(act, "package");
                req.sign = text(act, "sign");
                // A failed send answers with ERROR_PAY_OTHER under native-wechat-pay-reply, the
                // same name the later pay result is forwarded to.
                request("native-wechat-pay-reply", act, () -> api.sendReq(req), StrConst.ERROR_PAY_OTHER);
                break;
            }
            case "native-reply-we-entry-getcode":
                forward("native-reply-wx-getcode", act);
                break;
            case "native-reply-we-entry-share":
                // All share kinds come back through one entry, so the reply name of the last share
                // started is used.
                forward(shareReply, act);
                break;
            case "native-wechat-pay-result":
                forward("native-wechat-pay-reply", act);
                break;
        }
    }

    /**
     * Keeps the request until WeChat answers, then sends it. A request that cannot go to WeChat is
     * answered at once with 10011 (not installed) or failCode.
     */
    private void request(String replyName, Action act, Sender sender, int failCode) {
        // Stored before sending, so an immediate failure below still finds the request's tag and
        // extra in forward.
        pending.put(replyName, act);
        AppSDK.getInstance().getSdkConfig().isWeChatInstalled = api.isWXAppInstalled();
        // When WeChat is not installed, the result is ERROR_WECHAT_NOT_INSTALL and sender is never
        // called. Otherwise a true send gives 0, which means wait for WeChat's answer, and a false
        // send gives failCode.
        int errCode = !AppSDK.getInstance().getSdkConfig().isWeChatInstalled ? StrConst.ERROR_WECHAT_NOT_INSTALL : sender.send() ? 0 : failCode;
        if (errCode != 0) {
            // Passed through forward like a real answer, so the pending entry is removed and the
            // request's extra is merged in.
            Action result = new Action(replyName, act.getTag());
            result.meta = new Action.ActionMeta(errCode, StrUtils.getString(errCode));
            forward(replyName, result);
        }
    }

    /**
     * Sends WeChat's answer on under the reply name, with the pending request's tag and its extra
     * merged with the answer's (code, state...). The meta is WeChat's own.
     */
    private void forward(String replyName, Action result) {
        // The entry is removed, so a second answer under the same name finds no request and goes
        // out with TAG_INTERNAL and only its own extra.
        Action req = pending.remove(replyName);
        Map<String, Object> extra = new HashMap<>();
        if (req != null && req.extra != null) {
            extra.putAll(req.extra);
        }
        if (result.extra != null) {
            // The answer's keys are added last and override the request's. For example, {scene:0,
            // code:"a"} plus {code:"b"} gives {scene:0, code:"b"}.
            extra.putAll(result.extra);
        }
        Action reply = new Action(replyName, req == null ? Action.TAG_INTERNAL : req.getTag(), extra);
        reply.meta = result.meta;
        replyActionToNative(reply);
    }

    private interface Sender {
        boolean send();
    }

    /**
     * descriptionKey differs per kind: URL shares read desc and mini programs read description.
     * type prefixes the transaction ID, for example "webpage" followed by the current millis.
     */
    private boolean shareMessage(WXMediaMessage.IMediaObject object, Action act, String descriptionKey, String type) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = SafeMap.transformTo(act.extra, "title", "");
        msg.description = SafeMap.transformTo(act.extra, descriptionKey, "");
        // The thumbnail is optional; without a decodable image the message is sent without
        // thumbData.
        Bitmap image = BitmapFactory.decodeFile(SafeMap.transformTo(act.extra, "imagePath", ""));
        if (image != null) {
            msg.thumbData = Utils.bmpToByteArray(Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true), true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = number(act, "scene");
        return api.sendReq(req);
    }

    private static int number(Action act, String key) {
        // The value is cast to Number, so an Integer 1 and a Double 1.0 both give 1.
        return ((Number) SafeMap.transformTo(act.extra, key, 0)).intValue();
    }

    private static String text(Action act, String key) {
        // Any stored value becomes text through String.valueOf; an absent key gives "".
        return String.valueOf(SafeMap.transformTo(act.extra, key, (Object) ""));
    }

    // 上报错误信息
    public void sendErrorInfo(String msg, String detail) {
        HashMap<String, Object> errorInfoMap = new HashMap<>();
        errorInfoMap.put("androidMsg", msg);
        errorInfoMap.put("content", detail);
        replyActionToNative("native-upload-info", Action.TAG_NATIVE, errorInfoMap);
    }
}
