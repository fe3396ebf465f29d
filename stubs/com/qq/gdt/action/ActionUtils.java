/*
 * Plain stand-in for Tencent GDT's ActionUtils (user-action analytics SDK, served by no registry
 * here): each action it is given is recorded in GDTAction.EVENTS, nothing is sent.
 */
package com.qq.gdt.action;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "REGISTER");
        event.put("method", method);
        event.put("isSuccess", isSuccess);
        GDTAction.EVENTS.add(event);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean isSuccess) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "PURCHASE");
        event.put("type", type);
        event.put("name", name);
        event.put("id", id);
        event.put("num", num);
        event.put("channel", channel);
        event.put("currency", currency);
        event.put("value", value);
        event.put("isSuccess", isSuccess);
        GDTAction.EVENTS.add(event);
    }
}
