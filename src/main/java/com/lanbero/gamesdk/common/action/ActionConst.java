/*
 * Holds the action names exchanged between the game engine and the SDK. Each value is a map key in
 * ActionCenter: a responder registered with addAction under a name receives only Actions whose
 * action field equals that string exactly, so case and the mix of hyphens and underscores must
 * match what the other side sends. Some names share a value: REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM
 * and REQ_ACTION_SKIP_TO_WX_MIN, REQ_ACTION_CUSTOMER_SERVICE and
 * REQ_ACTION_GOOGLE_CUSTOMER_SERVICE, and REQ_ACTION_SET_SCREEN_ON and REQ_ACTION_SET_SCREEN, so
 * each pair lands in one responder list.
 */
package com.lanbero.gamesdk.common.action;

/**
 * Action actions
 */
public class ActionConst {
    // 初始化游戏
    public static final String REQ_ACTION_GAME_INIT = "game-init";
    // 获取 Pay Currency
    public static final String REQ_ACTION_GET_PAY_CURRENCY = "sdk-get-pay-currency";
    // 查询支付订单状态
    public static final String ACTION_QUERY_ORDER_STATUS = "query-pay-order-status";
    // SDK检查应用版本更新
    public static final String REQ_ACTION_CHECK_VERSION = "sdk-check-app-update";

    /**
     * Not final, unlike the other names: it is read at run time instead of being inlined into
     * callers, and assigning it a new value changes the key that later addAction and dispatch
     * calls use, while responders registered under the old value stay in the old list.
     */
    public static String REQ_ACTION_APP_BACK = "sdk-app-back";

    /**
     * Channel-specific code request; like the other GET_CODE names below, it is one key per
     * channel, so a responder must register under the exact channel string to be reached.
     */
    public static final String REQ_ACTION_TAPTAP_GET_CODE = "taptap-getcode";

    /**
     * Callback, achievement, review and page names for the same channel are separate keys;
     * registering under one of them does not deliver Actions sent under the others.
     */
    public static final String ACTION_TAPTAP_CALLBACK = "taptap-callback-action";

    public static final String ACTION_TAPTAP_ACHIEVEMENT = "taptap-achievement";
    public static final String ACTION_TAPTAP_REVIEW = "taptap-review-action";
    public static final String ACTION_TAPTAP_ACHIEVEMENT_TOAST = "taptap-achievement-toast";
    public static final String ACTION_TAPTAP_SHOW_ACHIEVEMENT = "show-taptap-achievement-page";

    /**
     * Three more distinct keys for the same channel, each with its own responder list.
     */
    public static final String ACTION_SHARE_TAPTAP = "share-to-taptap";
    public static final String ACTION_TAPTAP_DYNAMIC = "taptap-dynamic-action";
    public static final String ACTION_SKIP_TAPTAP = "skip-taptap";

    /**
     * Pay and code-request names come in pairs per channel; the two keys are independent, so a
     * plugin handling both must call addAction twice.
     */
    public static final String REQ_ACTION_VIVO_PAY = "vivo-pay";
    public static final String REQ_ACTION_VIVO_GET_CODE = "vivo-getcode";

    public static final String REQ_ACTION_XIAOMI_PAY = "xiaomi-pay";
    public static final String REQ_ACTION_XIAOMI_GET_CODE = "xiaomi-getcode";

    /**
     * Only a code-request name is defined for this channel, with no pay name beside it.
     */
    public static final String REQ_ACTION_DOUYIN_GET_CODE = "douyin-getcode";

    // 获取检查开关
    public static final String REQ_ACTION_CHECK_SWITCHES = "get-check-switchs";
    // 判断是否需要跳转到微信
    public static final String SKIP_WECHAT_ACTION = "sdk-wxmini-jump";

    // 发送url的参数
    public static final String REQ_ACTION_SEND_URL_PARAM = "send-url-param";

