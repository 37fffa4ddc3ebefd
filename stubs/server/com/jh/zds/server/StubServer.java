/*
 * Each request reaches one context, where the longest route that equals the path or prefixes it at
 * a slash wins. The leftover path segments and the query, form or multipart fields fill a Req, and
 * the handler runs under the server's lock; a Fail becomes result 1 with its message, and any
 * other exception becomes a 500. Paths that no route claims go to page, which serves uploads,
 * drawn banners, the version archive, tool pages, article HTML or a 404. One counter, seq, numbers
 * users, services, articles, consultations, replies, uploads and ledger records. start must run
 * before getBaseUrl or stop, because both read the server it creates.
 */
package com.jh.zds.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server (the paths of com.jh.zds.common.Urls): plain HTTP on loopback, everything
 * kept in memory, uploads in a temp folder. Operator reference data (types, banners, latest version, tool names)
 * comes from the class path resource zds-server-data.json. There is no back office and no SMS gateway: a master
 * application is approved at once, SMS codes are answered in the reply and logged.
 */
public class StubServer {

    interface Handler {
        Map<String, Object> handle(Req r) throws Fail;
    }

    static class Fail extends Exception {
        Fail(String message) {
            super(message);
        }
    }

    static class Req {
        String base;
        String[] rest;
        Map<String, String> p = new HashMap<>();
        String fileName;
        byte[] file;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        long l(String k) throws Fail {
            return num(s(k), k);
        }

        int i(String k, int def) throws Fail {
            return s(k).isEmpty() ? def : (int) num(s(k), k);
        }

        long seg(int n, long def) throws Fail {
            return n < rest.length && !rest[n].isEmpty() ? num(rest[n], "路径") : def;
        }

