/*
 * Read-only Xiaomi order parameters; amount is an int in fen (500 is 5.00 yuan) and the ids are
 * Strings.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Xiaomi pay parameters of an order; amount in fen.
 */
public class XiaoMiPayInfo {
    private int amount;
    private String cpUserInfo;
    private String cpOrderId;

    public int getAmount() {
        return amount;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
}
