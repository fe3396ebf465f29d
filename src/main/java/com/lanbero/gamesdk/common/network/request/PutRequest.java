/*
 * Builds a body request whose HTTP method is fixed to PUT, inheriting everything else, including
 * chained setters typed as PutRequest.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.model.HttpMethod;

/**
 * <p>描述：PUT请求</p>
 */
public final class PutRequest extends BodyRequest<PutRequest> {

    /**
     * The lifecycle owner is passed unchanged to BodyRequest.
     */
    public PutRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public String getRequestMethod() {
        return HttpMethod.PUT.toString();
    }
}
