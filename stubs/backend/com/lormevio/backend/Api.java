// Stand-in backend's endpoints: path -> handler, each answer computed from the request and the store.
package com.lormevio.backend;

import static com.lormevio.backend.Store.b;
import static com.lormevio.backend.Store.d;
import static com.lormevio.backend.Store.fail;
import static com.lormevio.backend.Store.find;
import static com.lormevio.backend.Store.list;
import static com.lormevio.backend.Store.m;
import static com.lormevio.backend.Store.money;
import static com.lormevio.backend.Store.page;
import static com.lormevio.backend.Store.s;
import static com.lormevio.backend.Store.strings;
import static com.lormevio.backend.Store.strip;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormevio.backend.BackendStandIn.Fail;
import com.lormevio.backend.BackendStandIn.Out;
import com.lormevio.backend.BackendStandIn.Req;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class Api {
    /** LoginLogicInfo.rs_code values: send an SMS code, solve an image captcha first, log in with the password. */
    static final int RS_SMS = 1, RS_CAPTCHA = 2, RS_PASSWORD = 3;
    static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    private Api() {
    }

    static Out ok(String desc, Object results) {
        Out o = new Out();
        o.desc = desc;
        o.results = results;
        return o;
    }

    static String phone(Req r, String key) {
        String p = r.s(key);
        if (!Store.isPhone(p)) throw fail(-1, "请输入正确的手机号");
        return p;
    }

    /** The new password asked for: 6-16 letters and digits, both present, else code 500. */
    static String newPwd(Req r) {
        if (!r.s("newPwd").matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}")) throw fail(500, "密码需为6-16位字母和数字组合");
        return r.s("newPwd");
    }

    /** A 4-digit captcha drawn from a 3x5 bitmap font (no system fonts needed); its text is kept under key. */
    static Out captcha(Store st, String key) throws Exception {
        if (key.isEmpty()) throw fail(-1, "缺少参数");
        String text = Store.digits(4);
        st.captchas.put(key, text);
        System.out.println("[backend] captcha for " + key + ": " + text);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, Store.RANDOM.nextInt(12) == 0 ? 0xb0b0b0 : 0xffffff);
        for (int c = 0; c < 4; c++) {
            String glyph = DIGITS[text.charAt(c) - '0'];
            int ox = 8 + c * 23, oy = 5 + Store.RANDOM.nextInt(8), color = Store.RANDOM.nextInt(0x808080);
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) != '1') continue;
                for (int dx = 0; dx < 5; dx++) for (int dy = 0; dy < 5; dy++) img.setRGB(ox + i % 3 * 5 + dx, oy + i / 3 * 5 + dy, color);
            }
        }
        return png(img);
    }

    static Out png(java.awt.image.BufferedImage img) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        Out o = new Out();
        o.bytes = bytes.toByteArray();
        o.type = "image/png";
        return o;
    }

    /** A recommend group: the seed group whose keys hold locationKey; items marked loanTab only when existenceType isn't "0". */
    static Map<String, Object> group(Store st, String key, String existenceType) {
        List<Object> contents = new ArrayList<>();
        String title = "";
        for (JsonObject g : list(st.seed, "groups")) {
            if (!strings(g, "keys").contains(key)) continue;
            title = s(g, "title");
            List<JsonObject> items = list(g, "contents");
            if (!s(g, "from").isEmpty()) {
                items = new ArrayList<>();
                for (JsonObject l : loans(st, s(g, "from"), x -> true)) items.add(loanItem(l));
                items = items.subList(0, Math.min(items.size(), (int) d(g, "limit") > 0 ? (int) d(g, "limit") : 4));
            }
            for (JsonObject i : items) if (!"0".equals(existenceType) || !b(i, "loanTab")) contents.add(urls(st, strip(i, "loanTab"), "icon", "image"));
        }
        return m("title", title, "locationKey", key, "contents", contents);
    }

    /** The picture paths under keys as the absolute URLs a backend answers, on the stand-in's own base URL. */
    static JsonObject urls(Store st, JsonObject o, String... keys) {
        for (String k : keys) if (s(o, k).startsWith("/")) o.addProperty(k, url(st, s(o, k)));
        return o;
    }

    static String url(Store st, String path) {
        return path.startsWith("/") ? st.baseUrl + path.substring(1) : path;
    }

    /** A loan as a recommend item: rate "0.6-1.2|月" gives feature "0.6%", condition "起/月", exposition "月息"; content is the amount range. */
    static JsonObject loanItem(JsonObject l) {
        String[] rate = s(l, "cmonthlyrate").split("[-|]");
        String unit = "天".equals(rate[2]) ? "日" : rate[2];
        return BackendStandIn.GSON.toJsonTree(m("title", s(l, "cproductname"), "subTitle", range(l), "icon", s(l, "cprologo"),
                "image", s(l, "cprologo"), "desc", s(l, "cprodesc"), "content", range(l), "tags", s(l, "capplynum") + "|人已申请",
                "feature", rate[0] + "%", "condition", "起/" + unit, "exposition", unit + "息",
                "buttonName", "立即申请", "androidLink", s(l, "cproductpageurl"), "statId", "loan_" + s(l, "code"),
                "loanTab", 1)).getAsJsonObject();
    }

    static String range(JsonObject l) {
        return wan(d(l, "min")) + "-" + wan(d(l, "max")) + "元";
    }

    static String wan(double v) {
        return v >= 10000 ? (v % 10000 == 0 ? String.valueOf((int) (v / 10000)) : String.valueOf(v / 10000)) + "万" : String.valueOf((int) v);
    }

    static double rate(JsonObject l) {
        return Double.parseDouble(s(l, "cmonthlyrate").split("[-|]")[0]);
    }

    /** Loans passing the filter, ordered by: hot (applicants), limit (max amount), rate (lowest), speed (days). */
    static List<JsonObject> loans(Store st, String order, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : list(st.seed, "loans")) if (filter.test(l)) out.add(l);
        Comparator<JsonObject> c = order.startsWith("iquota") || order.equals("limit") ? Comparator.comparingDouble(l -> -d(l, "max"))
                : order.startsWith("irate") || order.equals("rate") ? Comparator.comparingDouble(Api::rate)
                : order.startsWith("ispeed") || order.equals("speed") ? Comparator.comparingDouble(l -> d(l, "speed"))
                : Comparator.comparingDouble(l -> -d(l, "capplynum"));
        out.sort(c);
        return out;
    }

    static List<Object> loanModels(Store st, List<JsonObject> loans, int max) {
        List<Object> out = new ArrayList<>();
        for (JsonObject l : loans.subList(0, Math.min(max, loans.size()))) {
            JsonObject o = urls(st, strip(l, "code", "min", "max", "terms", "speed", "cities"), "cprologo");
            o.addProperty("camountrange", range(l));
            out.add(o);
        }
        return out;
    }

    static Map<String, Object> chart(JsonObject a, JsonObject item) {
        Map<YearMonth, Integer> months = Store.months(a, item);
        YearMonth last = YearMonth.from(Store.updated(a).minusDays(4)), first = last.minusYears(5).plusMonths(1);
        Map<Integer, List<Object>> years = new LinkedHashMap<>();
        List<String> missed = new ArrayList<>();
        int total = 0;
        YearMonth start = null;
        for (Map.Entry<YearMonth, Integer> e : months.entrySet()) {
            YearMonth ym = e.getKey();
            if (ym.isBefore(first)) continue;
            if (start == null) start = ym;
            int n = e.getValue();
            total += n;
            if (n == 0) missed.add(ym.format(DateTimeFormatter.ofPattern("yyyy年MM月")));
            years.computeIfAbsent(ym.getYear(), y -> new ArrayList<>())
                    .add(m("month", ym.getMonthValue(), "pay", n * d(item, "cpay"), "count", n, "mark", n == 0));
        }
        if (start == null) throw fail(-1, "暂无缴存记录");
        List<Object> yearList = new ArrayList<>();
        years.forEach((y, l) -> yearList.add(m("year", String.valueOf(y), "monthList", l)));
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy年MM月");
        return m("yearList", yearList, "missedMonths", missed, "missedCount", missed.size(), "startMonth", start.format(f),
                "thisMonth", last.format(f), "totalCount", total, "totalYearCount", years.size(), "totalPay", total * d(item, "cpay"));
    }

    static Map<String, Object> article(Store st, JsonObject a) {
        JsonObject author = find(st.users(), "id", s(a, "user"));
        List<JsonObject> cs = list(a, "comments");
        return m("articleId", s(a, "id"), "stickFlag", b(a, "stickFlag"), "content", s(a, "content"), "tags", s(a, "tags"),
                "commentCount", cs.size(), "lastcmttime", cs.isEmpty() ? s(a, "time") : s(cs.get(cs.size() - 1), "time"),
                "articleAuthorName", s(author, "nick"), "articleAuthorThumbnailURL20", url(st, s(author, "icon")),
                "timeAgo", s(a, "time"), "articleContent", s(a, "content"), "cityTag", s(a, "cityTag"));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String stored(Store st, byte[] bytes) {
        String name = "/files/" + (++st.serial) + (bytes.length > 1 && (bytes[0] & 0xff) == 0x89 ? ".png" : ".jpg");
        st.files.put(name, bytes);
        return name;
    }

    static void register(BackendStandIn b) {
        Store st = b.store;
        JsonObject seed = st.seed;

        // ---- login: SMS code, image captcha, password
        b.on("/user/loginMobileChkNew.go", r -> {
            JsonObject u = st.userByPhone(phone(r, "mobileNo"));
            return m("rs_code", u != null && !s(u, "password").isEmpty() ? RS_PASSWORD : RS_SMS);
        });
        b.on("/user/sendYzmNew.go", r -> {
            String phone = phone(r, "mobileNo");
            if ("1".equals(r.s("yzmType")) && st.userByPhone(phone) == null) throw fail(-1, "该手机号尚未注册");
            if (!r.s("imgYzm").isEmpty()) st.checkCaptcha(phone, r.s("imgYzm"), -1, null);
            else if (st.needCaptcha(phone)) return ok("请输入图形验证码", m("rs_code", RS_CAPTCHA));
            st.sendSms(phone);
            return ok("1".equals(r.s("yzmChannelType")) ? "语音验证码已发送，请注意接听" : "验证码已发送", m("rs_code", RS_SMS));
        });
        b.on("/user/isLoadImgYzm.go", r -> st.needCaptcha(phone(r, "mobileNo")) ? ok("请输入图形验证码", m("rs_code", RS_CAPTCHA)) : m());
        b.on("/user/imgYzm.go", r -> captcha(st, r.s("mobileNo").isEmpty() ? r.s("addressCode") : r.s("mobileNo")));
        b.on("/gjj/yzmImage.go", r -> captcha(st, r.s("addressCode")));
        b.on("/user/smsLogin.go", r -> {
            String phone = phone(r, "mobileNo");
            st.checkSms(phone, r.s("yzm"));
            return ok("登录成功", st.login(st.register(phone)));
        });
        b.on("/user/forgetPwdChk.go", r -> {
            String phone = phone(r, "mobileNo");
            if (st.userByPhone(phone) == null) throw fail(-1, "该手机号尚未注册");
            st.checkSms(phone, r.s("yzm"));
            return m();
        });
        b.on("/user/forgetAlterPwd.go", r -> {
            String phone = phone(r, "mobileNo");
            Long t = st.verified.get(phone);
            if (t == null || System.currentTimeMillis() - t > 600_000) throw fail(-1, "请先验证手机号");
            st.userByPhone(phone).addProperty("password", newPwd(r));
            st.verified.remove(phone);
            return ok("密码已重置", m());
        });
        b.on("/user/loginSetPwd.go", r -> {
            st.user(r).addProperty("password", newPwd(r));
            return ok("密码设置成功", m());
        });
        b.on("/user/modifyPwd.go", r -> {
            JsonObject u = st.user(r);
            String old = s(u, "password");
            if (old.isEmpty() || !r.s("oPwd").equals(old) && !r.s("oPwd").equalsIgnoreCase(st.hashPwd(old))) throw fail(-1, "原密码错误");
            u.addProperty("password", newPwd(r));
            return ok("密码修改成功", m("rs_code", 1));
        });
        b.on("/user/pwdLogin.go", r -> {
            String phone = phone(r, "mobileNo"), pwd = r.s("pwd");
            JsonObject u = st.userByPhone(phone);
            if (u == null || s(u, "password").isEmpty()) throw fail(-1, "该手机号尚未设置密码，请用验证码登录");
            if (!pwd.equalsIgnoreCase(st.hashPwd(s(u, "password")))) throw fail(-1, "手机号或密码错误");
            String sign = "signType=" + r.s("signType") + "&merchantacctId=" + r.s("merchantacctId") + "&mobileNo=" + phone
                    + "&pwd=" + pwd + "&key=" + s(seed, "signKey");
            if (!r.s("signMsg").equalsIgnoreCase(Store.encode(sign, true))) throw fail(-1, "签名校验失败");
            return ok("登录成功", st.login(u));
        });

        // ---- user centre
        b.on("/user/queryuserinfo.go", r -> {
            JsonObject u = st.user(r);
            return m("CICON", s(u, "icon"), "UGCCNICKID", s(u, "nick"), "mobileNo", s(u, "phone"));
        });
        b.on("/user/updateUgcNickName.go", r -> {
            String nick = r.s("ugccnickid");
            JsonObject u = st.user(r);
            if (nick.isEmpty() || nick.length() > 16) throw fail(-1, "昵称需为1-16个字");
            u.addProperty("nick", nick);
            return ok("修改成功", m());
        });
        b.on("/user/uploadIcon.go", r -> {
            JsonObject u = st.user(r);
            if (r.files.isEmpty()) throw fail(-1, "请选择图片");
            u.addProperty("icon", stored(st, r.files.values().iterator().next()));
            return ok("上传成功", m("CICON", s(u, "icon")));
        });
        b.on("/files/*", r -> file(st, r));
        b.on("/img/*", r -> { // the seed's pictures: plain solid squares, the colour following the name
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, 0x404040 | r.path.hashCode() & 0xbfbfbf);
            return png(img);
        });
        b.on("/appapi/feedback", r -> {
            JsonObject u = st.userOrNull(r);
            if (r.s("questionDescription").isEmpty()) throw fail(-1, "请填写问题描述");
            List<String> images = new ArrayList<>();
            for (byte[] f : r.files.values()) images.add(stored(st, f));
            if (!seed.has("feedback")) seed.add("feedback", new JsonArray());
            seed.getAsJsonArray("feedback").add(BackendStandIn.GSON.toJsonTree(m("user", s(u, "id"), "questionType", r.s("questionType"),
                    "questionDescription", r.s("questionDescription"), "images", images, "time", now())));
            return ok("感谢您的反馈，我们会尽快处理", m());
        });
        b.on("/appapi/message", r -> {
            JsonObject u = st.userOrNull(r);
            List<Object> msgs = new ArrayList<>();
            for (JsonObject msg : list(seed, "messages")) {
                if ((r.s("messageType").isEmpty() || r.s("messageType").equals(s(msg, "messageType")))
                        && (s(msg, "user").isEmpty() || s(msg, "user").equals(s(u, "id")))) msgs.add(urls(st, strip(msg, "user", "messageType"), "imgurl"));
            }
            return page(msgs, r.i("page", 1), r.i("rows", 15));
        });

        // ---- fund and social-security accounts
        b.on("/gjj/indexNew.go", r -> {
            List<Object> accounts = new ArrayList<>();
            for (JsonObject a : st.accountsOf(st.user(r))) {
                List<Object> bal = new ArrayList<>();
                long days = Store.updatedDays(a);
                for (JsonObject i : list(a, "items")) {
                    bal.add(m("cbalance", s(i, "cbalance"), "type", (int) d(i, "type"), "businessType", (int) d(a, "businessType"),
                            "caccount", s(a, "caccount"), "caddressCode", s(a, "addressCode"), "updateddays", days));
                }
                accounts.add(m("caccount", s(a, "caccount"), "caddressCode", s(a, "addressCode"), "businessType", (int) d(a, "businessType"),
                        "updateddays", days, "balList", bal));
            }
            return m("accountList", accounts);
        });
        b.on("/user/queryPayRecordByAccountInfo.go", r -> {
            JsonObject a = st.account(st.user(r), r.s("caccount"), r.s("addressCode"), r.i("businessType", 0));
            JsonObject c = st.centre(s(a, "addressCode"), (int) d(a, "businessType"));
            List<Object> items = new ArrayList<>();
            for (JsonObject i : list(a, "items")) {
                items.add(m("title", s(i, "title"), "icon", s(i, "icon"), "cworkunitname", s(a, "cworkunitname"), "caccount", s(a, "caccount"),
                        "crealname", s(a, "crealname"), "balUpdateDate", s(a, "balUpdateDate"), "cbalance", s(i, "cbalance"),
                        "cpay", s(i, "cpay"), "cstate", s(a, "cstate"), "records", Store.records(a, i)));
            }
            return m("isNeedFlush", Store.updatedDays(a) > 7, "maintainflag", b(c, "maintain"), "maintainhint", s(c, "maintainhint"),
                    "needYzm", b(c, "needYzm") || "captcha".equals(s(a, "flush")), "addressName", s(c, "name"), "list", items);
        });
        b.on("/gjj/forceFlushNew.go", r -> {
            JsonObject a = st.account(st.user(r), r.s("caccount"), r.s("addressCode"), r.i("businessType", -1));
            String addr = s(a, "addressCode");
            int bt = (int) d(a, "businessType");
            JsonObject c = st.centre(addr, bt), guides = seed.getAsJsonObject("errorGuides");
            String flush = b(c, "maintain") ? "guide" : s(a, "flush");
            if ("pwdChanged".equals(flush)) {
                throw new Fail(-1111, "您的密码已修改，请重新绑定", m("accountInfo", m("addressCode", addr, "businessType", bt)));
            }
            if ("guide".equals(flush) || "rebind".equals(flush)) {
                int code = "rebind".equals(flush) ? -1150 : -1151;
                JsonObject g = guides.getAsJsonObject(String.valueOf(code));
                throw new Fail(code, s(g, "ctitle"), m("errorguide", g, "addressCode", addr, "businessType", bt));
            }
            if (b(c, "needYzm") || "captcha".equals(flush)) {
                st.checkCaptcha(addr, r.s("yzm"), -2222, m("addressCode", addr, "businessType", bt));
            }
            Store.flush(a);
            return ok("更新成功", m("balUpdateDate", s(a, "balUpdateDate")));
        });
        b.on("/appapi/account/pay/list", r -> {
            JsonObject a = st.account(st.user(r), r.s("account"), r.s("cityCode"), r.i("businessType", -1));
            List<JsonObject> items = list(a, "items");
            JsonObject item = items.get(0);
            if ("1".equals(r.s("gjjType")) && items.size() > 1) item = items.get(1);
            if (!r.s("siType").isEmpty()) item = find(items, "type", r.s("siType"));
            if (item == null) throw fail(-1, "未找到该险种");
            return chart(a, item);
        });
        b.on("/gjj/cityNotificationService.go", r -> {
            JsonObject u = st.userOrNull(r);
            String bt = r.s("businessType").isEmpty() ? r.s("businesstype") : r.s("businessType");
            String key = s(u, "id") + r.h.getOrDefault("deviceid", "") + "/" + r.s("addressCode") + "/" + bt;
            if ("add".equals(r.s("handle"))) st.notify.add(key);
            if ("cancel".equals(r.s("handle"))) st.notify.remove(key);
            return ok("add".equals(r.s("handle")) ? "提醒设置成功" : "成功", st.notify.contains(key) ? "1" : "0");
        });
        b.on("/appapi/insurance/firstbinding", r -> {
            return m("image", st.received.contains(r.s("idNo")) || r.s("idNo").isEmpty() ? "" : s(seed.getAsJsonObject("insurance"), "image"));
        });
        b.on("/appapi/insurance/receive", r -> {
            if (!r.s("idNo").matches("\\d{17}[\\dXx]")) throw fail(-1, "请输入正确的身份证号");
            phone(r, "mobileNo");
            if (!st.received.add(r.s("idNo"))) throw fail(-1, "您已领取过");
            return ok("领取成功", m());
        });
        b.on("/appapi/detail/advertisement", r -> m("content", seed.get("detailAds")));
        b.on("/appapi/rank/query", r -> {
            JsonObject mine = st.account(st.user(r), r.s("account"), r.s("cityCode"), 0);
            double bal = d(list(mine, "items").get(0), "cbalance");
            int total = 0, below = 0;
            for (JsonObject a : list(seed, "accounts")) {
                if (d(a, "businessType") != 0 || !s(a, "addressCode").equals(s(mine, "addressCode"))) continue;
                total++;
                if (d(list(a, "items").get(0), "cbalance") < bal) below++;
            }
            return m("cbalance", money(bal), "rank", total - below, "total", total,
                    "percentage", total > 1 ? below * 100 / (total - 1) : 100, "cityName", s(st.city(s(mine, "addressCode")), "ccityname"));
        });
        b.on("/appapi/rank/query/credit", r -> {
            double p = r.d("percentage", 0);
            return m("percentage", p, "level", p >= 80 ? "A" : p >= 50 ? "B" : "C", "contents", group(st, "index_credit_v290", "1").get("contents"));
        });

        // ---- add an account: centres, form config, pre-login, login
        BackendStandIn.Handler centre = r -> {
            JsonObject c = st.centre(r.s("addressCode"), r.i("businessType", 0));
            if (c == null) throw fail(-1, "该城市暂未开通查询");
            return c;
        };
        b.on("/gjj/logInPageUiConfig.go", centre);
        b.on("/user/preLogin.go", r -> {
            st.user(r);
            return centre.handle(r);
        });
        b.on("/user/gjjlogin.go", r -> {
            JsonObject u = st.user(r);
            String addr = r.s("addressCode");
            int bt = r.i("businessType", 0);
            JsonObject c = st.centre(addr, bt);
            if (c == null) throw fail(-1, "该城市暂未开通查询");
            if (b(c, "maintain")) throw new Fail(-1151, s(c, "maintainhint"), m("errorguide", seed.getAsJsonObject("errorGuides").get("-1151"), "addressCode", addr, "businessType", bt));
            if (b(c, "needYzm")) st.checkCaptcha(addr, r.s("yzm"), -2222, m("addressCode", addr, "businessType", bt));
            for (JsonObject a : list(seed, "accounts")) {
                if (!s(a, "addressCode").equals(addr) || d(a, "businessType") != bt || !r.p.containsValue(s(a, "login"))) continue;
                String pwd = r.s("password");
                if (!pwd.equals(s(a, "password")) && !pwd.equalsIgnoreCase(Store.encode(s(a, "password"), false))) throw fail(-1, "账号或密码错误");
                if (!s(a, "user").isEmpty() && !s(a, "user").equals(s(u, "id"))) throw fail(-1, "该账户已被其他用户绑定");
                a.addProperty("user", s(u, "id"));
                a.addProperty("flush", "ok");
                return ok("绑定成功", m("caccount", s(a, "caccount"), "addressCode", addr, "businessType", bt,
                        "idNumber", s(a, "idNo"), "realName", s(a, "crealname")));
            }
            throw fail(-1, "账号或密码错误");
        });

        // ---- cities, centres, branches
        b.on("/gjj/getCityCodes.go", r -> {
            List<Object> cities = new ArrayList<>();
            for (JsonObject c : list(seed, "cities")) cities.add(strip(c, "lat", "lng"));
            return m("list", cities);
        });
        b.on("/gjj/getOrderedCitysByProvince.go", r -> {
            Map<String, List<Object>> byProvince = new LinkedHashMap<>();
            for (JsonObject c : list(seed, "centres")) {
                JsonObject city = st.city(s(c, "addressCode"));
                byProvince.computeIfAbsent(s(city, "cprovince"), k -> new ArrayList<>()).add(m("addressCode", s(c, "addressCode"),
                        "name", s(c, "name"), "businessType", (int) d(c, "businessType"), "ccityname", s(city, "ccityname")));
            }
            List<Object> out = new ArrayList<>();
            byProvince.forEach((p, l) -> out.add(m("province", p, "orgs", l)));
            return m("list", out);
        });
        b.on("/gjj/getAgentInfos.go", r -> {
            double lng = Double.parseDouble("0" + r.s("clongitude").replace(",", ".")), lat = Double.parseDouble("0" + r.s("clatitude").replace(",", "."));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject br : list(seed, "branches")) {
                if (!s(br, "ccitycode").equals(r.s("ccitycode")) || (int) d(br, "networkPointType") != r.i("networkPointType", 0)) continue;
                JsonObject o = br.deepCopy();
                double km = lat != 0 || lng != 0 ? km(lat, lng, d(br, "latitude"), d(br, "longitude")) : 0;
                o.addProperty("km", km);
                o.addProperty("cdistance", km > 0 ? String.format("%.2fkm", km) : "");
                out.add(o);
            }
            out.sort(Comparator.comparingDouble(o -> d(o, "km")));
            out.forEach(o -> o.remove("km"));
            return m("list", out);
        });

        // ---- recommend groups
        b.on("/appapi/recommend", r -> group(st, r.s("locationKey"), r.s("existenceType")));
        b.on("/appapi/recommend/start/screen", r -> group(st, "start_screen", "1"));
        b.on("/appapi/recommend/grouplist", r -> {
            List<Object> out = new ArrayList<>();
            for (String name : r.s("groups").split(",")) {
                List<String> listed = strings(seed.getAsJsonObject("grouplists"), name);
                for (JsonObject g : list(seed, "groups")) {
                    for (String k : strings(g, "keys")) if (listed.contains(k) || k.startsWith(name + "_")) out.add(group(st, k, "1"));
                }
            }
            return out;
        });
        b.on("/gjj/measuresResultPageUiConfig.go", r -> {
            JsonElement g = seed.getAsJsonObject("guides").get(r.s("measuresType"));
            return m("data", g == null ? new JsonArray() : g);
        });

        // ---- service information and forum
        b.on("/appapi/announcement", r -> {
            List<Object> news = new ArrayList<>();
            for (JsonObject n : list(seed, "news")) if (s(n, "type").equals(r.s("type"))) news.add(strip(n, "type", "city"));
            if (news.isEmpty()) throw fail(1012502, "该栏目暂无资讯");
            return page(news, r.i("pn", 1), 10);
        });
        b.on("/service/getArticel.go", r -> {
            List<Object> news = new ArrayList<>();
            for (JsonObject n : list(seed, "news")) {
                if (s(n, "city").equals(r.s("cityTag")) || s(n, "city").equals(r.s("addressCode"))) news.add(strip(n, "type", "city"));
            }
            return m("addressCode", r.s("addressCode"), "cityTag", r.s("cityTag"), "list", news);
        });
        b.on("/community/showArticleListByCityTag.go", r -> forum(st, r, a -> s(a, "cityTag").equals(r.s("cityTag")), r.i("pn", 1), r.i("ps", 10)));
        b.on("/appapi/community/articleList", r -> forum(st, r, a -> (r.s("cityTag").isEmpty() || s(a, "cityTag").equals(r.s("cityTag")))
                && (r.s("tagName").isEmpty() || List.of(s(a, "tags").split(",")).contains(r.s("tagName"))), r.i("page", 1), r.i("rows", 10)));
        b.on("/community/myArticle.go", r -> {
            String me = s(st.user(r), "id");
            return forum(st, r, a -> s(a, "user").equals(me), r.i("pn", 1), r.i("ps", 10));
        });
        b.on("/community/myReply.go", r -> {
            String me = s(st.user(r), "id");
            return forum(st, r, a -> find(list(a, "comments"), "user", me) != null, r.i("pn", 1), r.i("ps", 10));
        });
        b.on("/community/commentAboutMe.go", r -> page(aboutMe(st, st.user(r), "1".equals(r.s("readAll"))), r.i("pn", 1), r.i("ps", 10)));
        b.on("/community/commentAboutMeCnt.go", r -> m("count", aboutMe(st, st.user(r), false).stream().filter(c -> !(Boolean) ((Map<?, ?>) c).get("read")).count()));
        b.on("/community/getDefaultTags.go", r -> m("tags", seed.get("forumTags")));
        b.on("/community/addArticle.go", r -> {
            JsonObject u = st.user(r);
            if (r.s("content").length() < 5) throw fail(-1, "内容不能少于5个字");
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(++st.serial));
            a.addProperty("user", s(u, "id"));
            a.addProperty("cityTag", r.s("cityTag").isEmpty() ? s(st.city(r.s("addressCode")), "ccityname") : r.s("cityTag"));
            a.addProperty("tags", r.s("tags"));
            a.addProperty("content", r.s("content"));
            a.addProperty("time", now());
            a.add("comments", new JsonArray());
            seed.getAsJsonArray("forum").add(a);
            return ok("发帖成功", m("articleId", s(a, "id")));
        });
        b.on("/community/queryPreviewContents.go", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject a : list(seed, "forum")) {
                if (!r.s("keyword").isEmpty() && s(a, "content").contains(r.s("keyword"))) out.add(m("articleId", s(a, "id"), "content", s(a, "content")));
            }
            return out;
        });

        // ---- loans (LoanApiService) and collections
        b.on("/appapi/loan/home", r -> {
            String city = r.s("cityName").replace("市", "");
            Predicate<JsonObject> inCity = l -> city.isEmpty() || strings(l, "cities").isEmpty() || strings(l, "cities").contains(city);
            return m("hotList", loanModels(st, loans(st, "hot", inCity), 5), "limitList", loanModels(st, loans(st, "limit", inCity), 5),
                    "rateList", loanModels(st, loans(st, "rate", inCity), 5), "speedList", loanModels(st, loans(st, "speed", inCity), 5));
        });
        // one-key choice: limit in 万, timeType = OneKeyActivity's option 1..7 (30 days .. over 3 years); product list: small = max <= 5万
        b.on("/appapi/loan/home/config", r -> {
            double limit = r.d("limit", 0) * 10000;
            int term = r.i("timeType", 0), months = term >= 1 && term <= 6 ? new int[]{1, 3, 6, 12, 24, 36}[term - 1] : 0;
            return m("hotList", loanModels(st, loans(st, r.s("orderType"), l -> (limit <= 0 || d(l, "min") <= limit && limit <= d(l, "max"))
                    && strings(l, "terms").stream().mapToInt(Integer::parseInt).anyMatch(t -> months == 0 ? term < 7 || t >= 36 : t <= months)), 20));
        });
        b.on("/appapi/loan/product/list", r -> {
            boolean small = r.i("loanType", 0) == 0;
            return loanModels(st, loans(st, "hot", l -> d(l, "max") <= 50000 == small), 20);
        });
        b.on("/appapi/loan/help/money", r -> {
            double sum = 0;
            for (JsonObject l : list(seed, "loans")) sum += d(l, "capplynum") * (d(l, "min") + d(l, "max")) / 2;
            return m("loansum", (int) (sum / 10000));
        });
        b.on("/appapi/loan/help/number", r -> {
            int n = 0;
            for (JsonObject l : list(seed, "loans")) n += (int) d(l, "capplynum");
            return m("count", n);
        });
        b.on("/appapi/loan/help/evaluate", r -> m("evaluation", seed.get("evaluations")));
        b.on("/appapi/loan/help/sound", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject q : list(seed, "sounds")) out.add(urls(st, strip(q), "icon"));
            return m("data", out);
        });
        b.on("/appapi/loan/help/url", r -> m("title", "贷款申请", "url", s(seed, "helpLoanUrl") + "?uid=" + s(st.user(r), "id")));
        b.on("GET /appapi/collection", r -> {
            JsonObject u = st.user(r);
            List<Object> out = new ArrayList<>();
            for (JsonObject c : list(u, "collections")) {
                JsonObject l = find(list(seed, "loans"), "code", s(c, "code"));
                JsonObject o = (JsonObject) loanModels(st, List.of(l), 1).get(0);
                o.addProperty("identity", s(l, "code"));
                o.addProperty("describle", s(l, "cprodesc"));
                o.addProperty("collectTime", s(c, "time"));
                out.add(o);
            }
            return page(out, 1, 100);
        });
        b.on("DELETE /appapi/collection", r -> {
            JsonArray cs = st.user(r).getAsJsonArray("collections");
            for (int i = 0; cs != null && i < cs.size(); i++) {
                if (s(cs.get(i).getAsJsonObject(), "code").equals(r.s("identity"))) {
                    cs.remove(i);
                    return ok("已取消收藏", m());
                }
            }
            throw fail(-1, "未收藏该产品");
        });

        // ---- proxy payment (NetClient forms)
        b.on("/payment/cities.go", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject p : list(seed, "paymentCities")) {
                List<Object> cities = new ArrayList<>();
                for (JsonObject c : list(p, "city")) cities.add(m("cityName", s(c, "cityName"), "cityId", s(c, "cityId"), "provinceName", s(p, "provinceName")));
                out.add(m("provinceName", s(p, "provinceName"), "city", cities));
            }
            return out;
        });
        b.on("/payment/checkMobile.go", r -> {
            String p = phone(r, "personalMobile");
            if (strings(seed, "paymentBlockedMobiles").contains(p)) throw fail(-1, "该手机号暂不支持代缴服务");
            return m();
        });
        b.on("/payment/servicePeriods.go", r -> {
            JsonObject c = payCity(st, r.s("tocity"));
            List<Object> periods = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("fees").entrySet()) {
                periods.add(m("duration", Integer.parseInt(e.getKey()), "serviceFee", e.getValue().getAsString()));
            }
            Map<String, Object> out = m();
            if (b(c, "af")) out.put("afList", periods);
            if (b(c, "si")) out.put("siList", periods);
            return out;
        });
        b.on("/payment/basicInfo.go", r -> {
            JsonObject c = payCity(st, r.s("tocity"));
            if (payCityOrNull(st, r.s("regResidenceCityId")) == null && st.city(r.s("regResidenceCityId")) == null) throw fail(-1, "请选择户籍所在地");
            boolean si = b(c, "si") && !("2".equals(r.s("regResidenceProperty")) && !b(c, "ruralSi"));
            List<String> starts = new ArrayList<>();
            for (int i = 0; i < 3; i++) starts.add(YearMonth.now().plusMonths(i).format(DateTimeFormatter.ofPattern("yyyyMM")));
            return m("isSIAvailable", si ? 1 : 0, "isAFAvailable", b(c, "af") ? 1 : 0, "siMinNumber", d(c, "siMin"), "siMaxNumber", d(c, "siMax"),
                    "afMinNumber", d(c, "afMin"), "afMaxNumber", d(c, "afMax"), "siAllowStartMonth", si ? starts : List.of(),
                    "afAllowStartMonth", b(c, "af") ? starts : List.of(), "noOnlyGjj", si ? 1 : 0, "noOnlySi", 0);
        });
        b.on("/payment/createOrder.go", r -> { // amount = base x rate x months + service fee, per chosen item
            String me = s(st.user(r), "id");
            JsonObject c = payCity(st, r.s("tocity"));
            double amount = 0;
            for (String k : new String[]{"si", "af"}) {
                if (!"1".equals(r.s("isPay" + k.toUpperCase()))) continue;
                if (!b(c, k) || "si".equals(k) && "2".equals(r.s("regResidenceProperty")) && !b(c, "ruralSi")) throw fail(-1, "该城市暂不支持此项代缴");
                double base = r.d(k + "Base", 0);
                if (base < d(c, k + "Min") || base > d(c, k + "Max")) throw fail(-1, "缴存基数超出范围");
                String start = r.s(k + "StartMonth"), now = YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
                if (start.compareTo(now) < 0 || start.compareTo(YearMonth.now().plusMonths(2).format(DateTimeFormatter.ofPattern("yyyyMM"))) > 0) throw fail(-1, "起缴月份无效");
                JsonElement fee = c.getAsJsonObject("fees").get(r.s(k + "Duration"));
                if (fee == null) throw fail(-1, "服务期限无效");
                amount += base * ("si".equals(k) ? 0.3 : 0.24) * r.i(k + "Duration", 0) + fee.getAsDouble();
            }
            if (amount == 0) throw fail(-1, "请选择代缴项目");
            JsonArray orders = seed.getAsJsonArray("orders");
            long id = 9000;
            for (JsonElement e : orders) id = Math.max(id, Long.parseLong(s(e.getAsJsonObject(), "RECORDID")));
            JsonObject o = new JsonObject();
            o.addProperty("user", me);
            o.addProperty("RECORDID", String.valueOf(id + 1));
            o.addProperty("ISPAYAF", "1".equals(r.s("isPayAF")) ? 1 : 0);
            o.addProperty("ISPAYSI", "1".equals(r.s("isPaySI")) ? 1 : 0);
            o.addProperty("AMOUNT", String.format(java.util.Locale.US, "%.2f", amount));
            o.addProperty("ADDDATE", String.valueOf(System.currentTimeMillis()));
            o.addProperty("CURRENTSTATUSNAME", "待支付");
            orders.add(o);
            return m("recordId", s(o, "RECORDID"), "amount", s(o, "AMOUNT"));
        });
        b.on("/gjj/getOrderList.go", r -> {
            String me = s(st.user(r), "id");
            List<Object> out = new ArrayList<>();
            for (JsonObject o : list(seed, "orders")) if (s(o, "user").equals(me)) out.add(strip(o, "user"));
            return page(out, r.i("pn", 1), r.i("ps", 10));
        });
        b.on("/gjj/deleteQQXBOrder.go", r -> {
            String me = s(st.user(r), "id");
            JsonArray orders = seed.getAsJsonArray("orders");
            for (int i = 0; i < orders.size(); i++) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (s(o, "RECORDID").equals(r.s("recordId")) && s(o, "user").equals(me)) {
                    orders.remove(i);
                    return ok("删除成功", m());
                }
            }
            throw fail(-1, "订单不存在");
        });

        // ---- start-up config (CarInsuranceConfig)
        b.on("/carinsurance/start.go", r -> {
            JsonObject cfg = seed.getAsJsonObject("startConfig"), app = cfg.getAsJsonObject("app");
            Map<String, Object> config = m();
            if (d(cfg.getAsJsonObject("insurancecost"), "insurancever") > r.d("insurancever", 0)) config.put("insurancecost", cfg.get("insurancecost"));
            if (d(cfg.getAsJsonObject("discover"), "discoverver") > r.d("discoverver", 0)) config.put("discover", cfg.get("discover"));
            Map<String, Object> out = m("config", config);
            if (newer(s(app, "appversion"), r.s("releaseVersion"))) {
                JsonObject a = app.deepCopy();
                a.addProperty("url", "https://" + r.h.get("host") + "/download/app-" + s(app, "appversion") + ".apk");
                out.put("app", a);
            }
            return out;
        });
        b.on("/download/*", r -> { // a small stand-in package file
            Out o = new Out();
            o.bytes = ("PK stand-in " + r.path).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            o.type = "application/vnd.android.package-archive";
            return o;
        });
    }

    static Object file(Store st, Req r) {
        byte[] f = st.files.get(r.path);
        if (f == null) throw fail(404, "文件不存在");
        Out o = new Out();
        o.bytes = f;
        o.type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
        return o;
    }

    static Map<String, Object> forum(Store st, Req r, Predicate<JsonObject> filter, int pn, int ps) {
        List<Object> out = new ArrayList<>();
        for (JsonObject a : list(st.seed, "forum")) if (filter.test(a)) out.add(article(st, a));
        out.sort(Comparator.comparing(o -> !(Boolean) ((Map<?, ?>) o).get("stickFlag")));
        return page(out, pn, ps);
    }

    /** Comments by others on the user's articles, newest first; readAll marks them read. */
    static List<Object> aboutMe(Store st, JsonObject u, boolean readAll) {
        List<Object> out = new ArrayList<>();
        for (JsonObject a : list(st.seed, "forum")) {
            if (!s(a, "user").equals(s(u, "id"))) continue;
            for (JsonObject c : list(a, "comments")) {
                if (s(c, "user").equals(s(u, "id"))) continue;
                JsonObject who = find(st.users(), "id", s(c, "user"));
                out.add(0, m("articleId", s(a, "id"), "articleContent", s(a, "content"), "commentContent", s(c, "content"),
                        "articleAuthorName", s(who, "nick"), "articleAuthorThumbnailURL20", url(st, s(who, "icon")), "timeAgo", s(c, "time"), "read", b(c, "read")));
                if (readAll) c.addProperty("read", true);
            }
        }
        return out;
    }

    static JsonObject payCityOrNull(Store st, String id) {
        for (JsonObject p : list(st.seed, "paymentCities")) {
            JsonObject c = find(list(p, "city"), "cityId", id);
            if (c != null) return c;
        }
        return null;
    }

    static JsonObject payCity(Store st, String id) {
        JsonObject c = payCityOrNull(st, id);
        if (c == null) throw fail(-1, "该城市暂不支持代缴");
        return c;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), c = Math.sin((lng2 - lng1) * p / 2);
        return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * c * c));
    }

    /** True when dotted version a is later than b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }
}
