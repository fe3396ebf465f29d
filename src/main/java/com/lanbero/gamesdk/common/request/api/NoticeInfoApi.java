/*
 * Describes a notice request sent to the platform server rather than the host server. The
 * constructor stores the four caller values and adds the package name and game ID, read from the
 * SDK when the object is built.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class NoticeInfoApi implements IRequestServer, IRequestApi {
    private int tp;
    private String p1;
    private String p2;
    private String p3;
    private String clientId;
    private String gameId;

    public NoticeInfoApi(int tp, String p1,String p2,String p3) {
        this.tp = tp;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        // Reads the actContext field directly, where the other requests call getActContext().
        clientId = AppSDK.getInstance().actContext.getPackageName();
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;

    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }

    @Override
    public String getApi() {
        return  "/capi/v1/notice/app";
    }

}
