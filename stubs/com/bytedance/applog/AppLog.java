/*
 * Plain stand-in for Bytedance AppLog (analytics SDK, served by no registry here): sends nothing, it
 * records every event it is given in EVENTS, in order, as a map {"event": name, field: value...}
 * that a test can read (and clear). GameReportHelper records into the same list.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppLog {
    public static final List<Map<String, Object>> EVENTS = new ArrayList<>();
    private static boolean encryptAndCompress;
    private static final AppLog INSTANCE = new AppLog();

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "init");
        event.put("appId", config.appId);
        event.put("channel", config.channel);
        event.put("uriConfig", config.uriConfig);
        event.put("enablePlay", config.enablePlay);
        event.put("autoStart", config.autoStart);
        event.put("imeiEnable", config.imeiEnable);
        event.put("autoTrackEnabled", config.autoTrackEnabled);
        event.put("logEnable", config.logEnable);
        event.put("encryptAndCompress", encryptAndCompress);
        event.put("packageName", context.getPackageName());
        event.put("activity", activity.getClass().getName());
        EVENTS.add(event);
    }
}
