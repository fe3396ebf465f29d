package com.lanbero.stubserver;

import com.lanbero.gamesdk.common.request.api.UrlConst;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in paths of the SDK's share config, log and attribution services (share, htlog, toufang):
 * share schemes and their image, the log batch, activation and its supplement, APM, and the
 * attribution server's active/register/register-callback/pay/reward-import callbacks. Each answer
 * is computed from the request; the only fixed data is the game's share scheme below and which ad
 * source each channel's package is delivered through.
 */
public final class LogRoutes {

    private static final String SHARE_IMAGE = "/comb-share/server/v1/image.png";
    private static final String TRAFFIC = "/external/api/v1/traffic/app/callback";

    private LogRoutes() {
    }

    static void register(PlatformServer server) {
        // One share type, "invite": an image share to WeChat and QQ friends.
        server.route(UrlConst.PATH_GET_SHARE_DATA, req -> {
            String gameId = req.query.get("gameId");
            if (gameId == null) {
                return PlatformServer.error(400, "gameId missing");
            }
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("shareTo", Arrays.asList(1, 2));
            invite.put("shareWay", 1);
            invite.put("shareTitle", "Game " + gameId);
            invite.put("shareImageUrl", server.baseUrl() + SHARE_IMAGE);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("invite", Collections.singletonList(invite));
            return PlatformServer.ok(data);
        });
        server.route(SHARE_IMAGE, req -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        });

        server.route("/htlog/api/v1/log/comb", req -> {
            Map<String, Object> body = req.json();
            if (body.get("gameId") == null || !(body.get("logs") instanceof List)) {
                return PlatformServer.error(400, "gameId or logs missing");
            }
            return PlatformServer.ok(((List<?>) body.get("logs")).size());
        });
        server.route("/wxlog/api/v1/log/app/promptly", LogRoutes::active);
        server.route("/wxlog/api/v1/log/app/active/supplement", LogRoutes::active);
        server.route(UrlConst.PATH_APM_URL, req -> {
            Map<String, Object> body = req.json();
            if (!(body.get("logs") instanceof List)) {
                return PlatformServer.error(400, "logs missing");
            }
            return PlatformServer.ok(((List<?>) body.get("logs")).size());
        });

        server.route(TRAFFIC + "/active/v2", req -> traffic(req.json(), false));
        server.route(TRAFFIC + "/register/v2", req -> traffic(req.json(), true));
        server.route(TRAFFIC + "/register/v2/callback", LogRoutes::confirm);
        server.route(TRAFFIC + "/pay/v2", req -> {
            Map<String, Object> body = req.json();
            String adFrom = adFrom(body);
            boolean state = Boolean.TRUE.equals(body.get("state"));
            // One chunk for the whole order, in fen, reported at once.
            Map<String, Object> chunk = new LinkedHashMap<>();
            chunk.put("orderId", body.get("orderId"));
            chunk.put("money", (int) Math.round(((Number) body.get("money")).doubleValue() * 100));
            chunk.put("delay", 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("adFrom", adFrom);
            data.put("callback", adFrom != null && state);
            data.put("money", state ? Collections.singletonList(chunk) : new ArrayList<>());
            return PlatformServer.ok(data);
        });
        server.route(TRAFFIC + "/gameAddiction", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("callback", adFrom(req.json()) != null);
            return PlatformServer.ok(data);
        });
        server.route(TRAFFIC + "/gameAddictionUpdateStatus", LogRoutes::confirm);
    }

    private static Map<String, Object> active(PlatformServer.Received req) {
        Object matchId = req.json().get("activeLoginMatchId");
        return matchId == null || "".equals(matchId) ? PlatformServer.error(400, "activeLoginMatchId missing")
                : PlatformServer.ok("success");
    }

    private static Map<String, Object> confirm(PlatformServer.Received req) {
        return req.json().get("gameId") == null ? PlatformServer.error(400, "gameId missing") : PlatformServer.ok(null);
    }

    /**
     * The ad source an install is attributed to: the one its channel's package is delivered
     * through ("gdt..." Tencent GDT, "tt..." Bytedance), none for other channels.
     */
    private static String adFrom(Map<String, Object> body) {
        String channel = String.valueOf(body.get("channel"));
        if (channel.startsWith("gdt")) {
            return "adqv3";
        }
        return channel.startsWith("tt") ? "toutiaov2" : null;
    }

    private static Map<String, Object> traffic(Map<String, Object> body, boolean register) {
        String adFrom = adFrom(body);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("adFrom", adFrom);
        result.put("callback", register && adFrom != null);
        Map<String, Object> retryInfo = new LinkedHashMap<>();
        retryInfo.put("retry", false);
        retryInfo.put("delayDuration", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        data.put("retryInfo", retryInfo);
        return PlatformServer.ok(data);
    }
}
