/*
 * Read-only product id, product type and attach string that a Google Play purchase of one order
 * needs.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Google Play parameters of an order.
 */
public class GooglePayInfo {
    private String goodsID;
    private String goodsType;
    private String attach;

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getAttach() {
        return attach;
    }
}
