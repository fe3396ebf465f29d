/*
 * Bridges three native actions to the GDT action-reporting library: registerAction maps each
 * action name to the shared singleton, and onNativeAction tells them apart by name. Init must run
 * first, since it sets isInit, which gates the register path and the START_APP log in onResume;
 * pay checks only that the two string resources are non-empty. Each branch of the three cases,
 * whether it succeeds or not, records its outcome once through sendLiuliangEvent, so empty keys or
 * a missing init still leave a trace.
 */
package com.lanbero.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.toufang.gdt.R;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

public class ApplogActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "ApplogActionResponse";
    /**
     * Set by the first init that finds both keys, and never cleared, so any later init action only
     * reports "already init".
     */
    private boolean isInit=false;

    public ApplogActionResponse() throws ActionResponse.SingletonException {
    }

    /**
     * Resolves the shared instance through the base class; any exception is swallowed and null is
     * returned instead.
     */
    public static ApplogActionResponse getInstance() {
        try {
            return getInstance(ApplogActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        // All three names route to the same singleton, so onNativeAction receives each one and
        // switches on action.action.
        ActionCenter.getInstance().addAction("native-init-gdt", getInstance());
        ActionCenter.getInstance().addAction("native-register-gdt", getInstance());
        ActionCenter.getInstance().addAction("native-pay-gdt", getInstance());
    }

    @Override
    public void onNativeAction(Action action) {
        Activity act = AppSDK.getInstance().getActContext();
        // Both keys are read from string resources on every action; an empty value blocks init,
        // register and pay alike.
        String GDTUserActionSetID = act.getString(R.string.GDTUserActionSetID);
        String GDTAppSecretKey = act.getString(R.string.GDTAppSecretKey);

        switch (action.action) {
            case "native-pay-gdt":
                if (!TextUtils.isEmpty(GDTUserActionSetID) && !TextUtils.isEmpty(GDTAppSecretKey)) {
                    String orderID = SafeMap.transformTo(action.extra, "orderId", "");
                    // The amount is multiplied by 100 before it reaches onPurchase and the log, so
                    // a tempMoney of 6 is sent as 600 and a missing one as 0, while realMoney is
                    // logged unscaled.
                    int tempMoney = SafeMap.transformTo(action.extra, "tempMoney", 0) * 100;
                    boolean state = SafeMap.transformTo(action.extra, "state", false);
                    String type = SafeMap.transformTo(action.extra, "type", "");
                    int realMoney = SafeMap.transformTo(action.extra, "realMoney", 0);
                    // Pay does not check isInit, only that the two keys are present.
                    ActionUtils.onPurchase("gift", "giftName", orderID, 1, type, "CNY", tempMoney, state);
                    // Put failures are ignored, so the logged JSON may lack fields but is still
                    // sent.
                    JSONObject jsoninfo = new JSONObject();
                    try {
                        jsoninfo.put("orderId", orderID);
                        jsoninfo.put("tempMoney", tempMoney);
                        jsoninfo.put("sdk_state", state);
                        jsoninfo.put("type", type);
                        jsoninfo.put("realMoney", realMoney);
                    } catch (Exception e) {

                    }
                    sendLiuliangEvent(jsoninfo.toString(),"pay");
                } else {
                    sendLiuliangEvent("GDTUserActionSetID or GDTAppSecretKey is empty","pay");
                }
                break;
            case "native-register-gdt":
                if (!TextUtils.isEmpty(GDTUserActionSetID) && !TextUtils.isEmpty(GDTAppSecretKey)) {
                    // Register is reported to GDT only after init; type falls back to "ww" when
                    // extra lacks it.
                    if(isInit){
                        ActionUtils.onRegister(SafeMap.transformTo(action.extra, "type", "ww"), true);
                        sendLiuliangEvent("resister success","register");
                        // The native callback is sent only on this success path, so native code
                        // gets no reply when keys are empty or init has not run.
                        Action nativeAction = new Action("native-register-callback",Action.TAG_NATIVE,null);
                        getInstance().replyActionToNative(nativeAction);
                    }else{
                        sendLiuliangEvent("mInit is false","register");
                    }
                } else {
                    sendLiuliangEvent("GDTUserActionSetID or GDTAppSecretKey is empty","register");
                }
                break;

            case "native-init-gdt":
                if(isInit){
                    sendLiuliangEvent("already init","init");
                }else{
                    if (!TextUtils.isEmpty(GDTUserActionSetID) && !TextUtils.isEmpty(GDTAppSecretKey)) {
                        // The flag is set before the library calls, so if they throw, a repeated
                        // init action still takes the "already init" branch.
                        isInit = true;
                        // The channel from the SDK config is passed with the Tencent channel type;
                        // start and a START_APP log follow right after init.
                        GDTAction.init(AppSDK.getInstance().getActContext(), GDTUserActionSetID, GDTAppSecretKey, ChannelType.CHANNEL_TENCENT, AppSDK.getInstance().getAppSDKConfig().Channel);
                        GDTAction.start();
                        GDTAction.logAction("START_APP");
                        sendLiuliangEvent("init success","init");
                    } else {
                        sendLiuliangEvent("GDTUserActionSetID or GDTAppSecretKey is empty","init");
                    }
                }
                break;
        }
    }

    /**
     * Builds one event named sdk_event_liuliang: logResult carries the outcome text or the pay
     * JSON, and from names the action (init, register or pay). The Android ID map is merged last,
     * so its keys overwrite any same-named keys set above.
     */
    private static void sendLiuliangEvent(String logResult,String from) {
        HashMap<String, Object> logData = new HashMap<>();
        logData.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        logData.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        logData.put("channel_ad", AppSDK.getInstance().getAppSDKConfig().Channel);
        logData.put("log_result", logResult);
        logData.put("from",from);
        logData.put("adFrom", "adqv3");
        logData.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        logData.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        HTLogUtils.htLogEvent("sdk_event_liuliang", logData, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Each resume after a successful init logs another START_APP, on top of the one logged
        // during init.
        if(isInit){
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false so key events are not consumed here.
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
