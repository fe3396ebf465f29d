/*
 * Fixed request paths for the pay server, appended to a separately supplied host.
 */
package com.lanbero.pay.request;

public class UrlConst {
    public final static String PATH_CREATE_PAY_ORDER = "/comb-pay-server/api/v1/order/pay/app";
    public final static String PATH_QUERY_ORDER_STATUS = "/pay-app-server/api/v1/order/status";
}
