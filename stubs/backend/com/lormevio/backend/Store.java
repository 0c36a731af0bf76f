// Stand-in backend's in-memory store, seeded from stubs/backend/seed.json: users, sessions, codes and accounts.
package com.lormevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormevio.backend.BackendStandIn.Fail;
import com.lormevio.backend.BackendStandIn.Req;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    final JsonObject seed;
    final Map<String, String> tokens = new HashMap<>();        // accessToken -> user id
    final Map<String, String> sms = new HashMap<>();           // phone -> last code sent
    final Map<String, Long> smsTime = new HashMap<>();         // phone -> when it was sent, until used
    final Map<String, List<Long>> smsLog = new HashMap<>();    // phone -> send times, for the captcha rule
    final Map<String, String> captchas = new HashMap<>();      // phone or addressCode -> captcha text
    final Map<String, Long> verified = new HashMap<>();        // phone -> when an SMS code sent to it was checked
    final Map<String, byte[]> files = new HashMap<>();         // uploaded files served under /files/
    final Set<String> notify = new HashSet<>();                // maintenance-end reminders: user+device/addressCode/businessType
    final Set<String> received = new HashSet<>();              // id numbers that took the first-binding gift
    int serial = 100;
    String baseUrl = "";                                       // the stand-in's own, for the picture URLs it answers

    Store(JsonObject seed) {
        this.seed = seed;
        // a seed date given as "-N" is N days before today, so an account stays as fresh as the seed meant
        for (JsonObject a : list(seed, "accounts"))
            if (s(a, "balUpdateDate").startsWith("-")) a.addProperty("balUpdateDate", LocalDate.now().plusDays(Long.parseLong(s(a, "balUpdateDate"))).format(DAY));
    }

    static Store load(String path) throws Exception {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    // ---- JSON helpers
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        return "true".equals(s(o, k)) || "1".equals(s(o, k));
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
        return out;
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (s(o, k).equals(v)) return o;
        return null;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    /** A copy of o without the store-only keys named. */
    static JsonObject strip(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static Fail fail(int code, String desc) {
        return new Fail(code, desc, null);
    }

    /** Page numbers start at 1. */
    static Map<String, Object> page(List<?> all, int page, int rows) {
        page = Math.max(page, 1);
        rows = rows <= 0 ? 10 : rows;
        int from = Math.min(all.size(), (page - 1) * rows), to = Math.min(all.size(), from + rows);
        int pages = (all.size() + rows - 1) / rows;
        return m("content", new ArrayList<>(all.subList(from, to)), "page", page, "rows", rows,
                "total", all.size(), "totalPages", pages, "last", page >= pages);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static boolean isPhone(String p) {
        return p.matches("1\\d{10}");
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    // ---- users and sessions
    List<JsonObject> users() {
        return list(seed, "users");
    }

    JsonObject userByPhone(String phone) {
        return find(users(), "phone", phone);
    }

    /** The logged-in user of this request; no token answers 9009, an unknown one 9001 (session expired). */
    JsonObject user(Req r) {
        String token = r.token();
        if (token.isEmpty()) throw fail(9009, "请登录后再操作");
        String id = tokens.get(token);
        String appId = r.h.getOrDefault("appid", r.p.getOrDefault("appId", ""));
        if (id == null || !appId.isEmpty() && !appId.equals(id)) throw fail(9001, "您长时间未登录，请重新登录");
        return find(users(), "id", id);
    }

    JsonObject userOrNull(Req r) {
        try {
            return user(r);
        } catch (Fail f) {
            return null;
        }
    }

    Map<String, Object> login(JsonObject user) {
        byte[] b = new byte[18];
        RANDOM.nextBytes(b);
        String token = Base64.getEncoder().encodeToString(b);
        tokens.put(token, s(user, "id"));
        return m("appId", s(user, "id"), "accessToken", token);
    }

    JsonObject register(String phone) {
        JsonObject u = userByPhone(phone);
        if (u != null) return u;
        u = new JsonObject();
        u.addProperty("id", String.valueOf(10000 + ++serial));
        u.addProperty("phone", phone);
        u.addProperty("password", "");
        u.addProperty("nick", "用户" + phone.substring(7));
        seed.getAsJsonArray("users").add(u);
        return u;
    }

    /** The app's digest: AppUtils.encode(text, upper) is the MD5 hex of the UTF-8 text, upper-cased when asked. */
    static String encode(String text, boolean upper) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return upper ? sb.toString().toUpperCase() : sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The hashed form the app sends for a password. */
    String hashPwd(String plain) {
        return encode(plain + s(seed, "pwdSalt"), false);
    }

    // ---- SMS codes and captchas
    String smsCode(String phone) {
        return sms.get(phone);
    }

    /** True when this phone must solve an image captcha before the next code: flagged in the seed or 3 sends in 10 minutes. */
    boolean needCaptcha(String phone) {
        JsonObject u = userByPhone(phone);
        if (u != null && b(u, "imgYzm")) return true;
        long now = System.currentTimeMillis();
        List<Long> log = smsLog.computeIfAbsent(phone, k -> new ArrayList<>());
        log.removeIf(t -> now - t > 600_000);
        return log.size() >= 3;
    }

    /** Issues a new code, unless a live one was sent less than a minute ago (an SMS gateway's resend window): that one is kept. */
    void sendSms(String phone) {
        Long t = smsTime.get(phone);
        if (t != null && System.currentTimeMillis() - t < 60_000) return;
        String code = digits(6);
        sms.put(phone, code);
        smsTime.put(phone, System.currentTimeMillis());
        smsLog.computeIfAbsent(phone, k -> new ArrayList<>()).add(System.currentTimeMillis());
        System.out.println("[backend] SMS code for " + phone + ": " + code);
    }

    /** Checks and uses up the code sent to this phone (valid 10 minutes); the phone then counts as verified for setting a password. */
    void checkSms(String phone, String code) {
        Long t = smsTime.get(phone);
        if (code.isEmpty() || !code.equals(sms.get(phone)) || t == null || System.currentTimeMillis() - t > 600_000) {
            throw fail(-1, "验证码错误或已过期");
        }
        smsTime.remove(phone);
        verified.put(phone, System.currentTimeMillis());
    }

    /** Checks and uses up the captcha drawn for key; a wrong answer throws. */
    void checkCaptcha(String key, String answer, int code, Object results) {
        String want = captchas.get(key);
        if (want == null || !want.equalsIgnoreCase(answer)) throw new Fail(code, answer.isEmpty() ? "请输入图形验证码" : "验证码错误", results);
        captchas.remove(key);
    }

    // ---- cities, centres and accounts
    JsonObject city(String code) {
        return find(list(seed, "cities"), "ccitycode", code);
    }

    JsonObject centre(String addressCode, int businessType) {
        for (JsonObject c : list(seed, "centres")) {
            if (s(c, "addressCode").equals(addressCode) && (int) d(c, "businessType") == businessType) return c;
        }
        return null;
    }

    List<JsonObject> accountsOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list(seed, "accounts")) if (s(a, "user").equals(s(user, "id"))) out.add(a);
        return out;
    }

    JsonObject account(JsonObject user, String caccount, String addressCode, int businessType) {
        for (JsonObject a : accountsOf(user)) {
            if (s(a, "caccount").equals(caccount) && (addressCode.isEmpty() || s(a, "addressCode").equals(addressCode))
                    && (businessType < 0 || (int) d(a, "businessType") == businessType)) return a;
        }
        throw fail(-1, "未找到该账户");
    }

    static LocalDate updated(JsonObject a) {
        return LocalDate.parse(s(a, "balUpdateDate"), DAY);
    }

    static long updatedDays(JsonObject a) {
        return ChronoUnit.DAYS.between(updated(a), LocalDate.now());
    }

    /** Months paid by an item, oldest first: 0 missed, 1 paid, 2 paid twice (back payment), up to the update month. */
    static Map<YearMonth, Integer> months(JsonObject a, JsonObject item) {
        Map<YearMonth, Integer> out = new LinkedHashMap<>();
        List<String> missed = strings(item, "missed"), extra = strings(item, "extra");
        for (YearMonth ym = YearMonth.parse(s(item, "from"), DateTimeFormatter.ofPattern("yyyyMM")); !ym.isAfter(YearMonth.from(updated(a).minusDays(4))); ym = ym.plusMonths(1)) {
            String k = ym.format(DateTimeFormatter.ofPattern("yyyyMM"));
            out.put(ym, missed.contains(k) ? 0 : extra.contains(k) ? 2 : 1);
        }
        return out;
    }

    /** Monthly records of an item, newest first (PayEveryMonthModel); a month's deposit is booked on its 5th. */
    static List<Map<String, Object>> records(JsonObject a, JsonObject item) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean fund = d(a, "businessType") == 0;
        months(a, item).forEach((ym, n) -> {
            for (int i = 0; i < n; i++) {
                out.add(0, m("item1", fund ? ym.atDay(5).format(DateTimeFormatter.BASIC_ISO_DATE) : ym.format(DateTimeFormatter.ofPattern("yyyyMM")),
                        "item2", fund ? (i == 0 ? "汇缴" : "补缴") : s(item, "base"), "item3", s(item, "cpay"), "ccompany", s(a, "cworkunitname")));
            }
        });
        return out;
    }

    /** A successful refresh: the update date becomes today and each item gains the pay of the months since. */
    static void flush(JsonObject a) {
        long added = ChronoUnit.MONTHS.between(YearMonth.from(updated(a).minusDays(4)), YearMonth.from(LocalDate.now().minusDays(4)));
        for (JsonObject item : list(a, "items")) item.addProperty("cbalance", money(d(item, "cbalance") + added * d(item, "cpay")));
        a.addProperty("balUpdateDate", LocalDate.now().format(DAY));
    }
}
