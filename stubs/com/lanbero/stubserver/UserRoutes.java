package com.lanbero.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbero.user.request.UrlConst;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in paths of the SDK's sign-in service (user, wechat): login, check-login, report-login, the
 * SMS login code and the WeChat code upload that answers the WeChat user's info. The user follows
 * from what the request sends: the device id for a visitor, the phone number (with the SMS code
 * this server sent to it) for a mobile login, the code for every other login type; whether the user
 * is verified, and the birthday, come from the real-name record PayRoutes keeps. Login and
 * check-login bodies arrive as Base64 of the code-book alphabet Base64 the client writes
 * (Utils.codeBase64 keyed by the code book CommonRoutes hands out); a code login sends plain JSON.
 */
public final class UserRoutes {

    private static final Gson GSON = new Gson();
    private static final String BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final Map<PlatformServer, Map<String, String>> SMS_CODES = Collections.synchronizedMap(new WeakHashMap<>());

    private UserRoutes() {
    }

    /**
     * The last SMS code this server sent to the phone number, as the user reads it on the phone.
     */
    public static String smsCode(PlatformServer server, String phone) {
        return SMS_CODES.get(server).get(phone);
    }

    static void register(PlatformServer server) {
        Map<String, String> smsCodes = new ConcurrentHashMap<>();
        SMS_CODES.put(server, smsCodes);
        // Users by login key (tp and identity), and the session (timestamp) last issued to each.
        Map<String, String> uniqueIds = new ConcurrentHashMap<>();
        Map<String, Long> sessions = new ConcurrentHashMap<>();
        SecureRandom random = new SecureRandom();

        server.route(UrlConst.PATH_LOGIN, req -> {
            Map<String, Object> params = decode(server, req.body);
            if (params == null) {
                return PlatformServer.error(400, "login data cannot be read");
            }
            String tp = String.valueOf(params.get("tp"));
            Object identity;
            if ("app-visitor".equals(tp)) {
                identity = params.get("deviceId");
            } else if ("app-mobile".equals(tp)) {
                identity = params.get("mobile");
                // A code logs in once.
                if (!smsCodes.remove(String.valueOf(identity), String.valueOf(params.get("smsCode")))) {
                    return PlatformServer.error(400, "验证码错误");
                }
            } else {
                identity = params.get("code");
            }
            if (identity == null || String.valueOf(identity).isEmpty()) {
                return PlatformServer.error(400, "no user for login type " + tp);
            }
            String key = tp + ":" + identity;
            boolean isNewUser = !uniqueIds.containsKey(key);
            String uniqueId = uniqueIds.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", ""));
            long timestamp = System.currentTimeMillis() / 1000;
            sessions.put(uniqueId, timestamp);

            Map<String, Object> combUser = new LinkedHashMap<>();
            combUser.put("uniqueId", uniqueId);
            combUser.put("timestamp", timestamp);
            Map<String, Object> combSdkInfo = new LinkedHashMap<>();
            combSdkInfo.put("uniqueId", uniqueId);
            combSdkInfo.put("isNewUser", isNewUser);
            String birthday = server.verified.get(uniqueId);
            combSdkInfo.put("isRealName", birthday != null);
            combSdkInfo.put("birthday", birthday == null ? "" : birthday);
            combSdkInfo.put("loginTp", tp);
            combSdkInfo.put("channel", params.get("channel"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("combUser", combUser);
            data.put("combSdkInfo", combSdkInfo);
            return PlatformServer.ok(data);
        });

        // The session holds while it is the last one this server issued to the user.
        server.route(UrlConst.PATH_CHECK_LOGIN, req -> {
            Map<String, Object> params = decode(server, req.body);
            Object loginInfo = params == null ? null : params.get("loginInfo");
            Object combUser = loginInfo instanceof Map ? ((Map<?, ?>) loginInfo).get("combUser") : null;
            if (!(combUser instanceof Map)) {
                return PlatformServer.error(400, "loginInfo missing");
            }
            Long issued = sessions.get(String.valueOf(((Map<?, ?>) combUser).get("uniqueId")));
            Object timestamp = ((Map<?, ?>) combUser).get("timestamp");
            return PlatformServer.ok(issued != null && timestamp instanceof Number && issued == ((Number) timestamp).longValue());
        });

        server.route(UrlConst.PATH_REPORT_LOGIN, req -> {
            Object uniqueId = req.json().get("uniqueId");
            return sessions.containsKey(String.valueOf(uniqueId))
                    ? PlatformServer.ok(uniqueId) : PlatformServer.error(404, "unknown user");
        });

        server.route(UrlConst.PATH_SEND_VERIFY_CODE_LOGIN, req -> {
            String phone = String.valueOf(req.json().get("accountNum"));
            if (!phone.matches("1\\d{10}")) {
                return PlatformServer.error(400, "手机号格式错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("waitSecond", 60);
            data.put("sendSuccess", true);
            data.put("msg", "验证码已发送");
            return PlatformServer.ok(data);
        });

        // The WeChat user behind the code: a name and icon drawn from it, and the user data opaque.
        server.route(UrlConst.PATH_WX_GET_USER_INFO, req -> {
            Map<String, Object> params = req.json();
            Object code = params.get("code");
            if (code == null || String.valueOf(code).isEmpty()) {
                return PlatformServer.error(400, "code missing");
            }
            String id = md5(String.valueOf(code)).substring(0, 8);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userIcon", server.baseUrl() + "/wx/icon/" + id + ".png");
            data.put("userName", "wx_" + id);
            data.put("encryptUserData", Base64.getEncoder().encodeToString(
                    GSON.toJson(params).getBytes(StandardCharsets.UTF_8)));
            return PlatformServer.ok(data);
        });
    }

    /**
     * The JSON of a login body: plain JSON as is, otherwise Base64 whose text is Base64 written in
     * the code book's alphabet. Null when it cannot be read.
     */
    private static Map<String, Object> decode(PlatformServer server, String body) {
        try {
            String json = body.trim();
            if (!json.startsWith("{")) {
                String coded = new String(Base64.getDecoder().decode(json), StandardCharsets.UTF_8);
                String codeBook = CommonRoutes.codeBook(server);
                StringBuilder plain = new StringBuilder();
                for (char c : coded.toCharArray()) {
                    int index = codeBook.indexOf(c);
                    plain.append(index >= 0 ? BASE64_CHARS.charAt(index) : c);
                }
                json = new String(Base64.getDecoder().decode(plain.toString()), StandardCharsets.UTF_8);
            }
            return GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
