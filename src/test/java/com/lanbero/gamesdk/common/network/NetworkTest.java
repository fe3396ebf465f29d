/*
 * Sends SDK HTTP requests to PlatformServer and checks both what arrives and what comes back.
 * wxMinGameInfo issues a GET whose query holds level and gameId, and its callback runs on the main
 * looper. upLoadGameErrorInfo POSTs a JSON body that includes gameId. A refused connection gives
 * the callback error code -601 and sends a native-action-apm report. jumpInfo records the looper
 * and the result of each callback, then waits for the first result.
 */
package com.lanbero.gamesdk.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKCommonHelper;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.request.api.RequestUtils;
import com.lanbero.gamesdk.common.request.api.UrlConst;
import com.lanbero.stubserver.PlatformServer;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkTest extends SDKTestCase {
    private final List<Action> results = new CopyOnWriteArrayList<>();
    /**
     * The looper of the thread that ran the callback, checked against the main looper.
     */
    private final List<Looper> loopers = new CopyOnWriteArrayList<>();

    private Action jumpInfo(int level) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("level", level);
        SDKCommonHelper.wxMinGameInfo(new Action("wx-get-jump-info", 2, extra), action -> {
            loopers.add(Looper.myLooper());
            results.add(action);
        });
        // The predicate accepts anything, so this waits for the first callback of any name.
        return await(results, a -> true, "callback");
    }

    @Test
    public void aGetSendsTheRequestFieldsAndAnswersOnTheMainThread() {
        Action result = jumpInfo(3);
        PlatformServer.Received received = server.last(UrlConst.PATH_SKIP_VX_MIN_GAME_INFO_URL);
        assertEquals("GET", received.method);
        assertEquals("3", received.query.get("level"));
        assertEquals("1001", received.query.get("gameId"));
        assertEquals(0, result.meta.errCode);
        assertEquals("1001", result.extra.get("gameId"));
        // The callback was delivered on the main thread even though the request itself runs
        // elsewhere.
        assertSame(Looper.getMainLooper(), loopers.get(0));
    }

    @Test
    public void aGetSendsPlusAndPercentAsTheyAre() {
        // Plus and percent must be encoded so that the server decodes them back to themselves; a
        // raw plus would read as a space.
        AppSDK.getInstance().getAppSDKConfig().GameID = "10+1%";
        jumpInfo(1);
        assertEquals("10+1%", server.last(UrlConst.PATH_SKIP_VX_MIN_GAME_INFO_URL).query.get("gameId"));
    }

    @Test
    public void aPostSendsItsJsonBody() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("androidMsg", "boom");
        extra.put("content", "stack");
        RequestUtils.upLoadGameErrorInfo(new Action("native-upload-info", 1, extra));
        // Waits with awaitRequest, which also moves looper time, so a delayed send still arrives.
        PlatformServer.Received received = awaitRequest(UrlConst.PATH_GAME_UPLOAD_INFO, "boom");
        assertEquals("POST", received.method);
        assertEquals("boom", received.json().get("androidMsg"));
        assertEquals("stack", received.json().get("content"));
        assertEquals("1001", received.json().get("gameId"));
    }

    @Test
    public void aRefusedConnectionReachesOnFailAndTellsTheNatives() {
        listenNative("native-action-apm");
        // Nothing listens on port 1 of the loopback address, so the connection is refused at once.
        AppSDK.getInstance().getAppSDKConfig().serverBaseUrl = "http://127.0.0.1:1";
        Action result = jumpInfo(1);
        assertEquals(-601, result.meta.errCode);
        Action apm = awaitNative("native-action-apm");
        // The report's url holds the requested path, along with the method, the error and a
        // timing.
        assertTrue(String.valueOf(apm.extra.get("url")).contains(UrlConst.PATH_SKIP_VX_MIN_GAME_INFO_URL));
        assertEquals("GET", apm.extra.get("method"));
        assertNotNull(apm.extra.get("error"));
        assertNotNull(apm.extra.get("time"));
    }
}
