/*
 * Holds the string names that label actions, grouped by feature: WeChat and QQ sharing, store and
 * wallet payment, third-party login codes, analytics events, anti-addiction and a few device
 * queries. Most features come as a request name paired with a reply name. Sender and listener must
 * use the same text, because only the string value is compared, never the constant name. Every
 * member is a public static final String with a literal value, so each is a compile-time constant
 * and code that uses it must be rebuilt after a value changes. Any of them can be passed as the
 * actionName that ActionResponse's reply methods wrap in a new Action.
 */
package com.lanbero.gamesdk.common.action;

public class ActionNativeConst {
    /**
     * Request and reply are distinct strings, so an answer can be told apart from the question it
     * answers.
     */
    public static final String NATIVE_WECHAT_SUPPORT_REQ = "native-wechat-support-req";
    public static final String NATIVE_WECHAT_SUPPORT_REPLY = "native-wechat-support-reply";

    /**
     * Reply names here follow no single pattern: some start with "native-reply-" and others end in
     * "-reply". Copy values exactly rather than building them from a prefix or suffix.
     */
    public static final String NATIVE_REQ_WECHAT_SHARE_IMG = "native-wx-share-img";
    public static final String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REQ = "native-wx-share-miniprogram-req";
    public static final String NATIVE_WE_ENTRY_REPLY_SHARE = "native-reply-we-entry-share";
 public static final String NATIVE_WECHAT_SHARE_REPLY = "native-reply-wx-share";

    /**
     * Reply to a code request. Its value follows the "native-reply-" form, unlike the mini-program
     * reply declared next to it.
     */
    public static final String NATIVE_WE_ENTRY_REPLY_GET_CODE = "native-reply-we-entry-getcode";
    public static final String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REPLY = "native-wx-share-miniprogram-reply";
    public static final String NATIVE_REQ_WECHAT_SHARE_IMG_BY_PATH = "native-wx-share-img-by-path";
    /**
     * Payment uses three names: a request, a reply and a separate result. A listener for the reply
     * does not see the result.
     */
    public static final String NATIVE_WECHAT_PAY_REQ = "native-wechat-pay-req";
    public static final String NATIVE_WECHAT_PAY_REPLY = "native-wechat-pay-reply";
    public static final String NATIVE_WECHAT_PAY_RESULT = "native-wechat-pay-result";
    /**
     * Configuration and heart-beat control names; starting and stopping are two separate strings,
     * not one name with a flag.
     */
    public static final String NATIVE_ADDICTION_CONFIG = "native-addiction-config";
    public static final String NATIVE_STOP_HEART_BEAT = "native-stop-heart-beat";
    public static final String NATIVE_START_HEART_BEAT = "native-start-heart-beat";
    public static final String NATIVE_EVENT_ACTIVE = "native-event-active";
    /**
     * Three analytics event names sharing the "native-applog-" prefix, one each for register,
     * login and pay.
     */
    public static final String NATIVE_APPLOG_EVENT_REGISTER = "native-applog-register";
    public static final String NATIVE_APPLOG_EVENT_LOGIN = "native-applog-login";
    public static final String NATIVE_APPLOG_EVENT_PAY = "native-applog-pay";
    public static final String NATIVE_PAY_FINISH = "native-pay-finish";
    public static final String NATIVE_SHOW_ANTI_ADDICTION_DIALOG = "native-shwo-anti-addiction-dialog";


