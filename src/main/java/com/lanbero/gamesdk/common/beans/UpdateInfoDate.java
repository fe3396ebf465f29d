/*
 * Holds an update notice for a game build: channel, system, package name, target version code and
 * name, title and content text, two links, and integer modes for the update type and upgrade
 * method. updateType and upgradeMethod start at 1 rather than 0, so an instance whose data lacks
 * these keys still reports 1.
 */
package com.lanbero.gamesdk.common.beans;

public class UpdateInfoDate {
    private String channel;
    private String content;
    private String gameId;
    /**
     * jumpLink and link are independent strings; neither getter falls back to the other when one
     * is null.
     */
    private String jumpLink;
    private String link;
    private String packageName;
    private String system;
    private String title;
    private int updateType = 1;
    private int upgradeMethod = 1;
    /**
     * An unset versionCode stays 0, which is lower than any positive version code it might be
     * compared with.
     */
    private int versionCode;
    private String versionName;


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * setContentMessage writes the same content field as setContent, so the last call wins. For
     * example, setContent("a") then setContentMessage("b") leaves getContent returning b.
     */
    public void setContentMessage(String content) {
        this.content = content;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getUpgradeMethod() {
        return upgradeMethod;
    }

    public void setUpgradeMethod(int upgradeMethod) {
        this.upgradeMethod = upgradeMethod;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
