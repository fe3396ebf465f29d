/*
 * Actions reach a plugin through onAction and onNativeAction, and it answers through the reply
 * methods. These take either a whole Action or an action name with the request's tag plus a data
 * map or an error code and message. The ToNative and Native forms address the native side rather
 * than the game, and registerAction is where a plugin declares what it handles.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * What a plugin offers: handling actions and replying to the game or to the other plugins.
 */
public interface ResponseInterface {
    void replyAction(Action action);

    void replyAction(String actionName, int tag, Map data);

    void replyActionError(String actionName, int tag, int errCode, String errMsg);

    void replyActionErrorToNative(String actionName, int tag, int errCode, String errMsg);

    void replyActionNativeSuccess(String actionName, int tag);

    void replyActionNativeSuccess(String actionName, int tag, Map data);

    void replyActionSuccess(String actionName, int tag);

    void replyActionSuccess(String actionName, int tag, Map data);

    void replyActionToNative(String actionName, int tag, Map data);

    void replyActionToNative(Action action);

    void onAction(Action action);

    void onNativeAction(Action action);

    void registerAction();
}
