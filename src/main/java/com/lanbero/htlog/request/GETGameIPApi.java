/*
 * Points the IP lookup request at a test or production host from UrlConst, chosen by the SDK
 * config's env.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

public class GETGameIPApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        // Only env 1 selects the test host; 0 and every other value fall to production.
        if (env == 1) {
            return UrlConst.IP_TEST;
        } else {
            return UrlConst.IP_PROP;
        }
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_IP_URL;
    }
}
