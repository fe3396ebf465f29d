/*
 * A request's path, appended directly to the host.
 */
package com.lanbero.gamesdk.common.network.config;

/**
 * <p>描述：请求接口：路径（可带已签名的查询串），接在服务器地址之后</p>
 * <p>Fields declared on the object are sent as request parameters.</p>
 */
public interface IRequestApi {

    String getApi();
}
