// Small working replacement of the app's REST backend and of the Qiniu upload host, on 127.0.0.1.
// In-memory state seeded from stubs/backend/seed.json; every reply is computed from state and request.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import backend.Model.Candidate;
import backend.Model.Comment;
import backend.Model.Event;
import backend.Model.Headline;
import backend.Model.Live;
import backend.Model.Notice;
import backend.Model.Picture;
import backend.Model.Praise;
import backend.Model.School;
import backend.Model.ScoutRecord;
import backend.Model.User;

/**
 * Start with {@link #start(int)} (0 = any free port) and read {@link #url()}; it runs on daemon threads.
 * The app is pointed at it with -Dschoolbeauty.api=URL and -Dschoolbeauty.upload=URL.
 */
public final class BackendServer {

    private static final String SESSION_COOKIE = "sessionid";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] LIVE_CATEGORIES = {"正在直播", "人气回放", "最新回放"};

    private final Model m;
    private final HttpServer server;
    private final String baseUrl;
    private final Random random = new SecureRandom();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Map<String, Long> uploadTokens = new HashMap<String, Long>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String[]> pkPairs = new HashMap<String, String[]>();
    private final Map<String, Long> popCursors = new HashMap<String, Long>();
    /** Rank positions when the server started, for the up/down arrows. */
    private final Map<String, Map<String, Integer>> startRanks = new HashMap<String, Map<String, Integer>>();

    private BackendServer(int port) throws IOException {
        m = Model.load(Model.readSeedText(), now());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        for (String[] type : m.rankTypes) {
            startRanks.put(type[0], positions(ranking(type[0])));
        }
        startRanks.put("candidates", positions(candidateRanking(null)));
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer(port);
        b.server.start();
        b.log("listening on " + b.baseUrl);
        return b;
    }

    public String url() {
        return baseUrl;
    }

    /** The captcha last issued for this telephone number (also printed to the log), or null. */
    public synchronized String captchaFor(String telephone) {
        return captchas.get(telephone);
    }

    private void log(String line) {
        System.out.println("[backend] " + line);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Request {
        String method, session;
        String[] seg;
        final Map<String, List<String>> params = new HashMap<String, List<String>>();
        final Map<String, byte[]> parts = new HashMap<String, byte[]>();
        User user;

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int i(String name, int fallback) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    private static final class Reply {
        int code = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        static Reply json(int code, Object value) {
            Reply r = new Reply();
            r.code = code;
            r.body = utf8(GSON.toJson(value));
            return r;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = parse(ex);
            synchronized (this) {
                String sid = req.session;
                req.user = sid == null ? null : m.users.get(sessions.get(sid));
                reply = route(req);
            }
            log(req.method + " " + ex.getRequestURI() + " -> " + reply.code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, status(500, String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        List<String> seg = new ArrayList<String>();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) {
                seg.add(decode(s));
            }
        }
        req.seg = seg.toArray(new String[0]);
        addParams(req, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(req, new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(req, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                        req.session = kv[1];
                    }
                }
            }
        }
        return req;
    }

    private static void addParams(Request req, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            addParam(req, decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static void addParam(Request req, String key, String value) {
        List<String> values = req.params.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            req.params.put(key, values);
        }
        values.add(value);
    }

    private static void parseMultipart(Request req, byte[] body, String boundary) throws IOException {
        byte[] delimiter = utf8("--" + boundary);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, utf8("\r\n\r\n"), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                if (headers.contains("filename=")) {
                    req.parts.put(name, content);
                } else {
                    addParam(req, name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- routing

    private boolean is(Request req, String... path) {
        if (req.seg.length != path.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            if (!path[i].equals("*") && !path[i].equals(req.seg[i])) {
                return false;
            }
        }
        return true;
    }

    private Reply route(Request r) {
        if (r.seg.length == 0 && r.method.equals("POST")) {
            return upload(r);
        }
        if (r.seg.length == 2 && r.seg[0].equals("file")) {
            return file(r.seg[1]);
        }
        if (r.seg.length >= 2 && r.seg[0].equals("web")) {
            return web(r);
        }
        if (r.seg.length < 2 || !r.seg[0].equals("api")) {
            return notFound();
        }
        if (is(r, "api", "ready")) return ok(ready(r));
        if (is(r, "api", "captcha")) return ok(captcha(r));
        if (is(r, "api", "verify")) return ok(verify(r));
        if (is(r, "api", "register")) return register(r);
        if (is(r, "api", "login")) return login(r);
        if (is(r, "api", "oauth2_login")) return oauthLogin(r);
        if (is(r, "api", "reset_password")) return resetPassword(r);
        if (is(r, "api", "change_password")) return ok(changePassword(r));
        if (is(r, "api", "current_user_info")) return r.user == null ? notLoggedIn() : ok(userJson(r.user, r.user));
        if (is(r, "api", "user_info", "*")) return userInfo(r);
        if (is(r, "api", "settings")) return ok(settings(r));
        if (is(r, "api", "change_avatar")) return changeAvatar(r);
        if (is(r, "api", "upload_token")) return ok(uploadToken());
        if (is(r, "api", "follow")) return follow(r);
        if (is(r, "api", "batch_follow")) return ok(batchFollow(r));
        if (is(r, "api", "follows")) return followList(r, false);
        if (is(r, "api", "fans")) return followList(r, true);
        if (is(r, "api", "recommend_girls")) return ok(recommendGirls(r));
        if (is(r, "api", "ad_girls", "close")) return ok(closeAdGirls(r));
        if (is(r, "api", "headline")) return ok(headlineList(r));
        if (is(r, "api", "headline", "create")) return createHeadline(r);
        if (is(r, "api", "headline", "comment")) return comment(r);
        if (is(r, "api", "headline", "praise")) return praise(r);
        if (is(r, "api", "headline", "report")) return ok(reportHeadline(r));
        if (is(r, "api", "headline", "delete")) return ok(deleteHeadline(r));
        if (is(r, "api", "headline", "*")) return headlineDetail(r);
        if (is(r, "api", "tryout")) return ok(tryouts(r));
        if (is(r, "api", "tryout", "enroll")) return enroll(r);
        if (is(r, "api", "tryout", "*", "*")) return ok(vote(r));
        if (is(r, "api", "tryout_rank_zone")) return ok(rankZones());
        if (is(r, "api", "tryout_rank_list")) return ok(tryoutRanking(r));
        if (is(r, "api", "follow_order")) return ok(followOrder(r));
        if (is(r, "api", "admin", "report")) return ok(reportPicture(r));
        if (is(r, "api", "user_rank_type")) return ok(rankTypes());
        if (is(r, "api", "user_rank_list")) return ok(userRanking(r));
        if (is(r, "api", "search_hint")) return ok(searchHints(r));
        if (is(r, "api", "search")) return ok(search(r));
        if (is(r, "api", "shuffle")) return shuffle(r);
        if (is(r, "api", "recommend")) return ok(recommend(r));
        if (is(r, "api", "nearby_and_hot_university")) return ok(nearbyAndHot(r));
        if (is(r, "api", "departments", "*")) return ok(departments(r.seg[2]));
        if (is(r, "api", "im")) return r.user == null ? notLoggedIn() : ok(messages(r.user));
        if (is(r, "api", "im", "clear")) return clearMessages(r);
        if (is(r, "api", "live", "create")) return createLive(r);
        if (is(r, "api", "live", "task_list")) return ok(liveTasks(r));
        if (is(r, "api", "live", "toplist")) return ok(liveTopList(r));
        if (is(r, "api", "live", "recommend")) return ok(liveCategory(r, r.p("category"), r.i("page", 1), r.i("page_size", 20)));
        if (is(r, "api", "live", "interactive")) return interactive(r);
        if (is(r, "api", "live", "report")) return ok(reportLive(r));
        if (is(r, "api", "live", "delete")) return ok(deleteLive(r));
        if (is(r, "api", "live", "pops")) return pops(r);
        if (is(r, "api", "live", "replay", "*")) return replay(r);
        if (is(r, "api", "live", "replay", "*", "star")) return ok(replayStar(r));
        if (is(r, "api", "live", "*")) return liveInfo(r);
        if (is(r, "api", "scout_records")) return scoutRecords(r);
        if (is(r, "api", "scout_promote")) return scoutPromote(r);
        if (is(r, "api", "prepare_share")) return shareInfo(r);
        return notFound();
    }

    private static Reply ok(Object value) {
        return Reply.json(200, value);
    }

    private static Reply notFound() {
        return Reply.json(404, status(404, "不存在"));
    }

    /** For replies that are not a status bean: the app sees a failed call. */
    private static Reply notLoggedIn() {
        return Reply.json(401, status(-1, "请先登录"));
    }

    private static Map<String, Object> status(int status, String msg) {
        return obj("status", status, "msg", msg);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The page of all that the request's page and page_size (default size) ask for. */
    private static <T> List<T> page(List<T> all, Request r, int size) {
        return page(all, r.i("page", 1), r.i("page_size", size));
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---------------------------------------------------------------- JSON of the entities

    private String fileUrl(String key) {
        if (empty(key)) {
            return "";
        }
        return key.contains("://") ? key : baseUrl + "/file/" + key;
    }

    private int countUsers(Predicate<User> test) {
        int n = 0;
        for (User u : m.users.values()) {
            if (test.test(u)) {
                n++;
            }
        }
        return n;
    }

    private int fans(User u) {
        return countUsers(other -> other.follows.contains(u.id));
    }

    private static boolean follows(User viewer, String id) {
        return viewer != null && viewer.follows.contains(id);
    }

    private Map<String, Object> userJson(User u, User viewer) {
        boolean me = viewer != null && viewer.id.equals(u.id);
        School school = m.schools.get(u.schoolId);
        Map<String, Object> json = obj("id", u.id, "name", u.name, "avatar", fileUrl(u.avatar), "is_me", me,
                "follow", follows(viewer, u.id), "follow_num", String.valueOf(u.follows.size()),
                "fans_num", String.valueOf(fans(u)), "is_vip_campus_girl", u.vip, "gender", u.gender,
                "university", obj("id", u.schoolId, "name", u.schoolName, "logo", school == null ? "" : fileUrl(school.logo),
                        "department", obj("id", u.departmentId, "name", u.departmentName)),
                "src_type", u.srcType, "enroll_date", u.enrollDate, "asterism", u.asterism);
        if (me) {
            json.put("invite_code", u.inviteCode);
        }
        return json;
    }

    private Map<String, Object> attendance(String userId) {
        User u = m.users.get(userId);
        return obj("id", userId, "name", u == null ? "" : u.name, "avatar", u == null ? "" : fileUrl(u.avatar));
    }

    private List<Object> attendances(Iterable<String> ids, int max) {
        List<Object> list = new ArrayList<Object>();
        for (String id : ids) {
            if (list.size() < max) {
                list.add(attendance(id));
            }
        }
        return list;
    }

    private Map<String, Object> pictureJson(Picture p) {
        return obj("url", fileUrl(p.key) + "?imageView2/2/w/300", "url_large", fileUrl(p.key),
                "width", p.width, "height", p.height);
    }

    private static boolean praised(Headline h, User viewer) {
        if (viewer != null) {
            for (Praise p : h.praises) {
                if (p.userId.equals(viewer.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Map<String, Object> headlineJson(Headline h, User viewer) {
        List<Object> pictures = new ArrayList<Object>();
        for (Picture p : h.pictures) {
            pictures.add(pictureJson(p));
        }
        List<String> praisers = new ArrayList<String>();
        for (Praise p : h.praises) {
            praisers.add(p.userId);
        }
        return obj("type", "headline", "id", h.id, "user", userJson(m.users.get(h.userId), viewer),
                "content", h.content, "reply_num", h.comments.size(), "praise_num", h.praises.size(),
                "view_num", h.views, "created_time", String.valueOf(h.created), "pictures", pictures,
                "attendances", attendances(h.viewers, 10), "praise", praised(h, viewer) ? 1 : 0,
                "stars", attendances(praisers, 20));
    }

    private String playUrl(Live l) {
        return baseUrl + (l.ended == 0 ? "/video/live/" + l.hashedId : "/video/replay/" + l.hashedId + ".m3u8");
    }

    /** A live as a LiveEntity; a feed card (HeadlinesEntity) takes the same keys. */
    private Map<String, Object> liveJson(Live l, User viewer) {
        return obj("type", "live", "hashed_id", l.hashedId, "url", playUrl(l), "user", userJson(m.users.get(l.userId), viewer),
                "created_time", String.valueOf(l.created), "audience_num", String.valueOf(l.viewers.size()),
                "star_num", String.valueOf(l.starTotal), "picture", fileUrl(l.picture), "title", l.title,
                "replay", l.ended == 0 ? 0 : 1, "end_time", l.ended == 0 ? "" : String.valueOf(l.ended));
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> ready(Request r) {
        User u = r.user;
        return obj("is_login", u != null, "activity_on", m.activityOn, "vip_promote", u != null && successes(u) > 0,
                "is_vip_campus_girl", u != null && u.vip);
    }

    private User userWhere(Predicate<User> test) {
        for (User u : m.users.values()) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String telephone) {
        return userWhere(u -> telephone != null && telephone.equals(u.telephone));
    }

    private User byOpenid(String openid) {
        return userWhere(u -> openid != null && openid.equals(u.openid));
    }

    private User byInviteCode(String code) {
        return userWhere(u -> code != null && code.equalsIgnoreCase(u.inviteCode));
    }

    /** only_code 0: a code for a new account; 1: for an existing account (password reset). */
    private Map<String, Object> captcha(Request r) {
        String telephone = r.p("telephone");
        if (empty(telephone)) {
            return status(2, "请输入手机号");
        }
        boolean registered = byPhone(telephone) != null;
        if (r.i("only_code", 0) == 0 && registered) {
            return status(2, "该手机号已注册");
        }
        if (r.i("only_code", 0) == 1 && !registered) {
            return status(2, "该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        captchas.put(telephone, code);
        log("captcha for " + telephone + ": " + code);
        return status(0, "验证码已发送");
    }

    private boolean captchaOk(String telephone, String code) {
        return telephone != null && code != null && code.trim().equals(captchas.get(telephone));
    }

    private Map<String, Object> verify(Request r) {
        String telephone = r.p("telephone");
        if (!captchaOk(telephone, r.p("captcha"))) {
            return status(1, "验证码错误");
        }
        if (byPhone(telephone) != null) {
            return status(2, "该手机号已注册");
        }
        if (!empty(r.p("invite_code")) && byInviteCode(r.p("invite_code").trim()) == null) {
            return status(2, "邀请码无效");
        }
        return status(0, "验证成功");
    }

    private Reply loggedIn(User u, String msg) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, u.id);
        Map<String, Object> body = status(0, msg);
        body.put("user_info", userJson(u, u));
        Reply reply = ok(body);
        reply.headers.put("Set-Cookie", SESSION_COOKIE + "=" + sid + "; Path=/");
        return reply;
    }

    private Reply register(Request r) {
        String type = r.p("type");
        User u = new User();
        if ("00".equals(type)) {
            u.telephone = r.p("telephone");
            if (empty(u.telephone) || byPhone(u.telephone) != null) {
                return ok(status(2, "该手机号已注册"));
            }
            if (!captchaOk(u.telephone, r.p("captcha"))) {
                return ok(status(1, "验证码错误"));
            }
            if (empty(r.p("password"))) {
                return ok(status(2, "请输入密码"));
            }
            u.password = r.p("password");
            u.srcType = "phone";
        } else {
            u.openid = r.p("openid");
            if (empty(u.openid) || byOpenid(u.openid) != null) {
                return ok(status(2, "该账号已注册"));
            }
            u.srcType = type;
        }
        if (empty(r.p("name"))) {
            return ok(status(2, "请输入昵称"));
        }
        User inviter = null;
        if (!empty(r.p("invite_code"))) {
            inviter = byInviteCode(r.p("invite_code").trim());
            if (inviter == null) {
                return ok(status(2, "邀请码无效"));
            }
        }
        captchas.remove(u.telephone);
        u.id = m.newId();
        u.name = r.p("name").trim();
        u.gender = r.i("gender", 0);
        u.avatar = r.p("avatar");
        u.inviterId = inviter == null ? null : inviter.id;
        do {
            u.inviteCode = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 6).toUpperCase();
        } while (byInviteCode(u.inviteCode) != null);
        u.schoolId = r.p("university_id");
        u.schoolName = r.p("university_name");
        School school = m.schools.get(u.schoolId);
        if (school != null) {
            u.schoolName = school.name;
        }
        u.departmentId = r.p("department_id");
        u.departmentName = r.p("department_name");
        u.created = now();
        u.adClosed = u.created - 7 * 86400L;
        m.users.put(u.id, u);
        Notice welcome = new Notice();
        welcome.id = m.newId();
        welcome.userId = u.id;
        welcome.title = "欢迎加入，" + u.name;
        welcome.content = "你的邀请码是 " + u.inviteCode + "，邀请好友可以解锁海选榜。";
        welcome.time = u.created;
        m.notices.add(welcome);
        return loggedIn(u, "注册成功");
    }

    private Reply login(Request r) {
        User u = byPhone(r.p("username"));
        if (u == null) {
            return ok(status(2, "该用户不存在"));
        }
        if (u.password == null || !u.password.equals(r.p("password"))) {
            return ok(status(1, "密码错误"));
        }
        return loggedIn(u, "登录成功");
    }

    private Reply oauthLogin(Request r) {
        User u = byOpenid(r.p("openid"));
        if (u == null) {
            return ok(status(1, "新用户，请完善资料"));
        }
        return loggedIn(u, "登录成功");
    }

    private Reply resetPassword(Request r) {
        User u = byPhone(r.p("username"));
        if (u == null) {
            return ok(status(2, "该手机号未注册"));
        }
        if (!captchaOk(u.telephone, r.p("captcha"))) {
            return ok(status(1, "验证码错误"));
        }
        if (empty(r.p("password"))) {
            return ok(status(2, "请输入新密码"));
        }
        captchas.remove(u.telephone);
        u.password = r.p("password");
        return loggedIn(u, "密码已重置");
    }

    private Map<String, Object> changePassword(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        if (r.user.password == null || !r.user.password.equals(r.p("old_password"))) {
            return status(1, "原密码错误");
        }
        if (empty(r.p("new_password"))) {
            return status(2, "请输入新密码");
        }
        r.user.password = r.p("new_password");
        return status(0, "修改成功");
    }

    private Reply userInfo(Request r) {
        User u = m.users.get(r.seg[2]);
        return u == null ? notFound() : ok(userJson(u, r.user));
    }

    private Map<String, Object> settings(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        if (r.p("name") != null && empty(r.p("name"))) {
            return status(2, "昵称不能为空");
        }
        if (r.p("name") != null) {
            r.user.name = r.p("name").trim();
        }
        if (r.p("asterism") != null) {
            r.user.asterism = r.p("asterism");
        }
        if (r.p("enroll_date") != null) {
            r.user.enrollDate = r.p("enroll_date");
        }
        return status(0, "保存成功");
    }

    private Reply changeAvatar(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        if (empty(r.p("avatar"))) {
            return Reply.json(400, status(2, "缺少头像"));
        }
        r.user.avatar = r.p("avatar");
        return ok(obj("avatar", fileUrl(r.user.avatar)));
    }

    // ---------------------------------------------------------------- uploads (Qiniu form upload)

    private Map<String, Object> uploadToken() {
        long deadline = now() + 3600;
        String policy = Base64.getUrlEncoder().encodeToString(utf8(GSON.toJson(obj("scope", "schoolbeauty", "deadline", deadline))));
        String token = "replacement:" + Long.toHexString(random.nextLong()) + ":" + policy;
        uploadTokens.put(token, deadline);
        return obj("uptoken", token);
    }

    /**
     * A token is accepted only if its whole text is one this server issued and its deadline has
     * not passed. Qiniu instead checks the token's signature against the account's keys, so a
     * token signed for Qiniu itself fails here.
     */
    private Reply upload(Request r) {
        Reply reply;
        Long deadline = uploadTokens.get(r.p("token"));
        byte[] data = r.parts.get("file");
        if (deadline == null || deadline < now()) {
            reply = Reply.json(401, obj("error", "invalid token"));
        } else if (data == null) {
            reply = Reply.json(400, obj("error", "file is missing"));
        } else {
            String hash = etag(data);
            String key = empty(r.p("key")) ? hash : r.p("key");
            files.put(key, data);
            reply = ok(obj("key", key, "hash", hash));
        }
        reply.headers.put("X-Reqid", Long.toHexString(random.nextLong()));
        return reply;
    }

    /** Qiniu's etag: SHA-1 of the data (of each 4 MB block's SHA-1s above 4 MB), URL-safe Base64. */
    private static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            byte[] sha;
            byte prefix;
            if (data.length <= block) {
                sha = MessageDigest.getInstance("SHA-1").digest(data);
                prefix = 0x16;
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int off = 0; off < data.length; off += block) {
                    all.update(MessageDigest.getInstance("SHA-1").digest(
                            Arrays.copyOfRange(data, off, Math.min(data.length, off + block))));
                }
                sha = all.digest();
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[sha.length + 1];
            out[0] = prefix;
            System.arraycopy(sha, 0, out, 1, sha.length);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The query string is ignored. An imageView2 resize that the JSON appends to a picture url
     * therefore returns the whole stored image here, where Qiniu's image service would scale it to
     * the width asked for.
     */
    private Reply file(String key) {
        byte[] data = files.get(key);
        if (data == null && m.seedImages.containsKey(key)) {
            int[] size = m.seedImages.get(key);
            data = png(size[0], size[1], key.hashCode());
            files.put(key, data);
        }
        if (data == null) {
            return notFound();
        }
        Reply reply = new Reply();
        reply.body = data;
        reply.contentType = data.length > 3 && data[1] == 'P' && data[2] == 'N' ? "image/png" : "image/jpeg";
        return reply;
    }

    /** A plain one-colour PNG for the pictures the seed names. */
    private static byte[] png(int width, int height, int seed) {
        try {
            int rgb = 0x808080 | (seed & 0x7f7f7f);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = utf8(type);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---------------------------------------------------------------- follows

    private Reply follow(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        User target = m.users.get(r.p("user_id"));
        if (target == null) {
            return notFound();
        }
        if (r.i("follow", 1) == 1 && !target.id.equals(r.user.id)) {
            r.user.follows.add(target.id);
        } else {
            r.user.follows.remove(target.id);
        }
        return ok(obj("follow", r.user.follows.contains(target.id) ? 1 : 0));
    }

    private Map<String, Object> batchFollow(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        int n = 0;
        for (String id : String.valueOf(r.p("ids")).split("-")) {
            if (m.users.containsKey(id) && !id.equals(r.user.id) && r.user.follows.add(id)) {
                n++;
            }
        }
        return status(0, "已关注" + n + "人");
    }

    private Reply followList(Request r, boolean fans) {
        User u = empty(r.p("user_id")) ? r.user : m.users.get(r.p("user_id"));
        if (u == null) {
            return r.user == null ? notLoggedIn() : notFound();
        }
        List<User> list = new ArrayList<User>();
        if (fans) {
            for (User other : m.users.values()) {
                if (other.follows.contains(u.id)) {
                    list.add(other);
                }
            }
        } else {
            for (String id : u.follows) {
                if (m.users.containsKey(id)) {
                    list.add(m.users.get(id));
                }
            }
        }
        Collections.reverse(list);
        List<Object> items = new ArrayList<Object>();
        for (User f : page(list, r.i("page", 1), 20)) {
            Map<String, Object> item = obj("id", f.id, "name", f.name, "avatar", fileUrl(f.avatar), "school", f.schoolName);
            if (!fans) {
                item.put("follow", follows(r.user, f.id) ? 1 : 0);
            }
            items.add(item);
        }
        return ok(obj(fans ? "fans" : "follows", items));
    }

    private List<String> headlinePictures(String userId, int max) {
        List<String> urls = new ArrayList<String>();
        for (Headline h : sortedHeadlines()) {
            for (Picture p : h.pictures) {
                if (h.userId.equals(userId) && urls.size() < max) {
                    urls.add(fileUrl(p.key) + "?imageView2/2/w/300");
                }
            }
        }
        return urls;
    }

    private Map<String, Object> recommendedGirl(User g, User viewer) {
        return obj("id", g.id, "name", g.name, "avatar", fileUrl(g.avatar), "school", g.schoolName,
                "department", g.departmentName, "pictures", headlinePictures(g.id, 3), "follow", follows(viewer, g.id) ? "1" : "0");
    }

    private List<User> vipGirls(User except) {
        List<User> list = new ArrayList<User>();
        for (User u : m.users.values()) {
            if (u.vip && (except == null || !u.id.equals(except.id))) {
                list.add(u);
            }
        }
        return list;
    }

    private Map<String, Object> recommendGirls(Request r) {
        List<User> hot = vipGirls(r.user);
        hot.sort((a, b) -> fans(b) - fans(a));
        hot = page(hot, 1, 6);
        School mine = r.user == null ? null : m.schools.get(r.user.schoolId);
        List<Object> nearby = new ArrayList<Object>();
        List<Object> hotJson = new ArrayList<Object>();
        for (User g : vipGirls(r.user)) {
            School s = m.schools.get(g.schoolId);
            if (!hot.contains(g) && mine != null && s != null && mine.city.equals(s.city)) {
                nearby.add(recommendedGirl(g, r.user));
            }
        }
        for (User g : hot) {
            hotJson.add(recommendedGirl(g, r.user));
        }
        return obj("hot", hotJson, "nearby", nearby);
    }

    private Map<String, Object> closeAdGirls(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        r.user.adClosed = now();
        return status(0, "");
    }

    // ---------------------------------------------------------------- headlines

    private List<Headline> sortedHeadlines() {
        List<Headline> list = new ArrayList<Headline>();
        for (Headline h : m.headlines.values()) {
            if (!h.deleted) {
                list.add(h);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    private List<Live> sortedLives() {
        List<Live> list = new ArrayList<Live>();
        for (Live l : m.lives.values()) {
            if (!l.deleted) {
                list.add(l);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    /** cat: empty = everyone's posts and lives, ending in "hot" = the most liked first, else a user id. */
    private Map<String, Object> headlineList(Request r) {
        String cat = r.p("cat");
        boolean hot = cat != null && cat.endsWith("hot");
        boolean byUser = !empty(cat) && !hot;
        List<Object[]> cards = new ArrayList<Object[]>();
        for (Headline h : sortedHeadlines()) {
            if (!byUser || h.userId.equals(cat)) {
                cards.add(new Object[]{h.created, h.praises.size() + h.comments.size(), headlineJson(h, r.user)});
            }
        }
        for (Live l : sortedLives()) {
            if (!byUser || l.userId.equals(cat)) {
                cards.add(new Object[]{l.created, l.starTotal + l.viewers.size(), liveJson(l, r.user)});
            }
        }
        cards.sort((a, b) -> {
            int c = hot ? (Integer) b[1] - (Integer) a[1] : 0;
            return c != 0 ? c : Long.compare((Long) b[0], (Long) a[0]);
        });
        List<Object> headlines = new ArrayList<Object>();
        for (Object[] card : page(cards, r, 20)) {
            headlines.add(card[2]);
        }
        List<Object> recent = new ArrayList<Object>();
        if (empty(cat) && r.i("page", 1) == 1) {
            long since = r.user == null ? now() - 7 * 86400L : r.user.adClosed;
            for (User g : vipGirls(r.user)) {
                if (g.vipSince > since && !follows(r.user, g.id)) {
                    recent.add(obj("pictures", headlinePictures(g.id, 3), "user", obj("id", g.id, "name", g.name,
                            "avatar", fileUrl(g.avatar), "school", g.schoolName, "department", g.departmentName,
                            "follow", follows(r.user, g.id))));
                }
            }
        }
        Map<String, Object> body = status(0, "");
        body.put("recently_girls", recent);
        body.put("headlines", headlines);
        return body;
    }

    private Headline headline(String id) {
        Headline h = m.headlines.get(id);
        return h == null || h.deleted ? null : h;
    }

    private Reply headlineDetail(Request r) {
        Headline h = headline(r.seg[2]);
        if (h == null) {
            return notFound();
        }
        if (r.user != null && !empty(r.p("msg_id"))) {
            r.user.viewedMessages.add(r.p("msg_id"));
        }
        int page = r.i("page", 1);
        if (page == 1) {
            h.views++;
            if (r.user != null) {
                h.viewers.add(r.user.id);
            }
        }
        List<Comment> comments = new ArrayList<Comment>(h.comments);
        Collections.reverse(comments);
        List<Object> list = new ArrayList<Object>();
        for (Comment c : page(comments, page, r.i("page_size", 20))) {
            list.add(commentJson(c, r.user));
        }
        return ok(obj("comments", list, "headline", headlineJson(h, r.user)));
    }

    private Map<String, Object> commentJson(Comment c, User viewer) {
        User to = c.toUserId == null ? null : m.users.get(c.toUserId);
        // ref_id "0" marks a top-level comment (the post detail screen reads it without a null check)
        return obj("id", c.id, "user", userJson(m.users.get(c.userId), viewer), "content", c.content,
                "ref_id", c.refId == null ? "0" : c.refId,
                "created_time", String.valueOf(c.time), "to_user", to == null ? null : userJson(to, viewer));
    }

    private Reply createHeadline(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        Headline h = new Headline();
        List<String> pictures = r.params.get("pictures");
        if (pictures != null) {
            for (String p : pictures) {
                String[] parts = p.split("&");
                Picture picture = new Picture();
                picture.key = parts[0];
                picture.width = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                picture.height = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
                h.pictures.add(picture);
            }
        }
        if (empty(r.p("content")) && h.pictures.isEmpty()) {
            return Reply.json(400, status(2, "内容为空"));
        }
        h.id = m.newId();
        h.userId = r.user.id;
        h.content = r.p("content") == null ? "" : r.p("content");
        h.created = now();
        m.headlines.put(h.id, h);
        return ok(headlineJson(h, r.user));
    }

    private Reply comment(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        Headline h = headline(r.p("id"));
        if (h == null) {
            return notFound();
        }
        if (empty(r.p("content"))) {
            return Reply.json(400, status(2, "评论为空"));
        }
        Comment c = new Comment();
        c.id = m.newId();
        c.userId = r.user.id;
        c.content = r.p("content").trim();
        c.time = now();
        for (Comment ref : h.comments) {
            if (ref.id.equals(r.p("ref_id"))) {
                c.refId = ref.id;
                c.toUserId = ref.userId;
            }
        }
        h.comments.add(c);
        return ok(commentJson(c, r.user));
    }

    private Reply praise(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        Headline h = headline(r.p("headline_id"));
        if (h == null) {
            return notFound();
        }
        boolean on = r.i("pro", 1) == 1;
        if (on && !praised(h, r.user)) {
            Praise p = new Praise();
            p.id = m.newId();
            p.userId = r.user.id;
            p.time = now();
            h.praises.add(p);
        } else if (!on) {
            for (int i = h.praises.size() - 1; i >= 0; i--) {
                if (h.praises.get(i).userId.equals(r.user.id)) {
                    h.praises.remove(i);
                }
            }
        }
        return ok(obj("praise", praised(h, r.user) ? 1 : 0));
    }

    private Map<String, Object> reportHeadline(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        Headline h = headline(r.p("headline_id"));
        if (h == null) {
            return status(2, "动态不存在");
        }
        log("headline " + h.id + " reported: " + r.p("reason"));
        return status(0, "举报成功");
    }

    private Map<String, Object> deleteHeadline(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        Headline h = headline(r.p("headline_id"));
        if (h == null) {
            return status(2, "动态不存在");
        }
        if (!h.userId.equals(r.user.id)) {
            return status(1, "只能删除自己的动态");
        }
        h.deleted = true;
        return status(0, "删除成功");
    }

    // ---------------------------------------------------------------- tryout (PK) and its ranking

    private List<Candidate> activeCandidates(String city) {
        List<Candidate> list = new ArrayList<Candidate>();
        boolean all = empty(city) || "全部".equals(city);
        for (Candidate c : m.candidates.values()) {
            if (!c.removed && (all || city.equals(c.city))) {
                list.add(c);
            }
        }
        return list;
    }

    private Map<String, Object> candidateJson(Candidate c, String pkKey) {
        return obj("id", c.id, "pk_key", pkKey, "avatar", fileUrl(c.avatar), "school", c.schoolName, "department", c.departmentName);
    }

    private Map<String, Object> tryouts(Request r) {
        List<Candidate> pool = activeCandidates(r.p("city"));
        List<Object> pairs = new ArrayList<Object>();
        for (int n = 0; n < r.i("count", 5) && pool.size() >= 2; n++) {
            Collections.shuffle(pool, random);
            String key = Long.toHexString(random.nextLong());
            pkPairs.put(key, new String[]{pool.get(0).id, pool.get(1).id});
            pairs.add(Arrays.asList(candidateJson(pool.get(0), key), candidateJson(pool.get(1), key)));
        }
        return obj("pk", pairs);
    }

    private Map<String, Object> vote(Request r) {
        String winner = r.seg[2];
        String loser = r.seg[3];
        String[] pair = pkPairs.get(r.p("pk_key"));
        if (pair == null || !((pair[0].equals(winner) && pair[1].equals(loser)) || (pair[1].equals(winner) && pair[0].equals(loser)))) {
            return status(1, "投票无效");
        }
        pkPairs.remove(r.p("pk_key"));
        Candidate w = m.candidates.get(winner);
        Candidate l = m.candidates.get(loser);
        w.score++;
        w.wins++;
        l.losses++;
        return status(0, "投票成功");
    }

    private List<Candidate> candidateRanking(String city) {
        List<Candidate> list = activeCandidates(city);
        list.sort((a, b) -> {
            if (a.score != b.score) {
                return b.score - a.score;
            }
            return a.losses != b.losses ? a.losses - b.losses : a.id.compareTo(b.id);
        });
        return list;
    }

    private Map<String, Object> rankZones() {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Candidate c : activeCandidates(null)) {
            counts.put(c.city, counts.containsKey(c.city) ? counts.get(c.city) + 1 : 1);
        }
        List<String> cities = new ArrayList<String>(counts.keySet());
        cities.sort((a, b) -> counts.get(b) - counts.get(a));
        cities.add(0, "全部");
        return obj("city_list", cities);
    }

    private int invited(User u) {
        return u == null ? 0 : countUsers(other -> u.id.equals(other.inviterId));
    }

    /** The top rows stay hidden until the viewer has invited as many people; each invite opens one. */
    private Map<String, Object> tryoutRanking(Request r) {
        String city = r.p("city");
        int mask = Math.max(0, m.lockedTop - invited(r.user));
        List<Candidate> ranking = candidateRanking(city);
        int size = r.i("page_size", 20);
        int first = (Math.max(r.i("page", 1), 1) - 1) * size;
        List<Object> rows = new ArrayList<Object>();
        List<Candidate> rowsPage = page(ranking, r.i("page", 1), size);
        for (int i = 0; i < rowsPage.size(); i++) {
            Candidate c = rowsPage.get(i);
            User u = m.users.get(c.userId);
            int position = first + i;
            rows.add(obj("id", c.id, "name", u == null ? "" : u.name, "avatar", fileUrl(c.avatar),
                    "thumbnail_avatar", fileUrl(c.avatar) + "?imageView2/2/w/200", "school", c.schoolName,
                    "department", c.departmentName, "user_id", c.userId == null ? "" : c.userId,
                    "quota", position < mask ? mask - position : 0, "order", r.user != null && c.orders.contains(r.user.id) ? 1 : 0,
                    "score", c.score, "order_num", c.orders.size()));
        }
        return obj("rank_list", rows, "mask", mask, "city", empty(city) ? "全部" : city);
    }

    private Map<String, Object> followOrder(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        Candidate c = m.candidates.get(r.p("id"));
        if (c == null) {
            return status(2, "不存在");
        }
        if (!c.orders.add(r.user.id)) {
            return status(1, "已预约");
        }
        return status(0, "预约成功");
    }

    private Map<String, Object> reportPicture(Request r) {
        for (Candidate c : m.candidates.values()) {
            if (!c.removed && fileUrl(c.avatar).equals(r.p("pic_url"))) {
                c.removed = true;
                log("candidate " + c.id + " removed: " + r.p("cat"));
                return status(0, "已剔除");
            }
        }
        return status(2, "图片不存在");
    }

    // ---------------------------------------------------------------- user rankings

    private Map<String, Object> rankTypes() {
        List<Object> list = new ArrayList<Object>();
        for (String[] t : m.rankTypes) {
            list.add(obj("id", t[0], "name", t[1]));
        }
        return obj("type_list", list);
    }

    private int popularity(User u) {
        int n = 0;
        for (Headline h : m.headlines.values()) {
            if (!h.deleted && h.userId.equals(u.id)) {
                n += h.praises.size();
            }
        }
        for (Live l : m.lives.values()) {
            if (!l.deleted && l.userId.equals(u.id)) {
                n += l.starTotal;
            }
        }
        return n;
    }

    /** Rows of a ranking as {id, weight, entity}: girls by likes or fans, or schools by girls. */
    private List<Object[]> ranking(String type) {
        List<Object[]> rows = new ArrayList<Object[]>();
        if ("school".equals(type)) {
            for (School s : m.schools.values()) {
                int girls = countUsers(u -> u.gender == 1 && s.id.equals(u.schoolId));
                if (girls > 0) {
                    rows.add(new Object[]{s.id, girls, s});
                }
            }
        } else if ("popularity".equals(type) || "fans".equals(type)) {
            for (User u : m.users.values()) {
                if (u.gender == 1) {
                    rows.add(new Object[]{u.id, "fans".equals(type) ? fans(u) : popularity(u), u});
                }
            }
        }
        rows.sort((a, b) -> {
            int c = (Integer) b[1] - (Integer) a[1];
            return c != 0 ? c : ((String) a[0]).compareTo((String) b[0]);
        });
        return rows;
    }

    private static Map<String, Integer> positions(List<?> rows) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            map.put(row instanceof Candidate ? ((Candidate) row).id : (String) ((Object[]) row)[0], i);
        }
        return map;
    }

    private Map<String, Object> userRanking(Request r) {
        String type = r.p("type");
        List<Object[]> rows = ranking(type);
        Map<String, Integer> before = startRanks.get(type);
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = rows.get(i);
            Integer old = before == null ? null : before.get((String) row[0]);
            int up = old == null ? 0 : old - i;
            if (row[2] instanceof School) {
                School s = (School) row[2];
                list.add(obj("id", s.id, "name", s.name, "logo", fileUrl(s.logo), "zone", s.city, "count", String.valueOf(row[1]),
                        "unit", "位校花", "active", 0, "up", up, "is_vip_campus_girl", false));
            } else {
                User u = (User) row[2];
                list.add(obj("id", u.id, "name", u.name, "avatar", fileUrl(u.avatar), "school", u.schoolName,
                        "weight", String.valueOf(row[1]), "unit", "fans".equals(type) ? "粉丝" : "赞", "active", 1,
                        "up", up, "is_vip_campus_girl", u.vip));
            }
        }
        return obj("type", type, "rank_list", page(list, r, 20));
    }

    // ---------------------------------------------------------------- search and discovery

    private List<User> girls(User except) {
        List<User> list = new ArrayList<User>();
        for (User u : m.users.values()) {
            if (u.gender == 1 && (except == null || !u.id.equals(except.id))) {
                list.add(u);
            }
        }
        return list;
    }

    private Map<String, Object> univGirl(User g, User viewer) {
        return obj("id", g.id, "name", g.name, "avatar", fileUrl(g.avatar), "school", g.schoolName,
                "follow", follows(viewer, g.id), "follow_num", String.valueOf(fans(g)));
    }

    private Map<String, Object> searchHints(Request r) {
        String word = r.p("word") == null ? "" : r.p("word").trim();
        List<String> names = new ArrayList<String>();
        if (!word.isEmpty()) {
            for (School s : m.schools.values()) {
                if (s.name.contains(word) && names.size() < 10) {
                    names.add(s.name);
                }
            }
            for (User g : girls(null)) {
                if (g.name.contains(word) && !names.contains(g.name) && names.size() < 10) {
                    names.add(g.name);
                }
            }
        }
        return obj("names", names);
    }

    /** A school's exact name lists its girls with the school; any other word matches girls' names. */
    private Map<String, Object> search(Request r) {
        String word = r.p("word") == null ? "" : r.p("word").trim();
        School school = null;
        for (School s : m.schools.values()) {
            if (s.name.equals(word)) {
                school = s;
            }
        }
        List<User> found = new ArrayList<User>();
        for (User g : girls(null)) {
            if (school != null ? school.id.equals(g.schoolId) : !word.isEmpty() && g.name.contains(word)) {
                found.add(g);
            }
        }
        List<Object> result = new ArrayList<Object>();
        for (User g : page(found, r, 40)) {
            result.add(univGirl(g, r.user));
        }
        return obj("count", String.valueOf(found.size()),
                "school", school == null ? null : obj("id", school.id, "name", school.name, "logo", fileUrl(school.logo)),
                "result", result);
    }

    private Reply shuffle(Request r) {
        List<User> pool = girls(r.user);
        return pool.isEmpty() ? notFound() : ok(univGirl(pool.get(random.nextInt(pool.size())), r.user));
    }

    /** Discovery: the girls' pictured posts, newest first, under the seeded banners. */
    private Map<String, Object> recommend(Request r) {
        List<Object> cards = new ArrayList<Object>();
        for (Headline h : sortedHeadlines()) {
            User g = m.users.get(h.userId);
            if (g.gender == 1 && !h.pictures.isEmpty()) {
                Picture p = h.pictures.get(0);
                cards.add(obj("id", g.id, "name", g.name, "avatar", fileUrl(g.avatar), "university_name", g.schoolName,
                        "title", h.content, "picture", fileUrl(p.key), "width", p.width, "height", p.height,
                        "follow", follows(r.user, g.id) ? 1 : 0));
            }
        }
        List<Object> banners = new ArrayList<Object>();
        for (Map<String, Object> b : m.banners) {
            Map<String, Object> banner = new LinkedHashMap<String, Object>(b);
            banner.put("picture", fileUrl((String) b.get("picture")));
            if (b.get("url") != null && ((String) b.get("url")).startsWith("/")) {
                banner.put("url", baseUrl + b.get("url"));
            }
            banners.add(banner);
        }
        return obj("girls", page(cards, r, 20), "banner", banners);
    }

    private Map<String, Object> nearbyAndHot(Request r) {
        Map<String, Integer> users = new HashMap<String, Integer>();
        for (School s : m.schools.values()) {
            users.put(s.id, countUsers(u -> s.id.equals(u.schoolId)));
        }
        List<School> hot = new ArrayList<School>(m.schools.values());
        hot.sort((a, b) -> users.get(b.id) - users.get(a.id));
        List<School> nearby = new ArrayList<School>();
        try {
            double lat = Double.parseDouble(r.p("latitude"));
            double lng = Double.parseDouble(r.p("longitude"));
            nearby.addAll(m.schools.values());
            nearby.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        } catch (RuntimeException e) {
            // no usable location: no nearby schools
        }
        return obj("hot", schoolRows(page(hot, 1, 5)), "nearby", schoolRows(page(nearby, 1, 5)));
    }

    private static double distance(School s, double lat, double lng) {
        double dLat = s.latitude - lat;
        double dLng = (s.longitude - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    private static List<Object> schoolRows(List<School> schools) {
        List<Object> rows = new ArrayList<Object>();
        for (School s : schools) {
            rows.add(obj("university_id", s.id, "university_name", s.name));
        }
        return rows;
    }

    private Map<String, Object> departments(String schoolId) {
        List<Object> list = new ArrayList<Object>();
        School s = m.schools.get(schoolId);
        if (s != null) {
            for (String[] d : s.departments) {
                list.add(obj("department_id", d[0], "department_name", d[1]));
            }
        }
        return obj("departments", list);
    }

    // ---------------------------------------------------------------- messages

    private Map<String, Object> messageHeadline(Headline h) {
        return obj("id", h.id, "picture", h.pictures.isEmpty() ? "" : fileUrl(h.pictures.get(0).key) + "?imageView2/2/w/300");
    }

    /** Comments on the user's posts or replying to the user, likes of the user's posts, notices. */
    private Map<String, Object> messages(User u) {
        List<Object[]> comments = new ArrayList<Object[]>();
        List<Object[]> likes = new ArrayList<Object[]>();
        for (Headline h : m.headlines.values()) {
            if (h.deleted) {
                continue;
            }
            for (Comment c : h.comments) {
                if (!c.userId.equals(u.id) && (h.userId.equals(u.id) || u.id.equals(c.toUserId))) {
                    String id = "c" + c.id;
                    comments.add(new Object[]{c.time, obj("id", id, "content", c.content, "created_time", String.valueOf(c.time),
                            "headline", messageHeadline(h), "user", attendance(c.userId),
                            "is_viewed", String.valueOf(u.viewedMessages.contains(id)))});
                }
            }
            for (Praise p : h.praises) {
                if (h.userId.equals(u.id) && !p.userId.equals(u.id)) {
                    String id = "p" + p.id;
                    likes.add(new Object[]{p.time, obj("id", id, "created_time", String.valueOf(p.time),
                            "headline", messageHeadline(h), "user", attendance(p.userId),
                            "is_viewed", String.valueOf(u.viewedMessages.contains(id)))});
                }
            }
        }
        List<Object> informs = new ArrayList<Object>();
        for (int i = m.notices.size() - 1; i >= 0; i--) {
            Notice n = m.notices.get(i);
            if (n.userId == null || n.userId.equals(u.id)) {
                informs.add(obj("title", n.title, "created_time", String.valueOf(n.time),
                        "url", baseUrl + "/web/notice/?id=" + n.id, "is_viewed", String.valueOf(u.viewedMessages.contains("n" + n.id))));
            }
        }
        return obj("comment", messageBlock(comments), "informs", informs, "star", messageBlock(likes));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> messageBlock(List<Object[]> rows) {
        rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object> list = new ArrayList<Object>();
        int unread = 0;
        for (Object[] row : rows) {
            Map<String, Object> item = (Map<String, Object>) row[1];
            if ("false".equals(item.get("is_viewed"))) {
                unread++;
            }
            list.add(item);
        }
        return obj("num", String.valueOf(unread), "list", list);
    }

    /** Marks the messages with these ids (joined with '-') as read; answers how many were new. */
    private Reply clearMessages(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        int n = 0;
        for (String id : String.valueOf(r.p("ids")).split("-")) {
            if (!id.isEmpty() && r.user.viewedMessages.add(id)) {
                n++;
            }
        }
        return ok(String.valueOf(n));
    }

    // ---------------------------------------------------------------- lives

    private Live live(String hashedId) {
        Live l = m.lives.get(hashedId);
        return l == null || l.deleted ? null : l;
    }

    private Reply createLive(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        if (empty(r.p("hashed_id")) || m.lives.containsKey(r.p("hashed_id"))) {
            return Reply.json(400, status(2, "直播编号无效"));
        }
        for (Live other : m.lives.values()) {
            if (other.userId.equals(r.user.id) && other.ended == 0) {
                other.ended = now();
                other.audience.clear();
            }
        }
        Live l = new Live();
        l.hashedId = r.p("hashed_id");
        l.userId = r.user.id;
        l.title = empty(r.p("title")) ? r.user.name + "的直播" : r.p("title");
        l.picture = r.p("picture") == null ? "" : r.p("picture");
        l.created = now();
        m.lives.put(l.hashedId, l);
        // the live's chat group: the chat server invites the host, as the viewers' join replies name it
        com.easemob.chat.EMGroupManager.getInstance().inviteFromServer("group-" + l.hashedId, l.title, "admin", l.userId);
        return ok(l.hashedId);
    }

    private Reply liveInfo(Request r) {
        Live l = live(r.seg[2]);
        return l == null ? notFound() : ok(liveJson(l, r.user));
    }

    private Map<String, Object> liveTasks(Request r) {
        List<Live> ongoing = new ArrayList<Live>();
        List<Live> replays = new ArrayList<Live>();
        for (Live l : sortedLives()) {
            (l.ended == 0 ? ongoing : replays).add(l);
        }
        ongoing.addAll(replays);
        List<Object> list = new ArrayList<Object>();
        for (Live l : page(ongoing, r, 20)) {
            list.add(liveJson(l, r.user));
        }
        return obj("task_list", list);
    }

    private List<Live> category(String name) {
        List<Live> list = new ArrayList<Live>();
        for (Live l : sortedLives()) {
            if (LIVE_CATEGORIES[0].equals(name) ? l.ended == 0 : l.ended != 0) {
                list.add(l);
            }
        }
        if (LIVE_CATEGORIES[1].equals(name)) {
            list.sort((a, b) -> b.starTotal + b.viewers.size() - a.starTotal - a.viewers.size());
        }
        return list;
    }

    private Map<String, Object> liveCategory(Request r, String name, int page, int size) {
        List<Object> items = new ArrayList<Object>();
        if (Arrays.asList(LIVE_CATEGORIES).contains(name)) {
            for (Live l : page(category(name), page, size)) {
                items.add(liveJson(l, r.user));
            }
        }
        return obj("category", name, "items", items);
    }

    private Map<String, Object> liveTopList(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (String name : LIVE_CATEGORIES) {
            Map<String, Object> row = liveCategory(r, name, 1, 4);
            if (!((List<?>) row.get("items")).isEmpty()) {
                rows.add(row);
            }
        }
        return obj("lives", rows);
    }

    private Event addEvent(Live l, int type, String userId, String content, int sum) {
        Event e = new Event();
        e.seq = Long.parseLong(m.newId());
        e.time = now();
        e.type = type;
        e.userId = userId;
        e.content = content == null ? "" : content;
        e.sum = sum;
        l.events.add(e);
        return e;
    }

    /** action 0 join, 1 comment, 2 stars (star_num of them), 3 leave; the owner leaving ends the live. */
    private Reply interactive(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        Live l = live(r.p("hashed_id"));
        if (l == null) {
            return notFound();
        }
        int action = r.i("action", -1);
        String me = r.user.id;
        if (action == 0) {
            l.audience.add(me);
            l.viewers.add(me);
            addEvent(l, 0, me, "", l.audience.size());
        } else if (action == 1) {
            if (empty(r.p("content"))) {
                return Reply.json(400, status(2, "内容为空"));
            }
            addEvent(l, 1, me, r.p("content"), l.audience.size());
        } else if (action == 2) {
            int stars = Math.max(r.i("star_num", 0), 0);
            long second = now();
            Integer before = l.stars.get(second);
            l.stars.put(second, (before == null ? 0 : before) + stars);
            l.starTotal += stars;
            addEvent(l, 2, me, "", l.starTotal);
        } else if (action == 3) {
            l.audience.remove(me);
            addEvent(l, 3, me, "", l.audience.size());
            if (me.equals(l.userId) && l.ended == 0) {
                l.ended = now();
                l.audience.clear();
            }
        } else {
            return Reply.json(400, status(2, "未知操作"));
        }
        return ok(obj("audience", attendances(l.audience, 50), "audience_num", String.valueOf(l.audience.size()),
                "group_id", "group-" + l.hashedId, "star_num", String.valueOf(l.starTotal)));
    }

    /** Events of the lives in ids (comma-separated; a hashed id holds '-') since this session's last call. */
    private Reply pops(Request r) {
        List<Object> list = new ArrayList<Object>();
        String who = r.session == null ? "anonymous" : r.session;
        for (String id : String.valueOf(r.p("ids")).split(",")) {
            Live l = live(id);
            if (l == null) {
                continue;
            }
            String cursorKey = who + "/" + id;
            Long cursor = popCursors.get(cursorKey);
            long last = l.events.isEmpty() ? 0 : l.events.get(l.events.size() - 1).seq;
            for (Event e : l.events) {
                if (cursor != null && e.seq > cursor && e.type >= 0 && e.type <= 3) {
                    list.add(obj("type", e.type, "sum", String.valueOf(e.sum), "content", e.content, "user", attendance(e.userId)));
                }
            }
            popCursors.put(cursorKey, last);
        }
        return ok(obj("live", list));
    }

    private Reply replay(Request r) {
        Live l = live(r.seg[3]);
        if (l == null) {
            return notFound();
        }
        long from = 0;
        try {
            from = Long.parseLong(r.p("seek_time").trim());
        } catch (RuntimeException e) {
            // no seek: from the start
        }
        List<Object> events = new ArrayList<Object>();
        for (Event e : l.events) {
            if (e.type != 2 && e.time >= from) {
                events.add(obj("type", e.type, "content", e.content, "user", attendance(e.userId),
                        "created_time", e.time, "cat", e.cat));
            }
        }
        // the players read each entry as the running total of stars at that second
        Map<String, Object> stars = new LinkedHashMap<String, Object>();
        int total = 0;
        for (Map.Entry<Long, Integer> s : l.stars.entrySet()) {
            total += s.getValue();
            stars.put(String.valueOf(s.getKey()), total);
        }
        return ok(obj("stars", stars, "reply", page(events, r, 100)));
    }

    private Map<String, Object> replayStar(Request r) {
        Live l = live(r.seg[3]);
        if (l == null) {
            return status(2, "直播不存在");
        }
        l.starTotal += Math.max(r.i("count", 0), 0);
        return status(0, "");
    }

    private Map<String, Object> reportLive(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        Live l = live(r.p("hashed_id"));
        if (l == null) {
            return status(2, "直播不存在");
        }
        log("live " + l.hashedId + " reported: " + r.p("reason"));
        return status(0, "举报成功");
    }

    private Map<String, Object> deleteLive(Request r) {
        if (r.user == null) {
            return status(-1, "请先登录");
        }
        Live l = live(r.p("hashed_id"));
        if (l == null) {
            return status(2, "直播不存在");
        }
        if (!l.userId.equals(r.user.id)) {
            return status(1, "只能删除自己的直播");
        }
        l.deleted = true;
        return status(0, "删除成功");
    }

    // ---------------------------------------------------------------- scouts and sharing

    private int successes(User u) {
        int n = 0;
        for (ScoutRecord s : m.scoutRecords) {
            if (s.userId.equals(u.id) && s.status == 2) {
                n++;
            }
        }
        return n;
    }

    private int bonus(User u) {
        return successes(u) * m.bonusPerSuccess + invited(u) * m.bonusPerFriend;
    }

    private Map<String, Object> recommendJson(ScoutRecord s) {
        Map<String, Object> info = null;
        Candidate c = s.candidateId == null ? null : m.candidates.get(s.candidateId);
        if (c != null && s.status == 0) {
            List<Candidate> ranking = candidateRanking(null);
            int rank = ranking.indexOf(c);
            Integer before = startRanks.get("candidates").get(c.id);
            if (rank >= 0) {
                info = obj("range", "海选第" + (rank + 1) + "名", "up", before == null ? 0 : before - rank);
            }
        }
        return obj("avatar", fileUrl(s.avatar), "school", s.school, "department", s.department, "status", s.status, "info", info);
    }

    private Reply enroll(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        if (empty(r.p("avatar")) || empty(r.p("school"))) {
            return Reply.json(400, status(2, "请上传照片并填写学校"));
        }
        ScoutRecord s = new ScoutRecord();
        s.id = m.newId();
        s.userId = r.user.id;
        s.avatar = r.p("avatar");
        s.school = r.p("school");
        s.department = r.p("department");
        s.status = -1;
        m.scoutRecords.add(s);
        return ok(recommendJson(s));
    }

    private Reply scoutRecords(Request r) {
        if (r.user == null) {
            return notLoggedIn();
        }
        Map<String, int[]> scouts = new HashMap<String, int[]>();
        List<Object> mine = new ArrayList<Object>();
        for (ScoutRecord s : m.scoutRecords) {
            int[] counts = scouts.get(s.userId);
            if (counts == null) {
                counts = new int[2];
                scouts.put(s.userId, counts);
            }
            counts[0]++;
            counts[1] += s.status == 2 ? 1 : 0;
            if (s.userId.equals(r.user.id)) {
                mine.add(0, recommendJson(s));
            }
        }
        int[] own = scouts.containsKey(r.user.id) ? scouts.get(r.user.id) : new int[2];
        int rank = 1;
        for (int[] other : scouts.values()) {
            if (other[1] > own[1] || (other[1] == own[1] && other[0] > own[0])) {
                rank++;
            }
        }
        return ok(obj("user", userJson(r.user, r.user), "recommend_num", String.valueOf(own[0]),
                "rank", String.valueOf(rank), "success_num", String.valueOf(own[1]), "recommends", mine));
    }

    private Reply scoutPromote(Request r) {
        User u = r.user;
        if (u == null) {
            return notLoggedIn();
        }
        int second = 0;
        for (User f : m.users.values()) {
            if (u.id.equals(f.inviterId)) {
                second += invited(f);
            }
        }
        int recommended = 0;
        for (ScoutRecord s : m.scoutRecords) {
            recommended += s.userId.equals(u.id) ? 1 : 0;
        }
        List<Object> friends = new ArrayList<Object>();
        friends.add(obj("title", "一级好友", "count", String.valueOf(invited(u))));
        friends.add(obj("title", "二级好友", "count", String.valueOf(second)));
        return ok(obj("bonus", String.valueOf(bonus(u)), "success_num", String.valueOf(successes(u)),
                "recommend_num", String.valueOf(recommended), "user", userJson(u, u),
                "cash_url", baseUrl + "/web/cash/", "bonus_url", baseUrl + "/web/bonus/", "help_url", baseUrl + "/web/help/",
                "friends", friends));
    }

    private Reply shareInfo(Request r) {
        User u = r.user;
        if (u == null) {
            return notLoggedIn();
        }
        return ok(obj("invite_code", u.inviteCode, "title", m.shareTitle,
                "content", String.format(m.shareContent, u.inviteCode),
                "url", baseUrl + "/api/download/latest/?user_id=" + u.id));
    }

    // ---------------------------------------------------------------- web pages the app opens

    private Reply web(Request r) {
        String title;
        String text;
        String page = r.seg[1];
        if (page.equals("notice")) {
            Notice found = null;
            for (Notice n : m.notices) {
                if (n.id.equals(r.p("id"))) {
                    found = n;
                }
            }
            if (found == null) {
                return notFound();
            }
            if (r.user != null) {
                r.user.viewedMessages.add("n" + found.id);
            }
            title = found.title;
            text = found.content;
        } else if (page.equals("live")) {
            Live l = live(r.p("hashed_id"));
            if (l == null) {
                return notFound();
            }
            title = l.title;
            text = m.users.get(l.userId).name + " · " + l.viewers.size() + "人观看";
        } else if (page.equals("help")) {
            title = "帮助";
            text = m.helpText;
        } else if (page.equals("cash") || page.equals("bonus")) {
            if (r.user == null) {
                return notLoggedIn();
            }
            title = page.equals("cash") ? "提现" : "奖励";
            text = "当前奖励：" + bonus(r.user) + "元";
        } else {
            return notFound();
        }
        Reply reply = new Reply();
        reply.contentType = "text/html; charset=utf-8";
        reply.body = utf8("<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1><p>" + html(text) + "</p></body></html>");
        return reply;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
