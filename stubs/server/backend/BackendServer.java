/*
 * Stand-in for the app's backend (the servers behind *.api.appservices.example cannot be had): a small HTTP
 * server on 127.0.0.1 and a free port, its state seeded from stubs/server/backend.json. start() sets the
 * system property api.server, which ApiEndpoints reads to send every address it gives out here.
 * Errors answer as the app's HttpError reads them: an HTTP error status with {"code":..,"message":..}.
 */
package backend;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Shadows;

public class BackendServer {

    private static BackendServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private JsonObject state;

    interface Route {
        Object answer(Call call) throws ApiException;
    }

    /** One request: its path segments, query parameters and JSON body (empty when there is none). */
    static class Call {
        String[] path;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
    }

    static class ApiException extends Exception {
        final int status;
        final long code;

        ApiException(int status, long code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static synchronized BackendServer start() throws IOException {
        if (running == null) running = new BackendServer();
        return running;
    }

    /** Back to the seeded state. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/backend.json"), StandardCharsets.UTF_8)) {
            state = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /** Runs the main looper, its clock going on with real time, until the callbacks delivered there report done. */
    public static void idleMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public synchronized JsonObject state() {
        return state;
    }

    private BackendServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        System.setProperty("api.server", url(""));
        routes();
        lorrerenRoutes();
    }

