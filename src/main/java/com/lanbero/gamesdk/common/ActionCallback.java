/*
 * Lets a caller receive the outcome of one dialog or request as an Action.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * Receives the result of one SDK step (a dialog, a request) as an Action.
 */
public interface ActionCallback {
    void onActionCallback(Action action);
}
