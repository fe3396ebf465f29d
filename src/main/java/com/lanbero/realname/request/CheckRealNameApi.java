/*
 * Describes the real-name check request. It captures the game ID and the stored account's unique
 * ID when constructed, and points at the user-center server's check path.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * Real-name check of the stored account, on the user-center server like RecordVerifyApi. Sent with
 * GET, so the fields are the query; uniqueId stays null when no account is stored.
 */
public class CheckRealNameApi implements IRequestServer, IRequestApi {
    private String gameId;
    private String uniqueId;

    public CheckRealNameApi() {
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        // Reads the key "sdk_info", not the "sdk_last_info" that AntiAddictionApi reads, so the
        // two requests can carry different unique IDs.
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (sdkInfo != null) {
            uniqueId = sdkInfo.getUniqueId();
        }
    }

    @Override
    public String getHost() {
        // Uses the user-center server, not the host server that AntiAddictionApi and
        // SendVerifyCodeApi use.
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_USER_CENTER_CHECK_NAME;
    }
}
