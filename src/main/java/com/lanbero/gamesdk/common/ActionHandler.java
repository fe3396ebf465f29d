/*
 * The game's sink for every SDK reply, handed once to AppSDK.startSDK.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * Implemented by the game: every reply of the SDK reaches it here (see AppSDK.startSDK).
 */
public interface ActionHandler {
    void onAction(Action action);
}
