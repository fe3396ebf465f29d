/*
 * Tests ActionCenter routing together with ActionResponse singletons. A response registered under
 * a name receives game messages through onAction and native dispatches through onNativeAction,
 * prefixed native: in seen. addAction returns 0 for a new pair, 1 for a duplicate and 2 for a null
 * response. removeRespones takes a response off every name and out of getAllCallbacks. Replies
 * reach the game with a success meta when none was set. actionToMessage escapes text so it fits
 * inside a single-quoted script call. Each response class has one instance for the whole run, so
 * every test clears seen first.
 */
package com.lanbero.gamesdk.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionCenterTest extends SDKTestCase {
    private final ActionCenter center = ActionCenter.getInstance();

    @Test
    public void routesAnActionToEveryResponseUnderItsNameAndNoOther() {
        First first = ActionResponse.getInstance(First.class);
        Second second = ActionResponse.getInstance(Second.class);
        // The singletons keep their seen lists from earlier tests, so the lists are cleared before
        // any counting.
        first.seen.clear();
        second.seen.clear();
        assertEquals(0, center.addAction("test-route-both", first));
        assertEquals(0, center.addAction("test-route-both", second));
        // second is also registered under a name that first is not, so a dispatch there must skip
        // first.
        assertEquals(0, center.addAction("test-route-second", second));

        send("{\"action\":\"test-route-both\",\"extra\":{\"k\":1}}");
        assertEquals(Collections.singletonList("test-route-both"), first.seen);
        assertEquals(Collections.singletonList("test-route-both"), second.seen);

        // A native dispatch reaches only the responses of that name. first's list stays the same,
        // and second gains a native: entry through onNativeAction.
        center.dispatchActionToNatvieResponses(new Action("test-route-second", 1));
        assertEquals(Collections.singletonList("test-route-both"), first.seen);
        assertEquals(List.of("test-route-both", "native:test-route-second"), second.seen);
    }

    @Test
    public void registrationRulesAndRemoval() {
        First first = ActionResponse.getInstance(First.class);
        Callbacks callbacks = ActionResponse.getInstance(Callbacks.class);
        // A null response gives 2 and is not stored. The second registration of first gives 1, and
        // the single seen entry below shows it was not added twice.
        assertEquals(2, center.addAction("test-dup", null));
        assertEquals(0, center.addAction("test-dup", first));
        assertEquals(1, center.addAction("test-dup", first));
        first.seen.clear();
        send("{\"action\":\"test-dup\"}");
        assertEquals(Collections.singletonList("test-dup"), first.seen);

        center.addAction("test-cb-a", callbacks);
        center.addAction("test-cb-b", callbacks);
        // Callbacks is registered under two names but appears once in the callback list.
        assertEquals(1, Collections.frequency(center.getAllCallbacks(), callbacks));

        center.removeRespones(callbacks);
        // After removal it is gone from the callback list and from both names, so the message
        // below reaches no one.
        assertEquals(0, Collections.frequency(center.getAllCallbacks(), callbacks));
        callbacks.seen.clear();
        send("{\"action\":\"test-cb-a\"}");
        assertTrue(callbacks.seen.isEmpty());
    }

    @Test
    public void aReplyWithoutMetaReachesTheGameAsSuccess() {
        First first = ActionResponse.getInstance(First.class);
        // This Action has no meta and no extra, yet the reply the game receives carries errCode 0
        // and a non-null extra.
        first.replyAction(new Action("test-reply", 2));
        Action reply = awaitReply("test-reply");
        assertEquals(0, reply.meta.errCode);
        assertNotNull(reply.extra);

        // Arguments are name, tag, error code and message. The tag and code are checked on the
        // reply as given here.
        first.replyActionError("test-error", 2, 10004, "bad");
        Action error = awaitReply("test-error");
        assertEquals(2, error.tag);
        assertEquals(10004, error.meta.errCode);
    }

    @Test
    public void aMessageCarriesQuotesAndBackslashesIntoTheScriptString() {
        Map<String, Object> extra = new HashMap<>();
        // The value holds a single quote, a backslash and double quotes, the characters that could
        // end or corrupt the script string.
        extra.put("name", "O'Neil \\ \"Q\"");
        String message = AppSDK.getInstance().actionToMessage(new Action("test-quote", 2, extra));
        String prefix = "HSDK.onMessage('sdk', '";
        assertTrue(message, message.startsWith(prefix) && message.endsWith("');"));
        // The string literal as the engine reads it: a backslash takes the next character as it is.
        StringBuilder json = new StringBuilder();
        // Strips the prefix and the closing three characters "');", leaving only the literal's
        // body.
        String literal = message.substring(prefix.length(), message.length() - 3);
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // An unescaped single quote would end the script string early, so none may appear
            // outside an escape.
            assertTrue(message, c != '\'');
            // Undoes one level of escaping. For example, \' becomes ' and \\ becomes \, so the
            // result must parse back to the original extra.
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        assertEquals(extra, JSON.parseObject(json.toString(), Action.class).extra);
    }

    @Test
    public void aResponseClassHasOneInstance() throws Exception {
        First first = ActionResponse.getInstance(First.class);
        assertSame(first, ActionResponse.getInstance(First.class));
        // Lookup by Class and lookup by class name yield the same object.
        assertSame(first, ActionResponse.getInstance(First.class.getName()));
        try {
            // Once an instance exists, the constructor throws, and the registered instance stays
            // the one returned.
            new First();
            fail("a second instance was built");
        } catch (ActionResponse.SingletonException expected) {
            assertSame(first, ActionResponse.getInstance(First.class));
        }
    }

    public static class First extends ActionResponse {
        final List<String> seen = new ArrayList<>();

        public First() throws SingletonException {
        }

        @Override
        public void onAction(Action action) {
            seen.add(action.action);
        }

        @Override
        public void onNativeAction(Action action) {
            seen.add("native:" + action.action);
        }
    }

    /**
     * A separate class from First, so it gets its own instance and its own seen list; the routing
     * test depends on that.
     */
    public static class Second extends First {
        public Second() throws SingletonException {
        }
    }

    /**
     * The lifecycle methods are empty; only the ActivityCallback type matters, because it places
     * the response in getAllCallbacks.
     */
    public static class Callbacks extends First implements ActivityCallback {
        public Callbacks() throws SingletonException {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
