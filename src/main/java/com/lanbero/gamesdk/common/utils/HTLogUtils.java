/*
 * Builds analytics records as HTLog objects and sends them to native-side handlers. Each helper
 * sets an event type and an extra map, wraps the HTLog under the "htlog" key of an Action named
 * "native-htlog" with TAG_INTERNAL, and passes it to
 * ActionCenter.getInstance().dispatchActionToNatvieResponses. The event type is track for named
 * events, or user_set, user_setOnce or user_add for user properties. htlogHook instead replies
 * through an ActionResponse it is given. The string constants are event names, keys and values for
 * callers to put into those records.
 */
package com.lanbero.gamesdk.common.utils;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class HTLogUtils {
    /**
     * Log target values are 1, 2, 4 and 8, each a separate bit, so they can be OR-ed into one mask
     * and tested with a bitwise AND.
     */
    public static final int HTLogTypeTga = 2;
    public static final int HTLogTypeAli = 1;

    public static final int HTLogTyeeHortorAI = 1 << 2;
    public static final int HTLogTypeHortorPlatform = 1 << 3;

    /**
     * These event-name and key strings, like the blocks below, are plain values for callers to
     * pass as eventName or into extra; no helper in this class refers to them.
     */
    public static final String HTEventInit = "sdk_init";
    //启动登录成功
    public static final String HTEventLoginSuccess = "sdk_loginsuccess";
    //登录失败
    public static final String HTEventLoginFail = "sdk_loginfail";
    //登录失败原因
    public static final String HTEventLoginFail_Type = "login_callback";
    //启动登录
    public static final String HTEventStartLogin = "sdk_startlogin";
    //启动登录回调
    public static final String HTEventStartLogin_CallBack = "start_callback";
    //打开登录
    public static final String HTEventLoginIn = "sdk_login";
    //登出
    public static final String HTEventLoginOut = "sdk_logoutl";

    //渠道
    public static final String HTEventLogin_APP_FROM = "from_app";
    //登录方式
    public static final String HTEventLogin_Type = "login_type";
    public static final String HTEventLogin_Type_Wechat = "app_wechat";
    public static final String HTEventLogin_Type_QQ = "app_QQ";
    public static final String HTEventLogin_Type_TAPTAP = "app_tap";
    public static final String HTEventLogin_Type_Mobile = "app_mobile";
    public static final String HTEventLogin_Type_Tourist = "app_tourist";
    public static final String HTEventLogin_Type_XIAOMI = "app_xiaomi";
    public static final String HTEventLogin_Type_OPPO = "app_oppo";
    public static final String HTEventLogin_Type_VIVO = "app_vivo";
    public static final String HTEventLogin_Type_GOOGLE = "app_google";
    public static final String HTEventLogin_Type_DOUYIN = "app_douyin";
    public static final String HTEventLogin_Type_Try = "app_trylogin";
    //启动登录显示的view
    public static final String HTEventStartLogin_View = "view";
    //是否新用户
    public static final String HTEventLogin_Is_New = "is_new";

    //微信登录状态
    public static final String HTEventLogin_WECHAT_STATE = "app_state";


    public static final String HTUserPropertyNameLastTime = "sdk_last_time";
    public static final String HTUserPropertyNameTotalLogin = "sdk_total_login";
    public static final String HTUserPropertyNameRVCount = "sdk_total_ad";

    public static final String HTEventNameLoginSuccess = "sdk_login";
    public static final String HTEventNameLoginFail = "sdk_loginfail";
    public static final String HTEventNameOpenLogin = "sdk_openlogin";
    public static final String HTEventNameCloseLogin = "sdk_login_popup_close";
    public static final String HTEventNameOnekeyLogin = "sdk_one_key_login";
    public static final String HTEventNameHook = "sdk_hook";
    public static final String HTEventNameShare = "sdk_share";
    public static final String HTEventNameLoginOut = "sdk_logout";
    public static final String HTEventNameAdVideoShow = "sdk_video_ad_show";
    public static final String HTEventNameVideAdShow = "sdk_video_ad_show";
    public static final String HTEventNamePayStart = "sdk_pay_start";
    public static final String HTEventNamePayEnd = "sdk_pay_end";

    public static final String HTEventNameBackLogin = "sdk_login_popup_back";

    public static final String HTEventNameGetVerifyClick ="sdk_click_getverify";
    public static final String HTEventNameVisitorClick ="sdk_click_tourist";
    public static final String HTEventNameWechatClick ="sdk_click_wechat";
    public static final String HTEventNameQQClick ="sdk_click_qq";
    public static final String HTEventNameOtherPhoneClick ="sdk_click_otherphone";
    public static final String HTEventNameOnekeyClick ="sdk_click_onekey";
    public static final String HTEventNameSMSClick ="sdk_click_phone";
    public static final String HTEventNameAgreementClick ="sdk_click_agreement";
    public static final String HTEventNameOnekeyStartAuth ="sdk_open_onekey";
    public static final String HTEventNameOpenVerified ="sdk_open_Verified";
    public static final String HTEventNameOnekeyClose ="sdk_one_key_close";
    public static final String HTEventNameOnekeyStart ="sdk_one_key_start";
    public static final String HTEventNameOnekeyOther ="sdk_one_key_other";
    public static final String HTEventNameWechatResult ="sdk_wxcode_login";

    public static final String HTEventNameAdVideoState = "sdk_ad";
    public static final String HTEventPay = "sdk_c_pay";
    public static final String HTEventPay_Type = "pay_type";
    public static final String HTEventPay_Type_PAYPAL = "paypal";
    public static final String HTEventPay_Type_WX = "wxPay";
    public static final String HTEventPay_Type_AL = "aliPay";
    public static final String HTEventPay_Amount = "pay_amount";

    public static final String HTEventPay_State = "pay_state";
    public static final String HTEventPay_State_Order_Success = "ordersuccess";
    public static final String HTEventPay_State_Order_Fail = "orderfail";
    public static final String HTEventPay_State_Call_Success = "sdksuccess";
    public static final String HTEventPay_State_Call_Fail = "sdkfail";
    public static final String HTEventPay_State_Pay_Success = "paysuccess";
    public static final String HTEventPay_State_Pay_Fail = "payfail";
    public static final String HTEventPay_State_Send_Success = "goodssuccess";
    public static final String HTEventPay_State_Send_Fail = "goodsfail";
    public static final String HTEventPay_Back = "pay_callback";
    public static final String HTEventPay_OrderId = "order_id";

    public static final String HTEventShare = "sdk_c_share";
    public static final String HTEventShare_Type = "share_type";
    public static final String HTEventShare_Pos = "share_pos";
    public static final String HTEventShare_State = "share_state";
    public static final String HTEventShare_Back = "share_callback";

    public static final String HTEventAD = "sdk_ad";
    public static final String HTEventAD_Type ="sdk_ad_type";
    public static final String HTEventAD_State = "ad_state";
    public static final String HTEventAD_Back = "ad_callback";
    public static final String HTEventAD_Channel = "ad_channel";
    public static final String HTEventAD_Pos = "ad_pos";
    public static final String HTEventAD_ID = "ad_placeid";
    public static final String HTEventAD_ECPM = "ecpm";

    public static final String HTEventNameOpenShare = "sdk_open_share";
    public static final String HTEventNameShareCloseClick ="sdk_shareclick_close";
    public static final String HTEventNameShareQQClick ="sdk_shareclick_qq";
    public static final String HTEventNameShareWechatClick ="sdk_shareclick_wechat";

    //防沉迷
    public static final String HTEventNameAntiAddiction = "sdk_anti-addiction";

    /**
     * Values written into HTLog.eventType. track is used by htLogEvent, htLogEventWithProperty and
     * htlogHook, user_set by htLogSetUserProperty, user_setOnce by the three htLogSetOnce helpers,
     * and user_add by htLogAddUserProperty.
     */
    public static final String HTEventTypeTrack = "track";
    public static final String HTEventTypeUserSetOnce = "user_setOnce";
    public static final String HTEventTypeUserSet = "user_set";
    public static final String HTEventTypeUserUserAdd = "user_add";
    public static final String HTEventTypeUserUnset = "user_unset";

    /**
     * 更新用户属性
     */
    public static void htLogSetUserProperty(String name, long number){
        // Example: htLogSetUserProperty("sdk_total_login", 3) sends eventType user_set with extra
        // {"sdk_total_login": 3L}. The number is boxed as a Long, and no eventName is assigned.
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSet;
        log.extra = new HashMap<>();
        log.extra.put(name, number);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("htlog",log);
        // The HTLog object itself travels in the Action's extra, so any handler has to look it up
        // under the "htlog" key.
        Action action = new Action("native-htlog", Action.TAG_INTERNAL,  extra);
        // Each call builds a fresh HTLog and Action, and the class keeps no state of its own, so
        // calls here do not affect one another.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * 初始化用户属性
     */
    public static void htLogSetOnceUserProperty(String name, long value){
        // Same shape as htLogSetUserProperty but typed user_setOnce. This overload stores a Long
        // and the String overload below stores a String, so the stored type depends on which
        // overload the call resolves to.
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSetOnce;
        log.extra = new HashMap<>();
        log.extra.put(name, value);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("htlog",log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL,  extra);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * 初始化单个用户属性
     */
    public static void htLogSetOnceUserProperty(String name, String value){
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSetOnce;
        log.extra = new HashMap<>();
        log.extra.put(name, value);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("htlog",log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL,  extra);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * 初始化多个用户属性
     */
    public static void htLogSetOnceUserPropertyMap(HashMap<String, Object> extra){
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserSetOnce;
        // The caller's map becomes log.extra by reference, so later changes to it are seen by
        // anything still holding the log; a null map leaves extra null.
        log.extra = extra;
        HashMap<String, Object> aExtra = new HashMap<>();
        aExtra.put("htlog",log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL,  aExtra);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * 用户属性累加
     */
    public static void htLogAddUserProperty(String key, int count){
        HTLog log = new HTLog();
        log.eventType = HTEventTypeUserUserAdd;
        log.extra = new HashMap<>();
        // Example: htLogAddUserProperty("sdk_total_ad", 1) sends eventType user_add with extra
        // {"sdk_total_ad": 1}. The count is boxed as an Integer, unlike the Long used by the set
        // helpers, and nothing stops it from being negative.
        log.extra.put(key, count);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("htlog",log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL,  extra);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     *
     * @param event 上报事件名
     * @param extra 上报事件附加属性
     * @param property 更新的用户属性
     */
    public static void htLogEvent(String event,  Map<String, Object>extra, Map<String, Object>property){
        HTLog log = new HTLog();
        log.eventType = HTEventTypeTrack;
        log.eventName = event;
        // extra is stored by reference and may be null. property is assigned only when it is
        // non-null, so passing null leaves whatever default HTLog gives that field.
        log.extra = extra;
        if(property != null)
            log.property = property;
        HashMap<String, Object> aExtra = new HashMap<>();
        aExtra.put("htlog",log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL,  aExtra);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    public static void htLogEventWithProperty(String event,  String extraKey, String extraValue){
        HTLog log = new HTLog();
        log.eventType = HTEventTypeTrack;
        log.eventName = event;
        // A null or empty key skips the map, so the event goes out with no extra. Otherwise the
        // single pair becomes extra: ("sdk_ad", "ad_state", "show") gives eventName sdk_ad and
        // extra {"ad_state": "show"}, and a null value is still stored under its key.
        if(!TextUtils.isEmpty(extraKey)){
            log.extra = new HashMap<>();
            log.extra.put(extraKey, extraValue);
        }
        HashMap<String, Object> aExtra = new HashMap<>();
        aExtra.put("htlog",log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL,  aExtra);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    public static void htlogHook(ActionResponse ac){
        HTLog log = new HTLog();
        // Hook records are track events named sdk_hook with an empty but non-null extra map.
        log.eventName = HTEventNameHook;
        log.eventType = HTEventTypeTrack;
        log.extra = new HashMap<>();
        HashMap<String, Object> aExtra = new HashMap<>();
        aExtra.put("htlog",log);

        // requireNonNull throws NullPointerException before anything is sent when ac is null. The
        // record goes out through ac.replyActionToNative, not the ActionCenter dispatch the other
        // helpers use.
        Objects.requireNonNull(ac).replyActionToNative("native-htlog", Action.TAG_INTERNAL,  aExtra);
    }

    public static void htlogSDKStart(ActionResponse ac){

    }
}
