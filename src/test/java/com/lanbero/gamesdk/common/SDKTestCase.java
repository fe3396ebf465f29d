/*
 * Base class for SDK tests that drives the SDK the way a game does. Before each test it starts the
 * shared PlatformServer the first time only and points AppSDKConfig at it, with GameID 1001 and
 * Channel test. It then builds a fresh Activity and calls startSDK with a handler that stores a
 * copy of every reply. Tests push input through send and sendNative. The await helpers run the
 * main looper every 10 ms, for up to 30 s of wall-clock time, until a matching reply, native
 * action or server request appears. A matched action is removed from its list so a later await
 * cannot match it again. Server requests are counted from firstRequest, so traffic from earlier
 * tests is ignored.
 */
package com.lanbero.gamesdk.common;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.stubserver.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Drives the SDK as a game does: a game activity, startSDK with a handler that records every reply, and the
 * platform server stand-in behind AppSDKConfig.serverBaseUrl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SDKTestCase {
    /**
     * Static so the same server and port serve every test after the first one.
     */
    protected static PlatformServer server;
    /**
     * CopyOnWriteArrayList lets await iterate while callbacks add entries, without a
     * ConcurrentModificationException.
     */
    protected static final List<Action> replies = new CopyOnWriteArrayList<>();
    protected static final List<Action> natives = new CopyOnWriteArrayList<>();
    /**
     * Built once with the server, because an ActionResponse subclass throws SingletonException if
     * a second instance is constructed.
     */
    private static NativeRecorder recorder;
    /** How many requests the server had received when the test began: those are earlier tests'. */
    private static int firstRequest;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = PlatformServer.start();
            recorder = new NativeRecorder();
        }
        // A snapshot of the server's request count; requests() returns only the entries after this
        // index.
        firstRequest = server.received().size();
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        config.serverBaseUrl = server.baseUrl();
        config.GameID = "1001";
        config.Channel = "test";
        // The lists are static and outlive each test, so they are emptied before the new SDK
        // session starts.
        replies.clear();
        natives.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A copy of each reply: some plugins send one Action object again and again.
        AppSDK.getInstance().startSDK(activity, a -> replies.add(JSON.parseObject(JSON.toJSONString(a), Action.class)));
        // Runs the main-looper work that startSDK queued, before the test body begins.
        idle();
    }

    /** Records the native actions of these names into {@link #natives}. */
    protected static void listenNative(String... names) {
        for (String name : names) {
            // Every name maps to the single recorder. Listening again to a name in a later test is
            // refused as a duplicate, with code 1 as ActionCenterTest shows, so nothing is
            // recorded twice.
            ActionCenter.getInstance().addAction(name, recorder);
        }
    }

    /** Fails unless each of the dialog's views is laid out wider than its close image. */
    protected static void assertWiderThanClose(Dialog dialog, int closeId, int... ids) {
        int close = dialog.findViewById(closeId).getWidth();
        for (int id : ids) {
            int width = dialog.findViewById(id).getWidth();
            // getWidth is the laid-out width, so the dialog must have been measured. The message
            // names the failing view's resource entry and gives both widths.
            assertTrue(dialog.getContext().getResources().getResourceEntryName(id) + ": " + width + " px, close image " + close + " px", width > close);
        }
    }

    /** A game message, as the game's JS side sends it. */
    protected void send(String json) {
        AppSDK.getInstance().receiveMsgFromHSDK(json);
        // Running queued main-looper tasks means handlers posted by the message have run before
        // the caller asserts.
        idle();
    }

    /** An action from the game's Java side. */
    protected void sendNative(Action action) {
        AppSDK.getInstance().sendActionFromNative(action);
        idle();
    }

    /** Runs the main looper until a reply of that name arrives, and takes it from {@link #replies}. */
    protected static Action awaitReply(String name) {
        return await(replies, a -> name.equals(a.action), "reply " + name);
    }

    /** Runs the main looper until a native action of that name arrives, and takes it from {@link #natives}. */
    protected static Action awaitNative(String name) {
        return await(natives, a -> name.equals(a.action), "native action " + name);
    }

    protected static Action await(List<Action> list, Predicate<Action> match, String what) {
        // A one-element array acts as a mutable slot, because the lambda can only capture
        // effectively final locals.
        Action[] found = new Action[1];
        until(() -> {
            for (Action action : list) {
                if (match.test(action)) {
                    found[0] = action;
                    return true;
                }
            }
            return false;
        }, what);
        // Removing the entry makes a second await for the same name wait for a new arrival.
        list.remove(found[0]);
        return found[0];
    }

    /** Runs the main looper until the condition holds; fails after 30 s (PayTask alone may take ~10 s here). */
    protected static void until(BooleanSupplier condition, String what) {
        // The deadline uses the wall clock because idle() runs only the tasks already due and does
        // not move looper time. The 10 ms sleep gives other threads time to post their results.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // The failure message lists everything that did arrive, so a wrong name or code can be
        // seen in the output.
        fail("no " + what + " within 30 s; replies: " + JSON.toJSONString(replies) + " natives: " + JSON.toJSONString(natives));
    }

    /** The requests the server has received since the test began. */
    protected static List<PlatformServer.Received> requests() {
        List<PlatformServer.Received> received = server.received();
        // A view of the server's list from the snapshot onward. For example, with 5 requests
        // before the test and 7 now, this returns entries 5 and 6.
        return received.subList(firstRequest, received.size());
    }

    /**
     * Runs the main looper, letting time pass on it (the log batch waits a second), until the server has
     * received since the test began a request on that path with text in its body or query, and returns the
     * first.
     */
    protected static PlatformServer.Received awaitRequest(String path, String text) {
        // Matches the text as a substring of the body or as an exact query value. An empty text
        // matches any body, so it checks the path only.
        Predicate<PlatformServer.Received> request = r -> r.path.equals(path) && (r.body.contains(text) || r.query.containsValue(text));
        // When nothing matches, the left side is false and advance() runs. It moves the looper 200
        // ms and returns false, so the wait goes on. A one-second batch is therefore flushed after
        // about five rounds.
        until(() -> requests().stream().anyMatch(request) || advance(), "request to " + path + " with " + text);
        // The list is queried again because the match was only observed inside the condition.
        return requests().stream().filter(request).findFirst().get();
    }

    /** Lets 200 ms pass on the main looper; false, so a wait goes on. */
    protected static boolean advance() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return false;
    }

    protected static void idle() {
        // Runs only the tasks due at the current looper time; delayed posts need idleFor, as in
        // advance().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registered under the names a test listens to; keeps what the natives are sent. */
    public static class NativeRecorder extends ActionResponse {
        public NativeRecorder() throws SingletonException {
        }

        @Override
        public void onNativeAction(Action action) {
            natives.add(action);
        }

        @Override
        public void onAction(Action action) {
            natives.add(action);
        }
    }
}
