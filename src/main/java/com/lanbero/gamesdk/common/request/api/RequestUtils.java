/*
 * Sends three kinds of report that no caller waits on: game error info, a login-success event and
 * app logs. Each method builds a HashMap from the action's extra data, the SDK config and the
 * identifiers stored under sdk_info and sdk_last_info. It turns the map into JSON with
 * Utils.mapToJson and posts it through EasyHttp.post, which is given the activity lifecycle. The
 * endpoint classes in this package supply the host and path, and success or failure is only
 * logged.
 */
package com.lanbero.gamesdk.common.request.api;

import android.text.TextUtils;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestUtils {
    public static void upLoadGameErrorInfo(Action action) {
        // Builds and sends the request inside runOnUiThread, so the method returns at once and the
        // map is put together later on the UI thread.
        AppSDK.getInstance().actContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("androidMsg", SafeMap.transformTo(action.extra, "androidMsg", ""));
                hashMap.put("content", SafeMap.transformTo(action.extra, "content", ""));
                hashMap.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID);

                String json = Utils.mapToJson(hashMap);
                // The JSON goes to UploadErrorInfoApi's path on the shared host server.
                PostRequest request = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new UploadErrorInfoApi()).json(json);
                request.request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onFail(Exception e) {
                        Log.i("sdkdev", "onFail: "+e);
                    }

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        Log.i("sdkdev", "onSucceed: "+ Utils.objectToJson(data));
                    }
                });
            }
        });

    }

    /**
     * Reports a successful game load. uniqueId and envUniqueId are added only when the sdk_info
     * and sdk_last_info objects exist, so either key may be missing from the JSON.
     */
    public static void upLoadGameLoadSuccess() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("combGameId", AppSDK.getInstance().getAppSDKConfig().ComGameId);
        map.put("subGameId",AppSDK.getInstance().getAppSDKConfig().GameID);
        map.put("gameTp","app");
        map.put("system","android");

        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if(sdkInfo!=null){
            map.put("uniqueId", sdkInfo.getUniqueId());
        }

        EnvCombSdkInfo envSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if(envSdkInfo!=null){
            map.put("envUniqueId", envSdkInfo.getUniqueId());
        }

        map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        String json = Utils.mapToJson(map);
        // GameLoginSuccess supplies its own fixed host, so this report does not use
        // RequestServerManager's host.
        PostRequest request = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new GameLoginSuccess()).json(json);
        request.request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                Log.i("sdkdev", "onFail: "+e);
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                Log.i("sdkdev", "onSucceed: "+data);
            }
        });
    }

    /**
     * Wraps one action's extra map as a single-element logs list; a null extra is replaced by an
     * empty map, so it is sent as one empty entry.
     */
    public static void upLoadInfo(Action action) {
        HashMap<String,Object> map = new HashMap<>();
        Map<String,Object> params = action.extra;

        String envUniqueId = "";
        if (params == null) {
            params = new HashMap<>();
        }
        EnvCombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if(sdkInfo!=null){
            envUniqueId = sdkInfo.getUniqueId();
        }

        // Here uniqueId carries the sdk_last_info ID, while upLoadGameLoadSuccess uses that key
        // for the sdk_info ID. It is left out when the ID is null or empty.
        if(!TextUtils.isEmpty(envUniqueId)){
            map.put("uniqueId", envUniqueId);
        }

        String uniqueId = "";

        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        // userId is added whenever sdk_info exists, even if its unique ID is empty.
        if(combSdkInfo!=null){
            uniqueId = combSdkInfo.getUniqueId();
            map.put("userId", uniqueId);
        }

        // sysInfo is a string that holds JSON text, not a nested map.
        map.put("sysInfo","{\"system\":\"Android\"}");
        map.put("packageName",AppSDK.getInstance().getActContext().getPackageName());
        List<Map<String,Object>> list = new ArrayList<>();
        list.add(params);
        map.put("logs",list);
        map.put("activeLoginMatchId",AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        map.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID);

        String json = Utils.mapToJson(map);
        // Logs the full payload before sending it, so each upload shows up in the SDK log.
        com.lanbero.gamesdk.common.logs.Log.d("SDK_LOG", "json = " + json);
        PostRequest request = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new AppLogInfo()).json(json);
        request.request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                Log.i("sdkdev", "onFail: "+e);
                com.lanbero.gamesdk.common.logs.Log.d("SDK_LOG", e.getMessage());
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                Log.i("sdkdev", "onSucceed: "+data);
            }
        });


    }
}
