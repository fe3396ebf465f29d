/*
 * Posts a request to the SAPI_ACTIVE path and turns the ad source named in the reply into a native
 * action. The constructor builds the body from SDK config, the stored unique id and device
 * identifiers, and apply posts it from the UI thread. On success, a supported adFrom becomes an
 * Action replied back to native through TouFangActionResponse. The server may also ask for a
 * delayed retry that repeats the whole request. Each outcome is logged under "sdk_event_liuliang".
 */
package com.lanbero.toufang;

import android.os.Handler;
import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.TouFangBean;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;

import java.util.HashMap;
import java.util.Map;

public class TouFangActive implements IRequestServer, IRequestApi {
    /**
     * Built once per instance; each retry makes a new instance, so identifiers are re-read at that
     * time.
     */
    HashMap<String, Object> params;
    private static boolean isInit = false;

    @Override
    public String getApi() {
        return UrlConst.SAPI_ACTIVE;
    }

    @Override
    public String getHost() {
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? UrlConst.SAPI_TEST : UrlConst.SAPI_PROP;
    }

    /**
     * Starts from an empty map, so unlike ImportEvent no caller fields are carried; the device-id
     * map is merged before oaid and oaidThirdSdk, which therefore win on a shared key.
     */
    public TouFangActive() {
        params = new HashMap<>();
        params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String uniqueId = null;
        EnvCombSdkInfo lastInfo = com.lanbero.gamesdk.common.utils.Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (lastInfo != null) {
            uniqueId = lastInfo.getUniqueId();
        }
        // The key is left out entirely when no non-empty uniqueId is stored.
        if (!TextUtils.isEmpty(uniqueId)) {
            params.put("uniqueId", uniqueId);
        }
        params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
    }

    /**
     * Unlike the ImportEvent requests, this runs whether or not AppLogKey is set.
     */
    public void apply() {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(TouFangActive.this)
                        .json(com.lanbero.gamesdk.common.utils.Utils.mapToJson(params))
                        .request(new OnHttpListener<TouFangBean>() {
                            @Override
                            public void onSucceed(TouFangBean data) {
                                // Collects a text result for the log; a null body, a null
                                // getData() and a null getResult() each set their own message.
                                String resultLog = "";
                                if(data != null) {
                                    TouFangBean.AppLogBeanResultV2 result = data.getData();
                                    if (result != null) {
                                        TouFangBean.Result appLog = result.getResult();
                                        if (appLog != null) {
                                            String adFrom = appLog.getAdFrom();
                                            if(!TextUtils.isEmpty(adFrom)){
                                                // An empty mapping means the source is unsupported,
                                                // and the raw adFrom is appended directly after
                                                // "adFrom is not support".
                                                String initAction = Utils.getInitAction(adFrom);
                                                if (!TextUtils.isEmpty(initAction)) {
                                                    Action action = new Action();
                                                    action.action = initAction;
                                                    action.extra = new HashMap<>();
                                                    action.extra.put("adFrom", adFrom);
                                                    // The reply carries only adFrom in extra, under the
                                                    // action name chosen by the mapping.
                                                    TouFangActionResponse.getInstance().replyActionToNative(action);
                                                    resultLog = "active success";
                                                }else{
                                                    resultLog = "adFrom is not support" + adFrom;
                                                }
                                            }else{
                                                resultLog = "adFrom is null";
                                            }
                                        } else {
                                            resultLog = "result is null";
                                        }
                                        // Retry handling runs whenever getData() is non-null, even
                                        // when getResult() was null, so a retry can be scheduled
                                        // without an ad source.
                                        int isNeedRetry = 0;
                                        int delay = 0;
                                        TouFangBean.RetryInfo retryInfo = result.getRetryInfo();
                                        if(retryInfo != null){
                                            isNeedRetry = retryInfo.isRetry() ? 1 : 0;
                                            if(isNeedRetry != 0){
                                                delay = isNeedRetry == 0 ? 0 : retryInfo.getDelayDuration();
                                                // delayDuration is in seconds: 5 gives a 5000 ms
                                                // post. The retry builds a fresh TouFangActive, and
                                                // since each response can ask again, retries
                                                // continue as long as the server keeps setting the
                                                // flag.
                                                new Handler().postDelayed(
                                                        () -> {
                                                            new TouFangActive().apply();
                                                        },
                                                        delay * 1000
                                                );
                                            }
                                        }
                                        // Appended without separators, e.g. "result is null" with
                                        // no retry becomes "result is nullisRetry=falsedelay0".
                                        resultLog += "isRetry=" + (isNeedRetry != 0) + "delay" + delay;
                                    } else {
                                        // The retry block is skipped on this path, so no retry is
                                        // scheduled.
                                        resultLog = "Data is null";
                                    }
                                }else {
                                    resultLog = "TouFangBean is null";
                                }
                                // The log re-reads OAID, channel and device ids from config now
                                // instead of reusing params, and does not include params.
                                Map<String, Object> map = new HashMap<>();
                                map.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                map.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
                                map.put("channel_ad", AppSDK.getInstance().getAppSDKConfig().Channel);
                                map.put("log_result", resultLog);
                                map.put("from", "begin_init");
                                map.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                map.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
                                HTLogUtils.htLogEvent("sdk_event_liuliang", map , null);
                            }
                            @Override
                            public void onFail(Exception ex) {
                                // Failure logs the exception under the same event and "from" tag
                                // as success; no retry is scheduled on failure.
                                Map<String, Object> map = new HashMap<>();
                                map.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                map.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
                                map.put("channel_ad", AppSDK.getInstance().getAppSDKConfig().Channel);
                                map.put("from", "begin_init");
                                map.put("exception", ex.toString());
                                map.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                map.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
                                HTLogUtils.htLogEvent("sdk_event_liuliang", map , null);
                            }
                        });
            }
        });
    }
}
