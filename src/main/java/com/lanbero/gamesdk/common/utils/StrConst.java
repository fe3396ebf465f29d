/*
 * Holds the SDK's numeric result codes as public static final ints: 0 for success, and each other
 * value a distinct number from 10000 to 10149, named for the feature it concerns (device and
 * account setup, WeChat, QQ, one-key login, real-name and play-time checks, push tags, Alipay and
 * other payments, Facebook, Google, OPPO, TapTap, ads). The class has no methods or state. These
 * fields are compile-time constants, so Java copies their numbers into any class that reads them,
 * and a changed value only takes effect once those classes are recompiled. StrUtils.getString(int)
 * can turn any such code into a string resource name, for example 10053 into E10053.
 */
package com.lanbero.gamesdk.common.utils;

/**
 * Constant holder only; every field is static, so no instance is needed to read a code. Keep
 * values distinct: two names sharing a number could not be told apart by a comparison, and both
 * would resolve to the same E-prefixed string resource.
 */
public class StrConst {
    /**
     * Declared ahead of the 10143 to 10145 group, but its value sits between 10141
     * (ERROR_GET_PRODUCT_ID) and 10143, so the numeric order does not follow the order in the
     * source.
     */
    public final static int AD_NO_READY                             = 10142;


    /**
     * These three names carry their own number, so the name alone identifies the code and not the
     * situation it reports.
     */
    public final static int DOUYIN_ERROR_NO_10143                   = 10143;
    public final static int DOUYIN_ERROR_NO_10144                   = 10144;
    public final static int DOUYIN_ERROR_NO_10145                   = 10145;
    /**
     * The one code outside the 10000 range; 0 is the success value, so a check for failure can
     * test for a non-zero code.
     */
    public final static int SUCCESS_ACTION                          = 0;
    /**
     * The failure codes begin here at 10000 and rise by one per name, with a few out of source
     * order, so a new code should take the next number after the highest in use (10149 at present)
     * rather than reuse one.
     */
    public final static int ERROR_ACTION_EXCEPTION                  = 10000;
    public final static int ERROR_NO_INSTALL_PACKAGE                = 10001;
    /**
     * 10003 is written before 10002; each keeps its own number, so reordering these lines changes
     * nothing for callers.
     */
    public final static int ERROR_FILE_CAN_NOT_READ                 = 10003;
    public final static int ERROR_NO_FILE_WRITE_PERMISSION          = 10002;
    public final static int ERROR_SET_USER_ACCOUNT_ID               = 10004;
    public final static int ERROR_HTLOG_ERROR                       = 10005;
    public final static int ERROR_HTLOG_DATA_ERROR                  = 10006;
    public final static int ERROR_GET_DEVICE_ID                     = 10007;
    public final static int ERROR_SET_DEVICE_ID                     = 10008;
    public final static int ERROR_INIT_WECHAT_FAILED                = 10009;
    public final static int ERROR_GET_WECHAT_INSTALL_FAILED         = 10010;
    public final static int ERROR_WECHAT_NOT_INSTALL                = 10011;
    public final static int ERROR_WECHAT_JUMP_FAILED                = 10012;
    public final static int ERROR_WECHAT_PAY_FAILED                 = 10013;
    public final static int ERROR_WECHAT_GET_CODE                   = 10014;
    public final static int ERROR_WECHAT_GET_SHARE_DATA             = 10015;
    public final static int ERROR_LOGIN_DATA                        = 10016;
    public final static int ERROR_USER_CLOSE                        = 10017;
    public final static int ERROR_TOKEN_EXPIRED                     = 10018;
    public final static int ERROR_VERIFY_CODE_LOGIN                 = 10019;
    public final static int ERROR_WCHAT_GET_CODE                    = 10020;
    public final static int ERROR_QQ_INIT                           = 10021;
    public final static int ERROR_QQ_LOGIN                          = 10022;
    public final static int ERROR_QQ_LOGIN_CANCEL                   = 10023;
    public final static int ERROR_SHARE_FILE_NOT_FOUND              = 10024;
    public final static int ERROR_WECHAT_USER_CANCEL                = 10025;
    public final static int ERROR_ONEKEY_INIT_SDK                   = 10026;
    public final static int ERROR_ONEKEY_NO_APP_ID                  = 10027;
    public final static int ERROR_NETWORK_NOT_AVAILABLE             = 10028;
    public final static int ERROR_START_ONEKEY_AUTH                 = 10029;
    public final static int ERROR_ONEKEY_USER_CANCEL                = 10030;
    public final static int ERROR_ONEKEY_GET_TOKEN                  = 10031;
    public final static int ERROR_QQ_NOT_INSTALL                    = 10032;
    public final static int ERROR_QQ_SHARE_CANCEL                   = 10033;
    public final static int ERROR_QQ_SHARE_FAIL                     = 10034;
    public final static int ERROR_WECHAT_SHARE_IMG_NULL             = 10035;
    public final static int ERROR_WECHAT_SHARE_IMG_FAILED           = 10036;
    public final static int ERROR_WECHAT_SHARE_CANCEL               = 10037;
    public final static int ERROR_WECHAT_SHARE_REJECT               = 10038;
    public final static int ERROR_WECHAT_SHARE_POST_FAILED          = 10039;
    public final static int ERROR_WECHAT_SHARE_MINI_PROGRAM         = 10040;
    public final static int ERROR_WECHAT_SHARE_FAILED               = 10041;
    /**
     * 10042 is skipped here and defined further down as ERROR_WECHAT_SHARE_RES_NOT_FOUND, so the
     * 10041 to 10047 run stays complete.
     */
    public final static int ERROR_PERMISSION_FILE_WRITE             = 10043;
    public final static int ERROR_VOICE_SIGNE                       = 10044;
    public final static int ERROR_ANDROID_SIGN_ERROR                = 10045;
    public final static int ERROR_ONLY_ONE_FILE_DOWNLOAD            = 10046;
    public final static int ERROR_GET_ANIT_ADDICTION_CONFIG         = 10047;
    /**
     * Fills the 10042 slot left between ERROR_WECHAT_SHARE_FAILED (10041) and
     * ERROR_PERMISSION_FILE_WRITE (10043).
     */
    public final static int ERROR_WECHAT_SHARE_RES_NOT_FOUND        = 10042;

