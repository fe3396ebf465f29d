/*
 * Runs the SDK's payment flow as a singleton action handler. Game-facing requests arrive through
 * onAction and are either forwarded to native channel handlers or turned into a server order, and
 * native replies come back through onNativeAction to be renamed and answered to the game. The
 * currentAction field holds the one payment in progress: any request that arrives while it is set
 * is rejected, and every native reply except native-pay-finish clears it. For show-pay-dialog, a
 * logged-in user with a valid order either sees a PayDialog or, when exactly one known store
 * channel is configured, gets a server order from getPayInfoMessageWithType whose channel fields
 * are merged into the request and sent to native code.
 */
package com.lanbero.pay;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.GooglePayInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.OppoPayInfo;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.beans.VivoPayInfo;
import com.lanbero.gamesdk.common.beans.XiaoMiPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.pay.dialog.PayDialog;
import com.lanbero.pay.request.CreatePayOrderApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One shared instance receives every action name listed in registerAction, so the state fields
 * below are shared by all payment requests.
 */
public class PayActionResponse extends ActionResponse {
    private static final String TAG = "PayActionResponse";

    /**
     * The superclass constructor can throw SingletonException, so the instance is obtained only
     * through getInstance.
     */
    public PayActionResponse() throws ActionResponse.SingletonException {}

    /**
     * Returns the shared instance from the base class registry and swallows any failure, which
     * makes the result null; callers below wrap it in Objects.requireNonNull, so a null here
     * surfaces as a NullPointerException at the call site.
     */
    public static PayActionResponse getInstance() {
        try {
            return getInstance(PayActionResponse.class);
        } catch (Exception e) {
            // no handle
        }
        return null;
    }

