// Stand-in for the app's backend server: a small in-memory HTTPS server on 127.0.0.1 that does
// the real work for every method NetworkManager sends. Not the real server.
//
// Run alone:  java -Djavax.net.ssl.keyStore=target/server.p12 -Djavax.net.ssl.keyStorePassword=giftcard
//                  stubs/server/GiftcardServer.java [port]     (default port 39730)
// Its key:    target/server.p12, which the build makes; the tests trust it as their trust store.
// Seed data:  stubs/server/seed.txt, relative to the working directory.
// Protocol:   POST application/x-www-form-urlencoded (UTF-8) to /api or /user, field "method"
//             selects the call; every answer is {"head":{"code","method","msg"},"body":...}.
package giftcard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import javax.net.ssl.SSLContext;

public class GiftcardServer {

    public static final int DEFAULT_PORT = 39730;
    static final String SUCCESS = "METHOD_SUCCESS";
    static final int SIGNUP_BONUS = 50;
    static final int REVIEW_BONUS = 50;
    static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;
    static final String KAKAO_ID = "[a-z0-9._-]{4,20}";
    static final List<String> FAILED = List.of("실패", "실패1", "실패2");
    static final List<Object> NONE = List.of();   // the empty body
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Which path each method belongs to. */
    static final Map<String, String> PATHS = new HashMap<>();
    static {
        for (String m : new String[] {"check_user_info", "register_user_info", "get_user_point_info",
                "set_review_enable", "get_request_data", "register_gcm_id", "unregister_gcm_id", "user_signout"}) {
            PATHS.put(m, "/user");
        }
        for (String m : new String[] {"set_recommend_name", "get_recommend_data", "get_ranking_total",
                "get_ranking_week", "get_ranking_friends", "set_comment", "get_gift_info", "request_item",
                "request_gift", "re_request_item", "get_agreement", "load_init_data"}) {
            PATHS.put(m, "/api");
        }
    }

    public static class Earning {
        public final int points;
        public final long time;

        public Earning(int points, long time) { this.points = points; this.time = time; }
    }

    public static class Request {
        public String item_name, item_exinfo, request_date, kakaoid, state, item_contents;
    }

    public static class Gift {
        public final String item_title, item_name;
        public final int item_price;

        Gift(String title, String name, int price) { item_title = title; item_name = name; item_price = price; }
    }

    public static class User {
        public String user_id, nickname;
        public String recommend_name = "", comment = "", gcm_id = "", device_id = "";
        public int review_enable;
        public int spent;
        public boolean signout_requested;
        public final List<Earning> earnings = new ArrayList<>();
        public final List<Request> requests = new ArrayList<>();

        public int myPoint() {
            int sum = 0;
            for (Earning e : earnings) sum += e.points;
            return sum;
        }
    }

    /** An answer other than success: code 0 with a Korean msg is a refusal the user reads. */
    static class Fail extends IllegalArgumentException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();   // sign-up order
    private final Map<String, String> settings = new HashMap<>();
    private final List<Gift> gifts = new ArrayList<>();

    public GiftcardServer(int port) {
        this(port, "stubs/server/seed.txt");
    }

    public GiftcardServer(int port, String seedPath) {
        try {
            loadSeed(seedPath);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            http = https;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::handle);
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new GiftcardServer(port).start();
        System.out.println("GiftcardServer listening on 127.0.0.1:" + port);
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    /** An offerwall's reward postback: credits the user's coins server to server. */
    public synchronized void reward(String userId, int points, long timeMillis) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("unknown user: " + userId);
        u.earnings.add(new Earning(points, timeMillis));
    }

    // ---- seed -------------------------------------------------------------------------------

