/*
 * Names the endpoint that RequestUtils.upLoadGameErrorInfo posts error reports to, combining the
 * shared host server with the UrlConst log path; it holds no fields.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class UploadErrorInfoApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_GAME_UPLOAD_INFO;
    }

}
