/*
 * Default response parser and failure reporter for requests. On success, Gson reads the whole body
 * into the type taken from the listener. On failure, it logs the error and sends a
 * "native-action-apm" action with the url, method, error text and time in milliseconds. It returns
 * the same exception unchanged.
 */
package com.lanbero.gamesdk.common.network;

import android.content.Context;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.config.IRequestHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * <p>描述：默认请求处理：Gson 按监听的泛型解析响应（未知类型得到整个响应的 LinkedTreeMap），
 * 失败时把接口错误交给 native-action-apm 上报</p>
 */
public final class DefaultRequestHandler implements IRequestHandler {

    private static final String TAG = "EasyHttp";

    private final Gson mGson = new Gson();

    public DefaultRequestHandler(Context context) {
    }

    @Override
    public Object requestSucceed(Response response, Type type) throws Exception {
        // Reads the body as one string. Parse errors are thrown, and BaseRequest turns them into
        // onFail.
        return mGson.fromJson(response.body().string(), type);
    }

    @Override
    public Exception requestFail(String url, String method, Exception e) {
        Log.e(TAG, method + " " + url + " failed: " + e);
        Map<String, Object> extra = new HashMap<>();
        extra.put("url", url);
        extra.put("method", method);
        extra.put("error", e.toString());
        extra.put("time", System.currentTimeMillis());
        // Sent before the listener sees the error, on the thread that calls requestFail.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-action-apm", Action.TAG_NATIVE, extra));
        // The exception is not wrapped, so the listener gets the original.
        return e;
    }
}
