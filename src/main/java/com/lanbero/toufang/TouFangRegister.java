/*
 * Sends the register attribution request and, based on the reply, triggers native init and
 * register actions for the ad source the server names. The constructor builds the body once from
 * the SDK config, the stored unique id and the device IDs; the class supplies its own host and
 * path. apply(type) posts the body from the UI thread. onSucceed walks the nested reply, sends
 * init and then, if callback is set, register. It may schedule a retry with a fresh instance and
 * always logs a "begin_register" event.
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

public class TouFangRegister implements IRequestServer, IRequestApi {

    /**
     * Request body fixed at construction and sent as is by apply().
     */
    HashMap<String, Object> params = new HashMap<>();

    /**
     * Null when no "sdk_last_info" record exists; it is then omitted from the body but still
     * logged as envId.
     */
    String uniqueId = null;

    public TouFangRegister() {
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

        // Device IDs are merged after the fixed keys and can replace same-named ones; the OAID
        // keys are written last.
        params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
    }

    @Override
    public String getApi() {
        return UrlConst.SAPI_REGISTER;
    }

    @Override
    public String getHost() {
        // An env of 1 uses the test host, any other value the production host.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? UrlConst.SAPI_TEST : UrlConst.SAPI_PROP;
    }

    /**
     * type is not part of the request body; it is only passed into the register action's extra and
     * into any retry.
     */
    public void apply(String type) {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(TouFangRegister.this)
                        .json(params)
                        .request(new OnHttpListener<TouFangBean>() {
                            @Override
                            public void onSucceed(TouFangBean touFangBean) {
                                String log_result;
                                if(touFangBean != null) {
                                    TouFangBean.AppLogBeanResultV2 resultV2 = touFangBean.getData();
                                    if(resultV2 != null) {
                                        TouFangBean.Result result = resultV2.getResult();
                                        if(result != null) {
                                            final String adFrom = result.getAdFrom();
                                            // An unknown or null adFrom gives an empty init id, so
                                            // neither init nor register is sent and the log
                                            // records the raw adFrom.
                                            final String sdk_callback_init_id = Utils.getInitAction(adFrom);
                                            if(!TextUtils.isEmpty(sdk_callback_init_id)) {
                                                final HashMap<String, Object> extra = new HashMap<>();
                                                extra.put("adFrom", adFrom);
                                                // Init is sent whenever adFrom is known; register
                                                // follows only when result.isCallback() is true, so
                                                // the native side always receives init first.
                                                TouFangActionResponse.getInstance().replyActionToNative(sdk_callback_init_id, Action.TAG_NATIVE, extra);
                                                boolean isReg = result.isCallback();
                                                if (isReg) {
                                                    // Uses the same set of names as getInitAction, so
                                                    // this id is non-empty whenever init was sent.
                                                    final String sdk_callback_register_id = Utils.getRegisterAction(adFrom);
                                                    HashMap<String, Object> registerExtra = new HashMap<>();
                                                    registerExtra.put("type", type);
                                                    registerExtra.put("adFrom", adFrom);
                                                    TouFangActionResponse.getInstance().replyActionToNative(sdk_callback_register_id, Action.TAG_NATIVE, registerExtra);
                                                }
                                                // For example "callback is true" when register was
                                                // sent.
                                                log_result = "callback is " + isReg;
                                            }else{
                                                log_result = "adFrom is " + adFrom;
                                            }
                                        }else{
                                            log_result = "result is null";
                                        }
                                        // Retry info is read even when result is null or adFrom is
                                        // unknown, so a retry can be scheduled without any native
                                        // action having been sent.
                                        TouFangBean.RetryInfo retryInfo = resultV2.getRetryInfo();
                                        if(retryInfo != null) {
                                            if (retryInfo.isRetry()) {
                                                int retrySecond = retryInfo.getDelayDuration();
                                                // The retry builds a new TouFangRegister, so config,
                                                // stored uniqueId and device IDs are read again; a
                                                // delay of 5 reschedules after 5000 ms. The
                                                // no-argument Handler uses the looper of the thread
                                                // running onSucceed, and each retried reply may ask
                                                // for another retry.
                                                new Handler().postDelayed(() -> new TouFangRegister().apply(type), retrySecond * 1000);
                                            }
                                            // Appends to the text from the result branch, for
                                            // example "callback is true,retry is false,delay is
                                            // 0".
                                            log_result+=",retry is " + retryInfo.isRetry() + ",delay is " + retryInfo.getDelayDuration();
                                        }else{
                                            log_result+=",retryInfo is null";
                                        }
                                    }else{
                                        log_result = "resultV2 is null";
                                    }
                                }else{
                                    log_result = "touFangBean is null";
                                }
                                // One log event per successful reply, whichever branch ran; this
                                // local map hides the request params field.
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
                                params.put("log_result",log_result);
                                params.put("from", "begin_register");
                                params.put("envId", uniqueId);
                                params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
                                HTLogUtils.htLogEvent("sdk_event_liuliang", params, null);
                            }

                            @Override
                            public void onFail(Exception e) {
                                // A failed request is only logged with its exception text; no
                                // retry is scheduled from here.
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
                                params.put("from", "begin_register");
                                params.put("exception",e.toString());
                                params.put("envId", uniqueId);
                                params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
                                HTLogUtils.htLogEvent("sdk_event_liuliang", params, null);
                            }
                        });
            }
        });
    }
}
