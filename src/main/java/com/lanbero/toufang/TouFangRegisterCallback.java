/*
 * Posts the register-callback request and only logs the outcome; unlike the register request it
 * sends nothing to the native side. The constructor builds the body once, apply() posts it from
 * the UI thread, and both the success and failure paths hand a text to logCallbackResult, which
 * sends one "callback_register" event.
 */
package com.lanbero.toufang;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.TouFangBean;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;

import java.util.HashMap;

public class TouFangRegisterCallback implements IRequestServer, IRequestApi {

    /**
     * Request body fixed at construction and sent as is by apply().
     */
    HashMap<String, Object> params = new HashMap<>();

    /**
     * Null when no "sdk_last_info" record exists; it is then omitted from the body but still
     * logged as envId.
     */
    String uniqueId = null;

    public TouFangRegisterCallback() {
        params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        EnvCombSdkInfo envCombSdkInfo = com.lanbero.gamesdk.common.utils.Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null) {
            uniqueId = envCombSdkInfo.getUniqueId();
        }
        // An empty id is left out just like a missing one.
        if (!TextUtils.isEmpty(uniqueId))
            params.put("uniqueId", uniqueId);

        // Device IDs can replace same-named fixed keys; the OAID keys are written last.
        params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
    }

    @Override
    public String getApi() {
        return UrlConst.SAPI_REGISTER_CALLBACK;
    }

    @Override
    public String getHost() {
        // An env of 1 uses the test host, any other value the production host.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? UrlConst.SAPI_TEST : UrlConst.SAPI_PROP;
    }

    public void apply() {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(TouFangRegisterCallback.this)
                        .json(params)
                        .request(new OnHttpListener<TouFangBean>() {


                            @Override
                            public void onSucceed(TouFangBean touFangBean) {
                                String log_result;
                                if(touFangBean != null) {
                                    // Only the reply's meta is read; its text depends on
                                    // HttpData.Meta's toString.
                                    HttpData.Meta meta = touFangBean.getMeta();
                                    if(meta != null){
                                        log_result = meta.toString();
                                    }else{
                                        log_result = "meta is null";
                                    }
                                }else{
                                    log_result = "TouFangBean is null";
                                }
                                logCallbackResult(log_result);
                            }

                            @Override
                            public void onFail(Exception e) {
                                // The exception text becomes log_result, so failures and successes
                                // share one event shape.
                                logCallbackResult( e.toString());
                            }
                        });
            }
        });
    }



    /**
     * Builds a fresh map on each call, so the request params field is never modified.
     */
    private void logCallbackResult(String log_result){
        HashMap<String, Object> params = new HashMap<>();
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        params.put("log_result",log_result);
        params.put("from", "callback_register");
        params.put("envId", uniqueId);
        params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        HTLogUtils.htLogEvent("sdk_event_liuliang", params, null);
    }
}