    private void routes() {
        // 启动页: the splash picture for the screen width (width param), the widest that fits
        routes.put("GET /clientface/splashScreen", call -> {
            int width = Integer.parseInt(call.query.getOrDefault("width", "0"));
            JsonObject best = null;
            for (JsonElement element : state.getAsJsonArray("splashScreens")) {
                JsonObject splash = element.getAsJsonObject();
                if (splash.get("minWidth").getAsInt() <= width
                        && (best == null || splash.get("minWidth").getAsInt() > best.get("minWidth").getAsInt())) {
                    best = splash;
                }
            }
            if (best == null) return null;
            Map<String, String> answer = new HashMap<>();
            answer.put("link", best.get("link").getAsString());
            answer.put("picUrl", url(best.get("picUrl").getAsString()));
            return answer;
        });
        // 启动: records the device; an upgrade when the app's innerAppVersion is older than the latest version
        routes.put("POST /clientface/startClient", call -> {
            String cjjId = call.body.has("cjjId") ? call.body.get("cjjId").getAsString() : "";
            state.getAsJsonObject("devices").add(cjjId, call.body.deepCopy());
            JsonObject latest = state.getAsJsonObject("latestVersion");
            JsonObject answer = new JsonObject();
            boolean older = call.body.has("innerAppVersion")
                    && Integer.parseInt(call.body.get("innerAppVersion").getAsString()) < latest.get("innerAppVersion").getAsInt();
            answer.addProperty("upgrade", older ? "1" : "0");
            answer.addProperty("forceUpgrade", older ? latest.get("forceUpgrade").getAsString() : "0");
            answer.addProperty("clientVersion", latest.get("clientVersion").getAsString());
            answer.addProperty("innerAppVersion", latest.get("innerAppVersion").getAsString());
            answer.addProperty("upgradeDescription", latest.get("upgradeDescription").getAsString());
            answer.addProperty("upgradeUrl", url(latest.get("upgradeUrl").getAsString()));
            return answer;
        });
        routes.put("GET /clientface/configs", call -> state.getAsJsonObject("clientConfig"));
        // 推送: the device's push token per provider
        routes.put("POST /push/devices", call -> {
            state.getAsJsonObject("pushDevices").add(call.body.get("pushProvider").getAsString() + "/" + call.body.get("cjjId").getAsString(), call.body.deepCopy());
            return new JsonObject();
        });
        // 推送消息弹出/点击统计
        routes.put("POST /clientface/statisticDataWithRandom", call -> {
            state.getAsJsonArray("statistics").add(call.body.deepCopy());
            return new JsonObject();
        });
        // 数据统计: the collection settings and the uploaded events
        routes.put("GET /stats/config", call -> state.getAsJsonObject("statsConfig"));
        routes.put("POST /stats/shoot", call -> {
            state.getAsJsonArray("statsRecords").addAll(call.body.getAsJsonArray("records"));
            return new JsonObject();
        });
        // 配置: all of it when the app's globalVersion is not the current one, else only the version
        routes.put("GET /clientface/configurations", call -> {
            JsonObject config = state.getAsJsonObject("configuration");
            JsonObject answer = new JsonObject();
            answer.add("globalVersion", config.get("globalVersion"));
            if (!config.get("globalVersion").getAsString().equals(call.query.get("globalVersion"))) {
                answer.add("all", new JsonParser().parse(config.get("all").toString().replace("\"/images/", "\"" + url("/images/"))));
            }
            return answer;
        });
        // 资产卡片: the signed-in user's asset statuses and their summary; notices and tasks beside them (the path's uid must be the session's)
        routes.put("GET /clientface/{}/assets", call -> {
            if (!session(call).get("uid").getAsString().equals(call.path[2])) throw new ApiException(403, 403, "无权访问");
            JsonObject possession = state.getAsJsonObject("possessions").getAsJsonObject(call.path[2]);
            return possession != null ? possession : new JsonObject();
        });
        routes.put("GET /clientface/{}/attentions", call -> {
            if (!session(call).get("uid").getAsString().equals(call.path[2])) throw new ApiException(403, 403, "无权访问");
            JsonObject attention = state.getAsJsonObject("attentions").getAsJsonObject(call.path[2]);
            return attention != null ? attention : new JsonObject();
        });
        // 小拿对话: the announcements and the messages after sinceId, the signed-in user's or, under the zero UUID, a guest's
        routes.put("GET /clientface/{}/msgs", call -> {
            if (!call.path[2].equals(new java.util.UUID(0, 0).toString())
                    && !session(call).get("uid").getAsString().equals(call.path[2])) throw new ApiException(403, 403, "无权访问");
            long sinceId = Long.parseLong(call.query.getOrDefault("sinceId", "0"));
            JsonArray msgs = new JsonArray();
            JsonArray all = state.getAsJsonObject("inbox").getAsJsonObject("msgs").getAsJsonArray(call.path[2]);
            for (JsonElement msg : all != null ? all : new JsonArray()) {
                if (msg.getAsJsonObject().get("mid").getAsLong() > sinceId) msgs.add(msg);
            }
            JsonObject answer = new JsonObject();
            answer.add("announcements", state.getAsJsonObject("inbox").get("announcements"));
            answer.add("msgs", msgs);
            return answer;
        });
        // 小拿帮助: the answers of one module's help
        routes.put("GET /clientface/faqs/module/{}", call -> {
            JsonObject module = state.getAsJsonObject("faqModules").getAsJsonObject(call.path[4]);
            if (module == null) throw new ApiException(404, 404, "没有该模块的帮助");
            return module;
        });
        // 意见反馈: stored for the signed-in user
        routes.put("POST /clientface/feedbacks/submit", call -> {
            JsonObject feedback = call.body.deepCopy();
            feedback.addProperty("uid", session(call).get("uid").getAsString());
            state.getAsJsonArray("feedbacks").add(feedback);
            return new JsonObject();
        });
        // 方案: the user's solutions (the visitor's under the all-zero uid) of the types asked for (solutionTypes, comma-separated)
        routes.put("GET /clientface/{}/solutions", call -> {
            String uid = call.path[2];
            if (!uid.equals("00000000-0000-0000-0000-000000000000") && !uid.equals(session(call).get("uid").getAsString())) {
                throw new ApiException(403, 403, "无权查看");
            }
            java.util.List<String> types = java.util.Arrays.asList(call.query.getOrDefault("solutionTypes", "").toUpperCase().split(","));
            JsonArray solutions = new JsonArray();
            JsonArray held = state.getAsJsonObject("solutions").getAsJsonArray(uid);
            for (JsonElement element : held == null ? new JsonArray() : held) {
                if (types.contains(element.getAsJsonObject().get("type").getAsString().toUpperCase())) solutions.add(element);
            }
            JsonObject answer = new JsonObject();
            answer.add("solutions", solutions);
            return answer;
        });
        // 我: the badges of the signed-in user's menu, and those of a device with nobody signed in
        routes.put("GET /clientface/users/{}/badges", call -> {
            if (!call.path[3].equals(session(call).get("uid").getAsString())) throw new ApiException(403, 403, "无权查看");
            JsonArray badges = state.getAsJsonObject("userBadges").getAsJsonArray(call.path[3]);
            JsonObject answer = new JsonObject();
            answer.add("badges", badges == null ? new JsonArray() : badges);
            return answer;
        });
        routes.put("GET /clientface/apps/{}/badges", call -> {
            JsonObject answer = new JsonObject();
            answer.add("badges", state.getAsJsonArray("appBadges"));
            return answer;
        });
        // 常见问题: the question's content and the signed-in user's vote on it (0 none, 1 helpful, 2 not)
        routes.put("GET /clientface/faq/{}/content", call -> {
            JsonObject faq = state.getAsJsonObject("faqs").getAsJsonObject(call.path[3]);
            if (faq == null) throw new ApiException(404, 404, "问题不存在");
            JsonObject answer = faq.deepCopy();
            answer.addProperty("faqId", Integer.parseInt(call.path[3]));
            JsonElement vote = null;
            try {
                vote = state.getAsJsonObject("faqVotes").get(session(call).get("uid").getAsString() + "/" + call.path[3]);
            } catch (ApiException signedOut) {
                // no vote to show
            }
            answer.addProperty("helpful", vote == null ? 0 : vote.getAsInt());
            return answer;
        });
        routes.put("POST /clientface/faq/feedback", call -> {
            String uid = session(call).get("uid").getAsString();
            state.getAsJsonObject("faqVotes").addProperty(uid + "/" + call.body.get("faqId").getAsString(), call.body.get("helpful").getAsInt());
            return new JsonObject();
        });
    }

