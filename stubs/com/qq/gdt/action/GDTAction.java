/*
 * Plain stand-in for Tencent GDT's GDTAction (user-action analytics SDK, served by no registry
 * here): sends nothing, it records every call it is given in EVENTS, in order, as a map
 * {"event": name, field: value...} that a test can read (and clear). ActionUtils records into the
 * same list.
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GDTAction {
    public static final List<Map<String, Object>> EVENTS = new ArrayList<>();

    /**
     * The appSecretKey is neither recorded nor checked here; the real SDK needs it with the action
     * set id to report actions.
     */
    public static void init(Context context, String userActionSetId, String appSecretKey,
                            ChannelType channelType, String channelId) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "init");
        event.put("packageName", context.getPackageName());
        event.put("userActionSetId", userActionSetId);
        event.put("channelType", channelType.name());
        event.put("channelId", channelId);
        EVENTS.add(event);
    }

    public static void start() {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "start");
        EVENTS.add(event);
    }

    public static void logAction(String actionType) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", actionType);
        EVENTS.add(event);
    }
}
