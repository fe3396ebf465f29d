/*
 * Routes named SDK actions to their handlers: registerAction binds each name to the shared
 * instance in ActionCenter, and onAction and onNativeAction switch on the name. Handlers that
 * answer use ActionResponse's reply methods with the action's own name and tag. game-init is a
 * chain of three requests, each started from the previous one's callback, so they always run in
 * order. The instance keeps two pieces of state, the single loading HUD and the last update
 * manager, and it forwards activity resume, pause and destroy to the latter.
 */
package com.lanbero.gamesdk.common.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.SDKCommonHelper;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginConfigDataWithIPC;
import com.lanbero.gamesdk.common.beans.UpdateInfoDate;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.CheckUpdateApi;
import com.lanbero.gamesdk.common.request.api.CodeBookApi;
import com.lanbero.gamesdk.common.request.api.GetLoginConfigApi;
import com.lanbero.gamesdk.common.request.api.PayConfigApi;
import com.lanbero.gamesdk.common.request.api.RequestUtils;
import com.lanbero.gamesdk.common.utils.CocosAudioMangerHelper;
import com.lanbero.gamesdk.common.utils.CustomDialog;
import com.lanbero.gamesdk.common.utils.Haptic;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.UpdateManger;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's own actions: game init (code book, login and pay config, then the natives' init), the
 * loading HUD, alerts, the update check, vibration, audio focus, the in-app browser and the log
 * uploads other plugins hand over.
 */
