/*
 * OkHttp interceptor that logs one debug line before each call and one after it, with the status
 * code and elapsed milliseconds. It logs an error line when the call throws.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述：打印请求和响应行</p>
 */
public final class LoggingInterceptor implements Interceptor {

    private static final String TAG = "EasyHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        long start = System.currentTimeMillis();
        Response response;
        try {
            // The time covers the period until headers come back; reading the body later is not
            // counted.
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.e(TAG, "<-- " + request.url() + " " + e);
            // Rethrown after logging, so retry logic and callers still see the failure.
            throw e;
        }
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