    /**
     * 请求支付相关消息
     */
    private void getPayInfoMessageWithType(String payPlatType, final Action action) {
         // Reads the order id and amount before the request so the analytics events in both
         // callbacks can report them; the order id is left out of the request body when it is
         // absent.
         String orderId = SafeMap.transformTo(action.extra, "orderId", null);
         // The amount comes back as a Number and is narrowed to int, with 0 used when the key is
         // missing.
         int money = ((Number) SafeMap.transformTo(action.extra, "money", Integer.valueOf(0))).intValue();

        // An empty channel name sends no request and no reply at all, so the caller gets no
        // answer.
        if (!TextUtils.isEmpty(payPlatType)) {
            // The stored SDK info is optional; without it the request simply carries no uniqueId.
            CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            paramsMap.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            paramsMap.put("system", "android");
            if (sdkInfo != null) {
                paramsMap.put("uniqueId", sdkInfo.getUniqueId());
            }
            if (orderId != null) {
                paramsMap.put("orderId", orderId);
            }
            paramsMap.put("platType", payPlatType);
            paramsMap.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
            String json = Utils.mapToJson(paramsMap);
            Log.d(TAG, "StartPay=" + json);
            // Posts the order request bound to the activity lifecycle and answers asynchronously
            // through one of the two callbacks below.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new CreatePayOrderApi())
                    .json(json).request(new OnHttpListener<HttpData<PayOrderData>>() {

                @Override
                public void onFail(Exception e) {
                    // Network failures are reported under the name native-create-pay-reply, the
                    // same name onNativeAction handles, and tagged with the payment in progress so
                    // the reply can be matched to the game's request.
                    Action result = new Action("native-create-pay-reply", currentAction.getTag());
                    result.meta = new Action.ActionMeta(StrConst.ERROR_CREATE_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_FAIL));
                    // getInstance is used instead of this outer class reference; a null instance
                    // would throw here.
                    Objects.requireNonNull(getInstance()).replyActionToNative(result);
                    // The pay_type field sent with these events is the instance field, which
                    // sendCreateOrderEvent omits when it is empty.
                    sendCreateOrderEvent("orderfail", payType, orderId, money, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_FAIL));
                }

                @Override
                public void onSucceed(HttpData<PayOrderData> jsonData) {
                    Log.d(TAG, "jsonData=" + Utils.objectToJson(jsonData));

                    // A null body and a zero server error code are the only cases treated as
                    // definite outcomes; a body whose meta is null falls through both branches and
                    // sends no reply.
                    if (jsonData != null) {
                        if (jsonData.getMeta() != null) {
                            // An error code of 0 means the order was created; any other code is
                            // passed back with the server's message.
                            if (jsonData.getMeta().getErrCode() == 0) {
                                try {
                                    // The success event is logged before the channel data is read,
                                    // so a later exception in this block still logs orderfail
                                    // after this ordersuccess.
                                    sendCreateOrderEvent("ordersuccess", payType, orderId, money, null);
                                    String platType = jsonData.getData().getPlatType();
                                    // A platform type matching none of the four cases sends
                                    // nothing to native code, and a null platform type throws
                                    // inside the switch and goes to the catch below.
                                    switch (platType) {
                                        case "oppoPay": {
                                            OppoPayInfo oppoPayInfo = jsonData.getData().getOppoPayInfo();
                                            // The extra map may be shared with the action the game
                                            // sent, because onOrderCreated copies the map
                                            // reference, so these puts also change that action's
                                            // data.
                                            if (action.extra == null) {
                                                action.extra = new HashMap<>();
                                            }
                                            action.extra.put("amount", oppoPayInfo.getAmount());
                                            action.extra.put("attach", oppoPayInfo.getAttach());
                                            action.extra.put("callback", oppoPayInfo.getCallbackUrl());
                                            // The server's order value overwrites the orderId key
                                            // that held the SDK's own order id.
                                            action.extra.put("orderId", oppoPayInfo.getOrder());
                                            action.extra.put("name", oppoPayInfo.getProductName());
                                            action.extra.put("desc", oppoPayInfo.getProductDesc());
                                            replyActionToNative(action);
                                        }
                                        break;
                                        case "vivoPay": {
                                            VivoPayInfo vivoPayInfo = jsonData.getData().getVivoPayInfo();
                                            if (action.extra == null) {
                                                action.extra = new HashMap<>();
                                            }
                                            action.extra.put("appId", vivoPayInfo.getAppId());
                                            action.extra.put("cpOrderNumber", vivoPayInfo.getCpOrderNumber());
                                            action.extra.put("productName", vivoPayInfo.getProductName());
                                            action.extra.put("productDesc", vivoPayInfo.getProductDesc());
                                            // The amount is turned into a string by concatenation
                                            // with an empty string.
                                            action.extra.put("orderAmount", "" + vivoPayInfo.getOrderAmount());
                                            action.extra.put("vivoSignature", vivoPayInfo.getVivoSignature());
                                            action.extra.put("extuid", vivoPayInfo.getExtuid());
                                            action.extra.put("notifyUrl", vivoPayInfo.getNotifyUrl());
                                            action.extra.put("roleId", vivoPayInfo.getRoleId());
                                            action.extra.put("extInfo", vivoPayInfo.getExtInfo());
                                            replyActionToNative(action);
                                        }
                                        break;
                                        case "xiaomiPay": {
                                            XiaoMiPayInfo xiaomiPayInfo = jsonData.getData().getXiaomiPayInfo();
                                            if (action.extra == null) {
                                                action.extra = new HashMap<>();
                                            }
                                            action.extra.put("amount", xiaomiPayInfo.getAmount());
                                            action.extra.put("cpUserInfo", xiaomiPayInfo.getCpUserInfo());
                                            action.extra.put("cpOrderId", xiaomiPayInfo.getCpOrderId());
                                            replyActionToNative(action);
                                        }
                                        break;
                                        case "googlePay": {
                                            GooglePayInfo googlePayInfo = jsonData.getData().getGooglePayInfo();
                                            if (action.extra == null) {
                                                action.extra = new HashMap<>();
                                            }
                                            action.extra.put("goodsId", googlePayInfo.getGoodsID());
                                            action.extra.put("goodsType", googlePayInfo.getGoodsType());
                                            action.extra.put("attach", googlePayInfo.getAttach());
                                            // googlePay sends the action under whatever name it
                                            // already had, since onOrderCreated sets no native
                                            // name for this channel.
                                            replyActionToNative(action);
                                        }
                                        break;
                                    }
                                } catch (Exception e) {
                                    // Any failure while reading the channel data, such as a null
                                    // payload or channel info, is reported as orderfail with the
                                    // exception text. The reply meta carries the server's error
                                    // code, which is 0 on this path.
                                    String errMsg = e.toString();
                                    sendCreateOrderEvent("orderfail", payType, orderId, money, errMsg);
                                    Action result = new Action("native-create-pay-reply", currentAction.getTag());
                                    result.meta = new Action.ActionMeta(jsonData.getMeta().getErrCode(), errMsg);
                                    Objects.requireNonNull(getInstance()).replyActionToNative(result);
                                }
                            } else {
                                // Example: a server reply with errCode 1001 and a message is
                                // logged as orderfail with that message, and the same code and
                                // message are sent in the native-create-pay-reply meta.
                                String errMsg = jsonData.getMeta().getMessage();
                                sendCreateOrderEvent("orderfail", payType, orderId, money, errMsg);
                                Action result = new Action("native-create-pay-reply", currentAction.getTag());
                                result.meta = new Action.ActionMeta(jsonData.getMeta().getErrCode(), errMsg);
                                Objects.requireNonNull(getInstance()).replyActionToNative(result);
                            }
                        }
                    } else {
                        // A null response body is reported with the generic ERROR_PAY_OTHER code
                        // rather than a server code.
                        Action result = new Action("native-create-pay-reply", currentAction.getTag());
                        result.meta = new Action.ActionMeta(StrConst.ERROR_PAY_OTHER, StrUtils.getString(StrConst.ERROR_PAY_OTHER));
                        Objects.requireNonNull(getInstance()).replyActionToNative(result);
                        sendCreateOrderEvent("orderfail", payType, orderId, money, StrUtils.getString(StrConst.ERROR_PAY_OTHER));
                    }
                }
            });
        }
    }

    /**
     * True if any of the four store channel names appears anywhere in the list; onOrderCreated
     * pairs this with a size check so that only a single-entry list of one of these names matches.
     */
    private boolean isContainsChannel(List<String> pays) {
        return pays.contains("oppoPay") || pays.contains("vivoPay")
                || pays.contains("xiaomiPay") || pays.contains("googlePay");
    }

    /**
     * Validates the order data for a show-pay-dialog request, then chooses between the direct
     * single-channel order path and the selection dialog.
     */
    private void onOrderCreated(Action action) {
        Action baseAction = new Action();
        // The copy shares the same extra map as the incoming action, so values added later through
        // baseAction appear in action.extra too, while the action name can be changed without
        // touching the original.
        baseAction.extra = action.extra;
        baseAction.tag = action.tag;
        baseAction.action = action.action;
        Map<String, Object> extra = action.extra;
        String orderId = SafeMap.transformTo(extra, "orderId", null);
        int money = ((Number) SafeMap.transformTo(extra, "money", Integer.valueOf(0))).intValue();
        // Both an order id and a non-zero amount are required; for example, orderId "A1" with
        // money 0 takes the error branch below.
        if (orderId != null && money != 0) {
            // sdksuccess is logged once the order data passes this check, before any channel is
            // contacted.
            showPayDialogEvent("sdksuccess", action, null);
            List<String> payList = AppSDK.getInstance().getPayConfig().getPayList();
            // A single supported channel skips the dialog and creates the order directly
            if (payList != null && payList.size() == 1 && isContainsChannel(payList)) {
                // Example: a pay list of ["vivoPay"] leads here and sends native-vivo-pay-req,
                // while ["vivoPay", "wxPay"] or ["wxPay"] shows the dialog instead.
                final String payType = payList.get(0);
                switch (payType) {
                    case "oppoPay":
                        baseAction.action = "native-oppo-pay-req";
                        break;
                    case "vivoPay":
                        baseAction.action = "native-vivo-pay-req";
                        break;
                    case "xiaomiPay":
                        baseAction.action = "native-xiaomi-pay-req";
                        break;
                    // googlePay keeps the incoming action name, so the request goes out under the
                    // game-facing name.
                    case "googlePay":

                        break;
                }
                // The native request is sent only after the server order succeeds, from inside the
                // HTTP callback.
                getPayInfoMessageWithType(payType, baseAction);
            } else {
                // The dialog receives the copied action, the order id and the formatted amount;
                // whatever it does next is outside this method.
                payDialog = new PayDialog(baseAction, orderId, Utils.getFormatAmount(money));
                payDialog.show();
            }
        } else {
            // The error reply uses the incoming action's own name and tag.
            replyActionError(action.action, action.getTag(), StrConst.ERROR_CREATE_ORDER_BASIC, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_BASIC) );
            // Clearing the in-progress action lets the game retry at once.
            currentAction = null;
            showPayDialogEvent("sdkfail", action, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_BASIC));
        }
    }

    @Override
    public void onAction(Action action) {
        // Names with no case here, such as oppo-pay, vivo-pay and xiaomi-pay, are ignored by this
        // method and get no reply or state change.
        switch (action.action) {
            case "sdk-get-pay-currency": {
                // Any extra data the caller sent is replaced, and the reply always reports CNY.
                action.extra = new HashMap<>();
                action.extra.put("currency", "CNY");
                replyAction(action);
            }
            break;
            case "wx-pay": {
                // Only one payment may be in progress. A second request gets ERROR_ON_PAY and a
                // payfail event and leaves the current payment untouched.
                if (currentAction != null) {
                    replyActionError("wx-pay", action.getTag(), StrConst.ERROR_ON_PAY, StrUtils.getString(StrConst.ERROR_ON_PAY));
                    // The event is named after the channel, here wxPay, not after the action name.
                    sendPayEvent("wxPay", action);
                } else {
                    // The native request goes out as a copy, so currentAction keeps the game-facing name.
                    currentAction = action;
                    ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-req", action.getTag(), action.extra));
                }
            }
            break;
            case "ali-pay": {
                if (currentAction != null) {
                    replyActionError("ali-pay", action.getTag(), StrConst.ERROR_ON_PAY, StrUtils.getString(StrConst.ERROR_ON_PAY));
                    sendPayEvent("aliPay", action);
                } else {
                    currentAction = action;
                    ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-alipay-req", action.getTag(), action.extra));
                }
            }
            break;
            case "paypal-pay": {
                if (currentAction != null) {
                    replyActionError("paypal-pay", action.getTag(), StrConst.ERROR_ON_PAY, StrUtils.getString(StrConst.ERROR_ON_PAY));
                    sendPayEvent("paypal", action);
                } else {
                    currentAction = action;
                    ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-paypal-pay-req", action.getTag(), action.extra));
                }
            }
            break;
            // show-pay-dialog uses the same busy check, but its failure is logged through the
            // dialog event, which records order data instead of a channel.
            case "show-pay-dialog":
                if (currentAction != null) {
                    replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_ON_PAY, StrUtils.getString(StrConst.ERROR_ON_PAY));
                    showPayDialogEvent("sdkfail", action, StrUtils.getString(StrConst.ERROR_ON_PAY));
                } else {
                    currentAction = action;
                    // currentAction is set before the login and order checks, and each failure
                    // path inside showPayDialog and onOrderCreated clears it again.
                    showPayDialog(currentAction);
                }
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        // The full native reply is logged before it is routed.
        Log.d(TAG, "NativeActionResult=" + Utils.objectToJson(action));
        switch (action.action) {
            case "native-wechat-pay-reply": {
                if (currentAction != null) {
                    // The WeChat reply takes both the name and the tag of the stored request, so
                    // the game always sees its own call answered.
                    action.action = currentAction.action;
                    action.tag = currentAction.getTag();
                    replyAction(action);
                }
                // The dialog is dismissed even when no payment was recorded, so a reply arriving
                // after a reset still closes it.
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                // Clearing the state here is what allows the next payment request through the busy
                // check in onAction.
                currentAction = null;
            }
            break;
            case "native-alipay-reply": {
                if (currentAction != null) {
                    // For show-pay-dialog and ali-pay only the name is replaced and the tag stays
                    // as native code sent it, while a stored wx-pay is answered under the stored
                    // request's tag.
                    if ((currentAction.action).equals("show-pay-dialog")) {
                        action.action = "show-pay-dialog";
                        replyAction(action);
                    } else if ((currentAction.action).equals("ali-pay")) {
                        action.action = "ali-pay";
                        replyAction(action);
                    } else if ((currentAction.action).equals("wx-pay")) {
                        replyAction("wx-pay", currentAction.getTag(), action.extra);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                currentAction = null;
            }
            break;
            // Server order failures built in getPayInfoMessageWithType use this name and so end up
            // being answered to the stored request.
            case "native-create-pay-reply": {
                if (currentAction != null) {
                    // A dialog request keeps the reply's own tag; any other stored request
                    // supplies both its name and its tag.
                    if ((currentAction.action).equals("show-pay-dialog")) {
                        action.action = "show-pay-dialog";
                        replyAction(action);
                    } else {
                        action.action = currentAction.action;
                        action.tag = currentAction.getTag();
                        replyAction(action);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                currentAction = null;
            }
            break;
            // A stored action that is neither show-pay-dialog nor paypal-pay gets no reply, but
            // the state is still cleared.
            case "native-paypal-pay-reply": {
                if (currentAction != null) {
                    if ((currentAction.action).equals("show-pay-dialog")) {
                        action.action = "show-pay-dialog";
                        replyAction(action);
                    } else if ((currentAction.action).equals("paypal-pay")) {
                        action.action = "paypal-pay";
                        replyAction(action);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                currentAction = null;
            }
            break;
            // The oppo, vivo and xiaomi replies follow one pattern: a dialog request is answered
            // by renaming, and a matching channel request is answered with the stored tag and the
            // reply's extra data.
            case "native-oppo-pay-reply": {
                if (currentAction != null) {
                    if ((currentAction.action).equals("show-pay-dialog")) {
                        action.action = "show-pay-dialog";
                        replyAction(action);
                    } else if ((currentAction.action).equals("oppo-pay")) {
                        replyAction("oppo-pay", currentAction.getTag(), action.extra);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                currentAction = null;
            }
            break;
            case "native-vivo-pay-reply": {
                if (currentAction != null) {
                    if ((currentAction.action).equals("show-pay-dialog")) {
                        action.action = "show-pay-dialog";
                        replyAction(action);
                    } else if ((currentAction.action).equals("vivo-pay")) {
                        replyAction("vivo-pay", currentAction.getTag(), action.extra);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                currentAction = null;
            }
            break;
            case "native-xiaomi-pay-reply": {
                if (currentAction != null) {
                    if ((currentAction.action).equals("show-pay-dialog")) {
                        action.action = "show-pay-dialog";
                        replyAction(action);
                    } else if ((currentAction.action).equals("xiaomi-pay")) {
                        replyAction("xiaomi-pay", currentAction.getTag(), action.extra);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                currentAction = null;
            }
            break;
            // Only closes the dialog and keeps currentAction, so the payment stays in progress
            // until a channel reply arrives.
            case "native-pay-finish": {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
            }
            break;
            // Always answered as show-pay-dialog. Tag 0 is used when no request is stored, and the
            // dialog is left open.
            case "native-pay-real-auth-reply": {
                if (currentAction != null) {
                    action.action = "show-pay-dialog";
                    action.tag = currentAction.getTag();
                    replyAction(action);
                } else {
                    action.action = "show-pay-dialog";
                    action.tag = 0;
                    replyAction(action);
                }
                currentAction = null;
            }
            break;
        }
    }

    @Override
    public void registerAction() {
        // The same shared instance is registered for every name, so every handled name reaches
        // this object's state.
        PayActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("wx-pay", instance);
        ActionCenter.getInstance().addAction("ali-pay", instance);
        ActionCenter.getInstance().addAction("show-pay-dialog", instance);
        ActionCenter.getInstance().addAction("paypal-pay", instance);
        ActionCenter.getInstance().addAction("oppo-pay", instance);
        ActionCenter.getInstance().addAction("vivo-pay", instance);
        ActionCenter.getInstance().addAction("xiaomi-pay", instance);
        ActionCenter.getInstance().addAction("sdk-get-pay-currency", instance);


        // Native reply names are registered on the same center as the game-facing names.
        ActionCenter.getInstance().addAction("native-wechat-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-pay-finish", instance);
        ActionCenter.getInstance().addAction("native-alipay-reply", instance);
        ActionCenter.getInstance().addAction("native-pay-real-auth-reply", instance);
        ActionCenter.getInstance().addAction("native-paypal-pay-req", instance);
        ActionCenter.getInstance().addAction("native-paypal-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-create-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-oppo-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-vivo-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-xiaomi-pay-reply", instance);
    }

    /**
     * The single payment in progress, or null when idle. volatile makes each write visible to
     * other threads, but the check-then-set in onAction is two separate steps.
     */
    private volatile Action currentAction = null;

    private void showPayDialog(Action action) {
        // A missing stored user info object means no login; the request fails with ERROR_NOT_LOGIN
        // and the busy state is released.
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
            showPayDialogEvent("sdkfail", action, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
            currentAction = null;
            return;
        }
        // With a logged-in user, order validation and the dialog or direct-order choice happen in
        // onOrderCreated.
        onOrderCreated(action);
    }

    /**
     * Set only when the multi-channel dialog is shown; the native reply handlers dismiss it
     * whenever it is non-null.
     */
    private PayDialog payDialog = null;

    /**
     * Passed as pay_type to every create-order event; an empty value leaves that key out.
     */
    private String payType = "";

    private void replyActionError() {
        if (currentAction != null) {
            replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL));
        } else {
            replyActionError(currentAction.action, Action.TAG_INTERNAL, StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL));
        }
    }

    /**
     * Logs a sdk_c_pay event for the dialog stage. The order id and amount come from the action's
     * extra data, with an empty string and 0 as the fallbacks.
     */
    private void showPayDialogEvent(String payState, Action action, String payCallback) {
        Map<String, Object> extra = action.extra;
        // The null check below guards against the lookup still returning null despite the
        // empty-string fallback.
        String orderId = SafeMap.transformTo(extra, "orderId", "");
        int money = ((Number) SafeMap.transformTo(extra, "money", Integer.valueOf(0))).intValue();

        HashMap<String, Object> payParams = new HashMap<>();
        payParams.put("order_id", orderId == null ? "" : orderId);
        payParams.put("pay_amount", money);
        payParams.put("pay_state", payState);
        if (!TextUtils.isEmpty(payCallback)) {
            payParams.put("pay_callback", payCallback);
        }
        // The callback text is added only when it is non-empty, so success events carry no
        // pay_callback key.
        HTLogUtils.htLogEvent("sdk_c_pay", payParams, null);
    }


    /**
     * Logs the create-order stage under the same sdk_c_pay event name, told apart by pay_state
     * values ordersuccess and orderfail.
     */
    private void sendCreateOrderEvent(String payState, String payType, String orderId, int money, String payCallback) {
        HashMap<String, Object> payParams = new HashMap<>();
        payParams.put("pay_state", payState);
        payParams.put("order_id", orderId == null ? "" : orderId);
        payParams.put("pay_amount", money);
        // pay_type and pay_callback are optional; an empty or null value leaves out the key
        // instead of logging a blank field.
        if (!TextUtils.isEmpty(payType)) {
            payParams.put("pay_type", payType);
        }
        if (!TextUtils.isEmpty(payCallback)) {
            payParams.put("pay_callback", payCallback);
        }
        HTLogUtils.htLogEvent("sdk_c_pay", payParams, null);
    }

    /**
     * Records a channel request rejected because another payment was in progress, always with
     * state payfail and the ERROR_ON_PAY text.
     */
    private void sendPayEvent(String payType, Action action) {
        HashMap<String, Object> payParams = new HashMap<>();

        Map<String, Object> extra = action.extra;
        // Without extra data the event has no amount or order id, only the channel, state and
        // callback text.
        if (extra != null) {
            String orderId = SafeMap.transformTo(extra, "orderId", "");
            int money = ((Number) SafeMap.transformTo(extra, "money", Integer.valueOf(0))).intValue();
            payParams.put("pay_amount", money);
            payParams.put("order_id", orderId == null ? "" : orderId);
        }
        payParams.put("pay_type", payType);
        // The state and callback are fixed because this method is called only for the busy
        // rejection in onAction.
        payParams.put("pay_state", "payfail");
        payParams.put("pay_callback", StrUtils.getString(StrConst.ERROR_ON_PAY));
        HTLogUtils.htLogEvent("sdk_c_pay", payParams, null);
    }
}
