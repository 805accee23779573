/*
 * Serves every request through one handler: query, form and multipart values are merged into one
 * parameter map, /files/ paths return stored bytes, /pay/ paths go to the payment check and every
 * other path goes to the endpoint switch, each run while holding the server's lock so the shared
 * row maps change one call at a time. Rows are plain maps whose keys starting with '_' stay
 * internal and are stripped by pub before a reply. A Fail thrown anywhere becomes the error
 * envelope carrying its code; any other exception becomes a 500 reply.
 */
package com.elrera.mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stands for the mall backend (api.mall.example) and the payment host (Core.HOST) the
 * app talks to. It is a small in-memory replacement, not the real product: it keeps its data in maps loaded from
 * mall-seed.json, answers every endpoint a screen calls from that store and the request, and checks the query
 * name/signValue of the caller on each main-API call. Main-API replies use the envelope {success, code, msg, obj};
 * payment replies {CODE, MSG, DATA}. Third-party checks (OCR, ID/bank verification, WeChat) are not rebuilt: OCR
 * returns the fields the server holds for that image, verification checks only the form of the values, a WeChat code
 * stands for one WeChat account, and paying is confirmed by the stand-in notify call GET /wxPay/notify?orderNo=...
 * Start: MallServer.start() (free port on 127.0.0.1), url(), stop(); or main(String[]) which prints the URL. The app
 * is pointed at it with the system property mall.server=url().
 */
public class MallServer {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final String url;
    private final Map<String, List<Map<String, Object>>> db = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private Map<String, Object> ocr;

    /** A failed call: answered with success:false, this code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private MallServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        load();
        http.createContext("/", this::handle);
        http.start();
    }

    public static MallServer start() {
        return start(0);
    }

    public static MallServer start(int port) {
        try {
            return new MallServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("mall server at " + s.url() + "  (run the app with -Dmall.server=" + s.url() + ")");
    }

    // ---------------------------------------------------------------- store

    @SuppressWarnings("unchecked")
    private void load() throws Exception {
        String text;
        try (InputStream in = MallServer.class.getResourceAsStream("/mall-seed.json")) {
            // Every "{server}" in the seed is replaced with this server's own URL, so the picture
            // links in the seed point at the port this instance actually bound.
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", url);
        }
        Map<String, Object> seed = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) db.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
        }
        ocr = (Map<String, Object>) seed.get("ocr");
        for (Map.Entry<String, Object> img : ((Map<String, Object>) seed.get("images")).entrySet()) {
            // No real pictures are stored: each seeded image is a 64x64 PNG filled with the one
            // colour given as its seed value.
            BufferedImage b = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = b.getGraphics();
            g.setColor(Color.decode((String) img.getValue()));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(b, "png", out);
            files.put(img.getKey(), out.toByteArray());
        }
        // Time-sale sections are placed relative to the hour the server starts, using their
        // startHours and hours, so a seeded section is running or upcoming whichever day the
        // server is run.
        LocalDateTime hour = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
        for (Map<String, Object> s : table("timeSections")) {
            LocalDateTime from = hour.plusHours(num(s.get("startHours")).longValue());
            s.put("_from", from.format(DT));
            s.put("_to", from.plusHours(num(s.get("hours")).longValue()).format(DT));
            s.put("date", from.toLocalDate().toString());
            s.put("time", from.toLocalTime().toString().substring(0, 5));
            s.put("endDate", s.get("_to"));
        }
        for (String t : new String[]{"cart", "addresses", "orders", "groups", "favorites", "money", "bossCards",
                "searches", "reminds", "refunds", "feedback", "companies", "auths"}) {
            db.putIfAbsent(t, new ArrayList<>());
        }
        for (String h : (List<String>) seed.get("hotSearches")) {
            add("searches", row("user", "", "content", h));
        }
    }

    /** A table of the store (tests read and seed it). */
    public List<Map<String, Object>> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    private Map<String, Object> find(String table, Predicate<Map<String, Object>> p) {
        return table(table).stream().filter(p).findFirst().orElse(null);
    }

    private Map<String, Object> byId(String table, String id) {
        return find(table, r -> s(r.get("id")).equals(id));
    }

    private Map<String, Object> need(String table, String id, String what) {
        Map<String, Object> r = id == null ? null : byId(table, id);
        if (r == null) throw new Fail(404, what + "不存在");
        return r;
    }

