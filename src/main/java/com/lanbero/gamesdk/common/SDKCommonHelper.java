/*
 * Fetches game information for a level from a server endpoint and passes it back as an Action
 * through the callback. The level comes from action.extra and defaults to 1. The result Action
 * copies the request's action and tag so that the caller can match the reply to its request.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.SkipVXGameInfoApi;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class SDKCommonHelper {
    public static void wxMinGameInfo(Action action, ActionCallback callback) {
        int level = SafeMap.transformTo(action.extra, "level", 1);
        Action resultAction = new Action(action.action, action.tag);
        resultAction.meta = new Action.ActionMeta();

        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new SkipVXGameInfoApi(level))
                .request(new OnHttpListener<HttpData<Map<String, Object>>>() {
                    @Override
                    public void onSucceed(HttpData<Map<String, Object>> result) {
                        resultAction.meta.errCode = result.getMeta().getErrCode();
                        resultAction.meta.errMsg = result.getMeta().getMessage();
                        // Response data is attached only when errCode is 0; on a server error the
                        // callback still runs with the code and message, but without data.
                        if (result.getMeta().getErrCode() == 0) {
                            resultAction.extra = result.getData();
                        }
                        callback.onActionCallback(resultAction);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Transport failures use errCode -601 and the exception text, so success
                        // and failure reach the caller through the same callback.
                        resultAction.meta.errCode = -601;
                        resultAction.meta.errMsg = e.toString();
                        callback.onActionCallback(resultAction);
                    }
                });
    }
}