    /**
     * General actions for system information, real time and user login or logout. The constant
     * name's casing is used as it stands.
     */
    public static final String NATIVE_ACTION_GET_SYStEM_INFO = "native-action-get-system-info";
    public static final String NATIVE_ACTION_GET_REAL_TIME = "native-action-get-real-time";
    public static final String NATIVE_ACTION_USER_LOGOUT = "native-user-logout";
    public static final String NATIVE_ACTION_USER_LOGIN = "native-user-login";
    public static final String NATIVE_REQ_ACTION_VISITOR_LOGIN = "native-user-visitorlogin";
    /**
     * NATIVE_ACTION_UPLOAD_INFO and NATIVE_ACTION_UPLOAD have similar names but different values
     * ("native-action-upload-info" and "native-upload-info"), so swapping them changes which
     * listener matches.
     */
    public static final String NATIVE_ACTION_UPLOAD_INFO = "native-action-upload-info";
    public static final String NATIVE_ACTION_UPLOAD = "native-upload-info";
    public static final String NATIVE_ACTION_REGISTER_CALLBACK = "native-register-callback";
    /**
     * One-key auth request and its reply; the reply value is the request value with "reply-"
     * inserted after "native-".
     */
    public static final String NATIVE_ACTION_ONEKEY_AUTH = "native-start-onekey-auth";
    public static final String NATIVE_ONEKEY_AUTH_REPLY = "native-reply-start-onekey-auth";
    public static final String NATIVE_ACTION_UPLOAD_INFO_REWARD = "native-action-upload-info-reward";
    public static final String NATIVE_ACTION_APP_LOG = "native-action-applog";

    /**
     * Two logging-related names that have no reply counterpart here.
     */
    public static final String NATIVE_ACTION_APM = "native-action-apm";
    public static final String NATIVE_HTLOG = "native-htlog";

    public static final String NATIVE_SET_LOGIN_DIALOG_SHOW = "native-set-login-dialog-show";

    public static final String NATIVE_ACTION_GAME_INIT = "native-game-init";


    /**
     * NATIVE_ACTION_REAL_NAME_SUCCESS lacks the "native-" prefix, as do NATIVE_CANCEL_REAL_NAME
     * and the "sdk-get-" names at the end. Anything that filters names by "native-" would miss
     * them.
     */
    public static final String NATIVE_ACTION_REQUEST_OAID = "native-oaid";
    public static final String NATIVE_ACTION_REAL_NAME_SUCCESS = "real-name-success";

    /**
     * Alipay support check and pay, each as a request and reply pair. A shared create-pay reply
     * sits alongside them.
     */
    public static final String NATIVE_ALIPAY_SUPPORT_REQ = "native-alipay-support-req";
    public static final String NATIVE_ALIPAY_SUPPORT_REPLY = "native-alipay-support-reply";
    public static final String NATIVE_ALIPAY_REQ = "native-alipay-req";
    public static final String NATIVE_ALIPAY_REPLY = "native-alipay-reply";
    public static final String NATIVE_CREATE_PAY_REPLY = "native-create-pay-reply";
    public static final String NATIVE_ACTION_SHOW_DIALOG = "native-show-dialog";
    public static final String NATIVE_CANCEL_REAL_NAME = "cancel-real-name";
    /**
     * QQ image sharing; the reply uses the "native-reply-" form.
     */
    public static final String NATIVE_REQ_QQ_SHARE_IMAGE = "native-qq-share-image";
    public static final String NATIVE_QQ_SHARE_IMAGE_REPLY = "native-reply-qq-share-image";

    /**
     * Real-name auth display and a reply tied to payment; neither has a paired counterpart here.
     */
    public static final String NATIVE_SHOW_REAL_NAME_AUTH = "native-show-real-name-auth";
    public static final String NATIVE_PAY_REAL_AUTH_REPLY = "native-pay-real-auth-reply";


    /**
     * Facebook, Google and Twitter code names use "native-X-getcode" with
     * "native-reply-X-getcode". The QQ, TapTap and Douyin pairs below use "native-req-action-..."
     * with "native-reply-action-...".
     */
    public static final String NATIVE_ACTION_FACEBOOK_GET_CODE = "native-facebook-getcode";
    public static final String NATIVE_REPLY_FACEBOOK_GET_CODE = "native-reply-facebook-getcode";

    public static final String NATIVE_ACTION_GOOGLE_GET_CODE = "native-google-getcode";
    public static final String NATIVE_REPLY_GOOGLE_GET_CODE = "native-reply-google-getcode";

