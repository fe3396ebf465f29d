/*
 * Registers the open response on the given center and the play response on the shared ActionCenter
 * singleton, then returns that singleton.
 */
package com.lanbero.gamesdk.common.sdk;

import com.lanbero.gamesdk.common.action.ActionCenter;

public abstract class ActionRegistrar {
    public static ActionCenter registerActions(ActionCenter center, String open, SDKActionResponse openResponse, String play, SDKActionResponse playResponse) {
        center.addAction(open, openResponse);
        ActionCenter.getInstance().addAction(play, playResponse);
        return ActionCenter.getInstance();

    }
}
