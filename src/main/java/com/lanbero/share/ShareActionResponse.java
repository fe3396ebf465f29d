/*
 * Routes game share requests to native share handlers and turns their replies into answers for the
 * original request, logging each outcome as an sdk_c_share event. onAction takes a request name,
 * records the action as currentAction, renames it to the native request name and dispatches it.
 * onNativeAction later maps each native reply back to the request name it answers and hands it to
 * nativeAction. Only one share runs at a time: currentAction is cleared only when a native reply
 * arrives, so a missing reply blocks every later share. While a share dialog opened by
 * user-share-by-view is showing, that dialog's action receives the answer instead, with a shareTo
 * label on success.
 */
package com.lanbero.share;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.dialog.ShareDialog;

import java.util.HashMap;
import java.util.Map;

public class ShareActionResponse extends ActionResponse {
    public ShareActionResponse() throws SingletonException {
    }

    /**
     * Any exception from ActionResponse.getInstance is swallowed, so callers get null instead of
     * an error.
     */
    public static ShareActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(ShareActionResponse.class);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The share request in flight, whose action name has already been overwritten with the native
     * name; while it is non-null, new shares are rejected.
     */
    private Action currentAction = null;
    /**
     * The user-share-by-view action of the dialog; while it is set, share results answer it
     * instead of the individual share request.
     */
    private Action shareDlgAction = null;
    /**
     * Original request name of the last share, saved before dispatch rewrites action.action; it is
     * the answer name for native-reply-wx-share and is never reset.
     */
    private String currentActionString = null;
    private ShareDialog shareDialog = null;

    /**
     * Answers a finished native share: a non-zero meta.errCode means failure, and anything else
     * means success. Example: native-qq-share-url-reply with errCode 0 and no dialog sends a
     * success answer for qq-share-url-by-path with Action.TAG_JS, then logs share_type QQ聊天 with
     * no share_callback.
     */
    private void nativeAction(Action action, String actionSource, String shareTo) {
        Log.d("TAG", "action=" + Utils.objectToJson(action));
        String from = "";
        // The pending request's extra "from" value becomes share_pos in the event; a missing extra
        // leaves it empty.
        if (this.currentAction != null && this.currentAction.extra != null) {
            from = SafeMap.transformTo(currentAction.extra, "from", "");
        }

        String shareType = null;

        // Turns the reply name into the chat label that is logged as share_type.
        switch (action.action) {
            case "native-wx-share-url-reply":
            case "native-reply-wx-share":
            case "native-wx-share-miniprogram-reply":
                shareType = "微信聊天";
                break;
            case "native-qq-share-url-reply":
            case "native-reply-qq-share-image":
            case "native-qq-share-mini-program-reply":
                shareType = "QQ聊天";
                break;
        }

        // A reply without meta counts as success.
        if (action.meta != null && action.meta.errCode != 0) {
            // The dialog's action takes the error and is then cleared, so later shares answer
            // under their own names.
            if (this.shareDlgAction != null && this.shareDlgAction.action.equals("user-share-by-view")) {
                replyActionError(this.shareDlgAction.action, this.shareDlgAction.getTag(), action.meta.errCode, action.meta.errMsg);
                this.shareDlgAction = null;
            } else {
                replyActionError(actionSource, action.getTag(), action.meta.errCode, action.meta.errMsg);
            }

            // The error code is logged as a string in share_callback.
            sendShareEvent("fail", from, shareType, String.valueOf(action.meta.errCode));
        } else {
            if (this.shareDlgAction != null && this.shareDlgAction.action.equals("user-share-by-view")) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("shareTo", shareTo);
                replyActionSuccess(this.shareDlgAction.action, this.shareDlgAction.getTag(), param);
                this.shareDlgAction = null;
            } else {
                // Success answers use Action.TAG_JS rather than the reply's own tag, unlike the
                // error branch above.
                replyActionSuccess(actionSource, Action.TAG_JS);
            }

            sendShareEvent("success", from, shareType, null);
        }

