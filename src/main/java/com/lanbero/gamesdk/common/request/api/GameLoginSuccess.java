/*
 * Names the endpoint that RequestUtils.upLoadGameLoadSuccess posts to; it returns a fixed host
 * string instead of asking RequestServerManager.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

public class GameLoginSuccess implements IRequestServer, IRequestApi {


    @Override
    public String getApi() {
        return UrlConst.PATH_GAME_LOGIN_SUCCESS;
    }


    @Override
    public String getHost() {
        return "https://platform-test.example";
    }
}
