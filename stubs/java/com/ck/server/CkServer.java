package com.ck.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the CK server, the game's own server behind the CK channel SDK, which cannot be
 * had. It answers every endpoint the SDK calls (OL_HOST and Event_URL both point here) with the
 * shape the SDK reads, computed from the request, and keeps each request body in memory.
 *
 * <p>Endpoints: /&lt;DomainSuffix&gt;/online/init/agreementVersion, /login/init/getMsg,
 * /login/init/ckAccount, /netpay/login/tencent2/, /netpay/pay/tencent2/,
 * /netpay/callback/tencent2/1.1.0/, /z/11a, /event, /api/log/error, /activity/list and GET
 * /activity/page/&lt;id&gt;. Any other path answers 404.
 *
 * <p>There is one server per JVM on 127.0.0.1:18765. Its state is held in JDK types under a
 * system property, so that classes loaded again by another class loader (each Robolectric
 * sandbox has its own) share the same server and the same kept requests.
 */
public class CkServer {

    public static final int PORT = 18765;

    private static final String KEY = CkServer.class.getName();

    /** Terms version the server announces (agreementVersion "b"). */
    private static final int TERMS_VERSION = 1;

    /** Seconds until the next anti-addiction upload (/z/11a "data"). */
    private static final int UPLOAD_INTERVAL = 300;

    /** The operating activities the server offers: id, name, style id. */
    private static final String[][] ACTIVITIES = {
            {"1", "每日签到", "1"}, // daily sign-in
            {"2", "首充礼包", "2"}, // first top-up gift
    };

    private static CkServer instance;

    private final Random random = new Random();
    // Everything below lives in the shared state map, so it is JDK types only.
    private final Map<String, List<String>> received;
    private final Map<String, HttpHandler> overrides;
    /** openId -> uid */
    private final Map<String, String> uids;
    /** "uid token" issued at login -> {account name, password} */
    private final Map<String, String[]> accounts;
    private final Map<String, Boolean> orders;
    private final AtomicLong seq;
    private final Map<String, Object> state;

    @SuppressWarnings("unchecked")
    private CkServer(Map<String, Object> state) {
        this.state = state;
        received = (Map<String, List<String>>) state.computeIfAbsent("received", k -> new ConcurrentHashMap<>());
        overrides = (Map<String, HttpHandler>) state.computeIfAbsent("overrides", k -> new ConcurrentHashMap<>());
        uids = (Map<String, String>) state.computeIfAbsent("uids", k -> new ConcurrentHashMap<>());
        accounts = (Map<String, String[]>) state.computeIfAbsent("accounts", k -> new ConcurrentHashMap<>());
        orders = (Map<String, Boolean>) state.computeIfAbsent("orders", k -> new ConcurrentHashMap<>());
        seq = (AtomicLong) state.computeIfAbsent("seq", k -> new AtomicLong());
    }

    /** Starts the one shared server on {@link #PORT} once per JVM and returns it. */
    public static CkServer start() {
        return start(PORT);
    }

    @SuppressWarnings("unchecked")
    private static CkServer start(int port) {
        Properties props = System.getProperties();
        synchronized (props) {
            Map<String, Object> state = (Map<String, Object>) props.get(KEY);
            if (state == null) {
                state = new ConcurrentHashMap<>();
                props.put(KEY, state);
            }
            synchronized (CkServer.class) {
                if (instance == null) {
                    instance = new CkServer(state);
                }
            }
            if (!state.containsKey("server")) {
                try {
                    final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                    server.createContext("/", instance::handle);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "ck-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    // The dispatcher thread takes the daemon flag of the thread that starts it, so
                    // a test JVM can still end while the server runs.
                    Thread starter = new Thread(server::start);
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                    state.put("server", server);
                } catch (IOException | InterruptedException e) {
                    throw new IllegalStateException("CK server cannot start on port " + port, e);
                }
            }
            return instance;
        }
    }

