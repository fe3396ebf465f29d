/*
 * Builds a body request whose HTTP method is fixed to PATCH, inheriting everything else, including
 * chained setters typed as PatchRequest.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.model.HttpMethod;

/**
 * <p>描述：PATCH请求</p>
 */
public final class PatchRequest extends BodyRequest<PatchRequest> {

    /**
     * The lifecycle owner is passed unchanged to BodyRequest.
     */
    public PatchRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public String getRequestMethod() {
        return HttpMethod.PATCH.toString();
    }
}
