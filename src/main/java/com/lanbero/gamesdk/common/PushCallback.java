package com.lanbero.gamesdk.common;

/**
 * Handed in by the game for push integration (AppSDK.setPushCallback).
 */
public interface PushCallback {
}