    public static final String NATIVE_ACTION_TWITTER_GET_CODE = "native-twitter-getcode";
    public static final String NATIVE_REPLY_TWITTER_GET_CODE = "native-reply-twitter-getcode";

    public static final String NATIVE_REQ_ACTION_QQ_LOGIN_CODE = "native-req-action-qq-login-code";
    public static final String NATIVE_REPLY_QQ_LOGIN_CODE = "native-reply-action-qq-login-code";

    /**
     * Root check request and reply, following the "native-reply-action-" form.
     */
    public static final String NATIVE_ACTION_CHECK_ROOT = "native-action-check-root";
    public static final String NATIVE_REPLY_CHECK_ROOT = "native-reply-action-check-root";

    public static final String NATIVE_REQ_ACTION_TAPTAP_LOGIN_CODE = "native-req-action-tap-login-code";
    public static final String NATIVE_REPLY_TAPTAP_LOGIN_CODE = "native-reply-action-tap-login-code";

    /**
     * The reply is declared before its request; declaration order has no effect on the values.
     */
    public static final String NATIVE_REPLY_DOUYIN_LOGIN_CODE = "native-reply-action-douyin-login-code";
    public static final String NATIVE_REQ_ACTION_DOUYIN_LOGIN_CODE = "native-req-action-douyin-login-code";

    public static final String NATIVE_REPLY_WECHAT_GET_CODE = "native-reply-wx-getcode";
    public static final String NATIVE_ACTION_WECHAT_GET_CODE = "native-wx-getcode";

    /**
     * Single download name with no reply counterpart here.
     */
    public static final String NATIVE_ACTION_DOWNLOAD_FILE = "native-download-file";

    /**
     * URL and mini-program share pairs end in "-req" and "-reply" rather than using the
     * "native-reply-" prefix.
     */
    public static final String NATIVE_WX_SHARE_URL_REQ = "native-wx-share-url-req";
    public static final String NATIVE_WX_SHARE_URL_REPLY = "native-wx-share-url-reply";

    public static final String NATIVE_QQ_SHARE_MINI_PROGRAM_REQ = "native-qq-share-mini-program-req";
    public static final String NATIVE_QQ_SHARE_MINI_PROGRAM_REPLY = "native-qq-share-mini-program-reply";

    public static final String NATIVE_QQ_SHARE_URL_REQ = "native-qq-share-url-req";
    public static final String NATIVE_QQ_SHARE_URL_REPLY = "native-qq-share-url-reply";
    /**
     * Facebook login names, separate from the Facebook getcode pair above.
     */
    public static final String NATIVE_USER_FACEBOOK_LOGIN_REQ = "native-user-facebook-login-req";
    public static final String NATIVE_USER_FACEBOOK_LOGIN_REPLY = "native-user-facebook-login-reply";

    /**
     * Google, OPPO, vivo, Xiaomi and PayPal each get the same four names: support request, support
     * reply, pay request and pay reply. Each value is built as "native-<store>-support-req/reply"
     * and "native-<store>-pay-req/reply".
     */
    public static final String NATIVE_GOOGLE_SUPPORT_REQ = "native-google-support-req";
    public static final String NATIVE_GOOGLE_SUPPORT_REPLY = "native-google-support-reply";
    public static final String NATIVE_GOOGLE_PAY_REQ = "native-google-pay-req";
    public static final String NATIVE_GOOGLE_PAY_REPLY = "native-google-pay-reply";

    public static final String NATIVE_OPPO_SUPPORT_REQ = "native-oppo-support-req";
    public static final String NATIVE_OPPO_SUPPORT_REPLY = "native-oppo-support-reply";
    public static final String NATIVE_OPPO_PAY_REQ = "native-oppo-pay-req";
    public static final String NATIVE_OPPO_PAY_REPLY = "native-oppo-pay-reply";

