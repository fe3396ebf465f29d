/*
 * Builds the account-check request. The host comes from the shared request server manager. The
 * path is the check-login path, signed with the parameter map given at construction.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class CheckLoginApi implements IRequestServer, IRequestApi {

    private Map<String, Object> map;

    public CheckLoginApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getApi() {
        // With no parameter map there is nothing to sign, so the API path is null.
        if (map != null) {
            return Utils.signUrl(UrlConst.PATH_CHECK_LOGIN, map);
        } else {
            return null;
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
