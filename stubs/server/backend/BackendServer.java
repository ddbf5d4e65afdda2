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
        financeRoutes();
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

            JsonObject fund(String code) throws ApiException {
                for (JsonElement fund : data().getAsJsonArray("funds")) {
                    if (fund.getAsJsonObject().get("productCode").getAsString().equals(code)) return fund.getAsJsonObject();
                }
                throw new ApiException(404, 404, "没有该基金");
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
                JsonObject fund = finance.fund(category.get("productCode").getAsString());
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
                JsonObject fund = finance.fund(held.get(i).getAsJsonObject().get("productCode").getAsString());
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
                JsonObject fund = finance.fund(topic.getAsJsonArray("products").get(0).getAsString());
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
                products.add(finance.product(finance.fund(code.getAsString()), "1y", uid));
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
                for (JsonElement code : topic.getAsJsonArray("products")) products.add(finance.product(finance.fund(code.getAsString()), "1y", uid));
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
            JsonObject fund = finance.fund(call.path[3]);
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
            String code = finance.fund(call.body.get("productCode").getAsString()).get("productCode").getAsString();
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
}
