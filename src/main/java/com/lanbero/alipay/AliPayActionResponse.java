/*
 * Takes Alipay payment requests from the native action channel, runs them through the Alipay SDK
 * and reports each outcome back. registerAction subscribes the shared instance to two action
 * names. onNativeAction answers the support probe at once and passes payment requests to
 * handleAliPay. handleAliPay checks the order string, runs PayTask.payV2 on a new worker thread,
 * maps the returned resultStatus to a message code and replies on "native-alipay-reply". Each
 * payV2 result and the empty-order case also fire a "sdk_c_pay" event through sendAliPayEvent, and
 * failures upload details through sendErrorInfo.
 */
package com.lanbero.alipay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AliPayActionResponse extends ActionResponse {

    public AliPayActionResponse() throws SingletonException {
    }

    /**
     * Any exception from the base class's instance lookup is swallowed, so this can return null
     * and callers must allow for that.
     */
    public static AliPayActionResponse getInstance() {
        try {
            return getInstance(AliPayActionResponse.class);
        } catch (Exception ignored) {
        }
        return null;
    }

    private static final String TAG = "AliPayActionResponse";

    @Override
    public void registerAction() {
        // Both names are registered on the shared instance and handled by the switch in
        // onNativeAction.
        AliPayActionResponse instance = AliPayActionResponse.getInstance();
        ActionCenter.getInstance().addAction("native-alipay-support-req", instance);
        ActionCenter.getInstance().addAction("native-alipay-req", instance);
    }

    @Override
    public void onNativeAction(Action act) {
        // A string switch throws NullPointerException on a null action name, and unknown names
        // fall through without any reply.
        switch (act.action) {
            case "native-alipay-req":
                handleAliPay(act);
                break;
            case "native-alipay-support-req":
                // The probe is answered with success without checking anything, tagged as
                // internal.
                replyActionNativeSuccess("native-alipay-support-reply", Action.TAG_INTERNAL);
                break;
        }
    }

    @Override
    public void onAction(Action act) {
        // Does nothing beyond rejecting a null action name.
        Objects.requireNonNull(act.action);
    }

    private void handleAliPay(Action act) {
        // When extra is null, no reply or event is sent at all, so the caller hears nothing back.
        if (act.extra != null) {
            try {
                // A missing orderInfo key yields "", which the next check treats as a failed
                // request.
                String orderInfo = SafeMap.transformTo(act.extra, "orderInfo", "");

                // An empty order stops here with message code 10073, before any thread is started.
                if (TextUtils.isEmpty(orderInfo)) {
                    String failTips = StrUtils.getString(10073);
                    sendAliPayEvent("payfail", act, failTips);
                    replyActionErrorToNative("native-alipay-reply", act.getTag(), 10073, failTips);
                    return;
                }
                final String orderStr = orderInfo;
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask is built on the current activity, and payV2 blocks this worker
                        // thread until the pay flow returns its result map.
                        PayTask alipay = new PayTask(AppSDK.getInstance().getActContext());
                        Map<String, String> result = alipay.payV2(orderStr, true);
                        Log.i(TAG, result.toString());

                        // 判断resultStatus 为9000则代表支付成功
                        PayResult payResult = new PayResult(result);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();
                        Log.i(TAG, "resultInfo: " + resultInfo);

                        String resultStatus = payResult.getResultStatus();
                        String resultMemo = payResult.getMemo();
                        Log.d(TAG, "resultStatus = " + resultStatus);
                        // errorLogText is set by each failure branch and left empty on success, so
                        // the check after the switch uploads error info for failures only.
                        String errorLogText = "";
                        switch (resultStatus) {
                            case PAY_STATUS_OK:
                                errorLogText = "";
                                // The success event passes a null callback, so it carries no
                                // pay_callback field; two replies follow, the Alipay-specific
                                // reply and the general pay-finish notice.
                                sendAliPayEvent("paysuccess", act, null); // 支付宝独立的支付成功事件
                                replyActionNativeSuccess("native-alipay-reply", act.getTag());
                                replyActionNativeSuccess("native-pay-finish", act.getTag(), null); // 通知支付结束
                                break;
                            case PAY_STATUS_ORDER_FAILED:
                                errorLogText = StrUtils.getString(10076);
                                sendAliPayEvent("payfail", act, errorLogText);
                                replyActionErrorToNative("native-alipay-reply", act.getTag(), 10076, errorLogText);
                                // For 4000, 6001 and 6002, error info is uploaded twice: once in
                                // the branch and once after the switch. For 4000 the first upload
                                // is tagged with 6002, and the second carries "4000".
                                sendErrorInfo(errorLogText, PAY_STATUS_NET_ERROR);
                                break;
                            case PAY_STATUS_REPEAT_REQUEST:
                                errorLogText = StrUtils.getString(10077);
                                sendAliPayEvent("payfail", act, errorLogText);
                                replyActionErrorToNative("native-alipay-reply", act.getTag(), 10077, errorLogText);
                                break;
                            case PAY_STATUS_CANCEL:
                                errorLogText = StrUtils.getString(10074);
                                sendAliPayEvent("payfail", act, errorLogText);
                                replyActionErrorToNative("native-alipay-reply", act.getTag(), 10074, errorLogText);
                                sendErrorInfo("用户取消", resultStatus);
                                break;
                            case PAY_STATUS_NET_ERROR:
                                errorLogText = StrUtils.getString(10075);
                                sendAliPayEvent("payfail", act, errorLogText);
                                replyActionErrorToNative("native-alipay-reply", act.getTag(), 10075, errorLogText);
                                sendErrorInfo(errorLogText, PAY_STATUS_NET_ERROR);
                                break;
                            // 6004, 6006 and 8000 share message code 10078.
                            case PAY_STATUS_UNKNOWN_1:
                            case PAY_STATUS_UNKNOWN_2:
                            case PAY_STATUS_UNKNOWN_3:
                                errorLogText = StrUtils.getString(10078);
                                sendAliPayEvent("payfail", act, errorLogText);
                                replyActionErrorToNative("native-alipay-reply", act.getTag(), 10078, errorLogText);
                                break;
                            default:
                                // An unmapped status such as "7000" gets the message for 10079
                                // with the raw status appended, so the caller sees the exact code.
                                errorLogText = StrUtils.getString(10079) + "| 支付宝错误代码" + resultStatus;
                                sendAliPayEvent("payfail", act, errorLogText);
                                replyActionErrorToNative("native-alipay-reply", act.getTag(), 10079, errorLogText);
                                break;
                        }

                        if (!TextUtils.isEmpty(errorLogText)) {
                            sendErrorInfo(errorLogText, resultStatus);
                        }
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误

                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                // handleAliPay returns at once, and every reply and event for the payment is sent
                // later from this worker thread.
                payThread.start();
            } catch (Exception e) {
                // Only catches failures while reading extras or starting the thread; exceptions
                // thrown inside run() on the worker thread never reach this block. This path sends
                // no sdk_c_pay event.
                String failTips;
                failTips = StrUtils.getString(10080);
                replyActionErrorToNative("native-alipay-reply", act.getTag(), 10080, failTips);
                sendErrorInfo("代码抛出异常", e.getMessage());
            }
        }
    }

    /**
     * Builds the "sdk_c_pay" analytics event; payState must not be null because of the equals call
     * below.
     */
    private void sendAliPayEvent(String payState, Action action, String payCallback) {
        HashMap<String, Object> aliPayParams = new HashMap<>();
        aliPayParams.put("pay_state", payState);
        // order_id and pay_amount, plus the separate applog action, are only sent when the action
        // has extras; money defaults to 0 and orderId to "".
        if (action != null && action.extra != null) {
            String orderId = SafeMap.transformTo(action.extra, "orderId", "");
            int money = SafeMap.transformTo(action.extra, "money", 0);
            aliPayParams.put("order_id", orderId);
            aliPayParams.put("pay_amount", money);
            // 发手游后台埋点事件
            HashMap<String, Object> gameIntlApplogParams = new HashMap<>();
            gameIntlApplogParams.put("money", money);
            gameIntlApplogParams.put("type", "aliPay");
            // state is true only for "paysuccess", so every "payfail" call reports false.
            gameIntlApplogParams.put("state", payState.equals("paysuccess"));
            gameIntlApplogParams.put("orderId", orderId);
            gameIntlApplogParams.put("eventType", 2);
            replyActionToNative(new Action("native-action-applog", Action.TAG_NATIVE, gameIntlApplogParams));
        }

        aliPayParams.put("pay_type", "aliPay");
        // A null or empty callback text leaves out pay_callback, as on the success path.
        if (!TextUtils.isEmpty(payCallback)) {
            aliPayParams.put("pay_callback", payCallback);
        }
        HTLogUtils.htLogEvent("sdk_c_pay", aliPayParams, null);
    }

    // 上报错误信息统一方法
    private void sendErrorInfo(String msg, String resultStatus) {
        // content holds the Alipay status code or, on the exception path, the exception message,
        // sent as "native-upload-info" tagged native.
        final HashMap<String, Object> errorInfoMap = new HashMap<>();
        errorInfoMap.put("androidMsg", msg);
        errorInfoMap.put("content", resultStatus);
        replyActionToNative("native-upload-info", Action.TAG_NATIVE, errorInfoMap);
    }

    // Alipay Response Status
    private static final String PAY_STATUS_OK = "9000";//订单支付成功
    private static final String PAY_STATUS_CANCEL = "6001";//本次操作已被取消
    private static final String PAY_STATUS_NET_ERROR = "6002";//网络连接出错
    private static final String PAY_STATUS_ORDER_FAILED = "4000";//订单支付失败
    /**
     * These three codes are given no separate meaning here; the switch only groups them under one
     * message code.
     */
    private static final String PAY_STATUS_UNKNOWN_1 = "6004";
    private static final String PAY_STATUS_UNKNOWN_2 = "6006";
    private static final String PAY_STATUS_UNKNOWN_3 = "8000";
    private static final String PAY_STATUS_REPEAT_REQUEST = "5000";// 重复请求
}
