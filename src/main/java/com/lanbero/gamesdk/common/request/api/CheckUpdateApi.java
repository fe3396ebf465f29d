/*
 * Describes the update-check request: SDKActionResponse.checkAppUpdate builds a new instance for
 * each check and hands it to EasyHttp, which takes the target from getHost and getApi.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * Asks the host server whether a newer app version is published; the fields are sent as
 * parameters and read once, at construction.
 */
public class CheckUpdateApi implements IRequestServer, IRequestApi {
    private String gameId;
    private String packageName;
    private int versionCode;
    private String versionName;
    private String system;
    private String channel;

    public CheckUpdateApi() {
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        packageName = AppSDK.getInstance().getActContext().getPackageName();
        // Utils.getVersionCode gives 0 when the package info cannot be read, so in that case the
        // server is sent 0.
        versionCode = Utils.getVersionCode(AppSDK.getInstance().getActContext());
        // The name comes from the SDK config, not from the package, so it can differ from the
        // versionName that belongs to versionCode.
        versionName = AppSDK.getInstance().getAppSDKConfig().GameVersion;
        system = "android";
        channel = AppSDK.getInstance().getAppSDKConfig().Channel;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_CHECK_UPDATE;
    }
}