public class SDKActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "SDKActionResponse";

    private KProgressHUD mLoading = null;
    private UpdateManger mUpdateManger = null;

    public SDKActionResponse() throws SingletonException {
    }

    /**
     * Any exception from the shared ActionResponse lookup gives null instead of propagating, so
     * callers such as registerAction get null rather than a throw.
     */
    public static SDKActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(SDKActionResponse.class);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        // Every name is bound to this one shared instance, so the loading HUD and update manager
        // held in its fields are the same for all of them.
        SDKActionResponse sdkActionResponse = getInstance();
        ActionRegistrar.registerActions(ActionCenter.getInstance(), "sdk_open_webview", sdkActionResponse, "sdk-vibrate", sdkActionResponse);
        ActionCenter.getInstance().addAction("game-init", sdkActionResponse);
        ActionCenter.getInstance().addAction("show_loading", sdkActionResponse);
        ActionCenter.getInstance().addAction("hide_loading", sdkActionResponse);
        ActionCenter.getInstance().addAction("sdk-alert", sdkActionResponse);
        ActionCenter.getInstance().addAction("sdk-check-app-update", sdkActionResponse);
        ActionCenter.getInstance().addAction("sdk-set-vibrate", sdkActionResponse);
        ActionCenter.getInstance().addAction("sdk-cocos-audio-control", sdkActionResponse);
        ActionCenter.getInstance().addAction("wx-get-jump-info", sdkActionResponse);
        // AppSDK closes its cover overlay on this one itself; registered so it is not logged as unhandled.
        ActionCenter.getInstance().addAction("sdk-close-video", sdkActionResponse);

        ActionCenter.getInstance().addAction("native-show-dialog", sdkActionResponse);
        ActionCenter.getInstance().addAction("native-upload-info", sdkActionResponse);
        ActionCenter.getInstance().addAction("native-action-upload-info-reward", sdkActionResponse);
    }

    @Override
    public void onAction(Action action) {
        // There is no default case, so a registered name without a case, such as sdk-close-video,
        // has no effect here.
        switch (action.action) {
            case "game-init":
                gameInit(action);
                break;
            case "show_loading":
                showLoading(action);
                break;
            case "hide_loading":
                hideLoading();
                break;
            case "sdk-alert":
                // No reply is sent at this point; the dialog is given replyAction and uses it for
                // the answer.
                new CustomDialog(AppSDK.getInstance().getActContext(), action, this::replyAction).show();
                break;
            case "sdk-check-app-update":
                checkAppUpdate(action);
                break;
            case "sdk-vibrate":
            // Both names are handled alike: the whole action goes to Haptic.
            case "sdk-set-vibrate":
                Haptic.playHaptic(action);
                break;
            case "sdk-cocos-audio-control":
                CocosAudioMangerHelper.instance.controlAudioFocus(action);
                break;
            case "wx-get-jump-info":
                SDKCommonHelper.wxMinGameInfo(action, this::replyAction);
                break;
            case "sdk_open_webview":
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                // A missing url is passed as an empty string rather than null.
                intent.putExtra("url", SafeMap.transformTo(action.extra, "url", ""));
                // The current activity is the context here, so the browser starts in the
                // activity's own task without a new-task flag.
                AppSDK.getInstance().getActContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-show-dialog":
                // The sender waits for no answer, and a reply under this name would reach this
                // handler again, so the button pressed is only logged.
                new CustomDialog(AppSDK.getInstance().getActContext(), action,
                        act -> Log.d(TAG, "native-show-dialog: " + act.extra)).show();
                break;
            // Both uploads are handed to RequestUtils whole, and no reply is sent from this
            // handler.
            case "native-upload-info":
                RequestUtils.upLoadGameErrorInfo(action);
                break;
            case "native-action-upload-info-reward":
                RequestUtils.upLoadInfo(action);
                break;
        }
    }

    /**
     * Wakes the natives' init, then fetches the code book, login config and pay config in turn;
     * the reply comes once all three are answered, an error 10101 when the code book is not had.
     */
    private void gameInit(Action action) {
        // The natives are told first, without waiting for the code book or either config.
        replyActionToNative("native-game-init", Action.TAG_NATIVE, null);
        replyActionToNative("native-event-active", Action.TAG_NATIVE, null);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new CodeBookApi(Utils.getCommonParams()))
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // A missing meta, a non-zero errCode or an empty body all count as having
                        // no code book; the chain then stops here, and the login and pay config
                        // are never requested.
                        if (result.getMeta() == null || result.getMeta().getErrCode() != 0 || TextUtils.isEmpty(result.getData())) {
                            replyActionError(action.action, action.tag, StrConst.ERROR_CODE_BOOK, StrUtils.getString(StrConst.ERROR_CODE_BOOK));
                            return;
                        }
                        // Stored before the login config request starts, so from now on
                        // Utils.codeBase64 encodes with it instead of producing plain Base64.
                        AppSDK.getInstance().getCodeConfig().CodeBook = result.getData();
                        requestLoginConfig(action);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "code book: " + e);
                        // A transport failure gets the same error as a bad answer; the exception
                        // itself is only logged.
                        replyActionError(action.action, action.tag, StrConst.ERROR_CODE_BOOK, StrUtils.getString(StrConst.ERROR_CODE_BOOK));
                    }
                });
    }

    private void requestLoginConfig(Action action) {
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new GetLoginConfigApi())
                .request(new OnHttpListener<LoginConfigDataWithIPC>() {
                    @Override
                    public void onSucceed(LoginConfigDataWithIPC result) {
                        // Success here is judged by the meta code, not by errCode. An answer that
                        // fails the check leaves the login order and ICP fields as they were.
                        if (result.getMeta() != null && result.getMeta().getCode() == 0 && result.getData() != null) {
                            AppSDK.getInstance().getLoginConfig().setLoginOrderConfig(result.getData().getLoginConfig());
                            // The ICP fields are set only when the answer carries them; otherwise
                            // the earlier values stay.
                            if (result.getData().getIcpInfo() != null) {
                                AppSDK.getInstance().getAppSDKConfig().icpRegisterUrl = result.getData().getIcpInfo().getIcpRegisterUrl();
                                AppSDK.getInstance().getAppSDKConfig().icpRegisterNum = result.getData().getIcpInfo().getIcpRegisterNum();
                            }
                        }
                        requestPayConfig(action);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "login config: " + e);
                        // The failure is only logged and the chain goes on, so the init still
                        // completes with whatever login config was already held.
                        requestPayConfig(action);
                    }
                });
    }

    private void requestPayConfig(Action action) {
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new PayConfigApi())
                .request(new OnHttpListener<HttpData<List<String>>>() {
                    @Override
                    public void onSucceed(HttpData<List<String>> result) {
                        // Only a valid, non-null answer replaces the pay list; an empty list from
                        // the server still replaces it.
                        if (result.getMeta() != null && result.getMeta().getErrCode() == 0 && result.getData() != null) {
                            AppSDK.getInstance().getPayConfig().setPayList(result.getData());
                        }
                        // Both callbacks reply success, so once the code book is good, game-init
                        // never fails, whatever the two config requests return.
                        replyActionSuccess(action.action, action.tag);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "pay config: " + e);
                        replyActionSuccess(action.action, action.tag);
                    }
                });
    }

    private void showLoading(Action action) {
        if (mLoading == null) {
            // A HUD is created only when none is showing, so a second show_loading while one is up
            // is ignored, along with its label.
            mLoading = KProgressHUD.create()
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(SafeMap.transformTo(action.extra, "title", ""))
                    .setDimAmount(0.5f);
            mLoading.show();
        }
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            // The field is cleared so that the next show_loading builds a new HUD with its own
            // label; a hide with nothing showing does nothing.
            mLoading = null;
        }
    }

    /**
     * The server answers a newer version than the versionCode sent, or none. A newer version opens
     * the update dialog (its reply, if any, comes from UpdateManger); none is replied at once.
     */
    private void checkAppUpdate(Action action) {
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new CheckUpdateApi())
                .request(new OnHttpListener<HttpData<UpdateInfoDate>>() {
                    @Override
                    public void onSucceed(HttpData<UpdateInfoDate> result) {
                        // A bad meta is reported as a network failure, exactly like onFail.
                        if (result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                            replyActionError(action.action, action.tag, StrConst.ERROR_NETWORK_FAILED, StrUtils.getString(StrConst.ERROR_NETWORK_FAILED));
                            return;
                        }
                        UpdateInfoDate info = result.getData();
                        // Data that is null while errCode is 0 means there is no newer version,
                        // and that is answered as success at once.
                        if (info == null) {
                            replyActionSuccess(action.action, action.tag);
                            return;
                        }
                        // A fresh map leaves the caller's extra unchanged while the update info is
                        // added beside its entries; a null extra gives a map holding only the
                        // info.
                        Action updateAction = new Action(action.action, action.tag, new HashMap<>());
                        if (action.extra != null) {
                            updateAction.extra.putAll(action.extra);
                        }
                        updateAction.extra.put("updateInfoDate", info);
                        // Kept in the field so that onResume, onPause and onDestroy reach it; a
                        // later check replaces it, and from then on only the newest manager gets
                        // those calls.
                        mUpdateManger = new UpdateManger(updateAction);
                        mUpdateManger.showUpdateDialog();
                    }

                    @Override
                    public void onFail(Exception e) {
                        replyActionError(action.action, action.tag, StrConst.ERROR_NETWORK_FAILED, StrUtils.getString(StrConst.ERROR_NETWORK_FAILED));
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume(Activity activity) {
        // The field stays null until the first update check shows its dialog, so before that these
        // forwards do nothing.
        if (mUpdateManger != null) {
            mUpdateManger.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mUpdateManger != null) {
            mUpdateManger.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mUpdateManger != null) {
            mUpdateManger.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key event is never consumed here.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
