/*
 * Holds shared string keys for stored SDK data and referral extras, plus integer request codes for
 * permission and activity-result callbacks.
 */
package com.lanbero.gamesdk.common.utils;

public class CommonConst {
    public static final String CONST_DEVICE_ID = "AndroidDeviceID";

    public static final String CONST_UDID = "udid";
    public static final String CONST_KEY_USER_INFO = "userinfo";
    public static final String CONST_KEY_ALL_USER = "allInfo";
    public static final String CONST_KEY_SDK_INFO = "sdk_info";
    public static final String CONST_KEY_SDK_LAST_INFO = "sdk_last_info";
    public static final String CONST_KEY_DISTINCT_ID = "distinctId";

    public static final String CONST_AGREE_CHECK_STATUS = "CheckStatus";

    public static final String OTHER_APP_ID = "app_from_uniqueid";
    public static final String OTHER_APP_REF = "referrer_info";

    /**
     * Camel-case counterparts of the OTHER_APP_ID and OTHER_APP_REF keys above.
     */
    public static final String OTHER_APP_ID_UP = "fromUniqueId";
    public static final String OTHER_APP_REF_UP = "referrerInfo";

    /**
     * Request codes run from 10000 to 10018 and no two are equal, so a result handler can match
     * each incoming code to exactly one request. A new code must not reuse any of these values.
     */
    public static final int COMMON_PERMISSION_CODE = 10000;
    public static final int QQ_PERMISSION_CODE = 10010;
    public static final int WECHAT_PERMISSION_CODE = 10011;
    public static final int VOICE_PERMISSION_CODE = 10012;
    public static final int DOWNLOAD_PERMISSION_CODE = 10013;
    public static final int COPY_FILE_PERMISSION_CODE = 10014;
    public static final int GET_OLD_SDK_UDID_PERMISSION_CODE = 10015;
    public static final int GOOGLE_LOGIN_REQUEST_CODE = 10016;
    public static final int MOVE_PHOTO_TO_ALBUM_CODE = 10017;
    public static final int GET_PHONE_STATE_PERMISSION_CODE = 10018;


}
