/*
 * Routes game actions to log reporting: registerAction ties each action name to this singleton,
 * and onAction and onNativeAction send each one to a handler that either feeds the shared
 * HTLogReporter or posts a request through EasyHttp. A one-time activation report, gated by the
 * stored "sdk_active" flag, also sets "need_up_oaid", so the next native login sends one
 * supplementary device report. Play time is counted by a Timer that ticks every second while the
 * SDK_TIME switch, fetched at game init, equals 1. onPause stops the timer and flushes the count,
 * and onResume starts it again. API error reports are wrapped in game and client JSON objects that
 * are built once and reused.
 */
package com.lanbero.htlog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.request.api.GetSwitchesApi;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.htlog.request.APMLogApi;
import com.lanbero.htlog.request.GameActiveApi;
import com.lanbero.htlog.request.GameActiveSupplementApi;
import com.lanbero.htlog.request.RangersAppLogActive;
import com.lanbero.htlog.request.RangersAppLogPay;
import com.lanbero.htlog.request.RangersAppLogRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogActionResponse extends ActionResponse implements ActivityCallback {

    private final String TAG = LogActionResponse.class.getSimpleName();
    /**
     * Preference key; once it is stored as true, gameActive returns early and no further
     * activation report is sent.
     */
    private final String active = "sdk_active";
    /**
     * Preference key that gameActive sets to true and gameUploadInfo clears, so each activation
     * allows one login supplement report.
     */
    private final String need_up_oaid = "need_up_oaid";
    /**
     * One reporter shared by handleHtlog, handleReport and handleReports; the account id settings
     * made on it in handleUserAccountId apply to every log reported after that.
     */
    private final HTLogReporter logReporter = new HTLogReporter(1000);
    /**
     * Value of the SDK_TIME switch received in handleSwitches. Only 1 enables play-time counting,
     * and the starting value of 0 keeps counting off until the switch response arrives.
     */
    private int gameTimeSwitch = 0;
    /**
     * Seconds counted since the last sendTimeEvent. It is changed on the Timer thread and on the
     * caller of onPause, so both paths lock this object.
     */
    private int gameTotalTime = 0;
    /**
     * Non-null while counting runs; onResume and handleSwitches check it so that a second Timer is
     * not started on top of the first.
     */
    private Timer timer = null;
    /**
     * Built by initApm on the first APM report and reused for every later one; a non-null value
     * means both objects already exist.
     */
    private JSONObject gameObject;
    private JSONObject clientObject;

    public LogActionResponse() throws SingletonException {

    }

    /**
     * Returns the shared instance kept by ActionResponse, or null if that lookup throws.
     */
    public static LogActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(LogActionResponse.class);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause(Activity activity) {
        // Cancelling first and then flushing reports a partial count under 60 seconds instead of
        // dropping it. Nothing is sent if counting never started.
        if (timer != null) {
            timer.cancel();
            timer = null;
            sendTimeEvent();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the phone-state permission request returns, activation is tried again; the
        // "sdk_active" flag in gameActive still allows only one report.
        if (requestCode == CommonConst.GET_PHONE_STATE_PERMISSION_CODE) {
            sendActiveEvent();
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Counting restarts only when the switch is 1 and no timer exists; the flush in onPause
        // already reset gameTotalTime to 0.
        if (gameTimeSwitch == 1) {
            if (timer == null) {
                timer = new Timer();
                startTime();
            }
        }
    }

    @Override
    public void registerAction() {
        // Every name handled below must be registered here; onAction switches on the first three
        // names and onNativeAction on the rest.
        LogActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("htlog-report", instance);
        ActionCenter.getInstance().addAction("user_account_id", instance);
        ActionCenter.getInstance().addAction("report_log_post", instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);
        ActionCenter.getInstance().addAction("native-htlog", instance);
        ActionCenter.getInstance().addAction("native-applog-register", instance);
        ActionCenter.getInstance().addAction("native-applog-pay", instance);
        ActionCenter.getInstance().addAction("native-event-active", instance);
        ActionCenter.getInstance().addAction("native-action-apm", instance);
        ActionCenter.getInstance().addAction("native-user-login", instance);
    }

    @Override
    public void onAction(Action action) {
        switch (action.action) {

            case "user_account_id":
                // The account id is applied and the reply is sent on the UI thread of actContext,
                // not on the caller's thread.
                AppSDK.getInstance().actContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleUserAccountId(action);
                    }
                });

                break;
            case "report_log_post":
                handleReport(action);
                break;
            case "htlog-report":
                handleReports(action);
                return;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            case "native-game-init"://游戏初始化
                handleSwitches();
                return;
            case "native-htlog"://htlog
                handleHtlog(action);
                return;
            case "native-applog-register"://注册
                handleAppEventRegister(action);
                return;
            case "native-applog-pay"://支付
                handleAppEventPay(action);
                return;
            case "native-event-active"://激活
                activeEvent();
                return;
            case "native-action-apm"://埋点
                // Failures in the APM and login reports are caught here so they do not reach the
                // caller; the other native handlers are not wrapped this way.
                try {
                    reportApm(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case "native-user-login"://登录
                try {
                    gameUploadInfo();
                } catch (Exception e) {

                }
        }
    }

    private void handleHtlog(Action action) {
        if (action == null) {
            return;
        }
        Map<String, Object> extra = action.extra;
        if (extra == null) {
            return;
        }

        // Only a ready-made HTLog object is accepted; any other value under "htlog", or a missing
        // one, is ignored without a reply.
        Object log = extra.get("htlog");
        if (log instanceof HTLog) {
            HTLog htLog = (HTLog) log;
            if (logReporter != null) {
                logReporter.report(htLog);
            }
        }
    }

    private void handleAppEventRegister(Action action) {
        Map<String, Object> extra = action.extra;
        // A missing "type" reaches RangersAppLogRegister as an empty string.
        String type = SafeMap.transformTo(extra, "type", "");
        RangersAppLogRegister rangersAppLogRegister = new RangersAppLogRegister();
        rangersAppLogRegister.apply(type);
    }

    /**
     * 支付上报
     */
    private void handleAppEventPay(Action action) {
        Map<String, Object> extra = action.extra;
        if (extra == null) {
            return;
        }


        String type = SafeMap.transformTo(extra, "type", "");
        boolean status = SafeMap.transformTo(extra, "state", false);
        String orderId = SafeMap.transformTo(extra, "orderId", "");
        // A missing amount defaults to 0; the value is then passed through Utils.handleMoney
        // before it goes to RangersAppLogPay.
        int money = SafeMap.transformTo(extra, "money", 0);

        money = Utils.handleMoney(money);
        RangersAppLogPay rangersAppLogPay = new RangersAppLogPay(type, money, orderId, status);
        rangersAppLogPay.apply();
    }

    /**
     * 内部开关
     */
    private void handleSwitches() {
        android.util.Log.i("sdkdev", "handleSwitches: ");
        Map<String, Object> params = new HashMap();
        // Only SDK_TIME is requested, so the first element of the returned list is that switch's
        // value.
        params.put("switchIdList", new String[]{"SDK_TIME"});
        addSwitchesParams(params);
        SafeMap.transformTo(params, "sequence", 0);

        String switchParams = Utils.mapToJson(params);
        Log.d(TAG, "switch=" + switchParams);

        PostRequest postRequest = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle());
        postRequest = postRequest
                .body(switchParams)
                .api(new GetSwitchesApi());
        postRequest.request(new OnHttpListener<HttpData<List<Integer>>>() {

            @Override
            public void onSucceed(HttpData<List<Integer>> result) {
                // On a non-zero errCode, missing meta or an empty list, gameTimeSwitch keeps
                // its previous value.
                if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                    List<Integer> switchValues = result.getData();
                    if (switchValues.size() > 0) {
                        // Any value other than 1 is stored but leaves the timer off; a later
                        // onResume reads this field to decide whether to start it.
                        gameTimeSwitch = switchValues.get(0);

                        if (gameTimeSwitch == 1) { //开启游戏时长统计
                            if (timer == null) {
                                timer = new Timer();
                                startTime();
                            }
                        }
                    }
                }


            }

            @Override
            public void onFail(Exception e) {

            }

        });
    }


    /**
     * Fills the switch request with config fields. uniqueId comes from the stored "sdk_info"
     * object and is left out when that object is absent.
     */
    private void addSwitchesParams(Map<String, Object> params) {
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
        params.put("platform", AppSDK.getInstance().getAppSDKConfig().SwitchesParams);
        params.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (combSdkInfo != null) {
            params.put("uniqueId", combSdkInfo.getUniqueId());
        }
        params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);

    }


    /**
     * 旧版上报
     */
    private void handleReport(Action action) {

        HTLog log = new HTLog();
        Map<String, Object> map = action.extra;
        // When extra is null, nothing is reported.
        if (map != null) {
            log.eventType = SafeMap.transformTo(map, "eventType", null);
            log.eventName = SafeMap.transformTo(map, "eventName", null);
            int logType = SafeMap.transformTo(map, "logType", 0);
            // The value is taken as given if it is positive, and anything else becomes 2. For
            // example, a missing logType reads as 0 and becomes 2, while 5 stays 5.
            if (logType <= 0) {
                logType = 2;
            }
            log.logType = logType;
            log.property = SafeMap.transformTo(map, "property", new LinkedHashMap());
            log.extra = SafeMap.transformTo(map, "extra", new HashMap());
            if (logReporter != null) {
                logReporter.report(log);
            }
        }
    }


    /**
     * 新版上报
     */
    private void handleReports(Action action) {
        Map<String, Object> map = action.extra;
        // A missing "logs" key yields an empty list, which is still passed to the reporter. The
        // game sends each log as a JSON object, read here into an HTLog.
        List<HTLog> logList = JSON.parseArray(JSON.toJSONString(SafeMap.transformTo(map, "logs", new ArrayList())), HTLog.class);
        if (logList != null) {
            if (logReporter != null) {
                logReporter.report(logList);
            }
        }
    }

    /**
     * 处理玩家盒子ID,用来区别角色ID
     */
    private void handleUserAccountId(Action action) {
        if (logReporter != null) {
            Map<String, Object> map = action.extra;
            // A missing userAccountId is passed to the reporter as null, and a missing isForce as
            // false.
            String userAccountId = SafeMap.transformTo(map, "userAccountId", null, String.class);
            boolean isForce = SafeMap.transformTo(map, "isForce", false);

            logReporter.setUserAccountId(userAccountId);
            logReporter.setForceAccountId(isForce);
            // The reply uses the same action name and the caller's tag so the caller can match it
            // to its request.
            replyActionSuccess("user_account_id", action.getTag());
        } else {
            replyActionError("user_account_id", action.getTag(), StrConst.ERROR_SET_USER_ACCOUNT_ID, StrUtils.getString(StrConst.ERROR_SET_USER_ACCOUNT_ID));
        }
    }

    /**
     * 激活事件
     */
    private void activeEvent() {

        // Loads the stored match id into the config first, so that gameActive reuses it instead of
        // creating a new one.
        AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId = Utils.getPreString("activeLoginMatchId");
        // Only the first call on a device, as recorded in preferences, reaches sendActiveEvent;
        // the permission-result path skips this gate.
        if (Utils.getPreBoolean("firstCheck", true)) {
            Utils.putPreBoolean("firstCheck", false);
            Utils.putPreBoolean("need", false);
            sendActiveEvent();
        }

    }

    private void sendActiveEvent() {
        gameActive();
    }




    /**
     * 游戏激活
     */
    private void gameActive() {

        // Creates the match id as "<current millis>_<id from Utils.getAndroidID_FromUUID>" and
        // stores it, so later activation and login reports carry the same value.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId)) {
            AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId = System.currentTimeMillis() + "_" + Utils.getAndroidID_FromUUID();
            Utils.putPreString("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        }
        if (logReporter == null) {
            return;
        }

        // The flag is checked and set before the request is made, so a second call sends nothing,
        // even while the first request is still pending or after it fails.
        if (Utils.getPreBoolean(active, false)) {
            return;
        }
        Utils.putPreBoolean(active, true);
        Utils.putPreBoolean(need_up_oaid, true);
        // This traffic event goes out through HTLogUtils whether or not the activation request
        // below succeeds.
        HashMap<String, Object> liuLiangParams = new HashMap<>();
        liuLiangParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        liuLiangParams.put("from", "active");
        liuLiangParams.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        liuLiangParams.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        liuLiangParams.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        HTLogUtils.htLogEvent("sdk_event_liuliang", liuLiangParams, null);
        Map<String, Object> params_new = new HashMap<>();

        params_new.put("logType", 1000);
        params_new.put("idfa", "");
        params_new.put("sysInfo", "{\"system\":\"Android\"}");
        // A null OAID becomes an empty string under "oaid"; getActivePa adds a separate "oaId" key
        // without this replacement.
        if (AppSDK.getInstance().getAppSDKConfig().OAID == null) {
            params_new.put("oaid", "");
        } else {
            params_new.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        }

        params_new.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        params_new.put("androidId", AppSDK.getInstance().getAppSDKConfig().AndroidID + "");
        params_new.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel + "");
        params_new.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        params_new.put("#os_version", android.os.Build.VERSION.RELEASE);
        params_new.put("#os", "android");
        params_new.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params_new.put("#device_model", android.os.Build.MODEL);
        params_new.put("gameVersion", "" + Utils.getGameBuildCode(AppSDK.getInstance().actContext));
        params_new.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        params_new.put("adFrom", AppSDK.getInstance().actContext.getString(R.string.AdFrom));
        params_new.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));

        // Merged last, so getActivePa's values overwrite keys set above. For example,
        // "gameVersion" changes from the getGameBuildCode string to the getVersionCode string, and
        // "androidId" and "channel" change to the raw config values instead of the concatenated
        // strings.
        params_new.putAll(getActivePa());

        String params_new_json = Utils.mapToJson(params_new);
        PostRequest postRequest_new = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle());
        postRequest_new = postRequest_new
                .api(new GameActiveApi(params_new))
                .json(params_new_json);
        postRequest_new.request(new HttpCallback(new OnHttpListener<LinkedTreeMap>() {
            @Override
            public void onSucceed(LinkedTreeMap result) {
                String data = String.valueOf(result.get("data"));
                // A "data" value of "success" stores the activation flag again; any other response
                // leaves the flag as it was set before the request.
                if (data != null && data.equals("success")) {
                    Utils.putPreBoolean(active, true);
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.getMessage());
            }
        }));

    }

    /**
     * 激活上报的公共参数
     */
    public HashMap<String, Object> getActivePa() {
        // Builds the common activation parameters. logType is always 1000, gameTp is always "app",
        // and imeiThirdSdk is always empty. gameActive and gameUploadInfo merge this map into
        // their own.
        Context context = AppSDK.getInstance().actContext;

        int version_code = Utils.getVersionCode(context);

        HashMap<String, Object> sendMessage = new HashMap<>();
        sendMessage.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        sendMessage.put("gameVersion", version_code + "");
        sendMessage.put("logType", 1000);
        sendMessage.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        sendMessage.put("sysInfo", "{\"system\":\"Android\"}");
        sendMessage.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);

        sendMessage.put("packageName", context.getPackageName());
        sendMessage.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        sendMessage.put("imeiThirdSdk", "");
        sendMessage.put("androidId", AppSDK.getInstance().getAppSDKConfig().AndroidID);
        sendMessage.put("gameTp", "app");

        return sendMessage;
    }

    /**
     * 游戏玩家登录上报方法
     */
    private void gameUploadInfo() {
        // Proceeds only after gameActive has set the flag. Clearing it before sending means a
        // failed request is not retried.
        boolean isUpOaid = Utils.getPreBoolean(need_up_oaid, false);
        if (!isUpOaid) {
            return;
        }
        Utils.putPreBoolean(need_up_oaid, false);
        HashMap<String, Object> liuLiangParams = new HashMap<>();
        liuLiangParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        liuLiangParams.put("from", "active");
        liuLiangParams.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        liuLiangParams.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        liuLiangParams.putAll(Utils.getAndroidIDsMap(AppSDK.getInstance().getActContext()));
        HTLogUtils.htLogEvent("sdk_event_liuliang", liuLiangParams, null);
        Map<String, Object> logParams = new HashMap<>();

        logParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        logParams.put("oaidThirdSdk", AppSDK.getInstance().getAppSDKConfig().OAID_MIIT);
        logParams.put("activeLoginMatchId", AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        logParams.put("androidId", AppSDK.getInstance().getAppSDKConfig().AndroidID);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        // The unique id comes from "sdk_last_info" here, while the switch request reads it from
        // "sdk_info". It is null when nothing is stored under that key.
        logParams.put("uniqueId", envCombSdkInfo != null ? envCombSdkInfo.getUniqueId() : null);
        logParams.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        logParams.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        logParams.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        logParams.put("versionCode", Utils.getVersionCode(AppSDK.getInstance().getActContext()));
        logParams.put("brand", Build.BRAND);
        logParams.put("model", Build.MODEL);
        logParams.put("system", "Android " + Build.VERSION.RELEASE);
        int apiVersion = Build.VERSION.SDK_INT;
        logParams.put("osCode", apiVersion);
        // Merged after the device fields, so gameId, channel, packageName, oaidThirdSdk and
        // androidId are replaced by getActivePa's values for the same keys, and gameVersion,
        // logType and oaId are added.
        logParams.putAll(getActivePa());

        WindowManager wm = (WindowManager) AppSDK.getInstance().actContext.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        // On API 17 and above, getRealSize gives the full display size including system bars;
        // older versions only have getSize, which excludes them.
        if (apiVersion >= 17) {
            wm.getDefaultDisplay().getRealSize(outPoint);
        } else {
            wm.getDefaultDisplay().getSize(outPoint);
        }

        logParams.put("widthPixels", outPoint.x);
        logParams.put("heightPixels", outPoint.y);

        PostRequest request_up_info = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle());
        request_up_info = request_up_info
                .api(new GameActiveSupplementApi())
                .json(Utils.mapToJson(logParams));
        request_up_info.request(new OnHttpListener<HttpData<String>>() {


            @Override
            public void onSucceed(HttpData<String> result) {
                android.util.Log.i("sdkdev", "onSucceed: 成功");
            }

            @Override
            public void onFail(Exception e) {
                android.util.Log.i("sdkdev", "onSucceed:========= " + e.getMessage());
            }

        });

    }


    /**
     * The task first runs one second after scheduling and then every second. Each tick adds 1, and
     * at 60 the count is reported and reset. For example, the sixtieth tick sends sdk_playtime 60
     * and the next tick starts again from 1.
     */
    private void startTime() {
        if (timer != null) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Locks the same monitor as sendTimeEvent, so an increment cannot land between
                    // the report and the reset.
                    synchronized (LogActionResponse.this) {
                        gameTotalTime++;
                        if (gameTotalTime >= 60) {
                            sendTimeEvent();
                        }
                    }
                }
            };
            timer.schedule(task, 1000, 1000);// 延迟1秒后，每秒调用一次
        }
    }



    /**
     * Reports the current count as "sdk_playtime" and sets it back to zero. It is called from the
     * timer task and from onPause.
     */
    private synchronized void sendTimeEvent() {
        //发送时间事件
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdk_playtime", gameTotalTime);
        Log.i("sdkdev", "sendTimeEvent: 记录时间" + gameTotalTime);
        HTLogUtils.htLogEvent("sdk_time", params, null);
        gameTotalTime = 0;
    }

    /*========================================APM===========================================*/

    private void initApm() {

        // Built only once, so later config changes do not reach APM reports.
        if (gameObject != null) {
            return;
        }
        gameObject = new JSONObject();
        clientObject = new JSONObject();
        try {
            gameObject.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            gameObject.put("version", AppSDK.getInstance().getAppSDKConfig().GameVersion);
            // An env of 0 is reported as "Prod", and any other value as "Test".
            gameObject.put("env", AppSDK.getInstance().getAppSDKConfig().env == 0 ? "Prod" : "Test");
            clientObject.put("version", AppSDK.getInstance().getAppSDKConfig().GameVersion);
            clientObject.put("system", "Android " + android.os.Build.VERSION.RELEASE);
            clientObject.put("platform", "Android");
            clientObject.put("sdk", AppSDK.getInstance().getAppSDKConfig().SdkVersion);
            clientObject.put("model", android.os.Build.MODEL);
            // The network type is not detected and is always sent as "unknown".
            clientObject.put("netType", "unknown");
            clientObject.put("brand", android.os.Build.BRAND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏埋点接口，这里是接口报错的上报
     */
    private void reportApm(Action action) {
        String url = SafeMap.transformTo(action.extra, "url", "");
        if (!TextUtils.isEmpty(url)) {
            // The check matches on the path suffix only, so a failure of the APM endpoint itself
            // is never reported again, whatever its host.
            if (url.endsWith("/apm/api/v1/collect")) {//不能循环上报
                return;
            }
        }
        String error = SafeMap.transformTo(action.extra, "error", "");
        String method = SafeMap.transformTo(action.extra, "method", "");

        // A missing time sends ts 0.
        long time = SafeMap.transformTo(action.extra, "time", 0L);
        initApm();
        JSONObject userObject = new JSONObject();
        try {
            // If the platform id lookup throws, the report is still sent with an empty user
            // object.
            userObject.put("userId", Utils.getPlateFormId());
        } catch (Exception e) {

        }
        JSONArray logs = new JSONArray();
        try {
            JSONObject errorLog = new JSONObject();
            errorLog.put("type", "res-err");
            JSONObject extObject = new JSONObject();
            extObject.put("method", method);
            // Every report is sent with status 500, whatever the actual failure was.
            extObject.put("status", 500);
            extObject.put("msg", error);
            extObject.put("url", url);
            errorLog.put("ext", extObject);
            errorLog.put("res", url);
            errorLog.put("ts", time);
            logs.put(errorLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            // The shared objects are sent as they are; if initApm stopped partway because of an
            // exception, the partly filled objects are reused for every report.
            object.put("game", gameObject);
            object.put("client", clientObject);
            object.put("user", userObject);
            object.put("logs", logs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest request_apm = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle());
        request_apm = request_apm.api(new APMLogApi())
                .json(object.toString());
        request_apm.request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> result) {
                android.util.Log.i("sdkdev", "onSucceed: APM");
            }

            @Override
            public void onFail(Exception e) {
                android.util.Log.i("sdkdev", "onFail: apm");
            }
        });
    }
}
