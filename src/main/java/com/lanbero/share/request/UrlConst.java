package com.lanbero.share.request;

/**
 * Holds the host and path constants that the toufang request classes post to.
 */
public class UrlConst {
}
