/*
 * Routes native actions for toufang reporting to the matching request class. One shared instance,
 * obtained through ActionResponse.getInstance, is registered under four action names.
 * onNativeAction picks the request by action name and, for applog, by eventType.
 */
package com.lanbero.toufang;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class TouFangActionResponse extends ActionResponse {
    private final static String TAG = "TouFangActionResponse";

    public TouFangActionResponse() throws SingletonException {
    }

    /**
     * Any exception from the singleton lookup is swallowed, and null is returned instead.
     */
    public static TouFangActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(TouFangActionResponse.class);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void registerAction() {
        // The same instance handles all four names, so onNativeAction must tell them apart by
        // action.action.
        ActionCenter.getInstance().addAction("native-action-applog", getInstance());
        ActionCenter.getInstance().addAction("native-event-active", getInstance());
        ActionCenter.getInstance().addAction("native-action-upload-info", getInstance());
        ActionCenter.getInstance().addAction("native-register-callback", getInstance());
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-action-applog":
                // eventType defaults to 0 when missing; only 1 (register) and 2 (purchase) do
                // anything, and other values fall through silently.
                int eventType = SafeMap.transformTo(action.extra, "eventType", 0);
                switch (eventType){
                    case 1:
                        registerEvent(action);
                        break;
                    case 2:
                        purchaseEvent(action);
                        break;
                }
                break;
            case "native-event-active":
                new TouFangActive().apply();
                break;
            case "native-register-callback":
                new TouFangRegisterCallback().apply();
                break;
            case "native-action-upload-info":
                if (action.extra != null) {
                    String callbackName = SafeMap.transformTo(action.extra, "callbackName", "");
                    // Only an "onReward" callback is reported; action.extra itself is handed over
                    // and gets filled with SDK and device fields by ImportEvent.
                    if ("onReward".equals(callbackName)){
                        new ImportEvent(action.extra).apply();
                    }
                }
                break;
        }
    }
    private void registerEvent(Action action){
        String type = SafeMap.transformTo(action.extra, "type", "");
        new TouFangRegister().apply(type);
    }

    private void purchaseEvent(Action action){
        Map<String, Object> extra = action.extra;
        // A null extra means no purchase report at all; missing fields default to "", false and 0,
        // and money passes through handleMoney first.
        if (extra != null) {
            String type = SafeMap.transformTo(extra, "type", "");
            boolean state = SafeMap.transformTo(extra, "state", false);
            String orderId = SafeMap.transformTo(extra, "orderId", "");
            int money = com.lanbero.gamesdk.common.utils.Utils.handleMoney(SafeMap.transformTo(extra, "money", 0));
            new TouFangPayChunk(type, money, orderId, state).apply();
        }
    }
}
