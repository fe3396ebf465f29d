/*
 * Read-only user record; uniqueId identifies the user, and timestamp is a long that stays 0 until
 * filled.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The logged-in user (LoginData.combUser), stored under "userinfo" and replied to the game as a
 * map.
 */
public class UserInfo {
    private String uniqueId;
    private long timestamp;

    public String getUniqueId() {
        return uniqueId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
