/*
 * Tests the share plugin: direct WeChat shares, refusing a share while another is pending, the
 * share dialog built from the invite share config, and a share type with no config. WeChat is not
 * installed in the test environment, so shares through the WeChat bridge answer 10011; tests set
 * isWeChatInstalled so the dialog offers WeChat. Game replies are read with awaitReply and native
 * requests with listenNative and awaitNative.
 */
package com.lanbero.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

public class ShareActionResponseTest extends SDKTestCase {

    @Test
    public void directSharesAreAnsweredFromTheWechatBridge() {
        // WeChat is not installed here: the bridge answers each request at once with 10011.
        for (String share : new String[]{"wx-share-imgpath", "wx-share-url-by-path", "wx-share-miniprogram"}) {
            send("{\"action\":\"" + share + "\",\"extra\":{\"from\":\"menu\",\"scene\":0}}");
            // The share name is the assertion message, so a failure names the action.
            assertEquals(share, 10011, awaitReply(share).meta.errCode);
        }
    }

    @Test
    public void aShareWhilePendingIsRefused() {
        // No QQ plugin in this build: the QQ share stays pending.
        send("{\"action\":\"qq-image-share-by-path\",\"extra\":{\"imagePath\":\"x.png\"}}");
        // The QQ share is still pending, so this share is refused with 10097.
        send("{\"action\":\"wx-share-imgpath\",\"extra\":{}}");
        assertEquals(10097, awaitReply("wx-share-imgpath").meta.errCode);

        // The QQ plugin's answer ends it, and the next share goes through.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-reply-qq-share-image", 2));
        // The native QQ reply ends the pending share, and the game's QQ share is answered with
        // errCode 0.
        assertEquals(0, awaitReply("qq-image-share-by-path").meta.errCode);
        send("{\"action\":\"wx-share-imgpath\",\"extra\":{}}");
        assertEquals(10011, awaitReply("wx-share-imgpath").meta.errCode);
    }

    @Test
    public void shareDialogSharesThroughTheChosenPlatformOrCloses() throws Exception {
        send("{\"action\":\"game-init\"}");
        // game-init loads the share config; the dialog needs the invite entry, so the test waits
        // until it is there.
        until(() -> AppSDK.getInstance().getShareConfig().getShareInfo("invite") != null, "invite share config");
        AppSDK.getInstance().getSdkConfig().isWeChatInstalled = true;
        File image = new File(activity.getCacheDir(), "game-shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8x8 PNG gives the share a real image file at imagePath.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String show = "{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"invite\",\"from\":\"result\",\"imagePath\":\""
                + image.getAbsolutePath() + "\"}}";

        send(show);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.weChat).getVisibility());
        // Only WeChat is offered; the QQ button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.QQ).getVisibility());
        listenNative("native-wx-share-img-by-path");
        dialog.findViewById(R.id.weChat).performClick();
        Action request = awaitNative("native-wx-share-img-by-path");
        assertTrue(new File((String) request.extra.get("imagePath")).exists());
        // WeChat gets a copy of the image at another path, and that copy exists.
        assertNotEquals(image.getAbsolutePath(), request.extra.get("imagePath"));
        assertEquals("result", request.extra.get("from"));
        // The bridge's 10011 answer for the WeChat share goes back as the user-share-by-view
        // reply.
        assertEquals(10011, awaitReply("user-share-by-view").meta.errCode);

        AppSDK.getInstance().getSdkConfig().isWeChatInstalled = true;
        send(show);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeImg).performClick();
        // Closing the dialog replies 10017.
        assertEquals(10017, awaitReply("user-share-by-view").meta.errCode);

        // The closed dialog takes no later share's answer, not even one from the game's Java side.
        sendNative(new Action("wx-share-imgpath", 1, new HashMap<>()));
        // The answer goes to wx-share-imgpath and not to the closed dialog's action.
        assertEquals(10011, awaitReply("wx-share-imgpath").meta.errCode);
    }

    @Test
    public void emptyShareConfigIsAnsweredOnce() {
        AppSDK.getInstance().getSdkConfig().isWeChatInstalled = true;
        send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"no-such-type\"}}");
        // A share type with no config is answered with 10103.
        assertEquals(10103, awaitReply("user-share-by-view").meta.errCode);

        // After 2 s of clock, any user-share-by-view reply still in replies fails the test, and no
        // dialog may be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Action reply : replies) {
            if ("user-share-by-view".equals(reply.action)) {
                fail("answered again: " + reply.meta.errCode);
            }
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
