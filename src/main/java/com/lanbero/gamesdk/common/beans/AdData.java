/*
 * Holds one advertising placement's record: a shared ad id, name and show type, the owning game,
 * creation and update times, and a separate ad id for each distribution channel or ad network.
 * This lets the same game, built as different channel packages, look up the id its own package
 * needs. Every field is private, with plain accessors and no logic. Three of the channel id fields
 * have only getters, so nothing in this class sets them, and they read null unless a value is
 * written to the field directly.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * CommSdk是面向全部场景研发的
 * 一个游戏,会在taptap/toptap/vivo/oppo等渠道包上,独立运行
 * 这里细分各个渠道包的广告Id等
 */
public class AdData {
    /**
     * Shared ad id. The per-channel fields that follow are independent strings, and nothing here
     * falls back from one to another, so an unset channel id reads as null.
     */
    private String adId;
    private String adName;
    private String adShowTp;
    private String app233AdId;
    private String appTaptapAndroidAdId;//TAPTAP渠道
    private String appTobidAdId;//TODEV渠道
    private String appToponAdId;//TOPON 渠道
    /**
     * The creation and update times are boxed Long, so they are null rather than zero when absent.
     * Unboxing one into a long without a null check throws NullPointerException.
     */
    private Long createdAt;
    private String gameId;
    private String gameTp;
    private String groMoreAndroidAdId;
    private String id;
    private String miniGameWxAdId;
    private String oppoAdId;
    private Long updatedAt;
    private String vivoAdId;
    private String xiaomiAdId;
    private String taptapAndroidCombAdId;

    public String getAdId() {
        return this.adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return this.adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdShowTp() {
        return this.adShowTp;
    }

    public void setAdShowTp(String adShowTp) {
        this.adShowTp = adShowTp;
    }

    public String getApp233AdId() {
        return this.app233AdId;
    }

    public void setApp233AdId(String app233AdId) {
        this.app233AdId = app233AdId;
    }

    /**
     * Read-only in this class, since the field has no setter.
     */
    public String getGroMoreAndroidAdId() {
        return this.groMoreAndroidAdId;
    }

    /**
     * This is the only accessor for appTaptapAndroidAdId, and the field has no setter here.
     */
    public String geTappTaptapAndroidAdId() {
        return this.appTaptapAndroidAdId;
    }

    public void setAppTobidAdId(String appTobidAdId) {
        this.appTobidAdId = appTobidAdId;
    }

    public String getAppTobidAdId() {
        return this.appTobidAdId;
    }

    public void setAppToponAdId(String appToponAdId) {
        this.appToponAdId = appToponAdId;
    }

    public String getAppToponAdId() {
        return this.appToponAdId;
    }

    public Long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameTp() {
        return this.gameTp;
    }

    public void setGameTp(String gameTp) {
        this.gameTp = gameTp;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMiniGameWxAdId() {
        return this.miniGameWxAdId;
    }

    public void setMiniGameWxAdId(String miniGameWxAdId) {
        this.miniGameWxAdId = miniGameWxAdId;
    }

    /**
     * Read-only like the two fields above: there is no setter for taptapAndroidCombAdId.
     */
    public String getTaptapAndroidCombAdId() {
        return this.taptapAndroidCombAdId;
    }

    public String getOppoAdId() {
        return this.oppoAdId;
    }

    public void setOppoAdId(String oppoAdId) {
        this.oppoAdId = oppoAdId;
    }

    public Long getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getVivoAdId() {
        return this.vivoAdId;
    }

    public void setVivoAdId(String vivoAdId) {
        this.vivoAdId = vivoAdId;
    }

    public String getXiaomiAdId() {
        return this.xiaomiAdId;
    }

    public void setXiaomiAdId(String xiaomiAdId) {
        this.xiaomiAdId = xiaomiAdId;
    }

}
