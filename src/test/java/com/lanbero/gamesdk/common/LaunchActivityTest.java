/*
 * Starts LaunchActivity from a launcher intent under Robolectric. After the splash wait, an
 * agreement dialog appears. Agreeing starts SDKConfig.activityClass, finishes the launcher and
 * stores sdk_protocol in shared preferences. Disagreeing finishes with nothing started. Leaving
 * during the splash must stop both the dialog and the start. startSDK must bring up UMConfigure
 * only once that preference is true. open() resets AppSDK's actContext and points activityClass at
 * plain Activity, so each test starts from a launch with no game and the started component is
 * known.
 */
package com.lanbero.gamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lanbero.gamesdk.common.config.SDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** Launches from the launcher with no game running and waits out the splash image. */
    private static LaunchActivity launch() {
        LaunchActivity launch = open();
        // Letting 1500 ms pass on the main looper takes the launch past the splash image. open()
        // alone returns before the dialog is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return launch;
    }

    /** Launches from the launcher with no game running. */
    private static LaunchActivity open() {
        // Cleared so the launch sees no running game, whatever an earlier test left in the
        // singleton.
        AppSDK.getInstance().actContext = null;
        SDKConfig.activityClass = Activity.class;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
    }

    private static boolean agreed(Context context) {
        // Reads the same file and key that the dialog writes. A missing key reads as false, so a
        // fresh install counts as not agreed.
        return context.getSharedPreferences("XY_SP_CONFIG_FILE", Context.MODE_PRIVATE).getBoolean("sdk_protocol", false);
    }

    @Test
    public void agreeingOpensTheGameAndIsRemembered() {
        LaunchActivity launch = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.dialogText)).getText();
        Set<String> links = new HashSet<>();
        // Collects the exact text under each ClickableSpan, so the assertion checks which phrases
        // are links regardless of their order in the text.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(Set.of("《用户协议》", "《隐私政策》"), links);

        dialog.findViewById(R.id.agreeBtn).performClick();

        // getNextStartedActivity takes the intent off the queue, so the check on the second launch
        // below cannot see this one.
        assertEquals(Activity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        assertTrue(agreed(launch));

        // sdk_protocol is now true, so this launch reaches the game activity after the splash
        // without any button press.
        LaunchActivity again = launch();
        assertEquals(Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void analyticsStartOnlyOnceAgreed() {
        // UMConfigure.init logs under its tag (that its asms part is absent here); preInit does not.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppSDK.getInstance().startSDK(game, action -> { });
        // ShadowLog holds no UMConfigure entries, so the full analytics init did not run while
        // sdk_protocol was unset.
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty());

        // As the agreement dialog stores it (agreeingOpensTheGameAndIsRemembered).
        game.getSharedPreferences("XY_SP_CONFIG_FILE", Context.MODE_PRIVATE).edit().putBoolean("sdk_protocol", true).commit();
        AppSDK.getInstance().startSDK(game, action -> { });
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
    }

    @Test
    public void leavingDuringTheSplashOpensNothing() {
        LaunchActivity launch = open();
        // The 1500 ms idle comes after leaving, to prove that the splash timer firing later opens
        // neither the dialog nor the game.
        launch.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void disagreeingFinishes() {
        LaunchActivity launch = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();

        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // The disagree button leaves the preference false, so the next launch shows the dialog
        // again.
        assertFalse(agreed(launch));
    }
}
