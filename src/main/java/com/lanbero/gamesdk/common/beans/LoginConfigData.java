/*
 * Mirrors a login config reply whose data is a plain list of strings; its meta field uses
 * LoginConfigDataWithIPC.Meta, not the Meta nested here.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.List;

public class LoginConfigData {
    private List<String> data;
    private LoginConfigDataWithIPC.Meta meta;

    public List<String> getData() {
        return this.data;
    }

    public LoginConfigDataWithIPC.Meta getMeta() {
        return this.meta;
    }

    public static class Meta {
        private int errCode;
        private String errMsg;

        public int getCode() {
            return this.errCode;
        }

        public String getMessage() {
            return this.errMsg;
        }
    }
}
