/*
 * Answers real-name and anti-addiction actions that arrive through ActionCenter. registerAction
 * subscribes the shared instance to game-facing and native action names, and onAction and
 * onNativeAction send each name to a handler. A handler either shows a dialog on the UI thread, or
 * calls the server through EasyHttp and replies with success or an error to the action's tag. It
 * may also run a heartbeat loop that shares heartBeatAction, heartBeatData and a main-looper
 * Handler. Start sends one request and reschedules itself after the server's delay, waits in 10 s
 * steps while the real-name dialog is showing, and ends once an alert dialog is shown; stop or
 * logout clears the loop.
 */
package com.lanbero.realname;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.AntiAddictionData;
import com.lanbero.gamesdk.common.beans.CheckRealNameData;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HeartBeatData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.realname.request.AntiAddictionApi;
import com.lanbero.realname.request.CheckRealNameApi;
import com.lanbero.realname.request.HeartBeatApi;
import com.lanbero.realname.request.RecordVerifyApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RealNameActionResponse extends ActionResponse {
    private static final String TAG = "RealNameActionResponse";

    /**
     * Body of the most recent successful heartbeat reply; each round overwrites it, possibly with
     * null.
     */
    private HeartBeatData heartBeatData = null;
    /**
     * Action that began the heartbeat loop. Null means stopped, and the success callback checks it
     * before scheduling another round.
     */
    private Action heartBeatAction = null;
    /**
     * Bound to the main looper, so every delayed heartbeat round runs on the main thread.
     */
    private final Handler heartBeatHandler = new Handler(Looper.getMainLooper());

    /**
     * One shared Runnable lets removeCallbacks cancel the pending round before a new one is
     * posted, so at most one round waits. Each run reads heartBeatAction as it stands at that
     * moment.
     */
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            handleHeartBeatStart(heartBeatAction);
        }
    };

    public RealNameActionResponse() throws ActionResponse.SingletonException {
    }

    /**
     * Returns the instance held by ActionResponse for this class. Any exception is swallowed and
     * null is returned instead.
     */
    public static RealNameActionResponse getInstance() {
        RealNameActionResponse ins = null;
        try {
            ins = ActionResponse.getInstance(RealNameActionResponse.class);
        } catch (Exception ex) {
        }
        return ins;
    }

    /**
     * Picks one of two paths. If the login order list has exactly one entry and that entry is one
     * of the three named channels, it records the age with RecordVerifyApi; for example, a list of
     * just "app-vivo" takes this path, while one of "app-vivo" and a second entry does not.
     * Otherwise it loads the anti-addiction config and replies to "native-addiction-config".
     */
    private void handleAddictionConfig(final Action act) {
        if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1 && (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-oppo") || AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-vivo") || AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-xiaomi"))) {
            EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
            // With no stored "sdk_last_info", an empty uniqueId is sent.
            String uniqueId = envCombSdkInfo != null ? envCombSdkInfo.getUniqueId() : "";
            JSONObject json = new JSONObject();
            // JSON errors are ignored, so the body keeps whatever fields were put before the
            // failure. A missing age yields null, and org.json then leaves the key out.
            try {
                json.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
                json.put("uniqueId", uniqueId);
                json.put("age", act.extra.get("age"));
            } catch (Exception e) {

            }
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new RecordVerifyApi()).body(json.toString()).request(new OnHttpListener<HttpData<Boolean>>() {
                @Override
                public void onFail(Exception e) {
                    // A failure only shows a toast; nothing is replied for this action.
                    Utils.showToast("获取实名信息失败,请稍后重试");
                }

                @Override
                public void onSucceed(HttpData<Boolean> result) {
                    // The contents of result are not inspected. Any response that reaches
                    // onSucceed emits the internal real-name-success action.
                    Action action = new Action("real-name-success", Action.TAG_INTERNAL);
                    replyActionToNative(action);
                }
            });
        } else {
            EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new AntiAddictionApi()).request(new OnHttpListener<HttpData<AntiAddictionData>>() {
                @Override
                public void onFail(Exception e) {
                    replyActionError("native-addiction-config", act.getTag(), StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG, StrUtils.getString(StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG));
                }

                @Override
                public void onSucceed(HttpData<AntiAddictionData> result) {
                    // A null result, missing meta or non-zero errCode is reported with the same
                    // error code as a network failure.
                    if (result == null || result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                        replyActionError("native-addiction-config", act.getTag(), StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG, StrUtils.getString(StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG));
                        return;
                    }
                    AntiAddictionData data = result.getData();
                    // The shared anti-addiction config is updated before the reply goes out, and
                    // the reply carries the data converted to a map.
                    AppSDK.getInstance().getAntiAddictionConfig().setRealName(data.isRealName());
                    AppSDK.getInstance().getAntiAddictionConfig().setDelay(data.getDelay());
                    AppSDK.getInstance().getAntiAddictionConfig().setServerTimestamp(data.getServerTimestamp());
                    replyActionNativeSuccess("native-addiction-config", act.getTag(), Utils.objectToMap(data));
                }
            });
        }

    }

    /**
     * Builds the dialog on the UI thread. If extra holds no usable "alertInfo", nothing is shown
     * and nothing is replied.
     */
    private void handleAntiAddictionDlg(final Action act) {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertInfo alertInfo = SafeMap.transformTo(act.extra, "alertInfo", null);
                if (alertInfo != null) {
                    AntiAddictionDialog dialog = new AntiAddictionDialog(act, alertInfo);
                    dialog.show();
                }
            }
        });
    }

    /**
     * A network failure replies ERROR_CHECK_REAL_NAME_NET, while a server-side error replies
     * ERROR_CHECK_REAL_NAME, so callers can tell the two apart.
     */
    private void handleCheckRealName(final Action act) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new CheckRealNameApi()).request(new OnHttpListener<HttpData<CheckRealNameData>>() {
            @Override
            public void onFail(Exception e) {
                replyActionError(act.action, act.getTag(), StrConst.ERROR_CHECK_REAL_NAME_NET, StrUtils.getString(StrConst.ERROR_CHECK_REAL_NAME_NET));
            }

            @Override
            public void onSucceed(HttpData<CheckRealNameData> result) {
                if (result == null || result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                    replyActionError(act.action, act.getTag(), StrConst.ERROR_CHECK_REAL_NAME, StrUtils.getString(StrConst.ERROR_CHECK_REAL_NAME));
                    return;
                }
                CheckRealNameData data = result.getData();
                replyActionNativeSuccess(act.action, act.getTag(), Utils.objectToMap(data));
            }
        });
    }

    /**
     * Runs one heartbeat round. The action is stored first, so later rounds started by
     * heartBeatRunnable reuse it; in those rounds act is the stored field itself. Only the
     * no-alert success path schedules the next round. A failure, an error code, null data or an
     * alert all end the loop until start is called again.
     */
    private void handleHeartBeatStart(final Action act) {
        heartBeatAction = act;
        //如果正在显示实名认证弹窗，暂停心跳检查
        if (RealNameAuthDialog.isShowingDialog) {
            Log.d(TAG, "RealNameAuthDialog is showing, delay heartbeat check");
            // 延迟心跳检查，等待弹窗关闭
            heartBeatHandler.removeCallbacks(heartBeatRunnable);
            // Waits 10000 ms (10 s) and tries again. Removing the runnable first keeps just one
            // retry pending.
            heartBeatHandler.postDelayed(heartBeatRunnable, 10000);
            return;
        }
        
        CombSdkInfo info = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null) {
            final Map<String, Object> heartJsonMap = new HashMap<>();
            heartJsonMap.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            heartJsonMap.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            heartJsonMap.put("uniqueId", envCombSdkInfo.getUniqueId());
            heartJsonMap.put("isRealName", envCombSdkInfo.isRealName());
            heartJsonMap.put("birthday", envCombSdkInfo.getBirthday());
            // The timestamp is sent only when env is not 0, in whole seconds; for example, 1234567
            // ms becomes 1234.
            if (AppSDK.getInstance().getAppSDKConfig().env != 0) {
                heartJsonMap.put("timestamp", (System.currentTimeMillis() / 1000));
            }
            heartJsonMap.put("originalChannel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);  // 玩家注册渠道标识
            heartJsonMap.put("currentChannel", AppSDK.getInstance().getAppSDKConfig().Channel);      // 当前所登陆渠道标识

            Log.d(TAG, "heartJson=" + Utils.mapToJson(heartJsonMap));

            // The map goes out as the JSON request body.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new HeartBeatApi()).json(heartJsonMap).request(new OnHttpListener<HttpData<HeartBeatData>>() {
                @Override
                public void onFail(Exception e) {
                    // act can be null when a round started by the runnable finds heartBeatAction
                    // already cleared; the error is then dropped.
                    if (act != null) {
                        replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_ERROR, StrUtils.getString(StrConst.ERROR_NETWORK_ERROR));
                    }
                }

                @Override
                public void onSucceed(HttpData<HeartBeatData> result) {
                    // Returns without a reply or another round, so the loop stops silently.
                    if (result == null || result.getMeta() == null) {
                        return;
                    }
                    if (result.getMeta().getErrCode() != 0) {
                        if (act != null) {
                            replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_DATA, StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
                        }
                        return;
                    }
                    heartBeatData = result.getData();
                    if (heartBeatData != null) {
                        if (heartBeatData.getAlertInfo() != null) {
                            // 再次检查全局标志位，避免在运行时弹窗已显示
                            if (RealNameAuthDialog.isShowingDialog) {
                                Log.d(TAG, "RealNameAuthDialog is showing, skip showing AntiAddictionDialog and retry heartbeat");
                                heartBeatHandler.removeCallbacks(heartBeatRunnable);
                                if (heartBeatAction != null) {
                                    heartBeatHandler.postDelayed(heartBeatRunnable, 10000);
                                }
                                return;
                            }

                            // Passes heartBeatAction, not act. After a stop during the request, it
                            // is null.
                            AntiAddictionDialog dialog = new AntiAddictionDialog(heartBeatAction, heartBeatData.getAlertInfo());
                            
                            //防沉迷弹窗显示后不重新启动心跳检测
                            dialog.show();

                        } else if (heartBeatAction != null) {
                            // A stop or logout during the request cleared heartBeatAction: no next round.
                            heartBeatHandler.removeCallbacks(heartBeatRunnable);
                            // getDelay is taken as seconds, so a delay of 30 schedules the next
                            // round 30000 ms later. The 1000L factor makes the product a long.
                            heartBeatHandler.postDelayed(heartBeatRunnable, heartBeatData.getDelay() * 1000L);
                        }

                    } else {
                        // Success with errCode 0 but no data is reported as ERROR_HEART_BEAT and
                        // ends the loop.
                        if (act != null) {
                            replyActionError(act.action, act.getTag(), StrConst.ERROR_HEART_BEAT, StrUtils.getString(StrConst.ERROR_HEART_BEAT));
                        }
                    }
                }
            });
        } else {
            if (act != null) {
                replyActionError(act.action, act.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));

            }
        }

    }

    /**
     * Cancels the pending round; a request already in flight still runs its callbacks, but its
     * answer schedules no further round.
     */
    private void handleHeartBeatStop(Action act) {
        if (heartBeatHandler != null && heartBeatRunnable != null) {
            heartBeatHandler.removeCallbacks(heartBeatRunnable);
        }
        // Both rescheduling points in the success callback check this field. The act argument is
        // unused, because stop and logout share this path.
        heartBeatAction = null;
    }

    /**
     * Both the game-facing and native show-auth actions come here. The dialog is built and shown
     * on the UI thread.
     */
    private void handleRealNameAuth(final Action act) {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RealNameAuthDialog dialog = new RealNameAuthDialog(act);
                dialog.show();
            }
        });
    }

    /**
     * Always replies success. It prefers the stored "sdk_last_info", then "sdk_info", and with
     * neither it sends realName false and no birthday.
     */
    private void handleRealNameInfo(Action act) {
        CombSdkInfo info = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);

        if(envCombSdkInfo != null){
            HashMap map = new HashMap<String, Object>();
            map.put("birthday",envCombSdkInfo.getBirthday());
            map.put("realName",envCombSdkInfo.isRealName());
            replyActionSuccess(act.action, act.tag, map);
        } else {
            if (info != null) {
                HashMap map = new HashMap<String, Object>();
                map.put("birthday", info.getBirthday());
                map.put("realName",info.isRealName());
                replyActionSuccess(act.action, act.tag, map);
            }
            else {
                HashMap map = new HashMap<String, Object>();
                map.put("realName",false);
                replyActionSuccess(act.action, act.tag, map);
            }
        }
    }

    @Override
    public void onAction(Action act) {
        // Names not matched here are ignored without a reply. "game_addiction_quit" only resets
        // isExitGame to false and sends no reply.
        switch (act.action) {
            case "real_name_show_auth":
                handleRealNameAuth(act);
                break;
            case "get_real_name_info":
                handleRealNameInfo(act);
                break;
            case "game_addiction_quit":
                AppSDK.getInstance().getAppSDKConfig().isExitGame = false;
                break;
        }
    }

    @Override
    public void onNativeAction(Action act) {
        // These case strings must match the names registered in registerAction character for
        // character. Stop and logout both run handleHeartBeatStop, while login loads the
        // anti-addiction config rather than starting the heartbeat.
        switch (act.action) {
            case "native-shwo-anti-addiction-dialog":
                handleAntiAddictionDlg(act);
                break;
            case "native-show-real-name-auth":
                handleRealNameAuth(act);
                break;
            case "native-start-heart-beat":
                handleHeartBeatStart(act);
                break;
            case "native-user-login":
                handleAddictionConfig(act);
                break;
            case "native-stop-heart-beat":
            case "native-user-logout":
                handleHeartBeatStop(act);
                break;
        }
    }

    @Override
    public void registerAction() {
        // Registers the shared instance from getInstance, not this object, under every name that
        // onAction and onNativeAction handle.
        RealNameActionResponse instance = RealNameActionResponse.getInstance();
        ActionCenter.getInstance().addAction("real_name_show_auth", instance);
        //游戏调用获取实名数据接口
        ActionCenter.getInstance().addAction("get_real_name_info", instance);
        ActionCenter.getInstance().addAction("game_addiction_quit", instance);

        ActionCenter.getInstance().addAction("native-show-real-name-auth", instance);
        ActionCenter.getInstance().addAction("native-shwo-anti-addiction-dialog", instance);
        //玩家登录成功后call该接口获取防沉迷配置
        ActionCenter.getInstance().addAction("native-user-login", instance);
        //玩家登录成功后call该接口启动心跳检测
        ActionCenter.getInstance().addAction("native-start-heart-beat", instance);
        //玩家登出game必须call该接口关闭心跳检测
        ActionCenter.getInstance().addAction("native-user-logout", instance);
        ActionCenter.getInstance().addAction("native-stop-heart-beat", instance);
    }
}
