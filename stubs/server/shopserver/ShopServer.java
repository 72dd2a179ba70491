package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine that
 * answers the app's calls from the data file shop.json beside it. Form parameters come in by POST;
 * JSON {"success":"1","msg":…,"data":…} goes out, or "success":"0" with a message when a request
 * is refused. The pages of the data file are served as HTML.
 */
public class ShopServer {
    private final JSONObject shop;

    ShopServer(JSONObject shop) {
        this.shop = shop;
    }

    /**
     * Starts the server on the port of the app's server url, once: a server already listening
     * there is kept.
     */
    public static void start(String serverUrl) throws IOException {
        final ShopServer shop = new ShopServer(JSON.parseObject(
                new String(Files.readAllBytes(Paths.get("stubs/server/shop.json")), StandardCharsets.UTF_8)));
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(serverUrl).getPort()), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                shop.answer(exchange);
            }
        });
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body;
        String type = "text/html; charset=utf-8";
        if (shop.getJSONObject("pages").containsKey(path)) {
            body = shop.getJSONObject("pages").getString(path);
        } else {
            body = reply(path, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toJSONString();
            type = "application/json; charset=utf-8";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    JSONObject reply(String path, Map<String, String> p) {
        switch (path) {
            case "settings":
                return ok(shop.getJSONObject("settings"));
            case "classify":
                return ok(select("classify", "type", p.get("type")));
            case "banner":
                JSONArray banners = select("banner", "place", p.get("place"));
                for (Object banner : banners) {
                    JSONObject goods = find("goods", "fnuo_id", ((JSONObject) banner).getString("fnuo_id"));
                    ((JSONObject) banner).put("goods_msg", goods == null ? new JSONArray() : List.of(withDefaults(goods)));
                }
                return ok(banners);
            case "goods":
                return ok(goods(p));
            case "login":
                JSONObject user = find("users", "phone", p.get("phone"));
                if (user == null || !user.getString("pwd").equals(p.get("pwd"))) {
                    return refuse("手机号或密码错误");
                }
                return ok(new JSONObject().fluentPut("token", user.getString("token")));
            case "share":
                return share(p);
            default:
                return refuse("没有这个接口");
        }
    }

    /**
     * The goods of category cid (all when empty) whose title holds the keyword and whose price is
     * within price1 and price2 (each bound left out when empty), in the order of the sort code,
     * page p of num goods.
     */
    private List<JSONObject> goods(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : shop.getJSONArray("goods")) {
            JSONObject g = withDefaults((JSONObject) o);
            double price = g.getDoubleValue("goods_price");
            if ((empty(p.get("cid")) || p.get("cid").equals(g.getString("cid")))
                    && (empty(p.get("keyword")) || g.getString("goods_title").contains(p.get("keyword")))
                    && (empty(p.get("price1")) || price >= Double.parseDouble(p.get("price1")))
                    && (empty(p.get("price2")) || price <= Double.parseDouble(p.get("price2")))) {
                list.add(g);
            }
        }
        Comparator<JSONObject> order = sort(p.get("sort"));
        if (order != null) {
            list.sort(order);
        }
        int num = Integer.parseInt(p.getOrDefault("num", "20"));
        int from = Math.min((Integer.parseInt(p.getOrDefault("p", "1")) - 1) * num, list.size());
        return list.subList(from, Math.min(from + num, list.size()));
    }

    /**
     * The sort codes that the filter screen offers: 1 as stored, 2 best-selling first, 3 cheapest
     * first, 4 dearest first, 5 highest return first.
     */
    private static Comparator<JSONObject> sort(String code) {
        switch (code == null ? "1" : code) {
            case "2":
                return by("goods_sales").reversed();
            case "3":
                return by("goods_price");
            case "4":
                return by("goods_price").reversed();
            case "5":
                return by("fcommission").reversed();
            default:
                return null;
        }
    }

    private static Comparator<JSONObject> by(final String field) {
        return Comparator.comparingDouble(g -> g.getDoubleValue(field));
    }

    private JSONObject share(Map<String, String> p) {
        if (find("users", "token", p.get("token")) == null) {
            return refuse("请先登录");
        }
        JSONObject g = find("goods", "fnuo_id", p.get("fnuo_id"));
        if (g == null) {
            return refuse("商品不存在");
        }
        g = withDefaults(g);
        String link = empty(p.get("yhq_url")) ? g.getString("yhq_url") : p.get("yhq_url");
        return ok(new JSONObject().fluentPut("str", g.getString("goods_title") + "\n原价￥" + g.getString("goods_cost_price")
                + "  券后价￥" + g.getString("goods_price") + (empty(link) ? "" : "\n领券：" + link)));
    }

    private JSONObject withDefaults(JSONObject goods) {
        JSONObject g = new JSONObject(new HashMap<>(shop.getJSONObject("goods_defaults")));
        g.putAll(goods);
        return g;
    }

    private JSONArray select(String table, String field, String value) {
        JSONArray rows = new JSONArray();
        for (Object row : shop.getJSONArray(table)) {
            if (((JSONObject) row).getString(field).equals(value)) {
                rows.add(((JSONObject) row).clone());
            }
        }
        return rows;
    }

    private JSONObject find(String table, String field, String value) {
        JSONArray rows = select(table, field, value);
        return rows.isEmpty() ? null : rows.getJSONObject(0);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("success", "1").fluentPut("msg", "").fluentPut("data", data);
    }

    private static JSONObject refuse(String msg) {
        return new JSONObject().fluentPut("success", "0").fluentPut("msg", msg);
    }
}
