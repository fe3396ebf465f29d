/*
 * Static logger that formats a message once and hands it to every registered adapter in the order
 * they were added. With no adapters, calls do nothing. Adapters can be added at any time, even
 * while other threads are logging.
 */
package com.lanbero.gamesdk.common.logs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's logger: prints nothing until an adapter is added (AppSDK adds them when logging is enabled).
 */
public final class Log {
    /**
     * Copy-on-write, so a loop in log() runs over a snapshot and never fails when addLogAdapter
     * runs at the same moment.
     */
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    private Log() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void d(String tag, String msg, Object... args) {
        log(android.util.Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(android.util.Log.INFO, tag, msg, args);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        // The message is formatted only when args are given. For example, "took %d ms" with 5
        // gives "took 5 ms", while e(..) passes no args, so a literal % in its text is never
        // parsed. A null msg becomes the text "null".
        String message = msg == null ? "null" : (args.length > 0 ? String.format(msg, args) : msg);
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, tag, message);
        }
    }
}
