package com.ss.android.essay.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the app's servers (every `*.example` host the code names): one HTTP server on
 * 127.0.0.1 that routes by path alone and answers from what its {@link Store} holds, in the JSON
 * shapes the callers parse ({"message": "success", "data": ...}; failures are {"message": "error",
 * "data": {"name", "description"}}). On the same port, {@link WsEndpoint} serves the websockets of
 * the IM SDK and the live rooms (it is the front door and passes every other request through).
 * Sign-in (codes and passwords taken as the screens send them), payment (always unpaid), ads
 * (none), push and live streams get plain stand-ins; the quiz game's round runs in {@link Quiz}.
 * The app reaches it through the system property "essay.server".
 */
public final class LocalServer {
    public static final int DEFAULT_PORT = 8765;

    private final Store store = new Store();
    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final List<Object[]> patterns = new ArrayList<>();
    private HttpServer http;
    private WsEndpoint ws;
    private ExecutorService pool;

    interface Route {
        Object handle(Req r) throws IOException;
    }

    /** A raw answer (file bytes) instead of the JSON envelope. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A JSON answer given whole (some callers read fields beside "data"). */
    static final class Whole {
        final Map<String, Object> body;

        Whole(Map<String, Object> body) {
            this.body = body;
        }
    }

    public LocalServer() {
        store.seed(loadSeed());
        routes();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LocalServer s = new LocalServer();
        s.start(port);
        System.out.println("local server on http://127.0.0.1:" + s.port() + " (and ws://127.0.0.1:" + s.port() + ")");
    }

