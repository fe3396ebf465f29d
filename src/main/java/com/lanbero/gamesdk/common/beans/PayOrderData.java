/*
 * Holds the result of creating an order. platType names the channel, and the info field matching
 * it holds that channel's parameters; aliPayInfo is a plain string and the others are objects.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * data of a created order: platType (wxPay, aliPay, paypal, oppoPay, vivoPay, xiaomiPay,
 * googlePay) and the pay parameters of that channel; aliPayInfo is the Alipay order string.
 */
public class PayOrderData {
    private String platType;
    /**
     * orderId is the platform's own id and is kept apart from channel-side ids such as
     * paypalOrderId.
     */
    private String orderId;
    private WxPayInfo wxPayInfo;
    private String aliPayInfo;
    private PaypalPayInfo paypalPayInfo;
    private OppoPayInfo oppoPayInfo;
    private VivoPayInfo vivoPayInfo;
    private XiaoMiPayInfo xiaomiPayInfo;
    private GooglePayInfo googlePayInfo;

    public String getPlatType() {
        return platType;
    }

    public String getOrderId() {
        return orderId;
    }

    public WxPayInfo getWxPayInfo() {
        return wxPayInfo;
    }

    public String getAliPayInfo() {
        return aliPayInfo;
    }

    public PaypalPayInfo getPaypalPayInfo() {
        return paypalPayInfo;
    }

    public OppoPayInfo getOppoPayInfo() {
        return oppoPayInfo;
    }

    public VivoPayInfo getVivoPayInfo() {
        return vivoPayInfo;
    }

    public XiaoMiPayInfo getXiaomiPayInfo() {
        return xiaomiPayInfo;
    }

    public GooglePayInfo getGooglePayInfo() {
        return googlePayInfo;
    }

    /**
     * The PayPal parameters reduce to a single order id, kept in this nested class.
     */
    public static class PaypalPayInfo {
        private String paypalOrderId;

        public String getPaypalOrderId() {
            return paypalOrderId;
        }
    }
}
