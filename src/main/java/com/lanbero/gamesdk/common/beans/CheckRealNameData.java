package com.lanbero.gamesdk.common.beans;

/**
 * data of the real-name check, replied to the game as a map.
 */
public class CheckRealNameData {
}
