/*
 * Holds the relative paths returned by the request classes' getApi methods. No host is part of
 * them; each class supplies its host separately through getHost.
 */
package com.lanbero.gamesdk.common.request.api;

public class UrlConst {

    /**
     * Used by CodeBookApi, which signs it together with a parameter map before use.
     */
    public static final String PATH_CODE_BOOK = "/comb-login-server/api/v1/login/crypt/mix";//密钥

    public static final String PATH_SECRET_DATA = "/kms-server/api/v1/key/public";//安全数据

    public static final String PATH_CHECK_UPDATE = "/comb-login-server/api/v1/version/upgrade";//检查更新

    public static final String PATH_APM_URL = "/apm/api/v1/collect";

    /**
     * This path and the app-log, error-upload and login-success paths below all share the
     * /wxlog/api/v1 prefix and differ only in their endings.
     */
    public static final String PATH_POSt_MESSAGE = "/wxlog/api/v1/collect";

    public static final String PATH_GET_SHARE_DATA = "/comb-share/server/v1/scheme";

    public static final String PATH_GET_AD_DATA = "/comb-ad-server/api/v1/combAd";

    public static final String PATH_GET_QR_URL = "/group-chat-server/api/v1/group/qrCode";

    public static final String PATH_APP_LOG_URL = "/wxlog/api/v1/log/app/multi";

    public static final String PATH_GET_SWITCHES_DATA = "/comb-custom-switch-server/api/v1/switch/multi/status";

    public static final String PATH_GAME_UPLOAD_INFO = "/wxlog/api/v1/log";

    public static final String PATH_GAME_LOGIN_SUCCESS = "/wxlog/api/v1/comb/game/login";

    public static final String PATH_PAY_CONFIG = "/pay-app-server/api/v1/gameconfigs";

    public static final String PATH_SKIP_VX_MIN_GAME_INFO_URL = "/community-server/api/v1/game/account/background/config";

}