    // 移动登陆
    public static final String REQ_ACTION_MOBILE_LOGIN = "user-mobile-login";
    // Notice公告
    public static final String REQ_ACTION_NOTICE_INFO = "get-notice-info";
    // 实名信息
    public static final String REQ_ACTION_REAL_NAME_INFO = "get_real_name_info";
    // 保存图片
    public static final String REQ_ACTION_PHOTO_ALBUM = "save-image";
    // 初始化方法
    public static final String REQ_ACTION_INIT_ONEKEY_SDK = "pre_init_sdk";
    // 发送验证码
    public static final String REQ_SEND_VERIFY_CODE = "send_verify_code";
    // 获取旧SDK的UDID
    public static final String REQ_ACTION_GET_OLD_SDK_UDID = "get_old_sdk_udid";
    // 旧SDK的UDID登录
    public static final String REQ_ACTION_OLD_SDK_UDID_LOGIN = "old_sdk_udid_login";
    // 显示手机号登录弹窗
    public static final String REQ_ACTION_MOBILE_DIALOG_SHOW = "user-mobile-login-dialog-show";
    // 游戏用户中心设置账号ID，用在防沉迷上报账号中
    public static final String REQ_ACTION_SET_USER_ACCOUNT_ID = "user_account_id";
    // 显示登录弹窗
    public static final String REQ_ACTION_LOGIN_SHOW = "user_login_show_dialog";

    // 防沉迷退出
    public static final String REQ_ACTION_ADDICTION_QUIT = "game_addiction_quit";
    // 防沉迷切换账号
    public static final String REQ_ACTION_SWITCH_ACCOUNT = "game_addiction_switch_account";
    // 显示实名认证
    public static final String REQ_ACTION_RECORD_REAL_NAME_SHOW = "real_name_show_auth";

    /**
     * Uses underscores like several neighbouring names; a request sent as "check-device-records"
     * would find no responder, and only the missing-handler error would be logged.
     */
    public static final String REQ_ACTION_CHECK_DEVICE_RECORDS = "check_device_records";

    /**
     * The four message event names differ only in their last word, so a typo there routes to a
     * different, possibly empty, bucket.
     */
    public static final String ACTION_TRANSPARENT_MESSAGE_ARRIVED = "on-transparent-message-arrived";
    public static final String ACTION_NOTIFICATION_MESSAGE_ARRIVED = "on-notification-message-arrived";
    public static final String ACTION_NOTIFICATION_MESSAGE_CLICKED = "on-notification-message-clicked";
    public static final String ACTION_NOTIFICATION_MESSAGE_DELETED = "on-notification-message-deleted";
    /**
     * Push account, phone and attribute names: add, delete, update and clear are each separate
     * keys rather than one key with an operation field.
     */
    public static final String REQ_ACTION_ADD_USER_PUSH_ACCOUNT = "add-user-push-account";
    public static final String REQ_ACTION_DELETE_USER_PUSH_ACCOUNT = "delete-user-push-account";
    public static final String REQ_ACTION_CLEAR_USER_PUSH_ACCOUNT = "clear-user-push-account";
    public static final String REQ_ACTION_ADD_PUSH_PHONE = "add-user-push-phone";
    public static final String REQ_ACTION_ADD_ATTRIBUTES = "add-push-user-attributes";
    public static final String REQ_ACTION_DELETE_ATTRIBUTES = "delete-push-user-attributes";
    public static final String REQ_ACTION_UPDATE_ATTRIBUTES = "update-push-user-attributes";
    public static final String REQ_ACTION_CLEAR_ATTRIBUTES = "clear-push-user-attributes";
    /**
     * Token, message clearing and access key and id setters are all hyphenated and each routed on
     * its own.
     */
    public static final String REQ_ACTION_GET_PUSH_TOKEN = "get-push-token";
    public static final String ACTION_NOTIFICATION_MESSAGE_CLEAR = "notification-message-clear";
    public static final String REQ_ACTION_PUSH_ACCESS_KEY = "set-push-access-key";
    public static final String REQ_ACTION_PUSH_ACCESS_ID = "set-push-access-id";
    // add tags
    public static final String REQ_ACTION_PUSH_SET_TAGS = "push-set-tags";
    // delete tags
    public static final String REQ_ACTION_PUSH_DELETE_TAGS = "push-delete-tags";
    // clean tags
    public static final String REQ_ACTION_PUSH_CLEAR_TAGS = "push-clear-tags";
    // get tags
    public static final String REQ_ACTION_PUSH_QUERY_TAGS = "push-query-tags";
    // register token
    public static final String REQ_ACTION_REGISTER_TOKEN = "register-token";
    // unregister token
    public static final String REQ_ACTION_UNREGISTER_TOKEN = "unregister-token";
    // 请求权限
    public static final String REQ_ACTION_PERMISSIONS = "request_permissions";
    // Translation
    public static final String REQ_ACTION_TRANSLATION = "sdk-translation";
    // Exit App
    public static final String REQ_ACTION_EXIT_APP = "sdk-exitApplication";
    // Get Device Info
    public static final String REQ_ACTION_GET_DEVICE_INFO = "sdk-get-device-info";
    // Process
    public static final String REQ_ACTION_CHECK_PROCESS = "sdk-check-running-process";
    // Secret
    public static final String REQ_ACTION_GET_SECRET = "sdk-get-secret";
    // 下载完成
    public static final String ACTION_DOWNLOAD_END = "download_end";

