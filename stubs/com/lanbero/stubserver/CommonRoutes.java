package com.lanbero.stubserver;

import com.lanbero.gamesdk.common.request.api.UrlConst;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in paths of the SDK's config and common log services (gamesdk/common/request/**, RequestUtils):
 * code book, login config, pay config, switches, app/error/login logs, WeChat mini-game background
 * config, update check. Each answer is computed from the request;
 * the only fixed data is the platform configuration below (login types, ICP record, pay methods).
 */
public final class CommonRoutes {

    /** Login types configured for the game on this platform (those with a plugin in this tree). */
    static final List<String> LOGIN_TYPES = Arrays.asList("app-visitor", "app-mobile", "app-we");
    static final String ICP_REGISTER_URL = "https://icp.example/";
    static final String ICP_REGISTER_NUM = "ICP 00000000";
    /** Pay methods configured for the game (those with a plugin in this tree). */
    static final List<String> PAY_TYPES = Arrays.asList("wxPay", "aliPay");

    private static final String BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private static final Map<PlatformServer, String> CODE_BOOKS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<PlatformServer, Map<String, Object>> RELEASES = Collections.synchronizedMap(new WeakHashMap<>());

    private CommonRoutes() {
    }

    /**
     * The code book this server hands out: the 64 Base64 characters in an order drawn once per
     * server instance.
     */
    public static String codeBook(PlatformServer server) {
        return CODE_BOOKS.get(server);
    }

    /**
     * Publishes an app version: the update check offers it to clients with a lower versionCode, and
     * the APK is served at the link it gives.
     */
    public static void publishUpdate(PlatformServer server, int versionCode, String versionName, int upgradeMethod, byte[] apk) {
        String path = "/apk/" + versionName + ".apk";
        server.route(path, req -> apk);
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("versionCode", versionCode);
        release.put("versionName", versionName);
        release.put("upgradeMethod", upgradeMethod);
        release.put("link", server.baseUrl() + path);
        RELEASES.put(server, release);
    }

    static void register(PlatformServer server) {
        List<Character> chars = new ArrayList<>();
        for (char c : BASE64_ALPHABET.toCharArray()) {
            chars.add(c);
        }
        Collections.shuffle(chars, new SecureRandom());
        StringBuilder codeBook = new StringBuilder();
        for (char c : chars) {
            codeBook.append(c);
        }
        CODE_BOOKS.put(server, codeBook.toString());

        server.route(UrlConst.PATH_CODE_BOOK, req -> PlatformServer.ok(codeBook(server)));

        server.route("/ucenter-app-server/api/v3/appLoginSwitch/icp", req -> {
            Map<String, Object> params = params(req);
            if (params.get("gameId") == null) {
                return PlatformServer.error(400, "gameId missing");
            }
            Map<String, Object> icpInfo = new LinkedHashMap<>();
            icpInfo.put("icpRegisterUrl", ICP_REGISTER_URL);
            icpInfo.put("icpRegisterNum", ICP_REGISTER_NUM);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("loginConfig", LOGIN_TYPES);
            data.put("icpInfo", icpInfo);
            return PlatformServer.ok(data);
        });

        server.route(UrlConst.PATH_PAY_CONFIG, req -> params(req).get("gameId") == null
                ? PlatformServer.error(400, "gameId missing") : PlatformServer.ok(PAY_TYPES));

        // Every switch asked about is on: one status per requested id, in order.
        server.route(UrlConst.PATH_GET_SWITCHES_DATA, req -> {
            Object ids = params(req).get("switchIdList");
            if (!(ids instanceof List)) {
                return PlatformServer.error(400, "switchIdList missing");
            }
            List<Integer> status = new ArrayList<>();
            for (Object ignored : (List<?>) ids) {
                status.add(1);
            }
            return PlatformServer.ok(status);
        });

        server.route(UrlConst.PATH_APP_LOG_URL, req -> {
            Map<String, Object> params = params(req);
            if (params.get("gameId") == null || !(params.get("logs") instanceof List)) {
                return PlatformServer.error(400, "gameId or logs missing");
            }
            return PlatformServer.ok(null);
        });
        server.route(UrlConst.PATH_GAME_UPLOAD_INFO, req -> params(req).get("gameId") == null
                ? PlatformServer.error(400, "gameId missing") : PlatformServer.ok(null));
        server.route(UrlConst.PATH_GAME_LOGIN_SUCCESS, req -> params(req).get("subGameId") == null
                ? PlatformServer.error(400, "subGameId missing") : PlatformServer.ok(null));

        server.route(UrlConst.PATH_SKIP_VX_MIN_GAME_INFO_URL, req -> {
            Map<String, Object> params = params(req);
            if (params.get("gameId") == null) {
                return PlatformServer.error(400, "gameId missing");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gameId", params.get("gameId"));
            data.put("level", params.get("level"));
            data.put("uniqueId", params.get("uniqueId"));
            return PlatformServer.ok(data);
        });

        server.route(UrlConst.PATH_CHECK_UPDATE, req -> {
            Map<String, Object> params = params(req);
            if (params.get("versionCode") == null) {
                return PlatformServer.error(400, "versionCode missing");
            }
            Map<String, Object> release = RELEASES.get(server);
            if (release == null || ((Integer) release.get("versionCode"))
                    <= Double.parseDouble(String.valueOf(params.get("versionCode")))) {
                return PlatformServer.ok(null);
            }
            Map<String, Object> data = new LinkedHashMap<>(release);
            data.put("gameId", params.get("gameId"));
            data.put("packageName", params.get("packageName"));
            data.put("system", params.get("system"));
            data.put("channel", params.get("channel"));
            data.put("updateType", 1);
            data.put("title", "New version " + release.get("versionName"));
            data.put("content", "Version " + release.get("versionName") + " is available.");
            return PlatformServer.ok(data);
        });
    }

    /**
     * Query and body parameters of a request together.
     */
    static Map<String, Object> params(PlatformServer.Received req) {
        Map<String, Object> params = new LinkedHashMap<>(req.query);
        if (!req.body.isEmpty()) {
            params.putAll(req.json());
        }
        return params;
    }
}
