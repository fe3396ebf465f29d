/*
 * A single public field with no initializer; readers must cope with it before the fetch completes.
 */
package com.lanbero.gamesdk.common.config;

/**
 * The code book the login server hands out (UrlConst.PATH_CODE_BOOK): the 64 Base64 characters in
 * the server's order, used by Utils.codeBase64. Empty until fetched.
 */
public class CodeConfig {
    public String CodeBook;
}
