/*
 * Stores three values through setters; realName starts false, and delay and serverTimestamp start
 * at 0 until set.
 */
package com.lanbero.gamesdk.common.config;

/**
 * The anti-addiction settings last received from the server.
 */
public class AntiAddictionConfig {
    private boolean realName;
    private int delay;
    private long serverTimestamp;

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }
}
