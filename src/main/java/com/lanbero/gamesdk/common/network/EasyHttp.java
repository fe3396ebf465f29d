/*
 * Static entry points that each create a new request builder. The builder is then filled in and
 * sent using the settings published in EasyConfig.
 */
package com.lanbero.gamesdk.common.network;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.request.DownloadRequest;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;

/**
 * <p>描述：网络请求入口，请求用 EasyConfig 里的配置发出</p>
 */
public final class EasyHttp {

    private EasyHttp() {
    }

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    /**
     * The owner is not kept by DownloadRequest, so leaving the screen does not stop a download.
     */
    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }
}
