/*
 * Shared mutable settings with no locking or validation. The host sets the first group and the SDK
 * writes the second at run time. Every field starts at Java's null, 0 or false, except
 * AddictionAge, which starts at 18.
 */
package com.lanbero.gamesdk.common.config;

/**
 * Settings of the SDK. The host game fills what it needs before AppSDK.startSDK; the SDK fills the
 * rest while it runs (AppSDK.getInstance().getAppSDKConfig() is the one instance).
 */
public class AppSDKConfig {

    /* 由接入方设置 */
    public String GameID;
    /**
     * Defaults to GameID in startSDK when empty.
     */
    public String ComGameId;
    public String Channel;
    public String GameTp;
    /**
     * The package versionName when left empty.
     */
    public String GameVersion;
    /**
     * ClientVersion, SdkVersion and BuildTime have no default here, so they stay null unless set.
     */
    public String ClientVersion;
    public String SdkVersion;
    public String BuildTime;
    /**
     * 0 production, 1 test, anything else development.
     */
    public int env;
    public String AppLogKey;
    public String WeChatAppID;
    public String TapTapAPPID;
    public String ToBidAdId;
    /**
     * SwitchesParams and ipV6 are typed Object, so their content is whatever the code that sets
     * them puts there.
     */
    public Object SwitchesParams;
    /**
     * Players younger than this are refused by the real-name check.
     */
    public int AddictionAge = 18;
    /**
     * Width/height ratio the launch images are drawn for; 0 turns the big_w/big_h choice off.
     */
    public double designSize;
    /**
     * Drawable id of the second launch image; 0 for none.
     */
    public int secondPicId;
    /**
     * Milliseconds before the launch video plays.
     */
    public long launchDuringTime;
    /**
     * The booleans in this group all start false, so each stays off unless the host sets it.
     */
    public boolean useCustomProtocol;
    public boolean isEnabledLogcat;
    public boolean isEnableWriteLogToFile;
    public boolean isSupportOAID;
    public Object ipV6;
    /**
     * Base URL (scheme://host:port) that, when set, receives every request with its path kept; unset, each request goes to its own host.
     */
    public String serverBaseUrl;

    /* 运行时由SDK设置 */
    public String AndroidID;
    public String OAID;
    public String OAID_MIIT;
    public String activeLoginMatchId;
    public String GameOriginChannel;
    public boolean AccountStateCanToken;
    public boolean isExitGame;
    public String icpRegisterUrl;
    public String icpRegisterNum;
    /**
     * MD5 of the app's APK (Utils.storeApkMD5).
     */
    public String fileMessage;
    public int mNotchHeight;
}
