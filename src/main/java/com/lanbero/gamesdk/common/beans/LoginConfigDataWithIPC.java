/*
 * Mirrors a login config reply whose data holds a list of login config strings and ICP
 * registration info (a record number and a link), next to a meta block with a code and a message.
 * Every field has a getter but no setter, so values can only be placed by writing the fields
 * directly.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.List;

public class LoginConfigDataWithIPC {
    private LoginMessage data;
    private Meta meta;

    public static class LoginMessage {
        private List<String> loginConfig;
        private IcpInfo icpInfo;

        public List<String> getLoginConfig() {
            return loginConfig;
        }

        public IcpInfo getIcpInfo() {
            return icpInfo;
        }
    }

    public static class IcpInfo {
        private String icpRegisterUrl;
        private String icpRegisterNum;

        public String getIcpRegisterUrl() {
            return icpRegisterUrl;
        }

        public String getIcpRegisterNum() {
            return icpRegisterNum;
        }
    }

    public LoginMessage getData() {
        return this.data;
    }

    public Meta getMeta() {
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
