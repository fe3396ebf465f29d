/*
 * Base class for action handlers that keeps at most one object per concrete subclass and gives
 * every subclass ready-made ways to send replies. The constructor registers each new object in a
 * shared map keyed by class name and refuses a second one. The three getInstance methods return
 * the registered object, or build it on first request. Reply methods wrap a name, tag, optional
 * data map and success or error meta into an Action. They hand it to one of two ActionCenter
 * routes: responseActionToCaller or dispatchActionToNatvieResponses.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionResponse implements ResponseInterface {

    private static final String TAG = "ActionResponse";


    /**
     * Loads the class by name and calls its no-argument constructor, which registers the object.
     * ClassNotFoundException propagates, and a class that is not an ActionResponse subclass makes
     * asSubclass throw ClassCastException. A constructor failure is logged and yields null.
     */
    public static ActionResponse getInstance(String className) throws ClassNotFoundException {
        if (!registryMap.containsKey(className)) {
            Class<? extends ActionResponse> clazz = Class
                    .forName(className).asSubclass(ActionResponse.class);
            ActionResponse instance = null;
            synchronized (registryMap) {
                // Checked again under the lock, so two threads that both missed the first check
                // cannot both construct.
                if (!registryMap.containsKey(className)) {
                    try {
                        // The constructor locks the same map again; Java monitors are reentrant,
                        // so this thread does not block on itself.
                        instance = clazz.newInstance();
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    // Returns the object the constructor just put in the map, or null after a
                    // logged failure; this method never writes the map itself.
                    return instance;
                }
            }
        }
        // Reached when the class was already registered, including when another thread registered
        // it first.
        return registryMap.get(className);
    }

    /**
     * @param clazz          实例类的class
     * @param parameterTypes 构造函数参数数据类型
     * @param args           构造函数参数值数据列表
     * @return 实例对象
     */
    public static <T extends ActionResponse> T getInstance(Class<T> clazz, Class<?>[] parameterTypes, Object[] args)
            throws NoSuchMethodException {
        String name = clazz.getName();
        if (!registryMap.containsKey(name)) {
            synchronized (registryMap) {
                if (!registryMap.containsKey(name)) {
                    // getConstructor finds only public constructors and throws
                    // NoSuchMethodException to the caller when none matches parameterTypes. args
                    // must line up with those types.
                    Constructor<T> constructor = clazz.getConstructor(parameterTypes);
                    T instance = null;
                    try {
                        instance = constructor.newInstance(args);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    return instance;
                }
            }
        }
        // Unchecked cast, which holds because the constructor registers under
        // getClass().getName(), the same key as clazz.getName().
        return (T) registryMap.get(name);
    }

    /**
     * Same flow with the no-argument constructor and no checked exception: any construction
     * failure is logged and returns null.
     */
    public static <T extends ActionResponse> T getInstance(Class<T> clazz) {
        String name = clazz.getName();
        if (!registryMap.containsKey(name)) {
            synchronized (registryMap) {
                if (!registryMap.containsKey(name)) {
                    T instance = null;
                    try {
                        instance = clazz.newInstance();
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        Log.d(TAG, "请检查你的构造函数是否是public的,如果不是请修改");
                    }
                    return instance;
                }
            }
        }
        return (T) registryMap.get(name);
    }

    @Override
    public void replyAction(Action action) {
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    @Override
    public void replyActionError(String actionName, int tag, int errCode, String errMsg) {
        // Error replies carry meta only, with no data map.
        Action action = new Action(actionName, tag);
        action.meta = new Action.ActionMeta(errCode, errMsg);
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().responseActionToCaller(action);
        }
    }

    @Override
    public void replyActionErrorToNative(String actionName, int tag, int errCode, String errMsg) {
        Action action = new Action(actionName, tag);
        action.meta = new Action.ActionMeta(errCode, errMsg);

        if (ActionCenter.getInstance() != null) {
            // Unlike replyActionError, the error goes to the native route rather than back to the
            // caller.
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
    }


    @Override
    public void replyActionNativeSuccess(String actionName, int tag) {
        // Delegates with a null data map, so the reply carries success meta only.
        replyActionNativeSuccess(actionName, tag, null);
    }

    @Override
    public void replyActionSuccess(String actionName, int tag) {
        replyActionSuccess(actionName, tag, null);
    }

    @Override
    public void replyActionToNative(String actionName, int tag, Map data) {
        Action action = new Action(actionName, tag, data);
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
    }

    @Override
    public void replyAction(String actionName, int tag, Map data) {
        Action action = new Action(actionName, tag, data);
        Action.ActionMeta meta = new Action.ActionMeta();
        action.meta = meta;
        // This is the same success meta replyActionSuccess builds: SUCCESS_ACTION (0) with its text.
        meta.errCode = StrConst.SUCCESS_ACTION;
        meta.errMsg = StrUtils.getString(StrConst.SUCCESS_ACTION);
        ActionCenter.getInstance().responseActionToCaller(action);
    }

    @Override
    public void replyActionNativeSuccess(String actionName, int tag, Map data) {
        Action action = new Action(actionName, tag, data);
        // Same success meta as the caller-bound variant, but dispatched to the native route.
        action.meta = new Action.ActionMeta(StrConst.SUCCESS_ACTION, StrUtils.getString(StrConst.SUCCESS_ACTION));
        if (ActionCenter.getInstance() != null) {
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
    }

    @Override
    public void replyActionSuccess(String actionName, int tag, Map data) {
        Action action = new Action(actionName, tag, data);
        action.meta = new Action.ActionMeta(StrConst.SUCCESS_ACTION, StrUtils.getString(StrConst.SUCCESS_ACTION));
        if (ActionCenter.getInstance() != null) {
            Log.d(TAG, "replyActionSuccess=" + action.action);
            ActionCenter.getInstance().responseActionToCaller(action);
        }
    }

    @Override
    public void replyActionToNative(Action action) {
        if (ActionCenter.getInstance() != null) {
            Log.d(TAG, "发送NativeAction=" + action.action);
            ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
        }
    }

    /**
     * No-op hooks; a subclass that needs to handle actions or register them must override these.
     */
    @Override
    public void onAction(Action action) {

    }

    @Override
    public void onNativeAction(Action action) {

    }

    @Override
    public void registerAction() {

    }

    public static class SingletonException extends Exception {
        private static final long serialVersionUID = -8633183690442262445L;

        /**
         * Private, so only ActionResponse code can create it.
         */
        private SingletonException(String message) {
            super(message);
        }
    }

    /**
     * One object per concrete class name. containsKey reads outside the lock are a quick path, and
     * every write happens inside synchronized(registryMap).
     */
    private static final Map<String, ActionResponse> registryMap = new ConcurrentHashMap<>();

    /**
     * Runs on every subclass construction, so even a direct new of a subclass registers it, and a
     * second new of the same class throws. Because the exception is checked, subclass constructors
     * must declare it too.
     */
    public ActionResponse() throws ActionResponse.SingletonException {
        String name = getClass().getName();
        if (registryMap.containsKey(name)) {
            throw new ActionResponse.SingletonException("无法构造对象实例 " + name + ", 实例已经存在!");
        }
        synchronized (registryMap) {
            // Repeated under the lock because another thread may have registered between the first
            // check and here.
            if (registryMap.containsKey(name)) {
                throw new ActionResponse.SingletonException("无法构造对象实例" + name + ",  实例已经存在!");
            }
            registryMap.put(name, this);
        }
    }
}
