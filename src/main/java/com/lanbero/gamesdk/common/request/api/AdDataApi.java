/*
 * Request object for the game's ad placement data. Its two fields are sent as the parameters
 * gameId and field. It names its own host, so BaseRequest sends it there rather than to the
 * configured default server.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * The game's ad placements, fetched by AdConfig.requestAdConfig; field names the AdData id the
 * asking ad plugin uses (e.g. appTobidAdId).
 */
public class AdDataApi implements IRequestServer, IRequestApi {
    @HttpRename("gameId")
    private String gameId;
    @HttpRename("field")
    private String field;

    public AdDataApi(String field) {
        // Read when the object is built, so the SDK config must already hold the game id at that
        // point.
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        this.field = field;
    }

    @Override
    public String getHost() {
        // Looked up on every request through the shared RequestServerManager.
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_GET_AD_DATA;
    }
}
