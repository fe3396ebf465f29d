/*
 * Queues log records and sends them in batches to the log endpoint on a timer. report fills a
 * missing id, timestamp and extra map, adds device and channel defaults for "track" events,
 * appends under the instance lock and calls startMonitor, which posts reportTask after
 * checkInterval unless one is already pending. reportTask drains the whole queue into one POST;
 * when the request ends, or when the queue was empty, restartMonitor posts the next run, so once
 * started the timer keeps polling at that interval. The account id and force flag set from outside
 * are attached to every later batch.
 */
package com.lanbero.htlog;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.htlog.request.PostLogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HTLogReporter {
    public enum ReportStatus {
        Idle,Running
    }

    private static final String TAG = "HTLogReporter";
    /**
     * Sent as accountId, together with isForce, only while non-null; the value at send time
     * applies to the whole batch.
     */
    private String userAccountId = null;// 用户账号Id，由外部设置

    private boolean isForceSetAccountId = false;// 是否为强制设置的账号Id，由外部设置

    /**
     * Running means a reportTask is posted or a request is in flight; report calls then only
     * enqueue, so at most one send cycle exists.
     */
    private volatile ReportStatus status = ReportStatus.Idle;
    private final List<HTLog> logQueue = new ArrayList<>();
    private final HandlerThread reportThread;
    private final Handler reportHandler;
    /**
     * Delay in milliseconds passed to postDelayed before each send.
     */
    private int checkInterval;//上报间隔

    public HTLogReporter(int checkInterval){

        this.checkInterval = checkInterval;
        reportThread = new HandlerThread("htlog-reporter");
        reportThread.start();
        // The handler is bound to the main looper, so reportTask and reportToServer run on the
        // main thread.
        reportHandler = new Handler(Looper.getMainLooper());
    }

    public void setForceAccountId(boolean isForceAccountId)
    {
        this.isForceSetAccountId =isForceAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    /**
     * 上报单条数据
     * @param log 数据日志
     */
    public void report(HTLog log){
        Log.d(TAG, "开始上报日志");
        // Fields are filled on the passed object itself before it is queued; a timestamp of 0 or
        // less is replaced with the current time in milliseconds.
        if (TextUtils.isEmpty(log.logId)) {
            // 如果没有设置logId，则默认使用UUID
            log.logId = UUID.randomUUID().toString();
        }
        if (log.timestamp <= 0){
            log.timestamp = System.currentTimeMillis();
        }

        if(log.extra == null){
            log.extra = new HashMap<>();
        }

        // Only "track" events get the default extra fields; other types are sent with just what
        // the caller put in extra.
        if("track".equals(log.eventType))
        {
            addDefaultParams(log);// 增加默认扩展参数
        }
        Log.d(TAG, "日志内容填充队列");
        synchronized (this) {
            Log.d(TAG, "日志加入队列");
            logQueue.add(log);
            // startMonitor takes the same lock again, which Java monitors allow for the owning
            // thread.
            startMonitor();
        }
    }

    /**
     * 上报多条数据
     * @param list 数据日志
     */
    public void report(List<HTLog> list){

        // Entries are mutated in place and then appended in list order; an empty list adds nothing
        // but still starts the timer.
        for (HTLog log : list) {
            if (TextUtils.isEmpty(log.logId)) {
                // 如果没有设置logId，则默认使用UUID
                log.logId = UUID.randomUUID().toString();
            }
            if (log.timestamp <= 0){
                log.timestamp = System.currentTimeMillis();
            }

            if(log.extra == null){
                log.extra = new HashMap<>();
            }

            if("track".equals(log.eventType)){
                addDefaultParams(log);// 增加默认扩展参数
            }
        }
        synchronized (this) {
            logQueue.addAll(list);
            startMonitor();
        }
    }

    /**
     * 启动日志定时上报
     */
    private void startMonitor() {
        synchronized (this) {
            // A second call while a run is pending returns here, so several reports within one
            // interval share one send.
            if (status == ReportStatus.Running) {
                Log.d(TAG, "日志上报状态 运行中");
                return;
            }

            status = ReportStatus.Running;
            reportHandler.postDelayed(reportTask, checkInterval);
        }
    }

    /**
     * 重启日志定时上报
     */
    private void restartMonitor() {
        synchronized (this) {
            // Removing any pending task and resetting to Idle lets startMonitor post a fresh one
            // with the full checkInterval delay.
            reportHandler.removeCallbacks(reportTask);
            status = ReportStatus.Idle;
            startMonitor();
        }
    }

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending posting of this task before the send starts.
            reportHandler.removeCallbacks(reportTask);
            reportToServer();
        }
    };

    /**
     * 将日志队列中的数据上报
     */
    private void reportToServer() {
        List<HTLog> batch;
        // The queue is copied and cleared under the lock, so logs reported during the request land
        // in the emptied queue and wait for the next run.
        synchronized (this) {
            if (logQueue.size() == 0) {
                // With nothing to send the timer is simply rearmed, which keeps the cycle running
                // every checkInterval even when idle.
                restartMonitor();
                return;
            }
            batch = new ArrayList<>(logQueue);
            logQueue.clear();
        }

        if (batch.size() == 0) {
            restartMonitor();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("platformId", Utils.getPlateFormId());
        // Envelope fields describing the device and game are sent once per batch; the individual
        // logs go under "logs".
        params.put("distinctId",String.valueOf(Utils.getDeviceID()));
        params.put("logSource", "app-sdk");
        params.put("clientInfo",Utils.getDeviceInfo());
        if(userAccountId != null) {
            params.put("accountId",userAccountId);
            params.put("isForce",isForceSetAccountId);// 是否为强制设置
        }
        params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        params.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        params.put("logs",batch);
        params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);

        // The whole batch becomes one JSON body, so a batch of 5 logs is a single POST.
        String json = Utils.mapToJson(params);
        Log.d(TAG , "json = " + json);

        PostRequest postRequest = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle());
        postRequest.api(new PostLogApi())
                .json(json)
                .request(new HttpCallback<>(new OnHttpListener<LinkedTreeMap>() {
                    // A failed batch goes back to the head of the queue for the next send. The
                    // next send starts only after this request ends.
                    @Override
                    public void onFail(Exception e) {
                        synchronized (HTLogReporter.this) {
                            logQueue.addAll(0, batch);
                        }
                        restartMonitor();
                    }

                    @Override
                    public void onSucceed(LinkedTreeMap linkedTreeMap) {
                        // On success the batch is dropped and only the timer is rearmed.
                        restartMonitor();
                    }
                }));
    }

    /**
     * 增加默认扩展参数，包含渠道、OAID等信息
     * @param log 数据日志
     */
    private void addDefaultParams(HTLog log) {
        Activity act = AppSDK.getInstance().getActContext();
        if (log.extra == null) {
            log.extra = new HashMap<>(32);
        }
        log.extra.put("sdk_current_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        log.extra.put("sdk_client", "app");
        // The client version is read from package info only while the config value is empty and is
        // then stored in the config for later logs; a failed lookup leaves it empty, so it is
        // retried on the next track event.
        if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().ClientVersion)) {
            try {
                AppSDK.getInstance().getAppSDKConfig().ClientVersion = act.getPackageManager().getPackageInfo(act.getPackageName(),
                        0).versionName;
            } catch (Exception e) {
            }
        }
        log.extra.put("sdk_client_version",AppSDK.getInstance().getAppSDKConfig().ClientVersion);
        log.extra.put("sdk_trackplatform", "sdk_c");
        // Seconds rather than milliseconds: 12,345 ms becomes 12.
        log.extra.put("sdk_time", System.currentTimeMillis() / 1000);
        log.extra.put("device_model", Build.MODEL);
        // Without an origin channel, both first-channel keys get the literal "unknow".
        if (AppSDK.getInstance().getAppSDKConfig().GameOriginChannel != null) {
            log.extra.put("sdk_first_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
            log.extra.put("game_origin_channel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
        } else {
            log.extra.put("sdk_first_channel", "unknow");
            log.extra.put("game_origin_channel", "unknow");
        }
        // String.valueOf turns a null config value into the text "null" instead of leaving the key
        // out.
        log.extra.put("sdk_oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID));
        log.extra.put("sdk_third_oaid", String.valueOf(AppSDK.getInstance().getAppSDKConfig().OAID_MIIT));
        log.extra.put("#manufacturer", Build.MANUFACTURER);
        log.extra.put("#os", "Android");
        log.extra.put("#lib", "app");
        log.extra.put("#lib_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion));
        log.extra.put("#os_version", Build.VERSION.RELEASE);
        log.extra.put("#device_id", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));

        log.extra.put("#network_type", Utils.getNetWorkType(act));
        log.extra.put("#system_language", Utils.getSysLanguage());
        log.extra.put("sdk_cpu_arm", Utils.getCpuArm(act));
        // Falls back to "no" when there is no activity context.
        log.extra.put("sdk_pkg", AppSDK.getInstance().getActContext() != null ? AppSDK.getInstance().getActContext().getPackageName() : "no");
        log.extra.put("sdk_file_message",AppSDK.getInstance().getAppSDKConfig().fileMessage);
        // Build time is added only when set, so the key is absent otherwise.
        if (!TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().BuildTime)) {
            log.extra.put("sdk_build_time",AppSDK.getInstance().getAppSDKConfig().BuildTime);
        }
    }
}
