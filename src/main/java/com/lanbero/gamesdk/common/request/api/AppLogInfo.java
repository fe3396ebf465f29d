/*
 * Names the endpoint that RequestUtils.upLoadInfo posts batched app logs to, pairing the shared
 * host server's host with the app-log path from UrlConst.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class AppLogInfo implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_APP_LOG_URL;
    }

}
