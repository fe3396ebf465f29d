package com.lanbero.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the SDK's platform servers: the sign-in, billing, log and config services that
 * RequestServerManager and the request classes name. One loopback HTTP server (JDK
 * com.sun.net.httpserver, free port); point AppSDKConfig.serverBaseUrl at baseUrl() and the
 * network layer sends every request here, path kept.
 *
 * Each path answers through a Route computed from the request it got; the returned object is
 * written with Gson as the whole body (a byte[] is written as is). Replies use the envelope
 * {"meta":{"errCode":..,"errMsg":..},"data":..} (ok / error). Unknown paths get 404. Everything
 * received is kept in order for tests to read.
 */
public final class PlatformServer {

    public interface Route {
        Object answer(Received req) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    /** The birthday (yyyyMMdd) of every player the real-name route verified, by unique id; logins read it. */
    final Map<String, String> verified = new ConcurrentHashMap<>();

    private PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "PlatformServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);

        // One line per area, each adding the paths its jobs call:
        CommonRoutes.register(this);     // config and common logs (gamesdk/common/request)
        UserRoutes.register(this);       // sign-in (user, wechat)
        PayRoutes.register(this);        // billing, real name, anti-addiction (pay, realname)
        LogRoutes.register(this);        // share config, log reporting, attribution (share, htlog, toufang)
        AdRoutes.register(this);         // ad config (bidad, ad_tap)

        server.start();
    }

    public static PlatformServer start() {
        try {
            return new PlatformServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        InetAddress address = server.getAddress().getAddress();
        String host = address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
        return "http://" + host + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(0, "ok", data);
    }

    public static Map<String, Object> error(int code, String msg) {
        return envelope(code, msg, null);
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("errCode", code);
        meta.put("errMsg", msg);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("meta", meta);
        body.put("data", data);
        return body;
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public Received last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name, exchange.getRequestHeaders().getFirst(name));
            }
            Received req = new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    read(exchange.getRequestBody()), parseForm(exchange.getRequestURI().getRawQuery()), headers);
            received.add(req);

            Route route = routes.get(req.path);
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            int status = 200;
            byte[] out;
            try {
                Object answer = route.answer(req);
                out = answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
            } catch (Exception e) {
                status = 500;
                out = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static class Received {
        public final String method, path, body;
        public final Map<String, String> query, headers;

        Received(String method, String path, String body, Map<String, String> query, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.query = query;
            this.headers = headers;
        }

        /**
         * The body as a JSON object (numbers become Double); a form body is parsed into its
         * fields. Null for an empty body; throws when the body is neither.
         */
        public Map<String, Object> json() {
            String type = headers.get("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                return new LinkedHashMap<>(parseForm(body));
            }
            return GSON.fromJson(body, new TypeToken<Map<String, Object>>() { }.getType());
        }
    }
}
