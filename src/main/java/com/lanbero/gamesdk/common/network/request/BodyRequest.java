/*
 * Base for requests that send a body. A raw JSON or text body can be set. Without one, the
 * parameters are sent as a form-encoded body. The built Request carries the method name as its
 * tag, the headers in their order, and the final URL.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <p>描述：带请求体的请求的基类</p>
 * <p>json(..) / body(..) set the body; without one the parameters are sent as a form.</p>
 */
public abstract class BodyRequest<T extends BodyRequest> extends BaseRequest<T> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.get("text/plain; charset=utf-8");

    private RequestBody mRequestBody;

    public BodyRequest(LifecycleOwner owner) {
        super(owner);
    }

    public T json(Map map) {
        // A new Gson for each call. The map is serialised as it is at this moment, so later
        // changes to it are not sent.
        return json(new Gson().toJson(map));
    }

    public T json(String json) {
        // json(..) and body(..) share one slot, so the last call wins. Once a body is set, the
        // parameters collected from the api fields are not sent.
        mRequestBody = RequestBody.create(json, MEDIA_TYPE_JSON);
        return (T) this;
    }

    /**
     * 字符串原样作为请求体
     */
    public T body(String text) {
        mRequestBody = RequestBody.create(text, MEDIA_TYPE_TEXT);
        return (T) this;
    }

    @Override
    public Request createRequest(String url, String tag,
                                 HttpParams params, HttpHeaders headers, BodyType bodyType) {
        Request.Builder builder = new Request.Builder();

        // 添加标记
        if (tag != null) {
            builder.tag(tag);
        }

        // 添加请求头
        for (String name : headers.getNames()) {
            // addHeader, not header, so the Request keeps any header with the same name added
            // elsewhere.
            builder.addHeader(name, headers.get(name));
        }

        builder.url(url);

        RequestBody body = mRequestBody;
        // With no explicit body, each parameter is sent as text from String.valueOf. With no
        // parameters, an empty form body is still sent.
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (String name : params.getNames()) {
                form.add(name, String.valueOf(params.get(name)));
            }
            body = form.build();
        }
        // OkHttp rejects a body for methods such as GET, so a subclass that returns one of those
        // throws here, and request() reports that through onFail.
        builder.method(getRequestMethod(), body);
        return builder.build();
    }
}
