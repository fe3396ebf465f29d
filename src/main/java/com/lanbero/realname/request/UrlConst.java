/*
 * Holds the request paths that request classes return from getApi; each begins with a slash and a
 * server prefix, anti_addiction-server or ucenter-app-server, and is paired with whichever host
 * that class resolves.
 */
package com.lanbero.realname.request;

public class UrlConst {

    public static final String PATH_USER_CENTER_CHECK_NAME = "/ucenter-app-server/api/v1/account/name/check";
    public static final String PATH_ANTI_ADDICTION_URL = "/anti_addiction-server/api/v1/comb/config/mobile/uniq";
    public static final String PATH_USER_CENTER_ID_CARD_VERIF = "/anti_addiction-server/api/v1/comb/authentication";

    public static final String PATH_HEART_BEAT = "/anti_addiction-server/api/v1/comb/ping";
    public static final String PATH_RECORD_VERIFY = "/ucenter-app-server/api/vcomb/user/verify/record";
}
