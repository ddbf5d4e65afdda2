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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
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
        byte[] raw = new byte[0];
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

    /** Runs the main looper for half a second, so that the answers still on their way reach the screen that asked. */
    public static void settle() throws InterruptedException {
        long settled = System.currentTimeMillis() + 500;
        idleMainLooperUntil(() -> System.currentTimeMillis() > settled);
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
        loginRoutes();
        lorrerenRoutes();
        financeRoutes();
        profileRoutes();
        socialRoutes();
        loanRoutes();
        messageRoutes();
        assetRoutes();
        debitRoutes();
        tradeRoutes();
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
                answer.add("all", new JsonParser().parse(config.get("all").toString().replaceAll("\"/(images|pages)/", "\"" + url("/$1/"))));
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
            // one solid shape in the seeded colour (an uploaded picture's grey-blue): a round icon when square, else the whole picture
            BufferedImage image = new BufferedImage(size.get(0).getAsInt(), size.get(1).getAsInt(), BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D paint = image.createGraphics();
            paint.setColor(java.awt.Color.decode(size.size() > 2 ? size.get(2).getAsString() : "#8FA8C8"));
            if (image.getWidth() == image.getHeight()) paint.fillOval(0, 0, image.getWidth(), image.getHeight());
            else paint.fillRect(0, 0, image.getWidth(), image.getHeight());
            ImageIO.write(image, "png", png);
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
                if (route == null && key.matches(entry.getKey().replace("{}", "[^/]*"))) route = entry.getValue();
            }
            try {
                if (route == null) throw new ApiException(404, 404, "no such interface: " + path);
                Call call = new Call();
                call.path = path.split("/", -1);
                String query = exchange.getRequestURI().getRawQuery();
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                call.raw = readAll(exchange.getRequestBody());
                // a form body (the device-fingerprint SDK's) joins the query parameters
                if (contentType.startsWith("application/x-www-form-urlencoded")) {
                    String form = new String(call.raw, StandardCharsets.UTF_8);
                    query = query == null ? form : query + "&" + form;
                }
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                JsonElement body = contentType.startsWith("multipart/") || contentType.startsWith("application/x-www-form-urlencoded") ? null
                        : new JsonParser().parse(new String(call.raw, StandardCharsets.UTF_8));
                if (body != null && body.isJsonObject()) call.body = body.getAsJsonObject();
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // 登录模块: the keys that encrypt the credentials (tpk for the DES key, spk for the password digest), users, SMS codes,
    // sessions with their trust tokens, profiles.
    private final KeyPair transportKeys = rsaKeys();
    private final KeyPair secretKeys = rsaKeys();

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of ParamCipher's "timestamp|RSA(DES key)|DES(JSON)", the password digest decrypted when there is one. */
    private JsonObject decrypt(Call call) throws ApiException {
        String token = call.body.has("token") ? call.body.get("token").getAsString() : "";
        if (!state.getAsJsonObject("securityTokens").has(token)) throw new ApiException(400, 1101, "安全校验失败,请重试");
        try {
            String[] parts = call.body.get("c").getAsString().split("\\|");
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, transportKeys.getPrivate());
            byte[] desKey = rsa.doFinal(Base64.getDecoder().decode(parts[1]));
            Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(desKey)));
            JsonObject fields = new JsonParser().parse(new String(des.doFinal(Base64.getDecoder().decode(parts[2])), StandardCharsets.UTF_8)).getAsJsonObject();
            rsa.init(Cipher.DECRYPT_MODE, secretKeys.getPrivate());
            if (fields.has("cipherLoginPwd")) fields.addProperty("cipherLoginPwd", new String(rsa.doFinal(Base64.getDecoder().decode(fields.get("cipherLoginPwd").getAsString())), StandardCharsets.UTF_8));
            return fields;
        } catch (Exception e) {
            throw new ApiException(400, 1102, "参数解密失败");
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject user(String key, String value) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has(key) && user.get(key).getAsString().equals(value)) return user;
        }
        return null;
    }

    /** A new session for the user: its profile as UserProfile reads it. */
    private JsonObject signIn(JsonObject user) {
        JsonObject session = new JsonObject();
        String uid = user.get("uid").getAsString();
        session.addProperty("uid", uid);
        session.addProperty("sessionId", "s-" + uid + "-" + UUID.randomUUID());
        session.addProperty("trustToken", "tt-" + UUID.randomUUID());
        session.addProperty("token", "t-" + UUID.randomUUID());
        state.getAsJsonArray("sessions").add(session);
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", uid);
        profile.addProperty("mobile", user.has("mobile") ? user.get("mobile").getAsString() : "");
        for (String key : new String[]{"nickname", "signature", "avatar"}) {
            if (user.has(key)) profile.add(key, user.get(key));
        }
        profile.add("thirdParties", user.has("thirdParties") ? user.get("thirdParties") : new JsonArray());
        profile.add("sessionId", session.get("sessionId"));
        profile.add("trustToken", session.get("trustToken"));
        profile.add("userToken", session.get("token"));
        return profile;
    }

    private JsonObject loginResult(JsonObject user) {
        JsonObject result = new JsonObject();
        result.add("user", signIn(user));
        result.add("navigator", new JsonArray());
        return result;
    }

    /** The SMS code the request names by seqNo, checked against its mobile, code and flow; used once. */
    private void checkVcode(JsonObject fields, String flow) throws ApiException {
        JsonObject codes = state.getAsJsonObject("smsCodes");
        String seqNo = fields.has("seqNo") ? fields.get("seqNo").getAsString() : "";
        JsonObject code = codes.has(seqNo) ? codes.getAsJsonObject(seqNo) : null;
        if (code == null || !code.get("mobile").getAsString().equals(fields.get("mobile").getAsString())
                || !code.get("flow").getAsString().equals(flow) || !fields.has("vcode")
                || !code.get("code").getAsString().equals(fields.get("vcode").getAsString())) {
            throw new ApiException(400, 1201, "验证码错误");
        }
        codes.remove(seqNo);
        if (code.get("expiresAt").getAsLong() < System.currentTimeMillis()) throw new ApiException(400, 1202, "验证码已过期,请重新获取");
    }

    private void loginRoutes() {
        routes.put("POST /clientface/f/securityservice/start", call -> {
            JsonObject key = new JsonObject();
            key.addProperty("version", "1");
            key.addProperty("tpk", Base64.getEncoder().encodeToString(transportKeys.getPublic().getEncoded()));
            key.addProperty("spk", Base64.getEncoder().encodeToString(secretKeys.getPublic().getEncoded()));
            key.addProperty("token", UUID.randomUUID().toString());
            state.getAsJsonObject("securityTokens").addProperty(key.get("token").getAsString(), System.currentTimeMillis());
            return key;
        });
        // 密码登录: the mobile's user when the password digest matches
        routes.put("POST /clientface/user/login", call -> {
            JsonObject fields = decrypt(call);
            JsonObject user = user("mobile", fields.get("mobile").getAsString());
            if (user == null || !fields.get("cipherLoginPwd").getAsString().equals(
                    user.has("passwordMd5") ? user.get("passwordMd5").getAsString() : md5(user.get("password").getAsString()))) {
                throw new ApiException(400, 1001, "手机号或密码错误");
            }
            return loginResult(user);
        });
        // 第三方登录/绑定: the signed-in user (uid) takes the account; else the account's user signs in
        routes.put("POST /clientface/user/bindExAccount", call -> {
            JsonObject account = new JsonObject();
            account.add("id", call.body.get("from"));
            account.add("type", call.body.get("from"));
            account.add("accountName", call.body.get("openId"));
            account.add("displayName", call.body.get("userInfo"));
            JsonObject user = call.body.has("uid") ? user("uid", session(call).get("uid").getAsString()) : null;
            for (JsonElement element : state.getAsJsonArray("users")) {
                JsonElement parties = element.getAsJsonObject().get("thirdParties");
                if (user == null && parties != null && parties.toString().contains(new Gson().toJson(account.get("accountName")))) user = element.getAsJsonObject();
            }
            if (user == null) throw new ApiException(400, 1003, "该账号未绑定手机号,请先注册");
            if (!user.has("thirdParties")) user.add("thirdParties", new JsonArray());
            if (!user.get("thirdParties").toString().contains(new Gson().toJson(account.get("accountName")))) user.getAsJsonArray("thirdParties").add(account);
            return loginResult(user);
        });
        routes.put("POST /clientface/f/user/unbindExAccount", call -> {
            JsonObject user = user("uid", session(call).get("uid").getAsString());
            JsonArray parties = user.has("thirdParties") ? user.getAsJsonArray("thirdParties") : new JsonArray();
            for (int i = parties.size() - 1; i >= 0; i--) {
                if (parties.get(i).getAsJsonObject().get("type").getAsString().equals(call.body.get("from").getAsString())) parties.remove(i);
            }
            return new JsonObject();
        });
        // 短信验证码: register and bindmobile want a new mobile, changeloginpwd a registered one
        routes.put("GET /clientface/f/user/vcode/{}", call -> {
            String flow = call.path[call.path.length - 1];
            String mobile = call.query.getOrDefault("mobile", "");
            if (!mobile.matches("1\\d{10}")) throw new ApiException(400, 1203, "请输入正确的手机号");
            if (flow.equals("changeloginpwd") == (user("mobile", mobile) == null)) {
                throw new ApiException(400, 1204, flow.equals("changeloginpwd") ? "该手机号未注册" : "该手机号已注册");
            }
            JsonObject code = new JsonObject();
            code.addProperty("mobile", mobile);
            code.addProperty("flow", flow);
            code.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
            code.addProperty("expiresAt", System.currentTimeMillis() + 5 * 60 * 1000);
            String seqNo = UUID.randomUUID().toString();
            state.getAsJsonObject("smsCodes").add(seqNo, code);
            JsonObject answer = new JsonObject();
            answer.addProperty("seqNo", seqNo);
            return answer;
        });
        // 注册/重置登录密码: a code of the register flow makes the user, one of changeloginpwd sets the password
        routes.put("POST /clientface/f/user/setLoginPwd", call -> {
            JsonObject fields = decrypt(call);
            String mobile = fields.get("mobile").getAsString();
            JsonObject user = user("mobile", mobile);
            checkVcode(fields, user == null ? "register" : "changeloginpwd");
            if (user == null) {
                user = new JsonObject();
                user.addProperty("uid", String.valueOf(10001 + state.getAsJsonArray("users").size()));
                user.addProperty("mobile", mobile);
                state.getAsJsonArray("users").add(user);
            }
            user.remove("password");
            user.add("passwordMd5", fields.get("cipherLoginPwd"));
            return new JsonObject();
        });
        routes.put("POST /clientface/f/user/bindMobile", call -> {
            JsonObject fields = decrypt(call);
            JsonObject user = user("uid", session(call).get("uid").getAsString());
            checkVcode(fields, "bindmobile");
            user.add("mobile", fields.get("mobile"));
            user.remove("password");
            user.add("passwordMd5", fields.get("cipherLoginPwd"));
            return new JsonObject();
        });
        // 手势登录: the trust token of an earlier session signs the mobile's user in again
        routes.put("POST /clientface/f/user/trustedLogin", call -> {
            JsonObject user = user("mobile", call.body.has("mobile") ? call.body.get("mobile").getAsString() : "");
            for (JsonElement element : state.getAsJsonArray("sessions")) {
                JsonObject session = element.getAsJsonObject();
                if (user != null && session.has("trustToken") && session.get("uid").equals(user.get("uid"))
                        && session.get("trustToken").equals(call.body.get("trustToken"))) {
                    return signIn(user);
                }
            }
            throw new ApiException(401, 1006, "登录已失效,请重新登录");
        });
        routes.put("POST /clientface/f/user/logout", call -> {
            state.getAsJsonArray("sessions").remove(session(call));
            return new JsonObject();
        });
        // 个人资料: nickname, signature, avatar address
        routes.put("POST /clientface/f/user/users/{}", call -> {
            JsonObject user = user("uid", session(call).get("uid").getAsString());
            for (String key : new String[]{"nickname", "signature", "avatar"}) {
                if (call.body.has(key) && !call.body.get(key).isJsonNull()) user.add(key, call.body.get(key));
            }
            return new JsonObject();
        });
        // 头像上传: the multipart's image kept under /images/ at its own size
        routes.put("POST /clientface/user/avatars/{}", call -> {
            JsonObject user = user("uid", session(call).get("uid").getAsString());
            String body = new String(call.raw, StandardCharsets.ISO_8859_1);
            int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"image\"")) + 4;
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(call.raw, start, body.indexOf("\r\n--", start) - start));
            } catch (Exception e) {
                image = null;
            }
            if (image == null) throw new ApiException(400, 1301, "图片格式不支持");
            String name = "avatar_" + user.get("uid").getAsString() + "_" + UUID.randomUUID() + ".png";
            JsonArray size = new JsonArray();
            size.add(image.getWidth());
            size.add(image.getHeight());
            state.getAsJsonObject("images").add(name, size);
            user.addProperty("avatar", url("/images/" + name));
            JsonObject answer = new JsonObject();
            answer.add("imageUrl", user.get("avatar"));
            return answer;
        });
        // 同盾: the device and event the risk service is told of
        routes.put("POST /clientface/f/userloan/tongDun", call -> {
            state.getAsJsonArray("riskEvents").add(call.body);
            return new JsonObject();
        });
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

    /** 理财浏览: the finance tab, current products, topics, the fund ranking, all funds and the user's favourites. */
    private void financeRoutes() {
        class Finance {
            JsonObject data() {
                return state.getAsJsonObject("finance");
            }

            /** The signed-in user of the request, or null when it names nobody (1006 when it names an expired session). */
            String uid(Call call) throws ApiException {
                return call.query.containsKey("p_u") ? session(call).get("uid").getAsString() : null;
            }

            JsonObject favorite(String uid, String code) {
                JsonArray favorites = uid == null ? null : data().getAsJsonObject("favorites").getAsJsonArray(uid);
                for (JsonElement favorite : favorites == null ? new JsonArray() : favorites) {
                    if (favorite.getAsJsonObject().get("productCode").getAsString().equals(code)) return favorite.getAsJsonObject();
                }
                return null;
            }

            /** 1 held, 2 favourite, 0 neither. */
            int status(String uid, String code) {
                JsonObject assets = uid == null ? null : data().getAsJsonObject("assets").getAsJsonObject(uid);
                if (assets != null && assets.getAsJsonArray("held").contains(new com.google.gson.JsonPrimitive(code))) return 1;
                return favorite(uid, code) != null ? 2 : 0;
            }

            String yield(JsonObject fund, String period) {
                JsonObject returns = fund.getAsJsonObject("returns");
                return returns.has(period) ? returns.get(period).getAsString() : returns.get("7d").getAsString();
            }

            String periodName(JsonObject fund, String period) {
                return data().getAsJsonObject("periodNames").get(fund.getAsJsonObject("returns").has(period) ? period : "7d").getAsString();
            }

            /** A fund as the app's FundProduct reads it, its yield over the period asked for. */
            JsonObject product(JsonObject fund, String period, String uid) {
                JsonObject product = new JsonObject();
                for (String key : new String[]{"productCode", "fundName", "accountType", "rating", "fundStatus", "purchaseAllowed"}) {
                    product.add(key, fund.get(key));
                }
                product.addProperty("yield", yield(fund, period));
                product.addProperty("yieldDesc", periodName(fund, period));
                product.addProperty("returnRate", yield(fund, period));
                product.addProperty("returnRateDesc", periodName(fund, period));
                product.addProperty("favoriteStatus", status(uid, fund.get("productCode").getAsString()));
                return product;
            }

            JsonArray banners() {
                JsonArray banners = data().getAsJsonArray("banners").deepCopy();
                for (JsonElement banner : banners) {
                    banner.getAsJsonObject().addProperty("imageUrl", url(banner.getAsJsonObject().get("imageUrl").getAsString()));
                }
                return banners;
            }

            /** One page (pageNo from 1) of the products, and whether it is the last. */
            JsonObject page(Call call, java.util.List<JsonObject> products) {
                int size = data().get("pageSize").getAsInt();
                int from = (Integer.parseInt(call.query.getOrDefault("pageNo", "1")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(from + size, products.size()); i++) page.add(products.get(i));
                JsonObject answer = new JsonObject();
                answer.add("products", page);
                answer.addProperty("lastPage", from + size >= products.size() ? 1 : 0);
                return answer;
            }
        }
        Finance finance = new Finance();
        // 理财首页: banners, the user's total assets, the notice, the recommended categories and the newest favourites
        routes.put("GET /finance/homepage", call -> {
            String uid = finance.uid(call);
            JsonObject answer = new JsonObject();
            answer.add("banners", finance.banners());
            JsonObject assets = uid == null ? null : finance.data().getAsJsonObject("assets").getAsJsonObject(uid);
            answer.addProperty("totalAssets", assets == null ? "0.00" : assets.get("totalAssets").getAsString());
            answer.add("systemNotice", finance.data().get("systemNotice"));
            JsonArray categories = new JsonArray();
            for (JsonElement element : finance.data().getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                JsonObject fund = fund(category.get("productCode").getAsString());
                category.add("productName", fund.get("fundName"));
                category.add("productDesc", fund.get("productCode"));
                category.add("accountType", fund.get("accountType"));
                category.addProperty("yield", finance.yield(fund, category.get("period").getAsString()));
                category.addProperty("yieldDesc", finance.periodName(fund, category.get("period").getAsString()));
                categories.add(category);
            }
            answer.add("categorys", categories);
            JsonArray favorites = new JsonArray();
            JsonArray held = uid == null ? null : finance.data().getAsJsonObject("favorites").getAsJsonArray(uid);
            for (int i = held == null ? 0 : held.size() - 1; held != null && i >= 0 && favorites.size() < 3; i--) {
                JsonObject fund = fund(held.get(i).getAsJsonObject().get("productCode").getAsString());
                JsonObject favorite = new JsonObject();
                favorite.add("fundCode", fund.get("productCode"));
                favorite.add("fundName", fund.get("fundName"));
                favorite.add("accountType", fund.get("accountType"));
                favorite.addProperty("profitRatioRecently", finance.yield(fund, "3m"));
                favorite.addProperty("profitRatioRecentlyLabel", finance.periodName(fund, "3m"));
                favorite.add("profitRatioSinceFavorited", held.get(i).getAsJsonObject().get("sinceFavorited"));
                favorite.addProperty("profitRatioSinceFavoritedLabel", "关注以来");
                favorites.add(favorite);
            }
            answer.add("favoritesNew", favorites);
            answer.addProperty("favoritesHasMore", held != null && held.size() > 3 ? 1 : 0);
            return answer;
        });
        // 活期理财: the money funds with their seven-day yield, held (1) or favourite (2) marked
        routes.put("GET /finance/currentproducts", call -> {
            String uid = finance.uid(call);
            JsonArray products = new JsonArray();
            for (JsonElement element : finance.data().getAsJsonArray("funds")) {
                JsonObject fund = element.getAsJsonObject();
                if (!fund.getAsJsonObject("returns").has("7d")) continue;
                JsonObject product = new JsonObject();
                product.add("productName", fund.get("fundName"));
                product.add("productCode", fund.get("productCode"));
                product.add("accountType", fund.get("accountType"));
                product.addProperty("yield", finance.yield(fund, "7d"));
                product.addProperty("buyFlag", fund.get("purchaseAllowed").getAsString());
                product.addProperty("status", finance.status(uid, fund.get("productCode").getAsString()));
                products.add(product);
            }
            JsonObject answer = new JsonObject();
            answer.add("banners", finance.banners());
            answer.addProperty("lastPage", 1);
            answer.add("products", products);
            return answer;
        });
        // 基金专题: banners, the topics with their first product, the hot products
        routes.put("GET /finance/topicRecommend", call -> {
            String uid = finance.uid(call);
            JsonObject answer = new JsonObject();
            answer.add("banners", finance.banners());
            JsonArray topics = new JsonArray();
            for (JsonElement element : finance.data().getAsJsonArray("topics")) {
                JsonObject topic = element.getAsJsonObject();
                JsonObject fund = fund(topic.getAsJsonArray("products").get(0).getAsString());
                JsonObject hot = new JsonObject();
                for (String key : new String[]{"topicId", "topicName", "topicDesc"}) hot.add(key, topic.get(key));
                hot.add("productName", fund.get("fundName"));
                hot.add("productCode", fund.get("productCode"));
                hot.add("accountType", fund.get("accountType"));
                hot.addProperty("productYield", finance.yield(fund, "1y"));
                hot.addProperty("productYieldDesc", finance.periodName(fund, "1y"));
                topics.add(hot);
            }
            answer.add("hotTopic", topics);
            answer.add("hotTopicDesc", finance.data().get("hotTopicDesc"));
            JsonArray products = new JsonArray();
            for (JsonElement code : finance.data().getAsJsonArray("hotProducts")) {
                products.add(finance.product(fund(code.getAsString()), "1y", uid));
            }
            answer.add("products", products);
            answer.add("productsDesc", finance.data().get("productsDesc"));
            return answer;
        });
        // 专题详情: the topic and a page of its products
        routes.put("GET /finance/topicDetail/{}", call -> {
            String uid = finance.uid(call);
            for (JsonElement element : finance.data().getAsJsonArray("topics")) {
                JsonObject topic = element.getAsJsonObject();
                if (!topic.get("topicId").getAsString().equals(call.path[3])) continue;
                java.util.List<JsonObject> products = new java.util.ArrayList<>();
                for (JsonElement code : topic.getAsJsonArray("products")) products.add(finance.product(fund(code.getAsString()), "1y", uid));
                JsonObject answer = finance.page(call, products);
                for (String key : new String[]{"topicName", "topicDesc", "topicSummary", "share"}) answer.add(key, topic.get(key));
                answer.addProperty("topicPic", url(topic.get("topicPic").getAsString()));
                return answer;
            }
            throw new ApiException(404, 404, "专题不存在");
        });
        // 基金排行: the funds of one type, best yield over the period first, a page at a time
        routes.put("GET /finance/fundproducts", call -> {
            String uid = finance.uid(call);
            String period = call.query.getOrDefault("period", "3m");
            java.util.List<JsonObject> products = new java.util.ArrayList<>();
            for (JsonElement element : finance.data().getAsJsonArray("funds")) {
                JsonObject fund = element.getAsJsonObject();
                if (fund.get("fundType").getAsString().equals(call.query.get("fundType"))) products.add(finance.product(fund, period, uid));
            }
            products.sort(java.util.Comparator.comparingDouble((JsonObject product) -> -Double.parseDouble(product.get("yield").getAsString().replace("%", ""))));
            JsonObject answer = finance.page(call, products);
            answer.add("banners", finance.banners());
            return answer;
        });
        routes.put("GET /finance/getAllFund", call -> {
            JsonArray all = new JsonArray();
            for (JsonElement fund : finance.data().getAsJsonArray("funds")) all.add(finance.product(fund.getAsJsonObject(), "1y", null));
            JsonObject answer = new JsonObject();
            answer.add("allFund", all);
            return answer;
        });
        // 产品详情: the fund's share card
        routes.put("GET /finance/shareFundInfo/{}", call -> {
            JsonObject fund = fund(call.path[3]);
            JsonObject share = new JsonObject();
            share.add("title", fund.get("fundName"));
            share.addProperty("text", fund.get("fundName").getAsString() + " " + finance.periodName(fund, "1y") + finance.yield(fund, "1y"));
            share.addProperty("url", "https://finance.appservices.example/fund/" + fund.get("productCode").getAsString());
            return share;
        });
        // 自选: whether the product is a favourite of the signed-in user; add (POST) and remove (DELETE) it
        routes.put("GET /finance/user/favorite", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", finance.favorite(finance.uid(call), call.query.get("productCode")) != null ? 1 : 0);
            return answer;
        });
        routes.put("POST /finance/user/favorite", call -> {
            String uid = session(call).get("uid").getAsString();
            String code = fund(call.body.get("productCode").getAsString()).get("productCode").getAsString();
            if (finance.favorite(uid, code) == null) {
                if (!finance.data().getAsJsonObject("favorites").has(uid)) finance.data().getAsJsonObject("favorites").add(uid, new JsonArray());
                JsonObject favorite = new JsonObject();
                favorite.addProperty("productCode", code);
                favorite.addProperty("sinceFavorited", "0.00%");
                finance.data().getAsJsonObject("favorites").getAsJsonArray(uid).add(favorite);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 1);
            return answer;
        });
        routes.put("DELETE /finance/user/favorite", call -> {
            String uid = session(call).get("uid").getAsString();
            JsonObject favorite = finance.favorite(uid, call.query.get("productCode"));
            if (favorite == null) throw new ApiException(400, 400, "未关注该基金");
            finance.data().getAsJsonObject("favorites").getAsJsonArray(uid).remove(favorite);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            return answer;
        });
    }

    /** The social pages: users' topics, follows, comments, praises and favourites (state "social"). */
    private void socialRoutes() {
        Supplier<JsonObject> social = () -> state.getAsJsonObject("social");
        Route viewer = call -> call.query.containsKey("p_u") ? session(call).get("uid").getAsString() : null;
        Function<String, JsonObject> person = uid -> {
            JsonObject user = user("uid", uid);
            return user != null ? user : social.get().getAsJsonObject("people").getAsJsonObject(uid);
        };
        Function<String, String> nickname = uid -> person.apply(uid).has("nickname") ? person.apply(uid).get("nickname").getAsString() : "还呗用户";
        BiFunction<String, String, JsonObject> follow = (follower, followed) -> {
            for (JsonElement element : social.get().getAsJsonArray("follows")) {
                JsonObject f = element.getAsJsonObject();
                if (f.get("follower").getAsString().equals(follower) && f.get("followed").getAsString().equals(followed)) return f;
            }
            return null;
        };
        // 0: none, 1: a follows b, 2: b follows a, 3: both
        BiFunction<String, String, Integer> followStatus = (a, b) -> (follow.apply(a, b) != null ? 1 : 0) + (follow.apply(b, a) != null ? 2 : 0);
        BiFunction<String, JsonObject, JsonObject> card = (uid, into) -> {
            JsonObject p = person.apply(uid);
            into.addProperty("uid", uid);
            into.addProperty("nickname", nickname.apply(uid));
            into.addProperty("signature", p.has("signature") ? p.get("signature").getAsString() : "");
            into.addProperty("ulink", "dmlife://user?uid=" + uid);
            return into;
        };
        BiFunction<JsonObject, JsonArray, Integer> count = (item, list) -> {
            int n = 0;
            for (JsonElement element : list) {
                JsonObject o = element.getAsJsonObject();
                boolean same = true;
                for (Map.Entry<String, JsonElement> key : item.entrySet()) same &= key.getValue().equals(o.get(key.getKey()));
                n += same ? 1 : 0;
            }
            return n;
        };
        BiFunction<JsonObject, String, JsonObject> topicItem = (topic, me) -> {
            JsonObject item = card.apply(topic.get("uid").getAsString(), new JsonObject());
            for (String key : new String[]{"topicId", "content", "createdAt", "jumpUrl"}) if (topic.has(key)) item.add(key, topic.get(key));
            item.addProperty("itemId", topic.get("topicId").getAsLong());
            JsonObject meta = new JsonObject();
            meta.add("title", topic.get("title"));
            item.add("itemMeta", meta);
            JsonObject byTopic = new JsonObject();
            byTopic.add("topicId", topic.get("topicId"));
            item.addProperty("commentNum", count.apply(byTopic, social.get().getAsJsonArray("comments")));
            item.addProperty("praiseNum", count.apply(byTopic, social.get().getAsJsonArray("praises")));
            byTopic.addProperty("uid", me);
            item.addProperty("isMyLike", me != null && count.apply(byTopic, social.get().getAsJsonArray("praises")) > 0 ? 1 : 0);
            return item;
        };
        Function<String, JsonObject> topic = topicId -> {
            for (JsonElement element : social.get().getAsJsonArray("topics")) {
                if (element.getAsJsonObject().get("topicId").getAsString().equals(topicId)) return element.getAsJsonObject();
            }
            return null;
        };
        // one page of ten: the list under its key, pageNo and isLastPage
        BiFunction<JsonArray, Call, JsonObject> page = (all, call) -> {
            int pageNo = Integer.parseInt(call.query.getOrDefault("pageNo", "1"));
            JsonArray items = new JsonArray();
            for (int i = (pageNo - 1) * 10; i < Math.min(all.size(), pageNo * 10); i++) items.add(all.get(i));
            JsonObject answer = new JsonObject();
            answer.addProperty("pageNo", pageNo);
            answer.addProperty("isLastPage", pageNo * 10 >= all.size() ? 1 : 0);
            answer.add("items", items);
            return answer;
        };
        Route topics = call -> {
            String me = (String) viewer.answer(call);
            String owner = call.query.get("homepageUid");
            JsonArray list = new JsonArray();
            for (JsonElement element : social.get().getAsJsonArray("topics")) {
                String author = element.getAsJsonObject().get("uid").getAsString();
                if (owner != null ? author.equals(owner) : follow.apply(me, author) != null) list.add(topicItem.apply(element.getAsJsonObject(), me));
            }
            JsonObject answer = page.apply(list, call);
            answer.add("topics", answer.remove("items"));
            return answer;
        };
        routes.put("GET /comment/social/homepage", call -> {
            String me = (String) viewer.answer(call);
            String owner = call.query.get("homepageUid");
            if (owner == null || person.apply(owner) == null) throw new ApiException(404, 404, "用户不存在");
            JsonObject answer = (JsonObject) topics.answer(call);
            JsonObject info = card.apply(owner, new JsonObject());
            int follows = 0, followers = 0, unseen = 0;
            for (JsonElement element : social.get().getAsJsonArray("follows")) {
                JsonObject f = element.getAsJsonObject();
                follows += f.get("follower").getAsString().equals(owner) ? 1 : 0;
                followers += f.get("followed").getAsString().equals(owner) ? 1 : 0;
                unseen += f.get("followed").getAsString().equals(owner) && !f.get("seen").getAsBoolean() ? 1 : 0;
            }
            info.addProperty("followNum", follows);
            info.addProperty("followerNum", followers);
            info.addProperty("hasNewFollower", owner.equals(me) && unseen > 0 ? 1 : 0);
            info.addProperty("followStatus", me == null ? 0 : followStatus.apply(me, owner));
            answer.add("userInfo", info);
            answer.addProperty("status", 1);
            return answer;
        });
        routes.put("GET /comment/social/feedTopics", call -> {
            session(call);
            return topics.answer(call);
        });
        Route followChange = call -> {
            String me = session(call).get("uid").getAsString();
            String other = call.body.has("followUid") ? call.body.get("followUid").getAsString() : "";
            if (person.apply(other) == null) throw new ApiException(404, 404, "用户不存在");
            if (other.equals(me)) throw new ApiException(400, 1401, "不能关注自己");
            JsonObject f = follow.apply(me, other);
            if (call.path[3].equals("follow") && f == null) {
                f = new JsonObject();
                f.addProperty("follower", me);
                f.addProperty("followed", other);
                f.addProperty("seen", false);
                social.get().getAsJsonArray("follows").add(f);
            } else if (call.path[3].equals("unfollow") && f != null) {
                social.get().getAsJsonArray("follows").remove(f);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("followStatus", String.valueOf(followStatus.apply(me, other)));
            return answer;
        };
        routes.put("POST /comment/social/follow", followChange);
        routes.put("POST /comment/social/unfollow", followChange);
        // follows of followerUid, or followers of followUid; the signed-in user's own when neither is sent
        Route people = call -> {
            String me = (String) viewer.answer(call);
            boolean fans = call.path[3].equals("followers");
            String owner = call.query.getOrDefault(fans ? "followUid" : "followerUid", me);
            if (owner == null) throw new ApiException(401, 1006, "登录已失效,请重新登录");
            JsonArray list = new JsonArray();
            for (JsonElement element : social.get().getAsJsonArray("follows")) {
                JsonObject f = element.getAsJsonObject();
                if (!f.get(fans ? "followed" : "follower").getAsString().equals(owner)) continue;
                JsonObject user = card.apply(f.get(fans ? "follower" : "followed").getAsString(), new JsonObject());
                JsonObject item = new JsonObject();
                item.add("nickName", user.get("nickname"));
                item.add("signature", user.get("signature"));
                item.add("link", user.get("ulink"));
                if (fans) item.addProperty("visitStatus", f.get("seen").getAsBoolean() ? 0 : 1);
                if (fans && owner.equals(me)) f.addProperty("seen", true);
                list.add(item);
            }
            JsonObject answer = page.apply(list, call);
            answer.add(fans ? "followers" : "follows", answer.remove("items"));
            return answer;
        };
        routes.put("GET /comment/social/follows", people);
        routes.put("GET /comment/social/followers", people);
        routes.put("GET /comment/social/topic", call -> {
            JsonObject t = topic.apply(call.query.get("topicId"));
            if (t == null) throw new ApiException(404, 404, "动态不存在");
            return topicItem.apply(t, (String) viewer.answer(call));
        });
        routes.put("GET /comment/social/topicPraises", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : social.get().getAsJsonArray("praises")) {
                JsonObject praise = element.getAsJsonObject();
                if (!praise.get("topicId").getAsString().equals(call.query.get("topicId"))) continue;
                JsonObject user = card.apply(praise.get("uid").getAsString(), new JsonObject());
                JsonObject item = new JsonObject();
                item.add("nickName", user.get("nickname"));
                item.add("link", user.get("ulink"));
                item.add("praiseTime", praise.get("praisedAt"));
                list.add(item);
            }
            JsonObject answer = page.apply(list, call);
            answer.add("praises", answer.remove("items"));
            return answer;
        });
        routes.put("GET /comment/social/topicComments", call -> {
            String me = (String) viewer.answer(call);
            JsonArray list = new JsonArray();
            for (JsonElement element : social.get().getAsJsonArray("comments")) {
                JsonObject c = element.getAsJsonObject();
                if (!c.get("topicId").getAsString().equals(call.query.get("topicId"))) continue;
                JsonObject item = card.apply(c.get("uid").getAsString(), new JsonObject());
                for (String key : new String[]{"cid", "comment", "commentAt"}) item.add(key, c.get(key));
                JsonObject byComment = new JsonObject();
                byComment.add("cid", c.get("cid"));
                item.addProperty("praiseNum", count.apply(byComment, social.get().getAsJsonArray("commentPraises")));
                byComment.addProperty("uid", me);
                item.addProperty("isMyLike", me != null && count.apply(byComment, social.get().getAsJsonArray("commentPraises")) > 0 ? 1 : 0);
                list.add(item);
            }
            JsonObject answer = page.apply(list, call);
            answer.add("comments", answer.remove("items"));
            return answer;
        });
        // a comment of the topic; its text ends with the user it answers (the commenter when it answers nobody)
        routes.put("POST /comment/social/commentTopic", call -> {
            String me = session(call).get("uid").getAsString();
            String topicId = call.body.has("topicId") ? call.body.get("topicId").getAsString() : "";
            if (topic.apply(topicId) == null) throw new ApiException(404, 404, "动态不存在");
            String text = call.body.has("comment") ? call.body.get("comment").getAsString().trim() : "";
            if (text.isEmpty()) throw new ApiException(400, 1402, "评论内容不能为空");
            String to = me;
            if (call.body.has("respondToCommentId")) {
                for (JsonElement element : social.get().getAsJsonArray("comments")) {
                    JsonObject c = element.getAsJsonObject();
                    if (c.get("cid").getAsString().equals(call.body.get("respondToCommentId").getAsString())) to = c.get("uid").getAsString();
                }
            }
            int cid = social.get().get("nextId").getAsInt();
            social.get().addProperty("nextId", cid + 1);
            JsonObject c = new JsonObject();
            c.addProperty("cid", cid);
            c.addProperty("topicId", Long.parseLong(topicId));
            c.addProperty("uid", me);
            c.addProperty("comment", text + "  @" + nickname.apply(to) + "`dmlife://user?uid=" + to + "`");
            c.addProperty("commentAt", System.currentTimeMillis());
            social.get().getAsJsonArray("comments").add(c);
            return "";
        });
        routes.put("DELETE /comment/comment", call -> {
            String me = session(call).get("uid").getAsString();
            for (JsonElement element : social.get().getAsJsonArray("comments")) {
                JsonObject c = element.getAsJsonObject();
                if (!c.get("cid").getAsString().equals(call.query.get("commentId"))) continue;
                if (!c.get("uid").getAsString().equals(me)) throw new ApiException(403, 1403, "只能删除自己的评论");
                social.get().getAsJsonArray("comments").remove(c);
                return "";
            }
            throw new ApiException(404, 404, "评论不存在");
        });
        // a praise of the topic, or of one of its comments (respondToCommentId); once each
        routes.put("POST /comment/social/praiseTopic", call -> {
            String me = session(call).get("uid").getAsString();
            boolean ofComment = call.body.has("respondToCommentId");
            JsonObject praise = new JsonObject();
            if (ofComment) {
                praise.addProperty("cid", call.body.get("respondToCommentId").getAsLong());
            } else {
                if (!call.body.has("topicId") || topic.apply(call.body.get("topicId").getAsString()) == null) throw new ApiException(404, 404, "动态不存在");
                praise.addProperty("topicId", call.body.get("topicId").getAsLong());
            }
            praise.addProperty("uid", me);
            JsonArray praises = social.get().getAsJsonArray(ofComment ? "commentPraises" : "praises");
            if (count.apply(praise, praises) > 0) throw new ApiException(400, 1404, "已经赞过了");
            if (!ofComment) praise.addProperty("praisedAt", System.currentTimeMillis());
            praises.add(praise);
            return "";
        });
        routes.put("GET /news/users/{}/favorites", call -> {
            if (!call.path[3].equals(session(call).get("uid").getAsString())) throw new ApiException(403, 403, "无权查看");
            JsonObject answer = new JsonObject();
            JsonArray favorites = social.get().getAsJsonObject("favorites").getAsJsonArray(call.path[3]);
            answer.add("favoriteItems", favorites == null ? new JsonArray() : favorites);
            answer.addProperty("lastPage", 1);
            return answer;
        });
        routes.put("DELETE /news/users/{}/favorites/{}", call -> {
            if (!call.path[3].equals(session(call).get("uid").getAsString())) throw new ApiException(403, 403, "无权删除");
            JsonArray favorites = social.get().getAsJsonObject("favorites").getAsJsonArray(call.path[3]);
            for (JsonElement element : favorites == null ? new JsonArray() : favorites) {
                if (element.getAsJsonObject().get("itemId").getAsString().equals(call.path[5])) {
                    favorites.remove(element);
                    return "";
                }
            }
            throw new ApiException(404, 404, "收藏不存在");
        });
    }

    /** 我的: the user's bank cards (their repayment day and auto-pay card), FAQ groups, feedback types, the notify flag. */
    private void profileRoutes() {
        routes.put("POST /finance/card/cards/{}", call -> {
            String uid = session(call).get("uid").getAsString();
            JsonObject cards = state.getAsJsonObject("cards");
            return cards.has(uid) ? cards.get(uid) : new JsonObject();
        });
        routes.put("POST /clientface/f/loan/setRepaymentDay", call -> {
            int day = call.body.get("repaymentDay").getAsInt();
            if (day < 1 || day > 31) throw new ApiException(400, 1401, "请选择还款日");
            card(session(call).get("uid").getAsString(), "hbCreditCards", call.body.get("cardId").getAsString()).addProperty("repayDay", String.valueOf(day));
            return new JsonObject();
        });
        // 自动还款卡: the encrypted card, session and uid; one auto-pay card among the user's debit cards
        routes.put("POST /clientface/f/loan/setDefaultDebitCard", call -> {
            JsonObject fields = decrypt(call);
            String uid = session(call).get("uid").getAsString();
            if (!uid.equals(fields.get("uid").getAsString())) throw new ApiException(401, 1006, "登录已失效,请重新登录");
            JsonObject chosen = card(uid, "hbDebitCards", fields.get("cardId").getAsString());
            for (JsonElement card : state.getAsJsonObject("cards").getAsJsonObject(uid).getAsJsonArray("hbDebitCards")) {
                card.getAsJsonObject().addProperty("autoPayStatus", card == chosen ? 1 : 0);
            }
            return new JsonObject();
        });
        // 常见问题: a group's questions and hot questions, each linking to its answer
        routes.put("GET /clientface/faqs", call -> {
            JsonObject groups = state.getAsJsonObject("faqGroups");
            String name = call.query.getOrDefault("faqTitle", "");
            if (!groups.has(name)) throw new ApiException(404, 1402, "问题分类不存在");
            JsonObject group = groups.getAsJsonObject(name), answer = new JsonObject();
            answer.add("title", group.get("title"));
            for (String list : new String[]{"faqs", "hotFaqs"}) {
                JsonArray faqs = new JsonArray();
                for (JsonElement id : group.getAsJsonArray(list)) {
                    JsonObject faq = new JsonObject();
                    faq.add("faqTitle", state.getAsJsonObject("faqs").getAsJsonObject(id.getAsString()).get("title"));
                    faq.addProperty("link", "huanbei://faqDetail?fid=" + id.getAsString());
                    faqs.add(faq);
                }
                answer.add(list, faqs);
            }
            return answer;
        });
        routes.put("GET /clientface/feedbacks", call -> {
            JsonObject types = state.getAsJsonObject("feedbackTypes"), answer = new JsonObject();
            answer.add("feedbacks", types.has(call.query.getOrDefault("type", "")) ? types.get(call.query.get("type")) : new JsonArray());
            return answer;
        });
        // 智能助手推送: on (POST), off (DELETE), read (GET); sessionId and uid as the app sends them
        Route notifyFlag = call -> {
            String uid = call.body.has("uid") ? call.body.get("uid").getAsString() : call.query.getOrDefault("uid", "");
            String sessionId = call.body.has("sessionId") ? call.body.get("sessionId").getAsString() : call.query.getOrDefault("sessionId", "");
            Call named = new Call();
            named.query.put("p_u", uid);
            named.query.put("p_s", sessionId);
            session(named);
            return state.getAsJsonObject("notifyFlags");
        };
        routes.put("GET /finance/user/notifyFlag", call -> {
            JsonObject flags = (JsonObject) notifyFlag.answer(call), answer = new JsonObject();
            answer.addProperty("notifyFlag", flags.has(call.query.get("uid")) ? flags.get(call.query.get("uid")).getAsInt() : 0);
            return answer;
        });
        routes.put("POST /finance/user/notifyFlag", call -> {
            ((JsonObject) notifyFlag.answer(call)).addProperty(call.body.get("uid").getAsString(), 1);
            return new JsonObject();
        });
        routes.put("DELETE /finance/user/notifyFlag", call -> {
            ((JsonObject) notifyFlag.answer(call)).addProperty(call.query.get("uid"), 0);
            return new JsonObject();
        });
    }

    /** The fund of that code in the finance catalogue. */
    private JsonObject fund(String code) throws ApiException {
        for (JsonElement fund : state.getAsJsonObject("finance").getAsJsonArray("funds")) {
            if (fund.getAsJsonObject().get("productCode").getAsString().equals(code)) return fund.getAsJsonObject();
        }
        throw new ApiException(404, 404, "没有该基金");
    }

    private static double amount(JsonObject o, String key) {
        return Double.parseDouble(o.get(key).getAsString().replace(",", ""));
    }

    private static String money(double value) {
        return String.format(java.util.Locale.US, "%,.2f", value);
    }

    /** A trade as TradeItem reads it. */
    private JsonObject trade(JsonObject t) throws ApiException {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"txId", "fundCode", "tradeType", "amount", "tradeTime", "status", "statusColor"}) item.add(key, t.get(key));
        item.add("productName", fund(t.get("fundCode").getAsString()).get("fundName"));
        item.add("accountType", fund(t.get("fundCode").getAsString()).get("accountType"));
        item.addProperty("productType", t.get("tradeType").getAsString().equals("2") ? "2" : "1");
        return item;
    }

    private JsonObject card(String uid, String kind, String cardId) throws ApiException {
        JsonObject cards = state.getAsJsonObject("cards");
        for (JsonElement card : cards.has(uid) ? cards.getAsJsonObject(uid).getAsJsonArray(kind) : new JsonArray()) {
            if (card.getAsJsonObject().get("cardId").getAsString().equals(cardId)) return card.getAsJsonObject();
        }
        throw new ApiException(400, 1403, "银行卡不存在");
    }

    // 还呗申请: each user's application (loanApplications, by uid) walks the steps of loanSteps; a step's submit records
    // its fields and moves the application on, the prior request moves it back; the last step hands it to the audit.
    private JsonObject application(Call call) throws ApiException {
        String uid = session(call).get("uid").getAsString();
        JsonObject applications = state.getAsJsonObject("loanApplications");
        if (!applications.has(uid)) {
            JsonObject created = new JsonObject();
            created.addProperty("status", "CREATED");
            created.addProperty("currentStep", state.getAsJsonArray("loanSteps").get(0).getAsString());
            created.add("submitted", new JsonObject());
            applications.add(uid, created);
        }
        return applications.getAsJsonObject(uid);
    }

    private JsonObject stepInfo(JsonObject application) {
        JsonArray steps = state.getAsJsonArray("loanSteps");
        String current = application.get("currentStep").getAsString();
        int index = 0;
        while (index < steps.size() && !steps.get(index).getAsString().equals(current)) index++;
        JsonObject info = new JsonObject();
        info.add("status", application.get("status"));
        info.addProperty("currentStep", current);
        info.addProperty("currentProcess", index);
        info.addProperty("nextStep", index + 1 < steps.size() ? steps.get(index + 1).getAsString() : "");
        info.addProperty("nextMsg", "下一步");
        info.addProperty("returnStep", index > 0 && index + 1 < steps.size() ? steps.get(index - 1).getAsString() : "");
        info.addProperty("returnMsg", "上一步");
        info.addProperty("editable", application.getAsJsonObject("submitted").has(current) ? 0 : 1);
        info.addProperty("isReturnWindow", 1);
        info.addProperty("windowMessage", "资料尚未提交完成，确定离开吗？");
        info.addProperty("windowLeftButton", "离开");
        info.addProperty("windowRightButton", "继续申请");
        JsonElement submitted = application.getAsJsonObject("submitted").get(current);
        if (submitted != null) info.addProperty("infoMap", submitted.toString());
        return info;
    }

    /** Records the fields of the current step (which must be one of steps) and moves the application to the next step. */
    private JsonObject submitStep(Call call, JsonObject fields, String... steps) throws ApiException {
        JsonObject application = application(call);
        String current = application.get("currentStep").getAsString();
        if (!application.get("status").getAsString().equals("CREATED") || !java.util.Arrays.asList(steps).contains(current)) {
            throw new ApiException(400, 2001, "申请步骤已变更，请重新进入");
        }
        application.getAsJsonObject("submitted").add(current, fields);
        JsonArray order = state.getAsJsonArray("loanSteps");
        for (int i = 0; i + 1 < order.size(); i++) {
            if (order.get(i).getAsString().equals(current)) application.addProperty("currentStep", order.get(i + 1).getAsString());
        }
        if (application.get("currentStep").getAsString().equals("AUTO_AUDITING")) application.addProperty("status", "AUDITING");
        return stepInfo(application);
    }

    private static BufferedImage picture(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The carrier account of the applicant's audit mobile (their own mobile until they set another). */
    private JsonObject carrierAccount(Call call) throws ApiException {
        JsonObject application = application(call);
        String mobile = application.has("auditMobile") ? application.get("auditMobile").getAsString()
                : user("uid", session(call).get("uid").getAsString()).get("mobile").getAsString();
        JsonObject account = state.getAsJsonObject("carrierAccounts").getAsJsonObject(mobile);
        if (account == null) throw new ApiException(400, 2007, "暂不支持该手机号的运营商");
        return account;
    }

    /** The text printed on a card in its picture: the PNG's iTXt entries. */
    private static Map<String, String> printedText(String base64) {
        Map<String, String> text = new HashMap<>();
        try {
            javax.imageio.ImageReader reader = ImageIO.getImageReadersByFormatName("png").next();
            reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64))));
            org.w3c.dom.NodeList entries = ((org.w3c.dom.Element) reader.getImageMetadata(0).getAsTree("javax_imageio_png_1.0"))
                    .getElementsByTagName("iTXtEntry");
            for (int i = 0; i < entries.getLength(); i++) {
                org.w3c.dom.Element entry = (org.w3c.dom.Element) entries.item(i);
                text.put(entry.getAttribute("keyword"), entry.getAttribute("text"));
            }
        } catch (Exception e) {
            // not a PNG: nothing to read
        }
        return text;
    }

    private void loanRoutes() {
        // 申请步骤: MAIN gives the current step; another step asks for the step before it (the application goes back)
        routes.put("GET /clientface/f/userloan/getApplyStepInfo", call -> {
            JsonObject application = application(call);
            String step = call.query.getOrDefault("currentStep", "MAIN");
            if (!step.equals("MAIN")) {
                JsonArray order = state.getAsJsonArray("loanSteps");
                for (int i = 1; i < order.size(); i++) {
                    if (order.get(i).getAsString().equals(step) && step.equals(application.get("currentStep").getAsString())) {
                        application.addProperty("currentStep", order.get(i - 1).getAsString());
                    }
                }
            }
            return stepInfo(application);
        });
        routes.put("POST /clientface/f/userloan/contract/read", call -> submitStep(call, call.body, "CONTRACT"));
        // 个人信息: every field filled
        routes.put("POST /clientface/f/userloan/commonInfo", call -> {
            for (String field : new String[]{"education", "marriage", "address", "company"}) {
                if (!call.body.has(field) || call.body.get(field).getAsString().trim().isEmpty()) throw new ApiException(400, 2002, "请完善个人信息");
            }
            return submitStep(call, call.body, "COMMON_INFO");
        });
        // 身份证: both sides' photos (pictures), name and number; recorded as the step's IdentificationSubmit
        routes.put("POST /clientface/f/userloan/users/{}/uploadIdInfo", call -> {
            if (!session(call).get("uid").getAsString().equals(call.path[5])) throw new ApiException(403, 403, "无权访问");
            for (String side : new String[]{"idFrontPhoto", "idBackPhoto"}) {
                if (!call.body.has(side) || picture(call.body.get(side).getAsString()) == null) throw new ApiException(400, 2003, "请上传清晰的身份证正反面照片");
            }
            if (!call.body.has("name") || call.body.get("name").getAsString().trim().isEmpty()
                    || !call.body.get("identificationNo").getAsString().matches("\\d{17}[\\dXx]")) throw new ApiException(400, 2004, "请核对姓名和身份证号");
            JsonObject card = new JsonObject();
            for (String field : new String[]{"issueGroup", "cardValidDate", "name", "identificationNo", "address"}) card.add(field, call.body.get(field));
            card.add("idCardFront", call.body.get("idFrontPhoto"));
            card.add("idCardBack", call.body.get("idBackPhoto"));
            return submitStep(call, card, "IDENTIFICATION_NO_ST", "IDENTIFICATION_NO_YT");
        });
        // 身份证识别: the text printed on the side photographed (front: name, number, address; back: authority, validity)
        routes.put("POST /clientface/f/userloan/idCard/ocr", call -> {
            session(call);
            Map<String, String> text = printedText(call.body.has("image") ? call.body.get("image").getAsString() : "");
            Map<String, String> answer = new HashMap<>();
            if (call.body.get("isFront").getAsString().equals("true")) {
                if (!text.containsKey("name") || !text.containsKey("id")) throw new ApiException(400, 2011, "未能识别身份证正面，请重新拍摄");
                answer.put("name", text.get("name"));
                answer.put("identificationNo", text.get("id"));
                answer.put("address", text.get("address"));
            } else {
                String[] validity = text.getOrDefault("validity", "").split("-");
                if (!text.containsKey("authority") || validity.length != 2) throw new ApiException(400, 2011, "未能识别身份证反面，请重新拍摄");
                answer.put("agency", text.get("authority"));
                answer.put("valid_date_begin", validity[0].replace(".", ""));
                answer.put("valid_date_end", validity[1].replace(".", ""));
            }
            return answer;
        });
        // 人脸识别: SenseTime's frame pictures with its liveness data, or YITU's verification package
        routes.put("POST /clientface/f/userloan/photo/st", call -> {
            JsonArray images = call.body.has("queryImages") ? call.body.getAsJsonArray("queryImages") : new JsonArray();
            boolean seen = images.size() > 0;
            for (JsonElement image : images) seen &= picture(image.getAsString()) != null;
            JsonElement done = application(call).getAsJsonObject("submitted").get("PHOTO_ST");
            if (images.size() == 0 && done != null) return submitStep(call, done.getAsJsonObject(), "PHOTO_ST");
            if (!seen || !call.body.has("livenessData")) throw new ApiException(400, 2005, "人脸识别未通过，请重新识别");
            return submitStep(call, call.body, "PHOTO_ST");
        });
        routes.put("POST /clientface/f/userloan/photo/yt", call -> {
            if (!call.body.has("queryImagePackage") || call.body.get("queryImagePackage").getAsString().isEmpty()) {
                throw new ApiException(400, 2005, "人脸识别未通过，请重新识别");
            }
            return submitStep(call, call.body, "PHOTO_YT");
        });
        // 持卡人姓名: the name on the applicant's ID card
        routes.put("GET /clientface/f/userloan/users/info", call -> {
            JsonElement card = application(call).getAsJsonObject("submitted").get("IDENTIFICATION_NO_ST");
            if (card == null) card = application(call).getAsJsonObject("submitted").get("IDENTIFICATION_NO_YT");
            Map<String, String> answer = new HashMap<>();
            answer.put("name", card == null ? "" : card.getAsJsonObject().get("name").getAsString());
            return answer;
        });
        // 发卡行: by the card number's first six digits (the number or its bin) and the card type; an investment card's
        // masked number (locked on the debit card screen) by the tail of the signed-in user's investment card
        routes.put("GET /clientface/f/loan/bankName", call -> {
            String cardBin = call.query.getOrDefault("cardBin", "");
            for (JsonElement card : cardBin.startsWith("*") ? state.getAsJsonObject("cards").getAsJsonObject(session(call).get("uid").getAsString()).getAsJsonArray("investCards") : new JsonArray()) {
                if (cardBin.endsWith(card.getAsJsonObject().get("cardTail").getAsString())) return card;
            }
            JsonElement bank = state.getAsJsonObject("cardBins").get(cardBin.length() > 6 ? cardBin.substring(0, 6) : cardBin);
            if (bank == null || !bank.getAsJsonObject().get("cardType").getAsString().equals(call.query.get("cardType"))) {
                throw new ApiException(400, 2006, "暂不支持该银行卡");
            }
            return bank;
        });
        // 信用卡: a card of a known bank for credit, a repayment day and a limit
        routes.put("POST /clientface/f/userloan/userApplyInfo/bindCreditCard", call -> {
            String cardNo = call.body.has("creditCardNo") ? call.body.get("creditCardNo").getAsString() : "";
            JsonElement bank = state.getAsJsonObject("cardBins").get(cardNo.length() < 6 ? "" : cardNo.substring(0, 6));
            if (bank == null || !bank.getAsJsonObject().get("cardType").getAsString().equals("CREDIT") || !cardNo.matches("\\d{12,19}")) {
                throw new ApiException(400, 2006, "请使用本人名下的信用卡");
            }
            return submitStep(call, call.body, "CREDIT_CARD");
        });
        // 运营商验证: the service password, then the SMS code when the carrier asks for one (errorCode 3002 with a token)
        routes.put("POST /clientface/f/userloan/verifyUserMobile", call -> {
            JsonObject fields = decrypt(call);
            JsonObject account = carrierAccount(call);
            JsonObject answer = new JsonObject();
            if (fields.has("reSeed") || fields.has("mobileCode")) {
                if (!fields.has("token") || !fields.get("token").getAsString().equals(account.has("token") ? account.get("token").getAsString() : null)) {
                    throw new ApiException(400, 2008, "验证已过期，请重新验证");
                }
            } else if (!fields.get("severPwd").getAsString().equals(account.get("servicePassword").getAsString())) {
                answer.addProperty("errorCode", 3001);
                answer.addProperty("errorMessage", "服务密码错误");
                return answer;
            }
            if (fields.has("mobileCode") && !fields.get("mobileCode").getAsString().equals(account.get("smsCode").getAsString())) {
                answer.addProperty("errorCode", 3004);
                answer.addProperty("errorMessage", "验证码错误，请重新输入");
                answer.add("token", account.get("token"));
                answer.add("website", account.get("website"));
                return answer;
            }
            if (account.get("smsRequired").getAsBoolean() && !fields.has("mobileCode")) {
                account.addProperty("token", UUID.randomUUID().toString());
                account.addProperty("smsCode", String.format("%06d", new Random().nextInt(1000000)));
                answer.addProperty("errorCode", 3002);
                answer.addProperty("errorMessage", "请输入动态验证码");
                answer.add("token", account.get("token"));
                answer.add("website", account.get("website"));
                return answer;
            }
            account.remove("token");
            JsonObject verified = new JsonObject();
            verified.add("website", account.get("website"));
            submitStep(call, verified, "MOBILE_JXL");
            answer.addProperty("success", true);
            return answer;
        });
        // 运营商验证(融360): the service password alone
        routes.put("POST /clientface/f/userloan/verifyUserMobile/rong360", call -> {
            JsonObject fields = decrypt(call);
            JsonObject account = carrierAccount(call);
            if (!fields.get("severPwd").getAsString().equals(account.get("servicePassword").getAsString())) throw new ApiException(400, 3001, "服务密码错误");
            JsonObject verified = new JsonObject();
            verified.add("website", account.get("website"));
            submitStep(call, verified, "MOBILE_R360");
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.addProperty("finish", true);
            return answer;
        });
        // 验证码: a code for the phone and template, under a new sequence number
        routes.put("POST /clientface/f/loan/vcode/send", call -> {
            JsonObject vcode = new JsonObject();
            vcode.add("phoneNum", call.body.get("phoneNum"));
            vcode.add("vcodeTemplate", call.body.get("vcodeTemplate"));
            vcode.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
            String seqNo = UUID.randomUUID().toString();
            state.getAsJsonObject("loanVcodes").add(seqNo, vcode);
            JsonObject answer = new JsonObject();
            answer.addProperty("seqNo", seqNo);
            return answer;
        });
        // 预留手机号: the new audit mobile, with the COMMON code sent to it
        routes.put("POST /clientface/f/userloan/users/{}/setAuditMobile", call -> {
            if (!session(call).get("uid").getAsString().equals(call.path[5])) throw new ApiException(403, 403, "无权访问");
            JsonElement vcode = state.getAsJsonObject("loanVcodes").get(call.body.get("seqNo").getAsString());
            if (vcode == null || !vcode.getAsJsonObject().get("vcodeTemplate").getAsString().equals("COMMON")
                    || !vcode.getAsJsonObject().get("phoneNum").getAsString().equals(call.body.get("auditMobile").getAsString())
                    || !vcode.getAsJsonObject().get("code").getAsString().equals(call.body.get("vcode").getAsString())) {
                throw new ApiException(400, 2010, "验证码错误");
            }
            state.getAsJsonObject("loanVcodes").remove(call.body.get("seqNo").getAsString());
            application(call).add("auditMobile", call.body.get("auditMobile"));
            return new JsonObject();
        });
        // 重置服务密码: CHECK gives the way the carrier allows; SUBMIT/RESEND send the carrier's SMS captcha; RESET with it
        // sets the password typed, or one the carrier sends
        routes.put("POST /clientface/f/userloan/resetServicePwd", call -> {
            JsonObject fields = decrypt(call);
            JsonObject account = carrierAccount(call);
            String step = fields.get("step").getAsString();
            JsonObject answer = new JsonObject();
            if (!step.equals("CHECK") && !fields.get("token").getAsString().equals(account.has("resetToken") ? account.get("resetToken").getAsString() : null)) {
                throw new ApiException(400, 2008, "验证已过期，请重新验证");
            }
            if (step.equals("CHECK")) {
                account.addProperty("resetToken", UUID.randomUUID().toString());
                answer.add("processCode", account.get("resetMode"));
            } else if (step.equals("SUBMIT") || step.equals("RESEND")) {
                account.addProperty("resetCaptcha", String.format("%06d", new Random().nextInt(1000000)));
                answer.addProperty("processCode", "SUBMIT_SMS_CAPTCHA");
            } else {
                if (!account.has("resetCaptcha") || !account.get("resetCaptcha").getAsString().equals(fields.get("captcha").getAsString())) {
                    throw new ApiException(400, 2009, "短信验证码错误");
                }
                String password = fields.get("pwd").getAsString();
                account.addProperty("servicePassword", password.isEmpty() ? String.format("%06d", new Random().nextInt(1000000)) : password);
                account.remove("resetCaptcha");
                answer.addProperty("processCode", "RESET_SUCCESS");
                answer.addProperty("content", password.isEmpty() ? "新的服务密码已通过短信发送给您" : "服务密码已重置");
            }
            answer.add("token", account.get("resetToken"));
            answer.add("website", account.get("website"));
            return answer;
        });
        // 审核未通过的原因
        routes.put("GET /clientface/f/userloan/audit/failedReason", call -> {
            JsonObject application = application(call);
            JsonObject answer = new JsonObject();
            if (application.has("failedReason")) answer.add("failedReason", application.get("failedReason"));
            return answer;
        });
    }

    /** 消息中心: messages and pushed news per user (signed in) or per app (device id), their viewed and deleted marks (state "messages"). */
    private void messageRoutes() {
        // the box of /push/{users|apps}/{id}/...: a user's own only; a device first seen gets what every app was sent
        Route box = call -> {
            JsonObject owners = state.getAsJsonObject("messages").getAsJsonObject(call.path[2]);
            if (call.path[2].equals("users") && !session(call).get("uid").getAsString().equals(call.path[3])) throw new ApiException(403, 403, "无权访问");
            if (!owners.has(call.path[3])) owners.add(call.path[3], call.path[2].equals("users") ? new JsonParser().parse("{\"messages\":[],\"news\":[]}")
                    : state.getAsJsonObject("messages").get("allApps").deepCopy());
            return owners.getAsJsonObject(call.path[3]);
        };
        BiFunction<JsonArray, String, JsonObject> find = (list, msgId) -> {
            for (JsonElement element : list) {
                if (element.getAsJsonObject().get("msgId").getAsString().equals(msgId)) return element.getAsJsonObject();
            }
            return null;
        };
        // one page of ten, newest first: msgItems and lastPage
        BiFunction<JsonArray, Call, JsonObject> page = (all, call) -> {
            int pageNo = Integer.parseInt(call.query.getOrDefault("pageNo", "1"));
            JsonArray items = new JsonArray();
            for (int i = (pageNo - 1) * 10; i < Math.min(all.size(), pageNo * 10); i++) items.add(all.get(i));
            JsonObject answer = new JsonObject();
            answer.addProperty("lastPage", pageNo * 10 >= all.size() ? 1 : 0);
            answer.add("msgItems", items);
            return answer;
        };
        // the newest message of each category, for the message center's rows
        routes.put("GET /push/messages/status", call -> {
            boolean user = call.query.containsKey("uid");
            call.path = new String[]{"", "push", user ? "users" : "apps", user ? call.query.get("uid") : call.query.get("cjjId")};
            Map<String, JsonObject> newest = new java.util.LinkedHashMap<>();
            for (JsonElement element : ((JsonObject) box.answer(call)).getAsJsonArray("messages")) {
                JsonObject msg = element.getAsJsonObject();
                JsonObject seen = newest.get(msg.get("category").getAsString());
                if (seen == null || seen.get("sendedAt").getAsLong() < msg.get("sendedAt").getAsLong()) newest.put(msg.get("category").getAsString(), msg);
            }
            JsonObject answer = new JsonObject();
            answer.add("msgItems", new Gson().toJsonTree(newest.values()));
            return answer;
        });
        routes.put("GET /push/{}/{}/messages", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : ((JsonObject) box.answer(call)).getAsJsonArray("messages")) {
                if (!call.query.containsKey("category") || element.getAsJsonObject().get("category").getAsString().equals(call.query.get("category"))) list.add(element);
            }
            return page.apply(list, call);
        });
        routes.put("GET /push/{}/{}/news", call -> page.apply(((JsonObject) box.answer(call)).getAsJsonArray("news"), call));
        // DELETE .../message(s) and .../news take messageId from the query; POST marks it viewed (messageId in the body)
        for (String kind : new String[]{"message", "news"}) {
            String list = kind.equals("news") ? "news" : "messages";
            routes.put("DELETE /push/{}/{}/" + kind, call -> {
                JsonArray all = ((JsonObject) box.answer(call)).getAsJsonArray(list);
                JsonObject msg = find.apply(all, call.query.getOrDefault("messageId", ""));
                if (msg == null) throw new ApiException(404, 404, "消息不存在");
                all.remove(msg);
                return "";
            });
            routes.put("POST /push/{}/{}/" + kind, call -> {
                JsonObject msg = find.apply(((JsonObject) box.answer(call)).getAsJsonArray(list), call.body.has("messageId") ? call.body.get("messageId").getAsString() : "");
                if (msg == null) throw new ApiException(404, 404, "消息不存在");
                msg.addProperty("viewedStatus", "viewed");
                return "";
            });
        }
        // a reply to a comment (respondToCommentId) joins the social comments of the same topic, ending with the user it answers
        routes.put("POST /comment/comment", call -> {
            String me = session(call).get("uid").getAsString();
            JsonObject social = state.getAsJsonObject("social");
            String text = call.body.has("comment") ? call.body.get("comment").getAsString().trim() : "";
            if (text.isEmpty()) throw new ApiException(400, 1402, "评论内容不能为空");
            JsonObject to = null;
            for (JsonElement element : social.getAsJsonArray("comments")) {
                if (element.getAsJsonObject().get("cid").getAsString().equals(call.body.has("respondToCommentId") ? call.body.get("respondToCommentId").getAsString() : "")) to = element.getAsJsonObject();
            }
            if (to == null) throw new ApiException(404, 404, "评论不存在");
            String uid = to.get("uid").getAsString();
            JsonObject person = user("uid", uid) != null ? user("uid", uid) : social.getAsJsonObject("people").getAsJsonObject(uid);
            JsonObject c = new JsonObject();
            c.addProperty("cid", social.get("nextId").getAsInt());
            social.addProperty("nextId", social.get("nextId").getAsInt() + 1);
            c.add("topicId", to.get("topicId"));
            c.addProperty("uid", me);
            c.addProperty("comment", text + "  @" + (person != null && person.has("nickname") ? person.get("nickname").getAsString() : "还呗用户") + "`dmlife://user?uid=" + uid + "`");
            c.addProperty("commentAt", System.currentTimeMillis());
            social.getAsJsonArray("comments").add(c);
            return "";
        });
    }

    // 我的资产 (state fundHoldings, funds from finance): a user's holdings with their profits, trades and incomplete portfolios.
    private void assetRoutes() {
        class Assets {
            JsonObject data() {
                return state.getAsJsonObject("fundHoldings");
            }

            /** The signed-in user's book (1006 without a session, 403 for another user's uid). */
            JsonObject book(Call call, String uid) throws ApiException {
                String me = session(call).get("uid").getAsString();
                if (uid != null && !uid.equals(me)) throw new ApiException(403, 403, "无权查看");
                JsonObject book = data().getAsJsonObject("users").getAsJsonObject(me);
                return book != null ? book : new JsonParser().parse("{\"holdings\":[],\"trades\":[],\"portfolios\":[],\"dividendApplies\":[]}").getAsJsonObject();
            }

            JsonObject holding(JsonObject book, String code) throws ApiException {
                for (JsonElement holding : book.getAsJsonArray("holdings")) {
                    if (holding.getAsJsonObject().get("fundCode").getAsString().equals(code)) return holding.getAsJsonObject();
                }
                throw new ApiException(404, 404, "您没有持有该基金");
            }

            boolean monetary(String code) throws ApiException {
                return fund(code).get("fundType").getAsString().equals("2");
            }

            /** The trades of the fund (all when null) and type asked for, one page (pageNo from 1). */
            JsonObject trades(Call call, JsonObject book, String code) throws ApiException {
                java.util.List<JsonObject> found = new java.util.ArrayList<>();
                for (JsonElement element : book.getAsJsonArray("trades")) {
                    JsonObject t = element.getAsJsonObject();
                    if ((code == null || t.get("fundCode").getAsString().equals(code))
                            && (!call.query.containsKey("transactionType") || t.get("tradeType").getAsString().equals(call.query.get("transactionType")))) {
                        found.add(0, trade(t));
                    }
                }
                int size = data().get("pageSize").getAsInt();
                int from = (Integer.parseInt(call.query.getOrDefault("pageNo", "1")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(from + size, found.size()); i++) page.add(found.get(i));
                JsonObject answer = new JsonObject();
                answer.add("trades", page);
                answer.addProperty("hasNext", from + size < found.size() ? 1 : 0);
                return answer;
            }

            /** An incomplete portfolio: the summary a list shows, or the detail with its funds as trades. */
            JsonObject portfolio(JsonObject p, boolean detail) throws ApiException {
                JsonObject answer = new JsonObject();
                answer.add("portfolioId", p.get("portfolioId"));
                answer.add("portfolioName", p.get("portfolioName"));
                double total = 0;
                int failed = 0;
                JsonArray products = new JsonArray();
                for (JsonElement element : p.getAsJsonArray("funds")) {
                    JsonObject f = element.getAsJsonObject();
                    total += amount(f, "amount");
                    if (!f.get("status").getAsString().equals("成功")) failed++;
                    JsonObject item = new JsonObject();
                    item.add("productName", fund(f.get("fundCode").getAsString()).get("fundName"));
                    for (String key : new String[]{"fundCode", "amount", "status", "statusColor"}) item.add(key, f.get(key));
                    item.add("tradeTime", p.get("tradeTime"));
                    item.addProperty("tradeType", "1");
                    products.add(item);
                }
                if (detail) {
                    answer.add("products", products);
                    answer.add("complementTips", p.get("complementTips"));
                    answer.addProperty("accountType", 2);
                } else {
                    answer.addProperty("productName", p.getAsJsonArray("funds").size() + "只基金");
                    answer.addProperty("amount", money(total));
                    answer.addProperty("status", failed + "只未买入");
                    answer.addProperty("statusColor", "E84C3D");
                    answer.add("tradeTime", p.get("tradeTime"));
                }
                return answer;
            }

            /** The incomplete portfolios, a page of them (LIST) or the only one's detail (DETAIL); null when there is none. */
            JsonObject portfolios(Call call, JsonObject book) throws ApiException {
                JsonArray all = book.getAsJsonArray("portfolios");
                if (call.query.containsKey("portfolioId")) {
                    for (JsonElement p : all) {
                        if (p.getAsJsonObject().get("portfolioId").getAsString().equals(call.query.get("portfolioId"))) {
                            JsonObject answer = portfolio(p.getAsJsonObject(), true);
                            answer.addProperty("listOrDetail", "DETAIL");
                            return answer;
                        }
                    }
                    throw new ApiException(404, 404, "组合不存在");
                }
                if (all.size() == 0) return null;
                if (all.size() == 1) {
                    JsonObject answer = portfolio(all.get(0).getAsJsonObject(), true);
                    answer.addProperty("listOrDetail", "DETAIL");
                    return answer;
                }
                int size = data().get("pageSize").getAsInt();
                int pageNo = Integer.parseInt(call.query.getOrDefault("pageNo", "1"));
                JsonArray page = new JsonArray();
                for (int i = (pageNo - 1) * size; i < Math.min(pageNo * size, all.size()); i++) page.add(portfolio(all.get(i).getAsJsonObject(), false));
                JsonObject answer = new JsonObject();
                answer.addProperty("listOrDetail", "LIST");
                answer.add("portfolios", page);
                answer.addProperty("pageNo", pageNo);
                answer.addProperty("hasNext", pageNo * size < all.size() ? 1 : 0);
                return answer;
            }
        }
        Assets assets = new Assets();
        // 我的资产: totals of the holdings, the held categories with their products, the trial-fund bonus, incomplete portfolios
        routes.put("GET /finance/v2/assets/{}", call -> {
            JsonObject book = assets.book(call, call.path[4]);
            JsonObject answer = new JsonObject();
            double total = 0, lastDay = 0, accumulated = 0;
            JsonArray categories = new JsonArray();
            for (JsonElement element : assets.data().getAsJsonArray("categories")) {
                JsonObject kind = element.getAsJsonObject();
                double categoryTotal = 0, categoryLastDay = 0;
                JsonArray products = new JsonArray();
                for (JsonElement h : book.getAsJsonArray("holdings")) {
                    JsonObject holding = h.getAsJsonObject();
                    JsonObject fund = fund(holding.get("fundCode").getAsString());
                    if (!kind.getAsJsonArray("fundTypes").contains(fund.get("fundType"))) continue;
                    categoryTotal += amount(holding, "assets");
                    categoryLastDay += amount(holding, "lastdayProfit");
                    accumulated += amount(holding, "totalProfit");
                    JsonObject product = new JsonObject();
                    product.addProperty("groupType", 0);
                    product.add("productName", fund.get("fundName"));
                    product.add("fundCode", fund.get("productCode"));
                    product.add("accountType", fund.get("accountType"));
                    product.add("totalAmount", holding.get("assets"));
                    product.add("accumulateAmount", holding.get("totalProfit"));
                    product.add("lastDayProfit", holding.get("lastdayProfit"));
                    product.addProperty("updatedProfitFlag", holding.get("profitUpdatedAt").equals(book.get("updatedAt")) ? "1" : "0");
                    int unconfirmed = 0;
                    for (JsonElement t : book.getAsJsonArray("trades")) {
                        if (t.getAsJsonObject().get("fundCode").equals(fund.get("productCode")) && t.getAsJsonObject().get("progress").getAsInt() < 3) unconfirmed++;
                    }
                    if (unconfirmed > 0) product.addProperty("unconfirmedText", unconfirmed + "笔交易确认中");
                    products.add(product);
                }
                if (products.size() == 0) continue;
                total += categoryTotal;
                lastDay += categoryLastDay;
                JsonObject category = new JsonObject();
                category.add("categoryCode", kind.get("code"));
                category.add("categoryName", kind.get("name"));
                category.add("categoryColor", kind.get("color"));
                category.addProperty("categoryTotalAssets", money(categoryTotal));
                category.addProperty("categoryLastdayProfit", money(categoryLastDay));
                category.add("products", products);
                categories.add(category);
            }
            answer.addProperty("totalAsset", money(total));
            answer.addProperty("lastDayProfit", money(lastDay));
            answer.addProperty("accumulateProfit", money(accumulated));
            answer.add("updatedAt", book.get("updatedAt"));
            answer.add("experientialDesc", book.get("experientialDesc"));
            answer.add("instructions", book.get("instructions"));
            answer.add("categories", categories);
            answer.add("notCompletePortfolios", assets.portfolios(call, book));
            return answer;
        });
        // 持有详情 and 每日收益: one holding, its profits day by day (newest first) and yesterday's profit in parts
        routes.put("GET /finance/v2/assets/product", call -> {
            JsonObject book = assets.book(call, null);
            JsonObject holding = assets.holding(book, call.query.get("fundCode"));
            boolean monetary = assets.monetary(call.query.get("fundCode"));
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"assets", "totalProfit", "lastdayProfit", "availableVol", "floatProfit", "dividend", "fastStatus",
                    "profitUpdatedAt", "isWorkDay", "broadcastText"}) {
                if (holding.has(key)) answer.add(key, holding.get(key));
            }
            answer.addProperty("monetaryFund", monetary ? "1" : "0");
            answer.addProperty("marketingType", monetary ? "1" : "0");
            answer.add("transactionBuySwitch", holding.get("buy"));
            answer.add("transactionRedeemSwitch", holding.get("redeem"));
            answer.addProperty("profitUpdatedAtDesc", "最新收益");
            if (monetary && book.has("experientialDesc")) {
                answer.add("experientialAssetsDesc", book.get("experientialDesc"));
                answer.add("experientialSummary", book.get("instructions"));
            }
            if (holding.has("navGap")) {
                JsonObject navGap = new JsonObject();
                navGap.addProperty("name", "净值变动");
                navGap.add("value", holding.get("navGap"));
                answer.add("profitLastdayNavGap", navGap);
            }
            JsonArray history = new JsonArray();
            for (JsonElement day : holding.getAsJsonArray("profitHistory")) history.add(day);
            JsonArray newestFirst = new JsonArray();
            for (int i = history.size() - 1; i >= 0; i--) newestFirst.add(history.get(i));
            answer.add("profitHistory", newestFirst);
            return answer;
        });
        // 交易记录: all the user's trades, or one fund's, of the type asked for, newest first, paged
        routes.put("GET /trans/users/{}/trades", call -> assets.trades(call, assets.book(call, call.path[3]), null));
        routes.put("GET /trans/users/{}/trades/{}/{}", call -> {
            if (!call.path[5].equals(call.path[3] + "DEFAULT")) throw new ApiException(404, 404, "账户不存在");
            return assets.trades(call, assets.book(call, call.path[3]), call.path[6]);
        });
        // 交易详情: the steps of one trade (common, or extra for a redemption) with what was confirmed
        routes.put("GET /trans/users/{}/tradeDetails/{}/{}", call -> {
            JsonObject book = assets.book(call, call.path[3]);
            for (JsonElement element : book.getAsJsonArray("trades")) {
                JsonObject t = element.getAsJsonObject();
                if (!t.get("txId").getAsString().equals(call.path[6])) continue;
                JsonObject item = trade(t);
                JsonObject detail = new JsonObject();
                boolean redeem = call.path[5].equals("extra");
                detail.add(redeem ? "redeemTradeName" : "fundName", item.get("productName"));
                detail.add(redeem ? "redeemTradeTime" : "applyTime", t.get("tradeTime"));
                detail.add(redeem ? "redeemTradeStatus" : "txStatus", t.get("status"));
                detail.add(redeem ? "redeemTradeAmount" : "txAmount", t.get("amount"));
                detail.add(redeem ? "redeemStatusColor" : "statusColor", t.get("statusColor"));
                detail.add(redeem ? "redeemTime1" : "applyDate", t.get("tradeTime"));
                detail.add("bizCategoryType", t.get("tradeType"));
                detail.add("fundType", item.get("productType"));
                detail.add("txProgress", t.get("progress"));
                detail.addProperty("progressDesc", t.get("status").getAsString());
                if (t.has("confirmDate")) detail.add("confirmDate", t.get("confirmDate"));
                if (t.has("profitDate")) detail.add("profitDate", t.get("profitDate"));
                if (t.has("vol")) {
                    detail.addProperty("txConfirmedAmount", money(amount(t, "amount") - amount(t, "fee")));
                    detail.add("txConfirmedVol", t.get("vol"));
                    detail.add("txNavDesc", t.get("nav"));
                    detail.add("txFee", t.get("fee"));
                }
                return detail;
            }
            throw new ApiException(404, 404, "交易不存在");
        });
        // 分红方式: an application to switch a held fund's dividend, confirmed later with an SMS code
        routes.put("POST /finance/user/setDividendApply", call -> {
            JsonObject book = assets.book(call, null);
            JsonObject holding = assets.holding(book, call.body.get("fundCode").getAsString());
            if (holding.get("dividend").getAsInt() == -1) throw new ApiException(400, 1501, "该基金不能修改分红方式");
            JsonObject apply = new JsonObject();
            apply.addProperty("contextId", "d-" + UUID.randomUUID());
            apply.add("fundCode", holding.get("fundCode"));
            apply.add("dividend", call.body.get("dividend"));
            apply.addProperty("smsCode", String.format("%06d", new Random().nextInt(1000000)));
            book.getAsJsonArray("dividendApplies").add(apply);
            JsonObject answer = new JsonObject();
            answer.add("contextId", apply.get("contextId"));
            answer.add("mobile", user("uid", session(call).get("uid").getAsString()).get("mobile"));
            return answer;
        });
        // 未完成的组合: a page of them, or one (portfolioId) with its funds
        routes.put("GET /finance/notCompletedPortfolios", call -> {
            JsonObject answer = assets.portfolios(call, assets.book(call, null));
            if (answer == null) throw new ApiException(404, 404, "没有未完成的组合");
            return answer;
        });
    }

    // 借款: each user's loan account (loanAccounts: blocked with its contract, credit limit), the monthly fee and
    // discount rates per stage count (loanRates), the user's coupons (loanCoupons); a plan's stage i repays
    // principal/stages + principal*feeRate, the coupon's value off the first stage.
    private JsonObject loanAccount(Call call) throws ApiException {
        JsonObject account = state.getAsJsonObject("loanAccounts").getAsJsonObject(session(call).get("uid").getAsString());
        if (account == null) throw new ApiException(400, 3001, "您还未开通还呗账户");
        return account;
    }

    private JsonArray stagePlans(Call call, int principal, int stages, String couponId) throws ApiException {
        JsonObject rates = state.getAsJsonObject("loanRates").getAsJsonObject(String.valueOf(stages));
        if (rates == null) throw new ApiException(400, 3002, "不支持该期数");
        int limit = loanAccount(call).get("availableLimit").getAsInt();
        if (principal <= 0 || principal > limit) throw new ApiException(400, 3003, "借款金额超出可用额度");
        int discount = 0;
        JsonArray coupons = state.getAsJsonObject("loanCoupons").getAsJsonArray(session(call).get("uid").getAsString());
        for (JsonElement coupon : coupons == null ? new JsonArray() : coupons) {
            if (coupon.getAsJsonObject().get("couponId").getAsString().equals(couponId)) discount = coupon.getAsJsonObject().get("value").getAsInt();
        }
        java.math.BigDecimal each = new java.math.BigDecimal(principal).divide(new java.math.BigDecimal(stages), 2, java.math.RoundingMode.CEILING)
                .add(new java.math.BigDecimal(principal).multiply(rates.get("feeRate").getAsBigDecimal())).setScale(2, java.math.RoundingMode.HALF_UP);
        JsonArray plans = new JsonArray();
        java.time.LocalDate due = java.time.LocalDate.now();
        for (int i = 0; i < stages; i++) {
            due = due.plusMonths(1);
            JsonObject plan = new JsonObject();
            plan.addProperty("amount", (i == 0 ? each.subtract(new java.math.BigDecimal(discount)) : each).toPlainString());
            plan.addProperty("discount", i == 0 && discount > 0 ? String.valueOf(discount) : "");
            plan.addProperty("dueTime", due.toString());
            plans.add(plan);
        }
        return plans;
    }

    private JsonObject loanOrder(String uid, String orderNo) throws ApiException {
        JsonArray orders = state.getAsJsonObject("loanOrders").getAsJsonArray(uid);
        for (JsonElement order : orders == null ? new JsonArray() : orders) {
            if (order.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) return order.getAsJsonObject();
        }
        throw new ApiException(404, 3004, "借款订单不存在");
    }

    /** A new card of the user's among their cards of the kind, its bank from the number's first six digits. */
    private JsonObject bindCard(String uid, String kind, String cardNo, String cardType) throws ApiException {
        JsonElement bank = state.getAsJsonObject("cardBins").get(cardNo.length() < 6 ? "" : cardNo.substring(0, 6));
        if (bank == null || !bank.getAsJsonObject().get("cardType").getAsString().equals(cardType) || !cardNo.matches("\\d{12,19}")) {
            throw new ApiException(400, 2006, "暂不支持该银行卡");
        }
        JsonObject cards = state.getAsJsonObject("cards");
        if (!cards.has(uid)) cards.add(uid, new JsonParser().parse("{\"investCards\":[],\"hbDebitCards\":[],\"hbCreditCards\":[]}"));
        JsonArray list = cards.getAsJsonObject(uid).getAsJsonArray(kind);
        for (JsonElement card : list) {
            if (card.getAsJsonObject().has("cardNo") && card.getAsJsonObject().get("cardNo").getAsString().equals(cardNo)) throw new ApiException(400, 3006, "该银行卡已绑定");
        }
        JsonObject card = bank.getAsJsonObject().deepCopy();
        card.remove("cardType");
        card.addProperty("cardNo", cardNo);
        card.addProperty("lastNum", cardNo.substring(cardNo.length() - 4));
        return addCard(list, kind, card);
    }

    /** The card joins the user's list of that kind under a new id. */
    private static JsonObject addCard(JsonArray list, String kind, JsonObject card) {
        String cardId = (kind.equals("hbDebitCards") ? "D" : "C") + (list.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8);
        card.addProperty("cardId", cardId);
        card.addProperty("hbCardId", "H" + cardId);
        card.addProperty("status", 1);
        list.add(card);
        return card;
    }

    /** The user's investment card as a new Huanbei debit card of theirs: its bank and tail (its number is not kept). */
    private JsonObject latteDebitCard(String uid, JsonObject invest) {
        JsonObject card = new JsonObject();
        card.add("bankName", invest.get("bankName"));
        card.add("lastNum", invest.get("cardTail"));
        return addCard(state.getAsJsonObject("cards").getAsJsonObject(uid).getAsJsonArray("hbDebitCards"), "hbDebitCards", card);
    }

    private void debitRoutes() {
        routes.put("POST /clientface/f/userloan/accountStatus", call -> {
            JsonObject account = loanAccount(call), answer = new JsonObject();
            answer.add("blocked", account.get("blocked"));
            if (account.has("contract")) answer.add("contract", account.get("contract"));
            return answer;
        });
        // 还款计划: the stages of the principal, stage count and coupon asked for
        routes.put("GET /clientface/f/loan/lendPlan", call -> {
            JsonObject answer = new JsonObject();
            answer.add("stagePlans", stagePlans(call, Integer.parseInt(call.query.getOrDefault("principal", "0")) / 100,
                    Integer.parseInt(call.query.getOrDefault("stage", "0")), call.query.getOrDefault("couponId", "")));
            return answer;
        });
        // 借款方案: the account's available limit, the rates per stage count, the coupons, the user's credit cards
        // (the first the default) and the auto-repay debit card
        routes.put("GET /clientface/f/loan/lendSpreadsheetInfo", call -> {
            String uid = session(call).get("uid").getAsString();
            JsonObject answer = new JsonObject(), cards = state.getAsJsonObject("cards").getAsJsonObject(uid);
            answer.add("availableLimit", loanAccount(call).get("availableLimit"));
            for (String stages : new String[]{"3", "6", "12"}) {
                JsonObject rates = state.getAsJsonObject("loanRates").getAsJsonObject(stages);
                answer.addProperty("feeRate" + stages, rates.get("feeRate").getAsDouble());
                answer.addProperty("discountRate" + stages, rates.get("discountRate").getAsDouble());
            }
            JsonArray coupons = state.getAsJsonObject("loanCoupons").getAsJsonArray(uid);
            answer.add("coupons", coupons == null ? new JsonArray() : coupons);
            JsonArray credit = new JsonArray();
            for (JsonElement element : cards == null ? new JsonArray() : cards.getAsJsonArray("hbCreditCards")) {
                JsonObject card = element.getAsJsonObject(), item = new JsonObject();
                item.add("cardId", card.get("cardId"));
                item.add("bankName", card.get("bankName"));
                item.addProperty("cardInfo", "尾号" + card.get("lastNum").getAsString());
                item.addProperty("creditCardLogo", "");
                item.addProperty("isDefault", credit.size() == 0);
                credit.add(item);
            }
            answer.add("creditCardList", credit);
            answer.addProperty("debitCardBoundFlag", 0);
            for (JsonElement element : cards == null ? new JsonArray() : cards.getAsJsonArray("hbDebitCards")) {
                JsonObject card = element.getAsJsonObject();
                if (card.get("autoPayStatus").getAsInt() != 1) continue;
                answer.addProperty("debitCardBoundFlag", 1);
                answer.add("debitCardBankName", card.get("bankName"));
                answer.addProperty("debitCardInfo", "尾号" + card.get("lastNum").getAsString());
                answer.add("debitShortNo", card.get("lastNum"));
                answer.addProperty("debitCardLogo", "");
            }
            answer.addProperty("lendDate", java.time.LocalDate.now().toString());
            answer.addProperty("firstRepayDate", java.time.LocalDate.now().plusMonths(1).toString());
            return answer;
        });
        // 借款下单: the LEND code sent to the user's mobile, a principal (fen) within the limit, a stage count with
        // rates and one of the user's credit cards; the order (loanOrders, by uid) repays by the plan, the limit drops
        routes.put("POST /clientface/f/loan/createStageOrder", call -> {
            JsonObject fields = decrypt(call);
            String uid = session(call).get("uid").getAsString();
            String mobile = user("uid", uid).get("mobile").getAsString();
            JsonElement vcode = state.getAsJsonObject("loanVcodes").get(fields.has("seqNo") ? fields.get("seqNo").getAsString() : "");
            if (vcode == null || !vcode.getAsJsonObject().get("vcodeTemplate").getAsString().equals("LEND")
                    || !vcode.getAsJsonObject().get("phoneNum").getAsString().equals(mobile)
                    || !vcode.getAsJsonObject().get("code").getAsString().equals(fields.get("vcode").getAsString())) {
                throw new ApiException(400, 2010, "验证码错误");
            }
            state.getAsJsonObject("loanVcodes").remove(fields.get("seqNo").getAsString());
            int principal = (int) fields.get("principle").getAsDouble() / 100, stages = (int) fields.get("stage").getAsDouble();
            String couponId = fields.has("couponId") ? fields.get("couponId").getAsString() : "";
            JsonArray plans = stagePlans(call, principal, stages, couponId);
            JsonObject creditCard = card(uid, "hbCreditCards", fields.get("creditCardId").getAsString());
            JsonObject account = loanAccount(call);
            account.addProperty("availableLimit", account.get("availableLimit").getAsInt() - principal);
            JsonArray coupons = state.getAsJsonObject("loanCoupons").getAsJsonArray(uid);
            for (int i = 0; coupons != null && i < coupons.size(); i++) {
                if (coupons.get(i).getAsJsonObject().get("couponId").getAsString().equals(couponId)) coupons.remove(i);
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", "LO" + System.currentTimeMillis() + new Random().nextInt(1000));
            order.addProperty("orderStatus", "LENDING");
            order.addProperty("lendPrinciple", String.valueOf(principal));
            order.addProperty("lendDate", java.time.LocalDate.now().toString());
            order.addProperty("stageTotal", stages);
            order.add("creditCardId", creditCard.get("cardId"));
            for (int i = 0; i < plans.size(); i++) plans.get(i).getAsJsonObject().addProperty("stage", i + 1);
            order.add("stagePlans", plans);
            order.add("repayments", new JsonArray());
            if (!state.getAsJsonObject("loanOrders").has(uid)) state.getAsJsonObject("loanOrders").add(uid, new JsonArray());
            state.getAsJsonObject("loanOrders").getAsJsonArray(uid).add(order);
            return order.get("orderNo").getAsString();
        });
        // 借款详情: the order's stages, repaid (status 1) or not (with their stage ids), the loan's credit card and
        // the user's debit cards to repay from (the auto-repay card the default)
        routes.put("GET /clientface/f/loan/orders/{}/stagePlans", call -> {
            String uid = session(call).get("uid").getAsString();
            JsonObject order = loanOrder(uid, call.path[5]), answer = new JsonObject();
            for (String key : new String[]{"orderNo", "orderStatus", "lendPrinciple", "lendDate", "stageTotal"}) answer.add(key, order.get(key));
            answer.addProperty("statusDesp", order.get("orderStatus").getAsString().equals("PAY_OFF") ? "已还清" : "还款中");
            JsonObject credit = card(uid, "hbCreditCards", order.get("creditCardId").getAsString());
            answer.addProperty("loanCardString", "借款信用卡");
            answer.add("loanCreditCardBankName", credit.get("bankName"));
            answer.add("loanCreditCardShortCardNo", credit.get("lastNum"));
            JsonArray repaid = new JsonArray(), notRepaid = new JsonArray(), debitCards = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("stagePlans")) {
                JsonObject plan = element.getAsJsonObject(), stage = new JsonObject();
                stage.addProperty("stage", plan.get("stage").getAsString());
                stage.add("amount", plan.get("amount"));
                stage.add("repayDate", plan.get("dueTime"));
                stage.addProperty("stageId", order.get("orderNo").getAsString() + "-" + plan.get("stage").getAsString());
                stage.addProperty("status", plan.has("repaidAt") ? 1 : 0);
                (plan.has("repaidAt") ? repaid : notRepaid).add(stage);
            }
            answer.add("repaidList", repaid);
            answer.add("notRepayList", notRepaid);
            for (JsonElement element : state.getAsJsonObject("cards").getAsJsonObject(uid).getAsJsonArray("hbDebitCards")) {
                JsonObject card = element.getAsJsonObject(), item = new JsonObject();
                item.add("cardId", card.get("cardId"));
                item.add("bankName", card.get("bankName"));
                item.addProperty("cardInfo", "尾号" + card.get("lastNum").getAsString());
                item.addProperty("isDefault", card.get("autoPayStatus").getAsInt() == 1);
                debitCards.add(item);
            }
            answer.add("debitCards", debitCards);
            return answer;
        });
        // 还款: the REPAYMENT code, one of the user's debit cards and the order's unpaid stages, earliest first;
        // each stage is recorded repaid, the last one pays the order off and gives its principal back to the limit
        routes.put("POST /clientface/f/loan/repayOrder", call -> {
            JsonObject fields = decrypt(call);
            String uid = session(call).get("uid").getAsString();
            JsonElement vcode = state.getAsJsonObject("loanVcodes").get(fields.has("seqNo") ? fields.get("seqNo").getAsString() : "");
            if (vcode == null || !vcode.getAsJsonObject().get("vcodeTemplate").getAsString().equals("REPAYMENT")
                    || !vcode.getAsJsonObject().get("phoneNum").getAsString().equals(user("uid", uid).get("mobile").getAsString())
                    || !vcode.getAsJsonObject().get("code").getAsString().equals(fields.get("vcode").getAsString())) {
                throw new ApiException(400, 2010, "验证码错误");
            }
            state.getAsJsonObject("loanVcodes").remove(fields.get("seqNo").getAsString());
            card(uid, "hbDebitCards", fields.get("debitCardId").getAsString());
            JsonObject order = loanOrder(uid, fields.get("orderId").getAsString());
            java.util.List<String> ids = java.util.Arrays.asList(fields.get("stageOrderIdList").getAsString().split(","));
            boolean skipped = false, paidOff = true;
            for (JsonElement element : order.getAsJsonArray("stagePlans")) {
                JsonObject plan = element.getAsJsonObject();
                boolean chosen = ids.contains(order.get("orderNo").getAsString() + "-" + plan.get("stage").getAsString());
                if (chosen && (plan.has("repaidAt") || skipped)) throw new ApiException(400, 3005, "请按期数顺序还款");
                skipped |= !chosen && !plan.has("repaidAt");
                paidOff &= chosen || plan.has("repaidAt");
            }
            for (JsonElement element : order.getAsJsonArray("stagePlans")) {
                JsonObject plan = element.getAsJsonObject();
                if (!ids.contains(order.get("orderNo").getAsString() + "-" + plan.get("stage").getAsString())) continue;
                plan.addProperty("repaidAt", System.currentTimeMillis());
                JsonObject repayment = new JsonObject();
                repayment.add("stage", plan.get("stage"));
                repayment.add("amount", plan.get("amount"));
                repayment.add("debitCardId", fields.get("debitCardId"));
                order.getAsJsonArray("repayments").add(repayment);
            }
            if (paidOff) {
                order.addProperty("orderStatus", "PAY_OFF");
                JsonObject account = loanAccount(call);
                account.addProperty("availableLimit", account.get("availableLimit").getAsInt() + order.get("lendPrinciple").getAsInt());
            }
            return "";
        });
        // 还款储蓄卡: the BIND_DEBIT code sent to the card's reserved mobile; the card joins the user's debit cards,
        // the auto-repay one when setDefault; ForLatte (latteCardId): the card is one of the user's investment cards
        Route bindDebitCard = call -> {
            JsonObject fields = decrypt(call);
            String uid = session(call).get("uid").getAsString();
            JsonElement vcode = state.getAsJsonObject("loanVcodes").get(fields.has("seqNo") ? fields.get("seqNo").getAsString() : "");
            if (vcode == null || !vcode.getAsJsonObject().get("vcodeTemplate").getAsString().equals("BIND_DEBIT")
                    || !vcode.getAsJsonObject().get("phoneNum").getAsString().equals(fields.get("mobile").getAsString())
                    || !vcode.getAsJsonObject().get("code").getAsString().equals(fields.get("vcode").getAsString())) {
                throw new ApiException(400, 2010, "验证码错误");
            }
            state.getAsJsonObject("loanVcodes").remove(fields.get("seqNo").getAsString());
            JsonObject card = fields.has("latteCardId") ? latteDebitCard(uid, card(uid, "investCards", fields.get("latteCardId").getAsString()))
                    : bindCard(uid, "hbDebitCards", fields.get("debitCardNo").getAsString(), "DEBIT");
            boolean autoPay = Boolean.parseBoolean(fields.get("setDefault").getAsString());
            for (JsonElement other : state.getAsJsonObject("cards").getAsJsonObject(uid).getAsJsonArray("hbDebitCards")) {
                if (autoPay || other == card) other.getAsJsonObject().addProperty("autoPayStatus", other == card && autoPay ? 1 : 0);
            }
            return "";
        };
        routes.put("POST /clientface/f/loan/bindDebitCard", bindDebitCard);
        routes.put("POST /clientface/f/loan/bindDebitCardForLatte", bindDebitCard);
        // 借款信用卡: a credit card with its repayment day joins the user's credit cards
        routes.put("POST /clientface/f/loan/bindCreditCard", call -> {
            JsonObject fields = decrypt(call);
            String uid = session(call).get("uid").getAsString();
            String day = fields.has("cardRepaymentDay") ? fields.get("cardRepaymentDay").getAsString() : "";
            if (!day.matches("\\d+") || Integer.parseInt(day) < 1 || Integer.parseInt(day) > 31) throw new ApiException(400, 1401, "请选择还款日");
            bindCard(uid, "hbCreditCards", fields.get("creditCardNo").getAsString(), "CREDIT").addProperty("repayDay", day);
            return new JsonObject();
        });
    }

    private void tradeRoutes() {
        class Orders {
            JsonObject data() {
                return state.getAsJsonObject("trade");
            }

            String uid(Call call) throws ApiException {
                return session(call).get("uid").getAsString();
            }

            /** The user's bound investment card of that id. */
            JsonObject card(String uid, String cardId) throws ApiException {
                for (JsonElement card : state.getAsJsonObject("cards").getAsJsonObject(uid).getAsJsonArray("investCards")) {
                    if (card.getAsJsonObject().get("cardId").getAsString().equals(cardId)) return card.getAsJsonObject();
                }
                throw new ApiException(400, 1401, "银行卡不存在");
            }

            /** An order waiting for its SMS code: kept with the code sent, answered with its context. */
            JsonObject issue(Call call, String kind) throws ApiException {
                JsonObject order = call.body.deepCopy();
                order.addProperty("kind", kind);
                order.addProperty("uid", uid(call));
                order.addProperty("contextId", kind + "-" + UUID.randomUUID());
                order.addProperty("smsCode", String.format("%06d", new Random().nextInt(1000000)));
                data().getAsJsonArray("orders").add(order);
                JsonObject answer = new JsonObject();
                answer.add("contextId", order.get("contextId"));
                answer.add("mobile", user("uid", uid(call)).get("mobile"));
                return answer;
            }

            /** The user's order of that context, taken once its SMS code matches. */
            JsonObject take(Call call, String kind) throws ApiException {
                JsonArray orders = data().getAsJsonArray("orders");
                for (int i = 0; i < orders.size(); i++) {
                    JsonObject order = orders.get(i).getAsJsonObject();
                    if (!order.get("contextId").getAsString().equals(call.body.get("contextId").getAsString())
                            || !order.get("kind").getAsString().equals(kind) || !order.get("uid").getAsString().equals(uid(call))) continue;
                    if (!order.get("smsCode").getAsString().equals(call.body.get("smsCode").getAsString())) {
                        throw new ApiException(400, 1302, "验证码错误,请重新输入");
                    }
                    orders.remove(i);
                    return order;
                }
                throw new ApiException(400, 1301, "验证码已失效,请重新获取");
            }

            JsonObject book(String uid) {
                JsonObject users = state.getAsJsonObject("fundHoldings").getAsJsonObject("users");
                if (!users.has(uid)) users.add(uid, new JsonParser().parse("{\"holdings\":[],\"trades\":[],\"portfolios\":[],\"heldPortfolios\":[],\"dividendApplies\":[]}"));
                return users.getAsJsonObject(uid);
            }

            /** Records the trade (in progress) and moves the holding by the amount, a new holding when the fund is not held. */
            JsonObject record(JsonObject order, String tradeType, double signed) throws ApiException {
                JsonObject book = book(order.get("uid").getAsString());
                String code = order.get("fundCode").getAsString();
                JsonObject holding = null;
                for (JsonElement h : book.getAsJsonArray("holdings")) {
                    if (h.getAsJsonObject().get("fundCode").getAsString().equals(code)) holding = h.getAsJsonObject();
                }
                if (holding == null) {
                    holding = new JsonParser().parse("{\"assets\":\"0.00\",\"totalProfit\":\"0.00\",\"lastdayProfit\":\"0.00\",\"availableVol\":\"0.00\","
                            + "\"dividend\":0,\"fastStatus\":0,\"buy\":1,\"redeem\":1,\"profitUpdatedAt\":\"\",\"isWorkDay\":1,\"profitHistory\":[]}").getAsJsonObject();
                    holding.addProperty("fundCode", code);
                    book.getAsJsonArray("holdings").add(holding);
                }
                holding.addProperty("assets", money(amount(holding, "assets") + signed));
                JsonObject trade = new JsonObject();
                trade.addProperty("txId", "T" + (2001 + data().getAsJsonArray("orders").size() + book.getAsJsonArray("trades").size()));
                trade.addProperty("fundCode", code);
                trade.addProperty("tradeType", tradeType);
                trade.addProperty("amount", money(Math.abs(signed)));
                trade.addProperty("tradeTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ').substring(0, 16));
                trade.addProperty("status", "确认中");
                trade.addProperty("statusColor", "FF5A28");
                trade.addProperty("progress", 1);
                book.getAsJsonArray("trades").add(trade);
                JsonObject answer = new JsonObject();
                answer.add("amount", trade.get("amount"));
                answer.add("applyTime", trade.get("tradeTime"));
                answer.add("txStatus", trade.get("status"));
                answer.add("txStatusColor", trade.get("statusColor"));
                answer.add("txProgress", trade.get("progress"));
                answer.add("fundName", fund(code).get("fundName"));
                for (JsonElement c : state.getAsJsonObject("cards").getAsJsonObject(order.get("uid").getAsString()).getAsJsonArray("investCards")) {
                    JsonObject card = c.getAsJsonObject();
                    if (!answer.has("cardInfo") || card.get("cardId").equals(order.get("cardId"))) answer.addProperty("cardInfo", card.get("bankName").getAsString() + "(尾号" + card.get("cardTail").getAsString() + ")");
                }
                return answer;
            }

            /** What left the user's holding of the fund is no longer there to redeem or transfer out. */
            void lowerAvailable(String uid, JsonElement fundCode, double by) {
                for (JsonElement h : book(uid).getAsJsonArray("holdings")) {
                    JsonObject holding = h.getAsJsonObject();
                    if (holding.get("fundCode").equals(fundCode)) holding.addProperty("availableVol", money(amount(holding, "availableVol") - by));
                }
            }
        }
        Orders orders = new Orders();
        // 支付信息: whether the user opened the fund account and how many investment cards are bound
        routes.put("POST /finance/current/payment", call -> {
            JsonObject cards = state.getAsJsonObject("cards").getAsJsonObject(session(call).get("uid").getAsString());
            JsonObject answer = new JsonObject();
            answer.add("openFundAccount", cards.get("openFundAccount"));
            answer.addProperty("bindCardNum", cards.getAsJsonArray("investCards").size());
            answer.add("payments", state.getAsJsonObject("trade").get("payments"));
            return answer;
        });
        // 风险评测: 0 not assessed, 1 the fund's risk above the user's, 2 fits
        routes.put("GET /finance/user/risk/assessment", call -> {
            JsonObject trade = state.getAsJsonObject("trade");
            JsonObject user = trade.getAsJsonObject("risk").getAsJsonObject(session(call).get("uid").getAsString());
            JsonElement fundLevel = trade.getAsJsonObject("fundRiskLevels").get(call.query.get("fundCode"));
            int level = fundLevel == null ? 3 : fundLevel.getAsInt();
            JsonObject answer = new JsonObject();
            answer.addProperty("riskLevel", level);
            answer.addProperty("riskStatus", user == null ? 0 : user.get("level").getAsInt() >= level ? 2 : 1);
            if (user != null) answer.add("riskType", user.get("type"));
            return answer;
        });
   
        // 申购参数: the fund, the user's investment cards, the minimum and (not for money funds) the fee rates
        routes.put("GET /trans/transParams/purchase", call -> {
            JsonObject fund = null;
            for (JsonElement f : state.getAsJsonObject("finance").getAsJsonArray("funds")) {
                if (f.getAsJsonObject().get("productCode").getAsString().equals(call.query.get("fundCode"))) fund = f.getAsJsonObject();
            }
            if (fund == null) throw new ApiException(404, 404, "没有该基金");
            boolean monetary = fund.get("fundType").getAsString().equals("2");
            JsonObject answer = new JsonObject();
            answer.add("fundName", fund.get("fundName"));
            answer.add("cards", state.getAsJsonObject("cards").getAsJsonObject(orders.uid(call)).get("investCards"));
            answer.addProperty("minBuy", orders.data().get("minAmount").getAsString());
            answer.addProperty("isMonetary", monetary ? 1 : 0);
            if (!monetary) answer.add("chargeRates", orders.data().get("chargeRates"));
            return answer;
        });
        // 银行卡申购: the card's limit and the fund's minimum checked, an SMS code sent; confirmed with the code
        routes.put("POST /finance/fund/trade/rechargeapply", call -> {
            JsonObject card = orders.card(orders.uid(call), call.body.get("cardId").getAsString());
            double amount = Double.parseDouble(call.body.get("amount").getAsString());
            if (card.has("maxAmount") && amount > Double.parseDouble(card.get("maxAmount").getAsString())) throw new ApiException(400, 1402, "超过银行卡单笔限额");
            if (amount < orders.data().get("minAmount").getAsDouble()) throw new ApiException(400, 1403, "低于最低购买金额");
            return orders.issue(call, "purchase");
        });
        routes.put("POST /finance/fund/trade/rechargeconfirm", call -> {
            JsonObject order = orders.take(call, "purchase");
            JsonObject answer = orders.record(order, "1", Double.parseDouble(order.get("amount").getAsString()));
            answer.addProperty("payState", "1");
            return answer;
        });
        // 活期宝转入: the user's money-fund holdings to pay from, on the first investment card
        routes.put("GET /trans/transParams/transfer", call -> {
            String uid = orders.uid(call);
            JsonArray cards = state.getAsJsonObject("cards").getAsJsonObject(uid).getAsJsonArray("investCards");
            JsonArray hqb = new JsonArray();
            JsonObject answer = new JsonObject();
            for (JsonElement f : state.getAsJsonObject("finance").getAsJsonArray("funds")) {
                JsonObject fund = f.getAsJsonObject();
                if (fund.get("productCode").getAsString().equals(call.query.get("fundCode"))) answer.add("fundName", fund.get("fundName"));
                for (JsonElement h : orders.book(uid).getAsJsonArray("holdings")) {
                    if (!fund.get("fundType").getAsString().equals("2") || cards.size() == 0
                            || !h.getAsJsonObject().get("fundCode").equals(fund.get("productCode"))) continue;
                    JsonObject bank = cards.get(0).getAsJsonObject().deepCopy();
                    bank.add("shareId", fund.get("productCode"));
                    bank.addProperty("availableAmount", amount(h.getAsJsonObject(), "availableVol"));
                    JsonObject product = new JsonObject();
                    product.add("fundCode", fund.get("productCode"));
                    product.add("fundName", fund.get("fundName"));
                    product.add("annual7d", fund.getAsJsonObject("returns").get("7d"));
                    JsonArray banks = new JsonArray();
                    banks.add(bank);
                    product.add("banks", banks);
                    hqb.add(product);
                }
            }
            answer.addProperty("fundCode", call.query.get("fundCode"));
            answer.add("minBuy", orders.data().get("minAmount"));
            answer.add("hqb", hqb);
            return answer;
        });
        routes.put("POST /finance/fund/trade/hqbtransferapply", call -> {
            double amount = Double.parseDouble(call.body.get("amount").getAsString());
            JsonObject holding = null;
            for (JsonElement h : orders.book(orders.uid(call)).getAsJsonArray("holdings")) {
                if (h.getAsJsonObject().get("fundCode").getAsString().equals(call.body.get("shareId").getAsString())) holding = h.getAsJsonObject();
            }
            if (holding == null) throw new ApiException(400, 1404, "没有可转出的份额");
            if (amount > amount(holding, "availableVol")) throw new ApiException(400, 1405, "超过可转出金额");
            if (amount < orders.data().get("minAmount").getAsDouble()) throw new ApiException(400, 1403, "低于最低购买金额");
            return orders.issue(call, "transfer");
        });
        // confirmed: out of the money fund, into the fund bought
        routes.put("POST /finance/fund/trade/hqbtransferconfirm", call -> {
            JsonObject order = orders.take(call, "transfer");
            double amount = Double.parseDouble(order.get("amount").getAsString());
            order.add("fundCode", order.get("shareId"));
            orders.record(order, "2", -amount);
            orders.lowerAvailable(order.get("uid").getAsString(), order.get("shareId"), amount);
            order.add("fundCode", order.get("transferInFundCode"));
            JsonObject answer = orders.record(order, "1", amount);
            answer.addProperty("payState", "1");
            return answer;
        });
        // 赎回参数: the holding's share on the user's first investment card, what can be redeemed
        routes.put("GET /trans/transParams/redeem", call -> {
            String uid = orders.uid(call);
            JsonObject answer = new JsonObject();
            for (JsonElement f : state.getAsJsonObject("finance").getAsJsonArray("funds")) {
                JsonObject fund = f.getAsJsonObject();
                if (!fund.get("productCode").getAsString().equals(call.query.get("fundCode"))) continue;
                answer.add("fundCode", fund.get("productCode"));
                answer.add("fundName", fund.get("fundName"));
                answer.add("fundttType", fund.get("fundType"));
                answer.addProperty("isMonetary", fund.get("fundType").getAsString().equals("2") ? 1 : 0);
            }
            answer.add("minRedeem", orders.data().get("minRedeem"));
            answer.addProperty("nav", 1.0);
            answer.addProperty("accountingDate", "预计" + java.time.LocalDate.now().plusDays(2) + "到账");
            answer.addProperty("fastRedeemAccountingDate", "预计" + java.time.LocalDate.now() + "到账");
            JsonArray shares = new JsonArray();
            JsonArray cards = state.getAsJsonObject("cards").getAsJsonObject(uid).getAsJsonArray("investCards");
            for (JsonElement h : orders.book(uid).getAsJsonArray("holdings")) {
                JsonObject holding = h.getAsJsonObject();
                if (cards.size() == 0 || !holding.get("fundCode").getAsString().equals(call.query.get("fundCode"))) continue;
                JsonObject share = cards.get(0).getAsJsonObject().deepCopy();
                double available = amount(holding, "availableVol");
                share.add("shareId", holding.get("fundCode"));
                share.addProperty("holdingAmount", available);
                share.addProperty("availableAmount", available);
                share.addProperty("maxRedeemAmount", available);
                shares.add(share);
            }
            answer.add("shares", shares);
            return answer;
        });
        routes.put("POST /finance/fund/trade/withdrawapply", call -> {
            double vol = Double.parseDouble(call.body.get("vol").getAsString());
            for (JsonElement h : orders.book(orders.uid(call)).getAsJsonArray("holdings")) {
                JsonObject holding = h.getAsJsonObject();
                if (!holding.get("fundCode").getAsString().equals(call.body.get("shareId").getAsString())) continue;
                if (vol > amount(holding, "availableVol")) throw new ApiException(400, 1406, "超过可赎回金额");
                call.body.add("fundCode", holding.get("fundCode"));
                return orders.issue(call, "redeem");
            }
            throw new ApiException(400, 1404, "没有可赎回的份额");
        });
        // confirmed: the holding and what can be redeemed go down by the amount
        routes.put("POST /finance/fund/trade/withdrawconfirm", call -> {
            JsonObject order = orders.take(call, "redeem");
            double vol = Double.parseDouble(order.get("vol").getAsString());
            JsonObject answer = orders.record(order, "2", -vol);
            orders.lowerAvailable(order.get("uid").getAsString(), order.get("fundCode"), vol);
            answer.addProperty("status", "1");
            answer.addProperty("vol", money(vol));
            return answer;
        });
        // 兑现: a coupon cashed to one of the user's Huanbei cards once the SMS code sent matches
        routes.put("POST /finance/card/cardsbrief/{}", call -> {
            JsonObject user = null;
            for (JsonElement session : state.getAsJsonArray("sessions")) {
                if (session.getAsJsonObject().get("uid").getAsString().equals(call.path[4])
                        && session.getAsJsonObject().get("token").getAsString().equals(call.query.get("userToken"))) user = session.getAsJsonObject();
            }
            if (user == null) throw new ApiException(401, 1006, "登录已失效,请重新登录");
            JsonObject answer = new JsonObject();
            answer.add("cards", state.getAsJsonObject("cards").getAsJsonObject(call.path[4]).get("hbDebitCards"));
            return answer;
        });
        routes.put("POST /trans/vcode/redeemCash", call -> {
            JsonObject answer = new JsonObject();
            answer.add("seqNo", orders.issue(call, "redeemCash").get("contextId"));
            return answer;
        });
        routes.put("POST /trans/paymentTrans/redeemCash", call -> {
            call.body.add("contextId", call.body.get("seqNo"));
            call.body.add("smsCode", call.body.get("vcode"));
            JsonObject order = orders.take(call, "redeemCash");
            for (JsonElement c : orders.data().getAsJsonObject("coupons").getAsJsonArray(order.get("uid").getAsString())) {
                JsonObject coupon = c.getAsJsonObject();
                if (!coupon.get("couponId").getAsString().equals(call.body.get("couponId").getAsString())) continue;
                if (!coupon.get("status").getAsString().equals("ACTIVATED")) throw new ApiException(400, 1407, "该券已兑现");
                coupon.addProperty("status", "CASHED");
                coupon.add("cardId", call.body.has("cardId") ? call.body.get("cardId") : call.body.get("hbCardId"));
                return coupon;
            }
            throw new ApiException(404, 404, "券不存在");
        });
        // 绑定投资卡: the banks that take investment cards, the user's Huanbei debit cards of those banks, the user's identity
        routes.put("POST /finance/card/invest/bind/availableCardsAndBanks/{}", call -> {
            String uid = orders.uid(call);
            if (!uid.equals(call.path[6])) throw new ApiException(403, 403, "无权查看");
            JsonObject cards = state.getAsJsonObject("cards").getAsJsonObject(uid);
            JsonObject answer = orders.data().getAsJsonObject("identities").getAsJsonObject(uid).deepCopy();
            answer.add("mobile", user("uid", uid).get("mobile"));
            answer.addProperty("isFirstBind", cards.getAsJsonArray("investCards").size() == 0 ? 1 : 0);
            answer.add("banks", orders.data().get("banks"));
            JsonArray debit = new JsonArray();
            for (JsonElement c : cards.getAsJsonArray("hbDebitCards")) {
                for (JsonElement b : orders.data().getAsJsonArray("banks")) {
                    if (!b.getAsJsonObject().get("bankName").equals(c.getAsJsonObject().get("bankName"))) continue;
                    JsonObject card = b.getAsJsonObject().deepCopy();
                    card.add("hbCardId", c.getAsJsonObject().get("hbCardId"));
                    card.add("shortCardNo", c.getAsJsonObject().get("lastNum"));
                    card.add("status", c.getAsJsonObject().get("status"));
                    debit.add(card);
                }
            }
            answer.add("hbDebitCards", debit);
            return answer;
        });
        // 绑卡: a new card (the holder's name and ID checked) or a Huanbei debit card; confirmed with the SMS code, the card
        // becomes an investment card and the fund account is opened
        routes.put("POST /finance/verifycard", call -> {
            JsonObject identity = orders.data().getAsJsonObject("identities").getAsJsonObject(orders.uid(call));
            if (!identity.get("customerName").equals(call.body.get("customerName")) || !identity.get("certificateNo").equals(call.body.get("certificateNo"))) {
                throw new ApiException(400, 1408, "持卡人信息与实名信息不符");
            }
            if (!call.body.get("cardNo").getAsString().matches("[0-9]{16,19}")) throw new ApiException(400, 1409, "银行卡号有误");
            return orders.issue(call, "bind");
        });
        routes.put("POST /finance/card/verifyHbCard", call -> {
            for (JsonElement c : state.getAsJsonObject("cards").getAsJsonObject(orders.uid(call)).getAsJsonArray("hbDebitCards")) {
                JsonObject card = c.getAsJsonObject();
                if (!card.get("hbCardId").equals(call.body.get("hbCardId"))) continue;
                for (JsonElement b : orders.data().getAsJsonArray("banks")) {
                    if (b.getAsJsonObject().get("bankName").equals(card.get("bankName"))) call.body.add("bankCode", b.getAsJsonObject().get("bankCode"));
                }
                call.body.add("cardNo", card.get("lastNum"));
                return orders.issue(call, "bind");
            }
            throw new ApiException(400, 1401, "银行卡不存在");
        });
        routes.put("POST /finance/bindcard", call -> {
            JsonObject order = orders.take(call, "bind");
            JsonObject cards = state.getAsJsonObject("cards").getAsJsonObject(order.get("uid").getAsString());
            for (JsonElement b : orders.data().getAsJsonArray("banks")) {
                JsonObject bank = b.getAsJsonObject();
                if (!bank.get("bankCode").equals(order.get("bankCode"))) continue;
                String number = order.get("cardNo").getAsString();
                JsonObject card = new JsonObject();
                card.addProperty("cardId", "I" + (cards.getAsJsonArray("investCards").size() + 1));
                card.add("bankName", bank.get("bankName"));
                card.addProperty("cardTail", number.substring(Math.max(0, number.length() - 4)));
                card.add("description", bank.get("desc"));
                card.add("maxAmount", bank.get("maxAmount"));
                cards.getAsJsonArray("investCards").add(card);
                cards.addProperty("openFundAccount", "1");
                return card;
            }
            throw new ApiException(400, 1410, "暂不支持该银行");
        });
        // 添加还呗储蓄卡: the user's investment cards, one already a Huanbei debit card not to be picked again
        routes.put("POST /finance/card/loan/bind/availableCards/{}", call -> {
            String uid = orders.uid(call);
            JsonObject cards = state.getAsJsonObject("cards").getAsJsonObject(uid);
            JsonObject answer = orders.data().getAsJsonObject("identities").getAsJsonObject(uid).deepCopy();
            JsonArray invest = new JsonArray();
            for (JsonElement c : cards.getAsJsonArray("investCards")) {
                JsonObject card = c.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("cardId", card.get("cardId"));
                item.add("bankName", card.get("bankName"));
                item.add("lastNum", card.get("cardTail"));
                item.add("desc", card.get("description"));
                int status = 1;
                for (JsonElement d : cards.getAsJsonArray("hbDebitCards")) {
                    if (d.getAsJsonObject().get("bankName").equals(card.get("bankName")) && d.getAsJsonObject().get("lastNum").equals(card.get("cardTail"))) status = 0;
                }
                item.addProperty("status", status);
                invest.add(item);
            }
            answer.add("investCards", invest);
            return answer;
        });
        // 分红方式确认: the application of that context (made by setDividendApply above) takes effect once its SMS code matches
        routes.put("POST /finance/user/setDividendConfirm", call -> {
            String uid = orders.uid(call);
            JsonArray applies = orders.book(uid).getAsJsonArray("dividendApplies");
            for (int i = 0; i < applies.size(); i++) {
                JsonObject apply = applies.get(i).getAsJsonObject();
                if (!apply.get("contextId").equals(call.body.get("contextId"))) continue;
                if (!apply.get("smsCode").equals(call.body.get("smsCode"))) throw new ApiException(400, 1302, "验证码错误,请重新输入");
                applies.remove(i);
                for (JsonElement h : orders.book(uid).getAsJsonArray("holdings")) {
                    if (h.getAsJsonObject().get("fundCode").equals(apply.get("fundCode"))) h.getAsJsonObject().add("dividend", apply.get("dividend"));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "1");
                answer.addProperty("dividend", apply.get("dividend").getAsString());
                return answer;
            }
            throw new ApiException(400, 1301, "验证码已失效,请重新获取");
        });
        // 组合: the catalogue's portfolios (trade.portfolios by portfolioCode, a favourite's favoriteId its code) bought on one
        // investment card, fund by fund at its weight; the user's bought portfolios (heldPortfolios) appended to or redeemed
        // from, an incomplete one (portfolios) completed with its failed funds. Each order waits for its SMS code.
        class Portfolios {
            /** The user's portfolio of that id in the list (held or incomplete). */
            JsonObject portfolio(JsonObject book, String list, String id) throws ApiException {
                for (JsonElement p : book.getAsJsonArray(list)) {
                    if (p.getAsJsonObject().get("portfolioId").getAsString().equals(id)) return p.getAsJsonObject();
                }
                throw new ApiException(404, 404, "组合不存在");
            }

            double total(JsonObject portfolio) {
                double total = 0;
                for (JsonElement f : portfolio.getAsJsonArray("funds")) total += amount(f.getAsJsonObject(), "amount");
                return total;
            }

            /** What a purchase screen shows: the funds (products) with their weight or fixed amount, the user's investment cards. */
            JsonObject buyInfo(Call call, String name, JsonArray products) throws ApiException {
                JsonObject rates = orders.data().getAsJsonObject("portfolioChargeRates");
                JsonObject answer = new JsonObject();
                answer.addProperty("portfolioName", name);
                answer.addProperty("investmentName", name);
                answer.add("minChargeRate", rates.get("minChargeRate"));
                answer.add("maxChargeRate", rates.get("maxChargeRate"));
                answer.add("minPurchaseAmount", orders.data().get("minAmount"));
                answer.add("products", products);
                answer.add("cards", state.getAsJsonObject("cards").getAsJsonObject(orders.uid(call)).get("investCards"));
                return answer;
            }

            /** A fund as a purchase screen lists it. */
            JsonObject product(JsonElement code) throws ApiException {
                JsonObject product = new JsonObject();
                product.add("productCode", code);
                product.add("productName", fund(code.getAsString()).get("fundName"));
                product.add("fundttType", fund(code.getAsString()).get("fundType"));
                return product;
            }

            JsonObject catalogued(Call call, String code) throws ApiException {
                JsonObject portfolio = orders.data().getAsJsonObject("portfolios").getAsJsonObject(code);
                if (portfolio == null) throw new ApiException(404, 404, "组合不存在");
                JsonArray products = new JsonArray();
                for (JsonElement p : portfolio.getAsJsonArray("products")) {
                    JsonObject product = product(p.getAsJsonObject().get("productCode"));
                    product.add("weight", p.getAsJsonObject().get("weight"));
                    products.add(product);
                }
                JsonObject answer = buyInfo(call, portfolio.get("portfolioName").getAsString(), products);
                answer.addProperty("portfolioCode", Integer.parseInt(code));
                answer.add("investmentName", portfolio.get("investmentName"));
                answer.add("investmentAmount", portfolio.get("investmentAmount"));
                return answer;
            }

            /** The fee of an amount between the catalogue's lowest and highest charge rates. */
            String cost(double amount) {
                JsonObject rates = orders.data().getAsJsonObject("portfolioChargeRates");
                return money(rates.get("minChargeRate").getAsDouble() * amount) + "元~" + money(rates.get("maxChargeRate").getAsDouble() * amount) + "元";
            }

            /** Each fund of the order recorded as a trade of that type, answered as the result screen's trade items. */
            JsonArray record(Call call, JsonObject order, String tradeType, int sign) throws ApiException {
                JsonArray items = new JsonArray();
                JsonObject book = orders.book(orders.uid(call));
                for (JsonElement f : order.getAsJsonArray("funds")) {
                    JsonObject fund = order.deepCopy();
                    fund.add("fundCode", f.getAsJsonObject().get("fundCode"));
                    orders.record(fund, tradeType, sign * f.getAsJsonObject().get("amount").getAsDouble());
                    JsonArray trades = book.getAsJsonArray("trades");
                    items.add(trade(trades.get(trades.size() - 1).getAsJsonObject()));
                }
                return items;
            }
            /** Adds each fund's amount (signed) to the portfolio's fund of that code, a new one when it has none. */
            void add(JsonObject portfolio, JsonArray funds, int sign) {
                for (JsonElement f : funds) {
                    JsonObject held = null;
                    for (JsonElement h : portfolio.getAsJsonArray("funds")) {
                        if (h.getAsJsonObject().get("fundCode").equals(f.getAsJsonObject().get("fundCode"))) held = h.getAsJsonObject();
                    }
                    if (held == null) {
                        held = new JsonObject();
                        held.add("fundCode", f.getAsJsonObject().get("fundCode"));
                        held.addProperty("amount", "0.00");
                        portfolio.getAsJsonArray("funds").add(held);
                    }
                    held.addProperty("amount", money(amount(held, "amount") + sign * f.getAsJsonObject().get("amount").getAsDouble()));
                }
            }

            /** The result screen's order: the portfolio, the total and the funds' trades in progress. */
            JsonObject result(JsonObject order, String status, JsonArray items, String listKey) {
                double total = 0;
                for (JsonElement f : order.getAsJsonArray("funds")) total += f.getAsJsonObject().get("amount").getAsDouble();
                JsonObject answer = new JsonObject();
                answer.add("portfolioId", order.get("portfolioId"));
                answer.add("portfolioName", order.get("portfolioName"));
                answer.addProperty("totalAmount", money(total));
                answer.addProperty("status", status);
                answer.addProperty("statusColor", "FF5A28");
                answer.add("applyDate", items.get(0).getAsJsonObject().get("tradeTime"));
                answer.addProperty("txProgress", 1);
                answer.add(listKey, items);
                return answer;
            }
        }
        Portfolios portfolios = new Portfolios();
        // 组合购买: the catalogue's portfolio, a favourite, an append to a bought one (the amount shared as its funds are), or
        // the failed funds of an incomplete one
        routes.put("GET /privatebank/portfolio/buyConfirm", call -> portfolios.catalogued(call, call.query.get("portfolioCode")));
        routes.put("GET /privatebank/portfolio/favoriteBuyConfirm", call -> portfolios.catalogued(call, call.query.get("favoriteId")));
        routes.put("GET /trans/transParams/portfolioAppend", call -> {
            JsonObject held = portfolios.portfolio(orders.book(orders.uid(call)), "heldPortfolios", call.query.get("portfolioId"));
            double total = portfolios.total(held);
            JsonArray funds = new JsonArray();
            for (JsonElement f : held.getAsJsonArray("funds")) {
                JsonObject fund = new JsonObject();
                fund.add("fundCode", f.getAsJsonObject().get("fundCode"));
                fund.add("fundName", fund(fund.get("fundCode").getAsString()).get("fundName"));
                fund.addProperty("marketingType", fund(fund.get("fundCode").getAsString()).get("fundType").getAsString().equals("2") ? "1" : "0");
                if (call.query.containsKey("amount")) {
                    fund.addProperty("amount", Math.round(Double.parseDouble(call.query.get("amount")) * amount(f.getAsJsonObject(), "amount") / total * 100) / 100.0);
                }
                funds.add(fund);
            }
            JsonObject answer = portfolios.buyInfo(call, held.get("portfolioName").getAsString(), new JsonArray());
            answer.add("appendPortfolioName", held.get("portfolioName"));
            answer.add("funds", funds);
            if (call.query.containsKey("amount")) answer.addProperty("estimatedCost", portfolios.cost(Double.parseDouble(call.query.get("amount"))));
            return answer;
        });
        routes.put("GET /finance/fund/trade/portfolio/{}/complementInfo", call -> {
            JsonObject incomplete = portfolios.portfolio(orders.book(orders.uid(call)), "portfolios", call.path[5]);
            JsonArray products = new JsonArray();
            double total = 0;
            for (JsonElement f : incomplete.getAsJsonArray("funds")) {
                if (f.getAsJsonObject().get("status").getAsString().equals("成功")) continue;
                JsonObject product = portfolios.product(f.getAsJsonObject().get("fundCode"));
                product.addProperty("amount", amount(f.getAsJsonObject(), "amount"));
                total += amount(f.getAsJsonObject(), "amount");
                products.add(product);
            }
            JsonObject answer = portfolios.buyInfo(call, incomplete.get("portfolioName").getAsString(), products);
            answer.addProperty("investmentAmount", total);
            answer.addProperty("estimatedCost", portfolios.cost(total));
            return answer;
        });
        // 组合下单: every fund within the card's limit, the total not below the minimum; confirmed with the SMS code, each fund
        // bought and the portfolio recorded (a new one bought, added to the one appended to, the incomplete one completed)
        routes.put("POST /finance/fund/trade/rechargeapply/batch", call -> {
            JsonObject card = orders.card(orders.uid(call), call.body.get("cardId").getAsString());
            double total = 0;
            for (JsonElement f : call.body.getAsJsonArray("funds")) {
                double amount = f.getAsJsonObject().get("amount").getAsDouble();
                if (amount > Double.parseDouble(card.get("maxAmount").getAsString())) throw new ApiException(400, 1402, "超过银行卡单笔限额");
                total += amount;
            }
            if (total < orders.data().get("minAmount").getAsDouble()) throw new ApiException(400, 1403, "低于最低购买金额");
            return orders.issue(call, "portfolio");
        });
        routes.put("POST /finance/fund/trade/rechargeconfirm/batch", call -> {
            JsonObject order = orders.take(call, "portfolio");
            JsonObject book = orders.book(order.get("uid").getAsString());
            JsonArray items = portfolios.record(call, order, "1", 1);
            String type = order.get("portfolioTransType").getAsString();
            if (type.equals("COMPLEMENT")) {
                JsonObject incomplete = portfolios.portfolio(book, "portfolios", order.get("portfolioId").getAsString());
                for (JsonElement f : incomplete.getAsJsonArray("funds")) {
                    f.getAsJsonObject().addProperty("status", "成功");
                    f.getAsJsonObject().addProperty("statusColor", "2EA121");
                }
                book.getAsJsonArray("portfolios").remove(incomplete);
                book.getAsJsonArray("heldPortfolios").add(incomplete);
            } else {
                JsonObject held = type.equals("APPEND") ? portfolios.portfolio(book, "heldPortfolios", order.get("portfolioId").getAsString()) : null;
                if (held == null) {
                    held = new JsonObject();
                    held.addProperty("portfolioId", String.format("H%02d", book.getAsJsonArray("heldPortfolios").size() + 1));
                    held.add("portfolioName", order.get("portfolioName"));
                    held.add("funds", new JsonArray());
                    book.getAsJsonArray("heldPortfolios").add(held);
                    order.add("portfolioId", held.get("portfolioId"));
                }
                portfolios.add(held, order.getAsJsonArray("funds"), 1);
            }
            JsonObject answer = portfolios.result(order, "购买确认中", items, "processingFundList");
            answer.addProperty("payStatus", 1);
            return answer;
        });
        // 组合赎回: the bought portfolio's funds, the amount shared as they are held, within what is held and its fee;
        // confirmed with the SMS code, each fund redeemed from the holding and the portfolio
        routes.put("GET /trans/transParams/portfolioRedeem", call -> {
            String uid = orders.uid(call);
            JsonObject held = portfolios.portfolio(orders.book(uid), "heldPortfolios", call.query.get("portfolioId"));
            double total = portfolios.total(held);
            double asked = Double.parseDouble(call.query.getOrDefault("amount", "0"));
            JsonObject answer = new JsonObject();
            answer.add("portfolioName", held.get("portfolioName"));
            answer.addProperty("maxRedeemAmount", total);
            answer.add("minRedeemAmount", orders.data().get("minRedeem"));
            JsonArray cards = new JsonArray();
            for (JsonElement c : state.getAsJsonObject("cards").getAsJsonObject(uid).getAsJsonArray("investCards")) if (cards.size() == 0) cards.add(c);
            answer.add("cards", cards);
            JsonArray funds = new JsonArray();
            for (JsonElement f : held.getAsJsonArray("funds")) {
                double share = amount(f.getAsJsonObject(), "amount");
                if (asked > 0) share = Math.round(asked * share / total * 100) / 100.0;
                JsonObject fund = new JsonObject();
                fund.add("fundCode", f.getAsJsonObject().get("fundCode"));
                fund.add("shareId", f.getAsJsonObject().get("fundCode"));
                fund.add("fundName", fund(fund.get("fundCode").getAsString()).get("fundName"));
                fund.addProperty("amount", share);
                fund.addProperty("vol", share);
                funds.add(fund);
            }
            answer.add("funds", funds);
            if (asked > total || (asked > 0 && asked < orders.data().get("minRedeem").getAsDouble())) {
                answer.addProperty("isValid", 0);
                answer.addProperty("invalidMsg", asked > total ? "超过可赎回金额" : "低于最低赎回金额");
            } else if (asked > 0) {
                answer.addProperty("isValid", 1);
                answer.addProperty("estimatedCost", "预估手续费" + money(asked * orders.data().get("portfolioRedeemRate").getAsDouble()) + "元");
            }
            return answer;
        });
        routes.put("POST /trans/orders/portfolioRedeem", call -> {
            String uid = orders.uid(call);
            orders.card(uid, call.body.get("cardId").getAsString());
            JsonObject book = orders.book(uid);
            JsonObject held = portfolios.portfolio(book, "heldPortfolios", call.body.get("portfolioId").getAsString());
            for (JsonElement f : call.body.getAsJsonArray("funds")) {
                JsonObject fund = f.getAsJsonObject();
                for (JsonElement h : held.getAsJsonArray("funds")) {
                    if (h.getAsJsonObject().get("fundCode").equals(fund.get("fundCode")) && fund.get("amount").getAsDouble() > amount(h.getAsJsonObject(), "amount")) {
                        throw new ApiException(400, 1406, "超过可赎回金额");
                    }
                }
                for (JsonElement h : book.getAsJsonArray("holdings")) {
                    if (h.getAsJsonObject().get("fundCode").equals(fund.get("fundCode")) && fund.get("vol").getAsDouble() > amount(h.getAsJsonObject(), "availableVol")) {
                        throw new ApiException(400, 1406, "超过可赎回金额");
                    }
                }
            }
            call.body.add("portfolioName", held.get("portfolioName"));
            return orders.issue(call, "portfolioRedeem");
        });
        routes.put("POST /trans/trans/portfolioRedeem", call -> {
            JsonObject order = orders.take(call, "portfolioRedeem");
            JsonObject book = orders.book(order.get("uid").getAsString());
            JsonArray items = portfolios.record(call, order, "2", -1);
            for (JsonElement f : order.getAsJsonArray("funds")) {
                orders.lowerAvailable(order.get("uid").getAsString(), f.getAsJsonObject().get("fundCode"), f.getAsJsonObject().get("vol").getAsDouble());
            }
            portfolios.add(portfolios.portfolio(book, "heldPortfolios", order.get("portfolioId").getAsString()), order.getAsJsonArray("funds"), -1);
            JsonObject answer = portfolios.result(order, "赎回确认中", items, "processingFunds");
            answer.addProperty("redeemStatus", "1");
            return answer;
        });
    }
}
