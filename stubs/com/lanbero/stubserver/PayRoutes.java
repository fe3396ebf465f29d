package com.lanbero.stubserver;

import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.IDCard;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in paths of the SDK's billing and anti-addiction services (pay, realname): order creation,
 * real-name verification, anti-addiction config, heartbeat and the store-login verify record. An
 * order is answered with the pay parameters of its channel and never marked paid (this server
 * holds no payment state at all); a player needs real-name verification until this server has
 * verified a name and ID number for them; the heartbeat alerts a player who is not verified or
 * under age. The only fixed data is the platform configuration below.
 */
public final class PayRoutes {

    /** Seconds between heartbeat rounds. */
    static final int HEART_BEAT_DELAY = 60;
    static final int ADULT_AGE = 18;

    private PayRoutes() {
    }

    static void register(PlatformServer server) {
        // Game order ids already ordered.
        Map<String, String> orders = new ConcurrentHashMap<>();

        server.route(com.lanbero.pay.request.UrlConst.PATH_CREATE_PAY_ORDER, req -> {
            Map<String, Object> params = req.json();
            Object gameId = params.get("gameId");
            Object gameOrderId = params.get("orderId");
            String platType = String.valueOf(params.get("platType"));
            if (gameId == null || gameOrderId == null) {
                return PlatformServer.error(400, "gameId or orderId missing");
            }
            if (!CommonRoutes.PAY_TYPES.contains(platType)) {
                return PlatformServer.error(40001, "pay type not open: " + platType);
            }
            String orderId = "P" + UUID.randomUUID().toString().replace("-", "");
            if (orders.putIfAbsent(gameId + ":" + gameOrderId, orderId) != null) {
                return PlatformServer.error(40002, "order exists: " + gameOrderId);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("platType", platType);
            data.put("orderId", orderId);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            if ("wxPay".equals(platType)) {
                Map<String, Object> wx = new LinkedHashMap<>();
                wx.put("app_id", "wx" + gameId);
                wx.put("partnerId", String.valueOf(gameId));
                wx.put("prepayId", "wx" + orderId);
                wx.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
                wx.put("timestamp", timestamp);
                wx.put("packageName", "Sign=WXPay");
                wx.put("sign", sha256(wx.toString()));
                data.put("wxPayInfo", wx);
            } else {
                String content = "app_id=" + gameId + "&biz_content="
                        + URLEncoder.encode("{\"out_trade_no\":\"" + orderId + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}", "UTF-8")
                        + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + timestamp + "&version=1.0";
                data.put("aliPayInfo", content + "&sign=" + sha256(content));
            }
            return PlatformServer.ok(data);
        });

        server.route(com.lanbero.realname.request.UrlConst.PATH_USER_CENTER_ID_CARD_VERIF, req -> {
            Map<String, Object> params = req.json();
            String name = (String) params.get("name");
            String idCard = (String) params.get("idCard");
            if (params.get("uniqueId") == null || name == null || name.trim().isEmpty()) {
                return PlatformServer.error(400, "uniqueId or name missing");
            }
            if (!IDCard.IDCardValidate(idCard)) {
                return PlatformServer.error(40003, "身份证号码无效");
            }
            server.verified.put(String.valueOf(params.get("uniqueId")), Utils.getBirthDay(idCard));
            return PlatformServer.ok(null);
        });

        server.route(com.lanbero.realname.request.UrlConst.PATH_ANTI_ADDICTION_URL, req -> {
            if (req.query.get("gameId") == null || req.query.get("uniqueId") == null) {
                return PlatformServer.error(400, "gameId or uniqueId missing");
            }
            String birthday = server.verified.get(req.query.get("uniqueId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("realName", birthday == null);
            data.put("realNameOtherGame", false);
            data.put("birthday", birthday);
            data.put("delay", HEART_BEAT_DELAY);
            data.put("serverTimestamp", System.currentTimeMillis() / 1000);
            return PlatformServer.ok(data);
        });

        server.route(com.lanbero.realname.request.UrlConst.PATH_HEART_BEAT, req -> {
            Map<String, Object> params = req.json();
            if (params.get("uniqueId") == null) {
                return PlatformServer.error(400, "uniqueId missing");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("delay", HEART_BEAT_DELAY);
            if (!Boolean.TRUE.equals(params.get("isRealName"))) {
                data.put("alertInfo", alert(0, "您尚未完成实名认证，请完成实名认证后再进行游戏。"));
            } else if (Utils.getAgeByFormat(String.valueOf(params.get("birthday")), "yyyyMMdd") < ADULT_AGE) {
                data.put("alertInfo", alert(1, "您为未成年人，当前时段无法进行游戏。"));
            }
            return PlatformServer.ok(data);
        });

        server.route(com.lanbero.realname.request.UrlConst.PATH_RECORD_VERIFY, req -> {
            Map<String, Object> params = req.json();
            if (params.get("uniqueId") == null || !(params.get("age") instanceof Number)) {
                return PlatformServer.error(400, "uniqueId or age missing");
            }
            return PlatformServer.ok(((Number) params.get("age")).intValue() >= ADULT_AGE);
        });
    }

    private static Map<String, Object> alert(int buttonTp, String msg) {
        Map<String, Object> alert = new LinkedHashMap<>();
        alert.put("buttonTp", buttonTp);
        alert.put("title", "防沉迷提醒");
        alert.put("msg", msg);
        return alert;
    }

    private static String sha256(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