    // 下载文件
    public static final String REQ_ACTION_DOWNLOAD_FILE = "download_file";

    /**
     * Its Java name lacks the prefix the others carry; only the string value matters for routing.
     */
    public static final String SDK_CLOSE_VIDEO = "sdk-close-video";
    // 读取图片
    public static final String REQ_ACTION_SELECT_PHOTO = "sdk-read-image";
    // 支付宝支付
    public static final String REQ_ACTION_ALI_PAY = "ali-pay";
    // 微信支付
    public static final String REQ_ACTION_WECHAT_PAY = "wx-pay";
    // 微信分享
    public static final String REQ_ACTION_WECHAT_SHARE_TEXT = "wx-share-text";
    // 微信分享 通过 Bitmap 对象
    public static final String REQ_ACTION_WX_SHARE_IMG = "wx-share-img";
    // 微信分享
    public static final String REQ_ACTION_WX_SHARE_IMGPATH = "wx-share-imgpath";
    // 微信分享
    public static final String REQ_ACTION_WX_SHARE_URL = "wx-share-url-by-path";
    // 打开游戏内网页
    public static final String REQ_ACTION_OPEN_WEB = "sdk_open_webview";
    // QQ分享
    public static final String REQ_ACTION_QQ_SHARE_URL = "qq-share-url-by-path";
    // QQ分享
    public static final String REQ_ACTION_QQ_SHARE_BY_PATH = "qq-image-share-by-path";
    // QQ登录
    public static final String REQ_ACTION_QQ_LOGIN = "qq_login";
    // Code 登录
    public static final String REQ_ACTION_USER_CODE_LOGIN = "user-codelogin";
    // 游客登录
    public static final String REQ_ACTION_VISITOR_LOGIN = "user-visitorlogin";
    // 用户退出
    public static final String REQ_ACTION_USER_LOGOUT = "user-logout";
    // Token 登录
    public static final String REQ_ACTION_USER_TOKEN_LOGIN = "user-tokenlogin";
    // 获取用户信息
    public static final String REQ_ACTION_USER_GETUSERINFO = "user-getuserinfo";
    // 跳转到微信小程序
    public static final String REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM = "wx-jump-miniprogram";
    // 跳转到微信小程序
    public static final String REQ_ACTION_SKIP_TO_WX_MIN = "wx-jump-miniprogram";
    // 跳转到微信小程序
    public static final String REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM_GENERAL = "wx-jump-mini-general";
    // 分享小程序
    public static final String REQ_ACTION_WECHAT_SHARE_MINI_PROGRAM = "wx-share-miniprogram";
    // 分享小程序
    public static final String REQ_ACTION_QQ_SHARE_MINI_PROGRAM = "qq-share-miniprogram";
    // 获取WECHAT分享数据
    public static final String REQ_ACTION_GET_WECHAT_SHARE_DATA = "wx-share-get-data";
    // WECHAT初始化
    public static final String REQ_ACTION_WECHAT_INIT = "wx-init";
    // 判断WX是否安装
    public static final String REQ_ACTION_WECHAT_IS_INSTALLED = "wx-isinstalled";
    // 判断QQ是否安装
    public static final String REQ_ACTION_QQ_IS_INSTALLED = "qq-isinstalled";
    public static final String REQ_ACTION_COCOS_AUDIO = "sdk-cocos-audio-control";
    // WECHATCODE
    public static final String REQ_ACTION_WECHAT_GET_CODE = "wx-getcode";
    // 剪切板
    public static final String REQ_ACTION_COPY_TO_CLIP = "sdk-sync-passbord";
    // 同步微信用户信息
    public static final String REQ_ACTION_WX_USER_INFO = "sdk-sync-wx-userinfo";
    // 客服中心
    public static final String REQ_ACTION_CUSTOMER_SERVICE = "sdk-custom-service";
    // 获取剪切板
    public static final String REQ_ACTION_GET_FROM_CLIP = "sdk-get-passbord";
    // Google 客服中心
    public static final String REQ_ACTION_GOOGLE_CUSTOMER_SERVICE = "sdk-custom-service";
    // Google 登录
    public static final String REQ_ACTION_GOOGLE_LOGIN = "google-login";
    /**
     * Pay and code-request keys for the same channel as the login name above; each is looked up on
     * its own.
     */
    public static final String REQ_ACTION_GOOGLE_PAY = "google-pay";
    public static final String REQ_ACTION_GOOGLE_GET_CODE = "google-getcode";

