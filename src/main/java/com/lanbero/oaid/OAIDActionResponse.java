/*
 * Answers the native-oaid action through OAIDHelper, which queries the device identifier SDK on a
 * background thread and hands back an ids map. The update callback reads oaid from that map,
 * stores it in the app config's OAID field and reports the timing through reportOaid. reportOaid
 * also sends error when the helper cannot even be started.
 */
package com.lanbero.oaid;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.HashMap;
import java.util.Map;

public class OAIDActionResponse extends ActionResponse {
    public static final String TAG = "OAIDActionResponse";

    public OAIDActionResponse() throws SingletonException { }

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
                long startTime = System.currentTimeMillis();
                try {
                    // Loading OAIDHelper throws an Error when its native library is missing for
                    // the device ABI. getDeviceIds starts a thread, so this catch sees only
                    // failures up to starting it. update runs later, off the calling thread.
                    new OAIDHelper(new OAIDHelper.AppIdsUpdater(){
                        @Override
                        public void update(final Map<String, Object> ids) {
                            String oaid = SafeMap.transformTo(ids, "oaid", "");
                            // TextUtils.isEmpty is true for both null and "", so after this line
                            // the stored OAID is never null; a device with no OAID stores and
                            // reports an empty string.
                            oaid = TextUtils.isEmpty(oaid) ? "" : oaid;
                            
                            AppSDK.getInstance().getAppSDKConfig().OAID = oaid;

                            reportOaid(oaid, startTime);
                        }
                    }).getDeviceIds();
                } catch (Throwable e) {
                    // Catching Throwable rather than Exception is what lets that Error reach this
                    // report, which logs oaid error.
                    reportOaid("error", startTime);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void registerAction() {
        OAIDActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("native-oaid", instance);
    }

    /**
     * Builds one sdk_get_oaid event with spendTime in milliseconds since startTime,
     * from=oaid_2.5.1 and the given oaid, which may be empty or error.
     */
    public final void reportOaid(String oaid, long startTime) {
        long spendTime = System.currentTimeMillis() - startTime;
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("spendTime", spendTime);
        extra.put("from", "oaid_2.5.1");
        extra.put("oaid", oaid);

        HTLogUtils.htLogEvent("sdk_get_oaid", extra, null);
    }
}
