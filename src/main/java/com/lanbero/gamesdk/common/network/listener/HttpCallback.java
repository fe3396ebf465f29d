/*
 * Forwarding wrapper around a listener. BaseRequest unwraps it to find the response type, because
 * the wrapper's own type argument is not visible at runtime.
 */
package com.lanbero.gamesdk.common.network.listener;

/**
 * <p>描述：包装一个监听，回调原样转给它；响应按被包装监听的泛型解析</p>
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener<T> mListener;

    public HttpCallback(OnHttpListener<T> listener) {
        mListener = listener;
    }

    /**
     * BaseRequest.getType reads the wrapped listener's declared type argument from here.
     */
    public OnHttpListener<T> getListener() {
        return mListener;
    }

    @Override
    public void onSucceed(T result) {
        mListener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        mListener.onFail(e);
    }
}
