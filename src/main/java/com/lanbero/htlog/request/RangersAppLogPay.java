/*
 * Captures one payment's amount, order id, state and type in public fields and, with game,
 * channel, package, identity and device values, in the params map sent to the SAPI pay path; env 1
 * selects the test host, any other value production. Everything is read in the constructor, so
 * AppSDK must be ready first, and later edits to the public fields do not reach params.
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

public class RangersAppLogPay implements IRequestServer, IRequestApi {
    public HashMap<String, Object> params = new HashMap<>();

    public int money;
    public String orderId;
    public boolean state;
    public String type;

    /**
     * type is stored only in its field; it is never put into params.
     */
    public RangersAppLogPay(String type, int money, String orderId, boolean state) {
        this.money = money;
        this.state = state;
        this.type = type;
        this.orderId = orderId;

        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        params.put("orderId", orderId);
        params.put("state", state);
        CombSdkInfo info = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        String uniqueId = null;
        if (info != null) {
            uniqueId = info.getUniqueId();
        }
        // uniqueId is omitted, not sent empty, when no cached info or id exists.
        if (!TextUtils.isEmpty(uniqueId)) {
            params.put("uniqueId", uniqueId);
        }
        params.put("money", money);
        Map<String, String> deviceIDsMap = Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext());
        // Merged after the payment keys, so a device-ID key with the same name would replace them;
        // oaid is written afterwards and takes precedence.
        params.putAll(deviceIDsMap);
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
    }

    public void apply() {
    }

    @Override
    public String getApi() {
        return UrlConst.SAPI_PAY;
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
