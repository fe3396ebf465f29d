/*
 * Sends every log line to logcat, keeping the caller's priority and tag.
 */
package com.lanbero.gamesdk.common.logs;

/**
 * Writes to logcat.
 */
public class AndroidLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String message) {
        android.util.Log.println(priority, tag, message);
    }
}
