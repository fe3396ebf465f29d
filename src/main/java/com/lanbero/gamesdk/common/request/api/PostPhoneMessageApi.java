/*
 * Names an endpoint that pairs the shared host server with the PATH_POSt_MESSAGE collect path; it
 * has no fields, so any body comes from the request that uses it.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PostPhoneMessageApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_POSt_MESSAGE;
    }
}