    /**
     * From 10048 to 10131 the numbers are contiguous and in source order, one per line.
     */
    public final static int ERROR_NOT_LOGIN                         = 10048;
    public final static int ERROR_REAL_NAME_AUTH                    = 10049;
    public final static int ERROR_REAL_NAME_AUTH_NET                = 10050;
    public final static int ERROR_CHECK_REAL_NAME_NET               = 10051;
    public final static int ERROR_CHECK_REAL_NAME                   = 10052;
    public final static int ERROR_NETWORK_ERROR                     = 10053;
    public final static int ERROR_HEART_BEAT                        = 10054;
    /**
     * Codes named after real-name, age and holiday-hour conditions; their names carry the figures
     * (one hour, 22 and 8, holiday and non-holiday), while the values are plain sequence numbers.
     */
    public final static int ERROR_REAL_NAME_UNAUTHORIZED_ONE_HOUR   = 10055;
    public final static int ERROR_REAL_NAME_UNDER_AGE_22_8          = 10056;
    public final static int ERROR_NON_HOLIDAY_HOURS                 = 10057;
    public final static int ERROR_HOLIDAY_HOURS                     = 10058;
    /**
     * Codes named for push tag, token and alias operations occupy 10059 to 10069.
     */
    public final static int ERROR_SET_TAG_COUNT                     = 10059;
    public final static int ERROR_SET_TAG_FREQUENCY                 = 10060;
    public final static int ERROR_SET_TAG_REPEAT                    = 10061;
    public final static int ERROR_SET_TAG_UNBIND                    = 10062;
    public final static int ERROR_SET_TAG_EXCEPTION                 = 10063;
    public final static int ERROR_UNREGISTER_TOKEN                  = 10064;
    public final static int ERROR_REGISTER_TOKEN                    = 10065;
    public final static int ERROR_SET_TAG_IN_BLACKLIST              = 10066;
    public final static int ERROR_SET_TAG_NUM_EXCEED                = 10067;
    public final static int ERROR_BIND_PUSH_ALIAS                   = 10068;
    public final static int ERROR_UNBIND_PUSH_ALIAS                 = 10069;
    public final static int ERROR_REPEATED_CALL                     = 10070;
    public final static int ERROR_GAME_ADDICTION_QUIT               = 10071;
    public final static int GAME_ADDICTION_SWITCH_ACCOUNT           = 10072;
    /**
     * Alipay outcomes take eight consecutive values, 10073 to 10080, one per named case, including
     * separate cancel, network, repeat-request and unknown cases.
     */
    public final static int ERROR_ALIPAY_ORDER_PAY_FAIL             = 10073;
    public final static int ERROR_ALIPAY_USER_CANCEL                = 10074;
    public final static int ERROR_ALIPAY_NET_ERROR                  = 10075;
    public final static int ERROR_ALIPAY_ORDER_FAIL                 = 10076;
    public final static int ERROR_ALIPAY_REPEAT_REQUEST             = 10077;
    public final static int ERROR_ALIPAY_UNKNOWN                    = 10078;
    public final static int ERROR_ALIPAY_OTHER                      = 10079;
    public final static int ERROR_ALIPAY_FAIL                       = 10080;
    /**
     * Order and payment codes, including age-band limits in the names (8 to 16, 16 to 18, over 200
     * or 400), run from 10081 to 10092.
     */
    public final static int ERROR_CREATE_ORDER_FAIL                 = 10081;
    public final static int ERROR_CREATE_ORDER_BASIC                = 10082;
    public final static int ERROR_ON_PAY                            = 10083;
    public final static int ERROR_PAY_CANCEL                        = 10084;
    public final static int ERROR_PAY_OTHER                         = 10085;
    public final static int ERROR_UNDER_EIGHT                       = 10086;
    public final static int ERROR_PAY_8_16                          = 10087;
    public final static int ERROR_PAY_16_18                         = 10088;
    public final static int ERROR_PAY_8_16_OVER_200                 = 10089;
    public final static int ERROR_PAY_16_18_OVER_400                = 10090;
    public final static int ERROR_PAY_REAL_NAME                     = 10091;
    public final static int ERROR_PAY_CREATE_BASIC_ORDER_FAIL       = 10092;
    public final static int ERROR_UMENG_GET_DEVICE_ID               = 10093;
    /**
     * Named as a message rather than an error, yet it shares the same numbering as the failure
     * codes.
     */
    public final static int MESSAGE_DOWNLOAD_UPDATE                 = 10094;
    public final static int ERROR_DOWNLOAD_FILE                     = 10095;
    public final static int ERROR_NETWORK_FAILED                    = 10096;
    public final static int ERROR_SHARE_REJECT                      = 10097;
    public final static int ERROR_PERMISSIONS_NULL                  = 10098;
    public final static int ERROR_PERMISSIONS_DENIED                = 10099;
    public final static int ERROR_LOGIN_OUT_DATE                    = 10100;
    public final static int ERROR_CODE_BOOK                         = 10101;
    public final static int ERROR_GAME_SWITCHES                     = 10102;
    public final static int ERROR_SHARE_DATA                        = 10103;
    public final static int ERROR_SHARE_TO                          = 10104;
    public final static int ERROR_SHARE_TO_DATA                     = 10105;
    public final static int ERROR_BITMAP_IS_TOO_BIG                 = 10106;
    public final static int ERROR_NETWORK_DATA                      = 10107;
    public final static int ERROR_BINDING                           = 10108;
    public final static int ERROR_BIND_FAILED                       = 10109;
    public final static int ERROR_BIND_DATA                         = 10110;
    public final static int ERROR_DATA_NULL                         = 10111;
    public final static int ERROR_BASE64_DATA                       = 10112;
    /**
     * Overseas login and payment codes (Facebook, Google, PayPal) and OPPO codes run from 10113 to
     * 10131.
     */
    public final static int ERROR_FACEBOOK_INIT                     = 10113;
    public final static int ERROR_FACEBOOK                          = 10114;
    public final static int ERROR_GOOGLE_INIT                       = 10115;
    public final static int ERROR_GOOGLE_LOGIN                      = 10116;
    public final static int ERROR_INVALID_AD                        = 10117;
    public final static int ERROR_MOVE_TO_ALBUM                     = 10118;
    public final static int ERROR_PAYPAL_USER_CANCEL                = 10119;
    public final static int ERROR_PAYPAL_OTHER                      = 10120;
    public final static int ERROR_PAYPAL_REPEAT_REQUEST             = 10121;
    public final static int ERROR_OPPO_ANALYSIS_FAILED              = 10122;
    public final static int ERROR_OPPO_GET_USER_INFO_FAILED         = 10123;
    public final static int ERROR_OPPO_LOGIN_FAILED                 = 10124;
    public final static int ERROR_OPPO_PAY_FAILED                   = 10125;
    public final static int ERROR_GOOGLE_PAY_CANCEL_FAILED          = 10126;
    public final static int ERROR_GOOGLE_PAY_FAILED                 = 10127;
    public final static int ERROR_GOOGLE_QUERY_FAILED               = 10128;
    public final static int ERROR_GOOGLE_CONNECT_FAILED             = 10129;
    public final static int ERROR_GOOGLE_PENDING_FAILED             = 10130;
    /**
     * The sequence jumps from 10131 to 10133 here; no name in this class holds 10132.
     */
    public final static int ERROR_GOOGLE_USER_CANCEL                = 10131;
    public final static int ERROR_GOOGLE_OWN_PRODUCT                = 10133;
    /**
     * Sits beside ERROR_NOT_LOGIN (10048) with a different number, so code testing for a missing
     * login has two distinct values to consider.
     */
    public final static int ERROR_NO_LOGIN                          = 10134;
    public final static int ERROR_ACTION_NULL                       = 10135;
    public final static int ERROR_SECRET_KEY_TYPE_NULL              = 10136;
    public final static int ERROR_RESULT_IS_NULL                    = 10137;
    public final static int ERROR_RESULT_ERROR                      = 10138;
    public final static int ERROR_SEVER_ERROR                       = 10139;
    /**
     * Ad-related codes are split across 10117, 10140 and 10142 rather than kept together.
     */
    public final static int NO_AD_OBJECT                            = 10140;
    public final static int ERROR_GET_PRODUCT_ID                    = 10141;

    /**
     * The latest additions continue the sequence after the DOUYIN codes, ending at 10149.
     */
    public final static int USER_CANCEL_LOGIN = 10146; // 用户取消登录
    public final static int TAPTAP_AUTHORIZE_FAILED = 10147;  // taptap登录被取消
    public final static int TAPTAP_LOGIN_OTHER_FAILED = 10148;  // taptap登录失败
    public final static int TAPTAP_LOGIN_FAILED_WITH_DEV = 10149;  // taptap 登录失败模拟器界面
}
