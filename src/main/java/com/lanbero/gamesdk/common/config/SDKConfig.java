/*
 * activityClass is static and shared by all instances; the three flags belong to each instance and
 * start false.
 */
package com.lanbero.gamesdk.common.config;

/**
 * activityClass is the game activity LaunchActivity opens, set by the host; the flags are set by
 * the plugins that know them.
 */
public class SDKConfig {
    public static Class<?> activityClass;

    public boolean isOneKeyInited;
    public boolean isQQInstalled;
    public boolean isWeChatInstalled;
}
