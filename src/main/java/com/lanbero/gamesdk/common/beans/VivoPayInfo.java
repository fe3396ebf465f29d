/*
 * Read-only parameters of one vivo payment; with no setters, an instance can only be read through
 * this class. orderAmount is the only number, an int in fen, so 1000 means 10.00 yuan. Every other
 * field, the signature included, is a String.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * vivo pay parameters of an order; orderAmount in fen.
 */
public class VivoPayInfo {
    private String appId;
    private String cpOrderNumber;
    private String productName;
    private String productDesc;
    private int orderAmount;
    private String vivoSignature;
    private String extuid;
    private String notifyUrl;
    private String roleId;
    private String extInfo;

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public String getExtuid() {
        return extuid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
