/*
 * Read-only parameters of one WeChat payment. All fields are Strings, timestamp included, and
 * app_id and nonce_str keep their underscores, so their getters are getApp_id and getNonce_str.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * WeChat pay parameters of an order.
 */
public class WxPayInfo {
    private String app_id;
    private String partnerId;
    private String prepayId;
    private String nonce_str;
    private String timestamp;
    private String packageName;
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }
}
