/*
 * A single mutable field; platformId stays null until setPlatformId is called.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The current user's platform id (the uniqueId of the last login).
 */
public class UserMessage {
    private String platformId;

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}
