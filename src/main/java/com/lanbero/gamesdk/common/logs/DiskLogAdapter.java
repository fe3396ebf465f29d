/*
 * Appends each log line to a text file kept in the app's own files folder, one timestamped line
 * per call. The file is opened in append mode and closed again on every call, so lines build up
 * across runs and nothing stays open between calls. Write failures are dropped silently.
 */
package com.lanbero.gamesdk.common.logs;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each line to logs/sdk.log in the app's own files folder.
 */
public class DiskLogAdapter implements LogAdapter {
    private final File file;

    public DiskLogAdapter(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        // The result is ignored; if the folder already exists this does nothing.
        dir.mkdirs();
        file = new File(dir, "sdk.log");
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        // A new formatter is made per line, and it uses the device's clock and time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The true argument means append. An IOException loses only this one line.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + priority + " " + tag + ": " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
