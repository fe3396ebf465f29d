/*
 * Receives WeChat's callbacks for login authorization, message sharing and mini-program launches,
 * turns each into a reply to the native side, and then closes. onCreate builds the WeChat API from
 * the configured app id, records the calling package through reflection, and hands the launch
 * intent to the API, which calls back onReq or onResp. onNewIntent does the same for later
 * intents. onResp branches on the response type. The login branch forwards the authorization code
 * along with the package recorded in onCreate, so that package is read before the intent is
 * handled.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    /**
     * Holds the package read from Activity's private mReferrer field. It stays null if the
     * reflection fails, and appFrom is then left out of the login reply.
     */
    private String senderPackageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The false argument tells the SDK not to check WeChat's app signature. The API is created
        // outside the try, so later code can rely on it being set.
        api = WXAPIFactory.createWXAPI(this, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, false);
        try {
            Intent intent = getIntent();
            try {
                // Reads the referrer from the framework Activity class. A missing field or blocked
                // access is only printed, and login still goes ahead without appFrom. Any other
                // exception falls through to the outer catch and skips handleIntent.
                Class activity = Class.forName("android.app.Activity");
                Field field = activity.getDeclaredField("mReferrer");
                field.setAccessible(true);
                senderPackageName = (String) field.get(this);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            api.handleIntent(intent, this);
        } catch (Exception e) {
            // Failures are only printed. The activity then stays open, because finish is called
            // only from onResp.
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        //这里为了区分到底是分享还是登录
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // In the SDK, responses of the auth type are SendAuth.Resp objects.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the native side gets the code, the state, appFrom when a referrer was
                // read, and the fixed tp value.
                Map<String, Object> param = new HashMap<>();
                param.put("code", authResp.code);
                param.put("state", authResp.state);
                if (!TextUtils.isEmpty(senderPackageName)) {
                    param.put("appFrom", senderPackageName);
                }
                param.put("tp", "app-we");
                //登录
                Objects.requireNonNull(WechatActionResponse.getInstance())
                        .replyActionToNative("native-reply-we-entry-getcode", Action.TAG_INTERNAL, param);
            } else {
                // A banned result is reported as the Android signature error, and every other
                // failure as the generic get-code error. Both use the same action name as the
                // success reply.
                if (resp.errCode == BaseResp.ErrCode.ERR_BAN) {
                    Objects.requireNonNull(WechatActionResponse.getInstance())
                            .replyActionErrorToNative("native-reply-we-entry-getcode", Action.TAG_INTERNAL,
                                    StrConst.ERROR_ANDROID_SIGN_ERROR, StrUtils.getString(StrConst.ERROR_ANDROID_SIGN_ERROR));
                } else {
                    Objects.requireNonNull(WechatActionResponse.getInstance())
                            .replyActionErrorToNative("native-reply-we-entry-getcode", Action.TAG_INTERNAL,
                                    StrConst.ERROR_WCHAT_GET_CODE, StrUtils.getString(StrConst.ERROR_WCHAT_GET_CODE));
                }

                // Only failures are logged as sdk_loginfail. The error code is turned into a name
                // first, so a user cancel logs login_callback as USER_CANCEL.
                HashMap<String, Object> map = new HashMap<>(4);
                map.put("login_type", "app_wechat");
                map.put("login_callback", getLoginResult(resp.errCode));
                HTLogUtils.htLogEvent("sdk_loginfail", map, null);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Cancel, send failure and denied authorization each get their own error code. Success
            // gets a plain success reply, and any other code gets the generic share failure. All
            // of these use the share action name.
            Log.d(TAG, "resp.errCode =" + resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Objects.requireNonNull(WechatActionResponse.getInstance())
                        .replyActionErrorToNative("native-reply-we-entry-share", Action.TAG_INTERNAL,
                                StrConst.ERROR_WECHAT_SHARE_CANCEL, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_CANCEL));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                Objects.requireNonNull(WechatActionResponse.getInstance())
                        .replyActionErrorToNative("native-reply-we-entry-share", Action.TAG_INTERNAL,
                                StrConst.ERROR_WECHAT_SHARE_POST_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_POST_FAILED));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                Objects.requireNonNull(WechatActionResponse.getInstance())
                        .replyActionErrorToNative("native-reply-we-entry-share", Action.TAG_INTERNAL,
                                StrConst.ERROR_WECHAT_SHARE_REJECT, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_REJECT));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Objects.requireNonNull(WechatActionResponse.getInstance())
                        .replyActionNativeSuccess("native-reply-we-entry-share", Action.TAG_INTERNAL, null);
            } else {
                Objects.requireNonNull(WechatActionResponse.getInstance())
                        .replyActionErrorToNative("native-reply-we-entry-share", Action.TAG_INTERNAL,
                                StrConst.ERROR_WECHAT_SHARE_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_FAILED));
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Mini-program launches are only logged, and nothing is sent to the native side.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            Log.d(TAG, "launchMiniProResp" + extraData);
        }
        // Reached after every branch, unmatched types included, so the activity closes once WeChat
        // has answered.
        finish();
    }

    /**
     * Names a WeChat error code for the failure log, for example ERR_AUTH_DENIED gives
     * "AUTH_DENIED". Any code not listed gives an empty string.
     */
    private String getLoginResult(int errorCode) {
        if (errorCode == BaseResp.ErrCode.ERR_OK) {
            return "OK";
        } else if (errorCode == BaseResp.ErrCode.ERR_COMM) {
            return "COMM";
        } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            return "USER_CANCEL";
        } else if (errorCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
            return "SENT_FAILED";
        } else if (errorCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            return "AUTH_DENIED";
        } else if (errorCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
            return "UNSUPPORTED";
        } else if (errorCode == BaseResp.ErrCode.ERR_BAN) {
            return "BAN";
        } else {
            return "";
        }
    }

}
