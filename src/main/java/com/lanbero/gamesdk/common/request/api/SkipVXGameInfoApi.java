/*
 * Describes a request for game account background config. The constructor stores the given level
 * and the game ID, plus the unique ID of the stored sdk_info object when one exists; otherwise
 * uniqueId stays null.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

public class SkipVXGameInfoApi implements IRequestServer, IRequestApi {

    private String uniqueId;
    private String gameId;
    private int level;

    public SkipVXGameInfoApi(int level) {
        this.level = level;
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if(sdkInfo!=null){
            this.uniqueId = sdkInfo.getUniqueId();
        }
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    }

    @Override
    public String getHost() {
        // The host is chosen by the config's env flag: exactly 1 selects the first host, and any
        // other value selects the second.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? "https://community-test.example" : "https://platform.example";
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_SKIP_VX_MIN_GAME_INFO_URL;
    }

}
