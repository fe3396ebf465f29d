/*
 * Callback that NotchTools invokes after full-screen setup, passing an empty NotchProperty.
 */
package com.lanbero.gamesdk.common.utils.notchtools.core;

public interface OnNotchCallBack {
    /**
     * Called on the main thread once the window is laid out, when its notch can be measured.
     */
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
