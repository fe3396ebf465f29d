/*
 * End-to-end tests of SDK action handlers, driven by messages and checked against PlatformServer.
 * Game init must fetch the code book, login order, ICP number and pay list, then notify the
 * natives and reply. sdk_open_webview starts WebBrowser. A file chooser's pick is passed on only
 * after read permission is granted. sdk-alert replies with the button pressed. The update check
 * shows a dialog for a newer version, resumes a partial download with a Range request and installs
 * the result. A failed optional download is not retried on resume. show_loading and hide_loading
 * toggle a dialog. Expected values come from the CommonRoutes data on the server.
 */
package com.lanbero.gamesdk.common.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.SDKTestCase;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.stubserver.CommonRoutes;
import com.lanbero.stubserver.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKActionResponseTest extends SDKTestCase {

    @Test
    public void gameInitFetchesTheConfigsWakesTheNativesAndReplies() {
        AppSDK sdk = AppSDK.getInstance();
        // These configs are cleared first so the assertions below pass only if init fetched them
        // again.
        sdk.getCodeConfig().CodeBook = null;
        sdk.getLoginConfig().setLoginOrderConfig(null);
        sdk.getPayConfig().setPayList(null);
        listenNative("native-game-init", "native-event-active");

        sdk.handleInit();

        assertEquals(0, awaitReply("game-init").meta.errCode);
        awaitNative("native-game-init");
        awaitNative("native-event-active");
        // The code book must equal the one CommonRoutes serves for this server instance.
        assertEquals(CommonRoutes.codeBook(server), sdk.getCodeConfig().CodeBook);
        assertEquals(Arrays.asList("app-visitor", "app-mobile", "app-we"), sdk.getLoginConfig().getLoginOrderConfig());
        assertEquals("ICP 00000000", sdk.getAppSDKConfig().icpRegisterNum);
        assertEquals(Arrays.asList("wxPay", "aliPay"), sdk.getPayConfig().getPayList());
    }

    @Test
    public void gameInitWithoutCodeBookRepliesError() {
        // A server started and then stopped gives a base URL on which connections are refused.
        PlatformServer down = PlatformServer.start();
        down.stop();
        AppSDK.getInstance().getAppSDKConfig().serverBaseUrl = down.baseUrl();

        AppSDK.getInstance().handleInit();

        // Without a code book, init replies 10101 instead of success.
        assertEquals(10101, awaitReply("game-init").meta.errCode);
    }

    @Test
    public void openWebviewOpensTheBrowserOnTheUrl() {
        send("{\"action\":\"sdk_open_webview\",\"extra\":{\"url\":\"https://www.example.com/page\"}}");

        // The intent is only recorded, so the browser is built from it by hand to see which URL it
        // loads.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), intent.getComponent().getClassName());
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        assertEquals("https://www.example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPickedImageReachesThePageOnceReadPermissionIsGranted() {
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, new Intent()).setup().get();
        WebView webView = browser.findViewById(R.id.webView);
        List<Uri[]> chosen = new ArrayList<>();
        // chosen::add acts as the file-path callback; the chooser params are null.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, null);
        Intent gallery = shadowOf(browser).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/1");
        // The pick comes back before read permission is granted, so nothing reaches the page yet.
        shadowOf(browser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(chosen.isEmpty());

        shadowOf(browser.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // 9978 is the request code passed to the browser's permission callback; the pending pick
        // is delivered once it reports a grant.
        browser.onRequestPermissionsResult(9978, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new Uri[]{picked}, chosen.get(0));
    }

    @Test
    public void alertRepliesTheButtonPressed() {
        // cancel set to true makes the dialog offer the disagree button used in the second half.
        String alert = "{\"action\":\"sdk-alert\",\"extra\":{\"title\":\"T\",\"message\":\"Sure?\",\"cancel\":true}}";
        send(alert);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sure?", ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
        dialog.findViewById(R.id.agreeBtn).performClick();
        Action confirmed = awaitReply("sdk-alert");
        // Agree replies action with errCode 0; disagree below replies cancel with -1.
        assertEquals("action", confirmed.extra.get("action"));
        assertEquals(0, confirmed.meta.errCode);
        assertFalse(dialog.isShowing());

        send(alert);
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();
        Action cancelled = awaitReply("sdk-alert");
        assertEquals("cancel", cancelled.extra.get("action"));
        assertEquals(-1, cancelled.meta.errCode);
    }

    @Test
    public void updateCheckShowsTheDialogForANewerVersionAndRepliesForNone() {
        // With no update published, the check replies 0 and shows no dialog.
        send("{\"action\":\"sdk-check-app-update\"}");
        assertEquals(0, awaitReply("sdk-check-app-update").meta.errCode);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // After publishing 9.9.9, the same check shows a dialog whose title includes the version
        // name.
        CommonRoutes.publishUpdate(server, 1000, "9.9.9", 1, new byte[0]);
        send("{\"action\":\"sdk-check-app-update\"}");
        Dialog dialog = awaitDialog();
        assertEquals("New version 9.9.9", ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());
        dialog.findViewById(R.id.disagreeBtn).performClick();
        // Declining the update replies update_step 8.
        assertEquals(8, awaitReply("sdk-check-app-update").extra.get("update_step"));
    }

    @Test
    public void aResumedDownloadThatGetsTheWholeFileInstallsIt() throws Exception {
        // 10-character text repeated 1000 times gives 10,000 bytes.
        byte[] apk = "apk bytes ".repeat(1000).getBytes(StandardCharsets.UTF_8);
        CommonRoutes.publishUpdate(server, 1000, "9.9.9", 1, apk);
        // What a download cut off earlier leaves: a part of the file and the version it belongs to.
        File dir = new File(activity.getCacheDir(), "apkDownload");
        dir.mkdirs();
        Files.write(new File(dir, "game.apk.tmp").toPath(), Arrays.copyOf(apk, 100));
        // The .version file holds the String.hashCode of name, number and download URL joined by
        // underscores. With a matching value, the 100-byte .tmp counts as part of this download.
        String version = "9.9.9_1000_" + server.baseUrl() + "/apk/9.9.9.apk";
        Files.write(new File(dir, "game.apk.version").toPath(), String.valueOf(version.hashCode()).getBytes(StandardCharsets.UTF_8));

        send("{\"action\":\"sdk-check-app-update\",\"extra\":{\"saveFile\":\"game.apk\"}}");
        awaitDialog().findViewById(R.id.agreeBtn).performClick();

        // The Range header starts at 100, the length of the partial file. The empty text lets any
        // request on the path match.
        assertEquals("bytes=100-", awaitRequest("/apk/9.9.9.apk", "").headers.get("Range"));
        until(() -> shadowOf(activity).peekNextStartedActivity() != null, "install");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // The installed file equals the full APK, so the remaining bytes were added after the
        // first 100.
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }

    @Test
    public void aFailedOptionalDownloadIsNotTakenUpAgainOnResume() throws Exception {
        CommonRoutes.publishUpdate(server, 1000, "9.9.9", 1, new byte[0]);
        // Every download request throws on the server, so the transfer fails.
        server.route("/apk/9.9.9.apk", req -> {
            throw new IllegalStateException("down");
        });
        send("{\"action\":\"sdk-check-app-update\"}");
        awaitDialog().findViewById(R.id.agreeBtn).performClick();
        // The failed download replies update_step 8.
        assertEquals(8, awaitReply("sdk-check-app-update").extra.get("update_step"));

        AppSDK.getInstance().onPause(activity);
        AppSDK.getInstance().onResume(activity);
        // The real sleep gives any attempt started on resume time to reach the server before
        // counting.
        Thread.sleep(500);
        // Exactly one request on the APK path means resume did not start the download again.
        assertEquals(1, requests().stream().filter(r -> r.path.equals("/apk/9.9.9.apk")).count());
    }

    @Test
    public void loadingIsShownAndHidden() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("title", "认证中...");
        sendNative(new Action("show_loading", 1, extra));
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());

        sendNative(new Action("hide_loading", 1, null));
        // Hiding dismisses the same dialog object that show_loading displayed.
        assertFalse(hud.isShowing());
    }

    private static Dialog awaitDialog() {
        // Waits because the update dialog appears only after the check's server round trip.
        until(() -> ShadowDialog.getLatestDialog() != null, "dialog");
        return ShadowDialog.getLatestDialog();
    }
}
