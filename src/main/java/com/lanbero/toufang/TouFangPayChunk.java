/*
 * Reports a payment order to the pay-chunk endpoint and, depending on the reply, turns it into
 * delayed pay actions sent to the native side. The constructor builds the request body once from
 * the SDK config, the stored "sdk_last_info" record and the device IDs. The class also supplies
 * its own host and path to EasyHttp. apply() posts the body from the UI thread. On success it
 * picks native action ids from the reply's adFrom via Utils, sends an init action, then schedules
 * one sendPayChunk per money entry; every path ends in a log event.
 */
package com.lanbero.toufang;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AppPayLogBean;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TouFangPayChunk implements IRequestServer, IRequestApi {

    /**
     * Request body built once in the constructor and sent unchanged by apply(), so config changes
     * made after construction are not seen by this instance.
     */
    HashMap<String, Object> params = new HashMap<>();
    /**
     * Stays null when no "sdk_last_info" record is stored; it is then left out of the body but
     * still logged as envId in every event.
     */
    String uniqueId = null;
    /**
     * Payment channel label, echoed as payChannel or channel in logs and as type in each native
     * pay action.
     */
    String type;
    /**
     * Whole order amount as passed in; reported as money in logs and as realMoney in every chunk,
     * while each chunk's own amount goes through handleMoney.
     */
    int orderMoney;
    /**
     * Id of the original order; the chunks use the order ids returned by the server instead.
     */
    String orderId;
    /**
     * Passed unchanged into the request body, every log event and every native pay action.
     */
    boolean state;

    public TouFangPayChunk(String type,int money, String orderId,boolean state) {
        orderMoney = money;
        this.state = state;
        this.type = type;
        this.orderId = orderId;
        params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        params.put("orderId", orderId);
        params.put("state",state);
        // uniqueId comes from the persisted last-SDK-info object and is sent only when non-empty,
        // so an empty id is treated like a missing record.
        EnvCombSdkInfo envCombSdkInfo = com.lanbero.gamesdk.common.utils.Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null) {
            uniqueId = envCombSdkInfo.getUniqueId();
        }
        if(!TextUtils.isEmpty(uniqueId))
            params.put("uniqueId", uniqueId);
        params.put("money",money);

        // Device IDs are merged after the fixed keys, so a same-named key from getAndroidIDsMap
        // would replace them; oaid and oaidThirdSdk are put last and so keep the config values.
        params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
    }

    @Override
    public String getApi() {
        return UrlConst.SAPI_PAY_CHUNK;
    }

    @Override
    public String getHost() {
        // An env of 1 selects a literal development host; any other value uses UrlConst.SAPI_PROP.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? "https://sapi-dev.gamestudio.example" : UrlConst.SAPI_PROP;
    }
    /**
     * 发起支付回调
     */
    public void apply(){
        // The request is started on the UI thread of the current activity context and bound to the
        // SDK's activity lifecycle, so apply() returns before any reply arrives.
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(TouFangPayChunk.this)
                        .json(params)
                        .request(new OnHttpListener<AppPayLogBean>() {
                            @Override
                            public void onSucceed(AppPayLogBean appPayLogBean) {
                                // log_result is set on every branch below and records which branch
                                // was taken; payChunk stays empty unless the money list had at
                                // least one entry.
                                String log_result;
                                String payChunk = "";
                                JSONObject jsonObject = new JSONObject();
                                final String adFrom;
                                if(appPayLogBean != null && appPayLogBean.getData() != null) {
                                    adFrom = appPayLogBean.getData().getAdFrom();
                                    // The reply is acted on only when adFrom maps to a pay action;
                                    // Utils returns an empty string for null or unknown names,
                                    // which sends control to the "is not support" branch.
                                    if(!TextUtils.isEmpty(Utils.getPayAction(adFrom))) {
                                        final String sdk_callback_init_id = Utils.getInitAction(adFrom);
                                        final HashMap<String, Object> extra = new HashMap<>();
                                        extra.put("adFrom", adFrom);
                                        // The init action goes out before any pay action, and it
                                        // is sent even when isCallback is false.
                                        TouFangActionResponse.getInstance().replyActionToNative(sdk_callback_init_id, Action.TAG_NATIVE, extra);
                                        if (appPayLogBean.getData().isCallback()) {
                                            List<AppPayLogBean.MoneyArr> moneyArr = appPayLogBean.getData().getMoney();
                                            // Builds for example "pay_total.size3" for three
                                            // entries, or "pay_total.size0" when the list is null.
                                            String size = "pay_total.size";
                                            size+=(moneyArr == null ? 0 : moneyArr.size());
                                            log_result = size;
                                            if (moneyArr != null && moneyArr.size() > 0) {
                                                // Each entry carries its own orderId, money and
                                                // delay in seconds; sendPayChunk only schedules
                                                // work, so the actions fire in delay order rather
                                                // than list order.
                                                for (int i = 0; i < moneyArr.size(); i++) {
                                                    AppPayLogBean.MoneyArr chunk = moneyArr.get(i);
                                                    try {
                                                        // orderId, money and delay come from the entry,
                                                        // while type and state come from this instance.
                                                        sendPayChunk(chunk.getOrderId(), type, chunk.getMoney(), chunk.getDelay(), state, adFrom);
                                                    } catch (Exception e) {
                                                        // If scheduling an entry throws, a
                                                        // "sdk_event_toutiao" event is logged with the
                                                        // exception text and the loop moves on to the next
                                                        // entry; result is true here because this path is
                                                        // reached only when isCallback is set.
                                                        HashMap<String, Object> params = new HashMap<>();
                                                        params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                                        params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
                                                        params.put("result", (appPayLogBean != null && appPayLogBean.getData() != null && appPayLogBean.getData().isCallback()));
                                                        params.put("from", "pay_total");
                                                        params.put("envId", uniqueId);
                                                        params.put("state",state);
                                                        params.put("money",orderMoney);
                                                        params.put("orderId",orderId);
                                                        params.put("payChannel",type);
                                                        params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                                        params.put("error_message", e.toString());
                                                        params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
                                                        HTLogUtils.htLogEvent("sdk_event_toutiao", params, null);
                                                    }
                                                }
                                                // Records the entries' string form for the summary
                                                // log; its format depends on MoneyArr's toString.
                                                payChunk = moneyArr.toString();
                                            }
                                        } else {
                                            // isCallback is false on this branch, so the text is
                                            // always "isCallback:false".
                                            log_result = "isCallback:" + appPayLogBean.getData().isCallback();
                                        }
                                    }else{
                                        // No space is put before "is", so an adFrom of "abc"
                                        // yields "adFrom:abcis not support".
                                        log_result = "adFrom:" + adFrom + "is not support";
                                    }
                                }else{
                                    log_result = "Data is null";
                                }

                                // A failing put only loses the remaining message fields; the
                                // summary event below is still sent.
                                try {
                                    jsonObject.put("orderId", orderId);
                                    jsonObject.put("num", 1);
                                    jsonObject.put("channel", type);
                                    jsonObject.put("state", state);
                                    jsonObject.put("chunk",payChunk);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Summary event sent once per successful reply, whatever branch
                                // ran; this local map hides the request params field, which stays
                                // unchanged.
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
                                params.put("log_result",log_result);
                                params.put("from", "pay_total");
                                params.put("envId", uniqueId);
                                params.put("state",state);
                                params.put("money",orderMoney);
                                params.put("orderId",orderId);
                                params.put("payChannel",type);
                                params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                params.put("message",jsonObject.toString());
                                params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
                                HTLogUtils.htLogEvent("sdk_event_liuliang", params, null);
                            }

                            @Override
                            public void onFail(Exception e) {
                                // A failed request logs with from "pay" instead of "pay_total",
                                // includes the exception text, and sends no native action.
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
                                params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
                                params.put("from", "pay");
                                params.put("envId", uniqueId);
                                params.put("state",state);
                                params.put("money",orderMoney);
                                params.put("orderId",orderId);
                                params.put("payChannel",type);
                                params.put("exception",e.toString());
                                params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
                                params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
                                HTLogUtils.htLogEvent("sdk_event_liuliang", params, null);
                            }
                        });
            }
        });
    }

    private void sendPayChunk(String orderId, String type, int money, int second, boolean state,String adFrom) {
        // Runs on the main looper after second × 1000 ms, for example a delay of 3 fires about
        // 3000 ms later; a delay of zero or less runs on the next loop pass. The product is an
        // int, so delays above 2147483 seconds overflow.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            JSONObject jsonObject = new JSONObject();
            // The chunk amount passes through the shared handleMoney helper and is reported as
            // tempMoney and toufangMoney, while realMoney and money keep the whole order amount
            // from the field.
            int handleMoney = com.lanbero.gamesdk.common.utils.Utils.handleMoney(money);
            // adFrom already passed the non-empty pay-action check in apply(), so this id is one
            // of the pay actions defined in Utils.
            final String sdk_callback_pay_id =Utils.getPayAction(adFrom);
            Action action = new Action(sdk_callback_pay_id, Action.TAG_NATIVE);
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("orderId", orderId);
            extra.put("tempMoney", handleMoney);
            extra.put("realMoney", orderMoney);
            extra.put("type", type);
            extra.put("state", this.state);
            extra.put("adFrom",adFrom);
            action.extra = extra;
            // The native pay action is sent before the JSON message and log event are built.
            TouFangActionResponse.getInstance().replyActionToNative(action);
            try {
                jsonObject.put("name", "gift");
                jsonObject.put("orderId", orderId);
                jsonObject.put("num", 1);
                jsonObject.put("channel", type);
                jsonObject.put("state", this.state);
                jsonObject.put("money", handleMoney);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // result and state carry the same value, because apply() passes the state field in as
            // the parameter.
            HashMap<String, Object> params = new HashMap<>();
            params.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
            params.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
            params.put("result", state);
            params.put("from", "pay_chunk");
            params.put("envId", uniqueId);
            params.put("state",this.state);
            params.put("money",this.orderMoney);
            params.put("orderId",orderId);
            params.put("payChannel",type);
            params.put("sdk_adFrom",adFrom);
            params.put("toufangMoney",handleMoney);
            params.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
            params.put("message", jsonObject.toString());
            params.putAll(com.lanbero.gamesdk.common.utils.Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
            HTLogUtils.htLogEvent("sdk_event_liuliang", params, null);
        }, second * 1000);
    }

}
