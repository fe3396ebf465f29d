/*
 * Read-only WeChat profile: an icon, a name and encryptUserData, kept as the opaque string
 * received.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * WeChat user data of sdk-sync-wx-userinfo.
 */
public class WXUserInfo {
    private String userIcon;
    private String userName;
    private String encryptUserData;

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getEncryptUserData() {
        return encryptUserData;
    }
}
