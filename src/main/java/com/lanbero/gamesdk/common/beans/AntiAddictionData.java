/*
 * Carries the server's anti-addiction check result: server time, a delay and two real-name flags,
 * built from a loosely typed map by the static factory. The factory reads each key through SafeMap
 * with a default, so a missing key gives zero or false. birthday is not read from the map and
 * stays null until setBirthday is called.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AntiAddictionData {
    private long serverTimestamp;
    private int delay;
    private boolean realName;
    private boolean realNameOtherGame;

    private String birthday;

    public static AntiAddictionData transformToAntiAddictionData(Map<String, Object> data) {
        AntiAddictionData antiAddictionData = new AntiAddictionData();
        // Each number is cast to Number and then narrowed, so an Integer, Long or Double in the
        // map all convert. For example, a Double 30.0 for delay gives 30. A non-numeric value
        // under these keys throws ClassCastException.
        antiAddictionData.serverTimestamp = ((Number) SafeMap.transformTo(data, "serverTimestamp", 0)).longValue();
        antiAddictionData.delay = ((Number) SafeMap.transformTo(data, "delay", 0)).intValue();
        // The default of false means a reply without this key is treated as not real-name
        // verified.
        antiAddictionData.realName = SafeMap.transformTo(data, "realName", false);
        antiAddictionData.realNameOtherGame = SafeMap.transformTo(data, "realNameOtherGame", false);
        return antiAddictionData;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public int getDelay() {
        return delay;
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean isRealNameOtherGame() {
        return realNameOtherGame;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setRealNameOtherGame(boolean realNameOtherGame) {
        this.realNameOtherGame = realNameOtherGame;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
