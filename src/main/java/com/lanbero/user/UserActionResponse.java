/*
 * Routes login and real-name actions between the SDK and native code, handing the work to static
 * UserLogin methods. Requests arrive in onAction, which either calls UserLogin directly or
 * forwards a native-prefixed request through replyActionToNative. Native answers arrive in
 * onNativeAction and are turned back into login calls. The shared flag UserLogin.isLoginDialogShow
 * decides where a result goes. While the login dialog is up, errors become toasts and successes
 * are wrapped as user_login_show_dialog; otherwise errors are replied under the request's own
 * name. Most forwarding requests in onAction clear that flag first, so their answers take the
 * direct path.
 */
package com.lanbero.user;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserActionResponse extends ActionResponse {
    public UserActionResponse() throws ActionResponse.SingletonException {
    }

    /**
     * Returns null instead of throwing when the base class cannot supply the singleton.
     */
    public static UserActionResponse getInstance() {
        try {
            return UserActionResponse.getInstance(UserActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "cancel-real-name": {
                // Runs only when UserLogin.remLoginAction holds a saved login action. It drops the
                // cached userinfo, sdk_info and sdk_last_info entries, then reopens the login
                // dialog with that saved action.
                if (UserLogin.remLoginAction != null) {
                    Utils.removeObjectByKey("userinfo");
                    Utils.removeObjectByKey("sdk_info");
                    Utils.removeObjectByKey("sdk_last_info");
                    UserLogin.handleShowLoginDialog(UserLogin.remLoginAction);
                }
            }
            break;
            case "real-name-success":
                UserLogin.handleRealNameSuccess(act);
                // falls through to the real-name auth handling
            case "native-addiction-config":
                UserLogin.handleRealNameAuth(act);
                break;
            case "native-set-login-dialog-show": {
                // Requires act.extra to be non-null. A missing or non-Boolean dialogShow leaves
                // the flag as it was.
                Object isDialogShow = act.extra.get("dialogShow");
                if (isDialogShow instanceof Boolean) {
                    UserLogin.isLoginDialogShow = (boolean) isDialogShow;
                }
                break;
            }
            case "native-reply-wx-getcode":
                // False only when extra's noLogin is "1", which sdk-sync-wx-userinfo sets. This
                // lets one native reply serve both the WeChat login flow and the user-info sync
                // flow.
                boolean isLogin= isLogin(act);
                // Here only a null meta counts as success; a meta with errCode 0 matches neither
                // branch and nothing happens.
                if (act.meta != null) {
                    if (act.meta.errCode != 0) {
                        // While the login dialog shows, an error is only toasted and nothing is
                        // replied to the caller.
                        if (UserLogin.isLoginDialogShow) {
                            Utils.showToast(act.meta.errMsg);
                        } else {
                            // With the dialog hidden, the error goes back under the name of the
                            // request that started the flow: wx-getcode for login,
                            // sdk-sync-wx-userinfo for the sync.
                            if(isLogin){
                                replyActionError("wx-getcode", act.getTag(),act.meta.errCode, act.meta.errMsg);
                            }else{
                                replyActionError("sdk-sync-wx-userinfo", act.getTag(),act.meta.errCode, act.meta.errMsg);
                            }
                        }
                    }
                }else {
                    Action action;
                    if (UserLogin.isLoginDialogShow) {
                        action =new Action("user_login_show_dialog", act.getTag(), act.extra);
                    }else {
                        action = new Action("wx-getcode", act.getTag(), act.extra);
                    }
                    // The sync flow passes weChatToGetUserInfo a fresh sdk-sync-wx-userinfo action
                    // with the same tag and extra, whatever the dialog state.
                    if (isLogin){
                        UserLogin.wechatLogin(action);
                    }else {
                        UserLogin.weChatToGetUserInfo(new Action("sdk-sync-wx-userinfo", act.getTag(), act.extra));
                    }
                }
                break;
            case "native-reply-action-qq-login-code":
                // Same shape as the WeChat reply: a null meta is success, a meta with errCode 0
                // does nothing, and the dialog flag picks between a toast and an error reply.
                if (act.meta != null) {
                    if (act.meta.errCode != 0) {
                        if (UserLogin.isLoginDialogShow) {
                            Utils.showToast(act.meta.errMsg);
                        } else {
                            replyActionError("qq_login", act.getTag(), act.meta.errCode, act.meta.errMsg);
                        }
                    }
                } else {
                    Action action;
                    if (UserLogin.isLoginDialogShow) {
                        action =new Action("user_login_show_dialog", act.getTag(), act.extra);
                    }else {
                        action = new Action("qq_login", act.getTag(), act.extra);
                    }
                    UserLogin.qqLogin(action);
                }
                break;
            case "native-user-visitorlogin":
                UserLogin.visitorLogin(act);
                break;
            case "native-reply-start-onekey-auth":
                // Unlike the two replies above, a meta with errCode 0 takes the success branch
                // below, the same as a null meta.
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoginDialogShow) {
                        Log.d("TAG", "act.meta.errCode=" + act.meta.errCode);
                        int errCode = act.meta.errCode;
                        // Only these two codes reopen the dialog, as the app-one-key-mobile dialog
                        // with fromOnekey set. Any other error while the dialog shows is only
                        // logged, with no toast and no reply.
                        if (errCode == StrConst.ERROR_START_ONEKEY_AUTH || errCode == StrConst.ERROR_ONEKEY_INIT_SDK) {
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("dialogType", "app-one-key-mobile");
                            extra.put("fromOnekey", true);
                            extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            // The back option is turned off before the dialog action is
                            // dispatched.
                            AppSDK.getInstance().getLoginConfig().setShowBack(false);
                            Action action = new Action("user_login_show_dialog", act.getTag(), extra);
                            // Sent through dispatchActionToResponses rather than
                            // replyActionToNative, and the return skips the one-key login call
                            // below.
                            ActionCenter.getInstance().dispatchActionToResponses(action);
                            return;
                        }
                    } else {
                        replyActionError("start_onekey_auth", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    Action action;
                    if (UserLogin.isLoginDialogShow) {
                        action =new Action("user_login_show_dialog", act.getTag(), act.extra);
                    }else {
                        action = new Action("start_onekey_auth", act.getTag(), act.extra);
                    }
                    UserLogin.handleOneKeyLogin(action);
                }
                break;
            case "native-reply-oppo-getcode":
                handleLoginReturnInfo("app-oppo", act);
                break;
            case "native-reply-vivo-getcode":
                handleLoginReturnInfo("app-vivo", act);
                break;
            case "native-reply-xiaomi-getcode":
                handleLoginReturnInfo("app-xiaomi", act);
                break;
            case "sdk-get-vivo-info-try-reply":
            case "sdk-get-oppo-info-try-reply":
            case "sdk-get-tap-info-try-reply":
            case "sdk-get-xiaomi-info-try-reply":
                // Any of these four probe replies reruns the login check with the action saved in
                // UserLogin.pendingCheckAction.
                UserLogin.checkLoginForDialog(UserLogin.pendingCheckAction);
                break;
            case "native-reply-action-tap-login-code":
                handleLoginReturnInfo("app-taptap", act);
                break;
            case "native-reply-action-douyin-login-code":
                handleLoginReturnInfo("app-douyin", act);
                break;
        }
    }

    @Override
    public void registerAction() {
        UserActionResponse ref = UserActionResponse.getInstance();
        ActionCenter.getInstance().addAction("user-visitorlogin", ref);
        ActionCenter.getInstance().addAction("user-tokenlogin", ref);
        ActionCenter.getInstance().addAction("user-codelogin", ref);
        ActionCenter.getInstance().addAction("send_verify_code", ref);
        ActionCenter.getInstance().addAction("user-logout", ref);

        ActionCenter.getInstance().addAction("user_login_show_dialog", ref);
        ActionCenter.getInstance().addAction("qq_login", ref);
        ActionCenter.getInstance().addAction("wx-getcode", ref);
        ActionCenter.getInstance().addAction("start_onekey_auth", ref);
        ActionCenter.getInstance().addAction("user-getuserinfo", ref);

        ActionCenter.getInstance().addAction("user-mobile-login", ref);
        ActionCenter.getInstance().addAction("old_sdk_udid_login", ref);

        ActionCenter.getInstance().addAction("user-facebook-login",ref);
        ActionCenter.getInstance().addAction("user-mobile-login-dialog-show",ref);

        ActionCenter.getInstance().addAction("oppo-getcode", ref);
        ActionCenter.getInstance().addAction("vivo-getcode", ref);
        ActionCenter.getInstance().addAction("xiaomi-getcode", ref);
        ActionCenter.getInstance().addAction("google-getcode", ref);
        ActionCenter.getInstance().addAction("sdk-sync-wx-userinfo", ref);
        ActionCenter.getInstance().addAction("douyin-getcode", ref);

        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code", ref);
        ActionCenter.getInstance().addAction("native-reply-wx-getcode", ref);
        ActionCenter.getInstance().addAction("native-reply-start-onekey-auth", ref);
        ActionCenter.getInstance().addAction("native-set-login-dialog-show", ref);
        ActionCenter.getInstance().addAction("native-user-visitorlogin", ref);
        ActionCenter.getInstance().addAction("native-addiction-config", ref);
        ActionCenter.getInstance().addAction("native-user-facebook-login-reply",ref);
        ActionCenter.getInstance().addAction("real-name-success", ref);
        ActionCenter.getInstance().addAction("native-reply-oppo-getcode", ref);
        ActionCenter.getInstance().addAction("sdk-get-oppo-info-try-reply", ref);
        ActionCenter.getInstance().addAction("native-reply-vivo-getcode", ref);
        ActionCenter.getInstance().addAction("sdk-get-vivo-info-try-reply", ref);
        ActionCenter.getInstance().addAction("native-reply-xiaomi-getcode", ref);
        ActionCenter.getInstance().addAction("sdk-get-xiaomi-info-try-reply", ref);
        ActionCenter.getInstance().addAction("native-reply-action-douyin-login-code", ref);
        ActionCenter.getInstance().addAction("sdk-get-tap-info-try-reply", ref);
        ActionCenter.getInstance().addAction("native-reply-action-tap-login-code", ref);
        ActionCenter.getInstance().addAction("cancel-real-name", ref);
    }

    @Override
    public void onAction(Action act) {
        switch (act.action) {
            case "user-visitorlogin":
                UserLogin.handleVisitorLogin(act);
                break;
            case "user-tokenlogin":
                UserLogin.handleTokenLogin(act);
                break;
            case "user-mobile-login":
                // Tags the request as app-mobile, then falls through into handleCodeLogin; a null
                // extra falls through without the tag.
                if(act.extra!=null) {
                    act.extra.put("tp","app-mobile");
                }
            case "user-codelogin":
                UserLogin.handleCodeLogin(act);
                break;
            case "old_sdk_udid_login":
                UserLogin.oldUdidLogin(act);
                break;
            case "send_verify_code":
                UserLogin.handleSendVerifyCode(act);
                break;
            case "user-logout":
                UserLogin.handleLogout(act);
                break;
            case "user_login_show_dialog":
                // An empty CodeBook is treated as failed initialization: a toast is posted on the
                // UI thread and the dialog is not shown.
                if (TextUtils.isEmpty(AppSDK.getInstance().getCodeConfig().CodeBook)) {
                    AppSDK.getInstance().actContext.runOnUiThread(() ->
                            Utils.showToast("游戏初始化失败,请检测网络")
                    );
                } else {
                    UserLogin.handleShowLoginDialog(act);
                }
                break;
            case "qq_login":
                // Clearing the flag before forwarding makes the later native reply take the direct
                // path. Example: wx-getcode sets it false, native answers native-reply-wx-getcode
                // with a null meta, and onNativeAction passes a wx-getcode action to
                // UserLogin.wechatLogin.
                UserLogin.isLoginDialogShow = false;
                UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", act.getTag(), act.extra);
                break;
            case "wx-getcode":
                UserLogin.isLoginDialogShow = false;
                UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;
            case "douyin-getcode":
                UserLogin.isLoginDialogShow = false;
                UserActionResponse.getInstance().replyActionToNative("native-req-action-douyin-login-code", act.getTag(), act.extra);
                break;
            case "xiaomi-getcode":
                UserLogin.isLoginDialogShow = false;
                UserActionResponse.getInstance().replyActionToNative("native-xiaomi-getcode", act.getTag(), act.extra);
                break;
            case "start_onekey_auth":
                UserLogin.isLoginDialogShow = false;
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", act.getTag(), act.extra);
                break;
            case "user-getuserinfo":
                // Reads the cached userinfo object. When none is stored, the caller gets
                // ERROR_NOT_LOGIN with its message from StrUtils instead of a map.
                UserInfo userinfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                if (userinfo != null) {
                    Map<String, Object> retuserinfo = Utils.objectToMap(userinfo);
                    replyActionSuccess("user-getuserinfo", act.getTag(), retuserinfo);
                } else {
                    replyActionError("user-getuserinfo", act.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
                }
                break;
            case "oppo-getcode":
                UserLogin.isLoginDialogShow = false;
                UserActionResponse.getInstance().replyActionToNative("native-oppo-getcode", act.getTag(), act.extra);
                break;
            case "vivo-getcode":
                UserLogin.isLoginDialogShow = false;
                UserActionResponse.getInstance().replyActionToNative("native-vivo-getcode", act.getTag(), act.extra);
                break;
            case "sdk-sync-wx-userinfo":
                UserLogin.isLoginDialogShow = false;
                // extra may arrive null, and the put below needs a map.
                if (act.extra == null) {
                    act.extra = new HashMap<>();
                }
                // fetch the WeChat code only to sync user info, without logging in
                act.extra.put("noLogin", "1");
                UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;

            case "user-mobile-login-dialog-show":
                UserLogin.handleShowMobileDialog(act);
                break;
            case "user-facebook-login":
                // Unlike the other forwarding cases, this one leaves UserLogin.isLoginDialogShow
                // as it is.
                UserActionResponse.getInstance().replyActionToNative("native-user-facebook-login-req", act.getTag(), act.extra);
                break;
        }
    }

    /**
     * Maps the channel name to the action name used for replies and to the login type logged by
     * uniLoginMethod. An unknown name yields empty strings for both.
     */
    private void handleLoginReturnInfo(String type, Action act) {
        String actionName;
        String eventType;
        switch (type) {
            case "app-vivo":
                actionName = "vivo-getcode";
                eventType = "app_vivo";
                break;
            case "app-xiaomi":
                actionName = "xiaomi-getcode";
                eventType = "app_xiaomi";
                break;
            case "app-oppo":
                actionName = "oppo-getcode";
                eventType = "app_oppo";
                break;
            case "app-taptap":
                actionName = "taptap-getcode";
                eventType = "app_tap";
                break;
            case "app-douyin":
                actionName = "douyin-getcode";
                eventType = "app_douyin";
                break;
            default:
                actionName = "";
                eventType = "";
                break;

        }
        // A null meta and a meta with errCode 0 both take the same success path; only a nonzero
        // errCode is handled as an error.
        if (act.meta != null) {
            if (act.meta.errCode != 0) {
                if (UserLogin.isLoginDialogShow) {
                    Utils.showToast(act.meta.errMsg);
                } else {
                    // With an unknown type, actionName is empty and the error reply goes out under
                    // an empty action name.
                    replyActionError(actionName, act.getTag(), act.meta.errCode, act.meta.errMsg);
                }
            } else {
                Action action;
                if (UserLogin.isLoginDialogShow) {
                    action =new Action("user_login_show_dialog", act.getTag(), act.extra);
                }else {
                    action = new Action(actionName, act.getTag(), act.extra);
                }
                UserLogin.uniLoginMethod(type, eventType, action);
            }
        } else {
            Action action;
            if (UserLogin.isLoginDialogShow) {
                action =new Action("user_login_show_dialog", act.getTag(), act.extra);
            }else {
                action = new Action(actionName, act.getTag(), act.extra);
            }
            // Example: native-reply-vivo-getcode with a null meta and the dialog hidden calls
            // uniLoginMethod("app-vivo", "app_vivo", action), with the action named vivo-getcode.
            UserLogin.uniLoginMethod(type, eventType, action);
        }
    }

    private boolean isLogin(Action action) {
        // A missing key defaults to "2", so only an exact "1" marks a non-login request. For
        // example, noLogin "1" yields false, and an absent noLogin yields true.
        String noLogin = SafeMap.transformTo(action.extra, "noLogin", "2");
        return !"1".equals(noLogin);
    }


}