    public static final String NATIVE_VIVO_SUPPORT_REQ = "native-vivo-support-req";
    public static final String NATIVE_VIVO_SUPPORT_REPLY = "native-vivo-support-reply";
    public static final String NATIVE_VIVO_PAY_REQ = "native-vivo-pay-req";
    public static final String NATIVE_VIVO_PAY_REPLY = "native-vivo-pay-reply";

    public static final String NATIVE_XIAOMI_SUPPORT_REQ = "native-xiaomi-support-req";
    public static final String NATIVE_XIAOMI_SUPPORT_REPLY = "native-xiaomi-support-reply";
    public static final String NATIVE_XIAOMI_PAY_REQ = "native-xiaomi-pay-req";
    public static final String NATIVE_XIAOMI_PAY_REPLY = "native-xiaomi-pay-reply";

    public static final String NATIVE_PAYPAL_SUPPORT_REQ = "native-paypal-support-req";
    public static final String NATIVE_PAYPAL_SUPPORT_REPLY = "native-paypal-support-reply";
    public static final String NATIVE_PAYPAL_PAY_REQ = "native-paypal-pay-req";
    public static final String NATIVE_PAYPAL_PAY_REPLY = "native-paypal-pay-reply";

    /**
     * Init, register and pay names for two analytics targets, with no reply names.
     */
    public static final String NATIVE_ACTION_V2_REGISTER_TT = "native-register-toutiaov2";
    public static final String NATIVE_ACTION_V2_PAY_TT = "native-pay-toutiaov2";
    public static final String NATIVE_ACTION_V2_INIT_GDT = "native-init-gdt";
    public static final String NATIVE_ACTION_V2_INIT_TT = "native-init-toutiaov2";
    public static final String NATIVE_ACTION_V2_REGISTER_GDT = "native-register-gdt";
    public static final String NATIVE_ACTION_V2_PAY_GDT = "native-pay-gdt";

    /**
     * Store-account code pairs in the same "native-X-getcode" and "native-reply-X-getcode" form as
     * the Facebook, Google and Twitter pairs.
     */
    public static final String NATIVE_ACTION_OPPO_GET_CODE = "native-oppo-getcode";
    public static final String NATIVE_REPLY_OPPO_GET_CODE = "native-reply-oppo-getcode";

    public static final String NATIVE_ACTION_VIVO_GET_CODE = "native-vivo-getcode";
    public static final String NATIVE_REPLY_VIVO_GET_CODE = "native-reply-vivo-getcode";


    public static final String NATIVE_ACTION_XIAOMI_GET_CODE = "native-xiaomi-getcode";
    public static final String NATIVE_REPLY_XIAOMI_GET_CODE = "native-reply-xiaomi-getcode";


    /**
     * The value mixes an underscore with hyphens; it is compared exactly as written.
     */
    public static final String NATIVE_ACTION_CHECK_UPDATE = "native-check_update";

    /**
     * User-info attempt pairs use an "sdk-get-" prefix with "-try-req" and "-try-reply" endings
     * instead of the "native-" scheme.
     */
    public static final String NATIVE_ACTION_OPPO_USER_INFO_TRY = "sdk-get-oppo-info-try-req";
    public static final String NATIVE_ACTION_OPPO_USER_INFO_TRY_REPLY = "sdk-get-oppo-info-try-reply";
    public static final String NATIVE_ACTION_VIVO_USER_INFO_TRY = "sdk-get-vivo-info-try-req";
    public static final String NATIVE_ACTION_VIVO_USER_INFO_TRY_REPLY = "sdk-get-vivo-info-try-reply";
    public static final String NATIVE_ACTION_XIAOMI_USER_INFO_TRY = "sdk-get-xiaomi-info-try-req";
    public static final String NATIVE_ACTION_XIAOMI_USER_INFO_TRY_REPLY = "sdk-get-xiaomi-info-try-reply";
    public static final String NATIVE_ACTION_TAPTAP_USER_INFO_TRY = "sdk-get-tap-info-try-req";
    public static final String NATIVE_ACTION_TAPTAP_USER_INFO_TRY_REPLY = "sdk-get-tap-info-try-reply";
}
