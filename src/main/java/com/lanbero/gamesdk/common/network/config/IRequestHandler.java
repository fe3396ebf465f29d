package com.lanbero.gamesdk.common.network.config;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * <p>描述：请求处理策略：解析成功的响应，处理失败</p>
 */
public interface IRequestHandler {

    /**
     * Turns a 2xx response into an object of the listener's type. Runs on a network thread.
     */
    Object requestSucceed(Response response, Type type) throws Exception;

    /**
     * Called on the main thread for every failed request; returns the exception the listener gets.
     */
    Exception requestFail(String url, String method, Exception e);
}
