/*
 * The host that a request's path is appended to.
 */
package com.lanbero.gamesdk.common.network.config;

/**
 * <p>描述：服务器地址（协议+主机，不带结尾的斜杠）</p>
 */
public interface IRequestServer {

    String getHost();
}
