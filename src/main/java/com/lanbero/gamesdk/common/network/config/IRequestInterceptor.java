/*
 * Hook that lets code edit the parameters and headers of each request before it is built.
 */
package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

/**
 * <p>描述：请求拦截器，每个请求发出前调用，可改参数和请求头</p>
 */
public interface IRequestInterceptor {

    /**
     * tag is the HTTP method name, for example "GET".
     */
    void intercept(String url, String tag, HttpParams params, HttpHeaders headers);
}