    /** The bodies sent to a path (for a GET the query), oldest first. */
    public List<String> received(String path) {
        List<String> list = received.get(path);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Answers the path with the handler instead of the server's own answer, until reset(). */
    public void override(String path, HttpHandler handler) {
        overrides.put(path, handler);
    }

    /** Drops all overrides and everything the server kept (requests, logins, orders). */
    public void reset() {
        overrides.clear();
        received.clear();
        uids.clear();
        accounts.clear();
        orders.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getRawQuery();
            String body = "GET".equals(exchange.getRequestMethod())
                    ? (query == null ? "" : query)
                    : new String(bytes, StandardCharsets.UTF_8);
            received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(body);
            if (state.containsKey("verbose")) {
                System.out.println("ck-server: " + exchange.getRequestMethod() + " " + path + " " + body);
            }

            HttpHandler override = overrides.get(path);
            if (override != null) {
                exchange.setStreams(new ByteArrayInputStream(bytes), null);
                override.handle(exchange);
                return;
            }
            if (path.startsWith("/activity/page/")) {
                String page = activityPage(path.substring("/activity/page/".length()), body);
                send(exchange, page == null ? 404 : 200, "text/html;charset=UTF-8", page == null ? "not found: " + path : page);
                return;
            }
            JSONObject answer = answer(path, parse(body), exchange);
            if (answer == null) {
                send(exchange, 404, "text/plain;charset=UTF-8", "not found: " + path);
            } else {
                send(exchange, 200, "application/json;charset=UTF-8", answer.toString());
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The answer for a JSON endpoint, or null for an unknown path. */
    private JSONObject answer(String path, JSONObject req, HttpExchange exchange) throws JSONException {
        if (path.matches("/[^/]+/online/init/agreementVersion")) {
            return new JSONObject().put("a", 1).put("b", TERMS_VERSION);
        }
        switch (path) {
            case "/login/init/getMsg":
                return new JSONObject().put("switch", 0);
            case "/login/init/ckAccount": {
                JSONArray list = new JSONArray();
                JSONArray t = req.optJSONArray("t");
                for (int i = 0; t != null && i < t.length(); i++) {
                    JSONObject pair = t.optJSONObject(i);
                    String[] account = pair == null ? null
                            : accounts.get(pair.optString("uid") + " " + pair.optString("token"));
                    if (account != null) {
                        list.put(new JSONObject().put("a", account[0]).put("p", account[1]));
                    }
                }
                return new JSONObject().put("code", 0).put("accounts", list);
            }
            case "/netpay/login/tencent2/": {
                String openId = req.optString("openId");
                String uid;
                boolean first;
                synchronized (uids) {
                    uid = uids.get(openId);
                    first = uid == null;
                    if (first) {
                        uid = String.valueOf(10001 + uids.size());
                        uids.put(openId, uid);
                    }
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                accounts.put(uid + " " + token, new String[]{"ck" + uid, String.format("%06d", random.nextInt(1000000))});
                return new JSONObject().put("resultCode", 0).put("result", new JSONObject()
                        .put("uid", uid).put("token", token).put("r", first ? "1" : "0"));
            }
            case "/netpay/pay/tencent2/": {
                String orderId = String.format("%d%04d", System.currentTimeMillis(), seq.incrementAndGet() % 10000);
                orders.put(orderId, Boolean.TRUE);
                return new JSONObject().put("resultCode", 0).put("result", new JSONObject().put("orderId", orderId));
            }
            case "/netpay/callback/tencent2/1.1.0/":
                return new JSONObject().put("resultCode", orders.containsKey(req.optString("orderId")) ? 0 : -3);
            case "/z/11a":
                return new JSONObject().put("resultCode", 1).put("data", UPLOAD_INTERVAL);
            case "/event":
            case "/api/log/error":
                return new JSONObject().put("code", 0);
            case "/activity/list": {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + PORT) + "/activity/page/";
                JSONArray data = new JSONArray();
                for (String[] a : ACTIVITIES) {
                    data.put(new JSONObject().put("activityId", a[0]).put("activityUrl", base + a[0])
                            .put("activityName", a[1]).put("styleId", a[2]));
                }
                return new JSONObject().put("code", 0).put("data", data);
            }
            default:
                return null;
        }
    }

    /** A small HTML page for a known activity, showing the query it was opened with. */
    private static String activityPage(String id, String query) {
        for (String[] a : ACTIVITIES) {
            if (a[0].equals(id)) {
                return "<html><head><meta charset=\"UTF-8\"><title>" + a[1] + "</title></head><body><h1>"
                        + a[1] + "</h1><p>" + query.replace("&", "&amp;").replace("<", "&lt;")
                        + "</p></body></html>";
            }
        }
        return null;
    }

    /** The body as a JSON object; an empty or non-JSON body counts as {}. */
    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Runs the server alone until killed, printing one line per request. */
    public static void main(String[] args) throws InterruptedException {
        CkServer server = start();
        server.state.put("verbose", Boolean.TRUE);
        System.out.println("ck-server: listening on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }
}
