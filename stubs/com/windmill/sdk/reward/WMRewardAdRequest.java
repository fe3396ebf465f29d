/*
 * Plain stand-in for Sigmob WindMill's WMRewardAdRequest (ad service, served by no registry here):
 * the placement a reward video is loaded for (user id and options are not used here).
 */
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
