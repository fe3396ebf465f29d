/*
 * Checks the cover view that the SDK puts over a game view. The cover from addViewBeforeShow goes
 * away after any game message. The cover from addViewNoAutoClose stays until an sdk-close-video
 * message arrives. Before each visibility check, the main looper runs for 300 ms so that delayed
 * hides have taken place.
 */
package com.lanbero.gamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

import java.time.Duration;

public class AppSDKOverlayTest extends SDKTestCase {

    @Test
    public void coverClosesOnTheNextMessageOrOnCloseVideoWhenNotAutoClosing() {
        FrameLayout game = new FrameLayout(activity);
        AppSDK.getInstance().addViewBeforeShow(activity, game);
        // The cover is read as child 0, so the test expects the SDK to insert it ahead of the
        // game's own children.
        View cover = game.getChildAt(0);
        assertEquals(View.VISIBLE, cover.getVisibility());
        send("{\"action\":\"sdk-vibrate\",\"extra\":{}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, cover.getVisibility());

        FrameLayout next = new FrameLayout(activity);
        AppSDK.getInstance().addViewNoAutoClose(activity, next);
        View kept = next.getChildAt(0);
        // The same message that hid the first cover is sent here, to show that a message alone
        // does not close a no-auto-close cover.
        send("{\"action\":\"sdk-vibrate\",\"extra\":{}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, kept.getVisibility());
        send("{\"action\":\"sdk-close-video\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, kept.getVisibility());
    }
}
