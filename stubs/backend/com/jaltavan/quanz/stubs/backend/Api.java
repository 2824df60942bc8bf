/*
 * Stand-in for the app's backend (see BackendStandIn): the state kept while it runs and one small
 * handler per endpoint the app's code calls. Every answer is the envelope the callers parse:
 * {"resultCode": 1 | -1 (missing/unknown userToken) | 2 (refused, errorMsg says why), "errorMsg", "body"}.
 * Field names follow the app's beans and JSON reads. Configuration comes from data.json.
 */
package com.jaltavan.quanz.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Api {
    static final Set<String> PAGE_HOSTS = new HashSet<>(Arrays.asList("wx.circles.example", "zg.circles.example"));
    static final String FILE_HOST = "sys.circle-app.example";
    /** Endpoints the app calls without a userToken header. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("/api/account/login",
            "/api/account/loginbytoken", "/api/account/createverifycode", "/api/other/getrechargeitemlist",
            "/api/other/getillegallist", "/api/other/addsuggest", "/api/other/getjoincirclepricerange",
            "/api/other/upgradebyandroid"));

    /** An uploaded (or generated) file. */
    public static class Blob {
        final String part, name, type;
        final byte[] bytes;

        Blob(String part, String name, String type, byte[] bytes) {
            this.part = part;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public static class User {
        public int id;
        public String phone = "", pwd = "", nick, head, token, inviteCode, realName = "", idCard = "", alipay = "";
        public int inviter, miaoGold;
        public double canTx, totalTx, lat, lon;
        public boolean hasWx, hasPushCircle;
    }

    public static class Circle {
        public int id, owner, category, attrId, limitType, payType = 1, publishAuth = 1;
        public String code, title, cover, intro;
        public float joinPrice, goOnPrice;
        public boolean isPublic = true, canShare = true, openMember = true, needAudit, showLocation, openActivity;
        public JsonElement location;
        public long created = System.currentTimeMillis();
    }

    public static class Member {
        public int id, circle, user, ident = 4;
        public boolean black;
        public String qaInfo = "";
        public long since = System.currentTimeMillis();
    }

    public static class Audit {
        public int id, circle, user, status = 4;
        public String info;
        public long at = System.currentTimeMillis();
    }

    public static class Post {
        public int id, circle, user, type = 1, askedUid, quote, views, shares;
        public String content, labels, answer;
        public double lat, lon;
        public boolean top, essence;
        public JsonArray images = new JsonArray();
        public JsonObject video;
        public JsonElement location;
        public long at = System.currentTimeMillis();
    }

    public static class Comment {
        public int id, post, user, parent, replyUser;
        public String text;
        public long at = System.currentTimeMillis();
    }

    /** A like, a collection mark, a user tag, a notification, a system message or a wallet record. */
    public static class Rec {
        public int id, user, post, other, type;
        public String text;
        public double amount;
        public long at = System.currentTimeMillis();
    }

    private final JsonObject data;
    private final Gson gson = new GsonBuilder().create();
    private final Gson envelope = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private int seq = 100;
    final List<User> users = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Member> members = new ArrayList<>();
    final List<Audit> audits = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Rec> likes = new ArrayList<>(), collects = new ArrayList<>(), tags = new ArrayList<>(),
            notices = new ArrayList<>(), systemMsgs = new ArrayList<>(), purse = new ArrayList<>(),
            cash = new ArrayList<>(), reports = new ArrayList<>(), suggests = new ArrayList<>(),
            orders = new ArrayList<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<Integer, Integer> findCursor = new HashMap<>();
    private final Map<String, Blob> files = new HashMap<>();

    Api(JsonObject data) {
        this.data = data;
        JsonObject demo = data.getAsJsonObject("demoAccount");
        User u = newUser(demo.get("telephone").getAsString(), md5(demo.get("password").getAsString()));
        u.nick = demo.get("nickName").getAsString();
        u.canTx = demo.get("canTxMoney").getAsDouble();
        u.miaoGold = demo.get("miaoGold").getAsInt();
        if (demo.has("token")) u.token = demo.get("token").getAsString();
        if (u.canTx > 0) record(purse, u.id, 1, "初始余额", u.canTx);
    }

    /** data.json: -Dbackend.data, else its place under stubs/backend (working directory = project root). */
    static JsonObject loadData() throws IOException {
        String path = System.getProperty("backend.data", "stubs/backend/com/jaltavan/quanz/stubs/backend/data.json");
        try (InputStream in = new FileInputStream(new File(path))) {
            return new JsonParser().parse(new String(BackendStandIn.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---- dispatch ----

    synchronized String call(String host, String path, Map<String, String> f, List<Blob> up, String token) {
        Object r;
        if (path.startsWith("/api/upload/")) r = upload(host, path, up, s(f, "signature"));
        else {
            User me = token == null ? null : users.stream().filter(x -> token.equals(x.token)).findFirst().orElse(null);
            if (me == null && !OPEN.contains(path)) r = env(-1, "登录已过期，请重新登录", null);
            else r = route(path, f, me);
        }
        JsonElement out = gson.toJsonTree(r);
        // The envelope always carries body, null when there is none: callers read it with getString.
        if (out.isJsonObject() && out.getAsJsonObject().has("resultCode") && !out.getAsJsonObject().has("body"))
            out.getAsJsonObject().add("body", JsonNull.INSTANCE);
        return envelope.toJson(out);
    }

    private Object route(String path, Map<String, String> f, User me) {
        String op = path.substring(path.lastIndexOf('/') + 1);
        switch (op) {
            case "login": return login(s(f, "telephone"), s(f, "password"));
            case "loginbytoken": return me == null ? env(-1, "登录已过期，请重新登录", null) : ok(loginBody(me));
            case "createverifycode": return createVerifyCode(s(f, "telephone"));
            case "bindtelephone": return bindTelephone(me, s(f, "telephone"), s(f, "verifyCode"));
            case "getrechargeitemlist": return ok(data.get("rechargeItems"));
            case "getillegallist": return ok(data.get("reportReasons"));
            case "getjoincirclepricerange": return ok(data.get("joinPriceRange"));
            case "upgradebyandroid": return ok(full(data.getAsJsonObject("latestVersion"), "path"));
            case "bannerlist": return ok(config("banners", "path", "allPath"));
            case "getcirclecoverlist": return ok(config("circleCovers", "coverUrl", "fullCoverUrl"));
            case "getcircleappattrlist": return ok(data.get("circleAttrs"));
            case "getsongcategorylist": return ok(config("songCategories", "iconUrl", "fullIconUrl"));
            case "getsongpagedlist": return songs(f);
            case "downloadapph5": return ok(full(data.getAsJsonObject("appShare"), "QRcode"));
            case "addsuggest": return addSuggest(me, i(f, "userId"), s(f, "sugTxt"));
            // circles
            case "getcirclepagedlist": return page(circles.stream().filter(c -> member(c.id, me.id) != null)
                    .sorted(Comparator.comparingLong((Circle c) -> -c.created)).map(c -> circleMap(c, me))
                    .collect(Collectors.toList()), f);
            case "getcircleinfo": return circleInfo(me, i(f, "circleId"));
            case "addcircle": return addCircle(me, f);
            case "updatecircleinfo": return updateCircleInfo(me, f);
            case "updatecirclesetting": return updateCircleSetting(me, f);
            case "joincircle": return joinCircle(me, i(f, "circleId"), s(f, "info"));
            case "exitcircle": return exitCircle(me, i(f, "circleId"));
            case "searchcirclepagedlist": return searchCircles(me, f);
            case "sharecircleqr": return shareCircle(me, i(f, "circleId"));
            case "getnearbycirclepagedlist": return nearbyCircles(me, f);
            // members
            case "getcirclememberpagedlist": return memberList(me, f);
            case "setcirclememberidenttype": return setIdent(me, i(f, "memberId"), i(f, "identType"));
            case "cancelcirclememberidenttype": return setIdent(me, i(f, "memberId"), 4);
            case "deletecirclemember": return deleteMember(me, i(f, "memberId"));
            case "pullcirclememberblack": return black(me, i(f, "circleId"), i(f, "userId"));
            case "getblackmemberpagedlist": return blackList(me, f);
            case "cancelcirclememberblack": return unblack(me, i(f, "memberId"));
            case "getauditmemberlist": return auditList(me, f);
            case "auditmemberjoin": return audit(me, i(f, "auditId"), i(f, "auditType"));
            case "getnewmenberpagedlist": return newMembers(me, f);
            case "getcirclequestionerlist": return questioners(me, i(f, "circleId"));
            case "getmyquestioncount": return ok(m("countQuestion", posts.stream().filter(p -> p.circle
                    == i(f, "circleId") && p.user == me.id && p.type >= 2).count()));
            case "editcirclememberqainfo": return editQa(me, i(f, "memberId"), s(f, "txt"));
            // posts
            case "publishrecentstory": return publish(me, f);
            case "getrecentstorypagedlist": return recentList(me, f);
            case "getrecentstoryinfo": return recentInfo(me, i(f, "recentId"));
            case "getrecentinfobynewvideo": return recentVideo(me, i(f, "recentId"), false);
            case "updaterecentviewcount": return recentVideo(me, i(f, "recentId"), true);
            case "getuserquestionpagedlist": return page(postsWhere(me, p -> p.circle == i(f, "circleId")
                    && p.user == me.id && p.type >= 2), f);
            case "getuseranswerpagedlist": return page(postsWhere(me, p -> p.circle == i(f, "circleId")
                    && p.askedUid == i(f, "userId") && p.type == 3), f);
            case "getuserexpepagedlist": return page(postsWhere(me, p -> p.user == i(f, "userid")), f);
            case "searchrecentbycontentpagedlist": return page(postsWhere(me, p -> (i(f, "circleId") == 0
                    || p.circle == i(f, "circleId")) && p.content != null && p.content.contains(s(f, "searchTxt"))), f);
            case "getfindrecentpagedlist": return page(findPosts(me), f);
            case "getfindrecentlistbynewrule": return findByRule(me, i(f, "oprtType"));
            case "getnearbyrecentpagedlist": return nearbyPosts(me, f);
            case "answercirclequestions": return answer(me, i(f, "recentId"), s(f, "content"));
            case "setrecentstorytop": case "cancelrecentstorytop": case "setrecentstoryessence":
            case "cancelrecentstoryessence": return mark(me, op, i(f, "recentId"));
            case "deleterecentstory": return deletePost(me, i(f, "recentId"));
            case "reportrecentstory": return report(me, i(f, "recentId"), s(f, "reportTxt"));
            case "sharerecentstory": return shareRecent(me, i(f, "recentId"));
            case "updaterecentsharecount": return shareRecent(me, i(f, "recentId"));
            case "likerecentstory": return like(me, i(f, "recentId"), i(f, "type"));
            case "getuserrecentlikepagedlist": return likesOfMine(me, f);
            case "publishcomment": return comment(me, i(f, "recentId"), s(f, "content"), i(f, "parentId"));
            case "deletecomment": return deleteComment(me, i(f, "commentId"));
            case "getcommentpagedlist": return page(comments.stream().filter(c -> c.post == i(f, "recentId"))
                    .map(this::commentMap).collect(Collectors.toList()), f);
            case "addrecentcollectmark": return collect(me, i(f, "recentid"));
            case "cancelcollectmark": return uncollect(me, c -> c.post == i(f, "recentid"));
            case "deletecollectmark": return uncollect(me, c -> c.id == i(f, "collectId"));
            case "getcollectmarkpagedlist": return collectList(me, f);
            case "getusercircletaglist": return tagList(me, i(f, "circleId"));
            case "addusercircletag": return addTag(me, s(f, "tagName"), i(f, "circleId"));
            case "deleteusercircletag": return deleteTag(me, i(f, "tagId"));
            case "getrecentnotificationpagedlist": return page(notices.stream().filter(n -> n.user == me.id)
                    .sorted(newest()).map(this::noticeMap).collect(Collectors.toList()), f);
            case "getsystemmgspagedlist": return page(systemMsgs.stream().filter(n -> n.user == me.id).sorted(newest())
                    .map(n -> m("autoId", n.id, "contentTxt", n.text, "created", time(n.at))).collect(Collectors.toList()), f);
            // user
            case "inituserlocation": me.lat = d(f, "lat"); me.lon = d(f, "lon"); return ok(null);
            case "modifyuserprofile": return modifyProfile(me, s(f, "headPic"), s(f, "nickName"));
            case "getuserbindinvitecode": return inviteInfo(me);
            case "binduserinvitecode": return bindInvite(me, s(f, "inviteCode"));
            case "addweixinpayaccount": return identity(me, s(f, "realName"), s(f, "idCard"));
            case "addpayaccount": me.alipay = s(f, "alipayAcount"); me.realName = s(f, "realName");
                return env(1, "添加成功", null);
            // wallet
            case "getuserpurseinfo": return purseInfo(me);
            case "getuserpursedetailpagedlist": return page(purse.stream().filter(r -> r.user == me.id
                    && r.type == i(f, "type")).sorted(newest()).map(r -> m("autoId", r.id, "info", r.text, "date",
                    time(r.at), "amount", r.amount, "miaoGold", r.other)).collect(Collectors.toList()), f);
            case "getusercashdetailpagedlist": return page(cash.stream().filter(r -> r.user == me.id).sorted(newest())
                    .map(r -> m("autoId", r.id, "info", r.text, "date", time(r.at), "amount", r.amount, "orderNo",
                            "TX" + r.id, "status", r.type)).collect(Collectors.toList()), f);
            case "getcarhoprtinfo": return cashInfo(me);
            case "addcashdetail": return withdraw(me, d(f, "amount"));
            case "wxapppayrechargemiaogold": return order(me, "recharge", i(f, "rechargeId"));
            case "wxapppayjoincircle": return order(me, "join", i(f, "circleId"));
            default: return env(2, "未知接口: " + path, null);
        }
    }

    // ---- accounts ----

    private User newUser(String phone, String pwd) {
        User u = new User();
        u.id = ++seq;
        u.phone = phone;
        u.pwd = pwd;
        u.nick = "用户" + u.id;
        u.head = "static/head-" + u.id + ".png";
        u.inviteCode = String.valueOf(100000 + u.id);
        users.add(u);
        return u;
    }

    /** Adds an account (as another person in the circles); for tests that need more than the demo user. */
    public synchronized User addUser(String phone, String nickName) {
        User u = newUser(phone, "");
        u.nick = nickName;
        return u;
    }

    /** Gives the user a fresh token (what a login does). */
    public synchronized String tokenFor(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    private Object login(String phone, String pwd) {
        User u = users.stream().filter(x -> x.phone.equals(phone.trim())).findFirst().orElse(null);
        if (u == null || u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(pwd)) return env(-1, "账号或密码错误", null);
        tokenFor(u);
        return ok(loginBody(u));
    }

    private Map<String, Object> loginBody(User u) {
        return m("userToken", u.token, "userId", u.id, "nickName", u.nick, "headPic", u.head, "allHeadPic", url(u.head),
                "usersig", md5("sig" + u.id + u.token), "vedioSign", md5("ugc" + u.id + u.token), "userKey",
                md5("key" + u.id), "hasPushCircle", u.hasPushCircle, "isHasPushCircle", u.hasPushCircle, "uniqueID",
                u.inviteCode, "bindPhone", u.phone, "isBindPhone", !u.phone.isEmpty());
    }

    private Object createVerifyCode(String phone) {
        if (!phone.matches("1\\d{10}")) return env(2, "手机号格式不正确", null);
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(phone, code);
        return ok(m("telephone", phone, "verifyCode", code));
    }

    private Object bindTelephone(User me, String phone, String code) {
        if (!code.equals(verifyCodes.get(phone))) return env(2, "验证码错误", null);
        if (users.stream().anyMatch(x -> x != me && x.phone.equals(phone))) return env(2, "该手机号已被绑定", null);
        verifyCodes.remove(phone);
        me.phone = phone;
        return env(1, "绑定成功", m("telephone", phone));
    }

    private Object modifyProfile(User me, String head, String nick) {
        if (nick.trim().isEmpty()) return env(2, "昵称不能为空", null);
        if (!head.isEmpty()) me.head = head;
        me.nick = nick.trim();
        return env(1, "修改成功", loginBody(me));
    }

    private Object inviteInfo(User me) {
        User inv = user(me.inviter);
        return inv == null ? env(2, "未绑定邀请码", m("inviteCode", me.inviteCode))
                : ok(m("inviterName", inv.nick, "inviteCode", inv.inviteCode));
    }

    private Object bindInvite(User me, String code) {
        if (me.inviter != 0) return env(2, "已绑定过邀请码", null);
        User inv = users.stream().filter(x -> x.inviteCode.equals(code.trim())).findFirst().orElse(null);
        if (inv == null || inv == me) return env(2, "邀请码无效", null);
        me.inviter = inv.id;
        return env(1, "绑定成功", m("inviterName", inv.nick, "inviteCode", inv.inviteCode));
    }

    private Object identity(User me, String name, String idCard) {
        if (name.trim().isEmpty() || !idCard.matches("\\d{15}|\\d{17}[\\dXx]")) return env(2, "身份信息不正确", null);
        me.realName = name.trim();
        me.idCard = idCard;
        me.hasWx = true;
        return env(1, "提交成功", null);
    }

    private Object addSuggest(User me, int userId, String txt) {
        if (txt.trim().isEmpty()) return env(2, "请输入意见反馈", null);
        record(suggests, me != null ? me.id : userId, 0, txt, 0);
        return env(1, "感谢您的反馈", null);
    }

    // ---- circles ----

    private Circle circle(int id) {
        return circles.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private Member member(int circle, int user) {
        return members.stream().filter(x -> x.circle == circle && x.user == user && !x.black).findFirst().orElse(null);
    }

    private int ident(int circle, User u) {
        Member x = member(circle, u.id);
        return x == null ? 0 : x.ident;
    }

    private Map<String, Object> circleMap(Circle c, User me) {
        User o = user(c.owner);
        return m("autoId", c.id, "circleId", c.id, "circleCode", c.code, "title", c.title, "coverUrl", c.cover,
                "fullCoverUrl", url(c.cover), "category", c.category, "attrId", c.attrId, "intro", c.intro,
                "circleIntro", c.intro, "limitType", c.limitType, "ownerUid", c.owner, "ownerName", o.nick,
                "ownerFace", o.head, "fullOwnerFace", url(o.head), "identType", ident(c.id, me), "headPathType", 1,
                "isPublic", c.isPublic, "isCanShare", c.canShare, "publishAuth", String.valueOf(c.publishAuth),
                "isOpenMember", c.openMember, "isNeedAudit", c.needAudit, "goOnPrice", c.goOnPrice, "payType",
                c.payType, "joinPrice", c.joinPrice, "isOpenActivity", c.openActivity, "location", c.location,
                "isShowLocation", c.showLocation, "memberCount", members.stream().filter(x -> x.circle == c.id
                        && !x.black).count(), "recentCount", posts.stream().filter(p -> p.circle == c.id).count(),
                "isInCircle", member(c.id, me.id) != null, "inCircle", member(c.id, me.id) != null, "incomeMgs",
                c.payType == 2 ? "付费圈子收入将进入圈主钱包" : "", "liveMinute", 0);
    }

    private Object circleInfo(User me, int id) {
        Circle c = circle(id);
        if (c == null) return env(2, "圈子不存在", null);
        if (members.stream().anyMatch(x -> x.circle == id && x.user == me.id && x.black)) return env(2, "你已被移出该圈子", null);
        return ok(circleMap(c, me));
    }

    private Object addCircle(User me, Map<String, String> f) {
        if (s(f, "title").trim().isEmpty()) return env(2, "请输入圈子名称", null);
        if (circles.stream().anyMatch(c -> c.title.equals(s(f, "title").trim()))) return env(2, "圈子名称已存在", null);
        Circle c = new Circle();
        c.id = ++seq;
        c.code = String.valueOf(800000 + c.id);
        c.owner = me.id;
        c.category = i(f, "category");
        c.payType = Math.max(1, i(f, "payType"));
        c.attrId = i(f, "attrId");
        c.limitType = i(f, "limitType");
        c.joinPrice = (float) d(f, "price");
        if (c.payType == 2) c.goOnPrice = c.joinPrice; // no renew discount until the owner sets one
        c.title = s(f, "title").trim();
        c.cover = s(f, "coverUrl");
        c.intro = s(f, "intro");
        setLocation(c, s(f, "locationData"));
        circles.add(c);
        Member x = join(c, me);
        x.ident = 1;
        return env(1, "创建成功", circleMap(c, me));
    }

    private void setLocation(Circle c, String json) {
        JsonElement loc = parse(json);
        c.location = loc != null && loc.isJsonObject() ? loc : null;
        c.showLocation = c.location != null && bool(c.location.getAsJsonObject(), "isShowLocation", "showLocation");
    }

    private Object ownerOnly(User me, int circleId) {
        Circle c = circle(circleId);
        if (c == null) return env(2, "圈子不存在", null);
        return c.owner == me.id ? null : env(2, "仅圈主可以操作", null);
    }

    private Object updateCircleInfo(User me, Map<String, String> f) {
        Object refused = ownerOnly(me, i(f, "circleId"));
        if (refused != null) return refused;
        Circle c = circle(i(f, "circleId"));
        c.attrId = i(f, "attrId");
        if (!s(f, "title").trim().isEmpty()) c.title = s(f, "title").trim();
        if (!s(f, "coverUrl").isEmpty()) c.cover = s(f, "coverUrl");
        c.intro = s(f, "intro");
        setLocation(c, s(f, "locationData"));
        c.showLocation = c.location != null && i(f, "isShowLocation") == 1;
        return env(1, "修改成功", circleMap(c, me));
    }

    private Object updateCircleSetting(User me, Map<String, String> f) {
        Object refused = ownerOnly(me, i(f, "circleId"));
        if (refused != null) return refused;
        Circle c = circle(i(f, "circleId"));
        c.isPublic = i(f, "isCanFind") == 1;
        c.canShare = i(f, "isCanShare") == 1;
        c.openMember = i(f, "isOpenMember") == 1;
        c.needAudit = i(f, "isNeedAudit") == 1;
        c.publishAuth = Math.max(1, i(f, "publishAuth"));
        if (c.payType == 2) {
            c.joinPrice = (float) d(f, "joinPrice");
            c.goOnPrice = (float) d(f, "goOnPrice");
        }
        return env(1, "设置成功", circleMap(c, me));
    }

    private Member join(Circle c, User u) {
        Member x = new Member();
        x.id = ++seq;
        x.circle = c.id;
        x.user = u.id;
        members.add(x);
        return x;
    }

    private Object joinCircle(User me, int id, String info) {
        Circle c = circle(id);
        if (c == null) return env(2, "圈子不存在", null);
        if (members.stream().anyMatch(x -> x.circle == id && x.user == me.id && x.black)) return env(2, "你已被圈主拉黑", null);
        if (member(id, me.id) != null) return env(2, "你已经是圈子成员", null);
        if (c.payType == 2) return env(2, "付费圈子需支付后加入", null);
        if (c.needAudit) {
            if (audits.stream().anyMatch(a -> a.circle == id && a.user == me.id && a.status == 4)) return env(2, "申请审核中", null);
            Audit a = new Audit();
            a.id = ++seq;
            a.circle = id;
            a.user = me.id;
            a.info = info;
            audits.add(a);
            return env(1, "申请已提交，等待圈主审核", null);
        }
        join(c, me);
        return env(1, "加入成功", null);
    }

    private Object exitCircle(User me, int id) {
        Circle c = circle(id);
        if (c == null || member(id, me.id) == null) return env(2, "你不在该圈子中", null);
        if (c.owner == me.id) {
            circles.remove(c);
            members.removeIf(x -> x.circle == id);
            posts.removeIf(p -> p.circle == id);
            return env(1, "圈子已删除", null);
        }
        members.removeIf(x -> x.circle == id && x.user == me.id);
        return env(1, "已退出圈子", null);
    }

    private Object searchCircles(User me, Map<String, String> f) {
        String t = s(f, "title").trim(), code = s(f, "circleCode").trim();
        return page(circles.stream().filter(c -> (c.isPublic || member(c.id, me.id) != null)
                && (code.isEmpty() || c.code.equals(code)) && (t.isEmpty() || c.title.contains(t) || c.code.equals(t)))
                .map(c -> circleMap(c, me)).collect(Collectors.toList()), f);
    }

    private Object shareCircle(User me, int id) {
        Circle c = circle(id);
        if (c == null) return env(2, "圈子不存在", null);
        if (!c.canShare && c.owner != me.id) return env(2, "该圈子不允许分享", null);
        return ok(m("circleId", id, "title", c.title, "intro", c.intro, "coverUrl", url(c.cover), "linkUrl",
                "http://wx.circles.example/qr/circle-" + id + "-" + me.id + ".png", "webUrl", joinPage(id, me.id)));
    }

    /** A circle's join page as shared by a user. */
    private static String joinPage(Object circle, Object user) {
        return "http://wx.circles.example/join-circle.html?circleId=" + circle + "&userId=" + user;
    }

    private Object nearbyCircles(User me, Map<String, String> f) {
        double lat = d(f, "locationLat"), lon = d(f, "locationLon");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Circle c : circles) {
            double[] p = latLon(c.location);
            if (p == null || !c.isPublic) continue;
            Map<String, Object> x = circleMap(c, me);
            x.put("distance", (float) km(lat, lon, p[0], p[1]));
            out.add(x);
        }
        out.sort(Comparator.comparingDouble(x -> (Float) x.get("distance")));
        return page(out, f);
    }

    // ---- members ----

    private Member memberById(int id) {
        return members.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private Map<String, Object> memberMap(Member x) {
        User u = user(x.user);
        return m("autoId", x.id, "memberId", x.id, "userId", u.id, "identType", x.ident, "nickName", u.nick,
                "userFace", u.head, "fullUserFace", url(u.head), "headPathType", 1, "startDate", time(x.since),
                "qaInfo", x.qaInfo, "answerCount", posts.stream().filter(p -> p.circle == x.circle
                        && p.askedUid == u.id && p.type == 3).count());
    }

    private Object memberList(User me, Map<String, String> f) {
        int circle = i(f, "circleId"), role = i(f, "roleId");
        String q = s(f, "searchTxt").trim();
        if (member(circle, me.id) == null) return env(2, "你不在该圈子中", null);
        return page(members.stream().filter(x -> x.circle == circle && !x.black && (role == 0 || x.ident == role)
                && (q.isEmpty() || user(x.user).nick.contains(q))).sorted(Comparator.comparingInt((Member x) -> x.ident)
                .thenComparingLong(x -> x.since)).map(this::memberMap).collect(Collectors.toList()), f);
    }

    /** Owner (1) may do anything; an admin (2) may remove or blacklist plain members and guests. */
    private Object manage(User me, Member x, boolean ownerOnly) {
        if (x == null) return env(2, "成员不存在", null);
        int mine = ident(x.circle, me);
        if (x.ident == 1 || x.user == me.id) return env(2, "不能对圈主或自己操作", null);
        if (mine == 1 || (!ownerOnly && mine == 2 && x.ident > 2)) return null;
        return env(2, "没有权限", null);
    }

    private Object setIdent(User me, int memberId, int type) {
        Member x = memberById(memberId);
        Object refused = manage(me, x, true);
        if (refused != null) return refused;
        if (type < 2 || type > 4) return env(2, "身份无效", null);
        x.ident = type;
        system(x.user, "你在圈子「" + circle(x.circle).title + "」的身份已变更为" + (type == 2 ? "管理员" : type == 3 ? "嘉宾" : "成员"));
        return env(1, "设置成功", memberMap(x));
    }

    private Object deleteMember(User me, int memberId) {
        Member x = memberById(memberId);
        Object refused = manage(me, x, false);
        if (refused != null) return refused;
        members.remove(x);
        system(x.user, "你已被移出圈子「" + circle(x.circle).title + "」");
        return env(1, "已移除", null);
    }

    private Object black(User me, int circle, int userId) {
        Member x = member(circle, userId);
        Object refused = manage(me, x, false);
        if (refused != null) return refused;
        x.black = true;
        x.since = System.currentTimeMillis();
        return env(1, "已拉黑", null);
    }

    private Object blackList(User me, Map<String, String> f) {
        int circle = i(f, "circleId");
        if (ident(circle, me) == 0 || ident(circle, me) > 2) return env(2, "没有权限", null);
        return page(members.stream().filter(x -> x.circle == circle && x.black).map(this::memberMap)
                .collect(Collectors.toList()), f);
    }

    private Object unblack(User me, int memberId) {
        Member x = memberById(memberId);
        if (x == null || !x.black) return env(2, "成员不存在", null);
        if (ident(x.circle, me) == 0 || ident(x.circle, me) > 2) return env(2, "没有权限", null);
        x.black = false;
        x.ident = 4;
        return env(1, "已解除拉黑", null);
    }

    private Object auditList(User me, Map<String, String> f) {
        int circle = i(f, "circleId");
        if (ident(circle, me) == 0 || ident(circle, me) > 2) return env(2, "没有权限", null);
        return page(audits.stream().filter(a -> a.circle == circle).sorted(Comparator.comparingLong(a -> -a.at))
                .map(a -> {
                    User u = user(a.user);
                    return m("auditId", a.id, "autoId", a.id, "userId", u.id, "nickName", u.nick, "fullUserFace",
                            url(u.head), "status", a.status, "applyTime", time(a.at), "info", a.info);
                }).collect(Collectors.toList()), f);
    }

    /** auditType 1 = agree (status 1), 3 = refuse (status 2), 2 = ignore (status 3). */
    private Object audit(User me, int id, int type) {
        Audit a = audits.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (a == null || a.status != 4) return env(2, "申请不存在或已处理", null);
        if (ident(a.circle, me) == 0 || ident(a.circle, me) > 2) return env(2, "没有权限", null);
        Circle c = circle(a.circle);
        a.status = type == 1 ? 1 : type == 3 ? 2 : 3;
        if (a.status == 1 && member(c.id, a.user) == null) join(c, user(a.user));
        system(a.user, "你加入圈子「" + c.title + "」的申请" + (a.status == 1 ? "已通过" : "未通过"));
        return env(1, "操作成功", null);
    }

    private Object newMembers(User me, Map<String, String> f) {
        return page(members.stream().filter(x -> !x.black && x.user != me.id && circle(x.circle).owner == me.id)
                .sorted(Comparator.comparingLong(x -> -x.since)).map(x -> {
                    User u = user(x.user);
                    Circle c = circle(x.circle);
                    return m("autoId", x.id, "oprtUserId", u.id, "oprtUserName", u.nick, "oprtUserFace", u.head,
                            "fullOprtUserFace", url(u.head), "headPathType", 1, "created", time(x.since),
                            "transformTime", ago(x.since), "circleId", c.id, "payType", c.payType, "circleTitle",
                            c.title, "coverUrl", c.cover, "fullCoverUrl", url(c.cover));
                }).collect(Collectors.toList()), f);
    }

    private Object questioners(User me, int circle) {
        if (member(circle, me.id) == null) return env(2, "你不在该圈子中", null);
        return ok(members.stream().filter(x -> x.circle == circle && !x.black && x.ident <= 3)
                .sorted(Comparator.comparingInt(x -> x.ident)).map(this::memberMap).collect(Collectors.toList()));
    }

    private Object editQa(User me, int memberId, String txt) {
        Member x = memberById(memberId);
        if (x == null || (x.user != me.id && ident(x.circle, me) != 1)) return env(2, "没有权限", null);
        x.qaInfo = txt;
        return env(1, "保存成功", memberMap(x));
    }

    // ---- posts ----

    private Post post(int id) {
        return posts.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    private boolean visible(Post p, User me) {
        Circle c = circle(p.circle);
        return c != null && (c.isPublic || member(c.id, me.id) != null)
                && members.stream().noneMatch(x -> x.circle == c.id && x.user == me.id && x.black);
    }

    private List<Map<String, Object>> postsWhere(User me, Predicate<Post> p) {
        return posts.stream().filter(x -> visible(x, me) && p.test(x)).sorted(newestPost())
                .map(x -> postMap(x, me)).collect(Collectors.toList());
    }

    private static Comparator<Post> newestPost() {
        return Comparator.comparingLong((Post p) -> -p.at).thenComparingInt(p -> -p.id);
    }

    private Map<String, Object> postMap(Post p, User me) {
        User u = user(p.user);
        Circle c = circle(p.circle);
        User asked = user(p.askedUid);
        // A question to everyone (askedUid 0) names them as the app's ask screen does.
        String askedName = p.type >= 2 && p.askedUid == 0 ? "所有人" : asked == null ? null : asked.nick;
        List<Map<String, Object>> likeList = likes.stream().filter(l -> l.post == p.id).map(l -> {
            User lu = user(l.user);
            return m("autoId", l.id, "userId", lu.id, "recentId", p.id, "userName", lu.nick, "userFace", lu.head,
                    "allUserFace", url(lu.head), "headPathType", 1);
        }).collect(Collectors.toList());
        JsonArray attm = attm(p);
        boolean in = member(c.id, me.id) != null;
        Map<String, Object> qa = p.type < 2 ? null : m("questionUid", u.id, "questionUserName", u.nick,
                "questionUserFace", url(u.head), "questionContent", p.content, "answerUid", p.askedUid,
                "answerUserName", askedName, "answerUserFace", asked == null ? null
                        : url(asked.head), "answerContent", p.answer);
        return m("autoId", p.id, "recentId", p.id, "circleId", c.id, "circleName", c.title, "publishUserId", u.id,
                "publishUserName", u.nick, "publishUserHeadPic", u.head, "allPublishUserHeadPic", url(u.head),
                "headPathType", 1, "isTop", p.top, "isEssence", p.essence, "isHaveLike", likes.stream().anyMatch(
                        l -> l.post == p.id && l.user == me.id), "isHaveCollect", collects.stream().anyMatch(
                        l -> l.post == p.id && l.user == me.id), "publishTime", time(p.at), "created", time(p.at),
                "transformTime", ago(p.at), "recentType", p.type, "likeCount", likeList.size(), "viewCount", p.views,
                "shareCount", p.shares, "content", p.content, "labels", p.labels, "location", p.location,
                "askedUid", p.askedUid, "askedsUserName", askedName, "askedUName", askedName, "questionerUName",
                p.type >= 2 ? u.nick : null,
                "commentList", comments.stream().filter(x -> x.post == p.id).map(this::commentMap)
                        .collect(Collectors.toList()), "likeList", likeList, "attmList", attm,
                "attm", attm.size() > 0 ? attm.get(0) : null, "vedioObj", p.video, "vedioCount", p.video == null ? 0 : 1,
                "recentQA", qa, "payType", c.payType, "joinPrice", c.joinPrice, "isInCircle", in, "inCircle", in,
                "quoteRecentId", p.quote);
    }

    private Object publish(User me, Map<String, String> f) {
        Circle c = circle(i(f, "circleId"));
        if (c == null) return env(2, "请选择圈子", null);
        int mine = ident(c.id, me);
        if (mine == 0) return env(2, "加入圈子后才能发表", null);
        if (c.publishAuth == 2 && mine != 1) return env(2, "仅圈主可以发表主题!!", null);
        if (c.publishAuth == 3 && mine > 2) return env(2, "仅圈主和管理员可以发表主题!!", null);
        Post p = new Post();
        p.id = ++seq;
        p.circle = c.id;
        p.user = me.id;
        p.content = s(f, "content");
        p.labels = s(f, "labels");
        p.lat = d(f, "lat");
        p.lon = d(f, "lon");
        p.type = Math.max(1, i(f, "recentType"));
        p.askedUid = i(f, "askedUid");
        p.quote = i(f, "quoteRecentId");
        JsonElement imgs = parse(s(f, "data"));
        if (imgs != null && imgs.isJsonArray()) for (JsonElement e : imgs.getAsJsonArray()) {
            if (e.isJsonObject()) p.images.add(e);
            else if (e.isJsonPrimitive()) p.images.add(gson.toJsonTree(m("path", e.getAsString())));
        }
        JsonElement video = parse(s(f, "vedioData"));
        if (video != null && video.isJsonObject() && video.getAsJsonObject().has("videoURL")) {
            p.video = video.getAsJsonObject();
            p.video.addProperty("autoId", p.id);
        }
        JsonElement loc = parse(s(f, "locationData"));
        p.location = loc != null && loc.isJsonObject() ? loc : null;
        if (p.content.trim().isEmpty() && p.images.size() == 0 && p.video == null) return env(2, "内容不能为空", null);
        if (p.type == 2 && p.askedUid != 0 && (user(p.askedUid) == null || member(c.id, p.askedUid) == null))
            return env(2, "提问对象不在圈子中", null);
        posts.add(p);
        if (p.type == 2) notice(p.askedUid, me, 3, p, p.content);
        return env(1, "发表成功", postMap(p, me));
    }

    /** circleId 0: the circles the user is in (the home feed; its userId names the viewer, not the author);
     * else userId 0: anyone; isEssence 1: essence only; recentType 0: all,
     * 1: plain posts, 2: questions (asked and answered). Top posts first when listing one circle. */
    private Object recentList(User me, Map<String, String> f) {
        int circle = i(f, "circleId"), user = i(f, "userId"), type = i(f, "recentType");
        boolean essence = i(f, "isEssence") == 1;
        if (circle != 0 && circle(circle) == null) return env(2, "圈子不存在", null);
        List<Post> list = posts.stream().filter(p -> visible(p, me) && (circle == 0 ? member(p.circle, me.id) != null
                : p.circle == circle) && (user == 0 || circle == 0 || p.user == user) && (!essence || p.essence)
                && (type == 0 || (type == 1 ? p.type == 1 : p.type >= 2))).sorted(newestPost()).collect(Collectors.toList());
        if (circle != 0) list.sort(Comparator.comparing((Post p) -> !p.top));
        return page(list.stream().map(p -> postMap(p, me)).collect(Collectors.toList()), f);
    }

    private Object recentInfo(User me, int id) {
        Post p = post(id);
        if (p == null || !visible(p, me)) return env(2, "动态不存在或已删除", null);
        p.views++;
        return ok(postMap(p, me));
    }

    /** A video post as the player reads it (body.vedioObj.videoURL); counted: one more view. */
    private Object recentVideo(User me, int id, boolean counted) {
        Post p = post(id);
        if (p == null || p.video == null || !visible(p, me)) return env(2, "视频不存在或已删除", null);
        if (counted) p.views++;
        return ok(postMap(p, me));
    }

    private List<Map<String, Object>> findPosts(User me) {
        return postsWhere(me, p -> circle(p.circle).isPublic);
    }

    /** oprtType 1: newest ten again; 2: the next ten after the last ones given. */
    private Object findByRule(User me, int oprtType) {
        List<Map<String, Object>> all = findPosts(me);
        int from = oprtType == 2 ? findCursor.getOrDefault(me.id, 0) : 0;
        List<Map<String, Object>> out = all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size()));
        findCursor.put(me.id, from + out.size());
        Map<String, Object> r = ok(new ArrayList<>(out));
        r.put("TotalCount", all.size());
        return r;
    }

    private Object nearbyPosts(User me, Map<String, String> f) {
        double lat = d(f, "locationLat"), lon = d(f, "locationLon");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : posts) {
            double[] at = latLon(p.location);
            if (at == null || !visible(p, me)) continue;
            Map<String, Object> x = postMap(p, me);
            x.put("distance", (float) km(lat, lon, at[0], at[1]));
            out.add(x);
        }
        out.sort(Comparator.comparingDouble(x -> (Float) x.get("distance")));
        return page(out, f);
    }

    private Object answer(User me, int id, String text) {
        Post p = post(id);
        if (p == null || p.type < 2) return env(2, "问题不存在", null);
        if (p.askedUid != me.id) return env(2, "只有被提问的人可以回答", null);
        if (p.answer != null) return env(2, "已经回答过了", null);
        if (text.trim().isEmpty()) return env(2, "回答内容不能为空", null);
        p.answer = text;
        p.type = 3;
        notice(p.user, me, 4, p, text);
        return env(1, "回答成功", postMap(p, me));
    }

    private Object mark(User me, String op, int id) {
        Post p = post(id);
        if (p == null) return env(2, "动态不存在", null);
        int mine = ident(p.circle, me);
        if (mine == 0 || mine > 2) return env(2, "仅圈主和管理员可以操作", null);
        boolean set = op.startsWith("set");
        if (op.endsWith("top")) p.top = set;
        else p.essence = set;
        return env(1, "操作成功", null);
    }

    private Object deletePost(User me, int id) {
        Post p = post(id);
        if (p == null) return env(2, "动态不存在", null);
        int mine = ident(p.circle, me);
        if (p.user != me.id && (mine == 0 || mine > 2)) return env(2, "没有权限删除", null);
        posts.remove(p);
        comments.removeIf(c -> c.post == id);
        likes.removeIf(c -> c.post == id);
        collects.removeIf(c -> c.post == id);
        return env(1, "删除成功", null);
    }

    private Object report(User me, int id, String txt) {
        if (post(id) == null) return env(2, "动态不存在", null);
        if (txt.trim().isEmpty()) return env(2, "请选择举报原因", null);
        record(reports, me.id, id, txt, 0);
        return env(1, "举报成功", null);
    }

    private Object shareRecent(User me, int id) {
        Post p = post(id);
        if (p == null || !visible(p, me)) return env(2, "动态不存在", null);
        p.shares++;
        Circle c = circle(p.circle);
        String cover = cover(p).isEmpty() ? url(c.cover) : cover(p);
        return ok(m("recentId", id, "title", c.title, "intro", p.content, "coverUrl", cover,
                "webUrl", "http://wx.circles.example/recent-story.html?recentId=" + id, "shareCount", p.shares));
    }

    private Object like(User me, int id, int type) {
        Post p = post(id);
        if (p == null || !visible(p, me)) return env(2, "动态不存在", null);
        boolean has = likes.stream().anyMatch(l -> l.post == id && l.user == me.id);
        if (type == 1) {
            if (has) return env(2, "已经点过赞了", null);
            record(likes, me.id, id, null, 0);
            notice(p.user, me, 2, p, null);
        } else {
            if (!has) return env(2, "还没有点赞", null);
            likes.removeIf(l -> l.post == id && l.user == me.id);
        }
        return env(1, type == 1 ? "点赞成功" : "已取消", m("likeCount", likes.stream().filter(l -> l.post == id).count()));
    }

    private Object likesOfMine(User me, Map<String, String> f) {
        return page(likes.stream().filter(l -> post(l.post) != null && post(l.post).user == me.id && l.user != me.id)
                .sorted(newest()).map(l -> {
                    User u = user(l.user);
                    Post p = post(l.post);
                    return m("autoId", l.id, "recentId", p.id, "userId", u.id, "userName", u.nick, "userFace", u.head,
                            "allUserFace", url(u.head), "headPathType", 1, "created", time(l.at), "transformTime",
                            ago(l.at), "recentCover", cover(p), "circleName", circle(p.circle).title, "vedioObj", p.video);
                }).collect(Collectors.toList()), f);
    }

    private String cover(Post p) {
        if (p.images.size() > 0) return attm(p).get(0).getAsJsonObject().get("fullPath").getAsString();
        return p.video != null && p.video.has("coverURL") ? p.video.get("coverURL").getAsString() : "";
    }

    private Map<String, Object> commentMap(Comment c) {
        User u = user(c.user), r = user(c.replyUser);
        return m("commentId", c.id, "autoId", c.id, "recentId", c.post, "commentUserId", u.id, "commentUserName",
                u.nick, "commentUserHeadPic", u.head, "allCommentUserHeadPic", url(u.head), "commentTxt", c.text,
                "replyUserId", c.replyUser, "replyUserName", r == null ? "" : r.nick, "isReply", c.parent != 0 ? 1 : 0,
                "created", time(c.at), "parentId", c.parent);
    }

    private Object comment(User me, int id, String text, int parent) {
        Post p = post(id);
        if (p == null || !visible(p, me)) return env(2, "动态不存在", null);
        if (text.trim().isEmpty()) return env(2, "评论内容不能为空", null);
        Comment c = new Comment();
        c.id = ++seq;
        c.post = id;
        c.user = me.id;
        c.text = text;
        if (parent != 0) {
            Comment to = comments.stream().filter(x -> x.id == parent && x.post == id).findFirst().orElse(null);
            if (to == null) return env(2, "回复的评论不存在", null);
            c.parent = parent;
            c.replyUser = to.user;
            notice(to.user, me, 4, p, text);
        }
        comments.add(c);
        if (p.user != c.replyUser) notice(p.user, me, 1, p, text);
        return env(1, "评论成功", m("commentListItem", commentMap(c)));
    }

    private Object deleteComment(User me, int id) {
        Comment c = comments.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (c == null) return env(2, "评论不存在", null);
        Post p = post(c.post);
        int mine = ident(p.circle, me);
        if (c.user != me.id && p.user != me.id && (mine == 0 || mine > 2)) return env(2, "没有权限删除", null);
        comments.removeIf(x -> x.id == id || x.parent == id);
        return env(1, "删除成功", null);
    }

    private Object collect(User me, int id) {
        Post p = post(id);
        if (p == null || !visible(p, me)) return env(2, "动态不存在", null);
        if (collects.stream().anyMatch(c -> c.post == id && c.user == me.id)) return env(2, "已经收藏过了", null);
        record(collects, me.id, id, null, 0);
        notice(p.user, me, 5, p, null);
        return env(1, "收藏成功", null);
    }

    private Object uncollect(User me, Predicate<Rec> which) {
        boolean gone = collects.removeIf(c -> c.user == me.id && which.test(c));
        return gone ? env(1, "已取消收藏", null) : env(2, "没有收藏", null);
    }

    private Object collectList(User me, Map<String, String> f) {
        int circle = i(f, "circleId");
        return page(collects.stream().filter(c -> c.user == me.id && post(c.post) != null
                && (circle == 0 || post(c.post).circle == circle)).sorted(newest()).map(c -> {
                    Map<String, Object> x = postMap(post(c.post), me);
                    x.put("autoId", c.id);
                    x.put("transformTime", ago(c.at));
                    x.put("hvaeCollect", true);
                    x.put("isHvaeCollect", true);
                    return x;
                }).collect(Collectors.toList()), f);
    }

    // ---- tags ----

    private Object tagList(User me, int circle) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Post p : posts)
            if (p.circle == circle && p.labels != null)
                for (String t : p.labels.split("[#,，\\s]+")) if (!t.isEmpty()) counts.merge(t, 1, Integer::sum);
        List<Map<String, Object>> circleTags = new ArrayList<>();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> circleTags.add(m("autoId", circleTags.size() + 1, "tagName", e.getKey())));
        return ok(m("circleTags", circleTags, "userTags", tags.stream().filter(t -> t.user == me.id && t.post == circle)
                .map(t -> m("autoId", t.id, "tagName", t.text, "userId", t.user)).collect(Collectors.toList())));
    }

    private Object addTag(User me, String name, int circle) {
        if (name.trim().isEmpty()) return env(2, "标签不能为空", null);
        if (tags.stream().anyMatch(t -> t.user == me.id && t.post == circle && t.text.equals(name.trim())))
            return env(2, "标签已存在", null);
        Rec t = record(tags, me.id, circle, name.trim(), 0);
        return env(1, "添加成功", m("autoId", t.id, "tagName", t.text, "userId", me.id));
    }

    private Object deleteTag(User me, int id) {
        return tags.removeIf(t -> t.id == id && t.user == me.id) ? env(1, "删除成功", null) : env(2, "标签不存在", null);
    }

    // ---- notifications ----

    /** type 1 comment, 2 like, 3 question to you, 4 reply/answer, 5 collected. Not for one's own acts. */
    private void notice(int to, User from, int type, Post p, String text) {
        if (to == from.id || user(to) == null) return;
        Rec n = record(notices, to, p.id, text, 0);
        n.type = type;
        n.other = from.id;
    }

    private Map<String, Object> noticeMap(Rec n) {
        User u = user(n.other);
        Post p = post(n.post);
        JsonArray attm = p == null ? new JsonArray() : attm(p);
        return m("autoId", n.id, "type", n.type, "recentId", n.post, "contentTxt", n.text, "oprtUserId", u.id,
                "oprtUserName", u.nick, "oprtUserFace", u.head, "fullOprtUserFace", url(u.head), "circleName",
                p == null ? "" : circle(p.circle).title, "transformTime", ago(n.at), "created", time(n.at),
                "attmList", attm, "vedioObj", p == null ? null : p.video);
    }

    private void system(int user, String text) {
        record(systemMsgs, user, 0, text, 0);
    }

    // ---- wallet ----

    private Object purseInfo(User me) {
        long day = System.currentTimeMillis() - 24L * 3600 * 1000;
        double today = purse.stream().filter(r -> r.user == me.id && r.type == 1 && r.at > day && !"初始余额".equals(r.text))
                .mapToDouble(r -> r.amount).sum();
        double total = purse.stream().filter(r -> r.user == me.id && r.type == 1).mapToDouble(r -> r.amount).sum();
        return ok(m("userId", me.id, "autoId", me.id, "totalGold", me.miaoGold, "totalIncome", total,
                "canTxMoney", me.canTx, "todayIncome", today, "totalTxMoney", me.totalTx));
    }

    private Object cashInfo(User me) {
        JsonObject w = data.getAsJsonObject("withdraw");
        return ok(m("userId", me.id, "canTxMoney", me.canTx, "settledMoney", cash.stream().filter(r -> r.user == me.id
                        && r.type == 1).mapToDouble(r -> r.amount).sum(), "isHaveWx", me.hasWx, "isTxAccountPass",
                me.hasWx, "txAccountNoPassInfo", "", "isHaveFollow", w.get("isHaveFollow").getAsBoolean(), "qrCodeUrl",
                url(w.get("qrCodeUrl").getAsString()), "guanzhuUrl", w.get("guanzhuUrl").getAsString(), "realName",
                me.realName, "idCard", me.idCard, "minTxMoney", w.get("minTxMoney").getAsInt(), "maxTxMoney",
                w.get("maxTxMoney").getAsInt()));
    }

    /** A withdrawal: checked against balance, limits and identity; recorded as 审核中 (status 1). */
    private Object withdraw(User me, double amount) {
        JsonObject w = data.getAsJsonObject("withdraw");
        if (!me.hasWx) return env(2, "请先完成身份验证", null);
        if (amount < w.get("minTxMoney").getAsDouble() || amount > w.get("maxTxMoney").getAsDouble())
            return env(2, "提现金额超出范围", null);
        if (amount > me.canTx) return env(2, "可提现余额不足", null);
        me.canTx -= amount;
        me.totalTx += amount;
        Rec r = record(cash, me.id, 0, "提现到微信", amount);
        r.type = 1;
        record(purse, me.id, 2, "提现", amount);
        system(me.id, "你的提现申请（" + amount + "元）已提交，等待审核");
        return env(1, "提现申请已提交", m("orderNo", "TX" + r.id));
    }

    /** A WeChat pay order: created, never paid here (billing answers unpaid). */
    private Object order(User me, String kind, int item) {
        double amount;
        if ("recharge".equals(kind)) {
            JsonObject it = null;
            for (JsonElement e : data.getAsJsonArray("rechargeItems"))
                if (e.getAsJsonObject().get("autoId").getAsInt() == item) it = e.getAsJsonObject();
            if (it == null) return env(2, "充值项不存在", null);
            amount = it.get("amount").getAsDouble();
        } else {
            Circle c = circle(item);
            if (c == null || c.payType != 2) return env(2, "圈子不需要付费", null);
            if (member(c.id, me.id) != null) return env(2, "你已经是圈子成员", null);
            amount = c.joinPrice;
        }
        Rec o = record(orders, me.id, item, kind, amount);
        String prepay = "wx" + md5("prepay" + o.id + o.at).substring(0, 28), nonce = md5("nonce" + o.id).substring(0, 16),
                ts = String.valueOf(o.at / 1000);
        // The appid and partnerid are fixed strings, and the sign is an uppercase MD5 of the
        // prepay id, nonce and timestamp alone. WeChat Pay's app payment instead signs the sorted
        // key=value parameters with the merchant key. No order is placed with WeChat, so nothing
        // built from this answer can be paid.
        return ok(m("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stand-in", "prepayid", prepay, "noncestr", nonce,
                "timestamp", ts, "package", "Sign=WXPay", "sign", md5(prepay + nonce + ts).toUpperCase(),
                "orderNo", "PAY" + o.id, "amount", amount));
    }

    // ---- config, uploads, files ----

    private Object songs(Map<String, String> f) {
        int cat = i(f, "categoryId");
        String q = s(f, "songName").trim();
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : config("songs", "songUrl", "fullSongUrl")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("fullCoverUrl", url(o.get("coverUrl").getAsString()));
            if ((cat == 0 || o.get("categoryId").getAsInt() == cat) && (q.isEmpty() || o.get("title").getAsString()
                    .contains(q) || o.get("artists").getAsString().contains(q))) out.add(o);
        }
        if (!f.containsKey("pageNum") && f.containsKey("pageNume")) f.put("pageNum", f.get("pageNume"));
        return page(out, f);
    }

    private JsonArray config(String key, String path, String fullKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty(fullKey, url(o.get(path).getAsString()));
            out.add(o);
        }
        return out;
    }

    private static JsonObject full(JsonObject o, String key) {
        o = o.deepCopy();
        if (o.has(key)) o.addProperty(key, url(o.get(key).getAsString()));
        return o;
    }

    /** A post's pictures as the callers read them: {path, fullPath, width, height, ...}. */
    private static JsonArray attm(Post p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : p.images) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String path = o.has("path") ? o.get("path").getAsString() : o.has("src") ? o.get("src").getAsString() : "";
            o.addProperty("path", path);
            if (!o.has("fullPath")) o.addProperty("fullPath", url(path));
            out.add(o);
        }
        return out;
    }

    /** Stores every file part; answers {src, allSrc} of the first, or an array of all (UploadDynamicImg).
     * UploadVideo (the UGC upload) needs the signature a login gave (vedioSign). */
    private Object upload(String host, String path, List<Blob> up, String signature) {
        if (up.isEmpty()) return env(2, "没有上传文件", null);
        if (path.endsWith("uploadvideo") && users.stream().noneMatch(u -> u.token != null
                && signature.equals(md5("ugc" + u.id + u.token)))) return env(2, "上传签名无效", null);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Blob b : up) {
            String ext = b.name.contains(".") ? b.name.substring(b.name.lastIndexOf('.')) : "";
            String src = "upload/" + (++seq) + ext;
            files.put(src, b);
            String all = "http://" + (host.isEmpty() ? FILE_HOST : host) + "/" + src;
            int[] size = imageSize(b.bytes);
            out.add(m("src", src, "allSrc", all, "path", src, "allPath", all, "fullPath", all, "width", size[0],
                    "height", size[1], "type", b.type));
        }
        if (path.endsWith("uploaddynamicimg")) return env(1, "上传成功", out);
        return env(1, "上传成功", out.get(0));
    }

    /** A stored upload, the configured update package, or for a configured static/*.png or a share qr/*.png
     * a picture: the QR code of the link it stands for (qrLink), else a plain placeholder. */
    synchronized Blob file(String path) {
        Blob b = files.get(path);
        if (b == null && path.startsWith("static/") && path.endsWith(".mp3")) return silence(path);
        if (b == null && path.equals(data.getAsJsonObject("latestVersion").get("path").getAsString())) return apk(path);
        if (b != null || !(path.startsWith("static/") || path.startsWith("qr/")) || !path.endsWith(".png")) return b;
        String link = qrLink(path);
        BitMatrix qr;
        try {
            qr = link == null ? null : new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            return null;
        }
        int size = qr == null ? 96 : qr.getWidth();
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        // A png with no QR link comes out as a flat square whose color is taken from the path's
        // hash, not as a real image stored at that path.
        g.setColor(qr != null ? Color.WHITE : Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
        g.fillRect(0, 0, size, size);
        g.dispose();
        for (int x = 0; qr != null && x < size; x++)
            for (int y = 0; y < size; y++) if (qr.get(x, y)) img.setRGB(x, y, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return null;
        }
        return new Blob("", path, "image/png", out.toByteArray());
    }

    /** The link a QR picture stands for: the app's download page (appShare), the official account's follow page
     * (withdraw), a circle's join page (qr/circle-C-U.png, circle C shared by user U); else null. */
    private String qrLink(String path) {
        JsonObject share = data.getAsJsonObject("appShare"), w = data.getAsJsonObject("withdraw");
        if (path.equals(share.get("QRcode").getAsString())) return share.get("downUrl").getAsString();
        if (path.equals(w.get("qrCodeUrl").getAsString())) return w.get("guanzhuUrl").getAsString();
        String[] n = path.split("\\D+");
        return path.matches("qr/circle-\\d+-\\d+\\.png") ? joinPage(n[1], n[2]) : null;
    }

    /** The configured update package (latestVersion.path): a zip archive, as an APK is, holding the version it is. */
    private Blob apk(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The archive holds only version.json, with no manifest or code, so Android's package
            // installer would reject it, unlike an installable update package.
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(data.get("latestVersion").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return new Blob("", path, "application/vnd.android.package-archive", out.toByteArray());
    }

    /** A configured static/*.mp3 (a song): two seconds of silent MPEG-1 Layer III, 128 kbit/s 44.1 kHz frames with zero side info. */
    private static Blob silence(String path) {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 77; i++) out.write(frame, 0, frame.length);
        return new Blob("", path, "audio/mpeg", out.toByteArray());
    }

    private static int[] imageSize(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) return new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException | RuntimeException ignored) {
        }
        return new int[]{0, 0};
    }

    // ---- helpers ----

    private User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    private Rec record(List<Rec> list, int user, int post, String text, double amount) {
        Rec r = new Rec();
        r.id = ++seq;
        r.user = user;
        r.post = post;
        r.type = post;
        r.text = text;
        r.amount = amount;
        list.add(r);
        return r;
    }

    private static Comparator<Rec> newest() {
        return Comparator.comparingLong((Rec r) -> -r.at).thenComparingInt(r -> -r.id);
    }

    static String url(String p) {
        if (p == null || p.isEmpty() || p.startsWith("http://") || p.startsWith("https://")) return p == null ? "" : p;
        return "http://" + FILE_HOST + "/" + (p.startsWith("/") ? p.substring(1) : p);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) out.put((String) kv[k], kv[k + 1]);
        return out;
    }

    private static Map<String, Object> env(int code, String msg, Object body) {
        return m("resultCode", code, "errorMsg", msg, "body", body);
    }

    private static Map<String, Object> ok(Object body) {
        return env(1, "成功", body);
    }

    private static Map<String, Object> page(List<?> all, Map<String, String> f) {
        int size = i(f, "pageSize") > 0 ? i(f, "pageSize") : 10, num = Math.max(1, i(f, "pageNum"));
        int from = Math.min((num - 1) * size, all.size());
        Map<String, Object> r = ok(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        r.put("TotalCount", all.size());
        return r;
    }

    private static String s(Map<String, String> f, String k) {
        String v = f.get(k);
        return v == null ? "" : v;
    }

    private static int i(Map<String, String> f, String k) {
        return (int) d(f, k);
    }

    private static double d(Map<String, String> f, String k) {
        try {
            return Double.parseDouble(s(f, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonElement parse(String json) {
        try {
            return json.trim().isEmpty() ? null : new JsonParser().parse(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean bool(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && o.get(k).isJsonPrimitive()) return o.get(k).getAsBoolean();
        return false;
    }

    /** lat/lon of a LocationData JSON (keys lat/lon, or latitude/longitude as AMapLocation writes them). */
    private static double[] latLon(JsonElement loc) {
        if (loc == null || !loc.isJsonObject()) return null;
        JsonObject o = loc.getAsJsonObject();
        String la = o.has("lat") ? "lat" : "latitude", lo = o.has("lon") ? "lon" : "longitude";
        if (!o.has(la) || !o.has(lo)) return null;
        double lat = o.get(la).getAsDouble(), lon = o.get(lo).getAsDouble();
        return lat == 0 && lon == 0 ? null : new double[]{lat, lon};
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String time(long at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
    }

    private static String ago(long at) {
        long s = (System.currentTimeMillis() - at) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return s / 60 + "分钟前";
        if (s < 86400) return s / 3600 + "小时前";
        return new SimpleDateFormat("MM-dd").format(new Date(at));
    }

    static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                out.append(String.format("%02x", b));
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
