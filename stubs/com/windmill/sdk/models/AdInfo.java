/*
 * Plain stand-in for Sigmob WindMill's AdInfo (ad service, served by no registry here): describes
 * the ad played, which here is none: no network, no price, only the placement it was asked for.
 */
package com.windmill.sdk.models;

public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String geteCPM() {
        return "0";
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getNetworkName() {
        return "stand-in, no ad served";
    }

    public int getAdType() {
        // Reward video, the only kind this stand-in plays.
        return 1;
    }
}
