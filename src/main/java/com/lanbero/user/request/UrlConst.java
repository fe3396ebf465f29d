package com.lanbero.user.request;

/**
 * < 项目预留url
 */
public class UrlConst {
    /**
     * 登陆
     */
    public static final String PATH_LOGIN = "/comb-login-server/api/v1/login";

    /**  发送手机验证码登陆  */
    public static final String PATH_SEND_VERIFY_CODE_LOGIN = "/ucenter-app-server/api/v1/login/verify/code";

    /**  检查账号是否存在  */
    public static final String PATH_CHECK_LOGIN = "/comb-login-server/api/v1/login/check";

    /**  上传 wx code  */
    public static final String PATH_WX_GET_USER_INFO = "/comb-login-server/api/v1/user/sync_wechat_info";

    /**  上报登录信息  */
    public static final String PATH_REPORT_LOGIN = "/anti_addiction-server/api/v1/comb/upload/login";

}
