/*
 * Exercises the pay plugin through its game actions: the currency query, the pay dialog and its
 * channel list, order creation, closing, refusing a second pay, and WeChat pay without WeChat.
 * Before each test the game is initialised, a user with a random uniqueId is stored under the keys
 * the plugin reads, and the main looper clock moves 10 s so PayTask's 3 s guard lets the first pay
 * through. showPayDialog and pay drive the dialog the way a user would, and results are read with
 * awaitReply and the server's last request.
 */
package com.lanbero.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.pay.dialog.PayDialog;
import com.lanbero.pay.request.UrlConst;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayActionResponseTest extends SDKTestCase {

    @Before
    public void initAndLogin() {
        // Tag 2 is echoed on the reply, as the dialog test asserts.
        send("{\"action\":\"game-init\",\"tag\":2}");
        awaitReply("game-init");
        Map<String, Object> user = new HashMap<>();
        // A random uniqueId per test keeps one test's stored user apart from another's.
        user.put("uniqueId", UUID.randomUUID().toString());
        Utils.setObjectByKey("userinfo", user);
        Utils.setObjectByKey("sdk_info", user);
        // PayTask refuses a second call within 3 s of the last; the test clock starts at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private PayDialog showPayDialog(String orderId) {
        // money is 600 and is shown as 6元, so the dialog divides it by 100.
        send("{\"action\":\"show-pay-dialog\",\"tag\":2,\"extra\":{\"orderId\":\"" + orderId + "\",\"money\":600}}");
        // The latest dialog is taken, so this relies on show-pay-dialog having opened the dialog
        // by the time send returns.
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses the channel at that place in the dialog and presses pay. */
    private static void pay(PayDialog dialog, int channel) {
        ((LinearLayout) dialog.findViewById(R.id.item_contain)).getChildAt(channel).performClick();
        // Pressing pay after choosing a channel creates the order; idle then lets the request and
        // its callbacks run.
        dialog.findViewById(R.id.payBtn).performClick();
        idle();
    }

    @Test
    public void payCurrencyIsCny() {
        send("{\"action\":\"sdk-get-pay-currency\",\"tag\":2}");
        Action reply = awaitReply("sdk-get-pay-currency");
        assertEquals(0, reply.meta.errCode);
        assertEquals("CNY", reply.extra.get("currency"));
    }

    @Test
    public void payDialogCreatesTheOrderOnTheChosenChannelAndRepliesItsResult() {
        String orderId = "o-" + UUID.randomUUID();
        PayDialog dialog = showPayDialog(orderId);
        assertEquals("6元", ((TextView) dialog.findViewById(R.id.moneyView)).getText().toString());
        LinearLayout items = dialog.findViewById(R.id.item_contain);
        // Two channels: index 0 is WeChat, marked as recommended, and index 1 is Alipay.
        assertEquals(2, items.getChildCount());
        assertEquals("微信支付", ((TextView) items.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.item_recommand).getVisibility());
        assertEquals("支付宝支付", ((TextView) items.getChildAt(1).findViewById(R.id.item_text)).getText().toString());
        assertWiderThanClose(dialog, R.id.closeImg, R.id.moneyView, R.id.item_text, R.id.payBtn);

        // Index 1 chooses Alipay, so the order is created with platType aliPay.
        pay(dialog, 1);

        Action reply = awaitReply("show-pay-dialog");
        assertEquals(2, reply.tag);
        // Only a non-zero code is checked, so the payment does not end in success here.
        assertNotEquals(0, reply.meta.errCode);
        Map<String, Object> order = server.last(UrlConst.PATH_CREATE_PAY_ORDER).json();
        assertEquals(orderId, order.get("orderId"));
        assertEquals("aliPay", order.get("platType"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingThePayDialogRepliesTheCloseCode() {
        PayDialog dialog = showPayDialog("o-" + UUID.randomUUID());
        dialog.findViewById(R.id.closeImg).performClick();
        // Closing the dialog replies 10017 and dismisses it.
        assertEquals(10017, awaitReply("show-pay-dialog").meta.errCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void secondPayWhilePendingIsRefused() {
        PayDialog dialog = showPayDialog("o-" + UUID.randomUUID());
        // A pay action while the dialog's payment is open is refused with 10083, and the dialog
        // stays up.
        send("{\"action\":\"wx-pay\",\"tag\":2,\"extra\":{\"orderId\":\"o2\",\"money\":100}}");
        assertEquals(10083, awaitReply("wx-pay").meta.errCode);
        assertTrue(dialog.isShowing());
        // Closing it ends the open payment and takes its reply, so no pending pay is left behind.
        dialog.findViewById(R.id.closeImg).performClick();
        awaitReply("show-pay-dialog");
    }

    @Test
    public void serverErrorOnOrderCreationIsReplied() {
        String orderId = "o-" + UUID.randomUUID();
        pay(showPayDialog(orderId), 1);
        awaitReply("show-pay-dialog");

        PayDialog again = showPayDialog(orderId);
        // The second order reuses the first orderId; the server answers 40002, which is replied as
        // is and closes the dialog.
        pay(again, 1);

        Action reply = awaitReply("show-pay-dialog");
        assertEquals(40002, reply.meta.errCode);
        assertFalse(again.isShowing());
    }

    @Test
    public void wxPayAnswersWeChatNotInstalled() {
        // A complete set of WeChat pay parameters, so the reply reports WeChat missing (10011)
        // rather than bad input.
        send("{\"action\":\"wx-pay\",\"tag\":2,\"extra\":{\"orderId\":\"o1\",\"money\":100,\"app_id\":\"wx1\",\"partnerId\":\"1\","
                + "\"prepayId\":\"p1\",\"nonce_str\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}}");
        Action reply = awaitReply("wx-pay");
        assertEquals(2, reply.tag);
        assertEquals(10011, reply.meta.errCode);
    }
}
