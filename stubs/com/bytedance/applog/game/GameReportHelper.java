/*
 * Plain stand-in for Bytedance AppLog's GameReportHelper (analytics SDK, served by no registry
 * here): each game event it is given is recorded in AppLog.EVENTS, nothing is sent.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "register");
        event.put("method", method);
        event.put("isSuccess", isSuccess);
        AppLog.EVENTS.add(event);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "purchase");
        event.put("type", type);
        event.put("name", name);
        event.put("id", id);
        event.put("num", num);
        event.put("channel", channel);
        event.put("currency", currency);
        event.put("isSuccess", isSuccess);
        event.put("amount", amount);
        AppLog.EVENTS.add(event);
    }
}
