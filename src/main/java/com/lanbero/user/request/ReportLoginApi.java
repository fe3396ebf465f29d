/*
 * Builds the login report request. The host is read from the shared request server manager on each
 * call, and the path is the fixed report-login path, returned unsigned.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class ReportLoginApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }


    @Override
    public String getApi() {
        return UrlConst.PATH_REPORT_LOGIN;
    }
}
