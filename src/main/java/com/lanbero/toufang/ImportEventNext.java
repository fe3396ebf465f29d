/*
 * Posts an already-built parameter map to the addiction callback endpoint and logs the outcome.
 * ImportEvent creates it with its own filled map, so the request body matches the first report; no
 * fields are added here.
 */
package com.lanbero.toufang;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AppLogBean;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;

import java.util.HashMap;
import java.util.Map;

public class ImportEventNext implements IRequestServer, IRequestApi {
    Map<String, Object> params;
    /**
     * Expects a non-null map: the reference is stored as is, and both log paths call putAll on it.
     */
    public ImportEventNext(Map<String, Object> params) {
        this.params = params;
    }
    @Override
    public String getApi() {
        return UrlConst.SAPI_ADDICTION_CALLBACK;
    }

    @Override
    public String getHost() {
        // Host choice mirrors ImportEvent: env 1 goes to SAPI_TEST, anything else to SAPI_PROP.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? UrlConst.SAPI_TEST : UrlConst.SAPI_PROP;
    }

    public void apply() {

        // Same gate as ImportEvent: with no AppLogKey the call is skipped silently.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
            return;
        }
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(ImportEventNext.this)
                        .json(com.lanbero.gamesdk.common.utils.Utils.mapToJson(params))
                        .request(new OnHttpListener<AppLogBean>() {
                            @Override
                            public void onSucceed(AppLogBean result) {
                                // The response body is ignored; reaching onSucceed alone is logged
                                // as "onSucceed" together with the full params.
                                Map<String, Object> map = new HashMap<>();
                                map.put("from", "updateStatus");
                                map.put("result", "onSucceed");
                                map.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                map.putAll(params);
                                HTLogUtils.htLogEvent("sdk_event_toutiao", map , null);
                            }

                            @Override
                            public void onFail(Exception ex) {
                                // Failure logs carry the exception text plus the full params,
                                // under the same event name as success.
                                Map<String, Object> map = new HashMap<>();
                                map.put("from", "updateStatus");
                                map.put("result", "onFail");
                                map.put("exception", ex.toString());
                                map.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                map.putAll(params);
                                HTLogUtils.htLogEvent("sdk_event_toutiao", map , null);
                            }
                        });
            }
        });
    }
}
