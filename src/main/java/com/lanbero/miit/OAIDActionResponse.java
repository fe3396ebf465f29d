/*
 * Answers the native-oaid action by asking the github OAID library for the device OAID and storing
 * the result in the app config's OAID_MIIT field. The request is asynchronous: onNativeAction
 * records a start time, and the IGetter callbacks later compute the elapsed milliseconds and log
 * an sdk_get_oaid event. An exception thrown while starting the request logs the same event with
 * oaid error_1 and no spendTime.
 */
package com.lanbero.miit;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.github.gzuliyujiang.oaid.OAIDRom;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.utils.HTLogUtils;

import java.util.HashMap;

public class OAIDActionResponse extends ActionResponse {
    public static final String TAG = "OAIDActionResponse";

    public OAIDActionResponse() throws SingletonException { }

    /**
     * Same singleton lookup as the base class, returning null if it throws.
     */
    public static OAIDActionResponse getInstance() {
        OAIDActionResponse instance = null;
        try {
            instance = getInstance(OAIDActionResponse.class);
        } catch (Exception e) {
        }
        return instance;
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-oaid":
                // Taken before the request so both callbacks, which capture it as an effectively
                // final local, measure the whole round trip; a start at 1000 ms and completion at
                // 1250 ms logs spendTime 250.
                long startTime = System.currentTimeMillis();
                try {

                    // On Honor devices the handler returns before requesting, so neither the field
                    // nor any event is written.
                    if (OAIDRom.isHonor()) {
                        return;
                    }

                    DeviceID.getOAID(AppSDK.getInstance().actContext, new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String result) {
                            // This handler writes OAID_MIIT, while com.lanbero.oaid writes
                            // OAID, so the two sources never overwrite each other.
                            AppSDK.getInstance().getAppSDKConfig().OAID_MIIT = result;
                            long spendTime = System.currentTimeMillis() - startTime;
                            // Every event from this handler carries from=github, which separates
                            // it from the other OAID handler's events that use from=oaid_2.5.1.
                            HashMap<String, Object> extra = new HashMap<>();
                            extra.put("spendTime", spendTime);
                            extra.put("from", "github");
                            extra.put("oaid", result);

                            HTLogUtils.htLogEvent("sdk_get_oaid", extra, null);
                        }

                        @Override
                        public void onOAIDGetError(Exception error) {
                            long spendTime = System.currentTimeMillis() - startTime;
                            HashMap<String, Object> extra = new HashMap<>();
                            extra.put("spendTime", spendTime);
                            extra.put("from", "github");
                            // On error the literal oaid value error is logged instead of a result,
                            // and OAID_MIIT keeps its previous value.
                            extra.put("oaid", "error");

                            HTLogUtils.htLogEvent("sdk_get_oaid", extra, null);
                        }
                    });


                } catch (Exception e) {
                    // Exceptions thrown synchronously by the Honor check or the getOAID call land
                    // here, and this event has no spendTime.
                    e.printStackTrace();
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("from", "github");
                    extra.put("oaid", "error_1");
                    HTLogUtils.htLogEvent("sdk_get_oaid", extra, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void registerAction() {
        OAIDActionResponse instance = getInstance();
        // Registers the same "native-oaid" name as com.lanbero.oaid.OAIDActionResponse.
        ActionCenter.getInstance().addAction("native-oaid", instance);
    }
}
