/*
 * Builds the login request. The host is read from the shared request server manager on each call,
 * and the path is the login path signed with the parameter map passed to the constructor.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 *    < 用户登录接口
 */

public class UserLoginApi implements IRequestServer, IRequestApi {

    private Map<String, Object> map;

    public UserLoginApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getApi() {
        // A null map gives a null API path, not an unsigned one.
        if (map != null) {
            return Utils.signUrl(UrlConst.PATH_LOGIN, map);
        } else {
            return null;
        }
    }


    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
