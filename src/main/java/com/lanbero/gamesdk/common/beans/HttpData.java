/*
 * Generic envelope for server replies. Callers treat a reply as valid only when meta is present,
 * errCode is 0 and data is non-null, as AdConfig and ShareConfig do.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.BuilderUtil;

/**
 * Envelope of every platform server reply: {"data": ..., "meta": {"errCode": ..., "errMsg": ...}}.
 */
public class HttpData<T> {
    private T data;
    private Meta meta;

    public T getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        private int errCode;
        private String errMsg;

        public int getErrCode() {
            return errCode;
        }

        /**
         * The getter is named getMessage even though the field is errMsg.
         */
        public String getMessage() {
            return errMsg;
        }

        @Override
        public String toString() {
            return BuilderUtil.newStringBuilder("errCode=").append(this.errCode).append(", errMsg='").append(this.errMsg).append('\'').toString();
        }
    }
}
