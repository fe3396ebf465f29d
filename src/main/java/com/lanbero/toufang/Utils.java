/*
 * Maps an ad source name from server replies to native action ids for init, register and pay; null
 * or unrecognised names give an empty string, which callers treat as unsupported.
 */
package com.lanbero.toufang;

public class Utils {
    public static final String GDT = "adqv3";
    public static final String TT = "toutiaov2";
    /**
     * XG shares the toutiaov2 action ids in all three lookups, so the two sources differ only in
     * the adFrom value that callers put in the action's extra.
     */
    public static final String XG = "xingguang";
    public static String getInitAction(String adFrom){
        if (adFrom == null)
            return "";
        String action = "";
        // The String switch matches exactly and is case-sensitive, so for example "TOUTIAOV2"
        // falls through and returns an empty string.
        switch (adFrom) {
            case GDT:
                action = "native-init-gdt";
                break;
            case TT:
                action = "native-init-toutiaov2";
                break;
            case XG:
                action = "native-init-toutiaov2";
                break;
        }
        return action;
    }

    public static String getRegisterAction(String adFrom){
        if (adFrom == null)
            return "";
        String action = "";
        switch (adFrom) {
            case GDT:
                action = "native-register-gdt";
                break;
            case TT:
                action = "native-register-toutiaov2";
                break;
            case XG:
                action = "native-register-toutiaov2";
                break;
        }
        return action;
    }

    public static String getPayAction(String adFrom){
        if (adFrom == null)
            return "";
        String action = "";
        switch (adFrom) {
            case GDT:
                action = "native-pay-gdt";
                break;
            case TT:
                action = "native-pay-toutiaov2";
                break;
            case XG:
                action = "native-pay-toutiaov2";
                break;
        }
        return action;
    }
}
