/*
 * Mirrors the ad delivery report reply shown in the class comment. The meta block carries an error
 * code and message. The data block holds a result, with the ad source and a callback flag, and
 * retry info, with a retry flag and a delay duration. Meta reuses HttpData.Meta. The nested types
 * only hold values, with getters and setters and no logic.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * Desc : 投放上报
 * {
 *   "meta": {
 *     "errCode": 0,
 *     "errMsg": ""
 *   },
 *   "data": {
 *     "retryInfo": {
 *       "retry": false,
 *       "delayDuration": 0
 *     },
 *     "result": {
 *       "adFrom": "todevstand",
 *       "callback": false
 *     }
 *   }
 * }
 */
public class TouFangBean {

    /**
     * result : {"adFrom":"todevstand","callback":false}
     * retryInfo : {"retry":false,"delayDuration":0}
     */

    private HttpData.Meta meta;

    /**
     * data starts null, so a reply without a data block makes getData return null. result and
     * retryInfo inside it may be null as well.
     */
    private AppLogBeanResultV2 data = null;

    public AppLogBeanResultV2 getData() {
        return data;
    }

    public void setData(AppLogBeanResultV2 data) {
        this.data = data;
    }

    public HttpData.Meta getMeta() {
        return meta;
    }

    public void setMeta(HttpData.Meta meta) {
        this.meta = meta;
    }

    public static class AppLogBeanResultV2 {
        private Result result;
        private RetryInfo retryInfo;

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public RetryInfo getRetryInfo() {
            return retryInfo;
        }

        public void setRetryInfo(RetryInfo retryInfo) {
            this.retryInfo = retryInfo;
        }
    }

    public static class Result {
        private String adFrom;
        private boolean callback;

        public String getAdFrom() {
            return adFrom;
        }

        public void setAdFrom(String adFrom) {
            this.adFrom = adFrom;
        }

        /**
         * Returns false both when the server sends false and when callback is absent.
         */
        public boolean isCallback() {
            return callback;
        }

        public void setCallback(boolean callback) {
            this.callback = callback;
        }
    }

    public static class RetryInfo {
        /**
         * retry : false
         * delayDuration : 0
         */

        private boolean retry;
        /**
         * The sample reply gives retry false and delayDuration 0. An absent key also reads as 0,
         * so a value of 0 cannot tell a missing field from an explicit zero.
         */
        private int delayDuration = 0;

        public boolean isRetry() {
            return retry;
        }

        public void setRetry(boolean retry) {
            this.retry = retry;
        }

        public int getDelayDuration() {
            return delayDuration;
        }

        public void setDelayDuration(int delayDuration) {
            this.delayDuration = delayDuration;
        }
    }
}
