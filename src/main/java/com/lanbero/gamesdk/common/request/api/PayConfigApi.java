/*
 * Describes the payment-config request, which goes to the pay server. Its HttpRename fields are
 * filled once in the constructor from the SDK config, the activity's package name and a user
 * identifier.
 */
package com.lanbero.gamesdk.common.request.api;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class PayConfigApi implements IRequestServer, IRequestApi {
    @HttpRename("gameId")
    private String gameId;
    @HttpRename("system")
    private String system;
    @HttpRename("packageName")
    private String packageName;
    @HttpRename("uniqueID")
    private String uniqueID;

    public PayConfigApi() {
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        system = "android";
        packageName = AppSDK.getInstance().getActContext().getPackageName();
        // The identifier prefers the logged-in platform ID. Only when that is null or empty does
        // it fall back to the unique ID of the stored sdk_info object; if that object is absent
        // too, uniqueID stays null.
        if (TextUtils.isEmpty(AppSDK.getInstance().getUserMessage().getPlatformId())) {
            CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
            if (sdkInfo != null) {
                uniqueID = sdkInfo.getUniqueId();
            }
        } else {
            uniqueID = AppSDK.getInstance().getUserMessage().getPlatformId();
        }
    }

    @Override
    public String getHost() {
        // Pay requests use getPayServer, a different host from the one the log and QR endpoints
        // use.
        return RequestServerManager.getInstance().getPayServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_PAY_CONFIG;
    }
}
