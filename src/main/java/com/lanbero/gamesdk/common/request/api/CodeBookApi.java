/*
 * Describes the code-book request: the host is read from the shared host server, and the path is
 * built by signing the fixed code-book path together with the caller's parameter map.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class CodeBookApi implements IRequestServer, IRequestApi {
    private Map<String, Object> map;

    public CodeBookApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getApi() {
        // Without a map there is nothing to sign, so null is returned as the path.
        if (map != null) {
            return Utils.signInitUrl(UrlConst.PATH_CODE_BOOK, map);
        } else {
            return null;
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

}
