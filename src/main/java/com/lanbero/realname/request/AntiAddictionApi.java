/*
 * Describes the anti-addiction request. The constructor captures the game ID, the game type and
 * the last-login unique ID once, and getHost and getApi supply the server and the path.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * Anti-addiction config of the last logged-in user, from the host server like HeartBeatApi. It is
 * sent with GET, so the fields are the query; uniqueId stays null when no last login is stored.
 */
public class AntiAddictionApi implements IRequestServer, IRequestApi {
    private String gameId;
    private String gameTp;
    private String uniqueId;

    public AntiAddictionApi() {
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        gameTp = AppSDK.getInstance().getAppSDKConfig().GameTp;
        // Read only at construction, so a login stored after this object is built is not seen;
        // build a new instance for each request.
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null) {
            uniqueId = envCombSdkInfo.getUniqueId();
        }
    }

    @Override
    public String getHost() {
        // Resolved on every call, so a host change in RequestServerManager also applies to an
        // existing instance.
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_ANTI_ADDICTION_URL;
    }
}
