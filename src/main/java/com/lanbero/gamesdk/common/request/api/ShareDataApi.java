/*
 * Request target for the game's share schemes, sent with the game id; as in the other api classes,
 * its host is looked up from RequestServerManager at request time.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * The game's share schemes, fetched by ShareConfig.requestShareData.
 */
public class ShareDataApi implements IRequestServer, IRequestApi {
    @HttpRename("gameId")
    private String gameId;

    public ShareDataApi() {
        // The id is read from the SDK config when the object is built, so the config must be
        // loaded before ShareConfig creates it.
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_GET_SHARE_DATA;
    }
}