    /** Starts on 127.0.0.1:port (0 = any free port); the websocket endpoint takes the next free port. */
    public synchronized LocalServer start(int port) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        // the HTTP server listens on a free port behind the front door (WsEndpoint), which takes
        // the given port and serves websockets on it too
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        ws = new WsEndpoint(store, http.getAddress().getPort());
        try {
            ws.start(port);
        } catch (IOException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (ws != null) {
            ws.stop();
            ws = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /** The port of the server: HTTP and websockets alike. */
    public int port() {
        return ws.port();
    }

    /** The same port as {@link #port()} (websockets are served beside HTTP). */
    public int wsPort() {
        return ws.port();
    }

    /** What the server holds (for tests in this package, e.g. to move the quiz round in time). */
    Store store() {
        return store;
    }

    /**
     * Puts the quiz round on another clock (milliseconds; a test's own, e.g. its looper's), the
     * round planned anew on it as the seed plans it (hours_ahead from its now).
     */
    public LocalServer quizClock(java.util.function.LongSupplier millis) {
        synchronized (store) {
            store.round.clock = millis;
            store.quizStart = store.round.now() + Store.num(store.quiz.get("hours_ahead")) * 3600;
        }
        return this;
    }

    /** Plans the quiz round the given seconds from now on its clock (a lobby counting down to it). */
    public LocalServer quizStartsIn(long seconds) {
        synchronized (store) {
            store.quizStart = store.round.now() + seconds;
        }
        return this;
    }

    /** The events the server has kept so far (app-log events and the like), a copy, for tests of other packages. */
    public List<Map<String, Object>> events() {
        synchronized (store) {
            return new ArrayList<>(store.events);
        }
    }

    /** The address the app's HTTP layer is pointed at (system property essay.server). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Starts a server on the port of essay.server unless one already answers there. */
    public static LocalServer startDefault() throws IOException {
        String base = System.getProperty("essay.server", "http://127.0.0.1:" + DEFAULT_PORT);
        int port = java.net.URI.create(base).getPort();
        try {
            return new LocalServer().start(port < 0 ? DEFAULT_PORT : port);
        } catch (java.net.BindException e) {
            return null; // a server is already running there
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadSeed() {
        String path = System.getProperty("essay.server.seed", "stubs/com/ss/android/essay/stubserver/seed.json");
        try {
            File f = new File(path);
            byte[] bytes;
            if (f.isFile()) {
                bytes = Files.readAllBytes(f.toPath());
            } else {
                try (InputStream in = LocalServer.class.getResourceAsStream("seed.json")) {
                    if (in == null) {
                        return new LinkedHashMap<>();
                    }
                    bytes = in.readAllBytes();
                }
            }
            return Json.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + path, e);
        }
    }

    // ------------------------------------------------------------------ request plumbing

    static final class Part {
        String fileName, contentType;
        byte[] bytes;
    }

    final class Req {
        String method, path, base;
        final Map<String, String> params = new LinkedHashMap<>();
        /** Every value of a parameter sent more than once (e.g. comment_id in a batch). */
        final Map<String, List<String>> all = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        Matcher match;
        String setCookie;
        final Map<String, String> answerHeaders = new LinkedHashMap<>();

        String param(String name) {
            return params.get(name);
        }

        String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw Store.bad("missing " + name);
            }
            return v;
        }

        long id(String name) {
            String v = need(name);
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw Store.bad(name + " must be a number");
            }
        }

        /** A conversation (an IM group or one-to-one chat) named by its IM id or number. */
        long conversation(String name) {
            return Store.conversationNum(need(name));
        }

        long optId(String name, long def) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                return def;
            }
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw Store.bad(name + " must be a number");
            }
        }

        String sessionKey() {
            String k = cookies.get("sessionid");
            return k != null ? k : params.get("session_key");
        }

        /** The signed-in user's id, or null. */
        Long viewer() {
            return store.session(sessionKey());
        }

        long login() {
            Long v = viewer();
            if (v == null) {
                throw Store.needLogin();
            }
            return v;
        }

        String actor() {
            Long v = viewer();
            if (v != null) {
                return "u:" + v;
            }
            String d = params.get("device_id");
            if (d == null) {
                d = params.get("iid");
            }
            return "d:" + (d == null ? "anonymous" : d);
        }

        String url(String uri) {
            if (uri == null || uri.isEmpty()) {
                return "";
            }
            return uri.startsWith("http") ? uri : base + "/file/" + uri;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        Map<String, Object> body = null;
        int status = 200;
        Req r = null;
        try {
            r = parse(ex);
            Route route = exact.get(r.path);
            if (route == null) {
                for (Object[] pr : patterns) {
                    Matcher m = ((Pattern) pr[0]).matcher(r.path);
                    if (m.matches()) {
                        r.match = m;
                        route = (Route) pr[1];
                        break;
                    }
                }
            }
            if (route == null) {
                // a file seeded under the path that a downloader fetches (e.g. the game's videos)
                boolean held;
                synchronized (store) {
                    held = store.files.containsKey(r.path.substring(1));
                }
                if (held) {
                    route = x -> file(x, x.path.substring(1));
                }
            }
            if (route == null) {
                status = 404;
                out = null;
                body = error("not_found", "no such endpoint: " + r.path);
            } else {
                // one request at a time over the store: a handler reads several of its maps
                synchronized (store) {
                    out = route.handle(r);
                }
            }
        } catch (Store.Failure f) {
            out = null;
            body = error(f.name, f.getMessage());
            if (f.ref > 0) {
                body.put("duplicate_id", f.ref);
            }
        } catch (RuntimeException e) {
            out = null;
            status = 400;
            body = error("bad_request", String.valueOf(e.getMessage()));
        }
        byte[] bytes;
        String type;
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            status = raw.status;
            type = raw.contentType;
            bytes = raw.bytes;
        } else {
            if (body == null) {
                body = out instanceof Whole ? ((Whole) out).body : Json.obj("message", "success", "data", out);
                // the live SDK's envelope beside the app's: status_code 0 and an extra object
                if ("success".equals(body.get("message")) && !body.containsKey("status_code")) {
                    body.put("status_code", 0);
                    body.put("extra", Json.obj("now", System.currentTimeMillis()));
                }
            }
            type = "application/json; charset=utf-8";
            bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        }
        if (r != null && r.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        }
        if (r != null) {
            for (Map.Entry<String, String> h : r.answerHeaders.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * A failure in both envelopes the callers read: the app's ("message": "error", data.name and
     * data.description) and the live SDK's (a non-zero status_code, data.message and data.prompts).
     */
    static Map<String, Object> error(String name, String description) {
        int code = "not_found".equals(name) ? 404 : "session_expired".equals(name) ? 20003
                : "forbidden".equals(name) ? 403 : "insufficient_diamond".equals(name) ? 40001
                : "sign_in_by_code".equals(name) ? 1039 : 400;
        return Json.obj("message", "error", "status_code", code, "data", Json.obj("name", name,
                "description", description, "message", name, "prompts", description));
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        String cookie = r.headers.get("cookie");
        if (r.headers.containsKey("x-ss-cookie")) {
            cookie = (cookie == null ? "" : cookie + ";") + r.headers.get("x-ss-cookie");
        }
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) {
                    r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        form(r, ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        if ("gzip".equalsIgnoreCase(r.headers.get("content-encoding")) && r.body.length > 0) {
            try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(r.body))) {
                r.body = in.readAllBytes();
            }
        }
        String ct = r.headers.getOrDefault("content-type", "");
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            form(r, new String(r.body, StandardCharsets.UTF_8));
        } else if (ct.contains("json") && r.body.length > 0 && r.body[0] == '{') {
            // a JSON object body (e.g. a report) gives its top-level values as parameters
            try {
                for (Map.Entry<String, Object> e : Json.parseObject(new String(r.body, StandardCharsets.UTF_8)).entrySet()) {
                    if (!(e.getValue() instanceof Map) && !(e.getValue() instanceof List) && e.getValue() != null) {
                        r.params.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            } catch (IllegalArgumentException e) {
                // left to the handler, which may read the body itself
            }
        } else if (ct.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (!m.find()) {
                throw Store.bad("multipart without boundary");
            }
            multipart(r, m.group(1));
        }
        return r;
    }

    private static void form(Req r, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            String key = URLDecoder.decode(k, StandardCharsets.UTF_8), value = URLDecoder.decode(v, StandardCharsets.UTF_8);
            r.params.put(key, value);
            r.all.computeIfAbsent(key, x -> new ArrayList<>()).add(value);
        }
    }

    private static void multipart(Req r, String boundary) {
        byte[] b = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= b.length && b[start] == '-' && b[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, delim, start);
            if (headEnd < 0 || next < 0) {
                throw Store.bad("broken multipart body");
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    Part p = new Part();
                    p.fileName = file.group(1);
                    p.contentType = type.find() ? type.group(1).trim() : "application/octet-stream";
                    p.bytes = data;
                    r.parts.put(name.group(1), p);
                } else {
                    r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void on(Route route, String... paths) {
        for (String p : paths) {
            exact.put(p, route);
        }
    }

    private void onPattern(String regex, Route route) {
        patterns.add(new Object[]{Pattern.compile(regex), route});
    }

    // ------------------------------------------------------------------ JSON shapes

    Map<String, Object> userJson(Req r, Store.User u) {
        Long viewer = r.viewer();
        Map<String, Object> m = Json.obj(
                "user_id", u.id, "id", u.id,
                "screen_name", u.name, "name", u.name,
                "avatar_url", r.url(u.avatar), "description", u.description,
                "gender", u.gender, "user_verified", false,
                "followings_count", store.followings(u.id).size(),
                "followers_count", store.followers(u.id).size(),
                "ugc_count", store.postsOf(u.id).size());
        m.put("is_following", viewer != null && store.isFollowing(viewer, u.id));
        m.put("follow_status", (Boolean) m.get("is_following") ? 1 : 0); // the live SDK's FollowPair
        m.put("is_follower", viewer != null && store.isFollowing(u.id, viewer));
        m.put("is_followed", m.get("is_follower"));
        m.put("is_blocking", viewer != null && store.isBlocking(viewer, u.id) ? 1 : 0);
        m.put("is_blocked", viewer != null && store.isBlocking(u.id, viewer) ? 1 : 0);
        List<Object> connects = new ArrayList<>();
        if (!u.platform.isEmpty()) {
            connects.add(Json.obj("platform", u.platform.substring(0, u.platform.indexOf(':'))));
        }
        // the own account's bound phone: one of its sign-in platforms (the account screen's phone row)
        if (!u.phone.isEmpty() && viewer != null && viewer == u.id) {
            connects.add(Json.obj("platform", "mobile"));
            m.put("mobile", u.phone);
        }
        m.put("connects", connects);
        // whether the user may operate on posts (the account's is_admin: the more panel's admin row)
        m.put("is_admin", u.admin);
        // whether the user may go live (the publish screen's live button)
        m.put("live_allowed", u.liveAllowed);
        // the medals row of the profile (shown while the setting neihan_reward_abtest is above 1)
        List<Object> medals = new ArrayList<>();
        for (Map<String, Object> medal : u.medals) {
            String icon = r.url(Store.str(medal.get("icon")));
            medals.add(Json.obj("name", medal.get("name"), "icon_url", icon, "small_icon_url", icon,
                    "post_count", medal.get("count"), "count", medal.get("count")));
        }
        m.put("medals", medals);
        return m;
    }

    private Map<String, Object> image(Req r, String uri, int w, int h) {
        return Json.obj("uri", uri, "url", r.url(uri), "width", w, "height", h,
                "url_list", List.of(Json.obj("url", r.url(uri))));
    }

    Map<String, Object> postJson(Req r, Store.Post p) {
        String actor = r.actor();
        Long viewer = r.viewer();
        Map<String, Object> m = Json.obj(
                "group_id", p.id, "id", p.id, "item_id", p.id,
                "type", p.type, "media_type", p.type, "category_id", p.categoryId,
                "text", p.text, "content", p.text,
                "create_time", p.createTime, "behot_time", p.behotTime,
                "digg_count", p.diggs.size(), "bury_count", p.burys.size(),
                "repin_count", p.favorites.size(), "favorite_count", p.favorites.size(),
                "comment_count", store.commentCount(p.id), "share_count", p.shareCount,
                "user_digg", p.diggs.contains(actor) ? 1 : 0,
                "user_bury", p.burys.contains(actor) ? 1 : 0,
                "user_repin", viewer != null && p.favorites.contains(viewer) ? 1 : 0,
                "share_url", r.base + "/share/group/" + p.id, "is_can_share", true,
                "category_name", store.category(p.categoryId) == null ? "" : Store.str(store.category(p.categoryId).get("name")),
                "status", 1,
                "user", userJson(r, store.user(p.userId)));
        m.put("is_anonymous", p.anonymous);
        if (!p.imageUri.isEmpty()) {
            m.put("large_image", image(r, p.imageUri, p.width, p.height));
            m.put("middle_image", image(r, p.imageUri, p.width, p.height));
            Store.StoredFile f = store.files.get(p.imageUri);
            m.put("is_gif", f != null && f.contentType.contains("gif") ? 1 : 0);
        }
        if (p.images.size() > 1) {
            List<Object> large = new ArrayList<>();
            for (String uri : p.images) {
                Store.StoredFile f = store.files.get(uri);
                int[] size = f == null ? new int[]{0, 0} : Store.imageSize(f.bytes);
                Map<String, Object> one = image(r, uri, size[0], size[1]);
                one.put("is_gif", f != null && f.contentType.contains("gif"));
                large.add(one);
            }
            m.put("is_multi_image", 1);
            m.put("large_image_list", large);
            m.put("thumb_image_list", large);
        }
        if (!p.videoUri.isEmpty()) {
            Map<String, Object> v = image(r, p.videoUri, p.width, p.height);
            v.put("duration", p.duration);
            v.put("video_url", r.url(p.videoUri));
            m.put("video", v);
            // the one file held is also the 720p clip, which a save from the row's more panel reads
            m.put("720p_video", v);
            m.put("mp4_url", r.url(p.videoUri));
            m.put("video_duration", p.duration);
            m.put("video_id", p.videoUri);
            m.put("is_video", 1);
        }
        // the post's god comment (the most digged one), which the feed row shows; its share is the
        // picture the server draws of it (share_type other than 1, the plain share dialog's)
        Store.Comment god = store.godComment(p.id);
        if (god != null) {
            Map<String, Object> c = commentJson(r, god);
            c.put("share_type", 0);
            m.put("god_comments", List.of(c));
        }
        return m;
    }

    /** A comment as CommentItem.extractFields reads it (flat user fields). */
    Map<String, Object> commentJson(Req r, Store.Comment c) {
        Store.User u = store.user(c.userId);
        String actor = r.actor();
        return Json.obj("id", c.id, "comment_id", c.id, "group_id", c.groupId, "item_id", c.groupId,
                "text", c.text, "content", c.text, "create_time", c.createTime,
                "user_id", u.id, "user_name", u.name, "screen_name", u.name,
                "avatar_url", r.url(u.avatar), "user_profile_image_url", r.url(u.avatar),
                "user_verified", false,
                "digg_count", c.diggs.size(), "bury_count", c.burys.size(),
                "user_digg", c.diggs.contains(actor) ? 1 : 0, "user_bury", c.burys.contains(actor) ? 1 : 0,
                "reply_count", store.commentsOf(c.groupId, c.id).size(),
                "second_level_comments_count", store.commentsOf(c.groupId, c.id).size(),
                "image_uris", c.imageUris, "status", 1,
                "share_url", r.base + "/share/comment/" + c.id);
    }

    /** A comment or reply as the detail and reply-list readers take it (nested user). */
    Map<String, Object> replyJson(Req r, Store.Comment c) {
        Store.User u = store.user(c.userId);
        String actor = r.actor();
        Map<String, Object> m = Json.obj("id", c.id, "text", c.text, "content", c.text,
                "create_time", c.createTime,
                "user", Json.obj("user_id", u.id, "screen_name", u.name, "name", u.name,
                        "avatar_url", r.url(u.avatar), "user_verified", 0),
                "group", Json.obj("group_id", c.groupId),
                "digg_count", c.diggs.size(), "user_digg", c.diggs.contains(actor),
                "reply_count", store.commentsOf(c.groupId, c.id).size(),
                "status", 1, "share_url", r.base + "/share/comment/" + c.id);
        if (c.replyToId > 0) {
            Store.Comment to = store.comments.get(c.replyToId);
            if (to != null) {
                Store.User tu = store.user(to.userId);
                m.put("reply_to_comment", Json.obj("id", to.id, "text", to.text, "user_id", tu.id,
                        "user_name", tu.name, "screen_name", tu.name));
            }
        }
        return m;
    }

    private List<Object> users(Req r, List<Long> ids) {
        List<Object> l = new ArrayList<>();
        for (long id : ids) {
            Store.User u = store.users.get(id);
            if (u != null) {
                l.add(userJson(r, u));
            }
        }
        return l;
    }

    private static <T> List<T> page(List<T> all, int offset, int count) {
        if (offset < 0 || count < 0) {
            throw Store.bad("offset and count must not be negative");
        }
        return all.subList(Math.min(offset, all.size()), Math.min(offset + count, all.size()));
    }

    /** A conversation in the shape of the IM group readers (GroupInfo.fromJson, Group via Gson). */
    Map<String, Object> conversationJson(Req r, Store.Conversation c) {
        Store.Message last = store.lastMessage(c.id);
        Long viewer = r.viewer();
        Map<String, String> prefs = viewer == null ? Map.of() : c.prefs.getOrDefault(viewer, Map.of());
        return Json.obj("group_id", Store.imId(c.id, c.group), "conversation_id", c.id, "group_short_id", c.id,
                "app_id", 7, "name", c.name, "avatar_url", r.url(c.avatar), "description", c.description,
                "owner", c.ownerId, "creator", c.creatorId, "group_type", c.group ? 1 : 0, "is_group", c.group,
                "permission", c.recommended ? 1 : 0, "level", 0, "notice", "", "managers", "", "location", "", "extra", "",
                "create_time", c.createTime, "modify_time", c.modifyTime, "status", 0,
                "member_count", c.members.size(), "members", users(r, new ArrayList<>(c.members)),
                "apply_join", c.recommended ? 1 : 0,
                "not_disturb", prefs.getOrDefault("not_disturb", "0"), "stickie", prefs.getOrDefault("stickie", "0"),
                "unread_count", viewer == null ? 0 : store.unread(c, viewer),
                "last_message", last == null ? null : messageJson(last));
    }

    /** A group notice in the shape of the app's GroupNotice (its content as a nested object). */
    private Map<String, Object> groupNoticeJson(Req r, Store.GroupNotice n) {
        Store.User u = store.user(n.userId);
        Store.Conversation c = store.conversations.get(n.groupId);
        return Json.obj("notice_id", n.id, "notice_type", n.type, "msg_type", 0, "status", n.status,
                "create_time", n.createTime, "content", Json.obj("user_id", u.id, "user_name", u.name,
                        "user_avatar", r.url(u.avatar), "group_id", Store.imId(c.id, c.group), "group_name", c.name,
                        "group_avatar", r.url(c.avatar), "group_desc", c.description, "reason", n.reason,
                        "punish", "", "abstr", n.abstr));
    }

    /** A message in the shape of ChatMessage2 (read through Gson) and of the websocket. */
    static Map<String, Object> messageJson(Store.Message m) {
        return Json.obj("message_id", m.id, "client_message_id", m.id, "conversation_id", m.conversationId,
                "from_id", m.senderId, "sender_id", m.senderId, "to_id", Store.imId(m.conversationId, m.inGroup),
                "msg_type", m.type, "type", m.type, "content", m.content,
                "create_time", m.createTime, "index", m.index, "status", 0);
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        accountRoutes();
        sourceRoutes();
        feedRoutes();
        channelRoutes();
        signInRoutes();
        emoticonRoutes();
        musicRoutes();
        commentRoutes();
        shareRoutes();
        pageRoutes();
        relationRoutes();
        publishRoutes();
        imRoutes();
        privateMessageRoutes();
        settingsRoutes();
        pluginRoutes();
        clientFileRoutes();
        geckoRoutes();
        jsConfigRoutes();
        updateRoutes();
        gameRoutes();
        standInRoutes();
    }

    /** The password sign-in's captcha (asked after wrong passwords). */
    private final PasswordCaptcha passwordCaptcha = new PasswordCaptcha(store);

    private void accountRoutes() {
        on(r -> Json.obj("retry_time", 60, "code_sent", !store.sendCode(r.need("mobile")).isEmpty()),
                "/passport/mobile/send_code");
        on(r -> signedIn(r, store.signInWithCode(r.need("mobile"), r.param("code"))), "/passport/mobile/login");
        // after wrong passwords the sign-in needs the captcha shown (PasswordCaptcha)
        on(r -> {
            String mobile = r.need("mobile");
            Map<String, Object> ask = passwordCaptcha.demand(mobile, r.param("captcha"));
            if (ask != null) {
                return new Whole(ask);
            }
            Store.User u;
            try {
                u = store.signInWithPassword(mobile, r.param("password"));
            } catch (Store.Failure f) {
                if ("wrong_password".equals(f.name)) {
                    passwordCaptcha.wrongPassword(mobile);
                }
                throw f;
            }
            passwordCaptcha.signedIn(mobile);
            return signedIn(r, u);
        }, "/passport/user/login");
        // a platform's sign-in (e.g. weixin): the code the platform gave names the account
        on(r -> signedIn(r, store.signInWithPlatform(r.need("platform"), r.need("code"))), "/2/auth/login");
        // a platform taken off the signed-in account (BindPlatformTask)
        on(r -> userJson(r, store.unbindPlatform(r.login(), r.need("platform"))), "/2/auth/unbind");
        on(r -> {
            String k = r.sessionKey();
            if (k != null) {
                store.closeSession(k);
            }
            r.setCookie = "sessionid=; Path=/; Max-Age=0";
            return Json.obj();
        }, "/passport/user/logout", "/2/user/logout");
        on(r -> userJson(r, store.user(r.login())), "/2/user/info", "/passport/user/info");
        // the account's phone and e-mail: state, a code checked (taken as the screen sends it),
        // bind and unbind
        on(r -> {
            Store.User u = store.user(r.login());
            return Json.obj("mobile", u.phone, "email", u.email, "has_mobile", !u.phone.isEmpty());
        }, "/passport/mobile/state");
        on(r -> {
            r.login();
            if (r.need("code").trim().isEmpty()) {
                throw Store.bad("code is empty");
            }
            return Json.obj("type", r.optId("type", 0));
        }, "/passport/mobile/validate_code");
        // the bind step (BindMobilePresenter) also sends the password the account is to have
        on(r -> accountAnswer(r, store.bindMobile(r.login(), r.need("mobile"), r.param("code"), r.param("password"))),
                "/passport/mobile/bind");
        on(r -> accountAnswer(r, store.unbindMobile(r.login(), r.need("mobile"))), "/passport/mobile/unbind");
        // the bound phone changed to a new number by the code sent to it (the change-phone code step)
        on(r -> accountAnswer(r, store.changeMobile(r.login(), r.need("mobile"), r.param("code"))), "/passport/mobile/change");
        // a new password by the code sent to the phone: forgotten (signs in) or changed while signed in
        on(r -> signedIn(r, store.setPassword(store.userByPhone(r.need("mobile")), r.param("code"), r.param("password"))), "/passport/password/reset");
        on(r -> accountAnswer(r, store.setPassword(store.user(r.login()), r.param("code"), r.param("password"))), "/passport/password/change");
        on(r -> signedIn(r, store.register(r.need("mobile"), r.param("code"), r.param("password"))), "/passport/mobile/register");
        on(r -> accountAnswer(r, store.bindEmail(r.login(), r.param("mobile"), r.param("email"), true)), "/passport/email/bind");
        on(r -> accountAnswer(r, store.bindEmail(r.login(), r.param("mobile"), r.param("email"), false)), "/passport/email/unbind");
        on(r -> {
            Store.User u = store.user(r.id("user_id"));
            Map<String, Object> m = userJson(r, u);
            // the user's live account (the live SDK's user of the same id), whose id the profile shows
            m.put("live_info", Json.obj("id", u.id, "short_id", u.id));
            return m;
        }, "/2/user/profile", "/neihan/user/profile");
        // the medals page (route 26, url_for_medals): the signed-in user's medals
        on(r -> {
            StringBuilder page = new StringBuilder("<html><body><ul>");
            for (Map<String, Object> medal : store.user(r.login()).medals) {
                page.append("<li><img src=\"").append(r.url(Store.str(medal.get("icon")))).append("\">")
                        .append(medal.get("name")).append(" (").append(medal.get("count")).append(")</li>");
            }
            return new Raw(200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString()
                    .getBytes(StandardCharsets.UTF_8));
        }, "/neihan/medals");
        on(r -> userJson(r, store.updateUser(r.login(), r.param("name"), r.param("description"), r.param("avatar"),
                r.param("gender"))), "/2/user/update");
        // the IM SDK's user lookup: data is an array of {id, name, avatar_url, description}
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (String s : r.need("uid_list").split(",")) {
                Store.User u = store.users.get(Store.num(s.trim()));
                if (u != null) {
                    l.add(Json.obj("id", String.valueOf(u.id), "name", u.name,
                            "avatar_url", r.url(u.avatar), "description", u.description));
                }
            }
            return l;
        }, "/neihan/message/user_info");
    }

    /** The new-user questionnaire ("how did you find us") of the seed: questions, and answers kept. */
    private void sourceRoutes() {
        Route answer = r -> {
            long id = r.id("answer");
            boolean known = false;
            for (Object a : Store.list(store.sourceQuestion.get("answers"))) {
                known |= Store.num(((Map<?, ?>) a).get("id")) == id;
            }
            if (!known) {
                throw Store.bad("no such answer");
            }
            store.record(store.events, Json.obj("kind", "source_answer", "answer", id,
                    "position", r.optId("position", 0), "actor", r.actor()));
            return Json.obj();
        };
        on(r -> {
            if (r.param("answer") != null) {
                return answer.handle(r);
            }
            return Json.obj("question", store.sourceQuestion.get("question"),
                    "answers", store.sourceQuestion.get("answers"));
        }, "/2/user/source");
        on(answer, "/2/user/source_answer");
        on(r -> Json.obj("title", store.sourceQuestion.get("title"), "questions", store.sourceQuestion.get("answers")),
                "/2/user/source_questions");
        // the IM screen's check of user ids: all must exist
        on(r -> {
            r.login();
            List<Object> l = new ArrayList<>();
            for (long id : ids(r.need("user_ids"))) {
                l.add(smallUser(r, store.user(id).id));
            }
            return Json.obj("users", l);
        }, "/2/user/ids", "/2/user/ids_test");
        // notices marked read (list_type, clear or notify_ids)
        on(r -> {
            store.noticesRead.put(r.login(), store.stamp());
            return Json.obj();
        }, "/2/data/notify_status");
        // an admin's operation on a post (operation_type set_offline: the post leaves the feeds;
        // comment_audit: its comments go to review) is recorded; only admins (seed "admin") may
        on(r -> {
            long me = r.login();
            Store.Post p = store.post(r.id("group_id"));
            String type = r.need("operation_type");
            if (!"set_offline".equals(type) && !"comment_audit".equals(type)) {
                throw Store.bad("no such operation: " + type);
            }
            if (!store.user(me).admin) {
                throw new Store.Failure(403, "forbidden", "only admins operate on posts");
            }
            if ("set_offline".equals(type)) {
                p.deleted = true;
            }
            store.record(store.events, Json.obj("kind", "operation", "user_id", me, "group_id", p.id,
                    "operation_type", type));
            return Json.obj("status", 0);
        }, "/2/user/operation");
    }

    /** The account after a phone or e-mail change, with its session key as the bind screens keep it. */
    private Map<String, Object> accountAnswer(Req r, Store.User u) {
        Map<String, Object> data = userJson(r, u);
        data.put("mobile", u.phone);
        data.put("email", u.email);
        data.put("session_key", r.sessionKey());
        return data;
    }

    private Object signedIn(Req r, Store.User u) {
        String key = store.openSession(u);
        r.cookies.put("sessionid", key);
        r.setCookie = "sessionid=" + key + "; Path=/";
        Map<String, Object> data = userJson(r, u);
        data.put("session_key", key);
        data.put("mobile", u.phone);
        return new Whole(Json.obj("message", "success", "data", data));
    }

    private void feedRoutes() {
        on(r -> {
            int count = (int) r.optId("count", 20);
            if (count <= 0 || count > 100) {
                throw Store.bad("count must be 1 to 100");
            }
            long min = r.optId("min_time", 0), max = r.optId("max_time", 0);
            int list = (int) r.optId("list_type", 0);
            List<Store.Post> got;
            if (list >= 52 && list <= 55) {
                // a profile list (ProfileEssayListFragment): the owner's id stands in the category's
                // place; 52/53 are the user's posts (own, another's), 54/55 their favourites
                long owner = r.optId("category_id", 0) > 0 ? r.id("category_id") : r.login();
                long id = store.user(owner).id;
                got = newestFirst(list <= 53 ? store.postsOf(id) : store.favoritesOf(id), min, max, count);
            } else {
                got = store.feed(r.id("category_id"), min, max, count, r.actor());
            }
            boolean more = got.size() > count;
            List<Object> items = new ArrayList<>();
            for (Store.Post p : got.subList(0, Math.min(count, got.size()))) {
                items.add(Json.obj("type", 1, "display_time", p.behotTime, "group", postJson(r, p)));
            }
            Map<String, Object> data = Json.obj("has_more", more, "data", items,
                    "tip", items.isEmpty() ? "no new posts" : items.size() + " new posts");
            // a channel's list names its channel (the channel page's header: its topic, ranking)
            Map<String, Object> channel = list >= 52 && list <= 55 ? null : store.category(r.id("category_id"));
            if (channel != null && Store.num(channel.get("category_id")) > 0) {
                data.put("category", channelJson(r, channel));
            }
            if (!got.isEmpty()) {
                data.put("min_time", got.get(0).behotTime);
                data.put("max_time", got.get(Math.min(count, got.size()) - 1).behotTime);
            }
            return data;
        }, "/neihan/stream/mix/v1", "/stream/mix/v1");
        on(r -> {
            Store.Post p = store.post(r.id("group_id"));
            Map<String, Object> m = postJson(r, p);
            m.put("category_visible", store.category(p.categoryId) != null);
            return m;
        }, "/2/essay/zone/detail");
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : store.categories) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("level", c.get("category_id"));
                l.add(m);
            }
            String etag = Integer.toHexString(Json.write(l).hashCode());
            return new Whole(Json.obj("message", "success", "etag", etag,
                    "not_modified", etag.equals(r.param("etag")), "data", l));
        }, "/2/essay/zone/categories", "/neihan/service/tabs");
        // the home tabs as TabListLoader reads them, with an ETag (If-None-Match equal to it: 304)
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : store.categories) {
                l.add(Json.obj("type", c.get("type"), "name", c.get("name"), "list_id", c.get("category_id"),
                        "url", r.base + Store.str(c.get("url")), "umeng_event", c.get("tag"),
                        "refresh_interval", c.get("cache_duration"), "is_default_tab", c == store.categories.get(0),
                        "double_col_mode", c.getOrDefault("double_col_mode", false)));
            }
            String etag = "\"" + Integer.toHexString(Json.write(l).hashCode()) + "\"";
            r.answerHeaders.put("ETag", etag);
            if (etag.equals(r.headers.get("if-none-match"))) {
                return new Raw(304, "application/json; charset=utf-8", new byte[0]);
            }
            return l;
        }, "/neihan/service/personal_tabs");
        on(r -> postList(r, store.postsOf(store.user(r.id("user_id")).id)), "/neihan/user/posts");
        on(r -> postList(r, store.favoritesOf(r.optId("user_id", r.login()))), "/neihan/user/favorites");
        on(r -> {
            store.deletePost(r.login(), r.id("group_id"));
            return Json.obj();
        }, "/2/essay/zone/delete", "/2/essay/delete");
        // the feed's diversion events (a JSON body: one event or a list), kept with the app-log events
        on(r -> {
            String body = new String(r.body, StandardCharsets.UTF_8).trim();
            List<Object> events = new ArrayList<>();
            Object parsed = body.isEmpty() ? null : Json.parse(body);
            if (parsed instanceof List) {
                events.addAll((List<?>) parsed);
            } else if (parsed instanceof Map) {
                events.add(parsed);
            }
            if (events.isEmpty()) {
                throw Store.bad("no event");
            }
            for (Object e : events) {
                store.record(store.events, Json.obj("kind", "related_event", "actor", r.actor(), "event", e));
            }
            return Json.obj();
        }, "/2/related/event");
        // "not interested": the post leaves this actor's feed
        on(r -> {
            store.dislike(r.actor(), r.id("group_id"));
            return Json.obj();
        }, "/neihan/stream/dislike");
        on(r -> {
            Store.Post p = store.post(r.id("group_id"));
            boolean existed = store.itemAction(p, r.need("action"), r.actor(), r.viewer());
            return new Whole(Json.obj("message", "success", "action_exist", existed ? r.param("action") : "",
                    "digg_count", p.diggs.size(), "bury_count", p.burys.size(),
                    "repin_count", p.favorites.size(), "comment_count", store.commentCount(p.id),
                    "like_count", p.diggs.size(), "share_count", p.shareCount));
        }, "/2/data/item_action");
        // the users who digged a post (id = group id)
        on(r -> {
            Store.Post p = store.post(r.id("id"));
            List<Long> ids = new ArrayList<>();
            for (String a : p.diggs) {
                if (a.startsWith("u:")) {
                    ids.add(Long.parseLong(a.substring(2)));
                }
            }
            return Json.obj("users", users(r, ids), "total_count", ids.size());
        }, "/2/data/digg_users");
    }

    /** A channel (a category with an id above 0) as ChannelItem.extractFileds reads it. */
    private Map<String, Object> channelJson(Req r, Map<String, Object> c) {
        long id = Store.num(c.get("category_id"));
        Long me = r.viewer();
        int total = 0, today = 0;
        long dayAgo = store.now() - 86400;
        for (Store.Post p : store.posts.values()) {
            if (!p.deleted && p.categoryId == id) {
                total++;
                today += p.createTime > dayAgo ? 1 : 0;
            }
        }
        return Json.obj("id", id, "name", c.get("name"), "icon", "", "small_icon", "", "intro", Store.str(c.get("intro")),
                "background_image", r.url(Store.str(c.get("topic_background"))),
                "tag", c.get("tag"), "visible", true, "subscribe_count", store.subscribers(id),
                "today_updates", today, "total_updates", total,
                // what the channel takes (the publish screen checks a post's kind against these); a
                // seed category that names none takes every kind
                "allow_text", c.getOrDefault("allow_text", true), "allow_text_and_pic", c.getOrDefault("allow_text_and_pic", true),
                "allow_gif", c.getOrDefault("allow_gif", true), "allow_video", c.getOrDefault("allow_video", true),
                "is_my_subscription", me != null && store.subscriptions.getOrDefault(me, java.util.Set.of()).contains(id));
    }

    private List<Object> channels(Req r, boolean onlyMine) {
        List<Object> l = new ArrayList<>();
        Long me = r.viewer();
        for (Map<String, Object> c : store.categories) {
            long id = Store.num(c.get("category_id"));
            boolean mine = me != null && store.subscriptions.getOrDefault(me, java.util.Set.of()).contains(id);
            if (id > 0 && (!onlyMine || mine)) {
                l.add(channelJson(r, c));
            }
        }
        return l;
    }

    private Map<String, Object> emoticonJson(Req r, Map<String, Object> e) {
        String url = r.url(Store.str(e.get("uri")));
        // the sticker panels (IM and comments) read the picture as "thumb" and "origin" objects
        Map<String, Object> image = Json.obj("uri", e.get("uri"), "url_list", List.of(Json.obj("url", url)),
                "width", e.get("width"), "height", e.get("height"), "is_gif", false);
        return Json.obj("id", e.get("id"), "keyword", e.get("keyword"), "uri", e.get("uri"), "url", url,
                "thumb_url", url, "origin_url", url, "width", e.get("width"), "height", e.get("height"),
                "is_gif", false, "url_list", List.of(Json.obj("url", url)), "thumb", image, "origin", image);
    }

    /** The expression panels' stickers: hot (a page), search (by keyword), the IM panel's sets, hot tags. */
    private void emoticonRoutes() {
        on(r -> {
            String keyword = r.path.endsWith("search") ? r.need("keyword") : null;
            int offset = (int) r.optId("offset", 0), limit = (int) r.optId("limit", 20);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> e : store.emoticons) {
                if (keyword == null || Store.str(e.get("keyword")).contains(keyword)) {
                    all.add(e);
                }
            }
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> e : page(all, offset, limit)) {
                l.add(emoticonJson(r, e));
            }
            return Json.obj("result", l, "has_more", offset + limit < all.size());
        }, "/neihan/emoticon/hot", "/neihan/emoticon/search");
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> e : store.emoticons) {
                l.add(emoticonJson(r, e));
            }
            return Json.obj("result", Json.obj("neihan", Json.obj("emoticons", l), "hot", Json.obj("emoticons", l)));
        }, "/neihan/emoticon/im");
        on(r -> {
            List<Object> tags = new ArrayList<>();
            for (Map<String, Object> e : store.emoticons) {
                tags.add(e.get("keyword"));
            }
            return Json.obj("result", tags);
        }, "/neihan/emoticon/hot_tags");
    }

    /**
     * The short-video music library: its collections ({@code mc_list} of mc_id, mc_name) and a
     * collection's tracks from {@code cursor}, {@code count} at a time (music_list, the next cursor,
     * has_more as "1"/"0"); a track's play_url and cover_medium are url_lists of the stored files.
     */
    private void musicRoutes() {
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : store.musicCollections) {
                l.add(Json.obj("mc_id", c.get("mc_id"), "mc_name", c.get("mc_name")));
            }
            return Json.obj("mc_list", l);
        }, "/neihan/music/collection");
        on(r -> {
            String id = r.need("mc_id");
            Map<String, Object> collection = null;
            for (Map<String, Object> c : store.musicCollections) {
                if (id.equals(Store.str(c.get("mc_id")))) {
                    collection = c;
                }
            }
            if (collection == null) {
                return new Whole(Json.obj("message", "error", "data", Json.obj("description", "no such collection")));
            }
            List<Map<String, Object>> all = new ArrayList<>();
            for (Object o : Store.list(collection.get("music"))) {
                all.add((Map<String, Object>) o);
            }
            int cursor = (int) r.optId("cursor", 0), count = (int) r.optId("count", 20);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : page(all, cursor, count)) {
                Map<String, Object> track = Json.obj("mid", m.get("mid"), "music_name", m.get("music_name"),
                        "author_name", m.get("author_name"), "duration", m.get("duration"), "source", m.get("source"));
                if (m.get("play_uri") != null) {
                    track.put("play_url", Json.obj("url_list", List.of(r.url(Store.str(m.get("play_uri"))))));
                }
                if (m.get("cover_uri") != null) {
                    track.put("cover_medium", Json.obj("url_list", List.of(r.url(Store.str(m.get("cover_uri"))))));
                }
                if (m.get("extra") != null) {
                    track.put("extra", m.get("extra"));
                }
                l.add(track);
            }
            int next = cursor + l.size();
            return Json.obj("music_list", l, "cursor", next, "has_more", next < all.size() ? "1" : "0");
        }, "/neihan/music/list");
    }

    private void signInRoutes() {
        on(r -> {
            long days = store.signInToday(r.login());
            String text = "Signed in " + days + (days == 1 ? " day" : " days") + " in a row";
            return Json.obj("days", days, "text", text, "html", "<p>" + text + "</p>");
        }, "/2/essay/zone/sign_in");
    }

    private void channelRoutes() {
        on(r -> Json.obj("categories", Json.obj("category_list", channels(r, false)),
                "my_category_list", channels(r, true), "rotate_banner", Json.obj("count", 0, "banners", List.of())),
                "/2/essay/discovery/v3");
        on(r -> channels(r, true), "/api/2/essay/zone/subscribe_categories", "/2/essay/zone/subscribe_categories");
        on(r -> {
            store.subscribe(r.login(), r.id("category_id"), true);
            return Json.obj();
        }, "/2/essay/zone/subscribe");
        on(r -> {
            store.subscribe(r.login(), r.id("category_id"), false);
            return Json.obj();
        }, "/2/essay/zone/unsubscribe");
    }

    /** The posts between the times (by behot time, newest first), one more than count when more are left. */
    private static List<Store.Post> newestFirst(List<Store.Post> posts, long minTime, long maxTime, int count) {
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : posts) {
            if ((maxTime <= 0 || p.behotTime < maxTime) && (minTime <= 0 || p.behotTime > minTime)) {
                l.add(p);
            }
        }
        l.sort(Comparator.comparingLong((Store.Post p) -> p.behotTime).reversed());
        return l.subList(0, Math.min(count + 1, l.size()));
    }

    private Object postList(Req r, List<Store.Post> all) {
        int offset = (int) r.optId("offset", 0), count = (int) r.optId("count", 20);
        List<Object> items = new ArrayList<>();
        for (Store.Post p : page(all, offset, count)) {
            items.add(Json.obj("type", 1, "group", postJson(r, p)));
        }
        return Json.obj("data", items, "has_more", offset + count < all.size(), "total_count", all.size());
    }

    private void shareRoutes() {
        // a post shared to a platform: a share of one of the posts held here counts on it
        on(r -> {
            r.login();
            String url = r.need("share_url");
            Matcher m = Pattern.compile("/share/group/(\\d+)").matcher(url);
            if (m.find()) {
                store.post(Long.parseLong(m.group(1))).shareCount++;
            }
            store.record(store.shares, Json.obj("platform", r.need("platform"), "url", url));
            return Json.obj();
        }, "/2/data/share_url");
        // a post (item_id) or a piece of content (content_id) reposted to a platform by the repost screen
        on(r -> {
            r.login();
            long itemId = r.optId("item_id", 0);
            if (itemId > 0) {
                store.post(itemId).shareCount++;
            } else {
                r.id("content_id");
            }
            store.record(store.shares, Json.obj("platform", r.need("platform"), "item_id", itemId,
                    "content_id", r.optId("content_id", -1), "text", r.param("text")));
            return Json.obj();
        }, "/2/data/repost");
    }

    // ------------------------------------------------------------------ web pages (plain HTML)

    /** A plain page: the title as its heading, then the body (made by the caller, the store's words through esc). */
    private static Raw html(String title, CharSequence body) {
        return new Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The posts as a list of links that the app opens as their detail screens. */
    private static String postLinks(List<Store.Post> posts) {
        StringBuilder l = new StringBuilder("<ul>");
        for (Store.Post p : posts) {
            l.append("<li><a href=\"sslocal://detail?groupid=").append(p.id).append("\">").append(esc(p.text)).append("</a> (")
                    .append(p.diggs.size()).append(" likes)</li>");
        }
        return l.append("</ul>").toString();
    }

    /** The posts held (not deleted), newest first. */
    private List<Store.Post> livePosts() {
        List<Store.Post> l = new ArrayList<>(store.posts.values());
        l.removeIf(p -> p.deleted);
        l.sort(Comparator.comparingLong((Store.Post p) -> p.behotTime).reversed());
        return l;
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /**
     * The page side of the app's bridge (JsBridge, named by its handler's scheme, "bytedance"): a call
     * is queued and bytedance://dispatch_message/ tells the bridge, which then fetches the queue
     * (bytedance._fetchQueue()); the queue comes back base64 in bytedance://private/setresult/SCENE_FETCHQUEUE&...
     */
    private static final String BRIDGE = "<script>var bytedance = {queue: [], call: function (func) {"
            + " this.queue.push({__msg_type: 'call', __callback_id: 'c' + this.queue.length, func: func, params: {}});"
            + " location.href = 'bytedance://dispatch_message/'; }, _fetchQueue: function () {"
            + " var q = btoa(JSON.stringify(this.queue)); this.queue = [];"
            + " location.href = 'bytedance://private/setresult/SCENE_FETCHQUEUE&' + q; }, _handleMessageFromToutiao: function () {}};</script>";

    /**
     * The web pages the app opens, made from the store: the discovery tab (the channels of
     * /2/essay/discovery/v3), the Best tab, search, the shared post and comment, help, contact and
     * agreement, and the quiz game's help, prize money and life tasks.
     */
    private void pageRoutes() {
        on(r -> {
            StringBuilder l = new StringBuilder("<ul>");
            for (Object c : channels(r, false)) {
                l.append("<li><a href=\"sslocal://category?category_id=").append(((Map<?, ?>) c).get("id")).append("\">")
                        .append(esc(((Map<?, ?>) c).get("name"))).append("</a></li>");
            }
            return html("Discover", BRIDGE + "<p><a href=\"javascript:bytedance.call('openSearch')\">Search</a></p>" + l + "</ul>");
        }, "/falcon/neihan_app_falcon/page/discovery/main/index.html");
        // the most-liked posts (the newest first among equals)
        on(r -> {
            List<Store.Post> best = livePosts();
            best.sort(Comparator.comparingInt((Store.Post p) -> p.diggs.size()).reversed());
            return html("Best", postLinks(best.subList(0, Math.min(20, best.size()))));
        }, "/page/essence/list/index.html");
        // the posts whose text holds the query (keyword), newest first; without one, the search box alone
        on(r -> {
            String q = r.param("keyword") == null ? "" : r.param("keyword").trim();
            List<Store.Post> found = new ArrayList<>();
            for (Store.Post p : livePosts()) {
                if (!q.isEmpty() && p.text.toLowerCase().contains(q.toLowerCase())) {
                    found.add(p);
                }
            }
            return html("Search", "<form action=\"index.html\"><input name=\"keyword\" value=\"" + esc(q)
                    + "\"><button>Search</button></form>" + (q.isEmpty() ? "" : postLinks(found)));
        }, "/page/search/index.html");
        onPattern("/share/group/(\\d+)", r -> {
            Store.Post p = store.post(Long.parseLong(r.match.group(1)));
            return html(p.anonymous ? "Anonymous" : store.user(p.userId).name, "<p>" + esc(p.text) + "</p>"
                    + (p.imageUri.isEmpty() ? "" : "<img src=\"" + r.url(p.imageUri) + "\">"));
        });
        onPattern("/share/comment/(\\d+)", r -> {
            Store.Comment c = store.comment(Long.parseLong(r.match.group(1)));
            return html(store.user(c.userId).name, "<p>" + esc(c.text) + "</p><p>On <a href=\"/share/group/" + c.groupId + "\">"
                    + esc(store.post(c.groupId).text) + "</a></p>");
        });
        on(r -> html("Help", "<p>Pull a list down for the newest posts; tap a post for its comments.</p>"
                + "<p>Anything else: write to us under Settings, Feedback.</p>"), "/faq");
        // the contact page: the community's admins (seed users' admin)
        on(r -> {
            StringBuilder l = new StringBuilder("<ul>");
            for (Store.User u : store.users.values()) {
                l.append(u.admin ? "<li>" + esc(u.name) + "</li>" : "");
            }
            return html("Contact us", "<p>The community's admins:</p>" + l + "</ul><p>Or write under Settings, Feedback.</p>");
        }, "/contact");
        on(r -> html("User agreement", "<p>Post only what is yours to share. Posts and comments may be taken down by the admins.</p>"),
                "/page/userAgreement.html", "/page/user_agreement.html");
        // the quiz game's pages, from its stand-in's data (prize money in cents, as the game reads it)
        on(r -> html("How to play", "<p>" + esc(store.quiz.get("name")) + ": " + esc(store.quiz.get("describe")) + ".</p><p>"
                + store.round.questions().size() + " questions, " + Store.num(store.quiz.get("question_seconds"))
                + " seconds each. Those who answer all share the prize of " + esc(store.quiz.get("prize_text")) + ".</p>"), "/h/1/cli/page/help");
        on(r -> html("Questions and answers", "<p>A wrong answer? It costs a life (" + Store.num(store.quiz.get("lives"))
                + " to start with); with none left you are out of the round.</p><p>More lives? Fill in a friend's invitation code"
                + " (once), or share the round (once a round).</p><p>Teams? Up to " + Store.num(store.quiz.get("team_size"))
                + " players.</p>"), "/h/1/cli/page/question-and-answer");
        on(r -> html("Rules", "<p>The prize of " + esc(store.quiz.get("prize_text")) + " is shared equally by the round's winners."
                + " Prize money is shown here and not paid out.</p>"), "/h/1/cli/page/app-law", "/h/1/cli/page/disclaimer");
        on(r -> {
            long me = r.login();
            long status = store.round.phase(store.round.now())[0];
            long won = (status == Quiz.CEREMONY || status == Quiz.OVER) && roundWinners().contains(me) ? prizeShare() : 0;
            long chest = store.chestsOpened.containsKey(me) ? Store.num(store.chestsOpened.get(me).get("cash")) : 0;
            return html("Prize money", "<p>" + yuan(won + chest) + "</p><ul><li>" + esc(store.quiz.get("name")) + ": " + yuan(won)
                    + "</li><li>Treasure chest: " + yuan(chest) + "</li></ul>");
        }, "/h/1/cli/page/wallet");
        on(r -> {
            long me = r.login();
            return html("Life tasks", "<p>Lives: " + quizLives(me) + "</p><ul><li>Fill in a friend's invitation code: "
                    + (store.invitedBy.containsKey(me) ? "done" : "to do") + "</li><li>Share the round: "
                    + (store.sharedForLife.contains(me) ? "done" : "to do") + "</li></ul><p>Your invitation code: "
                    + esc(store.inviteCode(me)) + "; friends who filled it in: " + store.invitesFilled(me) + "</p>");
        }, "/h/1/treasure/page/task");
    }

    /** The comment anti-spam rule (a repeated text waits for the writer's verification). */
    private final CommentSpamCheck commentSpam = new CommentSpamCheck();

    private void commentRoutes() {
        // the anti-spam verification page (AntiSpamDialog) shows the writer a code; its own request
        // sends the code back, then the page tells the app's bridge (send_spam_action_info: unblock)
        on(r -> new Raw(200, "text/html; charset=utf-8", ("<html><body><p>Type " + commentSpam.challenge(r.login())
                + " to go on</p><form method=\"post\" action=\"/app/in_app/anti_spam/verify\"><input name=\"code\">"
                + "<button>OK</button></form></body></html>").getBytes(StandardCharsets.UTF_8)), "/app/in_app/anti_spam");
        on(r -> {
            if (!commentSpam.verify(r.login(), r.param("code"))) {
                throw Store.bad("the code does not match the page");
            }
            return Json.obj();
        }, "/app/in_app/anti_spam/verify");
        on(r -> {
            Store.Post p = store.post(r.id("group_id"));
            List<Store.Comment> all = store.commentsOf(p.id, 0);
            int offset = (int) r.optId("offset", 0), count = (int) r.optId("count", 20);
            List<Object> recent = new ArrayList<>();
            for (Store.Comment c : page(all, offset, count)) {
                recent.add(commentJson(r, c));
            }
            List<Object> top = new ArrayList<>();
            if (offset == 0) {
                List<Store.Comment> byDigg = new ArrayList<>(all);
                byDigg.removeIf(c -> c.diggs.isEmpty());
                byDigg.sort((a, b) -> b.diggs.size() - a.diggs.size());
                for (Store.Comment c : byDigg.subList(0, Math.min(3, byDigg.size()))) {
                    top.add(commentJson(r, c));
                }
            }
            return new Whole(Json.obj("message", "success", "total_number", all.size(),
                    "has_more", offset + count < all.size(),
                    "data", Json.obj("top_comments", top, "recent_comments", recent)));
        }, "/neihan/comments");
        on(r -> {
            long replyTo = r.optId("reply_to_comment_id", 0);
            // a text its writer sent lately is held as spam until the writer verifies (CommentSpamCheck)
            if (commentSpam.repeated(r.login(), r.param("text"), System.currentTimeMillis())) {
                return new Whole(Json.obj("message", "spam"));
            }
            Store.Comment c = replyTo > 0
                    ? store.addComment(r.login(), 0, replyTo, 0, r.param("text"), r.param("image_uris"))
                    : store.addComment(r.login(), r.id("group_id"), 0, 0, r.param("text"), r.param("image_uris"));
            commentSpam.sent(c.userId, c.text, System.currentTimeMillis());
            return commentJson(r, c);
        }, "/2/data/post_message", "/2/data/v2/post_message");
        on(r -> replyJson(r, store.comment(r.id("comment_id"))), "/2/comment/v1/detail");
        on(r -> {
            Store.Comment parent = store.comment(r.id("id"));
            if (parent.parentId != 0) {
                throw Store.bad("id is a reply, not a comment");
            }
            List<Store.Comment> all = store.commentsOf(parent.groupId, parent.id);
            int offset = (int) r.optId("offset", 0), count = (int) r.optId("count", 20);
            List<Object> data = new ArrayList<>(), stick = new ArrayList<>();
            String sticks = r.param("stick_reply_id");
            if (offset == 0 && sticks != null && !sticks.isEmpty()) {
                for (String s : sticks.split(",")) {
                    Store.Comment c = store.comments.get(Store.num(s.trim()));
                    if (c != null && !c.deleted && c.parentId == parent.id) {
                        stick.add(replyJson(r, c));
                    }
                }
            }
            for (Store.Comment c : page(all, offset, count)) {
                data.add(replyJson(r, c));
            }
            return Json.obj("data", data, "stick_comments", stick, "hot_comments", new ArrayList<>(),
                    "has_more", offset + count < all.size(), "total_count", all.size());
        }, "/2/comment/v1/reply_list");
        on(r -> {
            // replies fall under the same rule (PostReplyThread hands "spam" on as 1070 too)
            if (commentSpam.repeated(r.login(), r.param("content"), System.currentTimeMillis())) {
                return new Whole(Json.obj("message", "spam"));
            }
            Store.Comment c = store.addComment(r.login(), 0, r.id("id"), r.optId("reply_comment_id", 0),
                    r.param("content"), r.param("image_uris"));
            commentSpam.sent(c.userId, c.text, System.currentTimeMillis());
            return Json.obj("comment", replyJson(r, c));
        }, "/2/comment/v1/reply_comment", "/2/comment/v1/create_reply");
        on(r -> {
            store.deleteComment(r.login(), r.id("comment_id"));
            return Json.obj();
        }, "/2/comment/v1/delete_comment", "/2/data/delete_comment");
        // as BatchDeleteCommentThread sends it: comment_ids "[3,7]", and reply_ids_dict_array
        // [{"comment_id":..,"reply_id":..}] for replies, each named with the comment it is in
        on(r -> {
            long me = r.login();
            List<Long> list = new ArrayList<>();
            if (r.param("comment_ids") != null) {
                for (Object id : Store.list(Json.parse(r.param("comment_ids")))) {
                    list.add(Store.num(id));
                }
            }
            if (r.param("reply_ids_dict_array") != null) {
                for (Object o : Store.list(Json.parse(r.param("reply_ids_dict_array")))) {
                    Map<?, ?> pair = o instanceof Map ? (Map<?, ?>) o : Map.of();
                    Store.Comment reply = store.comment(Store.num(pair.get("reply_id")));
                    if (reply.parentId == 0 || reply.parentId != Store.num(pair.get("comment_id"))) {
                        throw Store.bad("reply_id is not a reply of comment_id");
                    }
                    list.add(reply.id);
                }
            }
            if (list.isEmpty()) {
                throw Store.bad("missing comment_ids or reply_ids_dict_array");
            }
            store.deleteComments(me, list);
            return Json.obj("deleted", list.size());
        }, "/2/data/batch_delete_comments");
        on(r -> {
            Store.Comment reply = store.comment(r.id("reply_id"));
            if (reply.parentId != r.id("id")) {
                throw Store.bad("reply_id is not a reply of id");
            }
            store.deleteComment(r.login(), reply.id);
            return Json.obj();
        }, "/2/comment/v1/delete_reply");
        on(r -> {
            Store.Comment c = store.comment(r.id("comment_id"));
            boolean existed = store.commentAction(c, r.need("action"), r.actor());
            String actor = r.actor();
            return new Whole(Json.obj("message", "success", "action_exist", existed ? r.param("action") : "",
                    "digg_count", c.diggs.size(), "bury_count", c.burys.size(),
                    "user_digg", c.diggs.contains(actor) ? 1 : 0, "user_bury", c.burys.contains(actor) ? 1 : 0));
        }, "/2/data/comment_action");
        // the hot-comment share picture (GodCommentImageThread): the post drawn with its god comment
        on(r -> {
            Store.Post p = store.post(r.id("group_id"));
            Store.Comment god = store.godComment(p.id);
            if (god == null) {
                throw Store.notFound("god comment of this post");
            }
            CommentCard card;
            try {
                card = CommentCard.draw(p.text, store.user(god.userId).name, god.text);
            } catch (IOException e) {
                throw new IllegalStateException("the picture could not be drawn", e);
            }
            String uri = "god_comment/" + p.id + "_" + god.id + ".png";
            store.files.put(uri, new Store.StoredFile("image/png", card.png));
            return Json.obj("url", r.url(uri), "uri", uri, "width", card.width, "height", card.height);
        }, "/neihan/service/god_comment_image");
        on(r -> {
            // without user_id: the signed-in caller's own list (the own profile's comments tab)
            Store.User u = store.user(r.params.containsKey("user_id") ? r.id("user_id") : r.login());
            // CommentListManager pages by the comments' times: min_time newer, max_time older
            long min = r.optId("min_time", 0), max = r.optId("max_time", 0);
            int count = (int) r.optId("count", 20);
            List<Store.Comment> all = new ArrayList<>();
            for (Store.Comment c : store.commentsBy(u.id)) {
                if ((max <= 0 || c.createTime < max) && (min <= 0 || c.createTime > min)) {
                    all.add(c);
                }
            }
            List<Object> l = new ArrayList<>();
            for (Store.Comment c : page(all, 0, count)) {
                // as CommentDetail.parse reads an entry: the comment under "comment", its post under "group"
                Store.Post p = store.posts.get(c.groupId);
                Map<String, Object> group = postJson(r, p);
                group.put("category_visible", store.category(p.categoryId) != null);
                l.add(Json.obj("comment", commentJson(r, c), "group", group));
            }
            return Json.obj("data", l, "has_more", count < all.size());
        }, "/neihan/user/comments/v2");
        // reports: a reported thing must exist
        on(r -> report(r, "comment", store.comment(r.id("reply_id")).id), "/2/comment/v1/report", "/2/comment/v1/report_reply");
        on(r -> report(r, "essay", store.post(r.param("group_id") != null ? r.id("group_id") : r.id("item_id")).id),
                "/feedback/1/report_json", "/video_api/report");
        on(r -> {
            long id = r.optId("comment_id", 0);
            return id > 0 ? report(r, "comment", store.comment(id).id)
                    : report(r, "user", store.user(r.id("user_id")).id);
        }, "/feedback/1/report_user");
        on(r -> report(r, "group", store.conversation(r.conversation("group_id")).id), "/neihan/message/report_group");
        // the live SDK reports a user or a room (report_type user/live, object_id, owner_id, reason)
        on(r -> {
            long target = "user".equals(r.param("report_type")) ? store.user(r.id("object_id")).id : r.id("object_id");
            store.record(store.reports, Json.obj("kind", "live_" + r.param("report_type"), "target", target,
                    "reason", String.valueOf(r.param("reason")), "text", "", "reporter", r.actor()));
            return Json.obj();
        }, "/live/feedback/report");
        on(r -> {
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw Store.bad("feedback content is empty");
            }
            Map<String, Object> f = store.record(store.feedback, Json.obj("content", content.trim(),
                    "contact", r.param("contact") == null ? "" : r.param("contact"),
                    "image_uri", r.param("image_uri") == null ? "" : r.param("image_uri"),
                    "user_id", r.viewer() == null ? 0L : r.viewer()));
            return Json.obj("id", f.get("id"));
        }, "/feedback/2/post_message", "/command/feedback");
        on(r -> {
            List<Object> l = new ArrayList<>();
            Long viewer = r.viewer();
            for (Map<String, Object> f : store.feedback) {
                if (viewer != null && viewer.equals(f.get("user_id"))) {
                    l.add(f);
                }
            }
            return l;
        }, "/feedback/2/list");
    }

    private Object report(Req r, String kind, long target) {
        String reason = r.param("report_type") != null ? r.param("report_type") : r.param("reason");
        String text = r.param("report_content") != null ? r.param("report_content") : r.param("content") != null ? r.param("content") : r.param("text");
        store.record(store.reports, Json.obj("kind", kind, "target", target,
                "reason", reason == null ? "" : reason, "text", text == null ? "" : text,
                "reporter", r.actor()));
        return Json.obj();
    }

    private void relationRoutes() {
        Route follow = r -> {
            long to = r.match != null ? Long.parseLong(r.match.group(1)) : r.id("user_id");
            Store.User u = store.user(to);
            store.follow(r.login(), u.id);
            return userJson(r, u);
        };
        Route unfollow = r -> {
            long to = r.match != null ? Long.parseLong(r.match.group(1)) : r.id("user_id");
            Store.User u = store.user(to);
            store.unfollow(r.login(), u.id);
            return userJson(r, u);
        };
        on(follow, "/2/relation/follow/v2", "/2/relation/follow", "/neihan/user/follow");
        on(unfollow, "/2/relation/unfollow", "/neihan/user/unfollow");
        on(r -> {
            store.block(r.login(), r.id("user_id"), true);
            return Json.obj();
        }, "/neihan/user/block");
        on(r -> {
            store.block(r.login(), r.id("user_id"), false);
            return Json.obj();
        }, "/neihan/user/unblock");
        // counts of the follow/fans screens; private_msg_count only for one's own counts
        on(r -> {
            Store.User u = store.user(r.id("user_id"));
            int likes = 0;
            for (Store.Post p : store.postsOf(u.id)) {
                likes += p.diggs.size();
            }
            Long me = r.viewer();
            int unread = 0;
            if (me != null && me == u.id) {
                for (Store.Conversation c : store.conversationsOf(me)) {
                    if (!c.group) {
                        unread += store.unread(c, me);
                    }
                }
            }
            return Json.obj("fans_count", store.followers(u.id).size(), "follow_count", store.followings(u.id).size(),
                    "like_count", likes, "private_msg_count", unread);
        }, "/neihan/user/social_count");
        // whether those the user follows posted since the user last asked
        on(r -> {
            long me = r.login();
            long since = store.dongtaiChecked.getOrDefault(me, 0L);
            boolean fresh = false;
            for (long f : store.followings(me)) {
                for (Store.Post p : store.postsOf(f)) {
                    fresh |= p.createTime > since;
                }
            }
            store.dongtaiChecked.put(me, store.stamp());
            return Json.obj("has_new", fresh);
        }, "/neihan/dongtai/check_new");
        // the live SDK's users: /app/user and /live/user are the signed-in one (a POST of key and value
        // changes nickname or signature), /app/user/{id} and /live/user/{id} anyone
        on(r -> {
            long me = r.login();
            if ("POST".equals(r.method) && r.param("key") != null) {
                String key = r.param("key");
                if (!"nickname".equals(key) && !"signature".equals(key)) {
                    throw Store.bad("unknown key: " + key);
                }
                store.updateUser(me, "nickname".equals(key) ? r.param("value") : null,
                        "signature".equals(key) ? r.param("value") : null, null, null);
            }
            return liveUser(r, store.user(me));
        }, "/app/user", "/live/user", "/hotsoon/user");
        onPattern("/(?:app|live|hotsoon)/user/(\\d+)", r -> {
            Store.User u = store.user(Long.parseLong(r.match.group(1)));
            Map<String, Object> m = liveUser(r, u);
            // asked from a live room (room_id): the user's standing there, admin of its anchor or silenced
            // (under the name the SDK's User model reads)
            LiveRooms.Room room = store.liveRooms.rooms.get(r.optId("room_id", 0));
            if (room != null) {
                m.put("user_attr", Json.obj("admin_flag", store.liveRooms.isAdmin(room.ownerId, u.id) ? 1 : 0,
                        "silence_flag", room.silenced.contains(u.id) ? 1 : 0));
            }
            return m;
        });
        onPattern("/(?:app|live)/user/(\\d+)/_follow", follow);
        onPattern("/(?:app|live)/user/(\\d+)/_unfollow", unfollow);
        on(r -> relationList(r, new ArrayList<>(store.blocking.getOrDefault(r.login(), java.util.Set.of()))),
                "/neihan/user/blacklist");
        // a user's points (type 1: the total), from what the user did (seed point_rules)
        on(r -> {
            if (r.optId("type", 1) != 1) {
                throw Store.bad("only the total (type 1) is kept");
            }
            return Json.obj("point", store.points(store.user(r.id("user_id")).id));
        }, "/2/essay/user/point", "/2/user/point");
        // a topic's top users (most digged there), for the avatar row over its feed; each links the
        // topic's ranking page
        on(r -> {
            long category = r.id("category_id");
            int offset = (int) r.optId("offset", 0), count = (int) r.optId("count", 10);
            List<Object> l = new ArrayList<>();
            for (long[] e : page(store.rankUsers(category), offset, count)) {
                Store.User u = store.user(e[0]);
                l.add(Json.obj("user_id", u.id, "screen_name", u.name, "avatar_url", u.avatar.isEmpty() ? "" : r.url(u.avatar),
                        "digg_count", e[1], "url", r.base + "/neihan/category/activity_ranking_list/"));
            }
            return l;
        }, "/2/essay/zone/category/rank_users");
        // the ranking page the avatar row opens (a web page): the same ranking, as a list
        on(r -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><ol>");
            for (long[] e : store.rankUsers(r.id("category_id"))) {
                html.append("<li>").append(store.user(e[0]).name.replace("&", "&amp;").replace("<", "&lt;"))
                        .append(" (").append(e[1]).append(")</li>");
            }
            return new Raw(200, "text/html; charset=utf-8", html.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        }, "/neihan/category/activity_ranking_list");
        // people near the signed-in user: the place sent (GPS, else Baidu's, else Amap's) is kept
        // as the user's; without one, the place last kept
        on(r -> {
            long me = r.login();
            double[] at = null;
            for (String prefix : new String[]{"", "bd_", "am_"}) {
                if (at == null && r.param(prefix + "longitude") != null && r.param(prefix + "latitude") != null) {
                    at = new double[]{number(r.param(prefix + "longitude")), number(r.param(prefix + "latitude"))};
                }
            }
            if (at != null) {
                store.locate(me, at[0], at[1]);
            } else {
                at = store.locations.get(me);
                if (at == null) {
                    throw Store.bad("no location");
                }
            }
            int sex = (int) r.optId("sex", -1);
            List<Object> l = new ArrayList<>();
            for (Object[] near : store.nearby(me, at[0], at[1], sex)) {
                Store.User u = (Store.User) near[0];
                double km = (Double) near[1];
                l.add(Json.obj("user_id", u.id, "name", u.name, "avatar_url", r.url(u.avatar),
                        "description", u.description, "gender", u.gender,
                        "distance", km < 1 ? Math.max(10, Math.round(km * 100) * 10) + "m" : String.format(java.util.Locale.US, "%.1fkm", km)));
            }
            return Json.obj("users", l);
        }, "/neihan/user/nearby");
        // the push SDK's report of the device's place ({"lon", "lat"}), kept for the signed-in user
        on(r -> {
            Map<String, Object> at = Json.parseObject(r.need("location"));
            Long me = r.viewer();
            if (me != null) {
                store.locate(me, ((Number) at.get("lon")).doubleValue(), ((Number) at.get("lat")).doubleValue());
            }
            return Json.obj();
        }, "/location/upload");
        // users to follow: those the caller does not follow yet, most followed first
        on(r -> {
            long me = r.login();
            List<Long> ids = new ArrayList<>();
            for (long id : store.users.keySet()) {
                if (id != me && !store.isFollowing(me, id) && !store.isBlocking(me, id) && !store.isBlocking(id, me)) {
                    ids.add(id);
                }
            }
            ids.sort((a, b) -> store.followers(b).size() - store.followers(a).size());
            return relationList(r, ids);
        }, "/neihan/user/recommend_following");
        on(r -> relationList(r, store.followings(store.user(r.id("user_id")).id)), "/2/relation/following_list");
        on(r -> relationList(r, store.followers(store.user(r.id("user_id")).id)), "/2/relation/followed_list");
    }

    /**
     * A private message as PrivateMessage.fromJson reads it: an IM chat's text (type 7, content
     * {"text": ...}) as the old screens' text (type 1, the words).
     */
    private Map<String, Object> privateJson(Req r, Store.Message m) {
        Store.Conversation c = store.conversations.get(m.conversationId);
        long to = store.peer(c, m.senderId);
        Map<String, Object> pm = Json.obj("id", m.id, "type", m.type == 7 ? 1 : m.type, "content", privateText(m),
                "create_time", m.createTime, "from_id", m.senderId, "to_id", to,
                "from_user", smallUser(r, m.senderId), "to_user", smallUser(r, to));
        if (m.type == 2) {
            pm.put("image", image(r, m.content, 0, 0));
            pm.put("thumb_image", image(r, m.content, 0, 0));
        }
        return pm;
    }

    /** A message's words for the old screens: an IM text's "text", else its content as it is. */
    private static String privateText(Store.Message m) {
        if (m.type == 7) {
            try {
                Object text = Json.parseObject(m.content).get("text");
                if (text instanceof String) {
                    return (String) text;
                }
            } catch (IllegalArgumentException notJson) {
                // an old-style text sent with the IM type: its content is the words
            }
        }
        return m.content;
    }

    /** A user as the live SDK reads it. */
    private Map<String, Object> liveUser(Req r, Store.User u) {
        Long viewer = r.viewer();
        Map<String, Object> avatar = Json.obj("uri", u.avatar, "url_list", List.of(r.url(u.avatar)));
        Map<String, Object> m = Json.obj("id", u.id, "short_id", u.id, "nickname", u.name, "signature", u.description,
                "gender", u.gender, "level", 0, "avatar_thumb", avatar, "avatar_medium", avatar, "avatar_large", avatar,
                "stats", Json.obj("id", u.id, "following_count", store.followings(u.id).size(),
                        "follower_count", store.followers(u.id).size(),
                        "diamond_consumed_count", store.liveRooms.diamondsSpent(u.id)),
                "follow_status", viewer != null && store.isFollowing(viewer, u.id) ? 1 : 0,
                "enable_relative_live_push", viewer != null && store.liveRooms.livePushFrom(viewer, u.id),
                "pay_grade", Json.obj("level", 0), "fan_ticket_count", store.liveRooms.fanTickets(u.id), "diamond", 0);
        if (viewer != null && viewer == u.id && store.liveRooms.livePush.containsKey(u.id)) {
            m.put("enable_live_push", store.liveRooms.livePush.get(u.id)); // the user's own switch
        }
        return m;
    }

    private Map<String, Object> smallUser(Req r, long id) {
        Store.User u = store.user(id);
        return Json.obj("user_id", u.id, "name", u.name, "screen_name", u.name, "avatar_url", r.url(u.avatar));
    }

    /** The private messages of one user (PrivateMessageManager and the IM login notices). */
    private void privateMessageRoutes() {
        String base = "/private_message";
        on(r -> {
            long me = r.login();
            long cursor = r.optId("cursor", 0);
            List<Object> l = new ArrayList<>();
            List<Store.Message> all = store.privateMessagesOf(me);
            boolean more = false;
            for (Store.Message m : all) {
                if (m.id > cursor) {
                    if (l.size() == 50) {
                        more = true;
                        break;
                    }
                    l.add(privateJson(r, m));
                    cursor = m.id;
                }
            }
            return Json.obj("messages", l, "cursor", cursor, "has_more", more);
        }, base + "/message/sync");
        on(r -> {
            long me = r.login();
            long peer = store.user(r.id("user_id")).id;
            long before = r.optId("before_id", 0);
            int count = (int) r.optId("count", 20);
            List<Store.Message> mine = new ArrayList<>();
            for (Store.Message m : store.privateMessagesOf(me)) {
                Store.Conversation c = store.conversations.get(m.conversationId);
                if (c.members.contains(peer) && (before <= 0 || m.id < before)) {
                    mine.add(m);
                }
            }
            List<Object> l = new ArrayList<>();
            for (Store.Message m : mine.subList(Math.max(0, mine.size() - count), mine.size())) {
                l.add(privateJson(r, m));
            }
            return Json.obj("messages", l, "has_more", mine.size() > count);
        }, base + "/message/history");
        on(r -> {
            long me = r.login();
            List<Map<String, Object>> sessions = new ArrayList<>();
            for (Store.Conversation c : store.conversationsOf(me)) {
                Store.Message last = null;
                for (Store.Message m : store.privateMessagesOf(me)) {
                    if (m.conversationId == c.id) {
                        last = m;
                    }
                }
                if (!c.group && last != null) {
                    sessions.add(Json.obj("user", smallUser(r, store.peer(c, me)),
                            "last_content", privateText(last), "last_time", last.createTime,
                            "unread_count", store.unread(c, me)));
                }
            }
            sessions.sort((a, b) -> Long.compare(Store.num(b.get("last_time")), Store.num(a.get("last_time"))));
            return Json.obj("sessions", sessions);
        }, base + "/session/list");
        on(r -> {
            long me = r.login();
            int type = (int) r.optId("type", 1);
            String content = type == 2 ? r.need("image_uri") : r.param("content");
            if (type == 2) {
                store.file(content);
            }
            Store.Message m = store.sendPrivate(me, r.id("to_user_id"), type, content);
            if (ws != null) {
                ws.deliver(m);
            }
            return Json.obj("message", privateJson(r, m));
        }, base + "/message/send");
        on(r -> {
            long me = r.login();
            Store.Message m = store.message(r.id("message_id"));
            store.memberConversation(m.conversationId, me);
            m.hiddenFor.add(me);
            return Json.obj();
        }, base + "/message/delete");
        on(r -> {
            long me = r.login();
            Store.Message m = store.message(r.id("message_id"));
            Store.Conversation c = store.memberConversation(m.conversationId, me);
            store.markRead(c, me, List.of(m));
            return Json.obj();
        }, base + "/message/read");
        on(r -> {
            long me = r.login();
            int unread = 0;
            for (Store.Conversation c : store.conversationsOf(me)) {
                if (!c.group) {
                    unread += store.unread(c, me);
                }
            }
            return Json.obj("count", unread);
        }, base + "/unread/count");
        on(r -> {
            r.login();
            byte[] bytes = r.parts.isEmpty() ? r.body : r.parts.values().iterator().next().bytes;
            String uri = store.putFile("image", Store.sniff(bytes), bytes);
            return image(r, uri, 0, 0);
        }, base + "/image/upload");
        // the IM SDK's sign-in notice: its token is the session's
        on(r -> Json.obj("token", r.sessionKey(), "user_id", r.login()), base + "/account/login_notify");
        on(r -> Json.obj(), base + "/account/logout_notify");
        // notices of the message tab: comments on one's posts and replies in one's comments
        on(r -> {
            long me = r.login();
            int count = (int) r.optId("count", 20);
            long min = r.optId("min_create_time", 0);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> n : store.notices(me)) {
                if (l.size() < count && Store.num(n.get("create_time")) > min) {
                    Map<String, Object> m = new LinkedHashMap<>(n);
                    m.put("user", smallUser(r, Store.num(n.get("user_id"))));
                    l.add(m);
                }
            }
            store.noticesRead.put(me, store.stamp());
            return l;
        }, "/2/message/list");
        on(r -> {
            long me = r.login();
            long read = store.noticesRead.getOrDefault(me, 0L);
            int n = 0;
            for (Map<String, Object> notice : store.notices(me)) {
                if (Store.num(notice.get("create_time")) > read) {
                    n++;
                }
            }
            return Json.obj("count", n);
        }, "/neihan/message/get_notice_count");
    }

    private Object relationList(Req r, List<Long> ids) {
        int offset = (int) r.optId("offset", 0), count = (int) r.optId("count", 20);
        return Json.obj("users", users(r, page(ids, offset, count)), "has_more", offset + count < ids.size(),
                "total_count", ids.size());
    }

    private void publishRoutes() {
        Route upload = r -> {
            Part p = null;
            for (String name : new String[]{"image", "file", "video", "data"}) {
                if (p == null) {
                    p = r.parts.get(name);
                }
            }
            if (p == null && !r.parts.isEmpty()) {
                p = r.parts.values().iterator().next();
            }
            if (p == null) {
                throw Store.bad("no file in the request");
            }
            // a part sent without its own media type (octet-stream, or the form's type) is told by its bytes
            String type = p.contentType.startsWith("image/") || p.contentType.startsWith("video/") ? p.contentType : Store.sniff(p.bytes);
            String uri = store.putFile(type.startsWith("video") ? "video" : "image", type, p.bytes);
            int[] size = Store.imageSize(p.bytes);
            // the publish queue names each uploaded picture in its post by material_id; a chat's
            // picture is named by image_uri and its size (ImageUploadManager)
            return Json.obj("web_uri", uri, "uri", uri, "url", r.url(uri), "image_uri", uri,
                    "image_width", size[0], "image_height", size[1],
                    "material_id", store.addMaterial(r.viewer(), uri), "width", size[0], "height", size[1],
                    "url_list", List.of(Json.obj("url", r.url(uri))));
        };
        on(upload, "/neihan/file/upload/v1/image", "/2/comment/v1/upload_image", "/message/upload/v3",
                "/upload/image", "/live/upload/image", "/neihan/file/upload");
        // a video is announced first (upload_info: a material id and where to send the bytes), then
        // its bytes go there, and the post names it by video_id (the material id)
        on(r -> {
            long id = store.announceVideo(r.login());
            String url = r.base + "/neihan/video/upload/?material_id=" + id;
            String host = java.net.URI.create(r.base).getHost();
            return Json.obj("material_id", id, "video_id", id, "upload_url", url,
                    "url_list", List.of(Json.obj("url", url, "ip", host, "timeout", 15000)));
        }, "/neihan/video/upload_info");
        on(r -> {
            long me = r.login();
            long id = r.id("material_id");
            Part p = r.parts.isEmpty() ? null : r.parts.values().iterator().next();
            byte[] bytes = p != null ? p.bytes : r.body;
            String uri = store.uploadVideo(me, id, p != null ? p.contentType : Store.sniff(bytes), bytes);
            return Json.obj("material_id", id, "vid", String.valueOf(id), "uri", uri, "url", r.url(uri));
        }, "/neihan/video/upload");
        on(r -> {
            // the comment sender names its picked picture as urls and reads its uri under that url
            String url = r.param("url") != null ? r.param("url") : r.need("urls");
            String prefix = r.base + "/file/";
            if (!url.startsWith(prefix)) {
                throw Store.bad("only files held here can be named");
            }
            String uri = url.substring(prefix.length());
            store.file(uri);
            return Json.obj("web_uri", uri, "uri", uri, url, uri);
        }, "/neihan/file/url_to_uri");
        on(r -> {
            long me = r.login();
            String video = r.param("video_uri");
            long videoId = r.optId("video_id", 0);
            if (videoId > 0) {
                video = store.videoOf(me, videoId);
            }
            // the publish queue's pictures (and a video announced through upload_info) come as
            // material ids, several joined by commas
            List<String> images = new ArrayList<>();
            String web = r.param("web_uri");
            String materialIds = r.param("material_id");
            if (materialIds != null && !materialIds.isEmpty()) {
                for (long id : ids(materialIds)) {
                    String uri = store.materialOf(me, id);
                    if (uri.startsWith("video/")) {
                        video = uri;
                    } else {
                        images.add(uri);
                    }
                }
                if (!images.isEmpty()) {
                    web = images.get(0);
                }
            }
            int w = (int) r.optId("width", 0), h = (int) r.optId("height", 0), d = (int) r.optId("duration", 0);
            if (!images.isEmpty() && w == 0) {
                int[] size = Store.imageSize(store.file(images.get(0)).bytes);
                w = size[0];
                h = size[1];
            }
            if (r.param("video_info") != null && !r.param("video_info").isEmpty()) {
                Map<String, Object> info = Json.parseObject(r.param("video_info"));
                w = (int) Store.num(info.getOrDefault("width", (long) w));
                h = (int) Store.num(info.getOrDefault("height", (long) h));
                d = (int) Store.num(info.getOrDefault("duration", (long) d));
            }
            // a post with a picture or video whose text its writer sent lately is held as spam,
            // as a comment is (UploadThread hands "spam" on as 24); a text alone again is the store's duplicate
            boolean media = web != null && !web.isEmpty() || video != null && !video.isEmpty();
            if (media && commentSpam.repeated(me, r.param("text"), System.currentTimeMillis())) {
                return new Whole(Json.obj("message", "spam"));
            }
            Store.Post p = store.publish(me, r.optId("category_id", 0), r.param("text"), web, video, w, h, d);
            p.anonymous = "1".equals(r.param("is_anonymous"));
            commentSpam.sent(me, p.text, System.currentTimeMillis());
            if (images.size() > 1) {
                p.images.addAll(images);
            }
            return Json.obj("content_id", p.id, "group_id", p.id, "group", postJson(r, p));
        }, "/2/essay/zone/ugc/post/v2");
        on(r -> {
            long user = r.login();
            Map<String, Object> fields = new LinkedHashMap<>();
            for (String k : new String[]{"text", "web_uri", "video_uri", "category_id"}) {
                fields.put(k, r.param(k) == null ? "" : r.param(k));
            }
            if ("".equals(fields.get("text")) && "".equals(fields.get("web_uri")) && "".equals(fields.get("video_uri"))) {
                throw Store.bad("an empty draft");
            }
            fields.put("user_id", user);
            return Json.obj("draft_id", store.record(store.drafts, fields).get("id"));
        }, "/2/essay/zone/ugc/draft");
        on(r -> {
            long user = r.login();
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> d : store.drafts) {
                if (Long.valueOf(user).equals(d.get("user_id"))) {
                    l.add(d);
                }
            }
            return l;
        }, "/2/essay/zone/ugc/drafts");
        // the video API: a post's video id (the uri of its held video) gives its play URLs; one
        // file is held per video, so one definition
        onPattern("/video/urls/1/toutiao/mp4/(.+)", r -> {
            String id = URLDecoder.decode(r.match.group(1), StandardCharsets.UTF_8);
            Store.Post post = null;
            for (Store.Post p : store.posts.values()) {
                if (!p.deleted && id.equals(p.videoUri)) {
                    post = p;
                }
            }
            if (post == null) {
                throw Store.notFound("video " + id);
            }
            String url = r.url(post.videoUri);
            Map<String, Object> meta = Json.obj("definition", "480p", "main_url", url, "backup_url_1", url,
                    "vwidth", post.width, "vheight", post.height, "size", store.file(post.videoUri).bytes.length);
            return new Whole(Json.obj("code", 0, "message", "success", "data", Json.obj("status", 10,
                    "video_id", id, "video_duration", post.duration, "video_list", Json.obj("video_1", meta))));
        });
        // files that the downloaders and image loaders fetch
        onPattern("/file/(.+)", r -> file(r, URLDecoder.decode(r.match.group(1), StandardCharsets.UTF_8)));
    }

    /** A held file (uploaded, or seeded under the path a downloader asks for), whole or a byte range. */
    private Raw file(Req r, String uri) {
        Store.StoredFile f = store.files.get(uri);
        if (f == null) {
            return new Raw(404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        r.answerHeaders.put("Accept-Ranges", "bytes");
        // a downloader's Range: bytes=a-b (or a-) gets that part, 206; a range past the end, 416
        String range = r.headers.get("range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches()) {
            long from = Long.parseLong(m.group(1));
            long to = m.group(2).isEmpty() ? f.bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), f.bytes.length - 1);
            if (from >= f.bytes.length || from > to) {
                r.answerHeaders.put("Content-Range", "bytes */" + f.bytes.length);
                return new Raw(416, "text/plain; charset=utf-8", new byte[0]);
            }
            r.answerHeaders.put("Content-Range", "bytes " + from + "-" + to + "/" + f.bytes.length);
            return new Raw(206, f.contentType, java.util.Arrays.copyOfRange(f.bytes, (int) from, (int) to + 1));
        }
        return new Raw(200, f.contentType, f.bytes);
    }

    private void imRoutes() {
        on(r -> {
            long me = r.login();
            List<Long> others = ids(r.param("members"));
            boolean group = "1".equals(r.param("is_group")) || r.path.endsWith("create_group");
            Store.Conversation c = store.openConversation(me, others, r.param("name"), group);
            if (group) {
                c.description = r.param("description") == null ? "" : r.param("description");
                c.avatar = r.param("avatar_uri") == null ? "" : r.param("avatar_uri");
                c.recommended = "1".equals(r.param("recommend_group"));
                store.groupNotice(me, Store.NOTICE_CREATE, c, me, "", "you made the group " + c.name);
            }
            return List.of(conversationJson(r, c));
        }, "/im/conversation/create", "/neihan/message/create_group");
        on(r -> {
            long me = r.login();
            List<Object> l = new ArrayList<>();
            for (Store.Conversation c : store.conversationsOf(me)) {
                l.add(conversationJson(r, c));
            }
            return l;
        }, "/im/conversation/list", "/neihan/message/user_group_list");
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (String id : r.need("gid_list").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                Store.Conversation c = store.conversations.get(Store.conversationNum(id));
                if (c != null && !c.dismissed && c.group) {
                    l.add(conversationJson(r, c));
                }
            }
            return l;
        }, "/neihan/message/multi_group_list");
        on(r -> {
            long me = r.login();
            Store.Message m = store.send(r.conversation("conversation_id"), me, (int) r.optId("type", 1), r.param("content"));
            if (ws != null) {
                ws.deliver(m);
            }
            return messageJson(m);
        }, "/im/message/send");
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.memberConversation(r.conversation("conversation_id"), me);
            List<Store.Message> got = store.messagesOf(c.id, r.optId("cursor", 0), (int) r.optId("count", 50));
            store.markRead(c, me, got);
            return messages(got);
        }, "/im/message/list");
        // the latest page of a group, with the caller's unread count (read before this page is marked)
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.memberConversation(r.conversation("group_id"), me);
            int unread = store.unread(c, me);
            List<Store.Message> got = store.range(c.id, 0, 1, 20);
            return new Whole(Json.obj("message", "success", "unread_count", unread, "data", messages(got)));
        }, "/neihan/message/group_refresh_messages");
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.memberConversation(r.conversation("group_id"), me);
            int count = (int) r.optId("count", 20);
            if (count <= 0) {
                throw Store.bad("count must be positive");
            }
            List<Store.Message> got = store.range(c.id, r.optId("index", 0), (int) r.optId("direction", 1), count);
            store.markRead(c, me, got);
            return messages(got);
        }, "/neihan/message/group_range_messages");
        on(r -> {
            Store.Conversation c = store.conversation(r.conversation("group_id"));
            List<Object> l = new ArrayList<>();
            for (long u : c.members) {
                Store.User user = store.user(u);
                l.add(Json.obj("app_id", 7, "group_id", Store.imId(c.id, c.group), "user_id", u, "nick_name", user.name,
                        "avatar_url", r.url(user.avatar), "user_privilege", u == c.ownerId ? 2 : 0,
                        "create_time", c.joined.get(u), "modify_time", c.joined.get(u), "status", 0, "extra", ""));
            }
            return l;
        }, "/neihan/message/group_user_list");
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.conversation(r.conversation("group_id"));
            int operator = (int) r.optId("operator", 0);
            store.removeMembers(c, me, operator, ids(r.need("uid_list")));
            if (operator == 1) {
                store.groupNotice(c.ownerId, Store.NOTICE_EXIT, c, me, "", store.user(me).name + " left " + c.name);
            }
            return Json.obj();
        }, "/neihan/message/delete_group_member");
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.conversation(r.conversation("group_id"));
            return c.group && !c.members.contains(me);
        }, "/neihan/message/can_join_group");
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.conversation(r.conversation("group_id"));
            if (!c.group) {
                throw Store.bad("not a group");
            }
            if (!c.members.contains(me)) {
                store.join(c, me);
                store.groupNotice(c.ownerId, Store.NOTICE_OTHER_JOIN, c, me, r.param("apply_reason"),
                        store.user(me).name + " joined " + c.name);
            }
            return conversationJson(r, c);
        }, "/neihan/message/apply_join_group");
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.memberConversation(r.conversation("group_id"), me);
            store.transfer(c, me, r.id("new_owner_id"));
            return Json.obj();
        }, "/neihan/message/transfer_group");
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.memberConversation(r.conversation("group_id"), me);
            if (c.ownerId != me) {
                throw new Store.Failure(403, "forbidden", "only the owner may dismiss the group");
            }
            c.dismissed = true;
            return Json.obj();
        }, "/neihan/message/dismiss_group");
        on(r -> {
            long me = r.login();
            Store.Conversation c = store.memberConversation(r.conversation("group_id"), me);
            boolean groupChange = r.param("name") != null || r.param("avatar_uri") != null || r.param("description") != null
                    || r.param("apply_join") != null;
            if (groupChange && c.ownerId != me) {
                throw new Store.Failure(403, "forbidden", "only the owner changes the group");
            }
            if (r.param("name") != null) {
                if (r.param("name").trim().isEmpty()) {
                    throw Store.bad("a group name is needed");
                }
                c.name = r.param("name").trim();
            }
            if (r.param("avatar_uri") != null) {
                c.avatar = r.param("avatar_uri");
            }
            if (r.param("description") != null) {
                c.description = r.param("description");
            }
            if (r.param("apply_join") != null) {
                c.recommended = "1".equals(r.param("apply_join"));
            }
            Map<String, String> prefs = c.prefs.computeIfAbsent(me, k -> new LinkedHashMap<>());
            for (String k : new String[]{"not_disturb", "stickie"}) {
                if (r.param(k) != null) {
                    prefs.put(k, r.param(k));
                }
            }
            c.modifyTime = store.now();
            return conversationJson(r, c);
        }, "/neihan/message/modify_group");
        on(r -> {
            Long me = r.viewer();
            int owned = 0;
            if (me != null) {
                for (Store.Conversation c : store.conversationsOf(me)) {
                    if (c.group && c.ownerId == me) {
                        owned++;
                    }
                }
            }
            return new Whole(Json.obj("message", "success", "data", me != null, "count", owned,
                    "reason", me == null ? "sign in first" : ""));
        }, "/neihan/message/can_create_group");
        // group notices: the groups one made, who joined one's groups (with the reason given) and
        // who left them, newest first, paged by the last notice_id seen
        on(r -> {
            long me = r.login();
            List<Object> l = new ArrayList<>();
            for (Store.GroupNotice n : store.groupNoticesOf(me, r.optId("notice_id", 0), (int) r.optId("count", 20))) {
                l.add(groupNoticeJson(r, n));
            }
            return l;
        }, "/neihan/message/load_notice");
        // action 2 agree, 3 refuse, 4 ignore, 5 block set the status (3 to 6); 1 deletes the notice;
        // 6 with no notice_id clears all of one's notices
        on(r -> {
            long me = r.login();
            int action = (int) r.id("action");
            synchronized (store) {
                if (r.param("notice_id") == null) {
                    if (action != 6) {
                        throw Store.bad("notice_id is needed");
                    }
                    store.groupNotices.removeIf(n -> n.toUserId == me);
                    return new Whole(Json.obj("message", "success", "notice", null));
                }
                long id = r.id("notice_id");
                Store.GroupNotice n = store.groupNotices.stream().filter(g -> g.id == id && g.toUserId == me)
                        .findFirst().orElseThrow(() -> Store.notFound("notice"));
                if (action == 1) {
                    store.groupNotices.remove(n);
                } else if (action >= 2 && action <= 5) {
                    n.status = action + 1;
                } else {
                    throw Store.bad("unknown action");
                }
                return new Whole(Json.obj("message", "success", "notice", groupNoticeJson(r, n)));
            }
        }, "/neihan/message/deal_notice");
        // code 0: the message may go; code 8: the sender is not in that conversation, or (a
        // one-to-one chat, which the app names by the other user's id) that user takes no
        // messages from the sender
        on(r -> {
            long me = r.login();
            long to = Store.conversationNum(r.need("to_id"));
            Store.Conversation c = store.conversations.get(to);
            if (c == null || c.dismissed) {
                store.user(to);
                boolean ok = !store.isBlocking(to, me);
                return Json.obj("code", ok ? 0 : 8, "description", ok ? "" : "this user does not take your messages");
            }
            boolean ok = c.members.contains(me);
            return Json.obj("code", ok ? 0 : 8, "description", ok ? "" : "not a member of this conversation");
        }, "/message/permission_check");
        // the websocket address of the IM SDK and the live rooms
        on(r -> Json.obj("im_ws_url", "ws://127.0.0.1:" + wsPort() + "/ws/im",
                "room_ws_url", "ws://127.0.0.1:" + wsPort() + "/ws/room/"), "/im/ws_config");
    }

    private static List<Object> messages(List<Store.Message> got) {
        List<Object> l = new ArrayList<>();
        for (Store.Message m : got) {
            l.add(messageJson(m));
        }
        return l;
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw Store.bad("not a number: " + v);
        }
    }

    private static List<Long> ids(String list) {
        List<Long> r = new ArrayList<>();
        if (list == null) {
            return r;
        }
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) {
                try {
                    r.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException e) {
                    throw Store.bad("ids must be numbers");
                }
            }
        }
        return r;
    }

    /**
     * A web page's grants: the client id's bridge calls and readable data, when the page's host is
     * one of the client's domains (or below one); otherwise refused.
     */
    private void jsConfigRoutes() {
        on(r -> {
            Map<String, Object> client = store.jsClients.get(r.need("client_id"));
            String host = r.need("partner_domain").toLowerCase(java.util.Locale.ROOT);
            boolean allowed = false;
            for (Object d : client == null ? List.of() : Store.list(client.get("domains"))) {
                String domain = Store.str(d).toLowerCase(java.util.Locale.ROOT);
                allowed |= host.equals(domain) || host.endsWith("." + domain);
            }
            if (!allowed) {
                throw new Store.Failure(403, "forbidden", "the client has no grant on " + host);
            }
            return Json.obj("call", client.get("call"), "info", client.get("info"));
        }, "/client_auth/js_sdk/config/v1");
    }

    /** The self-update check: the newest release above the app's version_code, or no data. */
    private void updateRoutes() {
        on(r -> {
            Map<String, Object> m = store.newestRelease(r.id("version_code"));
            if (m == null) {
                return null;
            }
            String uri = Store.str(m.get("file"));
            return Json.obj("update_version_code", m.get("version_code"), "real_version_name", m.get("version_name"),
                    "whats_new", m.get("whats_new"), "download_url", r.url(uri),
                    "force_update", Boolean.TRUE.equals(m.get("force")) ? 1 : 0, "silent", 0,
                    "apk_size", store.file(uri).bytes.length, "md5", store.md5(uri));
        }, "/check_version/v6");
    }

    /** The plugin updater's list: each plugin held, where to fetch it and the MD5 to check it by. */
    private void pluginRoutes() {
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : store.plugins) {
                String uri = Store.str(p.get("file"));
                l.add(Json.obj("packagename", p.get("packagename"), "versioncode", p.get("versioncode"),
                        "download_url", r.url(uri), "md5", store.md5(uri), "wifionly", p.get("wifionly"),
                        "backup_urls", List.of()));
            }
            return Json.obj("plugins", l);
        }, "/api/plugin/config/v1");
    }

    /**
     * The client file service (lib.ffmpeg.FFmpegManager: the short-video screens' media libraries): a held
     * file's version by its name, and the file itself, a zip the app unpacks. Every arch asked gets the
     * same package: it holds the stand-ins the build made for this machine.
     */
    private void clientFileRoutes() {
        on(r -> Json.obj("version", clientFile(r).get("version")), "/neihan/service/client_file/v1/version");
        on(r -> file(r, Store.str(clientFile(r).get("file"))), "/neihan/service/client_file/v1");
    }

    private Map<String, Object> clientFile(Req r) {
        String name = r.need("file");
        for (Map<String, Object> f : store.clientFiles) {
            if (name.equals(f.get("name"))) {
                return f;
            }
        }
        throw Store.notFound("client file " + name);
    }

    /**
     * The gecko client's update check: of the channels it asks about ("packages": channel -> the
     * version it holds), each held package newer than that, where to fetch its zip and its MD5.
     */
    private void geckoRoutes() {
        on(r -> {
            Map<String, Object> held = Json.parseObject(r.need("packages"));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : store.offlinePackages) {
                Object has = held.get(p.get("channel"));
                if (has != null && Store.num(p.get("version")) > Store.num(has)) {
                    String uri = Store.str(p.get("file"));
                    l.add(Json.obj("channel", p.get("channel"), "version", p.get("version"),
                            "package", Json.obj("url", r.url(uri), "md5", store.md5(uri))));
                }
            }
            return new Whole(Json.obj("status", 0, "data", Json.obj("packages", l)));
        }, "/gecko/server/package");
        // the client's report that it switched to a fetched package: taken, nothing to keep
        on(r -> new Whole(Json.obj("status", 0)), "/gecko/server/package/activate");
    }

    /**
     * The game entry's remind: while the quiz round is still to come or running, it is reminded
     * (its activity id is the remind id, so each round is reminded once); once over, nothing.
     */
    private void gameRoutes() {
        on(r -> {
            if (store.quiz.isEmpty() || store.round.phase(store.round.now())[0] == Quiz.OVER) {
                return Json.obj();
            }
            long id = Store.num(store.quiz.get("activity_id"));
            String name = Store.str(store.quiz.get("name"));
            return Json.obj("remind_id", id, "remind_desc", name + ": " + Store.str(store.quiz.get("describe")),
                    "remind_icon", "", "float_remind", Json.obj("game_id", id, "title", name, "icon_url", "",
                            "duration", Store.num(store.quiz.get("remind_seconds"))));
        }, "/neihan/game/remind");
    }

    private void settingsRoutes() {
        Route app = r -> {
            Map<String, Object> m = new LinkedHashMap<>(store.appSettings);
            m.put("im_ws_url", "ws://127.0.0.1:" + wsPort() + "/ws/im");
            return m;
        };
        on(app, "/2/essay/settings", "/settings", "/api/settings", "/service/settings/v2", "/ies/antispam/settings");
        on(r -> store.userSettings(r.login()), "/user/settings/v1");
        on(r -> {
            store.updateUserSetting(r.login(), r.param("key"), r.param("value"));
            return Json.obj();
        }, "/user/update_setting/v1");
        // app-log: the body is a JSON object (maybe gzip) whose arrays hold the events
        on(r -> {
            int n = 0;
            if (r.body.length > 0 && r.headers.getOrDefault("content-type", "").contains("json")) {
                Map<String, Object> body = Json.parseObject(new String(r.body, StandardCharsets.UTF_8));
                for (String k : new String[]{"event", "event_v3", "log_data", "launch", "terminate"}) {
                    for (Object e : Store.list(body.get(k))) {
                        store.record(store.events, Json.obj("kind", k, "event", e));
                        n++;
                    }
                }
            } else if (r.param("event") != null) {
                store.record(store.events, Json.obj("kind", "event", "event", Json.obj("event", r.param("event"),
                        "category", r.param("category"), "tag", r.param("tag"), "label", r.param("label"))));
                n = 1;
            }
            return new Whole(Json.obj("magic_tag", "ss_app_log", "message", "success", "received", n,
                    "server_time", store.now()));
        }, "/service/2/app_log", "/service/2/log_settings");
        on(r -> {
            String d = r.param("openudid") != null ? r.param("openudid") : r.param("udid");
            long id = d == null ? store.nextId() : Math.abs((long) d.hashCode()) + 1;
            return new Whole(Json.obj("message", "success", "device_id", id, "install_id", store.nextId(),
                    "server_time", store.now()));
        }, "/service/2/device_register");
    }

    private void standInRoutes() {
        // ads: there are none
        Route noAds = r -> Json.obj("ad_item", new ArrayList<>(), "ads", new ArrayList<>());
        on(noAds, "/service/14/essay_text_link_ad", "/api/ad/post_patch/joke_essay/v1", "/api/ad/splash/joke_essay/v14",
                "/api/ad/v1/feed");
        on(r -> new ArrayList<>(), "/2/essay/alert/list");
        // the splash ads (AdModule's refresh): those the store hands out, each picture a URL of this server
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : store.splashAds()) {
                Object image = m.remove("image");
                m.put("image_url", image == null ? "" : r.url(Store.str(image)));
                l.add(m);
            }
            return l;
        }, "/2/essay/ad/splash");
        on(r -> Json.obj(), "/2/data/ad_event", "/2/data/ad_actions", "/ies/antispam", "/ies/antispam/upload_black_box", "/ies/antispam/upload_device_info");
        // the anti-spam device-info upload (AntiSpamManager; scene: cold_start, login_popup, publish), kept as an event
        on(r -> {
            store.record(store.events, Json.obj("kind", "device_info", "scene", r.need("scene"), "actor", r.actor()));
            return Json.obj();
        }, "/ies/antispam/upload_device_info");
        // push delivery: registrations are accepted, nothing is ever pushed
        on(r -> Json.obj(), "/service/2/app_notify", "/service/1/update_token");
        // the push client's channel update: the channels it offers (push_sdk) are allowed; kept as an event
        // (with every install id the request carried)
        on(r -> {
            Object offered = r.param("push_sdk") == null || r.param("push_sdk").isEmpty() ? new ArrayList<>() : Json.parse(r.param("push_sdk"));
            store.record(store.events, Json.obj("kind", "push_sender", "device_id", r.param("device_id"), "iid", r.all.get("iid"), "push_sdk", offered));
            return new Whole(Json.obj("message", "success", "allow_push_list", offered));
        }, "/cloudpush/update_sender");
        // a push channel's registration results (register_data: did, senders [{sender, errcode, token}]), kept
        on(r -> {
            store.record(store.events, Json.obj("kind", "push_register", "register_data",
                    Json.parseObject(r.param("register_data") == null ? "{}" : r.param("register_data"))));
            return new Whole(Json.obj("message", "success", "reason", "success"));
        }, "/cloudpush/callback/register_device");
        // payment and recharge: an order is made (no pay parameters, nothing can pay it) and stays unpaid
        onPattern("/live/diamond/(\\d+)/_buy", r -> {
            long me = r.login();
            Map<String, Object> order = store.record(store.orders, Json.obj("user_id", me,
                    "diamond_id", Long.parseLong(r.match.group(1)), "way", r.param("way") == null ? "" : r.param("way"),
                    "status", 0));
            return Json.obj("order_id", String.valueOf(order.get("id")), "status", 0);
        });
        onPattern("/live/charge_order/(\\d+)", r -> {
            long me = r.login();
            long id = Long.parseLong(r.match.group(1));
            for (Map<String, Object> order : store.orders) {
                if (Store.num(order.get("id")) == id && Store.num(order.get("user_id")) == me) {
                    return Json.obj("order_id", String.valueOf(id), "status", order.get("status"), "paid", false);
                }
            }
            throw Store.notFound("order");
        });
        on(r -> Json.obj(), "/api/checkin");
        // the recharge items the wallet's diamond page lists (seed "diamond_deals")
        on(r -> new ArrayList<Object>(store.diamondDeals), "/video/diamond", "/live/diamond");
        // a live room's banners (seed "room_banners"; tab type 6 is the room's corner), for viewer and anchor
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> b : store.roomBanners) {
                Map<String, Object> m = new LinkedHashMap<>(b);
                m.put("url_list", List.of(r.url(Store.str(b.get("uri")))));
                l.add(m);
            }
            return l;
        }, "/live/banner/in_room");
        // the live channel's banners (seed "live_banners"), over its feed
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> b : store.liveBanners) {
                Map<String, Object> m = new LinkedHashMap<>(b);
                m.put("url_list", List.of(r.url(Store.str(b.get("uri")))));
                l.add(m);
            }
            return l;
        }, "/banner");
        on(r -> new ArrayList<>(), "/live/wallet/_pay_order_list",
                "/video/draw_order", "/live/feed", "/live/banner");
        // a user's fan-ticket ranking: those who gave the user gifts in live rooms, by the
        // diamonds given (a fan ticket each); none unless a test holds diamonds, as recharges stay unpaid
        onPattern("/live/user/(\\d+)/fan_ticket_rank", r -> {
            Map<Long, Long> given = store.liveRooms.giftsTo(Long.parseLong(r.match.group(1)));
            List<Long> fans = new ArrayList<>(given.keySet());
            fans.sort((a, b) -> Long.compare(given.get(b), given.get(a)));
            int offset = (int) r.optId("offset", 0), count = (int) r.optId("count", 20);
            List<Object> l = new ArrayList<>();
            for (long fan : page(fans, offset, count)) {
                l.add(Json.obj("user", liveUser(r, store.user(fan)), "rank", fans.indexOf(fan) + 1, "fan_ticket_count", given.get(fan)));
            }
            return new Whole(Json.obj("message", "success", "status_code", 0, "data", l,
                    "extra", Json.obj("has_more", offset + l.size() < fans.size(), "total", fans.size(), "now", System.currentTimeMillis())));
        });
        on(r -> {
            Long me = r.viewer();
            long held = me == null ? 0 : store.diamonds.getOrDefault(me, 0L);
            return Json.obj("balance", held, "diamond", held, "money", 0);
        }, "/live/wallet/balance");
        // the broadcaster's face stickers: those held (seed live_stickers; none seeded), each file where it is served
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> st : store.liveStickers) {
                String icon = Store.str(st.get("icon")), file = Store.str(st.get("file"));
                l.add(Json.obj("id", st.get("id"), "type", st.get("type"),
                        "icon", Json.obj("uri", icon, "url_list", List.of(r.url(icon))),
                        "file", Json.obj("uri", file, "url_list", List.of(r.url(file)))));
            }
            return Json.obj("live", l);
        }, "/hotsoon/stickers");
        // the gift panel's catalogue; the first gift is the one-tap (speedy) gift
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> g : store.gifts) {
                Map<String, Object> m = new LinkedHashMap<>(g);
                m.put("image", Json.obj("url_list", List.of(r.url(Store.str(g.get("image"))))));
                m.put("icon", m.get("image")); // the gift panel draws the icon
                l.add(m);
            }
            Map<String, Object> extra = Json.obj("now", System.currentTimeMillis());
            if (!store.gifts.isEmpty()) {
                extra.put("speedy_gift_id", store.gifts.get(0).get("id"));
            }
            return new Whole(Json.obj("message", "success", "status_code", 0, "data", l, "extra", extra));
        }, "/live/gift");
        // the newest gift animation package: its version, where to download it (a held zip)
        // and its md5; the room tells the version it holds, the app compares (no data while none is held)
        on(r -> {
            Map<String, Object> p = store.newestGiftPackage();
            if (p == null) {
                return null;
            }
            String uri = Store.str(p.get("file"));
            return Json.obj("version", p.get("version"), "url", r.url(uri), "md5", store.md5(uri));
        }, "/live/gift/resource/version");
        // a gift (or a red packet) must be paid for in diamonds, then reach a live room; a gift reaching
        // one takes its price and shows in the room's messages
        onPattern("/live/gift/(\\d+)/_send", r -> {
            long me = r.login();
            Map<String, Object> g = store.gift(Long.parseLong(r.match.group(1)));
            store.needDiamonds(me, Store.num(g.get("diamond_count")));
            LiveRooms.Msg m = store.liveRooms.gift(me, r.id("room_id"), Store.num(g.get("id")), r.optId("to_user_id", 0),
                    Store.num(g.get("diamond_count")));
            return Json.obj("gift_id", m.giftId, "msg_id", m.msgId, "describe", g.get("describe"), "repeat_count", 1,
                    "group_count", 1, "left_diamonds", store.diamonds.getOrDefault(me, 0L), "success", true,
                    "fan_ticket_count", store.liveRooms.fanTickets(m.toUserId));
        });
        // a red packet put in a live room (its diamonds taken from the sender), and grabbed there
        onPattern("/live/luckymoney/(\\d+)/_rush", r -> {
            long won = store.liveRooms.grab(r.login(), r.id("room_id"), Long.parseLong(r.match.group(1)));
            return Json.obj("gift_id", Long.parseLong(r.match.group(1)), "diamond_rushed", won, "result", won > 0);
        });
        onPattern("/live/luckymoney/(\\d+)/_send", r -> {
            LiveRooms.Msg m = store.liveRooms.redPacket(r.login(), r.id("room_id"), Long.parseLong(r.match.group(1)));
            return Json.obj("gift_id", m.msgId);
        });
        // identity verification (a third party's check): started with a name and a certificate
        // number, it never completes here, so the status stays not passed
        on(r -> {
            long me = r.login();
            String name = r.need("cert_name"), number = r.need("cert_no");
            if (!number.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
                throw Store.bad("bad certificate number");
            }
            Map<String, Object> check = store.record(new ArrayList<>(), Json.obj("user_id", me, "cert_name", name,
                    "phone_number", r.param("phone_number") == null ? "" : r.param("phone_number")));
            store.identityChecks.put(me, check);
            return Json.obj("url", r.base + "/zhima/verify/" + check.get("id"), "status_code", 0);
        }, "/app/user/start_zhima_verify", "/user/start_zhima_verify", "/wallet/start_zhima_verify");
        // the check's page: the checking party is not here, so it says so
        onPattern("/zhima/verify/(\\d+)", r -> new Raw(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><body><p>The identity check is not available.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
        on(r -> {
            long me = r.login();
            boolean started = store.identityChecks.containsKey(me);
            return Json.obj("passed", 0, "status_code", 0, "msg", started ? "the check is not completed" : "no check started");
        }, "/app/user/zhima_verify_status", "/user/zhima_verify_status", "/wallet/zhima_verify_status");
        on(r -> {
            r.login();
            r.need("data");
            return Json.obj("result", false);
        }, "/app/user_verify");
        // withdrawal accounts. Alipay: the auth string for the Alipay app, then the app's answer; only
        // an authorised answer (resultStatus 9000 with an auth_code) binds, and the Alipay stand-in
        // never authorises. A bank card: its details checked and a code sent to its phone, then the
        // code (taken as sent) binds it.
        on(r -> {
            long me = r.login();
            return Json.obj("auth_info", "app_name=essay&biz_type=openservice&target_id=" + me + "&scope=auth_user");
        }, "/app/wallet/alipay/get_auth");
        on(r -> {
            long me = r.login();
            String result = r.need("auth_result");
            Matcher code = Pattern.compile("auth_code=([^&}\"]+)").matcher(result);
            if (!result.contains("resultStatus={9000}") || !code.find()) {
                throw new Store.Failure(403, "not_authorised", "Alipay did not authorise");
            }
            store.alipayBound.put(me, code.group(1));
            return Json.obj("result", true);
        }, "/app/wallet/alipay/bind");
        on(r -> {
            long me = r.login();
            if (store.alipayBound.remove(me) == null) {
                throw Store.bad("no Alipay account is bound");
            }
            return Json.obj("result", true);
        }, "/app/wallet/alipay/unbind");
        on(r -> Json.obj("ref", store.checkBankCard(r.login(), r.param("real_name"), r.param("id_card"), r.param("card_no"),
                r.param("mobile"))), "/app/wallet/check_bank");
        on(r -> {
            store.bindBankCard(r.login(), r.need("ref"), r.param("captcha"));
            return Json.obj("result", true);
        }, "/app/wallet/check_sms_code");
        // a withdrawal needs money in the wallet, and nothing is ever paid in here
        on(r -> {
            r.login();
            if (r.optId("money", 0) <= 0) {
                throw Store.bad("money must be positive");
            }
            throw new Store.Failure(403, "insufficient_balance", "the wallet holds 0");
        }, "/community/wallet/draw_money");
        // the wallet page: the user's diamonds, the fan tickets of gifts received in live rooms and
        // the bound withdrawal accounts (a bank card: 2 bound, 1 not yet); no money, as nothing is ever paid in
        on(r -> {
            long me = r.login();
            long tickets = store.liveRooms.giftsTo(me).values().stream().mapToLong(Long::longValue).sum();
            String card = store.bankBound.get(me);
            return Json.obj("user_id", me, "diamond", store.diamonds.getOrDefault(me, 0L), "live_ticket", tickets,
                    "money", 0, "available_money", 0, "alipay_auth", store.alipayBound.containsKey(me),
                    "yunzhanghu_auth", card == null ? 1 : 2, "yunzhanghu_data", card == null ? Json.obj() : Json.obj("card_no", card));
        }, "/community/wallet");
        on(r -> Json.obj("qualified", false), "/video/user/qualification");
        liveRoomRoutes();
        // live-room calls not kept here (e.g. the mosaic, link-mic signaling)
        onPattern("/live/room/(\\d+)(/.*)?", r -> {
            throw Store.notFound("live room");
        });
        onPattern("/(?:live/)?linkmic/(\\d+)/.*", r -> {
            throw Store.notFound("live room");
        });
        quizRoutes();
    }

    // ------------------------------------------------------------------ live rooms

    private Map<String, Object> roomJson(Req r, LiveRooms.Room room) {
        String stream = "rtmp://" + r.base.substring(r.base.indexOf("://") + 3) + "/live/" + room.streamId;
        return Json.obj("id", room.id, "stream_id", room.streamId, "title", room.title,
                "owner", liveUser(r, store.user(room.ownerId)),
                "cover", Json.obj("uri", room.coverUri, "url_list", room.coverUri.isEmpty() ? List.of() : List.of(r.url(room.coverUri))),
                "user_count", room.members.size(), "create_time", room.createTime, "finish_time", room.finishTime,
                "live_type_audio", room.audio, "status", room.status,
                // link-mic is on in the room (the anchor's init; off again at finish)
                "with_linkmic", room.linkmicId != 0,
                // the stream's addresses (live video is a stand-in: nothing is served there)
                "stream_url", Json.obj("rtmp_push_url", stream + "/push", "rtmp_pull_url", stream, "provider", 0));
    }

    /** A page of live-SDK users, with has_more (and the total) in extra. */
    private Whole liveUsers(Req r, List<Long> ids, int offset, int count) {
        List<Object> l = new ArrayList<>();
        for (long id : page(ids, offset, count)) {
            l.add(liveUser(r, store.user(id)));
        }
        return new Whole(Json.obj("message", "success", "status_code", 0, "data", l,
                "extra", Json.obj("has_more", offset + l.size() < ids.size(), "total", ids.size(), "now", System.currentTimeMillis())));
    }

    private void liveRoomRoutes() {
        LiveRooms rooms = store.liveRooms;
        // a signed-in user opens a room (an earlier one still live ends)
        on(r -> roomJson(r, rooms.open(r.login(), r.param("title"), r.param("cover_uri"), "1".equals(r.param("live_audio")))), "/live/room");
        onPattern("/live/room/(\\d+)", r -> roomJson(r, rooms.room(Long.parseLong(r.match.group(1)))));
        // the live channel (module_live FeedApi: /feed/?type=live): the rooms live now, newest first,
        // each {type 1, data: the room}, paged by create time (max_time: older than; min_time: newer than)
        on(r -> {
            if (!"live".equals(r.param("type"))) {
                throw Store.bad("only the live channel is served here");
            }
            long maxTime = r.optId("max_time", -1), minTime = r.optId("min_time", -1);
            int count = (int) r.optId("count", 20);
            List<LiveRooms.Room> open = new ArrayList<>();
            for (LiveRooms.Room room : rooms.rooms.values()) {
                if (room.status == LiveRooms.LIVE && (maxTime < 0 || room.createTime < maxTime)
                        && (minTime < 0 || room.createTime > minTime)) {
                    open.add(room);
                }
            }
            open.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : Long.compare(b.id, a.id));
            List<Object> l = new ArrayList<>();
            for (LiveRooms.Room room : page(open, 0, count)) {
                l.add(Json.obj("type", 1, "data", roomJson(r, room), "tags", new ArrayList<>()));
            }
            return new Whole(Json.obj("message", "success", "status_code", 0, "data", l, "extra", Json.obj(
                    "has_more", l.size() < open.size(), "total", open.size(), "now", System.currentTimeMillis(),
                    "max_time", l.isEmpty() ? 0 : open.get(l.size() - 1).createTime,
                    "min_time", l.isEmpty() ? 0 : open.get(0).createTime)));
        }, "/feed");
        // a user's live records (the mine tab's live records, RoomLoader.fetchRooms): the rooms the
        // user opened, newest first, older than max_time, count a page; extra: has_more, total and top_fans
        // (the three who gave the most in the user's rooms)
        onPattern("/live/user/(\\d+)/room", r -> {
            long owner = store.user(Long.parseLong(r.match.group(1))).id;
            long maxTime = r.optId("max_time", -1);
            int count = (int) r.optId("count", 20), total = 0;
            List<LiveRooms.Room> older = new ArrayList<>();
            for (LiveRooms.Room room : rooms.rooms.values()) {
                if (room.ownerId == owner) {
                    total++;
                    if (maxTime < 0 || room.createTime < maxTime) {
                        older.add(room);
                    }
                }
            }
            older.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : Long.compare(b.id, a.id));
            List<Object> l = new ArrayList<>();
            for (LiveRooms.Room room : page(older, 0, count)) {
                l.add(roomJson(r, room));
            }
            Map<Long, Long> given = rooms.giftsTo(owner);
            List<Long> fans = new ArrayList<>(given.keySet());
            fans.sort((a, b) -> Long.compare(given.get(b), given.get(a)));
            List<Object> top = new ArrayList<>();
            for (long fan : page(fans, 0, 3)) {
                top.add(liveUser(r, store.user(fan)));
            }
            return new Whole(Json.obj("message", "success", "status_code", 0, "data", l,
                    "extra", Json.obj("has_more", l.size() < older.size(), "total", total, "top_fans", top)));
        });
        onPattern("/live/user/(\\d+)/live_room", r -> {
            LiveRooms.Room room = rooms.liveRoomOf(store.user(Long.parseLong(r.match.group(1))).id);
            if (room == null) {
                throw Store.notFound("live room");
            }
            return roomJson(r, room);
        });
        // the anchor sets the room's status (4 ends it)
        onPattern("/live/room/(\\d+)/_update_status", r -> {
            rooms.updateStatus(r.login(), Long.parseLong(r.match.group(1)), r.id("stream_id"), (int) r.id("status"));
            return Json.obj();
        });
        // entering and leaving; the answer tells how many are in the room
        onPattern("/live/room/(\\d+)/_enter", r -> Json.obj("user_count", rooms.enter(Long.parseLong(r.match.group(1)), r.actor())));
        onPattern("/live/room/(\\d+)/_leave", r -> {
            rooms.leave(Long.parseLong(r.match.group(1)), r.actor());
            return Json.obj();
        });
        // the signed-in viewers, paged by cursor and count
        onPattern("/live/room/(\\d+)/users", r -> {
            List<Long> ids = rooms.viewers(rooms.room(Long.parseLong(r.match.group(1))));
            int offset = (int) r.optId("cursor", 0), count = (int) r.optId("count", 20);
            List<Object> l = new ArrayList<>();
            for (long id : page(ids, offset, count)) {
                l.add(liveUser(r, store.user(id)));
            }
            return Json.obj("data", l, "extra", Json.obj("total", ids.size(), "has_more", offset + l.size() < ids.size()));
        });
        // silencing in a room, by the anchor or an admin; the room's silenced users
        onPattern("/live/room/(\\d+)/_(un)?silence", r -> {
            rooms.silence(r.login(), Long.parseLong(r.match.group(1)), r.id("user_id"), r.match.group(2) == null);
            return Json.obj();
        });
        onPattern("/live/room/(\\d+)/_silencelist", r -> liveUsers(r,
                new ArrayList<>(rooms.room(Long.parseLong(r.match.group(1))).silenced),
                (int) r.optId("offset", 0), (int) r.optId("count", 20)));
        // the signed-in anchor kicks a user out of the anchor's rooms (or lets the user back); the kicked list
        onPattern("/live/user/(\\d+)/_(un)?block", r -> {
            rooms.block(r.login(), Long.parseLong(r.match.group(1)), r.match.group(2) == null);
            return Json.obj();
        });
        onPattern("/live/user/(\\d+)/_blocklist", r -> {
            long owner = Long.parseLong(r.match.group(1));
            if (owner != r.login()) {
                throw new Store.Failure(403, "forbidden", "only the anchor sees the anchor's kicked-out list");
            }
            return liveUsers(r, new ArrayList<>(rooms.blocked.getOrDefault(owner, java.util.Set.of())),
                    (int) r.optId("offset", 0), (int) r.optId("count", 20));
        });
        // saying and digging in a room, and the poll of what was said and digged after a cursor
        on(r -> {
            LiveRooms.Msg m = rooms.chat(r.login(), r.id("room_id"), r.param("content"));
            return Json.obj("msg_id", m.msgId, "content", m.content);
        }, "/live/chat");
        on(r -> {
            rooms.digg(r.login(), r.id("room_id"), r.optId("count", 1));
            return Json.obj();
        }, "/live/digg");
        // a barrage line, paid for in diamonds
        on(r -> {
            long me = r.login();
            rooms.barrage(me, r.id("room_id"), r.param("content"));
            return Json.obj("left_diamond", store.diamonds.getOrDefault(me, 0L));
        }, "/live/wallet/screen_chat");
        onPattern("/live/room/(\\d+)/_fetch_message_polling", r -> {
            LiveRooms.Room room = rooms.room(Long.parseLong(r.match.group(1)));
            List<Object> l = new ArrayList<>();
            String cursor = r.param("cursor");
            Long viewer = r.viewer();
            for (LiveRooms.Msg m : rooms.messagesAfter(room, cursor)) {
                if (!m.to.isEmpty() && !m.to.contains(viewer)) {
                    // a link-mic signal to other users
                    cursor = String.valueOf(m.msgId);
                    continue;
                }
                Map<String, Object> one = Json.obj("common", Json.obj("method", m.method, "room_id", room.id,
                        "msg_id", m.msgId, "create_time", m.createTime, "is_show_msg", true), "user", liveUser(r, store.user(m.userId)));
                if ("ChatMessage".equals(m.method)) {
                    one.put("chat_id", m.msgId);
                    one.put("content", m.content);
                } else if ("ScreenMessage".equals(m.method)) {
                    one.put("content", m.content);
                } else if ("LuckymoneyMessage".equals(m.method)) {
                    one.putAll(Json.obj("red_packet_id", m.msgId, "diamond_count", m.count));
                } else if ("LinkMicSignalingMethod".equals(m.method)) {
                    one.put("signal", m.content);
                } else if ("GiftMessage".equals(m.method)) {
                    one.putAll(Json.obj("gift_id", m.giftId, "repeat_count", 1, "group_count", 1,
                            "to_user", liveUser(r, store.user(m.toUserId)), "fan_ticket_count", rooms.fanTickets(m.toUserId)));
                    // the line the room's list shows: "{sender}:{the gift's describe}" (the list shows the part after the colon)
                    ((Map<String, Object>) one.get("common")).put("describe",
                            store.user(m.userId).name + ":" + Store.str(store.gift(m.giftId).get("describe")));
                } else {
                    one.put("digg_count", m.count);
                }
                l.add(one);
                cursor = String.valueOf(m.msgId);
            }
            return new Whole(Json.obj("message", "success", "status_code", 0, "data", l,
                    "extra", Json.obj("cursor", cursor == null ? "0" : cursor, "fetch_interval", 2000, "now", System.currentTimeMillis())));
        });
        // a viewer's presence ping on the stream; a share of the room is recorded
        onPattern("/live/room/(\\d+)/_audience_ping", r -> Json.obj("status",
                rooms.ping(Long.parseLong(r.match.group(1)), r.id("stream_id"), r.actor()).status));
        onPattern("/live/room/(\\d+)/_share", r -> {
            LiveRooms.Room room = rooms.room(Long.parseLong(r.match.group(1)));
            store.record(store.shares, Json.obj("room_id", room.id, "target_id", r.need("target_id"), "by", r.actor()));
            return Json.obj();
        });
        // the room's gift ranking: senders by the diamonds given here (history: in all the anchor's rooms)
        onPattern("/live/room/(\\d+)/rank_users", r -> {
            LiveRooms.Room room = rooms.room(Long.parseLong(r.match.group(1)));
            Map<Long, Long> here = rooms.giftScores(room, true), all = rooms.giftScores(room, false);
            List<Long> ranked = rooms.rank(room);
            List<Object> l = new ArrayList<>();
            for (long id : ranked) {
                l.add(Json.obj("user", liveUser(r, store.user(id)), "score", here.get(id), "history_score", all.get(id)));
            }
            Long me = r.viewer();
            int place = me == null ? -1 : ranked.indexOf(me);
            return Json.obj("data", l, "extra", Json.obj("self_rank", place < 0 ? "" : String.valueOf(place + 1)));
        });
        // link-mic (the RTC engine is a stand-in: the access key names the link for it alone)
        String linkmic = "/(?:live/)?linkmic/(\\d+)/";
        onPattern(linkmic + "init", r -> {
            LiveRooms.Room room = rooms.linkInit(r.login(), Long.parseLong(r.match.group(1)));
            return Json.obj("linkmic_id", room.linkmicId, "access_key", "linkmic-" + room.linkmicId);
        });
        onPattern(linkmic + "turn_on", r -> {
            rooms.linkShare(r.login(), Long.parseLong(r.match.group(1)), (int) r.id("linkmic_share_percent"));
            return Json.obj();
        });
        onPattern(linkmic + "finish", r -> {
            rooms.linkFinish(r.login(), Long.parseLong(r.match.group(1)));
            return Json.obj();
        });
        // a viewer asks first whether it may apply (the path id is the room, as the viewer's presenter sends it)
        onPattern(linkmic + "check_permission", r -> {
            rooms.linkMayApply(r.login(), Long.parseLong(r.match.group(1)));
            return Json.obj();
        });
        onPattern(linkmic + "apply", r -> Json.obj("linkmic_id",
                rooms.linkApply(r.login(), Long.parseLong(r.match.group(1)), (int) r.optId("link_type", 0)).linkmicId, "prompts", ""));
        onPattern(linkmic + "(permit|kick_out)", r -> {
            rooms.linkPermit(r.login(), Long.parseLong(r.match.group(1)), r.id("to_user_id"), "permit".equals(r.match.group(2)));
            return Json.obj();
        });
        onPattern(linkmic + "(leave|join_channel)", r -> {
            rooms.linkGuest(r.login(), Long.parseLong(r.match.group(1)), "leave".equals(r.match.group(2)));
            return Json.obj();
        });
        onPattern(linkmic + "list", r -> {
            int status = (int) r.id("link_status");
            List<Object> l = new ArrayList<>();
            int place = 0;
            LiveRooms.Room room = rooms.room(Long.parseLong(r.match.group(1)));
            // 4: all the guests, applied and linked (the anchor's list, InteractPresenter.fetchUserList)
            for (long id : status == 4 ? new ArrayList<>(room.guests.keySet()) : rooms.guests(room, status)) {
                l.add(Json.obj("user", liveUser(r, store.user(id)), "link_id", ++place, "link_type", room.linkTypes.get(id),
                        "interacting_state", room.guests.get(id)));
            }
            return l;
        });
        // a link-mic signal (content) to the users named in to_user_ids ("[11, 22]"; empty: the whole room), handed
        // to them in the room's messages
        onPattern(linkmic + "send_signaling", r -> {
            java.util.Set<Long> to = new java.util.LinkedHashSet<>();
            for (String id : Store.str(r.param("to_user_ids")).replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!id.isEmpty()) {
                    to.add(Long.parseLong(id));
                }
            }
            rooms.signal(r.login(), Long.parseLong(r.match.group(1)), r.param("content"), to);
            return Json.obj();
        });
        // a guest's contributors (user_id): who gave the guest gifts in the room, most given first (offset: the page's start)
        onPattern(linkmic + "contributors", r -> {
            LiveRooms.Room room = rooms.room(Long.parseLong(r.match.group(1)));
            List<Object> l = new ArrayList<>();
            int rank = 0;
            int offset = (int) r.optId("offset", 0);
            for (Map.Entry<Long, Long> given : rooms.contributors(room, r.id("user_id")).entrySet()) {
                if (++rank > offset) {
                    l.add(Json.obj("user", liveUser(r, store.user(given.getKey())), "user_id", given.getKey(), "rank", rank,
                            "score", given.getValue()));
                }
            }
            return l;
        });
        // the player's stats and the stream monitor's reports (a JSON object each) are kept as events
        on(r -> {
            Map<String, Object> report = Json.parseObject(new String(r.body, StandardCharsets.UTF_8));
            store.record(store.events, Json.obj("kind", r.path.endsWith("stats") ? "live_stats" : "live_monitor", "event", report));
            return Json.obj();
        }, "/live/stats", "/live/monitor");
        // live pushes: the signed-in user's own switch, and the switch per followed user
        on(r -> {
            rooms.livePush.put(r.login(), "1".equals(r.need("push_status")));
            return Json.obj();
        }, "/live/user/settings/_update_push_status");
        onPattern("/live/user/(\\d+)/_set_push_status", r -> {
            rooms.setLivePushFrom(r.login(), Long.parseLong(r.match.group(1)), "1".equals(r.need("push_status")));
            return Json.obj();
        });
        // the signed-in anchor sets and unsets admins; anyone may see an anchor's admins
        onPattern("/app/user/(\\d+)/_(un)?set_admin", r -> {
            rooms.setAdmin(r.login(), Long.parseLong(r.match.group(1)), r.match.group(2) == null);
            return Json.obj();
        });
        onPattern("/app/user/(\\d+)/_admins", r -> {
            long owner = store.user(Long.parseLong(r.match.group(1))).id;
            List<Object> l = new ArrayList<>();
            for (long id : rooms.admins.getOrDefault(owner, java.util.Set.of())) {
                l.add(Json.obj("user", liveUser(r, store.user(id))));
            }
            return new Whole(Json.obj("message", "success", "status_code", 0, "data", l,
                    "extra", Json.obj("max_admin_count", LiveRooms.MAX_ADMINS, "now", System.currentTimeMillis())));
        });
    }

    // ------------------------------------------------------------------ the quiz game (protobuf)

    private Raw pb(Pb message) {
        return new Raw(200, "application/x-protobuf", message.toBytes());
    }

    private static Pb pbError(int errNo, String tips) {
        return new Pb().varint(1, errNo).string(2, tips);
    }

    private Pb quizUser(Req r, long userId) {
        Store.User u = store.user(userId);
        int lives = quizLives(userId);
        return new Pb().varint(1, u.id).string(2, u.name).string(3, r.url(u.avatar)).varint(4, lives)
                .varint(8, Store.num(store.quiz.get("app_id"))).string(9, store.inviteCode(u.id)).varint(10, lives)
                .varint(11, quizTeamOf(u.id));
    }

    /** The player's lives now: those left after the questions asked so far. */
    private int quizLives(long userId) {
        long[] ph = store.round.phase(store.round.now());
        int upTo = ph[1] >= 0 ? (int) ph[1] : ph[0] == Quiz.CEREMONY || ph[0] == Quiz.OVER ? store.round.questions().size() : 0;
        return (int) store.round.livesLeft(userId, upTo);
    }

    /** The team the player is in for the quiz's round (0: none), as the player's UserStruct names it. */
    private long quizTeamOf(long userId) {
        for (Store.Team t : store.teams.values()) {
            if (t.activityId == Store.num(store.quiz.get("activity_id")) && t.members.contains(userId)) {
                return t.id;
            }
        }
        return 0;
    }

    private Pb quizActivity() {
        return new Pb().varint(1, Store.num(store.quiz.get("activity_id"))).string(2, Store.str(store.quiz.get("name")))
                .varint(3, store.quizStart).varint(4, Store.num(store.quiz.get("prize")))
                .varint(5, Store.num(store.quiz.get("team_prize")))
                .string(12, Store.str(store.quiz.get("describe")))
                .varint(13, Math.max(0, store.quizStart - store.round.now()))
                .varint(15, store.round.questions().size());
    }

    /** The activity id a request names, checked against the one activity held; null when it is that one. */
    /** The players still in after the last question. */
    private List<Long> roundWinners() {
        int n = store.round.questions().size();
        List<Long> winners = new ArrayList<>();
        for (long p : store.round.players) {
            if (store.round.alive(p, n)) {
                winners.add(p);
            }
        }
        return winners;
    }

    /** Each winner's equal share of the prize, in cents (0 without winners). */
    private long prizeShare() {
        int winners = roundWinners().size();
        return winners == 0 ? 0 : Store.num(store.quiz.get("prize")) / winners;
    }

    private Pb quizComment(Req r, Map<String, Object> line) {
        return new Pb().varint(1, Store.num(line.get("id"))).string(2, Store.str(line.get("content")))
                .message(3, quizUser(r, Store.num(line.get("user_id")))).varint(4, Store.num(line.get("app_id")));
    }

    /** A team as Common.TeamInfo: id, name, member count, captain, status, avatar, code, members. */
    private Pb teamPb(Req r, Store.Team t) {
        Pb pb = new Pb().varint(1, t.id).string(2, t.name).varint(3, t.members.size()).varint(4, t.captainId)
                .varint(5, t.status).string(7, r.url(t.avatar)).string(8, t.code);
        for (long m : t.members) {
            pb.message(9, quizUser(r, m));
        }
        return pb;
    }

    /** Runs a game call for the signed-in player; a refused rule is the message's errNo 1 and its tips. */
    private Raw playerCall(Req r, java.util.function.Function<Long, Pb> call) {
        Long me = r.viewer();
        if (me == null) {
            return pb(pbError(3, "sign in first"));
        }
        try {
            return pb(call.apply(me));
        } catch (Store.Failure f) {
            return pb(pbError(1, f.getMessage()));
        }
    }

    /**
     * Quiz teams (TeamV1* messages): create (activity, avatar, name) makes the caller captain;
     * join (activity, team, code) up to the seed's team_size; confirm forms it (captain only);
     * update renames it; leave (the captain's ends it); index/normal_idx /{team}/{activity} tell it.
     */
    private void teamRoutes() {
        on(r -> playerCall(r, me -> {
            java.util.List<Pb.Field> req = Pb.fields(r.body);
            long activity = Pb.first(req, 1) == null ? 0 : Pb.first(req, 1).asLong();
            if (activity != Store.num(store.quiz.get("activity_id"))) {
                return pbError(1, "no such activity");
            }
            Store.Team t = store.createTeam(me, activity, Pb.first(req, 3) == null ? "" : Pb.first(req, 3).asString(),
                    Pb.first(req, 2) == null ? "" : Pb.first(req, 2).asString());
            return new Pb().varint(1, 0).message(3, teamPb(r, t));
        }), "/h/1/team/create");
        on(r -> playerCall(r, me -> {
            java.util.List<Pb.Field> req = Pb.fields(r.body);
            Store.Team t = store.joinTeam(me, Pb.first(req, 2) == null ? 0 : Pb.first(req, 2).asLong(),
                    Pb.first(req, 3) == null ? "" : Pb.first(req, 3).asString());
            return new Pb().varint(1, 0).message(3, teamPb(r, t));
        }), "/h/1/team/join");
        on(r -> playerCall(r, me -> {
            store.captainChanges(me, Pb.varints(r.body).getOrDefault(2, 0L), null);
            // the game takes an empty answer for a failed call, so success says so in its tips
            return new Pb().string(2, "formed");
        }), "/h/1/team/confirm");
        on(r -> playerCall(r, me -> {
            java.util.List<Pb.Field> req = Pb.fields(r.body);
            store.captainChanges(me, Pb.first(req, 2) == null ? 0 : Pb.first(req, 2).asLong(),
                    Pb.first(req, 4) == null ? "" : Pb.first(req, 4).asString());
            return new Pb().string(2, "renamed");
        }), "/h/1/team/update");
        on(r -> playerCall(r, me -> {
            store.leaveTeam(me, Pb.varints(r.body).getOrDefault(2, 0L));
            return new Pb().string(2, "left");
        }), "/h/1/team/leave");
        onPattern("/cdn/h/1/team/(?:index|normal_idx)/(\\d+)/(\\d+)", r -> {
            Store.Team t = store.teams.get(Long.parseLong(r.match.group(1)));
            if (t == null || t.activityId != Long.parseLong(r.match.group(2))) {
                return pb(pbError(1, "no such team"));
            }
            return pb(new Pb().varint(1, 0).message(3, teamPb(r, t)).varint(4, Store.num(store.quiz.get("team_poll_ms"))));
        });
    }

    /**
     * Lives earned: `/h/1/cli/invite` gives the player's invitation code and how many friends filled
     * it (each gave a life); `/h/1/cli/check_invite` fills a friend's code (once); `/h/1/cli/share/addlife`
     * gives a life for a share, once a round. Success answers carry tips (the game takes an empty answer
     * for a failure).
     */
    private void lifeRoutes() {
        on(r -> playerCall(r, me -> new Pb().string(2, "ok").string(3, store.inviteCode(me))
                .varint(4, store.invitesFilled(me))), "/h/1/cli/invite");
        on(r -> playerCall(r, me -> {
            Pb.Field code = Pb.first(Pb.fields(r.body), 1);
            store.fillInviteCode(me, code == null ? "" : code.asString());
            return new Pb().string(2, "life given");
        }), "/h/1/cli/check_invite");
        on(r -> playerCall(r, me -> {
            store.lifeForShare(me);
            return new Pb().string(2, "life added");
        }), "/h/1/cli/share/addlife");
    }

    private Pb checkActivity(Req r) {
        Map<Integer, Long> req = Pb.varints(r.body);
        // 0 (or none): the coming round, as the mine tab's lobby asks for it (it names no round)
        long asked = req.getOrDefault(1, 0L);
        if (asked != 0 && asked != Store.num(store.quiz.get("activity_id"))) {
            return pbError(1, "no such activity");
        }
        return null;
    }

    /**
     * One activity, planned hours_ahead after the server starts: the lobby counts down to it, and
     * then the round runs on its schedule ({@link Quiz}), told by the heartbeat.
     */
    private void quizRoutes() {
        onPattern("/cdn/h/1/cli/index_info(/.*)?", r -> pb(new Pb().varint(1, 0)
                .message(3, new Pb().varint(1, Store.num(store.quiz.get("activity_id"))).varint(2, store.quizStart)
                        .string(3, Store.str(store.quiz.get("prize_text"))))));
        // the heartbeat that the game polls: the round's state now
        onPattern("/cdn/h/1/heartbeat/(\\d+)", r -> {
            if (Long.parseLong(r.match.group(1)) != Store.num(store.quiz.get("activity_id"))) {
                return new Raw(404, "application/x-protobuf", new byte[0]);
            }
            return new Raw(200, "application/x-protobuf", store.round.heartbeat(r.viewer()));
        });
        on(r -> {
            Pb bad = checkActivity(r);
            if (bad != null) {
                return pb(bad);
            }
            Long me = r.viewer();
            if (me == null) {
                return pb(pbError(3, "sign in first"));
            }
            store.round.players.add(me);
            return pb(new Pb().message(3, quizUser(r, me)));
        }, "/h/1/ans/init");
        on(r -> {
            Pb bad = checkActivity(r);
            if (bad != null) {
                return pb(bad);
            }
            Pb answer = new Pb();
            Long me = r.viewer();
            if (me != null) {
                answer.message(3, quizUser(r, me));
            }
            return pb(answer.message(5, quizActivity()));
        }, "/h/1/ans/index");
        on(r -> {
            Pb bad = checkActivity(r);
            if (bad != null) {
                return pb(bad);
            }
            Long me = r.viewer();
            if (me == null) {
                return pb(pbError(3, "sign in first"));
            }
            java.util.List<Pb.Field> req = Pb.fields(r.body);
            Pb.Field question = Pb.first(req, 2), answers = Pb.first(req, 3);
            long option = 0;
            if (answers != null) {
                Pb.Field first = Pb.first(Pb.fields(answers.asBytes()), 3);
                Pb.Field id = first == null ? null : Pb.first(Pb.fields(first.asBytes()), 1);
                option = id == null ? 0 : id.asLong();
            }
            int code = store.round.submit(me, question == null ? 0 : question.asLong(), option);
            // (an accepted answer says so: an empty reply reads to the game as no reply, and it resends)
            String[] tips = {"accepted", "", "no such question is open", "", "", "out of the round", "already answered",
                    "no such option"};
            return pb(pbError(code, tips[code]));
        }, "/h/1/ans/submit");
        // back into a round under way: the open question, if any
        on(r -> {
            Pb bad = checkActivity(r);
            if (bad != null) {
                return pb(bad);
            }
            long[] ph = store.round.phase(store.round.now());
            if (ph[0] != Quiz.QUESTION && ph[0] != Quiz.PUBLISHED) {
                return pb(pbError(2, "no question is open"));
            }
            Map<?, ?> q = store.round.questions().get((int) ph[1]);
            return pb(new Pb().message(4, new Pb().varint(1, Store.num(store.quiz.get("activity_id")))
                    .varint(2, Store.num(q.get("id"))).string(9, Store.str(q.get("text")))));
        }, "/h/1/ans/recover");
        // after the last question: status 1 for a winner, 0 otherwise
        on(r -> {
            Pb bad = checkActivity(r);
            if (bad != null) {
                return pb(bad);
            }
            Long me = r.viewer();
            if (me == null) {
                return pb(pbError(3, "sign in first"));
            }
            long[] ph = store.round.phase(store.round.now());
            if (ph[0] != Quiz.CEREMONY && ph[0] != Quiz.OVER) {
                return pb(pbError(2, "the round is not over"));
            }
            boolean won = store.round.players.contains(me) && store.round.alive(me, store.round.questions().size());
            return pb(new Pb().varint(3, won ? 1 : 0));
        }, "/h/1/ans/win");
        teamRoutes();
        lifeRoutes();
        on(r -> pb(new Pb()), "/h/1/ans/leave");
        // the player's life tasks (TaskInfo: cards left 1, unfinished tasks 2) and lives (4): filling a
        // friend's code (once) and the round's share; a done task's life is given at once, so no card waits
        on(r -> playerCall(r, me -> new Pb().string(2, "ok").message(3, new Pb().varint(1, 0)
                .varint(2, (store.invitedBy.containsKey(me) ? 0 : 1) + (store.sharedForLife.contains(me) ? 0 : 1)))
                .varint(4, quizLives(me))), "/h/1/treasure/task/refresh");
        // the round's treasure chest (seed quiz "chest"): whether the player has one to open
        // (hasChest, field 3), and opening it, once (card num, cash, treasure type, image, text)
        on(r -> playerCall(r, me -> new Pb().string(2, "ok").varint(3, store.hasChest(me) ? 1 : 0)), "/h/1/treasure/init");
        on(r -> playerCall(r, me -> {
            Pb.Field activity = Pb.first(Pb.fields(r.body), 4);
            Map<String, Object> chest = store.openChest(me, activity == null ? 0 : activity.asLong());
            return new Pb().string(2, "opened").varint(3, Store.num(chest.get("card_num"))).varint(4, Store.num(chest.get("cash")))
                    .varint(5, Store.num(chest.get("treasure"))).string(6, Store.str(chest.get("image")))
                    .string(7, Store.str(chest.get("text")));
        }), "/h/1/treasure/chest/open");
        // the team ranking: once the round has ended, the formed teams by what their winning members
        // took (TeamItem: the team, its money), the prize, the caller's team, how many teams
        on(r -> {
            Long me = r.viewer();
            Pb answer = new Pb().string(2, "ok");
            long status = store.round.phase(store.round.now())[0];
            if (status == Quiz.CEREMONY || status == Quiz.OVER) {
                long share = prizeShare();
                List<Long> winners = roundWinners();
                long activity = Store.num(store.quiz.get("activity_id"));
                List<Object[]> ranked = new ArrayList<>();
                for (Store.Team t : store.teams.values()) {
                    if (t.activityId == activity && t.status == Store.TEAM_FORMED) {
                        long money = 0;
                        for (long m : t.members) {
                            money += winners.contains(m) ? share : 0;
                        }
                        ranked.add(new Object[]{t, money});
                    }
                }
                ranked.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
                for (Object[] e : ranked) {
                    answer.message(3, new Pb().message(1, teamPb(r, (Store.Team) e[0])).varint(2, (Long) e[1]));
                }
                answer.varint(4, Store.num(store.quiz.get("prize")));
                for (Object[] e : ranked) {
                    if (me != null && ((Store.Team) e[0]).members.contains(me)) {
                        answer.message(5, new Pb().message(1, teamPb(r, (Store.Team) e[0])).varint(2, (Long) e[1]));
                    }
                }
                answer.varint(6, ranked.size());
            }
            return pb(answer);
        }, "/h/1/team/rank");
        // the ranking: once the round has ended (ceremony or over), its winners, each with an equal
        // share of the prize (in cents); the caller's place and share. One round is held, so the
        // total ranking is the last one. Before the end: empty lists.
        on(r -> {
            Long me = r.viewer();
            Pb answer = new Pb().string(2, "ok");
            long status = store.round.phase(store.round.now())[0];
            if (status == Quiz.CEREMONY || status == Quiz.OVER) {
                List<Long> winners = roundWinners();
                long prize = Store.num(store.quiz.get("prize"));
                long share = prizeShare();
                long place = me == null ? 0 : winners.indexOf(me) + 1;
                answer.varint(3, winners.isEmpty() ? 0 : prize).varint(4, winners.size()).varint(5, place)
                        .varint(6, place).varint(7, place > 0 ? share : 0).varint(8, place > 0 ? share : 0);
                for (int field : new int[]{9, 10}) {
                    for (long w : winners) {
                        answer.message(field, new Pb().message(1, quizUser(r, w)).varint(2, share));
                    }
                }
            }
            return pb(answer);
        }, "/h/1/cli/rank");
        // the quiz room's chat: a signed-in player's line (activity 1, content 2), and the newest 20
        // lines that the room polls (CommentItemStruct: id, content, the player, app id)
        on(r -> playerCall(r, me -> {
            java.util.List<Pb.Field> req = Pb.fields(r.body);
            long activity = Pb.first(req, 1) == null ? 0 : Pb.first(req, 1).asLong();
            String content = Pb.first(req, 2) == null ? "" : Pb.first(req, 2).asString().trim();
            if (activity != Store.num(store.quiz.get("activity_id"))) {
                return pbError(1, "no such activity");
            }
            if (content.isEmpty()) {
                return pbError(1, "an empty line");
            }
            Map<String, Object> line = store.record(store.quizComments, Json.obj("user_id", me, "content", content,
                    "app_id", Store.num(store.quiz.get("app_id"))));
            return new Pb().string(2, "posted").message(3, quizComment(r, line));
        }), "/h/1/comment/post");
        onPattern("/cdn/h/1/comment/brow/(\\d+)", r -> {
            if (Long.parseLong(r.match.group(1)) != Store.num(store.quiz.get("activity_id"))) {
                return pb(pbError(1, "no such activity"));
            }
            List<Map<String, Object>> all = store.quizComments;
            Pb answer = new Pb().string(2, "ok");
            for (Map<String, Object> line : all.subList(Math.max(0, all.size() - 20), all.size())) {
                answer.message(3, quizComment(r, line));
            }
            return pb(answer);
        });
    }
}
