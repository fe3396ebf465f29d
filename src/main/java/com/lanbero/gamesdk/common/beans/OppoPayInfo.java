/*
 * Read-only OPPO pay parameters of one order, with no setters. amount is the only number, an int
 * in fen, so 600 means 6.00 yuan.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * OPPO pay parameters of an order; amount in fen.
 */
public class OppoPayInfo {
    private int amount;
    private String attach;
    private String callbackUrl;
    private String order;
    private String productName;
    private String productDesc;

    public int getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOrder() {
        return order;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }
}
