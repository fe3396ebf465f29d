/*
 * Ordered header names and values, kept in insertion order.
 */
package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>描述：请求头</p>
 */
public final class HttpHeaders {

    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Putting a name again replaces its value but keeps its first position.
        mHeaders.put(key, value);
    }

    public String get(String key) {
        return mHeaders.get(key);
    }

    public boolean isEmpty() {
        return mHeaders.isEmpty();
    }

    /**
     * A live view of the map's keys, not a copy.
     */
    public Set<String> getNames() {
        return mHeaders.keySet();
    }
}
