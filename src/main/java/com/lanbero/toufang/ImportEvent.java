/*
 * Reports a reward callback to the addiction endpoint and, when the server asks for it, chains a
 * second report. The constructor fills the caller's parameter map in place with SDK config values,
 * the stored unique id and device identifiers. apply then posts that map as JSON from the UI
 * thread. On success, the response's callback flag decides whether ImportEventNext is fired with
 * the same map. Each outcome is logged through HTLogUtils.
 */
package com.lanbero.toufang;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AppLogBean;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImportEvent implements IRequestServer, IRequestApi {
    /**
     * Stays null unless the cached "sdk_last_info" record holds one.
     */
    String uniqueId = null;
    Map<String, Object> params;
    /**
     * The map passed in is modified, not copied, so the caller's map gains these keys too; a null
     * map is replaced by a fresh HashMap. Keys written here overwrite any caller value of the same
     * name, e.g. a caller "channel" is replaced by the configured Channel.
     */
    public ImportEvent(Map<String, Object> params) {
        this.params = params;
        if(this.params == null) {
            this.params = new HashMap<>();
        }
        this.params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        this.params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        this.params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        this.params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        EnvCombSdkInfo lastInfo = com.lanbero.gamesdk.common.utils.Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (lastInfo != null) {
            uniqueId = lastInfo.getUniqueId();
        }
        // uniqueId is sent only when non-empty, so an empty stored id leaves the key absent rather
        // than blank.
        if (!TextUtils.isEmpty(uniqueId)) {
            this.params.put("uniqueId", uniqueId);
        }
        // Device id entries are merged after the config keys and can replace any that share a
        // name; oaid and oaidThirdSdk are put afterwards, so they win over this map.
        this.params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        this.params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        this.params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
    }
    @Override
    public String getApi() {
        return UrlConst.SAPI_ADDICTION;
    }

    @Override
    public String getHost() {
        // env 1 selects SAPI_TEST; any other value, including 0, selects SAPI_PROP.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? UrlConst.SAPI_TEST : UrlConst.SAPI_PROP;
    }

    /**
     * Does nothing, not even a log, when AppLogKey is null or empty.
     */
    public void apply() {
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
            return;
        }
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(ImportEvent.this)
                        .json(com.lanbero.gamesdk.common.utils.Utils.mapToJson(params))
                        .request(new OnHttpListener<AppLogBean>() {
                            @Override
                            public void onSucceed(AppLogBean result) {
                                if(result != null && result.getData() != null) {
                                    String ret = "Not ImportEventNext";
                                    // Only a true callback flag triggers the follow-up request,
                                    // which posts this same params map to the callback endpoint.
                                    if(result.getData().isCallback()){
                                        ret = "ImportEventNext";
                                        try{
                                            JSONObject newJsonOb = new JSONObject();
                                            newJsonOb.put("origin_event", "video_play");
                                            new ImportEventNext(params).apply();
                                        }catch (Exception ex){}
                                    }
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("from", "addiction");
                                    map.put("log_result", ret);
                                    map.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                    // params are merged last, so their activeLoginMatchId,
                                    // captured at construction, replaces the one read just above.
                                    map.putAll(params);
                                    HTLogUtils.htLogEvent("sdk_event_liuliang", map , null);
                                }else {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("from", "addiction");
                                    map.put("log_result", "result is null");
                                    map.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                    map.putAll(params);
                                    HTLogUtils.htLogEvent("sdk_event_liuliang", map , null);
                                }
                            }

                            @Override
                            public void onFail(Exception ex) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("from", "addiction");
                                map.put("log_result", ex.toString());
                                map.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                HTLogUtils.htLogEvent("sdk_event_toutiao", map , null);

                            }
                        });
            }
        });
    }
}
