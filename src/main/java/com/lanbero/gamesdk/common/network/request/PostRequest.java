/*
 * Builds a body request whose HTTP method is fixed to POST, inheriting everything else, including
 * chained setters typed as PostRequest.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.model.HttpMethod;

/**
 * <p>描述：POST请求</p>
 */
public final class PostRequest extends BodyRequest<PostRequest> {

    /**
     * The lifecycle owner is passed unchanged to BodyRequest.
     */
    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public String getRequestMethod() {
        return HttpMethod.POST.toString();
    }
}
