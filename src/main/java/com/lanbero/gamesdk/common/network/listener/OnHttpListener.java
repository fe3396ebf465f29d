package com.lanbero.gamesdk.common.network.listener;

/**
 * <p>描述：请求回调，每个请求只回调一次，在主线程</p>
 * <p>The type argument is the type the response body is parsed into.</p>
 */
public interface OnHttpListener<T> {

    /**
     * 请求成功（服务器返回的 errCode 不为 0 也走这里）
     */
    void onSucceed(T result);

    /**
     * 请求出错（网络错误、非 2xx、解析失败）
     */
    void onFail(Exception e);
}
