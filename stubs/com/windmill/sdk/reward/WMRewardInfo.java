/*
 * Plain stand-in for Sigmob WindMill's WMRewardInfo (ad service, served by no registry here): the
 * reward handed to onVideoRewarded; it carries nothing.
 */
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
