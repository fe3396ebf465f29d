/*
 * Drives the example game end to end without a device. main starts PlatformServer and passes its
 * base URL and the messages file path through system properties, which ExampleApplication and Run
 * read. It then runs Run through JUnitCore, prints each failure trace, stops the server and exits
 * with 0 on success or 1 otherwise. Run builds LaunchActivity, advances the main looper past the
 * splash and confirms the agreement dialog. It then builds GameActivity from the intent
 * LaunchActivity started and sends the file's messages one at a time, waiting for a reply of the
 * same action name before sending the next.
 */
package com.lanbero.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.LaunchActivity;
import com.lanbero.gamesdk.common.R;
import com.lanbero.stubserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

/**
 * Runs the example game under Robolectric (the host here) with the platform server stand-in up:
 * Main MESSAGES_FILE. The app starts from LaunchActivity, the user agrees in the agreement dialog,
 * the game activity starts the SDK and sends game-init, then each line of the file is sent as a
 * game message. Replies are printed on stdout.
 */
public class Main {
    public static void main(String[] args) {
        PlatformServer server = PlatformServer.start();
        System.setProperty("example.server", server.baseUrl());
        // args[0] is required: with no argument, main throws here before JUnit runs.
        System.setProperty("example.messages", args[0]);
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = ExampleApplication.class)
    public static class Run {
        /** How long a message without a reply is given. */
        private static final long WAIT_MS = 3000;

        @Test
        public void run() throws Exception {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
            // The splash image stays 1500 ms, then the agreement dialog shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            pressConfirm();
            // Robolectric records started intents instead of launching them, so the game activity
            // is built by hand from the one LaunchActivity started after the confirm.
            GameActivity game = Robolectric.buildActivity(GameActivity.class,
                    shadowOf(launch).getNextStartedActivity()).setup().get();
            // The game's task is the one running, as on a device.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = game.getComponentName();
            shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
            // game-init was already sent by GameActivity.onCreate during setup(), so this only
            // drives the looper until its reply arrives.
            awaitReply(game, "game-init");
            for (String line : Files.readAllLines(Paths.get(System.getProperty("example.messages")))) {
                // Blank lines are skipped, and every other line must parse as a JSON object whose
                // action field names the reply to wait for.
                if (line.trim().isEmpty()) {
                    continue;
                }
                game.send(line);
                awaitReply(game, JSON.parseObject(line).getString("action"));
            }
        }

        /**
         * Runs the main looper until a reply of that name has come, or WAIT_MS have passed (not
         * every message is answered). A dialog left open is confirmed, as a user would.
         */
        private static void awaitReply(GameActivity game, String name) throws InterruptedException {
            long end = System.currentTimeMillis() + WAIT_MS;
            // remove both tests for the reply and consumes it, so a second reply with the same
            // name stays for a later wait.
            while (!game.replied.remove(name) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Dialogs are confirmed only in the second half of the wait: with WAIT_MS at 3000,
                // that is from 1500 ms after the start, which gives the SDK time to answer on its
                // own first.
                if (System.currentTimeMillis() > end - WAIT_MS / 2) {
                    pressConfirm();
                }
                Thread.sleep(10);
            }
            // One last idle runs whatever the reply queued, even when the wait timed out.
            shadowOf(Looper.getMainLooper()).idle();
        }

        private static void pressConfirm() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the most recent dialog is checked, and one without agreeBtn is not clicked but
            // still has the looper idled.
            if (dialog != null && dialog.isShowing()) {
                View confirm = dialog.findViewById(R.id.agreeBtn);
                if (confirm != null) {
                    confirm.performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