        // Cleared on both paths so the next share request is accepted.
        this.currentAction = null;
    }

    /**
     * Starts a share: it is rejected while another share is pending; otherwise it is recorded and
     * forwarded to the native handlers under nativeAction.
     */
    private void onActionShare(Action action, String nativeAction) {
        // A share is still pending: reject this one
        if (this.currentAction != null) {

            String shareType = "";
            switch (action.action) {
                case "wx-share-img":
                case "wx-share-url-by-path":
                case "wx-share-imgpath":
                case "wx-share-miniprogram":
                    shareType = "微信聊天";
                    break;
                case "qq-share-url-by-path":
                case "qq-share-miniprogram":
                case "qq-image-share-by-path":
                    shareType = "QQ聊天";
                    break;
            }

            Log.d("TAG", "currentAction.action=" + currentAction.action);
            // The rejection answers only the new request and leaves the pending share as it was;
            // its event has an empty share_pos.
            replyActionError(action.action, action.getTag(), StrConst.ERROR_SHARE_REJECT, StrUtils.getString(StrConst.ERROR_SHARE_REJECT));
            sendShareEvent("fail", "", shareType, String.valueOf(StrConst.ERROR_SHARE_REJECT));
            return;
        }

        this.currentAction = action;
        // Only the showing dialog sends shares while it is open; any other share is answered under
        // its own name, even after a dialog that ended without a share.
        if (this.shareDialog == null || !this.shareDialog.isShowing()) {
            this.shareDlgAction = null;
        }
        // Saved before the rename below, because the same Action object is dispatched with its
        // action name replaced.
        currentActionString = action.action;

        action.action = nativeAction;
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Closes any earlier dialog, opens a new one for this request, and remembers the request so
     * shares made from the dialog answer it.
     */
    private void onActionShareShowDialog(Action action) {
        if (this.shareDialog != null) {
            this.shareDialog.dismiss();
            this.shareDialog = null;
        }

        this.shareDialog = new ShareDialog(action);
        this.shareDialog.show();
        this.shareDlgAction = action;
    }

    /**
     * Ignores the action and asks the share config to load share data with a null callback;
     * native-game-init triggers it.
     */
    private void requestShareData(Action action) {
        AppSDK.getInstance().getShareConfig().requestShareData(null);
    }

    /**
     * Logs one sdk_c_share event; share_callback is added only for a non-empty code, so success
     * events leave it out.
     */
    private void sendShareEvent(String state, String from, String shareType, String callbackCode) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("share_state", state);
        extra.put("share_pos", from == null ? "" : from);
        extra.put("share_type", shareType);

        if (!TextUtils.isEmpty(callbackCode))
            extra.put("share_callback", callbackCode);

        HTLogUtils.htLogEvent("sdk_c_share", extra, null);
    }

    @Override
    public void onAction(Action action) {
        // Each share request name maps to its native request name; user-share-by-view only opens
        // the dialog, and unknown names are ignored.
        switch (action.action) {
            case "wx-share-img":
                onActionShare(action, "native-wx-share-img");
                break;
            case "wx-share-imgpath":
                onActionShare(action, "native-wx-share-img-by-path");
                break;
            case "qq-image-share-by-path":
                onActionShare(action, "native-qq-share-image");
                break;
            case "qq-share-miniprogram":
                onActionShare(action, "native-qq-share-mini-program-req");
                break;
            case "wx-share-miniprogram":
                onActionShare(action, "native-wx-share-miniprogram-req");
                break;
            case "qq-share-url-by-path":
                onActionShare(action, "native-qq-share-url-req");
                break;
            case "wx-share-url-by-path":
                onActionShare(action, "native-wx-share-url-req");
                break;
            case "user-share-by-view":
                onActionShareShowDialog(action);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        // Maps each native reply to the request name it answers and to the shareTo label that is
        // reported to an open dialog.
        switch (action.action) {
            case "native-game-init":
                requestShareData(action);
                break;
            case "native-qq-share-url-reply":
                nativeAction(action, "qq-share-url-by-path", "QQImageAndText");
                break;
            case "native-reply-qq-share-image":
                nativeAction(action, "qq-image-share-by-path", "QQImage");
                break;
            case "native-qq-share-mini-program-reply":
                nativeAction(action, "qq-share-miniprogram", "QQMiniProgram");
                break;
            case "native-wx-share-url-reply":
                nativeAction(action, "wx-share-url-by-path", "WechatImageAndText");
                break;
            case "native-wx-share-miniprogram-reply":
                nativeAction(action, "wx-share-miniprogram", "WechatMiniProgram");
                break;
            case "native-reply-wx-share":
                // Answers under the last share's saved original name instead of a fixed name.
                nativeAction(action, currentActionString, "WechatImage");
                break;
            default:
                break;
        }
    }

    @Override
    public void registerAction() {
        // Registers the shared instance rather than this, so every name leads to the one object
        // that holds the share state.
        ShareActionResponse shareActionResponse = ShareActionResponse.getInstance();
        ActionCenter.getInstance().addAction("qq-image-share-by-path", shareActionResponse);
        ActionCenter.getInstance().addAction("wx-share-img", shareActionResponse);
        ActionCenter.getInstance().addAction("wx-share-imgpath", shareActionResponse);
        ActionCenter.getInstance().addAction("qq-share-miniprogram", shareActionResponse);
        ActionCenter.getInstance().addAction("wx-share-miniprogram", shareActionResponse);
        ActionCenter.getInstance().addAction("wx-share-url-by-path", shareActionResponse);
        ActionCenter.getInstance().addAction("qq-share-url-by-path", shareActionResponse);
        ActionCenter.getInstance().addAction("user-share-by-view", shareActionResponse);

        ActionCenter.getInstance().addAction("native-reply-qq-share-image", shareActionResponse);
        ActionCenter.getInstance().addAction("native-reply-wx-share", shareActionResponse);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-reply", shareActionResponse);
        ActionCenter.getInstance().addAction("native-qq-share-url-reply", shareActionResponse);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-reply", shareActionResponse);
        ActionCenter.getInstance().addAction("native-wx-share-url-reply", shareActionResponse);

        ActionCenter.getInstance().addAction("native-game-init", shareActionResponse);
    }
}
