/*
 * Describes the login-switch request; its HttpRename fields carry the parameters. Each value is
 * read once in the constructor from the SDK config and the activity, so an instance keeps the
 * state it saw when it was built.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;

public class GetLoginConfigApi implements IRequestApi {
    @HttpRename("gameId")
    private String gameId;
    @HttpRename("version")
    private String version;
    @HttpRename("system")
    private String system;
    @HttpRename("packageName")
    private String packageName;
    @HttpRename("channel")
    private String channel;

    public GetLoginConfigApi() {
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        version = AppSDK.getInstance().getAppSDKConfig().GameVersion;
        system = "android";
        packageName = AppSDK.getInstance().getActContext().getPackageName();
        // Keeps only the part before the first underscore: "abc_01" gives "abc", and a value with
        // no underscore is kept whole. If Channel is null, the exception is caught and channel
        // stays null.
        try {
            channel = AppSDK.getInstance().getAppSDKConfig().Channel.split("_")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/v3/appLoginSwitch/icp";
    }
}
