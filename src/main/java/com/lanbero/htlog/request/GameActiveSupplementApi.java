/*
 * Targets the active-supplement log endpoint, signing its path with an empty parameter map and
 * picking a test or production host from env.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

public class GameActiveSupplementApi implements IRequestServer, IRequestApi {
    @Override
    public String getApi() {
        return Utils.signUrl("/wxlog/api/v1/log/app/active/supplement", new HashMap());
    }

    @Override
    public String getHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;

        // Only env 1 selects test; all other values, 2 included, go to production, since there is
        // no dev branch here.
        if (1 == env) {
            return "https://comb-platform-test.gamesdk.example";
        }

        return "https://comb-platform.gamesdk.example";
    }
}
