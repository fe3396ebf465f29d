/*
 * GET request builder; its method name is the string that BaseRequest uses as the request tag.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.model.HttpMethod;

/**
 * <p>描述：GET请求</p>
 */
public final class GetRequest extends UrlRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public String getRequestMethod() {
        // The name of the GET constant, which is "GET".
        return HttpMethod.GET.toString();
    }
}