    /** The session named by the p_u/p_s parameters that RequestUtils.buildUrl adds; 1006 when there is none. */
    JsonObject session(Call call) throws ApiException {
        for (JsonElement element : state.getAsJsonArray("sessions")) {
            JsonObject session = element.getAsJsonObject();
            if (session.get("uid").getAsString().equals(call.query.get("p_u"))
                    && session.get("sessionId").getAsString().equals(call.query.get("p_s"))) {
                return session;
            }
        }
        throw new ApiException(401, 1006, "登录已失效,请重新登录");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        String type = "application/json;charset=utf-8";
        if (path.startsWith("/images/") && state.getAsJsonObject("images").has(path.substring(8))) {
            JsonArray size = state.getAsJsonObject("images").getAsJsonArray(path.substring(8));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(size.get(0).getAsInt(), size.get(1).getAsInt(), BufferedImage.TYPE_INT_RGB), "png", png);
            out = png.toByteArray();
            type = "image/png";
        } else if (exchange.getRequestMethod().equals("GET") && state.getAsJsonObject("pages").has(path)) {
            out = state.getAsJsonObject("pages").get(path).getAsString().getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else {
            Object answer;
            String key = exchange.getRequestMethod() + " " + path;
            Route route = routes.get(key);
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (route == null && key.matches(entry.getKey().replace("{}", "[^/]+"))) route = entry.getValue();
            }
            try {
                if (route == null) throw new ApiException(404, 404, "no such interface: " + path);
                Call call = new Call();
                call.path = path.split("/");
                String query = exchange.getRequestURI().getRawQuery();
                // a form body (the device-fingerprint SDK's) joins the query parameters
                if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                    String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    query = query == null ? form : query + "&" + form;
                }
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                if (body.isJsonObject()) call.body = body.getAsJsonObject();
                synchronized (this) {
                    answer = route.answer(call);
                }
            } catch (ApiException e) {
                status = e.status;
                JsonObject error = new JsonObject();
                error.addProperty("code", e.code);
                error.addProperty("message", e.getMessage());
                answer = error;
            }
            out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // 设备指纹(同盾): the profiles each session uploads, decrypted (the SDK's scramble, keyed by the MD5 of the session id,
    // in its own Base64 alphabet) and kept per session and type; and the crash reports
    private void lorrerenRoutes() {
        routes.put("POST /android/profile.json", call -> {
            String session = call.query.get("session_id"), type = call.query.get("type"), date = call.query.get("date");
            String text = unscramble(call.query.get("data"), session);
            if (!text.startsWith(type + session + date)) throw new ApiException(400, 400, "profile data does not match");
            JsonObject profile = new JsonParser().parse(text.substring((type + session + date).length())).getAsJsonObject();
            profile.addProperty("partner", call.query.get("partner"));
            profile.addProperty("bundle", call.query.get("bundle"));
            profile.addProperty("version", call.query.get("version"));
            JsonObject profiles = state.getAsJsonObject("fingerprints");
            if (!profiles.has(session)) profiles.add(session, new JsonObject());
            profiles.getAsJsonObject(session).add(type, profile);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "000");
            answer.addProperty("result", "success");
            return answer;
        });
        routes.put("POST /ErAndroid", call -> {
            JsonObject report = new JsonObject();
            for (String key : new String[]{"session_id", "date", "deviceinfo", "data"}) report.addProperty(key, call.query.get(key));
            state.getAsJsonArray("crashReports").add(report);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "000");
            answer.addProperty("result", "success");
            return answer;
        });
    }

    private static String unscramble(String data, String key) throws ApiException {
        String sdk = "abcdefghijklmnoqprstuvwxyzABCDEFGHJIKLMNOPQRSTUVWXYZ0123456789+/", std = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder base64 = new StringBuilder();
        for (char c : data.toCharArray()) base64.append(c == '=' ? c : std.charAt(sdk.indexOf(c)));
        byte[] hex = java.util.Base64.getDecoder().decode(base64.toString());
        int low = hex[0], high = hex[1] & 0xff, fill = high / 100 + high % 100 / 10 + high % 10;
        if (fill >= 10) fill = fill / 10 + fill % 10;
        int size = hex.length - 2 - fill;
        byte last = (byte) high;
        for (int i = 0; i < fill; i++) last ^= hex[hex.length - 1 - i];
        byte[] md5;
        try {
            md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(key.getBytes()))).getBytes();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new ApiException(500, 500, e.getMessage());
        }
        byte[] source = new byte[size];
        for (int i = 0, j = 0; i < size; i++) {
            if (j >= md5.length) {
                j = 0;
                for (int k = 0; k < fill && i + k < size; k++) source[i + k] = hex[i + k + 2];
                i += fill - 1;
            } else {
                source[i] = (byte) (hex[i + 2] ^ md5[j] ^ (last ^ j ^ low) ^ 195);
                j++;
            }
        }
        for (int i = 0; i < size / 2; i++) {
            byte swap = source[i];
            source[i] = source[size / 2 + i];
            source[size / 2 + i] = swap;
        }
        return new String(source, StandardCharsets.UTF_8);
    }
}
