/*
 * Routes action events between the game engine and SDK plugins by action name. Responders register
 * with addAction, which groups them per name in a shared map and also keeps those that are
 * ActivityCallback in a separate list. dispatchActionToResponses and
 * dispatchActionToNatvieResponses look up the name and call each responder in turn. Results go
 * back through responseActionToCaller to AppSDK, and actionToMessage or actionToEgretMessage turn
 * an Action into the string the engine receives. Both collections are static, so every caller of
 * getInstance shares them.
 */
package com.lanbero.gamesdk.common.action;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.BuilderUtil;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrConst;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ActionCenter {
    private static final String TAG = "ActionCenter";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ActionCenter actionCenter;
    private static final Object objectLock = new Object();
    // 存放所有的ACTION
    private static final ConcurrentHashMap<String, ArrayList<ActionResponse>> actionBucket = new ConcurrentHashMap<>();

    // 存放 SDK注册所有 Activity的callback
    private static final List<ActivityCallback> activityCallbackList = Collections.synchronizedList(new ArrayList<>());

    private ActionCenter() {
    }

    public static ActionCenter getInstance() {
        if (actionCenter == null) {
            synchronized (objectLock) {
                if (actionCenter == null) {
                    actionCenter = new ActionCenter();
                }
            }
        }
        return actionCenter;
    }

    /**
     * Wraps the JSON in a JS call string for the engine; e.g. {"tag":2} becomes
     * HSDK.onMessage('sdk', '{"tag":2}');. Backslashes and single quotes are escaped, so the
     * string literal carries the JSON unchanged. Returns null if serialization throws.
     */
    public String actionToMessage(Action action) {
        String result;
        try {
            result = JSON.toJSONString(action);
            Log.d(TAG, "SDK send : " + result);
            return "HSDK" + ".onMessage('sdk', '" + result.replace("\\", "\\\\").replace("'", "\\'") + "');";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same serialization as actionToMessage, but returns the bare JSON with no JS wrapper or
     * escaping; null if fastjson throws.
     */
    public String actionToEgretMessage(Action action) {
        String result;
        try {
            result = JSON.toJSONString(action);
            Log.d(TAG, "SDK send : " + result);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 为action添加处理回调
     *
     * @param action
     * @param response
     * @return 0:添加成功,1:添加过,2:参数为空
     */
    public int addAction(String action, ActionResponse response) {
        Log.i(TAG, StringConcat.concat("Action=", action));
        // Null input is rejected before the map is touched, which also matters because
        // ConcurrentHashMap does not accept null keys.
        if (response == null || action == null) {
            return 2;
        }
        // A responder already in the list (by equals) is not added twice and returns 1. A name
        // whose list was emptied by removeRespones still exists as a key, so the else branch below
        // gives it a fresh list.
        if (isHaveAction(action)) {
            ArrayList<ActionResponse> responses = actionBucket.get(action);
            if (responses != null && responses.size() > 0) {
                for (ActionResponse res : responses) {
                    if (res.equals(response)) {
                        return 1;
                    }
                }
                responses.add(response);
                // The result of addResponseCallback is ignored: responders that are not
                // ActivityCallback simply get no entry in the callback list.
                this.addResponseCallback(response);
            } else {
                ArrayList<ActionResponse> list = new ArrayList<>();
                list.add(response);
                this.addResponseCallback(response);
                actionBucket.put(action, list);
            }
        } else {
            ArrayList<ActionResponse> list = new ArrayList<>();
            list.add(response);
            actionBucket.put(action, list);
            this.addResponseCallback(response);
        }
        return 0;
    }

    /**
     * 添加Activity的回调
     *
     * @param response
     * @return 0:添加成功,1:已存在,2:不是ActivityCallback
     */
    public int addResponseCallback(ActionResponse response) {
        // isHaveResponseInCallback returns 1 for absent, so the callback is appended only once; a
        // second registration falls through to return 1.
        if (response instanceof ActivityCallback) {
            ActivityCallback callback = (ActivityCallback) response;
            if (this.isHaveResponseInCallback(callback) == 1) {
                activityCallbackList.add(callback);
                return 0;
            }
        } else {
            return 2;
        }
        return 1;
    }

    /**
     * 获取所有具有处理回调的 Native Action
     *
     * @param action
     */
    public void dispatchActionToNatvieResponses(Action action) {
        boolean nativeActionDoing = false;
        // action.action must be non-null, since ConcurrentHashMap.get throws on a null key. The
        // flag below turns true whenever the name is registered, even with an empty list, so that
        // case logs neither the handling line nor the error.
        ArrayList<ActionResponse> list = actionBucket.get(action.action);
        if (list != null) {
            nativeActionDoing = true;
            for (ActionResponse response : list) {
                Log.d(TAG, BuilderUtil.newStringBuilder("处理 Acton=").append(action.action).toString());
                // Responders run one after another on the calling thread, in registration order;
                // one that throws stops the rest.
                response.onNativeAction(action);
            }
        }
        if (!nativeActionDoing) {
            Log.e(TAG, BuilderUtil.newStringBuilder("没有插件可以处理 Acton=").append(action.action).toString());
       }
    }

    /**
     * 获取所有具有处理回调的Action
     *
     * @param action
     */
    public void dispatchActionToResponses(Action action) {
        boolean h5ActionDoing = false;
        // Same lookup as the native dispatch, but calls onAction; which of the two methods a
        // caller uses decides which responder hook runs.
        ArrayList<ActionResponse> list = actionBucket.get(action.action);
        if (list != null) {
            h5ActionDoing = true;
            for (ActionResponse response : list) {
                Log.d(TAG, BuilderUtil.newStringBuilder("处理 Acton=").append(action.action).toString());
                response.onAction(action);
            }
        }
        if (!h5ActionDoing) {
            Log.e(TAG, BuilderUtil.newStringBuilder("没有插件可以处理 Acton=").append(action.action).toString());
        }
    }

    /**
     * 获取所有的Action回调
     */
    public Collection<ArrayList<ActionResponse>> getAllActionResponses() {
        // Live view of the map's values: later adds and removals show up in it, and the lists
        // inside are the same ones the map holds.
        return actionBucket.values();

    }

    /**
     * 获取所有的Action定义
     */
    public Enumeration<String> getAllActions() {
        return actionBucket.keys();
    }

    /**
     * 获取所有实现ActivityCallback的回调
     */
    public List<ActivityCallback> getAllCallbacks() {
        // Returns the shared synchronized list itself, not a copy; iterating it safely needs a
        // synchronized block on the list.
        return activityCallbackList;
    }

    /**
     * 验证Action是否存在
     *
     * @param action
     */
    public boolean isHaveAction(String action) {
        return actionBucket.containsKey(action);
    }

    /**
     * 验证 ActivityCallback是否存在
     *
     * @param activityCallback
     * @return 0:存在, 1:不存在
     */
    public int isHaveResponseInCallback(ActivityCallback activityCallback) {
        // Null counts as absent and yields 1.
        return (activityCallback != null && activityCallbackList.contains(activityCallback)) ? 0 : 1;
    }

    /**
     * 移除回调
     *
     * @param response
     * @return 0：成功；1：失败
     */
    public int removeRespones(ActionResponse response) {
        if (response == null) {
            return 1;
        }
        // Removes the responder from every action list it appears in. The break after remove
        // leaves the inner loop at once, since continuing to iterate an ArrayList after removing
        // from it throws ConcurrentModificationException. Emptied lists stay in the map, so
        // isHaveAction still reports the name. Any non-null responder gets 0, found or not.
        for (ArrayList<ActionResponse> list : this.getAllActionResponses()) {
            if (list != null && list.size() > 0) {
                for (ActionResponse res : list) {
                    if (res != null) {
                        if (res.equals(response)) {
                            list.remove(response);
                            // Runs once per list the responder was in; only the first call finds
                            // it in the callback list, and later calls return 1 unnoticed.
                            this.removeResponseCallback(response);
                            break;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 移除回调Activity
     *
     * @param response 回调函数
     * @return 0：成功；1：不存在，2：不是ActivityCallback
     */
    public int removeResponseCallback(ActionResponse response) {
        // Mirror of addResponseCallback: removes only when present, returns 1 when it was not
        // there and 2 for other responder types.
        if (response instanceof ActivityCallback) {
            ActivityCallback callback = (ActivityCallback) response;
            if (this.isHaveResponseInCallback(callback) == 0) {
                activityCallbackList.remove(callback);
                return 0;
            }
        } else {
            return 2;
        }
        return 1;

    }

    /**
     * 响应JS的请求结果
     *
     * @param action
     */
    public void responseActionToCaller(Action action) {
        if (action != null) {
            // An action with no result yet is marked with SUCCESS_ACTION; a meta set by the
            // handler, error or not, is left as is. A null action is still passed on to AppSDK
            // unchanged.
            if (action.meta == null) {
                action.meta = new Action.ActionMeta();
                action.meta.errCode = StrConst.SUCCESS_ACTION;
            }
        }
        AppSDK.getInstance().onActionCallback(action);
    }
}
