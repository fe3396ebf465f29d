/*
 * Collects registration-callback parameters once, at construction, into the public params map, and
 * points the request at the SAPI register path on the test host for env 1 or production otherwise.
 * The map draws on the SDK config, the activity context, cached SDK info and the device-ID map, so
 * AppSDK must be set up with an activity context before construction; nothing refreshes params
 * afterwards.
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

public class RangersAppLogRegister implements IRequestServer, IRequestApi {
    public HashMap<String, Object> params = new HashMap<>();
    private static boolean isRegister;

    public RangersAppLogRegister() {
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        CombSdkInfo info = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        String uniqueId = null;
        if (info != null) {
            uniqueId = info.getUniqueId();
        }
        // uniqueId is added only when cached info exists and its id is non-empty; otherwise the
        // key is absent.
        if (!TextUtils.isEmpty(uniqueId)) {
            params.put("uniqueId", uniqueId);
        }
        Map<String, String> deviceIDsMap = Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext());
        // Merged after the identity keys, so a device-ID entry with a matching name would replace
        // one; oaid follows and overrides any same-named device key.
        params.putAll(deviceIDsMap);
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    public void apply(String type) {
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {

        }
    }

    @Override
    public String getApi() {
        return UrlConst.SAPI_REGISTER;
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
