/*
 * setPayList stores a copy, so later changes to the caller's list don't show here, and null stays
 * null. getPayList hands out the stored list itself.
 */
package com.lanbero.gamesdk.common.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay methods configured for the game (UrlConst.PATH_PAY_CONFIG), e.g. wxPay, aliPay; null until
 * received.
 */
public class PayConfig {
    private ArrayList<String> payList;

    public ArrayList<String> getPayList() {
        return payList;
    }

    public void setPayList(List<String> payList) {
        this.payList = payList == null ? null : new ArrayList<>(payList);
    }
}