    private void loadSeed(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            if (f[0].equals("gift") && f.length == 4) {
                gifts.add(new Gift(f[1], f[2], Integer.parseInt(f[3].trim())));
            } else if (f.length == 2) {
                settings.put(f[0], f[1].replace("\\n", "\n"));
            } else {
                throw new IOException("bad seed line: " + line);
            }
        }
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = "";
            int code = 0;
            String msg = SUCCESS;
            Object body;
            try {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String query = ex.getRequestURI().getRawQuery();
                Map<String, String> p = parseForm(query == null ? form : query + "&" + form);
                method = p.getOrDefault("method", "");
                body = dispatch(ex.getRequestURI().getPath(), method, p);
            } catch (IllegalArgumentException e) {   // a Fail, or a malformed %-escape in the form
                code = e instanceof Fail ? ((Fail) e).code : 1001;
                msg = e instanceof Fail ? e.getMessage() : "bad parameter";
                body = NONE;
            }
            Map<String, Object> head = obj("code", code, "method", method, "msg", msg);
            byte[] out = json(obj("head", head, "body", body)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> p = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    // ---- methods ----------------------------------------------------------------------------

    synchronized Object dispatch(String path, String method, Map<String, String> p) {
        if (!path.equals(PATHS.get(method))) throw new Fail(4000, "unknown method");
        User caller = users.get(p.get("user_id"));
        if (caller != null && !method.equals("user_signout")) caller.signout_requested = false;
        switch (method) {
            case "check_user_info": {
                boolean free = byNickname(need(p, "nickname")) == null;
                return obj("check_flag", free, "check_msg", free ? "success" : "fail_nickname");
            }
            case "register_user_info": {
                String id = need(p, "user_id"), nick = need(p, "nickname");
                User holder = byNickname(nick);
                if (holder != null && !holder.user_id.equals(id)) throw new Fail(0, "이미 사용 중인 닉네임입니다.");
                User u = users.get(id);
                if (u == null) {
                    u = new User();
                    u.user_id = id;
                    u.earnings.add(new Earning(SIGNUP_BONUS, System.currentTimeMillis()));
                    users.put(id, u);
                }
                u.nickname = nick;
                return NONE;
            }
            case "get_user_point_info": {
                need(p, "nickname");
                User u = known(p);
                int myPoint = u.myPoint(), recommendedPoint = recommendedPoint(u);
                int total = myPoint + recommendedPoint;
                return List.of(obj("current_point", total - u.spent, "my_point", myPoint,
                        "recommended_point", recommendedPoint, "recommended_num", recommenders(u.nickname).size(),
                        "recommend_name", u.recommend_name, "total_point", total, "review_enable", u.review_enable));
            }
            case "set_review_enable": {
                need(p, "nickname");
                User u = known(p);
                if (u.review_enable != 0) throw new Fail(0, "이미 리뷰 보상을 받으셨습니다.");
                u.review_enable = 1;
                u.earnings.add(new Earning(REVIEW_BONUS, System.currentTimeMillis()));
                return NONE;
            }
            case "set_recommend_name": {
                need(p, "nickname");
                String name = need(p, "recommend_name");
                User u = known(p);
                if (!u.recommend_name.isEmpty()) throw new Fail(0, "이미 추천인을 등록하셨습니다.");
                if (name.equals(u.nickname)) throw new Fail(0, "본인은 추천인으로 등록할 수 없습니다.");
                if (byNickname(name) == null) throw new Fail(0, "존재하지 않는 닉네임입니다.");
                u.recommend_name = name;
                return NONE;
            }
            case "get_recommend_data": {
                List<Object> list = new ArrayList<>();
                for (User f : recommenders(need(p, "nickname"))) {
                    list.add(obj("nickname", f.nickname, "review_enable", f.review_enable, "my_point", f.myPoint()));
                }
                return list;
            }
            case "get_ranking_total":
                return ranking("total_point", this::totalPoint);
            case "get_ranking_week": {
                long since = System.currentTimeMillis() - WEEK_MILLIS;
                return ranking("week_point", u -> {
                    int sum = 0;
                    for (Earning e : u.earnings) if (e.time >= since) sum += e.points;
                    return sum;
                });
            }
            case "get_ranking_friends":
                return ranking("recommended_num", u -> recommenders(u.nickname).size());
            case "set_comment": {
                if (!p.containsKey("comment")) throw new Fail(1000, "missing parameter: comment");
                known(p).comment = p.get("comment");
                return NONE;
            }
            case "get_gift_info": {
                List<Object> list = new ArrayList<>();
                for (Gift g : gifts) list.add(obj("item_title", g.item_title, "item_name", g.item_name, "item_price", g.item_price));
                return list;
            }
            case "request_item": {
                need(p, "nickname");
                Gift g = gift(need(p, "item_name"));
                User u = known(p);
                Request r = charge(u, g, p.getOrDefault("item_exinfo", ""));
                deliver(r, p.getOrDefault("kakaoid", ""));
                return NONE;
            }
            case "request_gift": {
                need(p, "nickname");
                Gift g = gift(need(p, "item_name"));
                User u = known(p);
                Request r = charge(u, g, g.item_title);
                r.kakaoid = "";
                r.state = "신청";
                r.item_contents = "발송 신청되었습니다.";
                return NONE;
            }
            case "re_request_item": {
                need(p, "nickname");
                need(p, "item_name");
                String date = need(p, "request_date");
                User u = known(p);
                for (Request r : u.requests) {
                    if (r.request_date.equals(date) && FAILED.contains(r.state)) {
                        deliver(r, p.getOrDefault("kakaoid", ""));
                        return NONE;
                    }
                }
                throw new Fail(0, "재신청할 수 있는 신청이 없습니다.");
            }
            case "get_request_data": {
                List<Request> sorted = new ArrayList<>(known(p).requests);
                sorted.sort(Comparator.comparing((Request r) -> r.request_date).reversed());
                List<Object> list = new ArrayList<>();
                for (Request r : sorted) {
                    list.add(obj("item_name", r.item_name, "item_contents", r.item_contents,
                            "request_date", r.request_date, "item_exinfo", r.item_exinfo, "state", r.state));
                }
                return list;
            }
            case "get_agreement": {
                String type = need(p, "agrmt_type").trim();
                if (!type.equals("1") && !type.equals("2")) throw new Fail(1001, "bad parameter: agrmt_type");
                return List.of(obj("agreement", settings.getOrDefault("agreement" + type, "")));
            }
            case "load_init_data":
                return List.of(obj("latest_version", setting("latest_version"), "notice_msg", setting("notice_msg"),
                        "update_msg", setting("update_msg"), "update_url", setting("update_url")));
            case "register_gcm_id": {
                String device = need(p, "device_id"), gcm = need(p, "gcm_id");
                User u = known(p);
                u.device_id = device;
                u.gcm_id = gcm;
                return NONE;
            }
            case "unregister_gcm_id":
                known(p).gcm_id = "";
                return NONE;
            case "user_signout": {
                need(p, "nickname");
                known(p).signout_requested = true;
                return NONE;
            }
            default:
                throw new Fail(4000, "unknown method");
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new Fail(1000, "missing parameter: " + name);
        return v;
    }

    private User known(Map<String, String> p) {
        User u = users.get(need(p, "user_id"));
        if (u == null) throw new Fail(2001, "unknown user");
        return u;
    }

    private User byNickname(String nickname) {
        for (User u : users.values()) if (nickname.equals(u.nickname)) return u;
        return null;
    }

    private List<User> recommenders(String nickname) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.recommend_name.equals(nickname)) list.add(u);
        return list;
    }

