/*
 * Holds the hosts and paths the request classes combine. The three log paths are final, while the
 * IP and SAPI hosts and the SAPI paths are mutable statics, so reassigning one changes every
 * request built afterwards.
 */
package com.lanbero.htlog.request;

public class UrlConst {
    public static final String PATH_HTLOG_URL = "/htlog/api/v1/log/comb";
    public static final String PATH_PROMPTLY_LOG_URL = "/wxlog/api/v1/log/app/promptly";
    public static final String PATH_IP_URL = "/ipversion-server/api/v1/ipv6";

    public static String IP_TEST = "https://**********.gamesdk.example";
    public static String IP_PROP = "https://*********.gamesdk.example";

    /**
     * The Rangers request classes pair these hosts with the SAPI paths below: SAPI_TEST for env 1,
     * SAPI_PROP otherwise.
     */
    public static String SAPI_TEST = "https://sapi-test.gamesdk.example";
    public static String SAPI_DEV = "https://sapi-dev.gamesdk.example";
    public static String SAPI_PROP = "https://sapi.gamesdk.example";
    public static String SAPI_ACTIVE = "/external/api/v1/traffic/app/callback/active";
    public static String SAPI_PAY = "/external/api/v1/traffic/app/callback/pay";
    public static String SAPI_PAY_CALLBACK = "/external/api/v1/traffic/app/callback/pay/notify";
    public static String SAPI_REGISTER = "/external/api/v1/traffic/app/callback/register";
}
