/*
 * A plain mutable record with public fields; timestamp and logType default to 0 and the maps to
 * null until filled.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.Map;

/**
 * One log record: eventType "track" with eventName for events, or a user_ type for user
 * properties (extra holds the properties then).
 */
public class HTLog {
    public String eventType;
    public String eventName;
    public Map<String, Object> extra;
    public Map<String, Object> property;
    public String logId;
    public long timestamp;
    public int logType;
}
