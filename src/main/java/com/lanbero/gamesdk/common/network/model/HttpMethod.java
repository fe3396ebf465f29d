/*
 * HTTP methods; a constant's name is used as the method string.
 */
package com.lanbero.gamesdk.common.network.model;

/**
 * <p>描述：请求方式（toString 即 HTTP 方法名）</p>
 */
public enum HttpMethod {

    GET, POST, PUT, PATCH
}
