/*
 * Plain stand-in for Bytedance's BDConvert (conversion analytics SDK, served by no registry here):
 * sends nothing, it records each init it is given in EVENTS ({"event":"init", "packageName"}) for a
 * test to read.
 */
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BDConvert {
    public static final List<Map<String, Object>> EVENTS = new ArrayList<>();
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "init");
        event.put("packageName", context.getPackageName());
        EVENTS.add(event);
    }
}
