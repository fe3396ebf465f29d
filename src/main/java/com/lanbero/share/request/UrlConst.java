package com.lanbero.share.request;

/**
 * Holds no constants; the toufang hosts and paths are in com.lanbero.toufang.UrlConst.
 */
public class UrlConst {
}
