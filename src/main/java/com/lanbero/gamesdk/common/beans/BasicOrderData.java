/*
 * Holds the minimal order reply: an integer amount and an order id, with money at 0 and orderId at
 * null until they are set.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Desc : 最简单的订单接口返回
 */
public class BasicOrderData {

    private int money = 0;
    private String orderId;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
