/*
 * Stand-in for the operator's REST API server (the host the app calls as brisario.api.host), and for
 * the SMS gateway: verification codes are printed to stdout and readable through smsCode(mobile).
 * Test-only code: plain JDK (com.sun.net.httpserver) plus Gson; in-memory state, fresh on every start.
 * Reference data (cities, stars, industries, banners, recommended cities, update version) comes from
 * stubs/server/reference.json, read relative to the working directory (the project root).
 */
package com.brisario.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class ApiServer {

    static final String SIGN_KEY = "brisario-sign-key";
    static final String RELOGIN = "请重新登录";

    /** An API error: answered as HTTP 200 with this code and msg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Route { Object run(Req r) throws Exception; }

    static final class Img { byte[] bytes; int w, h; }
    static final class Pic { int id, uid; String md5, content = ""; }
    static final class Member {
        int uid, newFans, newLife;
        String mobile = "", pwd = "", nickname = "", avatar = "", sex = "1", areaid = "", star = "";
        String industry = "", desc = "", signature = "", background = "", mark = "", weibo = "";
        List<Pic> photos = new ArrayList<>();
        Map<String, String> auth;
    }
    static final class Life {
        int id, uid; long ctime; String content = "";
        List<Pic> pics = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
        List<Cmt> cmts = new ArrayList<>();
    }
    static final class Cmt { int id, sender, receiver; long ctime; String content; }
    static final class Service { int id, uid; long ctime; String title, content, price, type, custom; }
    static final class Letter { int id, dialog, uid; long ctime; String content; }
    static final class Dialog {
        int id, u1, u2; long uptime;
        List<Letter> letters = new ArrayList<>();
        Map<Integer, Integer> unread = new HashMap<>();
    }
    static final class Msg {
        int id, to, from; long ctime; boolean read;
        String kind, content = "", type = "", title = "", url = "";
        Life life; Object report;
    }

    /** One API call: merged query and body params, uploaded files, and the caller by token. */
    final class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        void add(String k, String v) {
            params.computeIfAbsent(k.replaceAll("\\[\\d*]$", ""), x -> new ArrayList<>()).add(v);
        }
        String p(String k) { List<String> l = params.get(k); return l == null ? "" : l.get(l.size() - 1); }
        List<String> list(String k) { return params.getOrDefault(k, List.of()); }
        int i(String k, int def) { try { return Integer.parseInt(p(k).trim()); } catch (NumberFormatException e) { return def; } }
        String need(String k, String msg) { String v = p(k).trim(); if (v.isEmpty()) throw fail(msg); return v; }
        Member viewer() { Integer uid = tokens.get(p("token")); return uid == null ? null : members.get(uid); }
        Member me() { Member m = viewer(); if (m == null) throw new Fail(200, RELOGIN); return m; }
        <T> List<T> page(List<T> all) {
            int start = Math.max(0, i("start", 0)), limit = i("limit", 20);
            if (limit <= 0) limit = 20;
            if (start >= all.size()) return new ArrayList<>();
            return new ArrayList<>(all.subList(start, Math.min(all.size(), start + limit)));
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject ref;
    private final Map<String, Route> routes = new HashMap<>();

    private int seq = 10000;
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsByMode = new HashMap<>();
    private final Map<String, String> smsLast = new HashMap<>();
    private final Map<String, Img> images = new HashMap<>();
    private final Map<Integer, Life> lives = new LinkedHashMap<>();
    private final List<Pic> works = new ArrayList<>();
    private final List<int[]> follows = new ArrayList<>();
    private final Map<Integer, Service> services = new LinkedHashMap<>();
    private final Map<Integer, Dialog> dialogs = new LinkedHashMap<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, Integer> clientIds = new HashMap<>();
    private final Map<String, String> refImages = new HashMap<>();
    private final byte[] updateFile;

    private ApiServer() throws IOException {
        ref = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/reference.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        for (JsonElement e : ref.getAsJsonArray("industries")) refImage(e.getAsJsonObject(), 48, 48);
        for (JsonElement e : ref.getAsJsonArray("banners")) refImage(e.getAsJsonObject(), 640, 240);
        updateFile = new byte[ref.getAsJsonObject("update").get("size").getAsInt()];
        for (int i = 0; i < updateFile.length; i++) updateFile[i] = (byte) (i * 31 + 7);
        routes();
    }

    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            s.http.start();
            System.setProperty("brisario.api.host", s.base);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return base; }

    /** The last SMS code sent to this mobile (any mode), or null. */
    public synchronized String smsCode(String mobile) { return smsLast.get(mobile); }

    /** The operator publishes a new app version; /update offers it to older clients. */
    public synchronized void publishUpdate(String appversion) {
        ref.getAsJsonObject("update").addProperty("appversion", appversion);
    }

    /** The operator sends every member a system notice that links to a web page (notice type 1). */
    public synchronized void publishNotice(String title, String content, String url) {
        for (Member m : members.values()) {
            Msg g = message("notice", m.uid, 0, null, content);
            g.type = "1";
            g.title = title;
            g.url = url;
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (base.equals(System.getProperty("brisario.api.host"))) System.clearProperty("brisario.api.host");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if (path.startsWith("/img/")) {
                Img img;
                synchronized (this) { img = images.get(path.substring(path.lastIndexOf('/') + 1)); }
                if (img == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, type(img.bytes), img.bytes);
                return;
            }
            if (path.equals("/files/update.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", updateFile);
                return;
            }
            Route h = routes.get(path.substring(1));
            if (h == null) { send(ex, 404, "text/plain", new byte[0]); return; }
            Req r = new Req();
            parse(uri.getRawQuery(), r);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
                if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
                else parse(new String(body, StandardCharsets.UTF_8), r);
            }
            Object out;
            if (!signOk(path, uri.getQuery())) {
                out = envelope(101, "签名错误", null);
            } else {
                synchronized (this) {
                    try {
                        out = envelope(0, "", h.run(r));
                    } catch (Fail f) {
                        out = envelope(f.code, f.getMessage(), null);
                    }
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        return m("code", code, "msg", msg == null ? "" : msg, "data", data);
    }

    /** sign == md5(decodedPath + "?" + decodedQuery without the trailing "&sign=..." + key). */
    static boolean signOk(String path, String query) {
        String q = query == null ? "" : query;
        int i = q.lastIndexOf("&sign=");
        String text, sign;
        if (i >= 0) { text = q.substring(0, i); sign = q.substring(i + 6); }
        else if (q.startsWith("sign=")) { text = ""; sign = q.substring(5); }
        else return false;
        return md5((path + "?" + text + SIGN_KEY).getBytes(StandardCharsets.UTF_8)).equals(sign);
    }

    private static void parse(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            r.add(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delim, start), hdrEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            String name = attr(headers, "name");
            if (name != null) {
                if (attr(headers, "filename") != null) r.files.put(name, content);
                else r.add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String type(byte[] b) {
        try {
            String t = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            return t == null ? "application/octet-stream" : t;
        } catch (IOException e) {
            return "application/octet-stream";
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String s(Object o) { return String.valueOf(o); }
    static String flag(boolean b) { return b ? "1" : "0"; }
    static Fail fail(String msg) { return new Fail(1, msg); }
    static long now() { return System.currentTimeMillis() / 1000; }
    private int id() { return ++seq; }

    private String store(byte[] b) {
        String md5 = md5(b);
        if (!images.containsKey(md5)) {
            Img img = new Img();
            img.bytes = b;
            try {
                BufferedImage bi = ImageIO.read(new ByteArrayInputStream(b));
                if (bi != null) { img.w = bi.getWidth(); img.h = bi.getHeight(); }
            } catch (Exception ignored) {
                // not an image the JDK can read: served as is, size unknown
            }
            images.put(md5, img);
        }
        return md5;
    }

    private void refImage(JsonObject o, int w, int h) throws IOException {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = bi.getGraphics();
        g.setColor(Color.decode(o.get("color").getAsString()));
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", out);
        refImages.put(o.get("id").getAsString() + "@" + w, url(store(out.toByteArray())));
    }

    private String url(String md5) { return md5 == null || md5.isEmpty() ? "" : base + "/img/" + md5; }

    private String image(String md5) {
        if (!images.containsKey(md5)) throw fail("图片不存在");
        return md5;
    }

    private Pic pic(int uid, String md5) {
        Pic p = new Pic();
        p.id = id();
        p.uid = uid;
        p.md5 = md5;
        return p;
    }

    private Map<String, Object> picJson(Pic p) {
        Img img = images.get(p.md5);
        return m("id", s(p.id), "pic_url", url(p.md5), "pic_url_big", base + "/img/big/" + p.md5,
                "width", s(img.w), "height", s(img.h));
    }

    private List<Object> pics(List<Pic> l) { return l.stream().map(this::picJson).collect(Collectors.toList()); }

    private Member member(String uid) {
        try {
            return members.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Member byMobile(String mobile) {
        return members.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private String newToken(Member m) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, m.uid);
        return t;
    }

    private Map<String, Object> memberJson(Member m, String token) {
        return m("uid", s(m.uid), "token", token, "nickname", m.nickname, "avatar", url(m.avatar),
                "mobile", m.mobile, "sex", m.sex, "areaid", m.areaid, "star", m.star, "industry", m.industry,
                "otherindustry", m.industry, "desc", m.desc, "signature", m.signature,
                "background", url(m.background), "photos", pics(m.photos));
    }

    private boolean follows(int from, int to) {
        return follows.stream().anyMatch(f -> f[0] == from && f[1] == to);
    }

    private String followFlag(Member viewer, int uid) { return flag(viewer != null && follows(viewer.uid, uid)); }

    private List<Member> fansOf(int uid) {
        List<Member> l = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) if (follows.get(i)[1] == uid) l.add(members.get(follows.get(i)[0]));
        return l;
    }

    private Map<String, Object> cmtJson(Cmt c) {
        Member s = members.get(c.sender), r = members.get(c.receiver);
        return m("id", s(c.id), "sender_id", s(c.sender), "sender_nickname", s.nickname, "sender_avatar", url(s.avatar),
                "receiver_id", s(c.receiver), "receiver_nickname", r == null ? "" : r.nickname,
                "content", c.content, "ctime", s(c.ctime));
    }

    private Map<String, Object> lifeJson(Life l, Member viewer) {
        Member o = members.get(l.uid);
        List<Cmt> last = l.cmts.subList(Math.max(0, l.cmts.size() - 3), l.cmts.size());
        return m("id", s(l.id), "uid", s(l.uid), "nickname", o.nickname, "avatar", url(o.avatar), "ctime", s(l.ctime),
                "content", l.content, "type", "1", "praise_count", s(l.likes.size()),
                "comment_count", s(l.cmts.size()), "ispraise", flag(viewer != null && l.likes.contains(viewer.uid)),
                "isfollow", followFlag(viewer, l.uid), "imageids", pics(l.pics),
                "comment", last.stream().map(this::cmtJson).collect(Collectors.toList()));
    }

    private List<Object> lifeList(Req r, Predicate<Life> which) {
        List<Life> l = new ArrayList<>(lives.values());
        Collections.reverse(l);
        Member viewer = r.viewer();
        return r.page(l.stream().filter(which).collect(Collectors.toList())).stream()
                .map(x -> lifeJson(x, viewer)).collect(Collectors.toList());
    }

    private Life life(String id) {
        Life l;
        try { l = lives.get(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { l = null; }
        if (l == null) throw fail("动态不存在");
        return l;
    }

    /** Names of the province, city and district an areaid (2/4/6 characters) falls in. */
    private String[] region(String areaid) {
        String[] names = {"", "", ""};
        JsonArray level = ref.getAsJsonArray("cities");
        for (int depth = 0; depth < 3 && level != null && areaid.length() >= 2 * depth + 2; depth++) {
            JsonArray next = null;
            for (JsonElement e : level) {
                JsonObject c = e.getAsJsonObject();
                if (areaid.startsWith(c.get("areaid").getAsString()) && c.get("areaid").getAsString().length() == 2 * depth + 2) {
                    names[depth] = c.get("city").getAsString();
                    next = c.has("subcities") ? c.getAsJsonArray("subcities") : null;
                }
            }
            level = next;
        }
        return names;
    }

    /** area_id "-1" = everywhere, "0" = outside the recommended cities, else an areaid prefix. */
    private boolean inArea(String areaid, String filter) {
        if (filter.isEmpty() || filter.equals("-1")) return true;
        if (filter.equals("0")) {
            for (JsonElement e : ref.getAsJsonArray("recommend_cities"))
                if (areaid.startsWith(e.getAsJsonObject().get("areaid").getAsString())) return false;
            return true;
        }
        return areaid.startsWith(filter);
    }

    private JsonObject industry(String key, String value) {
        for (JsonElement e : ref.getAsJsonArray("industries"))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private Map<String, Object> industryJson(JsonObject o) {
        return o == null ? m("id", "0", "name", "", "color", "", "icon", "")
                : m("id", o.get("id").getAsString(), "name", o.get("name").getAsString(),
                        "color", o.get("color").getAsString(), "icon", refImages.get(o.get("id").getAsString() + "@48"));
    }

    private boolean inIndustry(Member m, String filter) {
        if (filter.isEmpty() || filter.equals("-1")) return true;
        JsonObject o = industry("id", filter);
        return o != null && o.get("name").getAsString().equals(m.industry);
    }

    private List<Object> tags(Member owner) {
        List<Object> l = new ArrayList<>();
        if (!owner.industry.isEmpty()) {
            JsonObject o = industry("name", owner.industry);
            l.add(m("id", o == null ? "0" : o.get("id").getAsString(), "title", owner.industry,
                    "color", o == null ? "#999999" : o.get("color").getAsString()));
        }
        return l;
    }

    private Map<String, Object> serviceJson(Service sv) {
        return m("id", s(sv.id), "uid", s(sv.uid), "title", sv.title, "content", sv.content, "price", sv.price,
                "type", sv.type, "custom", sv.custom, "tags", tags(members.get(sv.uid)));
    }

    private List<Service> servicesOf(int uid) {
        return services.values().stream().filter(x -> x.uid == uid).collect(Collectors.toList());
    }

    private Service ownService(Req r) {
        Member me = r.me();
        Service sv = services.get(r.i("id", -1));
        if (sv == null || sv.uid != me.uid) throw fail("服务不存在");
        return sv;
    }

    private void fillService(Service sv, Req r) {
        sv.title = r.need("title", "请填写服务标题");
        sv.content = r.p("content");
        sv.price = r.p("price").isEmpty() ? "0" : r.p("price");
        sv.type = r.p("type").isEmpty() ? "0" : r.p("type");
        sv.custom = r.p("custom");
    }

    private Msg message(String kind, int to, int from, Life life, String content) {
        if (to == from || to == 0) return null;
        Msg g = new Msg();
        g.id = id();
        g.kind = kind;
        g.to = to;
        g.from = from;
        g.life = life;
        g.content = content;
        g.ctime = now();
        msgs.add(g);
        return g;
    }

    private List<Object> messages(Req r, String kind) {
        Member me = r.me();
        List<Msg> all = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (msgs.get(i).to == me.uid && msgs.get(i).kind.equals(kind)) all.add(msgs.get(i));
        }
        if (r.i("start", 0) == 0) all.forEach(x -> x.read = true);
        return r.page(all).stream().map(g -> {
            if (kind.equals("notice")) {
                return m("id", s(g.id), "notice_type", g.type, "notice_title", g.title, "notice", g.content,
                        "notice_url", g.url, "ctime", s(g.ctime), "report_data", g.report);
            }
            Member f = members.get(g.from);
            return m("id", s(g.id), "oid", s(g.life.id), "uid", s(f.uid), "avatar", url(f.avatar), "nickname", f.nickname,
                    "industry", industryJson(industry("name", f.industry)), "content", g.content,
                    "obj_img", g.life.pics.isEmpty() ? "" : url(g.life.pics.get(0).md5), "obj_text", g.life.content,
                    "ctime", s(g.ctime));
        }).collect(Collectors.toList());
    }

    private long unread(Member me, String kind) {
        return msgs.stream().filter(g -> g.to == me.uid && !g.read && g.kind.equals(kind)).count();
    }

    private Map<String, Object> letterJson(Letter l) {
        return m("id", s(l.id), "dialog_id", s(l.dialog), "uid", s(l.uid), "content", l.content, "ctime", s(l.ctime));
    }

    private Dialog dialog(int a, int b) {
        return dialogs.values().stream().filter(d -> d.u1 == a && d.u2 == b || d.u1 == b && d.u2 == a).findFirst().orElse(null);
    }

    private List<Object> albums(Req r, List<Pic> all, String idKey) {
        return r.page(all).stream().map(p -> m("small", url(p.md5), "original", base + "/img/big/" + p.md5,
                "imageid", s(p.id), "albumsid", idKey.equals("albumsid") ? s(p.id) : "0",
                "workid", idKey.equals("workid") ? s(p.id) : "0", "photoid", idKey.equals("photoid") ? s(p.id) : "0",
                "content", p.content)).collect(Collectors.toList());
    }

    /** Certified users (members with profile photos) or normal users, by area and industry, newest first. */
    private List<Member> users(Req r, boolean certified) {
        List<Member> l = new ArrayList<>(members.values());
        Collections.reverse(l);
        return r.page(l.stream().filter(x -> !x.photos.isEmpty() == certified && inArea(x.areaid, r.p("area_id"))
                && inIndustry(x, r.p("industry"))).collect(Collectors.toList()));
    }

    private List<Pic> lifePics(int uid) {
        List<Pic> l = new ArrayList<>();
        for (Life x : lives.values()) if (x.uid == uid) l.addAll(0, x.pics);
        return l;
    }

    private List<Pic> worksOf(int uid) {
        List<Pic> l = works.stream().filter(w -> w.uid == uid).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private void smsCheck(String mobile, String mode, String code) {
        if (code.isEmpty() || !code.equals(smsByMode.get(mobile + "|" + mode))) throw fail("验证码错误");
        smsByMode.remove(mobile + "|" + mode);
    }

    private static boolean newer(String server, String client) {
        String[] a = server.split("\\."), b = client.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private void on(String path, Route h) { routes.put(path, h); }

    private void routes() {
        // ---- members, tokens, SMS
        on("smsverifycode", r -> {
            String mobile = r.p("mobile"), mode = r.p("mode");
            if (!mobile.matches("1\\d{10}")) throw fail("手机号格式错误");
            if (!List.of("reg", "forgot", "bind", "change").contains(mode)) throw fail("参数错误");
            boolean known = byMobile(mobile) != null;
            if (mode.equals("forgot") && !known) throw fail("手机号未注册");
            if (!mode.equals("forgot") && known) throw fail("手机号已注册");
            String code = String.format("%06d", random.nextInt(1000000));
            smsByMode.put(mobile + "|" + mode, code);
            smsLast.put(mobile, code);
            // Instead of going out as a text message, as through an SMS gateway, the code is only
            // printed here and kept for smsCode.
            System.out.println("[sms] " + mobile + " (" + mode + "): " + code);
            return null;
        });
        on("onlymobile", r -> {
            if (byMobile(r.need("mobile", "请输入手机号")) != null) throw fail("手机号已注册");
            return null;
        });
        on("mobileregister", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            if (byMobile(mobile) != null) throw fail("手机号已注册");
            String pwd = r.need("pwd", "请输入密码");
            smsCheck(mobile, "reg", r.p("smscode"));
            Member m = new Member();
            m.uid = id();
            m.mobile = mobile;
            m.pwd = pwd;
            members.put(m.uid, m);
            return memberJson(m, newToken(m));
        });
        on("login", r -> {
            Member m = byMobile(r.p("mobile"));
            if (m == null || !m.pwd.equals(r.p("pwd"))) throw fail("手机号或密码错误");
            return memberJson(m, newToken(m));
        });
        on("logout", r -> { r.me(); tokens.remove(r.p("token")); return null; });
        on("checktoken", r -> m("isvalid", flag(r.viewer() != null)));
        on("userinfo", r -> memberJson(r.me(), r.p("token")));
        on("forgot", r -> {
            Member m = byMobile(r.p("mobile"));
            if (m == null) throw fail("手机号未注册");
            String pwd = r.need("pwd", "请输入密码");
            if (!pwd.equals(r.p("repwd"))) throw fail("两次输入的密码不一致");
            smsCheck(m.mobile, "forgot", r.p("smscode"));
            m.pwd = pwd;
            return null;
        });
        Route phone = r -> {
            Member me = r.me();
            String mobile = r.need("mobile", "请输入手机号");
            if (byMobile(mobile) != null) throw fail("手机号已注册");
            String code = r.p("smscode");
            smsCheck(mobile, code.equals(smsByMode.get(mobile + "|bind")) ? "bind" : "change", code);
            me.mobile = mobile;
            return memberJson(me, r.p("token"));
        };
        on("changephone", phone);
        on("bindphone", phone);
        on("clientid", r -> {
            Member me = r.viewer();
            clientIds.put(r.p("mark"), me == null ? 0 : me.uid);
            if (me != null) me.mark = r.p("mark");
            return null;
        });

        // ---- profile
        on("modifynickname", r -> { Member me = r.me(); me.nickname = r.need("nickname", "请输入昵称"); return null; });
        on("weiboregister", r -> {
            String wb = r.need("wbdata", "参数错误");
            Member m = members.values().stream().filter(x -> x.weibo.equals(wb)).findFirst().orElseGet(() -> {
                Member x = new Member();
                x.uid = id();
                x.weibo = wb;
                members.put(x.uid, x);
                return x;
            });
            // A new Weibo member gets its token once it has a nickname (modifyweibonickname).
            return memberJson(m, m.nickname.isEmpty() ? "" : newToken(m));
        });
        on("modifyweibonickname", r -> {
            Member m = member(r.p("wbid"));
            if (m == null) throw fail("用户不存在");
            m.nickname = r.need("nickname", "请输入昵称");
            return memberJson(m, newToken(m));
        });
        on("modifysignatrue", r -> { r.me().signature = r.p("signature"); return null; });
        on("userdesc", r -> { r.me().desc = r.p("desc"); return null; });
        on("userindustry", r -> { r.me().industry = r.p("industry"); return null; });
        on("useredit", r -> {
            Member me = r.me();
            if (!r.p("areaid").isEmpty()) me.areaid = r.p("areaid");
            if (r.p("sex").equals("1") || r.p("sex").equals("2")) me.sex = r.p("sex");
            for (JsonElement e : ref.getAsJsonArray("stars")) {
                JsonObject star = e.getAsJsonObject();
                if (star.get("id").getAsString().equals(r.p("star_id"))) me.star = star.get("title").getAsString();
            }
            return null;
        });
        on("modifyavatar", r -> {
            Member me = r.me();
            me.avatar = image(r.p("avatar"));
            return memberJson(me, r.p("token"));
        });
        on("backgroundimage", r -> {
            Member me = r.me();
            me.background = image(r.p("background"));
            return List.of(url(me.background));
        });
        Route addPhotos = r -> {
            Member me = r.me();
            String list = r.p("photos").isEmpty() ? r.p("image") : r.p("photos");
            List<String> md5s = Arrays.stream(list.split(",")).map(String::trim).filter(x -> !x.isEmpty())
                    .collect(Collectors.toList());
            if (md5s.isEmpty()) throw fail("请选择图片");
            if (me.photos.size() + md5s.size() > 5) throw fail("形象照最多5张");
            for (String md5 : md5s) me.photos.add(pic(me.uid, image(md5)));
            return memberJson(me, r.p("token"));
        };
        on("addphoto", addPhotos);
        on("addimage", r -> { addPhotos.run(r); return null; });
        on("removeimage", r -> {
            Member me = r.me();
            int id = r.i("id", -1);
            boolean done;
            if (r.p("mode").equals("photo")) {
                done = me.photos.removeIf(p -> p.id == id);
            } else {
                done = false;
                for (Life l : lives.values()) if (l.uid == me.uid) done |= l.pics.removeIf(p -> p.id == id);
            }
            if (!done) throw fail("图片不存在");
            return null;
        });
        on("fileupload", r -> {
            r.me();
            Map<String, Object> out = new LinkedHashMap<>();
            r.files.forEach((name, bytes) -> { if (bytes.length > 0) out.put(name, store(bytes)); });
            return out;
        });
        on("authentication", r -> {
            Member me = r.me();
            me.auth = new LinkedHashMap<>();
            for (String k : List.of("industry", "otherindustry", "card", "callname", "photos", "businesses", "areaid",
                    "address", "tel", "introduction")) me.auth.put(k, r.p(k));
            me.auth.put("authstatus", "0");
            return null;
        });
        on("getauthentication", r -> r.me().auth);

        // ---- lives, works, comments, likes
        on("sendlife", r -> {
            Member me = r.me();
            Life l = new Life();
            l.content = r.p("content");
            for (String md5 : r.list("images_md5")) if (!md5.isEmpty()) l.pics.add(pic(me.uid, image(md5)));
            if (l.content.trim().isEmpty() && l.pics.isEmpty()) throw fail("内容不能为空");
            l.id = id();
            l.uid = me.uid;
            l.ctime = now();
            lives.put(l.id, l);
            fansOf(me.uid).forEach(f -> f.newLife++);
            return null;
        });
        on("deletelife", r -> {
            Member me = r.me();
            Life l = life(r.p("id"));
            if (l.uid != me.uid) throw fail("只能删除自己的动态");
            lives.remove(l.id);
            return null;
        });
        on("sendworks", r -> {
            Member me = r.me();
            List<String> md5s = r.list("images_md5"), contents = r.list("contents");
            if (md5s.isEmpty()) throw fail("请选择图片");
            for (int i = 0; i < md5s.size(); i++) {
                Pic p = pic(me.uid, image(md5s.get(i)));
                p.content = i < contents.size() ? contents.get(i) : "";
                works.add(p);
            }
            return null;
        });
        on("removework", r -> {
            Member me = r.me();
            int id = r.i("id", -1);
            if (!works.removeIf(p -> p.id == id && p.uid == me.uid)) throw fail("作品不存在");
            return null;
        });
        on("lifedetail", r -> lifeJson(life(r.p("id")), r.viewer()));
        on("centerlife", r -> { String uid = r.p("uid"); return lifeList(r, l -> s(l.uid).equals(uid)); });
        on("newslife", r -> {
            Member me = r.viewer();
            if (me != null && r.i("start", 0) == 0) me.newLife = 0;
            return lifeList(r, l -> true);
        });
        on("followlife", r -> {
            Member me = r.me();
            if (r.i("start", 0) == 0) me.newLife = 0;
            return lifeList(r, l -> follows(me.uid, l.uid));
        });
        on("like", r -> {
            Member me = r.me();
            Life l = life(r.p("oid"));
            if (!l.likes.remove(me.uid)) {
                l.likes.add(me.uid);
                message("praise", l.uid, me.uid, l, "赞了你的动态");
            }
            return null;
        });
        on("commentlist", r -> r.page(life(r.p("oid")).cmts).stream().map(this::cmtJson).collect(Collectors.toList()));
        on("commentadd", r -> {
            Member me = r.me();
            Life l = life(r.p("oid"));
            Cmt c = new Cmt();
            c.content = r.need("content", "请输入评论内容");
            Member to = member(r.p("receiver_id"));
            c.id = id();
            c.sender = me.uid;
            c.receiver = to == null ? 0 : to.uid;
            c.ctime = now();
            l.cmts.add(c);
            message("cmt", l.uid, me.uid, l, c.content);
            if (c.receiver != l.uid) message("cmt", c.receiver, me.uid, l, c.content);
            return null;
        });
        on("report", r -> {
            Member me = r.me();
            String oid = r.need("oid", "参数错误"), type = r.p("type");
            int owner;
            List<Pic> shown = new ArrayList<>();
            if (type.equals("1")) {
                Life l = life(oid);
                owner = l.uid;
                shown.addAll(l.pics);
            } else if (type.equals("3")) {
                Service sv = services.get(r.i("oid", -1));
                if (sv == null) throw fail("服务不存在");
                owner = sv.uid;
            } else {
                List<Pic> all = new ArrayList<>(works);
                members.values().forEach(x -> all.addAll(x.photos));
                lives.values().forEach(x -> all.addAll(x.pics));
                Pic p = all.stream().filter(x -> s(x.id).equals(oid)).findFirst().orElseThrow(() -> fail("图片不存在"));
                owner = p.uid;
                shown.add(p);
            }
            reports.add(m("uid", me.uid, "oid", oid, "type", type, "content", r.p("content"), "ctime", now()));
            Msg g = message("notice", owner, me.uid, null, "你发布的内容被举报：" + r.p("content"));
            if (g != null) {
                g.type = "2";
                g.title = "举报通知";
                g.report = m("content", r.p("content"), "report_type", type, "oid", oid, "imageids", pics(shown));
            }
            return null;
        });

        // ---- social
        on("follow", r -> {
            Member me = r.me(), to = member(r.p("followed_uid"));
            if (to == null) throw fail("用户不存在");
            if (to.uid == me.uid) throw fail("不能关注自己");
            if (!follows.removeIf(f -> f[0] == me.uid && f[1] == to.uid)) {
                follows.add(new int[] {me.uid, to.uid});
                to.newFans++;
            }
            return null;
        });
        on("fanslist", r -> {
            Member viewer = r.viewer(), owner = member(r.p("uid"));
            if (owner == null) throw fail("用户不存在");
            if (viewer == owner && r.i("start", 0) == 0) owner.newFans = 0;
            return r.page(fansOf(owner.uid)).stream().map(f -> m("fans_uid", s(f.uid), "avatar", url(f.avatar),
                    "nickname", f.nickname, "signature", f.signature, "isfollow", followFlag(viewer, f.uid)))
                    .collect(Collectors.toList());
        });
        on("followlist", r -> {
            Member viewer = r.viewer(), owner = member(r.p("uid"));
            if (owner == null) throw fail("用户不存在");
            List<Member> l = new ArrayList<>();
            for (int i = follows.size() - 1; i >= 0; i--) {
                if (follows.get(i)[0] == owner.uid) l.add(members.get(follows.get(i)[1]));
            }
            return r.page(l).stream().map(f -> m("followed_uid", s(f.uid), "avatar", url(f.avatar),
                    "nickname", f.nickname, "signature", f.signature, "isfollow", followFlag(viewer, f.uid)))
                    .collect(Collectors.toList());
        });
        on("certifieduser", r -> users(r, true).stream().map(x -> m("id", s(x.uid), "nickname", x.nickname,
                "avatar", url(x.avatar), "fans_count", s(fansOf(x.uid).size()), "city_name", region(x.areaid)[1],
                "imageids", pics(x.photos))).collect(Collectors.toList()));
        on("normaluser", r -> {
            Member viewer = r.viewer();
            return users(r, false).stream().map(x -> m("id", s(x.uid), "avatar", url(x.avatar), "nickname", x.nickname,
                    "signature", x.signature, "isfollow", followFlag(viewer, x.uid))).collect(Collectors.toList());
        });
        on("homepagehome", r -> {
            Member viewer = r.viewer(), o = member(r.p("uid"));
            if (o == null) throw fail("用户不存在");
            String[] reg = region(o.areaid);
            Life latest = null;
            int count = 0;
            for (Life l : lives.values()) if (l.uid == o.uid) { latest = l; count++; }
            List<Member> fans = fansOf(o.uid);
            return m("uid", s(o.uid), "isfollow", viewer != null && follows(viewer.uid, o.uid), "avatar", url(o.avatar),
                    "nickname", o.nickname,
                    "region_name", m("province_name", reg[0], "city_name", reg[1], "district_name", reg[2]),
                    "star", o.star.isEmpty() ? "0" : o.star, "industry", o.industry, "desc", o.desc, "signature", o.signature,
                    "srvcontent", servicesOf(o.uid).stream().map(this::serviceJson).collect(Collectors.toList()),
                    "life_data", latest == null ? null : lifeJson(latest, viewer), "life_count", count,
                    "fanscount", fans.size(), "fans", fans.stream().limit(6).map(f -> m("uid", s(f.uid), "avatar", url(f.avatar),
                            "nickname", f.nickname)).collect(Collectors.toList()),
                    "imageids", pics(o.photos));
        });
        on("albumdetaillife", r -> albums(r, lifePics(r.i("uid", -1)), "albumsid"));
        on("albumdetailwork", r -> albums(r, worksOf(r.i("uid", -1)), "workid"));
        on("albumdetailphoto", r -> {
            Member o = member(r.p("uid"));
            return albums(r, o == null ? List.of() : o.photos, "photoid");
        });
        on("albumlist", r -> {
            Member o = member(r.p("uid"));
            if (o == null) throw fail("用户不存在");
            r.params.put("start", List.of("0"));
            r.params.put("limit", List.of("6"));
            List<Pic> l = lifePics(o.uid), w = worksOf(o.uid);
            return m("lifes", albums(r, l, "albumsid"), "morelifes", l.size() > 6, "works", albums(r, w, "workid"),
                    "moreworks", w.size() > 6, "photos", albums(r, o.photos, "photoid"), "morephotos", o.photos.size() > 6);
        });

        // ---- services
        on("addservice", r -> {
            Member me = r.me();
            Service sv = new Service();
            fillService(sv, r);
            servicesOf(me.uid).forEach(x -> services.remove(x.id)); // one service per member: a new one replaces it
            sv.id = id();
            sv.uid = me.uid;
            sv.ctime = now();
            services.put(sv.id, sv);
            return null;
        });
        on("modifyservice", r -> { fillService(ownService(r), r); return null; });
        on("delservice", r -> { services.remove(ownService(r).id); return null; });
        on("getservice", r -> servicesOf(r.i("uid", -1)).stream().map(this::serviceJson).collect(Collectors.toList()));
        on("servicelist", r -> {
            List<Service> l = new ArrayList<>(services.values());
            Collections.reverse(l);
            return r.page(l.stream().filter(sv -> inArea(members.get(sv.uid).areaid, r.p("area_id"))).collect(Collectors.toList()))
                    .stream().map(sv -> {
                        Member o = members.get(sv.uid);
                        Map<String, Object> j = serviceJson(sv);
                        j.put("nickname", o.nickname);
                        j.put("avatar", url(o.avatar));
                        j.put("imageids", pics(o.photos));
                        return j;
                    }).collect(Collectors.toList());
        });

        // ---- reference data
        on("bannerad", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : ref.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                l.add(m("id", b.get("id").getAsString(), "title", b.get("title").getAsString(), "href", b.get("href").getAsString(),
                        "imageid", refImages.get(b.get("id").getAsString() + "@640")));
            }
            return l;
        });
        on("star", r -> ref.get("stars"));
        on("recommendcity", r -> ref.get("recommend_cities"));
        on("industrytype", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : ref.getAsJsonArray("industries")) l.add(industryJson(e.getAsJsonObject()));
            return l;
        });
        on("getcity", r -> {
            String uptime = ref.get("uptime").getAsString();
            return m("uptime", uptime, "cities", r.p("uptime").equals(uptime) ? new JsonArray() : ref.get("cities"));
        });
        on("update", r -> {
            String v = ref.getAsJsonObject("update").get("appversion").getAsString();
            return newer(v, r.p("appversion")) ? m("appversion", v, "url", base + "/files/update.apk") : null;
        });

        // ---- letters
        on("sendletter", r -> {
            Member me = r.me(), to = member(r.p("receiver_uid"));
            if (to == null) throw fail("用户不存在");
            if (to.uid == me.uid) throw fail("不能给自己发私信");
            Letter l = new Letter();
            l.content = r.need("content", "请输入内容");
            Dialog d = dialog(me.uid, to.uid);
            if (d == null) {
                d = new Dialog();
                d.id = id();
                d.u1 = me.uid;
                d.u2 = to.uid;
                dialogs.put(d.id, d);
            }
            l.id = id();
            l.dialog = d.id;
            l.uid = me.uid;
            l.ctime = now();
            d.letters.add(l);
            d.uptime = l.ctime;
            d.unread.merge(to.uid, 1, Integer::sum);
            return letterJson(l);
        });
        on("messageletter", r -> {
            Member me = r.me();
            List<Object> l = new ArrayList<>();
            for (Dialog d : dialogs.values()) {
                if (d.u1 != me.uid && d.u2 != me.uid) continue;
                Member a = members.get(d.u1), b = members.get(d.u2);
                l.add(0, m("dialog_id", s(d.id), "uid1", s(a.uid), "uid2", s(b.uid), "nickname1", a.nickname,
                        "avatar1", url(a.avatar), "nickname2", b.nickname, "avatar2", url(b.avatar),
                        "content", d.letters.get(d.letters.size() - 1).content, "imageids", "", "uptime", s(d.uptime), "deleted", ""));
            }
            return l;
        });
        on("rebackletter", r -> {
            Member me = r.me();
            Dialog d = dialogs.get(r.i("dialog_id", 0));
            if (d == null || (d.u1 != me.uid && d.u2 != me.uid)) d = dialog(me.uid, r.i("receiver_uid", -1));
            if (d == null) return new ArrayList<>();
            long since = r.i("dateline", 0);
            d.unread.remove(me.uid);
            return d.letters.stream().filter(l -> l.ctime > since).map(this::letterJson).collect(Collectors.toList());
        });

        // ---- message centre
        on("messagecomment", r -> messages(r, "cmt"));
        on("messagepraise", r -> messages(r, "praise"));
        on("messagenotice", r -> messages(r, "notice"));
        on("clearmessage", r -> {
            Member me = r.me();
            Set<String> ids = new LinkedHashSet<>(r.list("ids"));
            msgs.removeIf(g -> g.to == me.uid && ids.contains(s(g.id)));
            return null;
        });
        on("getnew", r -> {
            Member me = r.me();
            int letters = dialogs.values().stream().mapToInt(d -> d.unread.getOrDefault(me.uid, 0)).sum();
            return m("cmt_count", s(unread(me, "cmt")), "praise_count", s(unread(me, "praise")),
                    "notice_count", s(unread(me, "notice")), "dialog_count", s(letters),
                    "new_fans", s(me.newFans), "new_life", s(me.newLife));
        });
    }
}