    // FACEBOOK
    public static final String REQ_ACTION_FACEBOOK_LOGIN = "user-facebook-login";
    // 同步用户Facebook信息
    public static final String REQ_ACTION_FACEBOOK_CODE = "sdk-sync-fb-userinfo";
    // 获取微信小程序跳转信息
    public static final String REQ_ACTION_WX_MIN_GAME_INFO = "wx-get-jump-info";
    // 上传游戏信息到渠道
    public static final String REQ_ACTION_UPLOAD_GAME_INFO = "sdk-get-game-info";
    // 上传登录状态
    public static final String REQ_ACTION_UPLOAD_LOGIN_INFO = "sdk-upload-login-state";
    /**
     * A separate pay key with no matching code-request name here.
     */
    public static final String REQ_ACTION_PAYPAL_PAY = "paypal-pay";
    // 获取屏幕亮度
    public static final String REQ_ACTION_GET_SCREEN_BRIGHTNESS = "sdk-get-brightness";
    // 设置屏幕亮度
    public static final String REQ_ACTION_SET_SCREEN_BRIGHTNESS = "sdk-set-brightness";
    // 设置或者取消屏幕常亮
    public static final String REQ_ACTION_SET_SCREEN_ON = "set-keep-screen-on";
    // 获得设备网络信息
    public static final String REQ_ACTION_GET_NETWORK = "sdk-get-network";
    // 获得设备电池信息
    public static final String REQ_ACTION_GET_BATTERY = "sdk-get-battery";
    // 弹出提示框
    public static final String REQ_ACTION_SDK_ALERT = "sdk-alert";
    // 获得游客唯一 ID
    public static final String GET_UNIQUE_ID = "sdk-get-uniqueId";
    // 获得 UserID
    public static final String REQ_ACTION_GET_USERID = "sdk-get-userId";
    /**
     * Underscore-separated, while the next name and most in this block use hyphens.
     */
    public static final String REQ_ACTION_GET_QR_CODE = "sdk_get_qr_code";
    public static final String REQ_ACTION_HTLOG_APPSFLYER_REPORT = "htlog-report-appsflyer";
    // 打开单独的用户中心页面
    public static final String REQ_ACTION_WEIBO_PROFILE_INFO_PAGE = "weibo-user-profile-page";
    // Activity 暂停
    public static final String REQ_ACTION_ACTIVITY_PAUSE = "app-activity-pause";
    // 拉起Activity
    public static final String REQ_ACTION_ACTIVITY_RESUME = "app-activity-resume";
    // OPPO 支付
    public static final String REQ_ACTION_OPPO_PAY = "oppo-pay";
    /**
     * Completes the pay and getcode pair for this channel, matching the pairs defined earlier.
     */
    public static final String REQ_ACTION_OPPO_GET_CODE = "oppo-getcode";

    // 日志上报
    public static final String REQ_ACTION_HTLOG_REPORT = "htlog-report";
    /**
     * Set and get use separate keys that differ only in their first word; the Java names lack the
     * REQ_ prefix.
     */
    public static final String SET_SHARE_OTHER_APP_MSG = "sdk-set-referrer-info";

