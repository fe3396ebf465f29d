/*
 * Read-only data of a login reply: the user in combUser and two SDK info objects, each null until
 * filled.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * data of a login reply.
 */
public class LoginData {
    private UserInfo combUser;
    private CombSdkInfo combSdkInfo;
    private EnvCombSdkInfo envCombSdkInfo;

    public UserInfo getCombUser() {
        return combUser;
    }

    public CombSdkInfo getCombSdkInfo() {
        return combSdkInfo;
    }

    public EnvCombSdkInfo getEnvCombSdkInfo() {
        return envCombSdkInfo;
    }
}
