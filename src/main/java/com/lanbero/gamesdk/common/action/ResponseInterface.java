package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * What a plugin offers: handling actions and replying to the game or to the other plugins.
 */
public interface ResponseInterface {
    void replyAction(Action action);

    void replyAction(String actionName, int actionId, Map data);

    void replyActionError(String actionName, int actionId, int errCode, String errMsg);

    void replyActionErrorToNative(String actionName, int actionId, int errCode, String errMsg);

    void replyActionNativeSuccess(String actionName, int actionId);

    void replyActionNativeSuccess(String actionName, int actionId, Map data);

    void replyActionSuccess(String actionName, int actionId);

    void replyActionSuccess(String actionName, int actionId, Map data);

    void replyActionToNative(String actionName, int actionId, Map data);

    void replyActionToNative(Action action);

    void onAction(Action action);

    void onNativeAction(Action action);

    void registerAction();
}
