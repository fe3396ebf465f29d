/*
 * Mirrors the JSON reply of a pay log request, as in the sample above. A meta block carries an
 * error code and message. A data block carries the callback flag, the ad source and a list of
 * money entries, each with an amount, a delay and an order id. The types have no parsing logic:
 * fields are filled from outside, read through getters, and formatted for logs by the two toString
 * methods.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.BuilderUtil;

import java.util.List;

/*
{
    "meta": {
        "errCode": 0,
        "errMsg": ""
    },
    "data": {
        "callback": false
    }
}
*/

public class AppPayLogBean {
    /**
     * Both fields start null, so a reply without data or meta leaves them null. meta has no
     * accessor in this class.
     */
    private AppLogBeanResult data = null;
    private Meta meta = null;

    public AppLogBeanResult getData() {
        return this.data;
    }

    public void setData(AppLogBeanResult data) {
        this.data = data;
    }

    public static class Meta {
        private int errCode;
        private String errMsg;

        public int getErrCode() {
            return this.errCode;
        }

        public String getMessage() {
            return this.errMsg;
        }

        @Override
        public String toString() {
            // Text is built through BuilderUtil starting with errCode=. For example, code 3 with
            // message timeout gives errCode=3, errMsg='timeout.
            return BuilderUtil.newStringBuilder("errCode=").append(this.errCode).append(", errMsg='").append(this.errMsg).toString();
        }
    }

    /**
     * Unlike the other nested types, this one is an inner class, so each instance belongs to an
     * enclosing AppPayLogBean and cannot be created without one.
     */
    public class AppLogBeanResult {
        private String adFrom;
        /**
         * Defaults to false, so a reply missing callback reads as no callback.
         */
        private boolean callback = false;
        private List<MoneyArr> money;

        public boolean isCallback() {
            return this.callback;
        }

        public void setCallback(boolean callback) {
            this.callback = callback;
        }

        public List<MoneyArr> getMoney() {
            return money;
        }

        public void setMoney(List<MoneyArr> money) {
            this.money = money;
        }

        public String getAdFrom() {
            return adFrom;
        }

        public void setAdFrom(String adFrom) {
            this.adFrom = adFrom;
        }
    }

    public static class MoneyArr {
        private int delay;
        private int money;
        private String orderId;

        public int getMoney() {
            return this.money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getOrderId() {
            return this.orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        @Override
        public String toString() {
            // Money and delay print back to back. For example, money 100, delay 5 and order A1
            // give money=100delay=5, orderId='A1.
            return BuilderUtil.newStringBuilder("money=").append(this.money).append("delay=").append(this.delay).append(", orderId='").append(this.orderId).toString();
        }
    }
}
