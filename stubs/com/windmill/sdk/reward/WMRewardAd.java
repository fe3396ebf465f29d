/*
 * Plain stand-in for Sigmob WindMill's WMRewardAd (ad service, served by no registry here): no
 * network and no ad content. Loading a placement id succeeds, an empty one fails; showing a loaded
 * ad plays through start, end, reward and close, showing without one fails. Every callback comes on
 * the main thread.
 */
package com.windmill.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd {
    private final WMRewardAdRequest request;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String placementId = request.placementId;
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onVideoAdLoadError(new WindMillError("placementId is empty"), placementId);
            } else {
                ready = true;
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The activity and options are ignored and all four callbacks fire together in one main-thread
     * task, whereas the real SDK plays the video in that activity and reports start, end, reward,
     * click and close as the user watches and dismisses it; onVideoAdClicked never fires here.
     */
    public void show(Activity activity, HashMap<String, String> options) {
        String placementId = request.placementId;
        boolean loaded = ready;
        ready = false;
        main.post(() -> {
            if (!loaded) {
                listener.onVideoAdPlayError(new WindMillError("no ad loaded"), placementId);
                return;
            }
            AdInfo adInfo = new AdInfo(placementId);
            listener.onVideoAdPlayStart(adInfo);
            listener.onVideoAdPlayEnd(adInfo);
            listener.onVideoRewarded(adInfo, new WMRewardInfo());
            listener.onVideoAdClosed(adInfo);
        });
    }
}
