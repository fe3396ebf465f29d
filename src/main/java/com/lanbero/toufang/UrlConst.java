/*
 * Holds the endpoint paths and host bases that the request classes combine, with getApi returning
 * a path and getHost choosing SAPI_TEST or SAPI_PROP by config env.
 */
package com.lanbero.toufang;

public class UrlConst {
    // log上报
    protected static String SAPI_ACTIVE = "/external/api/v1/traffic/app/callback/active/v2";
    protected static String SAPI_REGISTER = "/external/api/v1/traffic/app/callback/register/v2";
    protected static String SAPI_PAY = "/external/api/v1/traffic/app/callback/pay";
    /**
     * Path used by TouFangPayChunk.
     */
    protected static String SAPI_PAY_CHUNK = "/external/api/v1/traffic/app/callback/pay/v2";
    protected static String SAPI_ADDICTION ="/external/api/v1/traffic/app/callback/gameAddiction";
    protected static String SAPI_ADDICTION_CALLBACK = "/external/api/v1/traffic/app/callback/gameAddictionUpdateStatus";

    /**
     * Path used by TouFangRegisterCallback.
     */
    protected static String SAPI_REGISTER_CALLBACK = "/external/api/v1/traffic/app/callback/register/v2/callback";

    /**
     * Chosen by the register classes when config env is 1.
     */
    protected static String SAPI_TEST = "https://sapi-test.gamestudio.example";
    protected static String SAPI_PROP = "https://sapi.gamestudio.example";
}
