// Stand-in for the app's backend (every api.* host), the yunpian SMS API and the lorvatec monitor upload endpoint.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8"), LATIN = Charset.forName("ISO-8859-1");
    private static final TimeZone TZ = TimeZone.getTimeZone("GMT+08:00");
    // coin rules: kind, coins per action, daily cap (IntegralruleActivity / MyIntegral)
    private static final List<String> KINDS = Arrays.asList("check_ins", "likes", "comments", "shares", "invites", "cmss");
    private static final int[] PER = {5, 1, 1, 50, 2, 0}, CAP = {5, 5, 10, 200, 20, 0};
    private static final String[] ACCOUNT = {"uid", "name", "mail", "timezone", "language", "display_name", "avatar",
            "background", "gender", "province", "city", "dob", "description", "email", "mobile", "weixin", "weixin_token",
            "weibo", "weibo_token", "qq", "qq_token", "douban", "douban_token", "access_token"};
    private static StubServer running;

    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private JsonObject journal;
    private List<JsonObject> users, articles, comments, coins;
    private final List<JsonObject> likes = new ArrayList<JsonObject>(), clikes = new ArrayList<JsonObject>(),
            views = new ArrayList<JsonObject>(), shares = new ArrayList<JsonObject>(), feedback = new ArrayList<JsonObject>(),
            reads = new ArrayList<JsonObject>();
    private final Map<String, List<String>> recs = new HashMap<String, List<String>>();
    private final Map<String, String> recAt = new HashMap<String, String>(), codes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<String> sms = new ArrayList<String>(), reports = new ArrayList<String>(), aids = new ArrayList<String>();
    private final List<byte[]> uploads = new ArrayList<byte[]>();
    private int seq;

    public static synchronized StubServer start() throws Exception {
        if (running != null) {
            running.reset();
            return running;
        }
        Object other = System.getProperties().get("stubserver.running"); // a copy from another class loader
        if (other != null) {
            other.getClass().getMethod("stop").invoke(other);
        }
        StubServer s = new StubServer();
        s.reset();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        char[] pw = "changeit".toCharArray();
        InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/server.jks"));
        try {
            ks.load(in, pw);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.pool = Executors.newCachedThreadPool();
        s.http = HttpServer.create(new InetSocketAddress(System.getProperty("stubs.addr", "127.0.0.1"), 80), 50);
        try {
            s.https = HttpsServer.create(new InetSocketAddress(System.getProperty("stubs.addr", "127.0.0.1"), 443), 50);
        } catch (Exception e) {
            s.http.stop(0);
            throw e;
        }
        s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer srv : new HttpServer[]{s.http, s.https}) {
            srv.createContext("/", s);
            srv.setExecutor(s.pool);
            srv.start();
        }
        System.getProperties().put("stubserver.running", s);
        running = s;
        return s;
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            System.getProperties().remove("stubserver.running");
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on 127.0.0.1:80 and :443");
    }

    /** SMS texts asked for, each as "mobile:text". */
    public synchronized List<String> sms() {
        return new ArrayList<String>(sms);
    }

    /** Raw bodies posted to the monitor endpoint. */
    public synchronized List<byte[]> uploads() {
        return new ArrayList<byte[]>(uploads);
    }

    /** The monitor uploads' reports, un-gzipped. */
    public synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<JsonObject>(feedback);
    }

    private synchronized void reset() throws Exception {
        String path = System.getProperty("stubs.seed", "stubs/seed.json");
        JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), UTF8)).getAsJsonObject();
        journal = d.getAsJsonObject("journal");
        users = objs(d, "users");
        articles = objs(d, "articles");
        comments = objs(d, "comments");
        coins = objs(d, "coins");
        for (JsonObject a : articles) {
            normalize(a);
        }
        for (List<?> l : Arrays.asList(likes, clikes, views, shares, feedback, reads, sms, reports, aids, uploads)) {
            l.clear();
        }
        recs.clear();
        recAt.clear();
        codes.clear();
        files.clear();
        seq = 0;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static class Req {
        String method, host, path, ver = "", token = "";
        List<String> p = new ArrayList<String>();
        Map<String, List<String>> q;
        JsonObject body = new JsonObject();
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        byte[] raw;
        JsonObject user;

        String q(String k) {
            List<String> l = q.get(k);
            return l == null ? null : l.get(0);
        }
    }

    static class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public void handle(HttpExchange ex) {
        Res res;
        try {
            Req r = read(ex);
            synchronized (this) {
                res = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = err(500, "server_error", String.valueOf(e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            OutputStream os = ex.getResponseBody();
            os.write(res.body);
            os.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.US);
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.toLowerCase(Locale.US).replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        if (path.matches(".*[\u0080-\u00ff].*") && !path.matches(".*[^\u0000-\u00ff].*")) {
            path = new String(path.getBytes(LATIN), UTF8); // raw UTF-8 bytes in the request line
        }
        r.path = path;
        for (String seg : path.split("/")) {
            if (!seg.isEmpty()) {
                r.p.add(seg);
            }
        }
        if (!r.p.isEmpty() && r.p.get(0).matches("v\\d|dev")) {
            r.ver = r.p.remove(0);
        }
        if (r.p.size() > 1 && r.p.get(0).equals("articles") && r.p.get(1).matches("poll|pageviews")) {
            r.p.remove(0); // all_url + "poll/..." and all_url + "pageviews"
        }
        r.q = form(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        r.raw = bos.toByteArray();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("multipart/") && ct.contains("boundary=")) {
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : new String(r.raw, LATIN).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (m.find()) {
                    String data = part.substring(h + 4);
                    byte[] b = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(LATIN);
                    r.parts.put(m.group(1), b);
                    if (!part.substring(0, h).contains("filename=")) {
                        r.body.addProperty(m.group(1), new String(b, UTF8));
                    }
                }
            }
        } else {
            String text = new String(r.raw, UTF8).trim();
            if (text.startsWith("{")) {
                try {
                    r.body = JsonParser.parseString(text).getAsJsonObject();
                } catch (Exception e) {
                    // not JSON after all
                }
            } else if (text.contains("=")) {
                for (Map.Entry<String, List<String>> e : form(text).entrySet()) {
                    r.body.addProperty(e.getKey(), e.getValue().get(0));
                }
            }
        }
        String auth = ex.getRequestHeaders().getFirst("X-Authorization");
        if (auth != null && auth.trim().indexOf(' ') > 0) {
            r.token = auth.trim().substring(auth.trim().lastIndexOf(' ') + 1);
            if (r.token.equals("null")) {
                r.token = "";
            }
        }
        for (JsonObject u : users) {
            if (!r.token.isEmpty() && r.token.equals(s(u, "access_token"))) {
                r.user = u;
            }
        }
        return r;
    }

    private static Map<String, List<String>> form(String s) throws Exception {
        Map<String, List<String>> m = new LinkedHashMap<String, List<String>>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                if (k.isEmpty()) {
                    continue;
                }
                if (!m.containsKey(k)) {
                    m.put(k, new ArrayList<String>());
                }
                m.get(k).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static Res json(int status, JsonElement e) {
        return new Res(status, "application/json; charset=utf-8", e.toString().getBytes(UTF8));
    }

    private static Res ok(JsonElement e) {
        return json(200, e);
    }

    private static Res err(int status, String code, String message) {
        JsonArray a = new JsonArray();
        a.add(obj("code", code, "message", message));
        return json(status, obj("errors", a));
    }

    private static Res unauthorized() {
        return err(401, "unauthorized", "请先登录");
    }

    private static Res notFound() {
        return err(404, "not_found", "没有找到");
    }

    // ---------------------------------------------------------------- routing

    private Res route(Req r) throws Exception {
        List<String> p = r.p;
        int n = p.size();
        String m = r.method, a0 = at(p, 0), a1 = at(p, 1), a2 = at(p, 2), a4 = at(p, 4);
        if (r.host.startsWith("sms.")) {
            return sms(r);
        }
        boolean monitor = (r.host + r.path).toLowerCase(Locale.US).matches(".*(monitor|lorvatec|agent|report|facility).*");
        if (m.equals("POST") && monitor && !r.host.startsWith("api.")) {
            return monitor(r);
        }
        if (m.equals("GET") && r.path.matches("/(images|upload)/.*")) {
            return image(r.path);
        }
        if (!r.token.isEmpty() && r.user == null && !a0.equals("profile")) {
            return unauthorized();
        }
        JsonObject art = a0.equals("articles") && n > 1 ? article(a1) : null;
        if (a0.equals("articles") && n > 2 && art == null) {
            return notFound();
        }
        if (m.equals("GET")) {
            if (n == 1 && a0.equals("journals")) {
                List<JsonObject> l = editorial();
                JsonObject o = obj("date", fmt("yyyy-MM-dd a"), "saying", s(journal, "saying"), "person", s(journal, "person"));
                o.add("articles", arts(l.subList(0, Math.min(10, l.size()))));
                return ok(o);
            }
            if (n == 1 && a0.equals("articles")) {
                return r.q("q") == null ? list(editorial(), r) : list(search(r.q("q")), r);
            }
            if (n == 2 && a0.equals("articles")) {
                return art == null ? notFound() : ok(obj("article", arts(Collections.singletonList(art))));
            }
            if (n == 1 && a0.equals("top")) {
                List<JsonObject> l = editorial();
                Collections.sort(l, new Comparator<JsonObject>() {
                    public int compare(JsonObject x, JsonObject y) {
                        return n(y, "pageviews") - n(x, "pageviews");
                    }
                });
                return list(l, r);
            }
            if (n == 2 && (a0.equals("discovery") || a0.equals("categories"))) {
                List<JsonObject> l = new ArrayList<JsonObject>();
                for (JsonObject a : editorial()) {
                    if (strings(a, "categories").contains(a1)) {
                        l.add(a);
                    }
                }
                return list(l, r);
            }
            if (n == 2 && a0.equals("community") && a1.equals("articles")) {
                return list(community(), r);
            }
            if (n == 1 && a0.equals("recommendations")) {
                return recommend(r);
            }
            if (n == 3 && a2.equals("related")) {
                return ok(obj("articles", arts(related(art))));
            }
            if (n == 3 && a2.equals("likes")) {
                return ok(obj("likes", "" + n(art, "likes"), "liked", "" + (like(who(r), a1) != null)));
            }
            if (n == 3 && a2.equals("comments")) {
                return commentList(r, a1);
            }
            if (n == 5 && a2.equals("comments") && a4.equals("replies")) {
                JsonArray l = new JsonArray();
                for (JsonObject c : comments) {
                    if (s(c, "inReplyTo").equals(at(p, 3))) {
                        JsonObject o = comment(c);
                        o.addProperty("inReplyTo", at(p, 3));
                        l.add(o);
                    }
                }
                return ok(obj("replies", l));
            }
            if (n == 2 && a0.equals("points") && a1.equals("login.php")) {
                return mall(r);
            }
            if (n == 2 && a0.equals("my")) {
                return my(r, a1);
            }
            if (n == 2 && a1.equals("overview")) {
                return overview(r, a0);
            }
        } else if (m.equals("POST")) {
            if (n == 3 && a2.equals("likes")) {
                return toggleLike(r, art);
            }
            if (n == 3 && a2.equals("comments")) {
                return postComment(r, art);
            }
            if (n == 5 && a2.equals("comments") && a4.equals("likes")) {
                return likeComment(r, art, at(p, 3));
            }
            if (n == 3 && a2.equals("shares")) {
                if (r.user == null) {
                    return unauthorized();
                }
                shares.add(obj("id", a1, "who", s(r.user, "uid"), "ms", now().getTime()));
                return ok(award(s(r.user, "uid"), "shares", false));
            }
            if (n == 1 && (a0.equals("check_ins") || a0.equals("invites"))) {
                return r.user == null ? unauthorized() : ok(award(s(r.user, "uid"), a0, false));
            }
            if (n == 3 && a0.equals("poll")) {
                return vote(r, article(a1), a2);
            }
            if (n == 2 && (a0.equals("test") || a0.equals("quiz"))) {
                return result(r, a0, a1);
            }
            if (n == 1 && a0.equals("pageviews")) {
                JsonObject a = article(s(r.body, "id"));
                if (a == null) {
                    return notFound();
                }
                a.addProperty("pageviews", n(a, "pageviews") + 1);
                views.add(obj("id", s(a, "id"), "uid", s(r.body, "uid"), "url", s(r.body, "url"), "at", iso(), "ms", now().getTime()));
                return ok(obj("id", s(a, "id"), "pageviews", "" + n(a, "pageviews")));
            }
            if (n == 1 && a0.equals("collect") && r.ver.equals("dev")) {
                reads.add(obj("uid", s(r.body, "uid"), "id", s(r.body, "id"), "rating", n(r.body, "rating")));
                return ok(obj("uid", s(r.body, "uid"), "id", s(r.body, "id"), "rating", n(r.body, "rating")));
            }
            if (n == 1 && a0.matches("login|register|reset_password|oauth_login|profile")) {
                return account(r, a0);
            }
            if (n == 1 && a0.equals("upload")) {
                return upload(r);
            }
            if (n == 1 && a0.equals("feedback")) {
                if (s(r.body, "content").trim().isEmpty()) {
                    return err(400, "invalid", "内容不能为空");
                }
                JsonObject f = obj("id", "" + (++seq), "uid", s(r.user, "uid"), "content", s(r.body, "content"),
                        "contact", s(r.body, "contact"), "at", iso());
                feedback.add(f);
                return ok(obj("feedback", f));
            }
            if (n == 1 && (a0.equals("lists") || a0.equals("polls"))) {
                return publish(r, a0.equals("polls") ? "poll" : "list");
            }
        } else if (m.equals("DELETE")) {
            if (n == 4 && a2.equals("comments")) {
                JsonObject c = findComment(at(p, 3));
                if (r.user == null) {
                    return unauthorized();
                }
                if (c == null || !s(c, "article").equals(a1)) {
                    return notFound();
                }
                if (!s(c, "uid").equals(s(r.user, "uid"))) {
                    return err(403, "forbidden", "只能删除自己的评论");
                }
                comments.remove(c);
                return ok(obj("id", s(c, "id"), "deleted", true));
            }
            if (n == 2 && (a0.equals("lists") || a0.equals("polls"))) {
                return unpublish(r, a0, article(a1));
            }
        }
        if (m.equals("POST") && (monitor || r.q.containsKey("facility") || r.body.has("facility") || (r.raw.length > 1 && r.raw[0] == 0x1f))) {
            return monitor(r);
        }
        return notFound();
    }

    // ---------------------------------------------------------------- articles

    private void normalize(JsonObject a) {
        String id = s(a, "id");
        if (s(a, "published_at").isEmpty()) {
            a.addProperty("published_at", iso());
        }
        String pub = s(a, "published_at");
        JsonObject au = a.getAsJsonObject("author");
        def(a, "slug", s(a, "title"));
        for (String k : new String[]{"created_at", "last_modified", "recommended_at"}) {
            def(a, k, pub);
        }
        for (String k : new String[]{"description", "credit", "via"}) {
            def(a, k, "");
        }
        def(a, "visibility", "0");
        def(a, "status", "2");
        def(a, "style", "0");
        def(a, "velocity", "0");
        def(a, "user_id", s(au, "uid"));
        def(a, "short_url", "http://www.site.example/" + s(au, "name") + "/" + id);
        if (!au.has("roles")) {
            au.add("roles", strArray(findUser(s(au, "uid")) == null ? "editor" : "user"));
        }
        for (String k : new String[]{"categories", "tags", "attachments", "sections"}) {
            if (!a.has(k)) {
                a.add(k, new JsonArray());
            }
        }
        int attached = 0;
        for (JsonElement e : a.getAsJsonArray("attachments")) {
            attached |= Math.max(0, 1 << Arrays.asList("weibo", "", "baike", "baidu", "zhihu").indexOf(s(e.getAsJsonObject(), "type")));
        }
        a.addProperty("attached", attached);
        String thumb = "";
        JsonArray secs = a.getAsJsonArray("sections");
        for (int k = 0; k < secs.size(); k++) {
            JsonObject sec = secs.get(k).getAsJsonObject();
            def(sec, "id", id + "-" + k);
            sec.addProperty("i", "" + k);
            def(sec, "title", "");
            def(sec, "caption", "");
            def(sec, "hide_media_until_vote", "0");
            thumb = thumb.isEmpty() ? imagePath(sec) : thumb;
            if (sec.has("options")) {
                JsonArray opts = sec.getAsJsonArray("options");
                int total = 0;
                for (int j = 0; j < opts.size(); j++) {
                    JsonObject o = opts.get(j).getAsJsonObject();
                    def(o, "id", s(sec, "id") + "-" + j);
                    o.addProperty("i", "" + k);
                    o.addProperty("j", "" + j);
                    def(o, "caption", "");
                    def(o, "votes", "0");
                    total += n(o, "votes");
                }
                sec.addProperty("total_vote", total);
            }
        }
        if (!a.has("thumbnail")) {
            String path = thumb.isEmpty() ? "http://cdn.example/images/" + id + ".png" : thumb;
            a.add("thumbnail", obj("path", path, "name", path.substring(path.lastIndexOf('/') + 1), "type", "image", "size", "0"));
        }
    }

    private static String imagePath(JsonObject sec) {
        JsonElement media = sec.get("media");
        if (media != null && media.isJsonObject() && media.getAsJsonObject().has("image")) {
            return s(media.getAsJsonObject().getAsJsonObject("image"), "path");
        }
        return "";
    }

    /** The article as sent: counts as strings, comments counted from the comments held. */
    private JsonObject art(JsonObject a) {
        JsonObject o = a.deepCopy();
        int c = 0;
        for (JsonObject cm : comments) {
            c += s(cm, "article").equals(s(a, "id")) ? 1 : 0;
        }
        o.addProperty("comments", "" + c);
        o.addProperty("pageviews", "" + n(a, "pageviews"));
        o.addProperty("likes", "" + n(a, "likes"));
        return o;
    }

    private JsonArray arts(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            a.add(art(o));
        }
        return a;
    }

    private Res list(List<JsonObject> l, Req r) {
        int page = Math.max(1, toInt(r.q("page[number]")));
        return ok(obj("articles", arts(l.subList(Math.min(l.size(), page * 10 - 10), Math.min(l.size(), page * 10)))));
    }

    private JsonObject article(String id) {
        for (JsonObject a : articles) {
            if (s(a, "id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private List<JsonObject> sorted(boolean ugc) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject a : articles) {
            if ((findUser(s(a, "user_id")) != null) == ugc && !"1".equals(s(a, "visibility"))) {
                l.add(a);
            }
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return s(y, "published_at").compareTo(s(x, "published_at"));
            }
        });
        return l;
    }

    private List<JsonObject> editorial() {
        return sorted(false);
    }

    private List<JsonObject> community() {
        return sorted(true);
    }

    private List<JsonObject> search(String q) {
        List<JsonObject> all = editorial(), l = new ArrayList<JsonObject>();
        all.addAll(community());
        q = q.trim().toLowerCase(Locale.ROOT);
        for (JsonObject a : all) {
            String text = (s(a, "title") + " " + s(a, "slug") + " " + s(a, "description") + " " + strings(a, "tags")
                    + " " + strings(a, "categories")).toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && text.contains(q)) {
                l.add(a);
            }
        }
        return l;
    }

    private List<JsonObject> related(JsonObject art) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject a : editorial()) {
            if (a != art && !Collections.disjoint(strings(a, "categories"), strings(art, "categories")) && l.size() < 5) {
                l.add(a);
            }
        }
        return l;
    }

    /** 猜你喜欢: per uid, the articles served so far; ranked by the categories the uid read longest. */
    private Res recommend(Req r) {
        String uid = String.valueOf(r.q("uid"));
        final Map<String, Integer> taste = new HashMap<String, Integer>();
        for (JsonObject rd : reads) {
            JsonObject a = article(s(rd, "id"));
            if (a != null && s(rd, "uid").equals(uid)) {
                for (String c : strings(a, "categories")) {
                    taste.put(c, (taste.containsKey(c) ? taste.get(c) : 0) + Math.max(1, n(rd, "rating")));
                }
            }
        }
        if (!recs.containsKey(uid)) {
            recs.put(uid, new ArrayList<String>());
        }
        List<String> served = recs.get(uid);
        List<JsonObject> fresh = new ArrayList<JsonObject>();
        for (JsonObject a : editorial()) {
            if (!served.contains(s(a, "id"))) {
                fresh.add(a);
            }
        }
        Collections.sort(fresh, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return score(y) - score(x);
            }

            int score(JsonObject a) {
                int sc = 0;
                for (String c : strings(a, "categories")) {
                    sc += taste.containsKey(c) ? taste.get(c) : 0;
                }
                return sc;
            }
        });
        List<String> out;
        if ("true".equals(r.q("renew"))) {
            out = new ArrayList<String>();
            for (int i = 0; i < fresh.size() && i < 10; i++) {
                out.add(s(fresh.get(i), "id"));
            }
            served.addAll(0, out);
        } else {
            int page = Math.max(1, toInt(r.q("page")));
            for (int i = 0; served.size() < page * 10 && i < fresh.size(); i++) {
                served.add(s(fresh.get(i), "id"));
            }
            out = served.subList(Math.min(served.size(), page * 10 - 10), Math.min(served.size(), page * 10));
        }
        JsonArray l = new JsonArray();
        for (String id : out) {
            if (!recAt.containsKey(uid + "|" + id)) {
                recAt.put(uid + "|" + id, iso());
            }
            JsonObject a = article(id);
            if (a != null) {
                JsonObject o = art(a);
                o.addProperty("recommended_at", recAt.get(uid + "|" + id));
                l.add(o);
            }
        }
        return ok(obj("articles", l));
    }

    // ---------------------------------------------------------------- likes, comments, votes

    /** Logged in: the uid; otherwise "d:" + the device id; null when neither. */
    private static String who(Req r) {
        if (r.user != null) {
            return s(r.user, "uid");
        }
        String d = r.q("device_id") != null ? r.q("device_id") : s(r.body, "deviceId");
        return d.isEmpty() ? null : "d:" + d;
    }

    private JsonObject like(String who, String id) {
        for (JsonObject l : likes) {
            if (who != null && s(l, "who").equals(who) && s(l, "id").equals(id)) {
                return l;
            }
        }
        return null;
    }

    private Res toggleLike(Req r, JsonObject art) {
        String who = who(r), id = s(art, "id");
        if (who == null) {
            return err(400, "invalid", "缺少设备号");
        }
        JsonObject l = like(who, id);
        if (l != null) {
            likes.remove(l);
            art.addProperty("likes", Math.max(0, n(art, "likes") - 1));
            return ok(obj("points", 0, "remaining", 0, "liked", false, "likes", "" + n(art, "likes")));
        }
        likes.add(obj("who", who, "id", id, "at", iso()));
        art.addProperty("likes", n(art, "likes") + 1);
        JsonObject o = award(who, "likes", true);
        o.addProperty("likes", "" + n(art, "likes"));
        return ok(o);
    }

    private JsonObject findComment(String cid) {
        for (JsonObject c : comments) {
            if (s(c, "id").equals(cid)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject user(String uid) {
        JsonObject u = findUser(uid);
        return u == null ? obj("uid", "", "name", "guest", "display_name", "热巢网友", "avatar", "")
                : obj("uid", s(u, "uid"), "name", s(u, "name"), "display_name", s(u, "display_name"), "avatar", s(u, "avatar"));
    }

    private JsonObject comment(JsonObject c) {
        return obj("id", s(c, "article"), "_id", obj("$id", s(c, "id")), "text", s(c, "text"), "at", s(c, "at"),
                "uid", s(c, "uid"), "likes", "" + n(c, "likes"), "user", user(s(c, "uid")));
    }

    private JsonObject fullComment(JsonObject c) {
        JsonObject o = comment(c), parent = findComment(s(c, "inReplyTo"));
        if (parent != null) {
            o.add("inReplyTo", comment(parent));
        }
        return o;
    }

    private List<JsonObject> newest(String aid, String uid) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i);
            if ((aid == null || s(c, "article").equals(aid)) && (uid == null || s(c, "uid").equals(uid))) {
                l.add(c);
            }
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return s(y, "at").compareTo(s(x, "at"));
            }
        });
        return l;
    }

    private Res commentList(Req r, String aid) {
        List<JsonObject> l = newest(aid, null);
        if ("mostPopular".equals(r.q("chart"))) {
            List<JsonObject> hot = new ArrayList<JsonObject>();
            for (JsonObject c : l) {
                if (n(c, "likes") > 0) {
                    hot.add(c);
                }
            }
            Collections.sort(hot, new Comparator<JsonObject>() {
                public int compare(JsonObject x, JsonObject y) {
                    return n(y, "likes") - n(x, "likes");
                }
            });
            l = hot.subList(0, Math.min(10, hot.size()));
        } else if (r.q("page[number]") != null) {
            int page = Math.max(1, toInt(r.q("page[number]")));
            l = l.subList(Math.min(l.size(), page * 10 - 10), Math.min(l.size(), page * 10));
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : l) {
            a.add(fullComment(c));
        }
        return ok(obj("comments", a));
    }

    private Res postComment(Req r, JsonObject art) {
        String text = s(r.body, "text").trim(), who = who(r);
        if (text.isEmpty()) {
            return err(400, "invalid", "评论不能为空");
        }
        JsonObject parent = findComment(s(r.body, "inReplyTo"));
        JsonObject c = obj("id", "c" + (1000 + ++seq), "article", s(art, "id"), "uid", s(r.user, "uid"),
                "device", s(r.body, "deviceId"), "text", text, "at", iso(), "inReplyTo", parent == null ? "" : s(parent, "id"), "likes", 0);
        comments.add(c);
        JsonObject o = award(who, "comments", false);
        o.add("comment", fullComment(c));
        return ok(o);
    }

    private Res likeComment(Req r, JsonObject art, String cid) {
        JsonObject c = findComment(cid);
        if (c == null || !s(c, "article").equals(s(art, "id"))) {
            return notFound();
        }
        String who = who(r);
        for (JsonObject l : clikes) {
            if (who != null && s(l, "who").equals(who) && s(l, "id").equals(cid)) {
                return ok(obj("likes", "" + n(c, "likes"), "liked", "true"));
            }
        }
        clikes.add(obj("who", who == null ? "" : who, "id", cid, "at", iso()));
        c.addProperty("likes", n(c, "likes") + 1);
        if (findUser(s(c, "uid")) != null && !s(c, "uid").equals(who)) {
            award(s(c, "uid"), "comments", false); // 评论被赞
        }
        return ok(obj("likes", "" + n(c, "likes"), "liked", "true"));
    }

    /** Notifications of uid: others' comments on its articles or replies to its comments, likes of either. */
    private List<JsonObject> activities(String uid) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject c : comments) {
            JsonObject parent = findComment(s(c, "inReplyTo"));
            String owner = parent != null ? s(parent, "uid") : s(article(s(c, "article")), "user_id");
            if (owner.equals(uid) && !s(c, "uid").equals(uid)) {
                l.add(obj("id", s(c, "id"), "actor", s(c, "uid"), "type", "comment", "text", s(c, "text"),
                        "inReplyTo", s(parent, "id"), "article", s(c, "article"), "at", s(c, "at")));
            }
        }
        for (JsonObject lk : clikes) {
            JsonObject c = findComment(s(lk, "id"));
            if (c != null && s(c, "uid").equals(uid) && !s(lk, "who").equals(uid)) {
                l.add(obj("id", "cl" + clikes.indexOf(lk), "actor", s(lk, "who").replaceAll("^d:.*", ""), "type", "like",
                        "text", s(c, "text"), "inReplyTo", s(c, "id"), "article", s(c, "article"), "at", s(lk, "at")));
            }
        }
        for (JsonObject lk : likes) {
            if (s(article(s(lk, "id")), "user_id").equals(uid) && !s(lk, "who").equals(uid)) {
                l.add(obj("id", "l" + likes.indexOf(lk), "actor", s(lk, "who").replaceAll("^d:.*", ""), "type", "like",
                        "text", "", "inReplyTo", "", "article", s(lk, "id"), "at", s(lk, "at")));
            }
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return s(y, "at").compareTo(s(x, "at"));
            }
        });
        return l;
    }

    private Res vote(Req r, JsonObject art, String index) {
        int i = toInt(index), j = toInt(s(r.body, "j"));
        JsonArray secs = art == null ? new JsonArray() : art.getAsJsonArray("sections");
        if (art == null || i < 0 || i >= secs.size() || !secs.get(i).getAsJsonObject().has("options")) {
            return notFound();
        }
        JsonObject sec = secs.get(i).getAsJsonObject();
        JsonArray opts = sec.getAsJsonArray("options");
        if (j < 0 || j >= opts.size() || s(r.body, "j").isEmpty()) {
            return err(400, "invalid", "选项不存在");
        }
        JsonObject o = opts.get(j).getAsJsonObject();
        o.addProperty("votes", "" + (n(o, "votes") + 1));
        sec.addProperty("total_vote", n(sec, "total_vote") + 1);
        return ok(obj("options", opts.deepCopy()));
    }

    /** test: the result whose key the chosen options name most; quiz: the result for the share of right answers. */
    private Res result(Req r, String kind, String sid) {
        JsonObject art = null;
        for (JsonObject a : articles) {
            for (JsonElement sec : a.getAsJsonArray("sections")) {
                art = s(sec.getAsJsonObject(), "id").equals(sid) && a.has("results") ? a : art;
            }
        }
        if (art == null) {
            return notFound();
        }
        JsonArray results = art.getAsJsonArray("results"), secs = art.getAsJsonArray("sections");
        JsonObject best = null;
        if (kind.equals("test")) {
            Map<String, Integer> tally = new HashMap<String, Integer>();
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                Matcher m = Pattern.compile("ij\\[(\\d+)\\]\\[0\\]").matcher(e.getKey());
                int i = m.matches() ? toInt(m.group(1)) : -1, j = toInt(s(r.body, e.getKey()));
                JsonArray opts = i >= 0 && i < secs.size() ? secs.get(i).getAsJsonObject().getAsJsonArray("options") : null;
                if (opts != null && j >= 0 && j < opts.size()) {
                    String k = s(opts.get(j).getAsJsonObject(), "k");
                    tally.put(k, (tally.containsKey(k) ? tally.get(k) : 0) + 1);
                }
            }
            for (JsonElement e : results) {
                Integer c = tally.get(s(e.getAsJsonObject(), "k"));
                if (c != null && (best == null || c > tally.get(s(best, "k")))) {
                    best = e.getAsJsonObject();
                }
            }
        } else {
            int correct = toInt(s(r.body, "correct")), total = toInt(s(r.body, "total"));
            for (JsonElement e : results) {
                if (total > 0 && correct >= 0 && correct <= total && correct * 100 >= n(e.getAsJsonObject(), "min") * total
                        && (best == null || n(e.getAsJsonObject(), "min") > n(best, "min"))) {
                    best = e.getAsJsonObject();
                }
            }
        }
        if (best == null) {
            return err(400, "invalid", "答案不完整");
        }
        JsonObject o = best.deepCopy();
        o.remove("min");
        o.addProperty("id", s(art, "id") + "-" + s(best, "k"));
        return ok(obj("result", o));
    }

    // ---------------------------------------------------------------- coins

    private int earned(String who, String kind, boolean today) {
        int sum = 0;
        for (JsonObject c : coins) {
            if (s(c, "who").equals(who) && (kind == null || s(c, "kind").equals(kind)) && (!today || s(c, "day").equals(fmt("yyyy-MM-dd")))) {
                sum += n(c, "points");
            }
        }
        return sum;
    }

    /** SharePoints: points paid now, remaining = what this action could still pay today before it, liked. */
    private JsonObject award(String who, String kind, boolean liked) {
        int k = KINDS.indexOf(kind);
        int remaining = who == null ? 0 : Math.max(0, CAP[k] - earned(who, kind, true));
        int points = Math.min(PER[k], remaining);
        if (points > 0) {
            coins.add(obj("who", who, "kind", kind, "points", points, "day", fmt("yyyy-MM-dd")));
        }
        return obj("points", points, "remaining", remaining, "liked", liked);
    }

    private JsonObject points(String who) {
        JsonObject today = new JsonObject();
        for (String k : KINDS) {
            today.addProperty(k, who == null ? 0 : earned(who, k, true));
        }
        JsonObject o = obj("points", who == null ? 0 : earned(who, null, false));
        o.add("today", today);
        return o;
    }

    private Res mall(Req r) {
        JsonObject pt = points(who(r));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>金币商城</title></head><body><h1>金币商城</h1>");
        b.append(r.user == null ? "<p>游客 <a href=\"javascript:minenex.login()\">登录</a></p>" : "<p>" + s(r.user, "display_name") + "</p>");
        b.append("<p>金币：").append(n(pt, "points")).append("</p><ul>");
        for (Map.Entry<String, JsonElement> e : pt.getAsJsonObject("today").entrySet()) {
            b.append("<li>").append(e.getKey()).append(": ").append(e.getValue()).append("</li>");
        }
        return new Res(200, "text/html; charset=utf-8", b.append("</ul></body></html>").toString().getBytes(UTF8));
    }

    // ---------------------------------------------------------------- my/*

    private Res my(Req r, String what) {
        if (what.equals("points")) {
            return ok(points(who(r)));
        }
        if (r.user == null) {
            return unauthorized();
        }
        String uid = s(r.user, "uid");
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (what.equals("liked")) {
            JsonArray ids = new JsonArray();
            for (String id : r.q.containsKey("id[]") ? r.q.get("id[]") : new ArrayList<String>()) {
                if (like(uid, id) != null) {
                    ids.add(id);
                }
            }
            return ok(obj("liked", ids));
        } else if (what.equals("likes")) {
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject a = article(s(likes.get(i), "id"));
                if (s(likes.get(i), "who").equals(uid) && a != null) {
                    l.add(a);
                }
            }
        } else if (what.equals("articles")) {
            for (JsonObject a : articles) {
                if (s(a, "user_id").equals(uid)) {
                    l.add(0, a);
                }
            }
        } else if (what.equals("comments") || what.equals("activities")) {
            boolean mine = what.equals("comments");
            for (JsonObject c : mine ? newest(null, uid) : activities(uid)) {
                if (article(s(c, "article")) != null) {
                    l.add(c);
                }
            }
            int page = Math.max(1, toInt(r.q("page[number]")));
            JsonArray a = new JsonArray();
            for (JsonObject c : l.subList(Math.min(l.size(), page * 10 - 10), Math.min(l.size(), page * 10))) {
                JsonObject o = mine ? fullComment(c) : obj("_id", obj("$id", s(c, "id")), "id", s(c, "article"),
                        "user", user(s(c, "actor")), "uid", s(c, "actor"), "type", s(c, "type"), "at", s(c, "at"),
                        "audience", uid, "text", s(c, "text"), "inReplyTo", s(c, "inReplyTo"));
                o.add("article", art(article(s(c, "article"))));
                a.add(o);
            }
            return ok(obj(what, a));
        } else {
            return notFound();
        }
        return list(l, r);
    }

    // ---------------------------------------------------------------- accounts, uploads, publishing

    private JsonObject findUser(String uid) {
        for (JsonObject u : users) {
            if (!uid.isEmpty() && s(u, "uid").equals(uid)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject findBy(String key, String value) {
        for (JsonObject u : users) {
            if (!value.isEmpty() && s(u, key).equals(value)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject newUser(String mobile, String displayName) {
        String uid = "" + (2000 + users.size() + ++seq);
        JsonObject u = obj("uid", uid, "name", "user" + uid, "display_name", displayName, "mobile", mobile,
                "access_token", UUID.randomUUID().toString().replace("-", ""), "gender", "0", "timezone", "Asia/Shanghai", "language", "zh-hans");
        users.add(u);
        return u;
    }

    private static Res accountOf(JsonObject u) {
        JsonObject a = new JsonObject();
        for (String k : ACCOUNT) {
            a.addProperty(k, s(u, k));
        }
        return ok(obj("account", a));
    }

    /** login, register, reset_password, oauth_login, profile: errors come back with HTTP 200 (the callers read them there). */
    private Res account(Req r, String what) {
        JsonObject b = r.body;
        String phone = first(b, "phone", "mobile", "username", "name", "account", "login"), pw = s(b, "password");
        if (what.equals("login")) {
            JsonObject u = findBy("mobile", phone) != null ? findBy("mobile", phone) : findBy("name", phone);
            if (u == null || !s(u, "password").equals(pw) || pw.isEmpty()) {
                return err(200, u == null ? "not_found" : "bad_password", u == null ? "用户不存在" : "密码错误");
            }
            return accountOf(u);
        }
        if (what.equals("register") || what.equals("reset_password")) {
            boolean reg = what.equals("register");
            JsonObject u = findBy("mobile", phone);
            if (!phone.matches("\\d{11}") || pw.length() < 6) {
                return err(200, "invalid", "手机号或密码格式不对");
            }
            if (reg == (u != null)) {
                return err(200, reg ? "taken" : "not_found", reg ? "该手机号已注册" : "该手机号未注册");
            }
            String code = codes.get(phone), given = first(b, "code", "captcha", "verify_code");
            if (code == null || (!given.isEmpty() && !given.equals(code))) {
                return err(200, "bad_code", "验证码错误");
            }
            codes.remove(phone);
            if (reg) {
                u = newUser(phone, first(b, "display_name", "nickname").isEmpty() ? "热巢用户" + phone.substring(7) : first(b, "display_name", "nickname"));
            }
            u.addProperty("password", pw);
            u.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            return accountOf(u);
        }
        if (what.equals("oauth_login")) {
            String platform = first(b, "platform", "provider", "type").toLowerCase(Locale.US);
            platform = platform.equals("wechat") ? "weixin" : platform.equals("sinaweibo") ? "weibo" : platform.equals("qzone") ? "qq" : platform;
            String openid = first(b, "openid", "uid", "user_id", "id");
            if (!Arrays.asList("weixin", "weibo", "qq", "douban").contains(platform) || openid.isEmpty()) {
                return err(200, "invalid", "第三方登录信息不完整");
            }
            JsonObject u = findBy(platform, openid);
            if (u == null) {
                u = newUser("", first(b, "display_name", "nickname", "name").isEmpty() ? platform + "用户" : first(b, "display_name", "nickname", "name"));
                u.addProperty(platform, openid);
                u.addProperty("avatar", s(b, "avatar"));
            }
            u.addProperty(platform + "_token", first(b, "token", "access_token"));
            return accountOf(u);
        }
        JsonObject u = r.user; // profile
        if (u == null || (b.has("id") && !s(b, "id").equals(s(u, "uid")))) {
            return err(200, "unauthorized", "请先登录");
        }
        for (String k : new String[]{"display_name", "gender", "email", "description", "avatar", "background"}) {
            if (b.has(k)) {
                u.addProperty(k, s(b, k));
            }
        }
        if (toInt(s(b, "age")) > 0) {
            u.addProperty("dob", (toInt(fmt("yyyy")) - toInt(s(b, "age"))) + "-01-01");
        }
        return accountOf(u);
    }

    private Res sms(Req r) {
        String mobile = s(r.body, "mobile"), text = s(r.body, "text");
        if (s(r.body, "apikey").isEmpty() || !mobile.matches("\\d{11}") || text.isEmpty()) {
            return json(400, obj("code", 2, "msg", "请求参数格式错误", "http_status_code", 400));
        }
        sms.add(mobile + ":" + text);
        Matcher m = Pattern.compile("\\d{4,8}").matcher(text);
        if (m.find()) {
            codes.put(mobile, m.group());
        }
        return ok(obj("code", 0, "msg", "发送成功", "count", 1, "fee", 0.05, "unit", "RMB", "mobile", mobile, "sid", ++seq));
    }

    private Res upload(Req r) throws Exception {
        if (r.user == null) {
            return unauthorized();
        }
        byte[] data = r.parts.get("upload");
        for (Map.Entry<String, byte[]> e : r.parts.entrySet()) {
            data = data == null && !r.body.has(e.getKey()) ? e.getValue() : data; // the first file part
        }
        if (data == null && r.parts.isEmpty() && r.body.entrySet().isEmpty()) {
            data = r.raw;
        }
        if (data == null || data.length == 0) {
            return err(400, "invalid", "没有文件");
        }
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        String name = ++seq + (data[0] == (byte) 0x89 ? ".png" : data[0] == 'G' ? ".gif" : ".jpg");
        files.put("/upload/" + name, data);
        JsonObject image = obj("type", "image", "name", name, "path", "http://cdn.example/upload/" + name,
                "width", "" + (img == null ? 0 : img.getWidth()), "height", img == null ? 0 : img.getHeight(), "size", "" + data.length);
        JsonObject media = obj("type", "image");
        media.add("image", image);
        return ok(media);
    }

    private Res image(String path) throws Exception {
        byte[] b = files.get(path);
        if (b == null) {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) {
                    img.setRGB(x, y, path.hashCode() & 0xffffff);
                }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            b = bos.toByteArray();
        }
        return new Res(200, b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
    }

    private Res publish(Req r, String type) {
        if (r.user == null) {
            return unauthorized();
        }
        JsonElement secs = r.body.get("sections");
        if (s(r.body, "title").trim().isEmpty() || secs == null || !secs.isJsonArray() || secs.getAsJsonArray().size() == 0) {
            return err(400, "invalid", "标题和内容不能为空");
        }
        JsonObject author = user(s(r.user, "uid"));
        JsonObject a = obj("id", "" + (3000 + ++seq), "type", type, "title", s(r.body, "title").trim(), "style", s(r.body, "style"),
                "visibility", s(r.body, "visibility"), "status", s(r.body, "status"), "author", author,
                "categories", r.body.has("categories") ? r.body.get("categories") : strArray("社区"), "sections", secs.deepCopy());
        for (String k : new String[]{"style", "visibility", "status"}) {
            if (s(a, k).isEmpty()) {
                a.remove(k);
            }
        }
        JsonArray sa = a.getAsJsonArray("sections");
        a.addProperty("description", sa.get(0).isJsonObject() ? s(sa.get(0).getAsJsonObject(), "caption") : "");
        normalize(a);
        articles.add(a);
        return ok(obj("article", art(a)));
    }

    private Res unpublish(Req r, String kind, JsonObject a) {
        if (r.user == null) {
            return unauthorized();
        }
        if (a == null || kind.equals("polls") != s(a, "type").equals("poll")) {
            return notFound();
        }
        if (!s(a, "user_id").equals(s(r.user, "uid"))) {
            return err(403, "forbidden", "只能删除自己的文章");
        }
        articles.remove(a);
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (s(comments.get(i), "article").equals(s(a, "id"))) {
                comments.remove(i);
            }
        }
        return ok(obj("id", s(a, "id"), "deleted", true));
    }

    // ---------------------------------------------------------------- data centre, monitor

    /** Elasticsearch-like overview of the pageviews (and shares, as "social") of one user's articles. */
    private Res overview(Req r, String name) throws Exception {
        JsonObject u = findBy("name", name);
        if (u == null) {
            return notFound();
        }
        long t0 = now().getTime();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long to = r.q("to") == null ? t0 : f.parse(r.q("to")).getTime();
        long from = r.q("from") == null ? to - 7 * 86400000L : f.parse(r.q("from")).getTime();
        long step = Math.max(1000L * toInt(String.valueOf(r.q("interval")).replace("s", "")), Math.max(1000L, (to - from) / 100));
        JsonArray buckets = new JsonArray(), hits = new JsonArray();
        int total = 0, social = 0;
        Map<String, Integer> top = new LinkedHashMap<String, Integer>();
        for (long t = from; t < to; t += step) {
            int v = 0, sh = 0;
            for (JsonObject pv : views) {
                JsonObject a = article(s(pv, "id"));
                long ms = pv.get("ms").getAsLong();
                if (a != null && s(a, "user_id").equals(s(u, "uid")) && ms >= t && ms < t + step) {
                    v++;
                    top.put(s(a, "title"), (top.containsKey(s(a, "title")) ? top.get(s(a, "title")) : 0) + 1);
                    JsonObject src = obj("article_date", s(pv, "at"), "article_title", s(a, "title"), "article_source", s(pv, "url"),
                            "article_source_type", "web", "article_track", s(a, "id"), "editor_id", s(u, "uid"), "editor_name", s(u, "name"));
                    JsonObject hit = obj("_index", "pageviews", "_type", "article", "_id", "pv" + views.indexOf(pv), "_score", "1");
                    hit.add("_source", src);
                    hits.add(hit);
                }
            }
            for (JsonObject share : shares) {
                JsonObject a = article(s(share, "id"));
                long ms = share.get("ms").getAsLong();
                sh += a != null && s(a, "user_id").equals(s(u, "uid")) && ms >= t && ms < t + step ? 1 : 0;
            }
            JsonObject b = obj("key", "" + t, "doc_count", "" + v);
            b.add("social", obj("doc_count", "" + sh));
            buckets.add(b);
            total += v;
            social += sh;
        }
        JsonArray classify = new JsonArray(), topB = new JsonArray();
        classify.add(obj("key", "social", "doc_count", "" + social));
        classify.add(obj("key", "direct", "doc_count", "" + Math.max(0, total - social)));
        for (Map.Entry<String, Integer> e : top.entrySet()) {
            topB.add(obj("key", e.getKey(), "doc_count", "" + e.getValue()));
        }
        JsonObject agg = new JsonObject();
        agg.add("histogram", obj("buckets", buckets));
        JsonObject refs = obj("doc_count", "" + total, "classify", obj("buckets", classify), "referer", obj("buckets", new JsonArray()));
        agg.add("referers", refs);
        agg.add("topReferers", obj("doc_count", "" + total, "top", obj("buckets", topB)));
        JsonObject ov = obj("took", "" + (now().getTime() - t0), "timed_out", "false",
                "_shards", obj("total", "1", "successful", "1", "failed", "0"), "aggregations", agg,
                "hits", obj("total", "" + hits.size(), "max_score", "1", "hits", hits));
        return ok(obj("overview", ov));
    }

    /** The monitor agent's upload: kept raw, and un-gzipped (raw, Latin-1 text or Base64) when possible. */
    private Res monitor(Req r) throws Exception {
        uploads.add(r.raw);
        List<byte[]> cands = new ArrayList<byte[]>();
        cands.add(r.raw);
        cands.addAll(r.parts.values());
        String raw = new String(r.raw, LATIN);
        if (!raw.startsWith("{") && raw.contains("=")) {
            for (String kv : raw.split("&")) {
                cands.add(URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "ISO-8859-1").getBytes(LATIN));
            }
        }
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            cands.add(e.getValue().isJsonPrimitive() ? e.getValue().getAsString().getBytes(LATIN) : new byte[0]);
        }
        for (byte[] c : cands) {
            String text = gunzip(c);
            if (text == null) {
                try {
                    text = gunzip(Base64.getMimeDecoder().decode(new String(c, LATIN).trim()));
                } catch (IllegalArgumentException e) {
                    text = null;
                }
            }
            if (text != null) {
                reports.add(text);
                break;
            }
        }
        String facility = r.q("facility") != null ? r.q("facility") : s(r.body, "facility"), aid = null;
        for (String a : aids) {
            if (!facility.isEmpty() && (facility.equals(a) || facility.contains(a) || decodes(facility).contains(a))) {
                aid = a;
            }
        }
        if (aid == null) {
            aid = "aid" + (1001 + aids.size());
            aids.add(aid);
        }
        return ok(obj("code", 200, "msg", "ok", "aid", aid));
    }

    private static String decodes(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String gunzip(byte[] b) {
        if (b.length < 2 || b[0] != 0x1f || b[1] != (byte) 0x8b) {
            return null;
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static Date now() {
        return new Date();
    }

    private static String fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TZ);
        return f.format(now());
    }

    private static String iso() {
        return fmt("yyyy-MM-dd'T'HH:mm:ssXXX");
    }

    private static String at(List<String> p, int i) {
        return i < p.size() ? p.get(i) : "";
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        return Math.max(0, toInt(s(o, k)));
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (!s(o, k).isEmpty()) {
                return s(o, k).trim();
            }
        }
        return "";
    }

    private static void def(JsonObject o, String k, String v) {
        if (!o.has(k) || o.get(k).isJsonNull()) {
            o.addProperty(k, v);
        }
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> l = new ArrayList<String>();
        if (o.has(k) && o.get(k).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(k)) {
                l.add(e.getAsString());
            }
        }
        return l;
    }

    private static JsonArray strArray(String... v) {
        JsonArray a = new JsonArray();
        for (String s : v) {
            a.add(s);
        }
        return a;
    }

    private static List<JsonObject> objs(JsonObject d, String k) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (d.has(k)) {
            for (JsonElement e : d.getAsJsonArray(k)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : v.toString());
            }
        }
        return o;
    }
}
