/*
 * Connects SDK actions to the AppLog, BDConvert and GameReportHelper libraries. registerAction
 * binds three action names to the shared instance, and onNativeAction handles init, register and
 * pay. Init must come first, because register and pay return early while the static mInit flag is
 * false. Each branch reports its outcome through sendLiuliangEvent, whether it succeeds or bails
 * out. That sends one sdk_event_liuliang log with device and channel fields plus the adFrom value
 * captured at init.
 */
package com.lanbero.tt;

import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class ApplogActionResponse extends ActionResponse {

    /**
     * Set from each init action's extra and copied into every later sdk_event_liuliang log. It
     * stays empty until the first init action arrives.
     */
    private static String adFrom="";

    public ApplogActionResponse() throws ActionResponse.SingletonException {
    }

    /**
     * Returns null instead of throwing when the base class cannot supply the singleton, so callers
     * must expect null on that failure.
     */
    public static ApplogActionResponse getInstance() {
        try {
            return ApplogActionResponse.getInstance(ApplogActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        ApplogActionResponse instance = ApplogActionResponse.getInstance();
        ActionCenter.getInstance().addAction("native-init-toutiaov2", instance);
        ActionCenter.getInstance().addAction("native-register-toutiaov2", instance);
        ActionCenter.getInstance().addAction("native-pay-toutiaov2", instance);
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "native-init-toutiaov2":
                // Read before any check, so an init rejected for a missing key or a repeat still
                // updates adFrom. "toutiaov2" is the fallback value passed to SafeMap.
                adFrom = SafeMap.transformTo(act.extra,"adFrom","toutiaov2");

                if(TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
                    sendLiuliangEvent("AppLogKey is Empty","init");
                    return;
                }
                // Keeps AppLog.init from running twice; a second init action only logs "already
                // init".
                if(mInit){
                    sendLiuliangEvent("already init","init");
                    return ;
                }
                // Set before the library calls below; register and pay check this flag and refuse
                // to run while it is false.
                mInit=true;
                final InitConfig config = new InitConfig(AppSDK.getInstance().getAppSDKConfig().AppLogKey, AppSDK.getInstance().getAppSDKConfig().Channel);
                config.setUriConfig(0);
                config.setEnablePlay(true);
                config.setAutoStart(true);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(true);
                config.setLogEnable(false);
                AppLog.setEncryptAndCompress(true);
                // BDConvert is handed AppLog.getInstance() before AppLog.init runs, and the
                // encrypt-and-compress setting is applied before both.
                BDConvert.getInstance().init(AppSDK.getInstance().getActContext(), AppLog.getInstance());
                AppLog.init(AppSDK.getInstance().getActContext(), config, AppSDK.getInstance().actContext);
                sendLiuliangEvent("init success","init");

                break;
            case "native-register-toutiaov2": {
                if(TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
                    sendLiuliangEvent("AppLogKey is Empty","register");
                    return;
                }
                if(!mInit){
                    sendLiuliangEvent("mInit is false","register");
                    return ;
                }
                // Falls back to "init" as the registration type when extra has no type.
                String regType = SafeMap.transformTo(act.extra, "type", "init");
                GameReportHelper.onEventRegister(regType, true);
                sendLiuliangEvent("register success","register");
                // This callback tells native that the register event was sent.
                Action subAct = new Action("native-register-callback", Action.TAG_NATIVE, null);
                // Sent only on the success path; the early returns above reply nothing to native.
                ApplogActionResponse.getInstance().replyActionToNative(subAct);
                break;
            }
            case "native-pay-toutiaov2": {
                if(TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().AppLogKey)) {
                    sendLiuliangEvent("AppLogKey is Empty","pay");
                    return;
                }
                if(!mInit){
                    sendLiuliangEvent("mInit is false","pay");
                    return ;
                }
                String orderId = SafeMap.transformTo(act.extra, "orderId", "");
                // tempMoney is the amount given to onEventPurchase, while realMoney only goes into
                // the logged payInfo below.
                int tempMoney = SafeMap.transformTo(act.extra, "tempMoney", 0);
                boolean state = SafeMap.transformTo(act.extra, "state", false);
                String type = SafeMap.transformTo(act.extra, "type", "");
                int realMoney = SafeMap.transformTo(act.extra, "realMoney", 0);
                // orderId fills both the content name and the content id, with a fixed content
                // type "gift", count 1 and currency "¥".
                GameReportHelper.onEventPurchase("gift", orderId, orderId,
                        1, type, "¥", state, tempMoney);
                JSONObject payInfo = new JSONObject();
                // Any exception from put is swallowed, so payInfo is logged with whatever fields
                // were added before it.
                try{
                    payInfo.put("orderId",orderId);
                    payInfo.put("tempMoney",tempMoney);
                    payInfo.put("sdk_state",state);
                    payInfo.put("type",type);
                    payInfo.put("realMoney",realMoney);
                }catch (Exception e){

                }
                sendLiuliangEvent(payInfo.toString(),"pay");
                break;
            }
            default:
                break;
        }

    }

    /**
     * Static, so every instance shares it; nothing shown resets it to false.
     */
    private   static boolean mInit = false;

    private static void sendLiuliangEvent(String logResult, String from) {
        HashMap<String, Object> liuliangData = new HashMap<>();
        liuliangData.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        liuliangData.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        liuliangData.put("channel_ad", AppSDK.getInstance().getAppSDKConfig().Channel);
        liuliangData.put("log_result", logResult);
        liuliangData.put("from",from);
        liuliangData.put("adFrom",adFrom);
        liuliangData.put("activeLoginMatchId",AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        // putAll runs last, so any key from getAndroidIDsMap that matches one put above replaces
        // that value.
        liuliangData.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        HTLogUtils.htLogEvent("sdk_event_liuliang", liuliangData, null);
    }

}