    /** Each recommender adds a tenth of what they earned beyond the sign-up and review bonuses. */
    private int recommendedPoint(User u) {
        int sum = 0;
        for (User f : recommenders(u.nickname)) sum += (f.myPoint() - SIGNUP_BONUS - REVIEW_BONUS * f.review_enable) / 10;
        return sum;
    }

    private int totalPoint(User u) { return u.myPoint() + recommendedPoint(u); }

    private List<Object> ranking(String field, ToIntFunction<User> score) {
        List<User> sorted = new ArrayList<>(users.values());
        Map<User, Integer> scores = new HashMap<>();
        for (User u : sorted) scores.put(u, score.applyAsInt(u));
        sorted.sort((a, b) -> Integer.compare(scores.get(b), scores.get(a)));   // stable: ties keep sign-up order
        List<Object> list = new ArrayList<>();
        for (User u : sorted) list.add(obj("nickname", u.nickname, "comment", u.comment, field, scores.get(u)));
        return list;
    }

    private Gift gift(String name) {
        for (Gift g : gifts) if (g.item_name.equals(name)) return g;
        throw new Fail(1001, "bad parameter: item_name");
    }

    private String setting(String key) { return settings.getOrDefault(key, ""); }

    /** Spends the item's price and records a new request dated now (unique per user). */
    private Request charge(User u, Gift g, String exinfo) {
        if (totalPoint(u) - u.spent < g.item_price) throw new Fail(0, "코인이 부족합니다.");
        u.spent += g.item_price;
        LocalDateTime when = LocalDateTime.now().withNano(0);
        while (hasDate(u, when.format(DATE))) when = when.plusSeconds(1);
        Request r = new Request();
        r.item_name = g.item_name;
        r.item_exinfo = exinfo;
        r.request_date = when.format(DATE);
        u.requests.add(r);
        return r;
    }

    private static boolean hasDate(User u, String date) {
        for (Request r : u.requests) if (r.request_date.equals(date)) return true;
        return false;
    }

    /** Delivery via KakaoTalk: a well-formed ID is accepted, anything else fails. */
    private static void deliver(Request r, String kakaoid) {
        r.kakaoid = kakaoid;
        if (kakaoid.matches(KAKAO_ID)) {
            r.state = "신청";
            r.item_contents = kakaoid + "님께 발송 신청되었습니다.";
        } else {
            r.state = "실패";
            r.item_contents = "카카오톡 ID를 확인해주세요.";
        }
    }

    // ---- JSON -------------------------------------------------------------------------------

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof String) {
            quote(sb, (String) v);
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            String sep = "";
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                quote(sb.append(sep), String.valueOf(e.getKey()));
                write(sb.append(':'), e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            String sep = "";
            sb.append('[');
            for (Object o : (List<?>) v) {
                write(sb.append(sep), o);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append("null");
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }
}
