/*
 * One place a formatted log line ends up.
 */
package com.lanbero.gamesdk.common.logs;

/**
 * Where Log writes a line to.
 */
public interface LogAdapter {
    void log(int priority, String tag, String message);
}
