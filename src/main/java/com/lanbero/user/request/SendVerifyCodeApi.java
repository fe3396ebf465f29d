/*
 * Request description with no fields of its own. It only names the host server and the login
 * verify-code path, and both are resolved on each call.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * Sends the SMS login code; the phone number and code type travel in the JSON body, so the path
 * is returned as is, unsigned.
 */
public class SendVerifyCodeApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_SEND_VERIFY_CODE_LOGIN;
    }
}