    private Map<String, Object> add(String table, Map<String, Object> r) {
        long max = 0;
        for (Map<String, Object> o : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(o.get("id"))));
            } catch (NumberFormatException ignored) {
            }
        }
        r.putIfAbsent("id", String.valueOf(max + 1));
        r.putIfAbsent("gmt_create", now());
        table(table).add(r);
        return r;
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The row without its internal keys (those starting with '_'), as the app sees it. */
    private static Map<String, Object> pub(Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        r.forEach((k, v) -> {
            if (!k.startsWith("_")) m.put(k, v);
        });
        return m;
    }

    private static String s(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    private static Number num(Object o) {
        if (o instanceof Number) return (Number) o;
        try {
            return Double.valueOf(s(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DT);
    }

    private static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        if (pageNum < 1 || pageSize < 1) throw new Fail(400, "分页参数无效");
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        int pages = (all.size() + pageSize - 1) / pageSize;
        return row("list", new ArrayList<>(all.subList(from, to)), "total", all.size(), "pages", pages,
                "pageSize", pageSize, "currentPage", pageNum, "isFirstPage", pageNum == 1, "isLastPage", pageNum >= pages);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        boolean pay = path.startsWith("/pay/");
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            byte[] in = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(in, StandardCharsets.UTF_8), p);
            } else if (ct.startsWith("multipart/form-data")) {
                parseMultipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, parts);
            }
            if (path.startsWith("/files/")) {
                body = files.get(path.substring(7));
                if (body == null) throw new Fail(404, "文件不存在");
                type = "image/png";
            } else {
                Object obj;
                synchronized (this) {
                    obj = pay ? payCall(path, p) : call(path, p, parts);
                }
                body = GSON.toJson(pay ? row("CODE", 0, "MSG", "", "DATA", obj)
                        : row("success", true, "code", 0, "msg", "ok", "obj", obj)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            if (f.code == 404 && f.getMessage().equals("接口不存在") || path.startsWith("/files/")) status = 404;
            body = GSON.toJson(pay ? row("CODE", f.code, "MSG", f.getMessage())
                    : row("success", false, "code", f.code, "msg", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(row("success", false, "code", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception ignored) {
        }
    }

    private static void parseQuery(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to p, file parts (those with a filename) to parts under their file name. */
    private static void parseMultipart(byte[] in, String boundary, Map<String, String> p, Map<String, byte[]> parts) {
        String all = new String(in, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                parts.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name.find()) {
                p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- parameters

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "缺少参数 " + k);
        return v.trim();
    }

    private static int integer(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(str(p, k));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数 " + k + " 无效");
        }
    }

    private static double money(String v, String k) {
        try {
            double d = Double.parseDouble(v.trim());
            if (d < 0 || Double.isNaN(d)) throw new NumberFormatException();
            return d;
        } catch (RuntimeException e) {
            throw new Fail(400, k + " 的数值无效");
        }
    }

    private static List<String> list(String v) {
        return v == null || v.trim().isEmpty() ? new ArrayList<>() : Arrays.stream(v.split(",")).map(String::trim)
                .filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- views

    private Map<String, Object> user(Map<String, String> p) {
        Map<String, Object> u = find("users", r -> s(r.get("name")).equals(p.get("name")));
        if (u == null || !s(u.get("signValue")).equals(p.get("signValue"))) throw new Fail(1003, "请先登录");
        return u;
    }

    private Map<String, Object> shopOf(Map<String, Object> prod) {
        Map<String, Object> shop = byId("shops", s(prod.get("shop_id")));
        if (shop != null) return pub(shop);
        Map<String, Object> owner = find("users", u -> s(u.get("name")).equals(s(prod.get("user_id"))));
        return row("id", "", "userId", s(prod.get("user_id")), "shopName", owner == null ? "" : owner.get("nickname"),
                "shopImage", owner == null ? "" : owner.get("headimgurl"));
    }

    private Map<String, Object> product(Map<String, Object> prod) {
        Map<String, Object> m = pub(prod);
        m.put("shopName", shopOf(prod).get("shopName"));
        return m;
    }

    private List<Map<String, Object>> onSale(Predicate<Map<String, Object>> p) {
        return where("products", r -> "1".equals(s(r.get("pro_status"))) && p.test(r));
    }

    private Map<String, Object> productPage(List<Map<String, Object>> rows, Map<String, String> p) {
        return page(rows.stream().map(this::product).collect(Collectors.toList()), integer(p, "pageNum"), integer(p, "pageSize"));
    }

    /** The time section's state now: 0 ended, 1 running, 2 upcoming. */
    private int sectionStatus(Map<String, Object> s) {
        String n = now();
        return n.compareTo(s(s.get("_to"))) >= 0 ? 0 : n.compareTo(s(s.get("_from"))) >= 0 ? 1 : 2;
    }

    private Map<String, Object> section(Map<String, Object> s) {
        Map<String, Object> m = pub(s);
        m.put("status", sectionStatus(s));
        m.put("num", where("timeProducts", t -> s(t.get("section")).equals(s(s.get("id")))).size());
        return m;
    }

    /** The product's time-sale entry in a running (or else upcoming) section, or null. */
    private Map<String, Object> timeEntry(String productId, int wantStatus) {
        return find("timeProducts", t -> s(t.get("productid")).equals(productId)
                && sectionStatus(byId("timeSections", s(t.get("section")))) == wantStatus);
    }

    private Map<String, Object> timeProduct(Map<String, Object> t, Map<String, Object> u) {
        Map<String, Object> prod = byId("products", s(t.get("productid")));
        Map<String, Object> sec = byId("timeSections", s(t.get("section")));
        Map<String, Object> m = pub(t);
        m.remove("section");
        m.putAll(row("timePrice", t.get("time_price"), "img", prod.get("img"), "pro_desc", prod.get("pro_desc"),
                "price", prod.get("price"), "cost_price", prod.get("cost_price"), "freight", prod.get("freight"),
                "date", sec.get("date"), "time", sec.get("time"),
                "remind", find("reminds", r -> r.get("user").equals(u.get("name")) && r.get("productId").equals(t.get("productid"))) == null ? 0 : 1));
        return m;
    }

    private int favoriteId(Map<String, Object> u, String targetId, String type) {
        Map<String, Object> f = find("favorites", r -> r.get("userId").equals(u.get("name"))
                && s(r.get("targetId")).equals(targetId) && s(r.get("targetType")).equals(type));
        return f == null ? 0 : Integer.parseInt(s(f.get("id")));
    }

    private List<Map<String, Object>> images(Map<String, Object> prod) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : (List<?>) prod.getOrDefault("_images", new ArrayList<>())) l.add(pub(cast(o)));
        return l;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private Map<String, Object> groupBuyOf(String productId) {
        return find("groupBuys", g -> s(g.get("productId")).equals(productId) && num(g.get("activity_state")).intValue() == 1);
    }

    /** Open groups of a group-buy whose size is not reached yet. */
    private List<Map<String, Object>> openGroups(Map<String, Object> gb) {
        return where("groups", g -> g.get("gpid").equals(gb.get("id")) && paidMembers(g) < num(gb.get("number")).intValue());
    }

    private int paidMembers(Map<String, Object> g) {
        return where("orders", o -> s(g.get("id")).equals(o.get("_group")) && !"nopay".equals(o.get("_state")) && !"cancel".equals(o.get("_state"))).size();
    }

    private boolean inGroup(Map<String, Object> g, String user) {
        return find("orders", o -> s(g.get("id")).equals(o.get("_group")) && o.get("user_id").equals(user) && !"cancel".equals(o.get("_state"))) != null;
    }

    private boolean groupFull(Map<String, Object> o) {
        Map<String, Object> g = byId("groups", s(o.get("_group")));
        return g == null || paidMembers(g) >= num(byId("groupBuys", s(g.get("gpid"))).get("number")).intValue();
    }

    private Map<String, Object> order(Map<String, Object> o) {
        return pub(o);
    }

    /** Seller of a product: its shop (targetType 1, shop id) or its publisher (targetType 0, user name). */
    private static boolean soldBy(Map<String, Object> o, String targetId, String targetType) {
        return "1".equals(targetType) ? s(o.get("_shop")).equals(targetId) && !targetId.isEmpty()
                : s(o.get("_shop")).isEmpty() && s(o.get("seller_id")).equals(targetId);
    }

    private void checkTarget(Map<String, Object> u, String targetId, String targetType) {
        boolean own = "1".equals(targetType) ? byId("shops", targetId) != null && s(byId("shops", targetId).get("userId")).equals(u.get("name"))
                : "0".equals(targetType) && targetId.equals(u.get("name"));
        if (!own) throw new Fail(403, "无权查看该账户");
    }

    private Map<String, Object> sellerOrder(Map<String, Object> u, String id) {
        Map<String, Object> o = need("orders", id, "订单");
        Map<String, Object> shop = byId("shops", s(o.get("_shop")));
        String owner = shop != null ? s(shop.get("userId")) : s(o.get("seller_id"));
        if (!owner.equals(u.get("name"))) throw new Fail(403, "不是您的订单");
        return o;
    }

    private Map<String, Object> buyerOrder(Map<String, Object> u, String key, String value) {
        Map<String, Object> o = find("orders", r -> s(r.get(key)).equals(value) && r.get("user_id").equals(u.get("name")));
        if (o == null) throw new Fail(404, "订单不存在");
        return o;
    }

    private void expect(Map<String, Object> o, String state, String msg) {
        if (!state.equals(o.get("_state"))) throw new Fail(409, msg);
    }

    /** Price and stock holder of one product line: the sku (difference) when skuId names one, else the product. */
    private Map<String, Object> sku(Map<String, Object> prod, String skuId) {
        if (skuId == null || skuId.isEmpty() || "0".equals(skuId)) {
            if (!((List<?>) prod.getOrDefault("_diffs", new ArrayList<>())).isEmpty()) throw new Fail(400, "请选择规格");
            return prod;
        }
        for (Object d : (List<?>) prod.getOrDefault("_diffs", new ArrayList<>())) {
            if (s(cast(d).get("id")).equals(skuId)) return cast(d);
        }
        throw new Fail(404, "规格不存在");
    }

    private Map<String, Object> address(Map<String, Object> a) {
        return row("receiver_name", a.get("receiver_name"), "receiver_mobile", a.get("receiver_mobile"),
                "receiver_address", a.get("receiver_address"), "receiver_address_detailed", a.get("receiver_address_detailed"));
    }

    /** Makes the order rows of one order number (one row per product line), takes the stock. */
    private Map<String, Object> makeOrder(Map<String, Object> u, List<String> proIds, List<String> nums, List<String> skuIds,
                                          Map<String, Object> addr, String message, String group) {
        if (proIds.isEmpty() || proIds.size() != nums.size()) throw new Fail(400, "商品与数量不匹配");
        for (Object v : addr.values()) if (s(v).isEmpty()) throw new Fail(400, "请填写收货地址");
        String orderNo = "NO" + System.currentTimeMillis() + table("orders").size();
        List<Object[]> lines = new ArrayList<>();
        for (int i = 0; i < proIds.size(); i++) {
            Map<String, Object> prod = byId("products", proIds.get(i));
            if (prod == null || !"1".equals(s(prod.get("pro_status")))) throw new Fail(404, "商品不存在或已下架");
            Map<String, Object> sku = sku(prod, i < skuIds.size() ? skuIds.get(i) : null);
            int n;
            try {
                n = Integer.parseInt(nums.get(i));
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (n < 1) throw new Fail(400, "购买数量无效");
            if (n > num(sku.get("stock")).intValue()) throw new Fail(409, prod.get("name") + " 库存不足");
            Map<String, Object> t = group == null ? timeEntry(s(prod.get("id")), 1) : null;
            double price = group != null ? num(prod.get("group_buying_price")).doubleValue()
                    : t != null ? num(t.get("time_price")).doubleValue() : num(sku.get("price")).doubleValue();
            lines.add(new Object[]{prod, sku, n, price});
        }
        double total = 0;
        for (Object[] l : lines) {
            Map<String, Object> prod = cast(l[0]);
            Map<String, Object> sku = cast(l[1]);
            int n = (Integer) l[2];
            double price = (Double) l[3];
            double freight = num(prod.get("freight")).doubleValue() * n; // per piece, as the order screen counts it
            sku.put("stock", num(sku.get("stock")).intValue() - n);
            if (sku != prod) prod.put("stock", num(prod.get("stock")).intValue() - n);
            Map<String, Object> o = row("order_id", orderNo, "product_id", s(prod.get("id")), "num", n, "price", price,
                    "total_fee", price * n, "order_money", price * n + freight, "discount_money", 0, "freight", freight,
                    "commission", num(prod.get("commission")).doubleValue() * n, "payment", 0, "title", prod.get("pro_desc"),
                    "img", prod.get("img"), "imgs", Arrays.asList(prod.get("img")), "user_id", u.get("name"),
                    "seller_id", s(prod.get("user_id")), "buyer_message", message, "tdesc", sku == prod ? "" : sku.get("difference"),
                    "_shop", s(prod.get("shop_id")), "_state", "nopay", "_sku", sku == prod ? "0" : s(sku.get("id")), "_group", group);
            o.putAll(addr);
            add("orders", o);
            total += price * n + freight;
            table("cart").removeIf(c -> c.get("user").equals(u.get("name")) && s(c.get("product_id")).equals(s(prod.get("id"))));
        }
        return row("orderNo", orderNo, "orderMoney", total);
    }

    private void restock(Map<String, Object> o) {
        Map<String, Object> prod = byId("products", s(o.get("product_id")));
        if (prod == null) return;
        int n = num(o.get("num")).intValue();
        prod.put("stock", num(prod.get("stock")).intValue() + n);
        if (!"0".equals(o.get("_sku"))) {
            Map<String, Object> sku = sku(prod, s(o.get("_sku")));
            sku.put("stock", num(sku.get("stock")).intValue() + n);
        }
    }

    private void pay(String orderNo) {
        List<Map<String, Object>> rows = where("orders", o -> orderNo.equals(o.get("order_id")) && "nopay".equals(o.get("_state")));
        if (rows.isEmpty()) throw new Fail(404, "没有待支付的订单 " + orderNo);
        for (Map<String, Object> o : rows) {
            o.put("_state", "nosend");
            o.put("payment", o.get("order_money"));
            Map<String, Object> prod = byId("products", s(o.get("product_id")));
            if (prod != null) prod.put("_sales", num(prod.get("_sales")).intValue() + num(o.get("num")).intValue());
        }
    }

    private List<Map<String, Object>> bucket(Predicate<Map<String, Object>> p) {
        return where("orders", p).stream().sorted(Comparator.comparing(o -> -Long.parseLong(s(o.get("id")))))
                .map(this::order).collect(Collectors.toList());
    }

    /** A PNG of the QR code of the text (zxing), as a BOSS card shows it. */
    private static byte[] qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage b = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) b.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(b, "png", out);
        return out.toByteArray();
    }

    private Map<String, Object> ledgerSum(String targetId, String targetType) {
        double in = 0, out = 0, month = 0, sales = 0;
        String thisMonth = now().substring(0, 7);
        for (Map<String, Object> m : where("money", r -> r.get("_target").equals(targetType + ":" + targetId))) {
            double v = num(m.get("money")).doubleValue();
            if (num(m.get("money_type")).intValue() == 1) {
                in += v;
                if (s(m.get("gmt_create")).startsWith(thisMonth)) {
                    month += v;
                    sales += num(m.get("_sales")).doubleValue();
                }
            } else {
                out += v;
            }
        }
        return row("balance", in - out, "sum", in, "sumThisMonth", month, "salesVolume", sales);
    }

    private List<Map<String, Object>> comments(String articleId, String fatherId, String fatherName) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : where("comments", r -> s(r.get("article_id")).equals(articleId) && s(r.get("father_id")).equals(fatherId))) {
            Map<String, Object> m = pub(c);
            Map<String, Object> au = find("users", x -> x.get("name").equals(c.get("user_id")));
            m.put("user_name", au == null ? "" : au.get("nickname"));
            m.put("user_head_img", au == null ? "" : au.get("headimgurl"));
            m.put("father_name", fatherName);
            m.put("child", comments(articleId, s(c.get("id")), s(m.get("user_name"))));
            l.add(m);
        }
        return l;
    }

    private Map<String, Object> article(Map<String, Object> a, Map<String, Object> u) {
        Map<String, Object> m = pub(a);
        Map<String, Object> au = find("users", x -> x.get("name").equals(a.get("user_id")));
        List<?> loves = (List<?>) a.get("_loves");
        m.putAll(row("user_name", au == null ? "" : au.get("nickname"), "user_head_img", au == null ? "" : au.get("headimgurl"),
                "love_num", loves.size(), "checkP", loves.contains(u.get("name")) ? 1 : 0,
                "commentNum", where("comments", c -> s(c.get("article_id")).equals(s(a.get("id")))).size()));
        return m;
    }

    private static final Comparator<Map<String, Object>> NEWEST = Comparator.comparing(r -> s(r.get("gmt_create")));

    // ---------------------------------------------------------------- payment host

    private Object payCall(String path, Map<String, String> p) {
        // The payment host answers only /pay/callback and changes no state. It succeeds when some
        // order's number, or "prepay-" plus that number, equals batchid and the order has already
        // left nopay; otherwise it fails with CODE 2.
        if (!path.equals("/pay/callback")) throw new Fail(404, "接口不存在");
        String batch = p.get("batchid");
        if (batch == null || batch.isEmpty()) throw new Fail(1, "缺少 batchid，无法确认支付");
        // batchid is the order number or the prepay id /wxPay/appPay/v2 issued for it (a WeChat pay reply carries that)
        if (find("orders", o -> (batch.equals(o.get("order_id")) || batch.equals("prepay-" + o.get("order_id"))) && !"nopay".equals(o.get("_state"))) == null) {
            throw new Fail(2, "订单 " + batch + " 尚未支付");
        }
        return null;
    }

    // ---------------------------------------------------------------- main API

    private Object call(String path, Map<String, String> p, Map<String, byte[]> parts) throws Exception {
        if (path.equals("/wapWxLogin")) return wxLogin(str(p, "code"));
        // Payment is confirmed by a plain GET carrying the order number, handled before the login
        // check. WeChat Pay instead confirms a payment by calling the merchant's notify URL
        // itself. pay() moves every unpaid row with that number to nosend.
        if (path.equals("/wxPay/notify")) { // stand-in for WeChat's server-to-server pay notify
            pay(str(p, "orderNo"));
            return null;
        }
        Map<String, Object> u = user(p);
        String me = s(u.get("name"));
        switch (path) {
            // ---- upload, feedback
            case "/auth/upload": {
                if (parts.isEmpty()) throw new Fail(400, "缺少文件 file");
                Map.Entry<String, byte[]> f = parts.entrySet().iterator().next();
                String ext = f.getKey().contains(".") ? f.getKey().substring(f.getKey().lastIndexOf('.')) : "";
                String name = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ext;
                files.put(name, f.getValue());
                return url + "files/" + name;
            }
            case "/suggert/add":
                add("feedback", row("user", me, "email", p.get("email"), "phone", p.get("phone"), "content", p.get("content")));
                return null;
            // ---- catalogue
            case "/main_app/recommend":
                return row("product_list", onSale(r -> Boolean.TRUE.equals(r.get("_recommend"))).stream().map(this::product).collect(Collectors.toList()),
                        "img_list", table("banners"));
            case "/main_app/listCategory":
                return table("categories");
            case "/main_app/selectProByCid":
            case "/main_app/selectProByCidTypeOrder": {
                String cid = str(p, "code");
                List<Map<String, Object>> rows = onSale(r -> s(r.get("cid")).equals(cid));
                if (p.containsKey("type")) {
                    String key = "价格".equals(p.get("type")) ? "price" : "销量".equals(p.get("type")) ? "_sales" : "publish_time";
                    Comparator<Map<String, Object>> c = key.equals("publish_time") ? Comparator.comparing((Map<String, Object> r) -> s(r.get(key))).reversed()
                            : Comparator.comparing(r -> num(r.get(key)).doubleValue());
                    rows.sort(integer(p, "typeOrder") == 2 ? c.reversed() : c); // 最新 (typeOrder 1): newest first
                }
                return row("page", productPage(rows, p));
            }
            case "/main_app/newPro":
                return productPage(onSale(r -> true).stream().sorted(Comparator.comparing((Map<String, Object> r) -> s(r.get("publish_time"))).reversed())
                        .collect(Collectors.toList()), p);
            case "/product/selfSupport":
                return productPage(onSale(r -> byId("shops", s(r.get("shop_id"))) != null && Boolean.TRUE.equals(byId("shops", s(r.get("shop_id"))).get("_self"))), p);
            case "/main_app/search": {
                String q = str(p, "data");
                return productPage(onSale(r -> (s(r.get("name")) + s(r.get("pro_desc")) + s(r.get("keywords"))).contains(q)), p);
            }
            case "/main/goods_detalis": {
                Map<String, Object> prod = need("products", p.get("pro_id"), "商品");
                if ("-1".equals(s(prod.get("pro_status")))) throw new Fail(404, "商品不存在");
                Map<String, Object> t = timeEntry(s(prod.get("id")), 1);
                int status = t != null ? 1 : 0;
                if (t == null) t = timeEntry(s(prod.get("id")), 2);
                Map<String, Object> gb = groupBuyOf(s(prod.get("id")));
                return row("img_list", images(prod), "count", num(prod.get("_sales")).intValue(), "specifications", prod.get("_specs"),
                        "difference", prod.get("_diffs"), "pro_list", Arrays.asList(product(prod)), "status", status,
                        "shops", shopOf(prod), "FavoritesId", favoriteId(u, s(prod.get("id")), "0"),
                        "timeProduct", t == null ? row("id", 0) : timeProduct(t, u), "groupPuchase", gb == null ? null : pub(gb));
            }
            // ---- publish and manage goods
            case "/main_app/goods_publish": {
                String shopId = "";
                if ("1".equals(p.get("targetType"))) {
                    Map<String, Object> shop = find("shops", r -> s(r.get("userId")).equals(me));
                    if (shop == null) throw new Fail(404, "您还没有店铺");
                    shopId = s(shop.get("id"));
                }
                List<String> banner = list(str(p, "banner"));
                List<Map<String, Object>> imgs = new ArrayList<>();
                banner.forEach(b -> imgs.add(row("type", 0, "img_url", b)));
                list(p.get("bannerDetails")).forEach(b -> imgs.add(row("type", 1, "img_url", b)));
                int stock = (int) money(str(p, "stock"), "库存");
                String cid = str(p, "catesId");
                if (byId("categories", cid) == null) throw new Fail(404, "分类不存在");
                add("products", row("cid", cid, "shop_id", shopId, "user_id", me, "name", str(p, "title"),
                        "pro_desc", str(p, "desc"), "keywords", p.get("title"), "img", banner.get(0),
                        "price", money(str(p, "price"), "特价"), "cost_price", money(str(p, "cost_price"), "原价"),
                        "commission", p.get("commission") == null || p.get("commission").isEmpty() ? 0 : money(p.get("commission"), "佣金"),
                        "freight", money(str(p, "freight"), "运费"), "stock", stock, "group_buying_price", 0, "pro_status", "1",
                        "address", p.get("address"), "publish_time", now(), "_sales", 0, "_images", imgs,
                        "_specs", new ArrayList<>(), "_diffs", new ArrayList<>()));
                return null;
            }
            case "/product/updateByProIds": {
                int st = integer(p, "proStatus");
                if (st < -1 || st > 1) throw new Fail(400, "参数 proStatus 无效");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String id : list(str(p, "proIds"))) {
                    Map<String, Object> prod = need("products", id, "商品");
                    if (!s(prod.get("user_id")).equals(me)) throw new Fail(403, "不是您发布的商品");
                    rows.add(prod);
                }
                rows.forEach(r -> r.put("pro_status", String.valueOf(st)));
                return null;
            }
            case "/product/myList":
            case "/product/list": {
                boolean personal = path.equals("/product/myList");
                Map<String, Object> shop = find("shops", r -> s(r.get("userId")).equals(me));
                String shopId = personal ? "" : shop == null ? null : s(shop.get("id"));
                List<Map<String, Object>> mine = where("products", r -> s(r.get("user_id")).equals(me) && s(r.get("shop_id")).equals(shopId));
                return row("top", mine.stream().filter(r -> "1".equals(s(r.get("pro_status")))).map(this::product).collect(Collectors.toList()),
                        "below", mine.stream().filter(r -> "0".equals(s(r.get("pro_status")))).map(this::product).collect(Collectors.toList()));
            }
            // ---- cart
            case "/main_app/order_cart_list": {
                List<Map<String, Object>> l = new ArrayList<>();
                String end = null;
                for (Map<String, Object> c : where("cart", r -> r.get("user").equals(me))) {
                    Map<String, Object> prod = byId("products", s(c.get("product_id")));
                    if (prod == null) continue;
                    Map<String, Object> t = timeEntry(s(prod.get("id")), 1);
                    if (t != null) end = s(byId("timeSections", s(t.get("section"))).get("endDate"));
                    l.add(row("product_id", c.get("product_id"), "cartNum", c.get("cartNum"), "skuId", c.get("skuId"),
                            "shop_id", s(prod.get("shop_id")).isEmpty() ? 0 : prod.get("shop_id"), "shopName", shopOf(prod).get("shopName"),
                            "pro_desc", prod.get("pro_desc") + ("0".equals(c.get("skuId")) ? "" : " " + sku(prod, s(c.get("skuId"))).get("difference")),
                            "price", sku(prod, s(c.get("skuId"))).get("price"), "img", prod.get("img"),
                            "time_price", t == null ? "" : s(t.get("time_price"))));
                }
                Map<String, Object> pg = page(l, integer(p, "page"), integer(p, "size"));
                return row("list", pg.get("list"), "endDate", end);
            }
            case "/main/add_order_cart": {
                Map<String, Object> prod = need("products", p.get("pro_id"), "商品");
                String skuId = p.getOrDefault("skuId", "0");
                Map<String, Object> sku = sku(prod, skuId);
                int n = integer(p, "num");
                Map<String, Object> c = find("cart", r -> r.get("user").equals(me) && s(r.get("product_id")).equals(s(prod.get("id"))) && r.get("skuId").equals(skuId));
                int total = n + (c == null ? 0 : num(c.get("cartNum")).intValue());
                if (n < 1 || total > num(sku.get("stock")).intValue()) throw new Fail(409, "数量无效或库存不足");
                if (c == null) add("cart", row("user", me, "product_id", s(prod.get("id")), "skuId", skuId, "cartNum", total));
                else c.put("cartNum", total);
                return null;
            }
            case "/main_app/edit_order_cart": {
                String pid = str(p, "pro_id");
                int n = integer(p, "number");
                Map<String, Object> c = find("cart", r -> r.get("user").equals(me) && s(r.get("product_id")).equals(pid));
                if (c == null) throw new Fail(404, "购物车中没有该商品");
                Map<String, Object> prod = need("products", pid, "商品");
                if (n < 1 || n > num(sku(prod, s(c.get("skuId"))).get("stock")).intValue()) throw new Fail(409, "数量无效或库存不足");
                c.put("cartNum", n);
                return null;
            }
            case "/main_app/del_order_cart": {
                List<String> ids = list(str(p, "proIds"));
                table("cart").removeIf(r -> r.get("user").equals(me) && ids.contains(s(r.get("product_id"))));
                return null;
            }
            // ---- orders
            case "/main/down_order_02":
                return makeOrder(u, list(str(p, "proIds")), list(str(p, "nums")), list(p.get("skuIds")),
                        row("receiver_name", p.get("receiver_name"), "receiver_mobile", p.get("receiver_mobile"),
                                "receiver_address", p.get("receiver_address"), "receiver_address_detailed", p.get("receiver_address_detailed")),
                        p.get("buyer_message"), null);
            case "/groupOrder/make": {
                String pid = str(p, "productId");
                Map<String, Object> gb = groupBuyOf(pid);
                if (gb == null) throw new Fail(404, "该商品没有拼团活动");
                Map<String, Object> addr = find("addresses", a -> s(a.get("id")).equals(p.get("shippingId")) && a.get("user_id").equals(me));
                if (addr == null) throw new Fail(404, "收货地址不存在");
                String gid = p.getOrDefault("groupOrderId", "0");
                Map<String, Object> g;
                if ("0".equals(gid) || gid.isEmpty()) {
                    g = add("groups", row("gpid", gb.get("id"), "leader", me));
                } else {
                    g = need("groups", gid, "拼团");
                    if (!openGroups(gb).contains(g)) throw new Fail(409, "该团已满");
                }
                if (inGroup(g, me)) throw new Fail(409, "您已在该团中");
                return makeOrder(u, Arrays.asList(pid), list(str(p, "num")), list(p.get("skuId")), address(addr), null, s(g.get("id")));
            }
            case "/wxPay/appPay/v2": {
                String no = str(p, "orderNo");
                if (find("orders", o -> no.equals(o.get("order_id")) && o.get("user_id").equals(me) && "nopay".equals(o.get("_state"))) == null) {
                    throw new Fail(404, "没有待支付的订单");
                }
                // The app id, partner id and sign are fixed texts, and the prepay id is built from
                // the order number. In WeChat Pay these values come from its order call, and the
                // sign is a signature over the other fields.
                return row("appid", "wx-local-stand-in", "partnerid", "local", "prepayid", "prepay-" + no, "package", "Sign=WXPay",
                        "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "sign", "unsigned-stand-in");
            }
            case "/order/list_app": {
                int st = integer(p, "status");
                String[] names = {"nopay", "nosend", "send", "over", "refund"};
                Map<String, Object> r = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    String n = names[i];
                    if (st != 0 && st != i + 1) continue;
                    r.put(n, bucket(o -> o.get("user_id").equals(me) && (n.equals(o.get("_state")) || n.equals("refund") && "refundEnd".equals(o.get("_state")))));
                }
                return r;
            }
            case "/order/list2_app": {
                String tid = str(p, "targetId"), tt = str(p, "targetType");
                checkTarget(u, tid, tt);
                String[][] names = {{"nosend", "nosend"}, {"send", "send"}, {"refundIng", "refund"}, {"refundEnd", "refundEnd"}, {"Completed", "over"}};
                int st = integer(p, "status");
                Map<String, Object> r = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    String state = names[i][1];
                    if (st == i + 1 || st == 0) r.put(names[i][0], bucket(o -> soldBy(o, tid, tt) && state.equals(o.get("_state"))));
                }
                return r;
            }
            case "/order/gbList": {
                int st = integer(p, "state");
                Predicate<Map<String, Object>> f = st == 1 ? o -> "nosend".equals(o.get("_state")) && !groupFull(o)
                        : st == 2 ? o -> "nopay".equals(o.get("_state"))
                        : st == 3 ? o -> "nosend".equals(o.get("_state")) && groupFull(o)
                        : st == 4 ? o -> "send".equals(o.get("_state"))
                        : st == 5 ? o -> "over".equals(o.get("_state")) : null;
                if (f == null) throw new Fail(400, "参数 state 无效");
                return page(bucket(o -> o.get("_group") != null && o.get("user_id").equals(me) && f.test(o)), integer(p, "pageNum"), integer(p, "pageSize"));
            }
            case "/order/del": {
                String no = str(p, "orderId");
                List<Map<String, Object>> rows = where("orders", o -> no.equals(o.get("order_id")) && o.get("user_id").equals(me));
                if (rows.isEmpty()) throw new Fail(404, "订单不存在");
                for (Map<String, Object> o : rows) expect(o, "nopay", "只能取消未付款的订单");
                rows.forEach(o -> {
                    o.put("_state", "cancel");
                    restock(o);
                });
                return null;
            }
            case "/order/collect": {
                Map<String, Object> o = buyerOrder(u, "id", str(p, "id"));
                expect(o, "send", "订单尚未发货");
                o.put("_state", "over");
                boolean shop = !s(o.get("_shop")).isEmpty();
                add("money", row("_target", (shop ? "1:" + o.get("_shop") : "0:" + o.get("seller_id")), "_sales", o.get("num"),
                        "target_id", shop ? o.get("_shop") : o.get("seller_id"), "target_type", shop ? 1 : 0, "data_src", o.get("id"),
                        "money_type", 1, "cash_status", 0, "money", o.get("order_money")));
                return null;
            }
            case "/order/send": {
                Map<String, Object> o = sellerOrder(u, str(p, "itemsId"));
                expect(o, "nosend", "该订单不能发货");
                if (!groupFull(o)) throw new Fail(409, "拼团未成功，暂不能发货");
                o.putAll(row("_state", "send", "shipping_code", str(p, "shippingCode"), "shipping_name", str(p, "shippingName")));
                return null;
            }
            case "/order/getByOrderId": {
                String no = str(p, "orderId");
                Map<String, Object> o = find("orders", r -> no.equals(r.get("order_id")));
                if (o == null) throw new Fail(404, "订单不存在");
                if (!o.get("user_id").equals(me)) sellerOrder(u, s(o.get("id")));
                Map<String, Object> a = address(o);
                a.put("order_id", no);
                return a;
            }
            case "/refund/apply": {
                Map<String, Object> o = buyerOrder(u, "id", str(p, "orderId"));
                expect(o, "nosend", "只有待发货的订单可以退款");
                o.put("_state", "refund");
                add("refunds", row("orderId", s(o.get("id")), "refundNo", "RF" + System.currentTimeMillis(), "money", s(o.get("order_money")),
                        "refundReason", str(p, "refundReason"), "refundContent", p.get("refundContent"), "user_id", me));
                return null;
            }
            case "/refund/getRefund": {
                String oid = str(p, "orderId");
                Map<String, Object> o = need("orders", oid, "订单");
                if (!o.get("user_id").equals(me)) sellerOrder(u, oid);
                Map<String, Object> r = find("refunds", x -> x.get("orderId").equals(oid));
                if (r == null) throw new Fail(404, "该订单没有退款申请");
                return r;
            }
            case "/refund/sureRefund": {
                Map<String, Object> o = sellerOrder(u, str(p, "orderId"));
                expect(o, "refund", "该订单没有待处理的退款");
                o.put("_state", "refundEnd");
                restock(o);
                return null;
            }
            // ---- addresses
            case "/shipping/save": {
                String id = p.get("id");
                Map<String, Object> a = id == null || id.isEmpty() ? row("user_id", me)
                        : find("addresses", r -> s(r.get("id")).equals(id) && r.get("user_id").equals(me));
                if (a == null) throw new Fail(404, "地址不存在");
                String mobile = str(p, "receiver_mobile");
                if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号码格式不正确");
                int def = integer(p, "default_state") == 1 ? 1 : 0;
                if (def == 1) where("addresses", r -> r.get("user_id").equals(me)).forEach(r -> r.put("default_state", 0));
                a.putAll(row("receiver_name", str(p, "receiver_name"), "receiver_mobile", mobile, "receiver_address", str(p, "receiver_address"),
                        "receiver_address_detailed", str(p, "receiver_address_detailed"), "default_state", def));
                if (!a.containsKey("id")) add("addresses", a);
                return null;
            }
            case "/shipping/list":
                return page(where("addresses", r -> r.get("user_id").equals(me)), integer(p, "page"), integer(p, "size")).get("list");
            case "/shipping/delete": {
                String id = str(p, "id");
                if (!table("addresses").removeIf(r -> s(r.get("id")).equals(id) && r.get("user_id").equals(me))) throw new Fail(404, "地址不存在");
                return null;
            }
            // ---- favorites (targetType "0" product, "1" shop)
            case "/favorites/listByType": {
                String tt = str(p, "targetType");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> f : where("favorites", r -> r.get("userId").equals(me) && tt.equals(r.get("targetType")))) {
                    Map<String, Object> m = row("id", f.get("id"), "userId", me);
                    Map<String, Object> prod = "0".equals(tt) ? byId("products", s(f.get("targetId"))) : null;
                    Map<String, Object> shop = "1".equals(tt) ? byId("shops", s(f.get("targetId"))) : null;
                    if (prod != null) m.putAll(row("productId", prod.get("id"), "img", prod.get("img"), "price", prod.get("price"), "pro_desc", prod.get("pro_desc")));
                    if (shop != null) m.putAll(row("shopId", shop.get("id"), "shopName", shop.get("shopName"), "shopImg", shop.get("shopImage")));
                    l.add(m);
                }
                return page(l, integer(p, "pageNum"), integer(p, "pageSize"));
            }
            case "/favorites/check": {
                int id = favoriteId(u, str(p, "targetId"), str(p, "targetType"));
                if (id == 0) throw new Fail(404, "未收藏");
                return pub(byId("favorites", String.valueOf(id)));
            }
            case "/favorites/set": {
                String tid = str(p, "targetId"), tt = str(p, "targetType");
                if (byId("0".equals(tt) ? "products" : "1".equals(tt) ? "shops" : "-", tid) == null) throw new Fail(404, "收藏对象不存在");
                int id = favoriteId(u, tid, tt);
                return pub(id != 0 ? byId("favorites", String.valueOf(id))
                        : add("favorites", row("userId", me, "targetId", tid, "targetType", tt, "gmt_update", now())));
            }
            case "/favorites/del": {
                String id = str(p, "id");
                if (!table("favorites").removeIf(r -> s(r.get("id")).equals(id) && r.get("userId").equals(me))) throw new Fail(404, "收藏不存在");
                return null;
            }
            // ---- shops
            case "/product/getShop": {
                Map<String, Object> shop = find("shops", r -> s(r.get("userId")).equals(me));
                if (shop == null) throw new Fail(404, "您还没有店铺");
                return row("shop", pub(shop));
            }
            case "/product/shopInfoSave": {
                Map<String, Object> shop = need("shops", p.get("id"), "店铺");
                if (!s(shop.get("userId")).equals(me)) throw new Fail(403, "不是您的店铺");
                shop.put("shopName", str(p, "shopName"));
                shop.put("shopNotices", p.getOrDefault("shopNotices", ""));
                return null;
            }
            case "/product/topList_app": {
                Map<String, Object> shop = need("shops", p.get("shopId"), "店铺");
                return row("shop", pub(shop), "list", productPage(onSale(r -> s(r.get("shop_id")).equals(s(shop.get("id")))), p));
            }
            case "/product/updateLogo_app":
            case "/product/updateBackground_app": {
                Map<String, Object> shop = find("shops", r -> s(r.get("userId")).equals(me));
                if (shop == null) throw new Fail(404, "您还没有店铺");
                shop.put(path.endsWith("Logo_app") ? "shopImage" : "shopImg", str(p, "url"));
                return null;
            }
            // ---- money
            case "/money/sum":
            case "/money/list":
            case "/cashDraws/list": {
                String tid = str(p, "targetId"), tt = str(p, "targetType");
                checkTarget(u, tid, tt);
                if (path.equals("/money/sum")) return ledgerSum(tid, tt);
                boolean cash = path.startsWith("/cash");
                return where("money", r -> r.get("_target").equals(tt + ":" + tid) && (!cash || num(r.get("cash_status")).intValue() != 0))
                        .stream().sorted(NEWEST.reversed()).map(MallServer::pub).collect(Collectors.toList());
            }
            case "/cashDraws/cash": {
                String tid = str(p, "targetId"), tt = str(p, "targetType");
                checkTarget(u, tid, tt);
                double m = money(str(p, "money"), "提现金额");
                if (m <= 0) throw new Fail(400, "提现金额无效");
                if (m > num(ledgerSum(tid, tt).get("balance")).doubleValue()) throw new Fail(409, "余额不足");
                add("money", row("_target", tt + ":" + tid, "target_id", tid, "target_type", Integer.parseInt(tt), "money_type", 2,
                        "cash_status", 1, "money", m, "handle_id", 0));
                return null;
            }
            // ---- boss cards
            case "/qrcode/list":
                return where("bossCards", r -> r.get("userId").equals(me)).stream().map(MallServer::pub).collect(Collectors.toList());
            case "/qrcode/add": {
                String title = str(p, "title"), link = str(p, "url"), name = "q" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ".png";
                files.put(name, qr(link));
                add("bossCards", row("userId", me, "title", title, "url", link, "image", url + "files/" + name));
                return null;
            }
            case "/qrcode/delete": {
                String id = str(p, "id");
                if (!table("bossCards").removeIf(r -> s(r.get("id")).equals(id) && r.get("userId").equals(me))) throw new Fail(404, "名片不存在");
                return null;
            }
            // ---- posts and comments
            case "/article/list":
                return page(table("articles").stream().sorted(NEWEST.reversed()).map(a -> article(a, u)).collect(Collectors.toList()),
                        integer(p, "pageNum"), integer(p, "pageSize"));
            case "/article/ulist": {
                String uid = str(p, "userId");
                return page(where("articles", a -> s(a.get("user_id")).equals(uid)).stream().sorted(NEWEST.reversed())
                        .map(a -> article(a, u)).collect(Collectors.toList()), integer(p, "pageNum"), integer(p, "pageSize"));
            }
            case "/article/add":
                add("articles", row("user_id", me, "article_content", str(p, "article_content"), "img_url", p.get("img_url"),
                        "video_url", p.get("video_url"), "type", 0, "_loves", new ArrayList<>()));
                return null;
            case "/article/love": {
                @SuppressWarnings("unchecked")
                List<Object> loves = (List<Object>) need("articles", p.get("id"), "动态").get("_loves");
                if (!loves.remove(me)) loves.add(me);
                return null;
            }
            case "/article/del": {
                Map<String, Object> a = need("articles", p.get("id"), "动态");
                if (!a.get("user_id").equals(me)) throw new Fail(403, "只能删除自己的动态");
                table("articles").remove(a);
                table("comments").removeIf(c -> s(c.get("article_id")).equals(s(a.get("id"))));
                return null;
            }
            case "/comment/list":
                return comments(s(need("articles", p.get("newsId"), "动态").get("id")), "0", null);
            case "/comment/add": {
                String aid = s(need("articles", p.get("aid"), "动态").get("id"));
                String fid = p.get("fid") == null || p.get("fid").isEmpty() ? "0" : p.get("fid");
                if (!"0".equals(fid) && find("comments", c -> s(c.get("id")).equals(fid) && s(c.get("article_id")).equals(aid)) == null) {
                    throw new Fail(404, "回复的评论不存在");
                }
                add("comments", row("article_id", aid, "father_id", fid, "user_id", me, "commentConTent", str(p, "content")));
                return null;
            }
            case "/comment/del": {
                Map<String, Object> c = need("comments", p.get("id"), "评论");
                if (!c.get("user_id").equals(me)) throw new Fail(403, "只能删除自己的评论");
                List<String> gone = new ArrayList<>(Arrays.asList(s(c.get("id"))));
                for (int i = 0; i < gone.size(); i++) {
                    String f = gone.get(i);
                    where("comments", x -> s(x.get("father_id")).equals(f)).forEach(x -> gone.add(s(x.get("id"))));
                }
                table("comments").removeIf(x -> gone.contains(s(x.get("id"))));
                return null;
            }
            // ---- group buy and its search
            case "/gp/listAll":
            case "/search/list": {
                String q = p.get("pname");
                if (q != null && !q.trim().isEmpty()) {
                    table("searches").removeIf(r -> r.get("user").equals(me) && r.get("content").equals(q.trim()));
                    add("searches", row("user", me, "content", q.trim()));
                }
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> gb : where("groupBuys", g -> num(g.get("activity_state")).intValue() == 1)) {
                    Map<String, Object> prod = byId("products", s(gb.get("productId")));
                    if (prod == null || !"1".equals(s(prod.get("pro_status"))) || q != null && !q.isEmpty() && !s(prod.get("name")).contains(q.trim())) continue;
                    l.add(row("id", Integer.parseInt(s(prod.get("id"))), "img", prod.get("img"), "name", prod.get("name"),
                            "sales", num(prod.get("_sales")).intValue(), "number", gb.get("number"), "group_buying_price", prod.get("group_buying_price"),
                            "price", prod.get("price"), "cost_price", prod.get("cost_price"), "gpid", Integer.parseInt(s(gb.get("id"))),
                            "effective_time", gb.get("effective_time"), "_time", prod.get("publish_time")));
                }
                if (path.equals("/search/list")) {
                    int type = integer(p, "type"), code = integer(p, "code");
                    String key = type == 1 || type == 0 && code == 0 ? "sales" : type == 2 || type == 0 && code == 3 ? "group_buying_price" : type == 4 || type == 0 && code == 2 ? "_time" : "id";
                    Comparator<Map<String, Object>> c = key.equals("_time") ? Comparator.comparing(r -> s(r.get(key)))
                            : Comparator.comparing(r -> num(r.get(key)).doubleValue());
                    l.sort(integer(p, "typeOrder") == 1 ? c.reversed() : c);
                }
                l.forEach(r -> r.remove("_time"));
                return page(l, integer(p, "pageNum"), integer(p, "pageSize"));
            }
            case "/search/new":
                return where("searches", r -> r.get("user").equals(me)).stream().sorted(NEWEST.reversed())
                        .map(r -> row("content", r.get("content"))).collect(Collectors.toList());
            case "/search/popular": {
                Map<Object, Long> counts = table("searches").stream().collect(Collectors.groupingBy(r -> r.get("content"), LinkedHashMap::new, Collectors.counting()));
                return counts.entrySet().stream().sorted(Map.Entry.<Object, Long>comparingByValue().reversed()).limit(10)
                        .map(e -> row("content", e.getKey())).collect(Collectors.toList());
            }
            case "/search/del":
                table("searches").removeIf(r -> r.get("user").equals(me));
                return null;
            case "/groupOrder/details": {
                Map<String, Object> prod = need("products", p.get("productId"), "商品");
                Map<String, Object> gb = groupBuyOf(s(prod.get("id")));
                if (gb == null) throw new Fail(404, "该商品没有拼团活动");
                Map<String, Object> g = pub(gb);
                g.put("sales", num(prod.get("_sales")).intValue());
                return row("imgList", images(prod), "count", num(prod.get("_sales")).intValue(), "product", product(prod),
                        "specifications", prod.get("_specs"), "difference", prod.get("_diffs"), "shops", shopOf(prod),
                        "list", openGroups(gb).stream().filter(x -> paidMembers(x) > 0 && !inGroup(x, me)).map(x -> row("id", x.get("id"))).collect(Collectors.toList()),
                        "FavoritesId", favoriteId(u, s(prod.get("id")), "0"), "statues", 1, "groupPuchase", g);
            }
            // ---- time purchase
            case "/timePurchase/current": {
                Map<String, Object> cur = find("timeSections", x -> sectionStatus(x) == 1);
                if (cur == null) throw new Fail(404, "当前没有限时购");
                return section(cur);
            }
            case "/timePurchase/listTime":
                return table("timeSections").stream().sorted(Comparator.comparing(x -> s(x.get("_from")))).map(this::section).collect(Collectors.toList());
            case "/timePurchase/listByDateTime": {
                String date = str(p, "date"), time = str(p, "time");
                Map<String, Object> sec = find("timeSections", x -> date.equals(x.get("date")) && time.equals(x.get("time")));
                if (sec == null) throw new Fail(404, "该场次不存在");
                return page(where("timeProducts", t -> s(t.get("section")).equals(s(sec.get("id")))).stream().map(t -> timeProduct(t, u))
                        .collect(Collectors.toList()), integer(p, "pageNum"), integer(p, "pageSize"));
            }
            case "/timePurchase/saveRemind": {
                String pid = s(need("products", p.get("productId"), "商品").get("id"));
                table("reminds").removeIf(r -> r.get("user").equals(me) && r.get("productId").equals(pid));
                add("reminds", row("user", me, "productId", pid, "productTitle", p.get("productTitle")));
                return null;
            }
            case "/timePurchase/cancelRemind": {
                String pid = str(p, "productId");
                if (!table("reminds").removeIf(r -> r.get("user").equals(me) && r.get("productId").equals(pid))) throw new Fail(404, "没有设置提醒");
                return null;
            }
            // ---- OCR and identity (no third-party check: OCR answers what the server holds for the image)
            case "/auth/businessLicenseOCR":
            case "/auth/idOCR":
            case "/auth/bankcardOCR": {
                // No image is read. The answer is the ocr entry stored under the URL's file name.
                // If the same bytes were uploaded under another name, the entry of that name is
                // used instead. Anything else fails with 404.
                String img = str(p, "image");
                byte[] pic = files.get(img.substring(img.lastIndexOf('/') + 1));
                Object known = ocr.get(img.substring(img.lastIndexOf('/') + 1));
                for (String k : ocr.keySet()) if (known == null && pic != null && Arrays.equals(pic, files.get(k))) known = ocr.get(k); // the same picture uploaded again
                if (known == null) throw new Fail(404, "无法识别该图片，请手动填写");
                return known;
            }
            case "/auth/invokeFactorVerify": {
                Map<String, Object> c = row("userId", me, "image", p.get("Image"));
                for (String k : new String[]{"socialCreditCode", "companyName", "legalName", "regAddress", "fromTime", "toTime", "businessScope"}) {
                    c.put(k, str(p, k));
                }
                // Only the form of the credit code is checked here, 18 digits or capital letters,
                // and all seven fields must be sent; nothing is looked up elsewhere. A passing
                // call also saves the fields as the OCR answer for the image and opens a shop for
                // the user when they have none.
                if (!s(c.get("socialCreditCode")).matches("[0-9A-Z]{18}")) throw new Fail(400, "统一社会信用代码应为18位数字或大写字母");
                add("companies", c);
                if (p.get("Image") != null) ocr.put(p.get("Image").substring(p.get("Image").lastIndexOf('/') + 1), pub(c));
                if (find("shops", r -> s(r.get("userId")).equals(me)) == null) {
                    add("shops", row("userId", me, "shopName", c.get("companyName"), "companyName", c.get("companyName"),
                            "shopAddress", c.get("regAddress"), "shopNotices", ""));
                }
                return null;
            }
            case "/auth/userInfoSave":
            case "/auth/idCardAuth":
            case "/auth/bankCardAuth": {
                // Each number is checked only for its form, and only when it is sent.
                // /auth/idCardAuth and /auth/bankCardAuth store nothing. /auth/userInfoSave
                // additionally requires name, ID and card number, keeps the whole parameter map
                // and marks the user authenticated.
                if (p.containsKey("idNum") && !str(p, "idNum").matches("\\d{17}[\\dXx]")) throw new Fail(400, "身份证号码格式不正确");
                if (p.containsKey("cardNum") && !str(p, "cardNum").matches("\\d{12,19}")) throw new Fail(400, "银行卡号格式不正确");
                if (p.containsKey("mobile") && !str(p, "mobile").matches("1\\d{10}")) throw new Fail(400, "手机号码格式不正确");
                if (path.equals("/auth/userInfoSave")) {
                    str(p, "idCardName");
                    str(p, "idNum");
                    str(p, "cardNum");
                    add("auths", new LinkedHashMap<>(p));
                    u.put("authentication", "T");
                }
                return null;
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    /** A WeChat code stands for one WeChat account: the same code logs the same user in; a new one makes a user. */
    private Object wxLogin(String code) {
        // With WeChat login, a code is exchanged once with WeChat's server for the account. Here
        // the code itself is the account key, so the same code returns the same user every time.
        // Each login issues a fresh signValue, which makes the previous one fail in user().
        Map<String, Object> u = find("users", r -> code.equals(r.get("_wxCode")));
        if (u == null) {
            long max = table("users").stream().mapToLong(r -> Long.parseLong(s(r.get("name")))).max().orElse(0);
            u = row("name", String.valueOf(max + 1), "nickname", "微信用户" + (max + 1), "headimgurl", url + "files/head-6.png",
                    "authentication", "F", "_wxCode", code);
            table("users").add(u);
        }
        u.put("signValue", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> account = pub(u);
        account.remove("signValue");
        account.put("id", u.get("name"));
        account.put("user_name", u.get("nickname"));
        return row("name", u.get("name"), "signValue", u.get("signValue"), "lastTime", System.currentTimeMillis(), "user", account);
    }
}
