package com.lanbero.gamesdk.common.utils.notchtools.core;

/**
 * Handed to OnNotchCallBack once the window's notch can be measured (NotchTools.getNotchHeight).
 */
public class NotchProperty {
}
