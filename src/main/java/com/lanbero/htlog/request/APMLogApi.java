/*
 * Supplies the host and collect path for APM log uploads, reading env from the SDK config on each
 * getHost call so that a changed env takes effect on the next request.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

public class APMLogApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        // 1: test, 0: production, anything else: dev
        if (env == 1) {
            return "https://platform-apm-test.gamesdk.example";
        } else if (env == 0) {
            return "https://platform-apm.gamesdk.example";
        } else {
            return "https://platform-apm-dev.gamesdk.example";
        }
    }

    @Override
    public String getApi() {
        // Fixed path, appended to whichever of the three hosts getHost picks.
        return "/apm/api/v1/collect";
    }
}
