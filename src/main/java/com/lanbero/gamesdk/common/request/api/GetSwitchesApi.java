/*
 * Has no fields of its own, so each request builds its target afresh from RequestServerManager's
 * current host server and the fixed switches path.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Target for the switch status query: host from the host server, path from
 * PATH_GET_SWITCHES_DATA. The switch ids travel in the body the caller sets.
 */
public class GetSwitchesApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        // The host is read for each request, not cached, so a host change in RequestServerManager
        // applies to the next call.
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_GET_SWITCHES_DATA;
    }
}
