/*
 * Describes the identity-card authentication request: its path is a constant, and its host is read
 * from the host server on every call, so host changes take effect at once.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class VerificationApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
    @Override
    public String getApi() {
        return UrlConst.PATH_USER_CENTER_ID_CARD_VERIF;
    }
}