    public static final String GET_SHARE_OTHER_APP_MSG = "sdk-get-referrer-info";

    public static final String REQ_ACTION_SHARE_DIALOG_SHOW = "user-share-by-view";
    // 调用SDK展示支付方案
    public static final String REQ_ACTION_SHOW_PAY_DLG = "show-pay-dialog";

    /**
     * Underscore-separated, like the device-id names below.
     */
    public static final String REQ_ACTION_COPY_SHARE_IMG_TO_SDCARD = "cp_share_img_sdcard";

    /**
     * Paired with REQ_ACTION_SET_DEVICEID further down; get and set are distinct keys.
     */
    public static final String REQ_ACTION_GET_DEVICEID = "get_deviceid";

    public static final String REQ_ACTION_SHOW_COMMENT = "show-inapp-comment";

    /**
     * Show and hide are distinct keys, so a plugin managing the loading view registers for both.
     */
    public static final String REQ_ACTION_SHOW_LOADING = "show_loading";
    public static final String REQ_ACTION_HIDE_LOADING = "hide_loading";
    /**
     * Generic ad names; the provider-specific preload and show names below are separate keys and
     * reach a different responder list.
     */
    public static final String REQ_ACTION_SHOW_AD = "show_ad";
    public static final String REQ_ACTION_PRELOAD_AD = "preload_ad";

    /**
     * Preload names per ad format; each format is its own key.
     */
    public static final String REQ_ACTION_PRE_LOAD_TOPON_INTERSTITIAL_VIDEO_AD = "preload_topon_interstitial_video_ad";
    public static final String REQ_ACTION_PRE_LOAD_TOPON_REWARD_VIDEO_AD = "preload_topon_reward_video_ad";
    public static final String REQ_ACTION_PRE_LOAD_TOPON_BANNER_AD = "preload_topon_banner_ad";

    /**
     * Show names for the same ad formats; only the banner also has a hide name.
     */
    public static final String REQ_ACTION_SHOW_TOPON_INTERSTITIAL_AD = "show_topon_interstitial_ad";
    public static final String REQ_ACTION_SHOW_TOPON_REWARD_VIDEO_AD = "show_topon_reward_video_ad";
    public static final String REQ_ACTION_SHOW_TOPON_AD_BANNER = "show_topon_banner";
    public static final String REQ_ACTION_HIDE_TOPON_AD_BANNER = "hide_topon_banner";

    // 调用设备震动
    public static final String REQ_ACTION_SET_VIBRATE = "sdk-vibrate";
    // 调用SDK设备震动
    public static final String REQ_ACTION_SET_SDK_VIBRATE = "sdk-set-vibrate";
    /**
     * Set counterpart of REQ_ACTION_GET_DEVICEID. The two vibrate names just above are also
     * distinct keys: an Action named "sdk-vibrate" reaches only responders added under
     * REQ_ACTION_SET_VIBRATE, never those under "sdk-set-vibrate".
     */
    public static final String REQ_ACTION_SET_DEVICEID = "set_deviceid";
    /**
     * Same value as REQ_ACTION_SET_SCREEN_ON, so both constants address one responder list; adding
     * the same responder under either returns 1 the second time because addAction finds it already
     * present.
     */
    public static final String REQ_ACTION_SET_SCREEN = "set-keep-screen-on";
    /**
     * Start and stop are separate keys.
     */
    public static final String REQ_ACTION_START_RECORDER = "start_recorder";
    public static final String REQ_ACTION_STOP_RECORDER = "stop_recorder";
    /**
     * Event and device names are distinct keys, each with its own responder list.
     */
    public static final String REQ_ACTION_UMENG_EVENT = "umeng-event";
    public static final String REQ_ACTION_UMENG_GET_DEVICE = "umeng-get-device";
    /**
     * Underscore-separated, unlike the hyphenated names around it.
     */
    public static final String REQ_ACTION_START_ONEKEY_AUTH = "start_onekey_auth";
    /**
     * These final names are compile-time constants, so Java inlines them into calling classes;
     * changing a value here takes effect there only after those classes are recompiled.
     */
    public static final String REQ_ACTION_REPORT_LOG_POST = "report_log_post";
}
