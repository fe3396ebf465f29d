/*
 * Builds the request that syncs WeChat user info. The host is read from the shared request server
 * manager on each call, and getApi returns the fixed sync path without signing it.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.Map;

public class UpLoadWXCodeApi implements IRequestServer, IRequestApi {

    public UpLoadWXCodeApi(Map<String, Object> map) {
        this.map = map;
    }

    private Map<String, Object> map;

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_WX_GET_USER_INFO;
    }
}