        static long num(String v, String k) throws Fail {
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数" + k + "不正确");
            }
        }
    }

    static class User {
        long userId, masterSince;
        String userName, password, nickname, mobile, openId = "", sex = "", qq = "", email = "", realname = "",
                address = "", birthDate = "", birthTime = "", aliaccount = "", cityCode = "", profile = "",
                specialty = "", headPhotoUrl = "", imgUrlThum = "", idCard = "", frontPic = "", casePics = "",
                introduction = "", introImgUrls = "", lastRefreshDay = "";
        int roleType, applyStatus, status, points, balance, liveness;
    }

    static class Service {
        long serviceId, userId;
        String serviceName, introduction;
        int price;
        boolean deleted;
    }

    static class Info {
        long infoId, userId, typeId;
        String title, content, imgUrls, createTime;
        int readAmount;
        List<Map<String, Object>> comments = new ArrayList<>();
    }

    static class Consult {
        long consultId, userId, consultType;
        String title, name, sex, birthday, content, callMasters, callMasterIDs, imgUrls, imgUrlsThum, createTime;
        int rewardPoints, surplus, readAmount;
        boolean deleted;
        List<Reply> replies = new ArrayList<>();
    }

    static class Reply {
        long replyId, userId;
        String content, time;
        int points;
    }

    static class Order {
        String orderNo, createTime, serviceName, serviceIntroduction, comment = "", commentTime = "";
        long memberId, masterId, serviceId;
        int price, status, score;
    }

    static class PayOrder {
        String tradeNo;
        long userId;
        int totalFee;
        boolean paid;
    }

    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject conf;
    private final Path files;
    private final Map<String, Handler> routes = new TreeMap<>(Comparator.comparing(String::length).reversed().thenComparing(Comparator.naturalOrder()));
    private final Random random = new Random();
    private HttpServer server;
    private long seq;

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> smsCodes = new HashMap<>();
    private final Map<Long, Long> resetCodes = new HashMap<>();
    private final Map<Long, Service> services = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> likes = new HashMap<>();
    private final Map<Long, List<Long>> favoriteMasters = new HashMap<>();
    private final Map<Long, Info> infos = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> favoriteInfos = new HashMap<>();
    private final Set<String> shares = new HashSet<>();
    private final Map<Long, Consult> consults = new LinkedHashMap<>();
    private final Map<Long, Consult> replyOwners = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> movements = new HashMap<>();
    private final Map<String, String> thumbs = new HashMap<>();
    private final List<Map<String, Object>> complaints = new ArrayList<>();
    private final List<Map<String, Object>> advices = new ArrayList<>();
    private final List<Map<String, Object>> withdrawals = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> pushes = new HashMap<>();

    public StubServer() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/zds-server-data.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("src/test/resources/zds-server-data.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            conf = JsonParser.parseReader(reader).getAsJsonObject();
        }
        files = Files.createTempDirectory("zds-server");
        files.toFile().deleteOnExit();
        accounts();
        masters();
        information();
        consultations();
        ordersAndMoney();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer().start(8089);
        System.out.println("[zds-server] listening on " + s.getBaseUrl());
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                dispatch(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", "服务器错误".getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- accounts

    private void accounts() {
        on("api/member/login", r -> {
            User u = findUser(r.s("userName"));
            failIf(u == null || !u.password.equals(r.s("password")), "用户名或密码错误");
            return ok(userJson(u));
        });
        on("api/member/register", r -> {
            User u = newUser(r.s("userName"), r.s("password"), r.s("mobile"));
            u.nickname = r.s("nickname").isEmpty() ? u.userName : r.s("nickname");
            u.birthDate = r.s("birthDate");
            u.birthTime = r.s("birthTime");
            return ok("注册成功", m("userId", u.userId));
        });
        on("api/member/registerByMobile", r -> {
            failIf(!smsCodes.containsKey(r.s("mobile")), "请先获取短信验证码");
            failIf(!r.s("vCode").equals(String.valueOf(smsCodes.get(r.s("mobile")))), "验证码不正确");
            User u = newUser(r.s("mobile"), r.s("password"), r.s("mobile"));
            smsCodes.remove(u.mobile);
            return ok("注册成功", m("userId", u.userId));
        });
        on("api/member/registerByWx", r -> {
            failIf(r.s("openId").isEmpty(), "缺少微信授权信息");
            for (User o : users.values()) {
                failIf(o.openId.equals(r.s("openId")), "该微信已绑定账号");
            }
            User u = newUser(r.s("userName"), r.s("password"), r.s("mobile"));
            u.openId = r.s("openId");
            u.birthDate = r.s("birthDate");
            return ok("注册成功", m("userId", u.userId));
        });
        on("api/member/sendRegisterSms", r -> {
            String mobile = r.s("mobile");
            failIf(!mobile.matches("1\\d{10}"), "手机号格式不正确");
            failIf(findUser(mobile) != null, "该手机号已注册");
            long code = smsCode(mobile);
            smsCodes.put(mobile, code);
            return ok("短信已发送", m("vCode", code));
        });
        on("api/member/forgetPassword", r -> {
            User u = findUser(r.s("username"));
            failIf(u == null, "该用户不存在");
            long code = smsCode(u.mobile);
            resetCodes.put(u.userId, code);
            return ok("短信已发送", m("vCode", code, "userId", u.userId));
        });
        on("api/member/saveNewPassword", r -> {
            User u = user(r.l("userId"));
            failIf(!resetCodes.containsKey(u.userId), "请先获取短信验证码");
            failIf(!r.s("vCode").equals(String.valueOf(resetCodes.get(u.userId))), "验证码不正确");
            u.password = password(r.s("newPassword"));
            resetCodes.remove(u.userId);
            return ok("密码已重置", null);
        });
        on("api/member/changePassword", r -> {
            User u = user(r.l("userId"));
            failIf(!u.password.equals(r.s("oldPassword")), "原密码错误");
            u.password = password(r.s("newPassword"));
            return ok("密码修改成功", null);
        });
        on("api/member/detail", r -> {
            User u = user(r.seg(0, 0));
            Map<String, Object> d = userJson(u);
            d.putAll(m("sex", u.sex, "qq", u.qq, "email", u.email, "realname", u.realname, "address", u.address,
                    "birthDate", u.birthDate, "birthTime", u.birthTime, "aliaccount", u.aliaccount,
                    "cityCode", u.cityCode, "profile", u.profile, "specialty", u.specialty));
            return ok(d);
        });
        on("api/member/saveDetail", r -> {
            User u = user(r.l("userId"));
            failIf(r.s("nickname").isEmpty(), "请填写昵称");
            u.nickname = r.s("nickname");
            u.sex = r.s("sex");
            u.qq = r.s("qq");
            u.mobile = r.s("mobile").isEmpty() ? u.mobile : r.s("mobile");
            u.email = r.s("email");
            u.birthDate = r.s("birthDate");
            u.birthTime = r.s("birthTime");
            u.aliaccount = r.s("aliaccount");
            u.realname = r.s("realname");
            u.address = r.s("address");
            return ok("保存成功", null);
        });
        on("api/member/headPhoto", r -> {
            User u = user(r.l("userId"));
            Map<String, Object> img = upload(r);
            u.headPhotoUrl = (String) img.get("imgUrl");
            u.imgUrlThum = (String) img.get("imgUrlThum");
            return ok("头像已更新", img);
        });
        on("api/upload/img", r -> {
            user(r.l("userId"));
            return ok("上传成功", upload(r));
        });
        on("api/member/firstRefresh", r -> {
            User u = user(r.l("userId"));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            boolean first = !today.equals(u.lastRefreshDay);
            if (first) {
                u.lastRefreshDay = today;
                u.points += 10;
                u.liveness++;
            }
            return ok(m("isFristRefresh", first ? 1 : 0));
        });
        on("api/member/balance", r -> ok(m("balance", user(r.seg(0, 0)).balance / 100)));
        on("api/member/balanceAndPoints", r -> {
            User u = user(r.seg(0, 0));
            return ok(m("balance", u.balance, "points", u.points));
        });
        on("api/push/send", r -> {
            User from = users.get(Req.num(r.s("fromUserId"), "fromUserId"));
            User to = users.get(Req.num(r.s("toUserId"), "toUserId"));
            if (from == null || to == null) {
                return m("result", 1, "message", "推送失败，用户不存在");
            }
            push(to, false, r.s("msgType"), "", "msgType", r.s("msgType"), "fromUserId", "" + from.userId);
            return ok("推送成功", null);
        });
        on("push/fetch", r -> {
            List<Map<String, Object>> held = pushes.remove(r.rest.length > 0 ? r.rest[0] : "");
            return ok(held == null ? new ArrayList<>() : held);
        });
        on("api/version/latest", r -> {
            JsonObject v = conf.getAsJsonObject("latestVersion");
            return ok(m("versionNo", v.get("versionNo").getAsInt(), "fileUrl", r.base + v.get("fileUrl").getAsString()));
        });
        on("api/home/banners", r -> {
            List<Object> images = new ArrayList<>(), urls = new ArrayList<>(), items = new ArrayList<>();
            int n = 0;
            for (JsonElement e : conf.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                images.add(r.base + "banner/" + n++ + ".png");
                urls.add(r.base + b.get("url").getAsString());
                items.add(m("title", b.get("title").getAsString()));
            }
            return m("result", 0, "message", "成功", "data", items, "images", images, "advurls", urls);
        });
    }

    /**
     * Holds a push for the user's alias (the user name) until the push service fetches it: a notice (shown with its
     * title and text, kept by the app with both) or a message; extras are the fields the app's receiver reads.
     */
    private void push(User to, boolean notice, String title, String text, Object... extras) {
        Map<String, Object> fields = m(extras);
        fields.put("title", title);
        fields.put("remarks", text);
        pushes.computeIfAbsent(to.userName, k -> new ArrayList<>())
                .add(m("notice", notice, "title", title, "alert", text, "extras", fields));
    }

    private User newUser(String userName, String password, String mobile) throws Fail {
        failIf(!userName.matches("[0-9A-Za-z_]+"), "用户名只能由字母、数字和下划线组成");
        failIf(!mobile.matches("1\\d{10}"), "手机号格式不正确");
        failIf(findUser(userName) != null, "该用户名已被注册");
        failIf(findUser(mobile) != null, "该手机号已注册");
        User u = new User();
        u.userId = ++seq;
        u.userName = userName;
        u.nickname = userName;
        u.password = password(password);
        u.mobile = mobile;
        u.points = conf.get("newMemberPoints").getAsInt();
        users.put(u.userId, u);
        return u;
    }

    private static String password(String p) throws Fail {
        failIf(p.length() < 6 || p.length() > 20, "密码长度应为6到20位");
        return p;
    }

    private long smsCode(String mobile) {
        long code = 100000 + random.nextInt(900000);
        System.out.println("[zds-server] 短信验证码 " + mobile + ": " + code);
        return code;
    }

    /** By user name or mobile. */
    private User findUser(String key) {
        for (User u : users.values()) {
            if (u.userName.equals(key) || u.mobile.equals(key)) {
                return u;
            }
        }
        return null;
    }

    private User user(long id) throws Fail {
        User u = users.get(id);
        failIf(u == null, "用户不存在");
        return u;
    }

    private User master(long id) throws Fail {
        User u = user(id);
        failIf(u.roleType != 1, "该用户不是大师");
        return u;
    }

    private User selfMaster(long id) throws Fail {
        User u = user(id);
        failIf(u.roleType != 1, "您还不是大师");
        return u;
    }

    private static Map<String, Object> userJson(User u) {
        return m("userId", u.userId, "userName", u.userName, "nickname", u.nickname, "mobile", u.mobile,
                "headPhotoUrl", u.headPhotoUrl, "imgUrlThum", u.imgUrlThum, "roleType", u.roleType,
                "status", u.applyStatus, "accountBalance", u.balance, "points", u.points);
    }

    // ---------------------------------------------------------------- masters

    private void masters() {
        on("api/master/types", r -> ok(conf.get("masterTypes")));
        on("api/master/specialties", r -> ok(conf.get("specialties")));
        on("api/master/list", r -> {
            String city = r.s("cityCode"), area = r.s("areaType"), kw = r.s("keywords");
            List<User> list = masterList(u -> (kw.isEmpty() || u.nickname.contains(kw) || u.userName.contains(kw) || u.profile.contains(kw))
                    && (!area.equals("0") || city.isEmpty() || u.cityCode.startsWith(city))
                    && (!area.equals("3") || u.status == 1));
            if (area.equals("2")) {
                list.sort(Comparator.comparingInt((User u) -> u.liveness).reversed());
            }
            return masterPage(list, r);
        });
        on("api/master/featured", r -> {
            List<User> list = masterList(u -> true);
            if (r.s("areaType").equals("2")) {
                hot(list);
            }
            return masterPage(list, r);
        });
        on("api/master/recommended", r -> masterPage(hot(masterList(u -> true)), r));
        on("api/master/home", r -> masterPage(hot(masterList(u -> true)), r));
        on("api/master/page", r -> {
            User u = master(r.seg(0, 0));
            return ok(m("userId", u.userId, "userName", u.userName, "nickname", u.nickname, "profile", u.profile,
                    "headPhotoUrl", u.headPhotoUrl, "likes", likers(u).size(), "liveness", u.liveness, "points", u.points,
                    "accountBalance", u.balance, "status", u.status, "stars", stars(u), "serviceItems", serviceList(u.userId)));
        });
        on("api/master/status", r -> {
            User u = selfMaster(r.l("userId"));
            int status = r.i("status", 0);
            failIf(status < 0 || status > 2, "状态不正确");
            u.status = status;
            return ok("状态已更新", null);
        });
        on("api/master/checkLike", r -> ok(m("haveLiked", likers(master(r.seg(1, 0))).contains(r.seg(0, 0)))));
        on("api/master/like", r -> {
            User u = user(r.l("userId"));
            failIf(!likers(master(r.l("masterId"))).add(u.userId), "您已经赞过了");
            return ok("点赞成功", null);
        });
        on("api/master/unlike", r -> {
            failIf(!likers(master(r.l("masterId"))).remove(user(r.l("userId")).userId), "您还没有赞过");
            return ok("已取消点赞", null);
        });
        on("api/master/checkFavorite", r -> ok(m("haveFavorite", favorites(r.seg(0, 0)).contains(r.seg(1, 0)))));
        on("api/master/favorite", r -> {
            List<Long> f = favorites(user(r.l("userId")).userId);
            long masterId = master(r.l("masterId")).userId;
            failIf(f.contains(masterId), "已收藏过该大师");
            f.add(0, masterId);
            return ok("收藏成功", null);
        });
        on("api/master/unfavorite", r -> {
            failIf(!favorites(user(r.l("userId")).userId).remove(Long.valueOf(r.l("masterId"))), "您没有收藏该大师");
            return ok("已取消收藏", null);
        });
        on("api/master/favorites", r -> {
            List<Object> list = new ArrayList<>();
            for (long id : favorites(user(r.seg(0, 0)).userId)) {
                list.add(masterJson(users.get(id)));
            }
            return paged(list, (int) r.seg(1, 1), (int) r.seg(2, 10));
        });
        on("api/master/apply", r -> {
            User u = user(r.l("userId"));
            failIf(u.roleType == 1, "您已经是大师了");
            failIf(r.s("realname").isEmpty() || r.s("idCard").isEmpty(), "请填写真实姓名和身份证号");
            u.realname = r.s("realname");
            u.idCard = r.s("idCard");
            u.frontPic = r.s("frontPic");
            u.casePics = String.join("|", r.s("casePic1"), r.s("casePic2"), r.s("casePic3"));
            u.email = r.s("eamail");
            saveMasterDetail(u, r);
            u.roleType = 1;
            u.applyStatus = 1;
            u.masterSince = ++seq;
            push(u, true, "申请大师情况", "申请成功，已通过审核", "msgType", "AUDITRESULT");
            return ok("申请成功，已通过审核", null);
        });
        on("api/master/saveDetail", r -> {
            User u = selfMaster(r.l("userId"));
            u.email = r.s("email");
            saveMasterDetail(u, r);
            return ok("保存成功", null);
        });
        on("api/master/introduction", r -> {
            User u = user(r.seg(0, 0));
            return ok(m("introduction", u.introduction, "imgUrls", u.introImgUrls));
        });
        on("api/master/saveIntroduction", r -> {
            User u = selfMaster(r.l("userId"));
            failIf(r.s("introduction").length() > 500, "大师介绍不能超过500字");
            u.introduction = r.s("introduction");
            u.introImgUrls = r.s("imgUrls");
            return ok("保存成功", null);
        });
        on("api/service/add", r -> {
            Service s = new Service();
            s.userId = selfMaster(r.l("userId")).userId;
            s.serviceId = ++seq;
            fillService(s, r);
            services.put(s.serviceId, s);
            return ok("添加成功", serviceJson(s));
        });
        on("api/service/revise", r -> {
            Service s = service(r.l("serviceId"));
            fillService(s, r);
            return ok("修改成功", serviceJson(s));
        });
        on("api/service/delete", r -> {
            service(r.l("serviceId")).deleted = true;
            return ok("删除成功", null);
        });
        on("api/service/list", r -> ok(serviceList(user(r.seg(0, 0)).userId)));
    }

    private void saveMasterDetail(User u, Req r) {
        u.cityCode = r.s("cityCode");
        u.mobile = r.s("mobile").isEmpty() ? u.mobile : r.s("mobile");
        u.address = r.s("address");
        u.profile = r.s("profile");
        u.birthDate = r.s("birthDate");
        u.birthTime = r.s("birthTime");
        u.specialty = r.s("specialty");
        u.aliaccount = r.s("aliaccount");
    }

    /** Masters, newest first. */
    private List<User> masterList(Predicate<User> filter) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.roleType == 1 && filter.test(u)) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingLong((User u) -> u.masterSince).reversed());
        return list;
    }

    /** Most orders first, then most likes. */
    private List<User> hot(List<User> list) {
        list.sort(Comparator.comparingInt((User u) -> orderCount(u)).thenComparingInt(u -> likers(u).size()).reversed());
        return list;
    }

    private Map<String, Object> masterPage(List<User> list, Req r) throws Fail {
        List<Object> data = new ArrayList<>();
        for (User u : list) {
            data.add(masterJson(u));
        }
        return paged(data, r.i("page", 1), r.i("limit", 10));
    }

    private Map<String, Object> masterJson(User u) {
        List<Object> svc = new ArrayList<>();
        for (Map<String, Object> s : serviceList(u.userId)) {
            svc.add(m("serviceId", s.get("serviceId"), "serviceName", s.get("serviceName"), "price", s.get("price")));
        }
        int orders = orderCount(u);
        return m("userId", u.userId, "userName", u.userName, "nickname", u.nickname, "profile", u.profile,
                "headPhotoUrl", u.headPhotoUrl, "balance", u.balance, "orderAmount", String.valueOf(orders), "type", 1,
                "status", u.status, "dsdj", orders < 10 ? 0 : orders < 50 ? 1 : orders < 100 ? 2 : 3, "mmsService", svc,
                "likes", likers(u).size(), "stars", stars(u), "cityCode", u.cityCode);
    }

    private int orderCount(User master) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.masterId == master.userId) {
                n++;
            }
        }
        return n;
    }

    /** Average evaluation score, rounded; 0 before the first evaluation. */
    private int stars(User master) {
        int sum = 0, n = 0;
        for (Order o : orders.values()) {
            if (o.masterId == master.userId && o.score > 0) {
                sum += o.score;
                n++;
            }
        }
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    private Set<Long> likers(User master) {
        return likes.computeIfAbsent(master.userId, k -> new HashSet<>());
    }

    private List<Long> favorites(long userId) {
        return favoriteMasters.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private Service service(long id) throws Fail {
        Service s = services.get(id);
        failIf(s == null || s.deleted, "服务不存在");
        return s;
    }

    private static void fillService(Service s, Req r) throws Fail {
        failIf(r.s("serviceName").isEmpty(), "请输入服务名称");
        int price = r.i("price", -1);
        failIf(price < 0, "服务价格不正确");
        s.serviceName = r.s("serviceName");
        s.introduction = r.s("introduction");
        s.price = price;
    }

    private List<Map<String, Object>> serviceList(long userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Service s : services.values()) {
            if (s.userId == userId && !s.deleted) {
                list.add(serviceJson(s));
            }
        }
        return list;
    }

    private static Map<String, Object> serviceJson(Service s) {
        return m("serviceId", s.serviceId, "userId", s.userId, "serviceName", s.serviceName,
                "introduction", s.introduction, "price", s.price);
    }

    // ---------------------------------------------------------------- information

    private void information() {
        on("api/info/types", r -> ok(conf.get("infoTypes")));
        on("api/info/list", r -> {
            long type = r.seg(0, -1);
            List<Object> list = new ArrayList<>();
            for (Info i : reversed(infos.values())) {
                if (type < 0 || i.typeId == type) {
                    list.add(infoJson(i, r.base));
                }
            }
            return paged(list, (int) r.seg(1, 1), (int) r.seg(2, 10));
        });
        on("api/info/publish", r -> {
            User u = user(r.l("userId"));
            failIf(u.roleType != 1, "只有大师才能发布文章");
            failIf(r.s("title").isEmpty() || r.s("content").isEmpty(), "请填写标题和内容");
            Info i = new Info();
            i.infoId = ++seq;
            i.userId = u.userId;
            i.typeId = conf.get("publishInfoType").getAsLong();
            i.title = r.s("title");
            i.content = r.s("content");
            i.imgUrls = r.s("imgUrls");
            i.createTime = now();
            infos.put(i.infoId, i);
            u.liveness++;
            Map<String, Object> json = infoJson(i, r.base);
            for (User other : users.values()) {
                if (other != u) {
                    push(other, true, i.title, u.nickname + "发表了新文章", "msgType", "ALLTS", "url", json.get("url"),
                            "infoId", i.infoId, "commentse", 0, "shareUrl", json.get("shareUrl"), "imgUrl", json.get("thumImgUrl"));
                }
            }
            return ok("发布成功", json);
        });
        on("api/info/comment", r -> {
            Info i = info(r.l("infoId"));
            User u = user(r.l("userId"));
            failIf(r.s("comment").isEmpty(), "请输入评论内容");
            i.comments.add(m("userId", u.userId, "comment", r.s("comment"), "clientModel", r.s("clientModel"), "createTime", now()));
            u.liveness++;
            return ok("评论成功", null);
        });
        on("api/info/comments", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : reversed(info(r.seg(0, 0)).comments)) {
                User u = users.get((Long) c.get("userId"));
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("fromUser", u.nickname);
                row.put("headPhotoUrl", u.headPhotoUrl);
                list.add(row);
            }
            return paged(list, (int) r.seg(1, 1), (int) r.seg(2, 10));
        });
        on("api/info/checkFavorite", r -> ok(m("haveCollected", infoFavorites(r.seg(0, 0)).contains(r.seg(1, 0)))));
        on("api/info/favorite", r -> {
            long infoId = info(r.l("infoId")).infoId;
            failIf(!infoFavorites(user(r.l("userId")).userId).add(infoId), "已收藏");
            return ok("收藏成功", null);
        });
        on("api/info/share", r -> {
            Info i = info(r.l("infoId"));
            User u = user(r.l("userId"));
            if (!shares.add(u.userId + "/" + i.infoId + "/" + r.s("shareType"))) {
                return ok("分享成功", null);
            }
            u.points += 10;
            move(u, 10, "分享资讯奖励");
            return ok("分享成功，积分+10，卦币+0.1", null);
        });
    }

    private Info info(long id) throws Fail {
        Info i = infos.get(id);
        failIf(i == null, "资讯不存在");
        return i;
    }

    private Set<Long> infoFavorites(long userId) {
        return favoriteInfos.computeIfAbsent(userId, k -> new HashSet<>());
    }

    private Map<String, Object> infoJson(Info i, String base) {
        String first = i.imgUrls.isEmpty() ? "" : i.imgUrls.split("\\|")[0];
        User u = users.get(i.userId);
        return m("infoId", i.infoId, "typeId", i.typeId, "title", i.title, "url", base + "info/page/" + i.infoId,
                "shareUrl", base + "info/share/" + i.infoId, "thumImgUrl", thumbs.getOrDefault(first, first),
                "replyAmount", i.comments.size(), "readAmount", i.readAmount, "userId", u.userId,
                "nickname", u.nickname, "createTime", i.createTime);
    }

    private byte[] infoPage(Info i, boolean share) {
        User u = users.get(i.userId);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(esc(i.title)).append("</title></head><body><h2>").append(esc(i.title)).append("</h2><p>")
                .append("<a href=\"javascript:void(0)\" onclick=\"window.myObj&&myObj.showToast('").append(u.userId)
                .append("')\">").append(esc(u.nickname)).append("</a> ").append(esc(i.createTime))
                .append(" 阅读 ").append(i.readAmount).append("</p>");
        for (String para : i.content.split("\n")) {
            b.append("<p>").append(esc(para)).append("</p>");
        }
        for (String img : i.imgUrls.split("\\|")) {
            if (!img.isEmpty()) {
                b.append("<p><img style=\"max-width:100%\" src=\"").append(esc(img)).append("\"></p>");
            }
        }
        if (share) {
            b.append("<p>来自找大师</p>");
        }
        return b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- consultations

    private void consultations() {
        on("api/consult/types", r -> ok(conf.get("consultTypes")));
        on("api/consult/list", r -> {
            long type = r.seg(0, -1);
            return consultPage(c -> type < 0 || c.consultType == type, r);
        });
        on("api/consult/mine", r -> {
            long userId = user(r.seg(0, 0)).userId;
            return consultPage(c -> c.userId == userId, r);
        });
        on("api/consult/detail", r -> {
            Consult c = consult(r.seg(0, 0));
            c.readAmount++;
            User u = users.get(c.userId);
            return ok(m("consultId", String.valueOf(c.consultId), "userId", c.userId, "title", c.title, "name", c.name,
                    "sex", c.sex, "birthday", c.birthday, "createTime", c.createTime, "rewardPoints", c.rewardPoints,
                    "surplus", c.surplus, "content", c.content, "readAmount", c.readAmount, "replyAmount", c.replies.size(),
                    "headPhotoUrl", u.headPhotoUrl, "imgurls", c.imgUrls, "callMasters", c.callMasters,
                    "callMasterIDs", c.callMasterIDs));
        });
        on("api/consult/save", r -> {
            User u = user(r.l("userId"));
            int reward = r.i("rewardPoints", 0);
            failIf(r.s("content").isEmpty(), "请填写咨询内容");
            failIf(reward < 0, "悬赏积分不正确");
            failIf(u.points < reward, "积分不足");
            List<User> called = new ArrayList<>();
            for (String id : r.s("callMasterIDs").split(",")) {
                if (!id.trim().isEmpty()) {
                    called.add(master(Req.num(id, "callMasterIDs")));
                }
            }
            u.points -= reward;
            Consult c = new Consult();
            c.consultId = ++seq;
            c.userId = u.userId;
            c.consultType = r.i("consultType", 0);
            c.content = r.s("content");
            String first = c.content.split("\n")[0];
            c.title = first.length() > 20 ? first.substring(0, 20) + "…" : first;
            c.name = r.s("name");
            c.sex = r.s("sex");
            c.birthday = r.s("birthday");
            c.callMasters = r.s("callMasters");
            c.callMasterIDs = r.s("callMasterIDs");
            c.imgUrls = r.s("imgUrls");
            c.imgUrlsThum = r.s("imgUrlsThum");
            c.rewardPoints = reward;
            c.surplus = reward;
            c.createTime = now();
            consults.put(c.consultId, c);
            for (User master : called) {
                push(master, true, "有人向您咨询", c.title, "msgType", "CALL", "consultId", "" + c.consultId);
            }
            return ok("发布成功", m("consultId", c.consultId));
        });
        on("api/consult/replies", r -> {
            List<Object> list = new ArrayList<>();
            for (Reply p : consult(r.seg(0, 0)).replies) {
                User u = users.get(p.userId);
                list.add(m("replyId", p.replyId, "replyUserId", u.userId, "replyUser", u.nickname,
                        "replyUserPhotoUrl", u.headPhotoUrl, "identify", u.roleType == 1, "replyContent", p.content,
                        "replyTime", p.time, "getPoints", p.points));
            }
            return paged(list, (int) r.seg(1, 1), (int) r.seg(2, 10));
        });
        on("api/consult/reply", r -> {
            User u = user(r.l("userId"));
            Consult c = consult(r.l("consultId"));
            failIf(r.s("replyContent").isEmpty(), "请输入回复内容");
            Reply p = new Reply();
            p.replyId = ++seq;
            p.userId = u.userId;
            p.content = r.s("replyContent");
            p.time = now();
            c.replies.add(p);
            replyOwners.put(p.replyId, c);
            u.liveness++;
            if (c.userId != u.userId) {
                push(users.get(c.userId), true, "您的咨询有新回复", p.content, "msgType", "REPLY", "consultId", "" + c.consultId);
            }
            return ok("回复成功", null);
        });
        on("api/consult/awardPoints", r -> {
            long replyId = r.l("replyId");
            Consult c = replyOwners.get(replyId);
            int points = r.i("points", 0);
            failIf(c == null || c.deleted, "回复不存在");
            failIf(c.userId != r.l("userId"), "非发帖人不可派分");
            failIf(points <= 0, "请输入要派送的分数");
            failIf(points > c.surplus, "剩余悬赏分不够");
            for (Reply p : c.replies) {
                if (p.replyId == replyId) {
                    failIf(p.userId == c.userId, "不能给自己派分");
                    p.points += points;
                    users.get(p.userId).points += points;
                }
            }
            c.surplus -= points;
            return ok("派分成功", null);
        });
        on("api/consult/delete", r -> {
            consult(r.l("consultId")).deleted = true;
            return ok("删除成功", null);
        });
    }

    private Consult consult(long id) throws Fail {
        Consult c = consults.get(id);
        failIf(c == null || c.deleted, "该帖子不存在或已删除");
        return c;
    }

    /** Newest first; the path ends in /page/size after the leading id. */
    private Map<String, Object> consultPage(Predicate<Consult> filter, Req r) throws Fail {
        List<Object> list = new ArrayList<>();
        for (Consult c : reversed(consults.values())) {
            if (!c.deleted && filter.test(c)) {
                User u = users.get(c.userId);
                list.add(m("consultId", c.consultId, "userId", c.userId, "consultType", c.consultType, "title", c.title,
                        "nickName", u.nickname, "headPhotoUrl", u.headPhotoUrl, "createTime", c.createTime,
                        "rewardPoints", c.rewardPoints, "readAmount", c.readAmount, "replyAmount", c.replies.size(),
                        "imgUrls", c.imgUrls, "imgUrlsThum", c.imgUrlsThum));
            }
        }
        return paged(list, (int) r.seg(1, 1), (int) r.seg(2, 10));
    }

    // ---------------------------------------------------------------- orders and money

    private void ordersAndMoney() {
        on("api/pay/alipay", r -> {
            PayOrder o = payOrder(r);
            String fee = String.format("%d.%02d", o.totalFee / 100, o.totalFee % 100);
            String info = "partner=\"zds\"&seller_id=\"zds\"&out_trade_no=\"" + o.tradeNo + "\"&subject=\"卦币\""
                    + "&body=\"找大师卦币充值\"&total_fee=\"" + fee + "\"&notify_url=\"" + r.base + "api/pay/notify\""
                    + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            return ok(m("payInfo", info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\""));
        });
        on("api/pay/wxpay", r -> {
            PayOrder o = payOrder(r);
            Map<String, Object> d = m("appId", "zds", "partnerId", "zds", "prepayId", o.tradeNo, "packageValue", "Sign=WXPay",
                    "nonceStr", Long.toHexString(random.nextLong()), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.put("sign", md5("appid=zds&noncestr=" + d.get("nonceStr") + "&package=Sign=WXPay&partnerid=zds&prepayid="
                    + o.tradeNo + "&timestamp=" + d.get("timeStamp")).toUpperCase());
            return ok(d);
        });
        on("api/pay/notify", r -> {
            PayOrder o = payOrders.get(r.s("out_trade_no"));
            failIf(o == null, "订单不存在");
            if (r.s("trade_status").matches("TRADE_SUCCESS|TRADE_FINISHED|SUCCESS")) {
                credit(o);
            }
            return ok("success", null);
        });
        on("api/order/buy", r -> {
            User u = user(r.l("userId"));
            Service s = service(r.l("serviceId"));
            failIf(s.userId == u.userId, "不能购买自己的服务");
            failIf(u.balance < s.price, "卦币余额不足");
            move(u, -s.price, "购买服务：" + s.serviceName);
            Order o = new Order();
            o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
            o.createTime = now();
            o.memberId = u.userId;
            o.masterId = s.userId;
            o.serviceId = s.serviceId;
            o.serviceName = s.serviceName;
            o.serviceIntroduction = s.introduction;
            o.price = s.price;
            orders.put(o.orderNo, o);
            push(users.get(s.userId), true, "有人购买了您的服务", s.serviceName, "msgType", "BUYSERVICE");
            return ok("购买成功", orderJson(o));
        });
        on("api/order/member", r -> {
            long id = user(r.seg(0, 0)).userId;
            return orderPage(o -> o.memberId == id, r);
        });
        on("api/order/master", r -> {
            long id = user(r.seg(0, 0)).userId;
            return orderPage(o -> o.masterId == id, r);
        });
        on("api/order/current", r -> {
            User member = findUser(r.s("memberUserName")), master = findUser(r.s("masterUserName"));
            for (Order o : reversed(orders.values())) {
                if (member != null && master != null && o.memberId == member.userId && o.masterId == master.userId && o.status == 0) {
                    return ok(orderJson(o));
                }
            }
            throw new Fail("没有未完成的订单");
        });
        on("api/order/finish", r -> {
            Order o = order(r.s("orderNo"));
            int score = r.i("score", 0);
            failIf(o.status != 0, "该订单不能完成");
            failIf(score < 1 || score > 5, "请选择评分");
            failIf(r.s("comment").isEmpty(), "请输入评价内容");
            o.status = 1;
            o.score = score;
            o.comment = r.s("comment");
            o.commentTime = now();
            move(users.get(o.masterId), o.price, "服务收入：" + o.serviceName);
            return ok("评价成功", null);
        });
        on("api/order/evaluations", r -> {
            long masterId = user(r.seg(0, 0)).userId;
            List<Object> list = new ArrayList<>();
            for (Order o : reversed(orders.values())) {
                if (o.masterId == masterId && o.score > 0) {
                    list.add(m("orderNo", o.orderNo, "nickname", users.get(o.memberId).nickname, "score", o.score,
                            "comment", o.comment, "commentTime", o.commentTime, "serviceName", o.serviceName));
                }
            }
            return paged(list, (int) r.seg(1, 1), (int) r.seg(2, 10));
        });
        on("api/order/complaint", r -> {
            Order o = order(r.s("orderno"));
            failIf(o.memberId != r.l("memberid"), "只能投诉自己的订单");
            failIf(r.s("content").isEmpty(), "请填写投诉内容");
            o.status = 8;
            complaints.add(m("orderNo", o.orderNo, "masterId", o.masterId, "memberId", o.memberId, "content", r.s("content"),
                    "telephone", r.s("telephone"), "picture", r.s("picture"), "createTime", now()));
            return ok("投诉已提交", null);
        });
        on("api/advice/save", r -> {
            failIf(r.s("content").isEmpty(), "请填写反馈内容");
            advices.add(m("memberId", r.s("memberid"), "memberName", r.s("membername"), "content", r.s("content"),
                    "telephone", r.s("telephone"), "picture", r.s("picture"), "createTime", now()));
            return ok("反馈已提交", null);
        });
        on("api/money/withdraw", r -> {
            User u = user(r.l("userid"));
            int money = r.i("money", 0);
            failIf(money <= 0, "提现金额不正确");
            failIf(r.s("realname").isEmpty() || r.s("account").isEmpty(), "请填写真实姓名和账号");
            failIf(money > u.balance, "余额不足");
            move(u, -money, "提现申请");
            withdrawals.add(m("userId", u.userId, "money", money, "realname", r.s("realname"),
                    "accountType", r.s("accountType"), "account", r.s("account"), "createTime", now()));
            return ok("提现申请已提交，请等待处理", null);
        });
        on("api/money/details", r -> {
            List<Map<String, Object>> list = movements.getOrDefault(user(r.seg(0, 0)).userId, new ArrayList<>());
            return paged(reversed(list), (int) r.seg(1, 1), (int) r.seg(2, 10));
        });
    }

    private PayOrder payOrder(Req r) throws Fail {
        PayOrder o = new PayOrder();
        o.userId = user(r.l("userId")).userId;
        o.totalFee = r.i("totalFee", 0);
        failIf(o.totalFee <= 0, "充值金额不正确");
        o.tradeNo = "ZDS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
        payOrders.put(o.tradeNo, o);
        return o;
    }

    private void credit(PayOrder o) {
        if (!o.paid) {
            o.paid = true;
            move(users.get(o.userId), o.totalFee, "充值");
        }
    }

    private void move(User u, int amount, String remark) {
        u.balance += amount;
        movements.computeIfAbsent(u.userId, k -> new ArrayList<>()).add(m("recordId", ++seq, "userId", u.userId,
                "amount", amount, "balance", u.balance, "remark", remark, "createTime", now()));
    }

    private Order order(String orderNo) throws Fail {
        Order o = orders.get(orderNo);
        failIf(o == null, "订单不存在");
        return o;
    }

    /** Path suffix /userId/status/page/size. */
    private Map<String, Object> orderPage(Predicate<Order> owner, Req r) throws Fail {
        long status = r.seg(1, 0);
        List<Object> list = new ArrayList<>();
        for (Order o : reversed(orders.values())) {
            if (owner.test(o) && o.status == status) {
                list.add(orderJson(o));
            }
        }
        return paged(list, (int) r.seg(2, 1), (int) r.seg(3, 10));
    }

    private Map<String, Object> orderJson(Order o) {
        User member = users.get(o.memberId), master = users.get(o.masterId);
        return m("orderNo", o.orderNo, "status", o.status, "createTime", o.createTime, "serviceId", o.serviceId,
                "serviceName", o.serviceName, "serviceIntroduction", o.serviceIntroduction, "servicePrice", o.price / 100,
                "masterId", master.userId, "masterName", master.nickname, "masterUserName", master.userName,
                "memberId", member.userId, "memberName", member.nickname, "memberUserName", member.userName,
                "score", o.score, "comment", o.comment);
    }

    // ---------------------------------------------------------------- files and pages

    private Map<String, Object> upload(Req r) throws Fail {
        failIf(r.file == null || r.file.length == 0, "没有收到图片");
        Matcher ext = Pattern.compile("(?i)\\.(jpe?g|png|gif|bmp|webp)$").matcher(r.fileName == null ? "" : r.fileName);
        long id = ++seq;
        String name = id + (ext.find() ? ext.group().toLowerCase() : ".jpg");
        String url = r.base + "files/" + name, thumb = url;
        try {
            Files.write(files.resolve(name), r.file);
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.file));
            if (img != null) {
                double k = Math.min(1, 200.0 / Math.max(img.getWidth(), img.getHeight()));
                int w = Math.max(1, (int) (img.getWidth() * k)), h = Math.max(1, (int) (img.getHeight() * k));
                BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = t.createGraphics();
                g.drawImage(img, 0, 0, w, h, null);
                g.dispose();
                ImageIO.write(t, "png", files.resolve("t" + id + ".png").toFile());
                thumb = r.base + "files/t" + id + ".png";
            }
        } catch (IOException e) {
            throw new Fail("图片保存失败");
        }
        thumbs.put(url, thumb);
        return m("imgUrl", url, "imgUrlThum", thumb);
    }

    private void page(HttpExchange ex, String path, String base) throws IOException {
        String[] s = path.split("/");
        String html = "text/html; charset=utf-8";
        if (s.length == 2 && s[0].equals("files") && SAFE_NAME.matcher(s[1]).matches() && Files.isRegularFile(files.resolve(s[1]))) {
            String type = Files.probeContentType(files.resolve(s[1]));
            send(ex, HttpURLConnection.HTTP_OK, type == null ? "application/octet-stream" : type, Files.readAllBytes(files.resolve(s[1])));
        } else if (s.length == 2 && s[0].equals("banner") && s[1].matches("\\d+\\.png")
                && Integer.parseInt(s[1].replace(".png", "")) < conf.getAsJsonArray("banners").size()) {
            JsonObject b = conf.getAsJsonArray("banners").get(Integer.parseInt(s[1].replace(".png", ""))).getAsJsonObject();
            BufferedImage img = new BufferedImage(720, 320, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(b.get("color").getAsString()));
            g.fillRect(0, 0, 720, 320);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, HttpURLConnection.HTTP_OK, "image/png", out.toByteArray());
        } else if (path.equals(conf.getAsJsonObject("latestVersion").get("fileUrl").getAsString())) {
            // The latest version's package as the operator released it: an archive naming its version.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(conf.getAsJsonObject("latestVersion").get("versionNo").getAsString().getBytes(StandardCharsets.UTF_8));
            }
            send(ex, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", out.toByteArray());
        } else if (s.length == 2 && s[0].equals("tool") && conf.getAsJsonObject("tools").has(s[1])) {
            String name = esc(conf.getAsJsonObject("tools").get(s[1]).getAsString());
            send(ex, HttpURLConnection.HTTP_OK, html, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h2>"
                    + name + "</h2></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (s.length == 3 && s[0].equals("info") && s[1].matches("page|share") && s[2].matches("\\d+")
                && infos.containsKey(Long.parseLong(s[2]))) {
            Info i = infos.get(Long.parseLong(s[2]));
            i.readAmount++;
            send(ex, HttpURLConnection.HTTP_OK, html, infoPage(i, s[1].equals("share")));
        } else {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8", "页面不存在".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req();
        r.base = host == null ? getBaseUrl() : "http://" + host + "/";
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (path.equals(e.getKey()) || path.startsWith(e.getKey() + "/")) {
                String rest = path.substring(e.getKey().length()).replaceFirst("^/", "");
                r.rest = rest.isEmpty() ? new String[0] : rest.split("/");
                form(ex.getRequestURI().getRawQuery(), r.p);
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
                if (type != null && type.startsWith("multipart/") && boundary.find()) {
                    multipart(body, boundary.group(1), r);
                } else {
                    form(new String(body, StandardCharsets.UTF_8), r.p);
                }
                Map<String, Object> reply;
                synchronized (this) {
                    try {
                        reply = e.getValue().handle(r);
                    } catch (Fail f) {
                        reply = m("result", 1, "message", f.getMessage());
                    }
                }
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        synchronized (this) {
            page(ex, path, r.base);
        }
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Fields into r.p; the part named "file" into r.file. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    if (name.group(1).equals("file")) {
                        r.fileName = file.group(1);
                        r.file = content;
                    }
                } else {
                    r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void failIf(boolean bad, String message) throws Fail {
        if (bad) {
            throw new Fail(message);
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object data) {
        return ok("成功", data);
    }

    private static Map<String, Object> ok(String message, Object data) {
        return m("result", 0, "message", message, "data", data);
    }

    private static Map<String, Object> paged(List<?> all, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        int totalPages = (all.size() + size - 1) / size;
        List<?> data = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        Map<String, Object> reply = ok(new ArrayList<>(data));
        reply.put("pageInfo", m("hasNext", page < totalPages, "nextPage", page < totalPages ? page + 1 : page, "totalPages", totalPages));
        return reply;
    }

    private static <T> List<T> reversed(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T t : items) {
            list.add(0, t);
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
