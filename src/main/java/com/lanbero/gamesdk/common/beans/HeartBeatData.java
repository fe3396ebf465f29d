/*
 * Turns a heartbeat reply's data map into a delay and an optional alert, as in the sample after
 * the class, where delay is 30. Missing keys give a delay of 0 and a null alert.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class HeartBeatData {
    private int delay;
    private AlertInfo alertInfo;

    public static HeartBeatData transformToHeartBeatData(Map<String, Object> data) {
        HeartBeatData heartBeatData = new HeartBeatData();
        heartBeatData.delay = ((Number) SafeMap.transformTo(data, "delay", 0)).intValue();
        // The value under alertInfo must already be an AlertInfo object or be absent. The cast
        // does not convert a nested map and throws ClassCastException on one.
        heartBeatData.alertInfo = (AlertInfo) SafeMap.transformTo(data, "alertInfo", null);
        return heartBeatData;
    }

    public int getDelay() {
        return delay;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setAlertInfo(AlertInfo alertInfo) {
        this.alertInfo = alertInfo;
    }
}
/*
{
    "data": {
        "delay": 30,
        "alertInfo": {
            "level": 0,
            "detail": "",
            "title": ""
        }
    },
    "meta": {
        "errCode": 3,
        "errMsg": ""
    }
}
*/
