/*
 * Plain stand-in for Sigmob WindMill (ToBid) ads, WindMillAd (ad service, served by no registry
 * here): no network, no real ads. Init answers through its listener on the main thread: success for
 * an app id, failure for an empty one.
 */
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();
    private boolean supportMultiProcess;
    private boolean debugEnable;

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    /**
     * Both flags are only stored and read by nothing here, whereas the real SDK uses them to turn
     * on debug logging and multi-process support.
     */
    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void startWithAppId(Context context, String appId, WindMillAdInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInitFailed(-1, "appId is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int code, String message);
    }
}
