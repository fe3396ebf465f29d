/*
 * Base of request builders. request() builds the URL and reads the api object's own fields by
 * reflection into parameters and headers. It lets the configured interceptor edit them, asks the
 * subclass to build the OkHttp Request, and enqueues it on the EasyConfig client. Network failures
 * are retried up to the configured count after the configured delay. Non-2xx responses and parse
 * errors fail at once. Every outcome is posted to the main thread, and failures first pass through
 * the handler's requestFail. The response type comes from the listener's declared type argument.
 */
package com.lanbero.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.annotation.HttpHeader;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述：请求的基类</p>
 * <p>URL = host (the api object's when it is an IRequestServer, else the configured server) +
 * api.getApi(); the api object's fields become parameters (@HttpRename renames, @HttpHeader makes a
 * header, null is skipped). The listener is called exactly once, on the main thread.</p>
 */
public abstract class BaseRequest<T extends BaseRequest> {

    /**
     * Must be set through api(..) before request(); if it is null, request() reports a
     * NullPointerException through onFail.
     */
    private IRequestApi mRequestApi;

    /**
     * The owner is not kept: a request is not cancelled with it.
     */
    public BaseRequest(LifecycleOwner owner) {
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        // Unchecked cast so that subclass builders can chain; T must be the subclass itself.
        return (T) this;
    }

    public abstract String getRequestMethod();

    public abstract Request createRequest(String url, String tag,
                                          HttpParams params, HttpHeaders headers, BodyType bodyType);

    /**
     * Nothing thrown while building the request escapes; it goes to onFail, with a null url if it
     * failed before the URL was known.
     */
    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        String url = null;
        Request request;
        try {
            // An api object that is itself an IRequestServer names its own host, and the
            // configured default server is not used for it.
            IRequestServer server = mRequestApi instanceof IRequestServer ? (IRequestServer) mRequestApi : config.getServer();
            // Plain concatenation with no slash handling. For example, a host ending in ".com" and
            // an api of "/ad?sign=x" give ".com/ad?sign=x", so the api should start with "/".
            url = server.getHost() + mRequestApi.getApi();

            HttpParams params = new HttpParams();
            HttpHeaders headers = new HttpHeaders();
            // getDeclaredFields covers only the api class's own fields; fields inherited from a
            // superclass are not sent.
            for (Field field : mRequestApi.getClass().getDeclaredFields()) {
                // Static constants and synthetic fields, such as an inner class's reference to its
                // outer object, are not parameters.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(mRequestApi);
                // Null fields are left out entirely, rather than sent as empty values.
                if (value == null) {
                    continue;
                }
                // @HttpHeader wins over @HttpRename. Headers always use the field name and text
                // from String.valueOf.
                if (field.isAnnotationPresent(HttpHeader.class)) {
                    headers.put(field.getName(), String.valueOf(value));
                } else if (field.isAnnotationPresent(HttpRename.class)) {
                    params.put(field.getAnnotation(HttpRename.class).value(), value);
                } else {
                    params.put(field.getName(), value);
                }
            }

            String tag = getRequestMethod();
            IRequestInterceptor interceptor = config.getInterceptor();
            if (interceptor != null) {
                // The interceptor works on the same objects that createRequest receives, so
                // whatever it changes is sent.
                interceptor.intercept(url, tag, params, headers);
            }
            request = createRequest(url, tag, params, headers, BodyType.FORM);
        } catch (Exception e) {
            fail(listener, url, e);
            return;
        }
        // The retry count is read once here; each retry passes one less.
        enqueue(config.getClient().newCall(request), url, getType(listener), listener, config.getRetryCount());
    }

    private void enqueue(Call call, final String url, final Type type, final OnHttpListener listener, final int retries) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures reach onFailure and are retried. An HTTP error status
                // arrives in onResponse and is not retried. With a retry count of 2, a call can be
                // made three times in total.
                if (retries > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> enqueue(call.clone(), url, type, listener, retries - 1),
                            EasyConfig.getInstance().getRetryTime());
                } else {
                    fail(listener, url, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                // The response is closed on every path, after the handler has read the body.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Turns a non-2xx status into an exception, so it reaches onFail without
                        // being retried.
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    result = EasyConfig.getInstance().getHandler().requestSucceed(r, type);
                } catch (Exception e) {
                    fail(listener, url, e);
                    return;
                }
                // Parsing happens on the network thread; only the delivery of the result moves to
                // the main thread.
                new Handler(Looper.getMainLooper()).post(() -> listener.onSucceed(result));
            }
        });
    }

    private void fail(final OnHttpListener<?> listener, final String url, final Exception e) {
        // requestFail runs on the main thread inside the posted task, just before onFail.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFail(EasyConfig.getInstance().getHandler().requestFail(url, getRequestMethod(), e)));
    }

    /**
     * The type argument of the listener (of the wrapped one for an HttpCallback); Object when it
     * cannot be told, which Gson reads as a LinkedTreeMap of the whole body.
     */
    private static Type getType(Object listener) {
        if (listener instanceof HttpCallback) {
            listener = ((HttpCallback<?>) listener).getListener();
        }
        // Walks up the superclasses, but checks only interfaces each class names directly. A
        // lambda, or an interface that only extends OnHttpListener, yields Object.
        for (Class<?> clazz = listener.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Type type : clazz.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == OnHttpListener.class) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // A concrete class or a parameterized type is used as it is. For example, an
                    // anonymous listener declared with List<String> gives that parameterized type.
                    // A type variable or wildcard falls back to Object.
                    return argument instanceof Class || argument instanceof ParameterizedType ? argument : Object.class;
                }
            }
        }
        return Object.class;
    }
}
