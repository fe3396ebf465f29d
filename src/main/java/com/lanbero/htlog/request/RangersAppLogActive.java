/*
 * Gathers activation-callback parameters once, in the constructor, into the public params map,
 * while getApi and getHost point the request at the SAPI active path on a test or production host.
 * The values come from the SDK config, the activity context, cached SDK info and the device-ID
 * map, so AppSDK must hold its config and activity context before this object is built.
 */
package com.lanbero.htlog.request;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RangersAppLogActive implements IRequestServer, IRequestApi {
    public HashMap<String, Object> params = new HashMap<>();
    private static boolean isInit;

    public RangersAppLogActive() {
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        CombSdkInfo info = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        String uniqueId = null;
        if (info != null) {
            uniqueId = info.getUniqueId();
        }
        // uniqueId is left out rather than sent empty when the cached info is missing or holds no
        // id.
        if (!TextUtils.isEmpty(uniqueId)) {
            params.put("uniqueId", uniqueId);
        }
        Map<String, String> deviceIDsMap = Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext());
        // Device-ID keys are merged over the earlier entries, so a matching name would replace
        // them; oaid is written last and wins.
        params.putAll(deviceIDsMap);
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    public void apply() {
    }

    @Override
    public String getApi() {
        return UrlConst.SAPI_ACTIVE;
    }

    @Override
    public String getHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;

        if (1 == env) {
            return UrlConst.SAPI_TEST;
        }

        return UrlConst.SAPI_PROP;
    }
}
