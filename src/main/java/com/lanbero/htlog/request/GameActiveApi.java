/*
 * Targets the immediate-log endpoint: the path is signed with the map passed to the constructor,
 * and the host is borrowed from the shared HTLog server.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class GameActiveApi implements IRequestServer, IRequestApi {
    private Map map;

    public GameActiveApi(Map map) {
        this.map = map;
    }

    @Override
    public String getApi() {
        // With no map there is nothing to sign, so the path comes back null.
        if (map != null) {
            return Utils.signUrl(UrlConst.PATH_PROMPTLY_LOG_URL, map);
        }

        return null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHTLogServer().getHost();
    }
}
