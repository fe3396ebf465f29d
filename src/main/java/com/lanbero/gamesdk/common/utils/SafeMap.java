/*
 * Lets callers read Action.extra and parsed JSON with a typed default. The first transformTo looks
 * the value up and converts it; the second adds a class check on the result, so a value of the
 * wrong type falls back to the default.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed reads from the loosely typed maps of Action.extra and parsed JSON.
 */
public class SafeMap {

    /**
     * The value under the key, or defaultValue for a null map, a missing key or a null value.
     * Parsed JSON holds numbers as Long, Double or BigDecimal and objects/arrays as their own Map
     * and List types, so a value of another class than a non-null default is brought to it: a
     * number to the default's number type (Integer, Long, Double or Float), a map to a
     * LinkedHashMap, a list to an ArrayList. Anything else comes back as stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<String, ?> map, String key, T defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        // A null default has no class to convert to, so the value comes back unconverted, and the
        // unchecked cast below checks nothing; a wrong type shows up only where the caller uses
        // the result.
        if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            if (defaultValue instanceof Number && value instanceof Number) {
                Number number = (Number) value;
                if (defaultValue instanceof Integer) {
                    // Narrowing truncates: a Double 3.7 with an Integer default gives 3, and a
                    // Long beyond the int range wraps around.
                    value = number.intValue();
                } else if (defaultValue instanceof Long) {
                    value = number.longValue();
                } else if (defaultValue instanceof Double) {
                    value = number.doubleValue();
                } else if (defaultValue instanceof Float) {
                    value = number.floatValue();
                }
            } else if (defaultValue instanceof Map && value instanceof Map) {
                // The copy is shallow: the result is a fresh LinkedHashMap in the same order, but
                // nested values are shared with the source.
                value = new LinkedHashMap<>((Map<?, ?>) value);
            } else if (defaultValue instanceof List && value instanceof List) {
                value = new ArrayList<>((List<?>) value);
            }
        }
        return (T) value;
    }

    /**
     * As above, but a value that is not a {@code type} gives defaultValue.
     */
    public static <T> T transformTo(Map<String, ?> map, String key, T defaultValue, Class<T> type) {
        Object value = transformTo(map, key, defaultValue);
        // For example, a String default with a stored Long 5 gives the default here, where the
        // first form would return the Long.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
