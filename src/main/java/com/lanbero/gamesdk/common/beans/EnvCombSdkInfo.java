/*
 * Carries the same user fields as CombSdkInfo, plus environment switches for the common SDK:
 * whether pay limiting is on, a ping interval in seconds and a loginRealName mode. Primitive
 * fields start at false or 0. An untouched instance therefore has pay limiting off, a ping
 * interval of 0 and loginRealName 0, which the comment on that field lists as real-name disabled
 * rather than the suggested 1. A caller wanting mode 1 must call setLoginRealName(1).
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Desc : 各渠道打的Sdk包,支持的相关属性, 对comm sdk可见
 */
public class EnvCombSdkInfo {
    /*
     * uid必传,且非空字符串
     */
    private String uniqueId;
    /*
     * 用户实名的生日,用来风控的服务
     */
    private String birthday;
    /*
    * yp 渠道必传
    */
    private boolean isNewUser;
    /*
    * yp、taptap、vivo必传
    */
    private String loginTp;
    /*
    * yp 渠道必传，taptap/vivo/其他渠道必传
    */
    private String channel;
    /*
     * 是否开启支付拦截，默认不开启  tip: （ios 都是不开启的）
     */
    private boolean openPayLimit;
    /*
     * 连天隔多长时间
     */
    private int pingDurationSec;

    private boolean isRealName;

    /**
     *  0：不开启实名
     *  1：渠道sdk登录获取实名
     *  2：渠道main消息获取实名
     *  3：透传的string消息登录实名
     *  默认传1
     */
    private int  loginRealName;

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

    public String getOriginalChannel() {
        return channel;
    }

    public void setOriginalChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Unlike CombSdkInfo, this class offers only the getIsNewUser/setIsNewUser pair for the
     * new-user flag.
     */
    public boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean newUser) {
        this.isNewUser = newUser;
    }

    public boolean getOpenPayLimit() {
        return openPayLimit;
    }

    public void setOpenPayLimit(boolean openPayLimit) {
        this.openPayLimit = openPayLimit;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public int getLoginRealName() {
        return loginRealName;
    }

    public void setLoginRealName(int loginRealName) {
        this.loginRealName = loginRealName;
    }

    /**
     * An unset instance returns 0 here, so any consumer of this value has to decide what a zero
     * interval means.
     */
    public int getPingDurationSec() {
        return pingDurationSec;
    }

    public void setPingDurationSec(int pingDurationSec) {
        this.pingDurationSec = pingDurationSec;
    }
}
