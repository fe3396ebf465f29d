/*
 * Global network settings built with a fluent builder and published by into(); until then
 * getInstance() returns null. The constructor copies the given client and puts a rewriting
 * interceptor first in its chain. When serverBaseUrl in the SDK config is set, that interceptor
 * replaces each request's scheme, host and port. Requests read the client, server, handler,
 * interceptor and retry settings from the published instance each time they run.
 */
package com.lanbero.gamesdk.common.network;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestHandler;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述：网络请求的全局配置，into() 之后生效</p>
 * <p>When AppSDKConfig.serverBaseUrl is set, every call made with this client goes to that base
 * URL instead, keeping its own path and query; unset, hosts stay as the code names them.</p>
 */
public final class EasyConfig {

    /**
     * volatile so that an instance published by into() on one thread is seen by request threads.
     */
    private static volatile EasyConfig sConfig;

    private OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    private int mRetryCount;
    private long mRetryTime;

    private EasyConfig(OkHttpClient client) {
        // newBuilder copies the client's settings, so the client passed in is left unchanged.
        OkHttpClient.Builder builder = client.newBuilder();
        // First, so that the other interceptors and the cookie jar see the address really called.
        builder.interceptors().add(0, EasyConfig::toServerBaseUrl);
        mClient = builder.build();
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        return sConfig;
    }

    public EasyConfig setCookiesManager(CookiesManager cookiesManager) {
        // Rebuilding from the current client keeps the interceptor added in the constructor and
        // sets only the cookie jar.
        mClient = mClient.newBuilder().cookieJar(cookiesManager).build();
        return this;
    }

    /**
     * 默认服务器，请求接口本身不是 IRequestServer 时使用
     */
    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    /**
     * 网络出错时的重试次数
     */
    public EasyConfig setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    /**
     * 重试前等待的毫秒数
     */
    public EasyConfig setRetryTime(long retryTime) {
        mRetryTime = retryTime;
        return this;
    }

    /**
     * Published as a whole. Setters called after this still change the shared instance, because it
     * is the same object.
     */
    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryTime() {
        return mRetryTime;
    }

    private static Response toServerBaseUrl(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every call, so a change to the SDK config applies from the next request on.
        String serverBaseUrl = AppSDK.getInstance().getAppSDKConfig().serverBaseUrl;
        if (!TextUtils.isEmpty(serverBaseUrl)) {
            // Only scheme, host and port are taken from the base; any path in it is ignored. For
            // example, with a base on https port 8443, a request for path /v1/ad?q=1 keeps
            // /v1/ad?q=1 and goes to the base host on port 8443. An unparseable base makes
            // HttpUrl.get throw.
            HttpUrl base = HttpUrl.get(serverBaseUrl);
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
