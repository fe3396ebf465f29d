/*
 * Collects what a channel build reports about the logged-in user for the common SDK: unique id,
 * birthday, new-user flag, login type, packaging channel and real-name flag, all set and read
 * through plain accessors.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Desc : 各渠道打的Sdk包,支持的相关属性, 对comm sdk可见
 */
public class CombSdkInfo {
    /*
     * uid必传,且非空字符串
     */
    private String uniqueId;
    /*
     * 用户实名的生日,用来风控的服务
     */
    private String birthday;
     /*
     *是否新用户注册
     */
    private boolean isNewUser;
    /*
     * 拉起登录的sdk渠道类型
     */
    private String loginTp;
    /*
     * 打包渠道
     */
    private String channel;
    /*
     * 用户是否实名: 同时满足这2个条件才认为true
     * 1 渠道是强制实名(建议主动传true)
     * 2 用户是否实名
     */
    private boolean isRealName;

    public String getLoginTp() {
        return loginTp;
    }

    public void setLoginTp(String loginTp) {
        this.loginTp = loginTp;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * isNewUser/setNewUser and getIsNewUser/setIsNewUser read and write the same isNewUser field,
     * so either pair can be used and they always agree.
     */
    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    /**
     * The channel field is exposed only under the name OriginalChannel; there is no getChannel or
     * setChannel.
     */
    public String getOriginalChannel() {
        return channel;
    }

    public void setOriginalChannel(String channel) {
        this.channel = channel;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }
}
