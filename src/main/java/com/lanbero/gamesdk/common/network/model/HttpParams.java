/*
 * Ordered request parameters, with values of any type.
 */
package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>描述：请求参数</p>
 */
public final class HttpParams {

    private final Map<String, Object> mParams = new LinkedHashMap<>();

    /**
     * Values stay as objects; BodyRequest turns them into text with String.valueOf when it builds
     * a form.
     */
    public void put(String key, Object value) {
        mParams.put(key, value);
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }

    public Set<String> getNames() {
        return mParams.keySet();
    }
}
