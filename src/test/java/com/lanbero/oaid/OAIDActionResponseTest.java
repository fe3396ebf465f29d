/*
 * Checks that starting the SDK queries both OAID providers, stores their results in AppSDKConfig
 * and emits one sdk_get_oaid htlog for each, told apart by its from field. A rule sets ANDROID_ID
 * on the device before each test, and a shadow of OAIDHelper's static initializer makes the MSA
 * library fail to load in the second test. awaitOaidLog picks the right log out of the native
 * actions collected after listenNative("native-htlog").
 */
package com.lanbero.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;
import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.config.AppSDKConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class OAIDActionResponseTest extends SDKTestCase {

    /** The device has an ANDROID_ID before the game starts the SDK (Robolectric gives none). */
    @Rule
    public final ExternalResource device = new ExternalResource() {
        @Override
        protected void before() {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        }
    };

    @Test
    public void startAsksBothProvidersAndLogsEach() {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        // Both fields are cleared so the values checked afterwards come from this start and not
        // from an earlier test.
        config.OAID = null;
        config.OAID_MIIT = null;
        // Listening starts before startSDK so no log sent during start is missed.
        listenNative("native-htlog");

        AppSDK.getInstance().startSDK(activity, replies::add);

        // MSA answers on its own worker thread, Android_CN_OAID at once.
        HTLog msa = awaitOaidLog("oaid_2.5.1");
        HTLog miit = awaitOaidLog("github");
        // No MSA certificate ships, so MSA refuses it and its branch reports an empty OAID.
        assertEquals("", config.OAID);
        assertEquals("", msa.extra.get("oaid"));
        // The Android_CN_OAID branch only has to yield a non-empty id, and the logged one must
        // equal the stored one.
        assertFalse(TextUtils.isEmpty(config.OAID_MIIT));
        assertEquals(config.OAID_MIIT, miit.extra.get("oaid"));
    }

    /** The device's ABI has no msaoaidsec library, so loading OAIDHelper throws. */
    @Implements(OAIDHelper.class)
    public static class NoNativeLibrary {
        /**
         * Replacing the static initializer makes the first use of OAIDHelper throw
         * UnsatisfiedLinkError, which the MSA branch logs as the oaid "error".
         */
        @Implementation
        public static void __staticInitializer__() {
            throw new UnsatisfiedLinkError("no msaoaidsec for this ABI");
        }
    }

    @Test
    @Config(shadows = NoNativeLibrary.class)
    public void missingNativeLibraryIsLoggedAsAnError() {
        listenNative("native-htlog");

        AppSDK.getInstance().startSDK(activity, replies::add);

        assertEquals("error", awaitOaidLog("oaid_2.5.1").extra.get("oaid"));
        // The other provider still logs, so a failing MSA branch does not stop it.
        awaitOaidLog("github");
    }

    private static HTLog awaitOaidLog(String from) {
        // Every collected native action is cast to carry an htlog extra, which holds only because
        // native-htlog is the one action listened for.
        return (HTLog) await(natives, a -> {
            HTLog log = (HTLog) a.extra.get("htlog");
            return "sdk_get_oaid".equals(log.eventName) && from.equals(log.extra.get("from"));
        }, "sdk_get_oaid from " + from).extra.get("htlog");
    }
}
