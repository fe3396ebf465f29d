/*
 * Checks that ali-pay replies to its caller with a non-zero code and never raises
 * native-pay-finish when no payment completes. The @Before stores a random user under both
 * userinfo and sdk_info and advances the main looper 10 s, so the test's PayTask call is not seen
 * as a repeat. The test first sends an order without orderInfo, then the real one.
 */
package com.lanbero.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.Utils;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * PayTask runs as served. With no Alipay app and no Alipay server here it ends with 4000 (order
 * failed) after waiting ~10 s for its config, or 5000 (repeated request) within 3 s of its last
 * call; the other results (9000, 8000, 6001, 6002) need the app or the servers.
 */
public class AliPayActionResponseTest extends SDKTestCase {

    @Before
    public void login() {
        Map<String, Object> user = Collections.singletonMap("uniqueId", UUID.randomUUID().toString());
        Utils.setObjectByKey("userinfo", user);
        Utils.setObjectByKey("sdk_info", user);
        // PayTask refuses a call within 3 s of the last one; the test clock starts at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void aliPayRunsPayTaskAndRepliesItsResultUnpaid() {
        listenNative("native-pay-finish");
        // First the order without orderInfo, answered at once: PayTask's answer comes from its own
        // thread, which ends the pending pay just after the reply.
        send("{\"action\":\"ali-pay\",\"tag\":2,\"extra\":{\"orderId\":\"o2\",\"money\":100}}");
        // The order without orderInfo must fail with 10073 before the second order is sent.
        assertEquals(10073, awaitReply("ali-pay").meta.errCode);

        // orderInfo is a form-style string of key=value pairs joined by &, with percent-encoded
        // values.
        send("{\"action\":\"ali-pay\",\"tag\":2,\"extra\":{\"orderId\":\"o1\",\"money\":100,"
                + "\"orderInfo\":\"app_id=1001&biz_content=%7B%22out_trade_no%22%3A%22o1%22%7D&method=alipay.trade.app.pay&sign=x\"}}");

        Action reply = awaitReply("ali-pay");
        // The reply keeps the request's tag 2.
        assertEquals(2, reply.tag);
        // Only "non-zero" is asserted, because the code is 4000 or 5000 depending on timing.
        assertNotEquals(0, reply.meta.errCode);
        // natives records actions sent to the native side; a pay-finish there would mean the
        // payment was treated as done.
        assertTrue(natives.stream().noneMatch(a -> "native-pay-finish".equals(a.action)));
    }
}
