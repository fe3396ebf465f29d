/*
 * Turns the URL, tag, headers and parameters of a key-value request into an OkHttp Request with no
 * body, appending every parameter to the query string. Subclasses choose only the HTTP method
 * through getRequestMethod. An optional CacheControl, set beforehand through cache(), is applied
 * when the request is built.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * <p>描述：键值对形式的请求的基类</p>
 */
public abstract class UrlRequest<T extends UrlRequest> extends BaseRequest<T> {

    /**
     * Stays null until cache() is called, and while null no Cache-Control setting is added to the
     * request.
     */
    private CacheControl mCacheControl;

    public UrlRequest(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * 根据 Cache-Control 设置，配置缓存策略
     *
     * @param cacheControl Cache-Control 对象
     */
    public T cache(CacheControl cacheControl) {
        mCacheControl = cacheControl;
        // Unchecked cast to the self type, so calls can be chained on the concrete subclass.
        return (T) this;
    }

    @Override
    public Request createRequest(String url, String tag,
                                 HttpParams params, HttpHeaders headers, BodyType bodyType) {
        Request.Builder builder = new Request.Builder();

        // 添加缓存
        if (mCacheControl != null) {
            builder.cacheControl(mCacheControl);
        }

        // 添加标记
        if (tag != null) {
            builder.tag(tag);
        }

        // 添加请求头
        if (!headers.isEmpty()) {
            for (String name : headers.getNames()) {
                builder.addHeader(name, headers.get(name));
            }
        }

        // 添加url
        HttpUrl httpUrl = HttpUrl.get(url).newBuilder().build();
        // 添加请求参数
        if (!params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (String name : params.getNames()) {
                // Values go through String.valueOf, so a null value is sent as the text null.
                urlBuilder.addQueryParameter(name, String.valueOf(params.get(name)));
            }
            httpUrl = urlBuilder.build();
        }
        builder.url(httpUrl);

        // 添加请求方式和请求体
        builder.method(getRequestMethod(), null);
        return builder.build();
    }
}
