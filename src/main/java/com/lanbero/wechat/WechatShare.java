/*
 * Shares a bitmap to WeChat through the API handle given at construction. The full image becomes
 * the message body, a scaled copy becomes its thumbnail, and the request carries a time-based
 * transaction id.
 */
package com.lanbero.wechat;

import android.graphics.Bitmap;

import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WechatShare {
    private static final int THUMB_SIZE = 150;
    private IWXAPI wxAPI;

    public WechatShare(IWXAPI wxAPI) {
        this.wxAPI = wxAPI;
    }

    private String buildTransaction(final String type) {
        // Returns the prefix followed by the current time in milliseconds, so an image share gets
        // "img" plus that number. A null type gives just the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public boolean shareImage(Bitmap bitmap, int scene, String userOpenId, String webOpenId) {
        WXImageObject imageObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        // The thumbnail is scaled to exactly 150 by 150, ignoring aspect ratio. It must be made
        // before the caller's bitmap is recycled on the next line, and the caller must not use
        // that bitmap afterwards.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = Utils.bmpToByteArray(thumbBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        req.userOpenId = userOpenId;
        // This only says whether the request was handed to WeChat. The user's outcome comes back
        // later as a send-message response.
        return wxAPI.sendReq(req);
    }
}
