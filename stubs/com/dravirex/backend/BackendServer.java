// Backend replacement for the app's server: serves HttpService, TaobaoService and BjyService from in-memory state seeded by seed.json.
package com.dravirex.backend;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

/**
 * Answers every endpoint in the shape of communication/response: the payload's fields next to BaseStruct's code, msg and date,
 * and again in data; code 0 on success, otherwise msg says why.
 * State lives in {@link #db} (the parsed seed plus everything written since), uploaded and seeded files in {@link #files}.
 */
public final class BackendServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] TYPE_NAMES = {"", "单选题", "多选题", "判断题", "填空题", "问答题", "论述题", "案例分析", "名词解释"};

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private boolean offline;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    interface Route { JsonElement handle(Req r) throws Exception; }

    interface View { JsonObject apply(JsonObject o); }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
        Fail(String msg) { this(-1, msg); }
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Headers headers;
        JsonObject json;
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        long l(String k) { try { return Long.parseLong(s(k).trim()); } catch (NumberFormatException e) { return 0; } }
        int i(String k) { return (int) l(k); }
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/com/dravirex/backend/seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet()) {
            JsonObject o = f.getValue().getAsJsonObject();
            files.put(f.getKey(), o.has("base64") ? Base64.getDecoder().decode(str(o, "base64")) : str(o, "text").getBytes(StandardCharsets.UTF_8));
        }
        for (String k : new String[]{"ads", "checkins", "messages", "answers", "submissions"}) {
            for (JsonObject o : list(k)) o.addProperty("time", at(o, o.has("at") ? str(o, "at") : "00:00"));
        }
        JsonArray lessons = new JsonArray();
        for (JsonObject c : list("courses")) {
            for (JsonElement e : c.getAsJsonArray("lessons")) {
                JsonObject l = e.getAsJsonObject();
                l.addProperty("courseId", num(c, "courseId"));
                l.addProperty("courseName", str(c, "courseName"));
                l.addProperty("startTime", at(l, str(l, "start")));
                l.addProperty("endTime", at(l, str(l, "end")));
                lessons.add(l);
            }
        }
        db.add("lessons", lessons);
        db.add("feedback", new JsonArray());
        db.add("corrections", new JsonArray());

        route("api/app/index/versionInfoAndLaunchScreen", r -> obj("versionInfo", version(), "launchScreen", ads(0)));
        route("api/login/login", this::login);
        route("api/login/verifycode", this::verifyCode);
        route("api/app/customer/setPassword", this::setPassword);
        route("api/app/customer/changePassword", this::changePassword);
        route("api/wechatLogin/login", r -> loginModel(byWechat(r.s("unionid"), r.s("openid"), true)));
        route("api/app/customer/bindingPhone", this::bindingPhone);
        route("api/app/customer/wechat", r -> wechatOf(customer(r)));
        route("api/app/customer/wechat/bind", this::bindWechat);
        route("api/app/customer/wechat/unbind", r -> { JsonObject c = customer(r); c.remove("openId"); c.remove("unionId"); c.remove("wxName"); return null; });
        route("api/app/index/index", this::home);
        route("api/wechat/index/app", this::homeQuestions);
        route("api/app/index/compareTime", this::compareTime);
        route("api/app/customer/info", this::mine);
        route("api/app/customer/changeHeadImg", this::changeHeadImg);
        route("api/cusMessage/queryMessage", this::queryMessage);
        route("api/cusMessage/modificationCusMsg", this::readMessages);
        route("api/cusMessage/deleteCusMsg", this::deleteMessage);
        route("api/app/courseSchedule/daily", this::daily);
        route("api/app/courseSchedule/data", r -> obj("courseScheduleData", coursewares(lesson("courseScheduleId", r.s("courseScheduleId")))));
        route("api/app/courseSchedule/checkin", this::checkin);
        route("api/app/courseSchedule/checkin/qr", this::checkinQr);
        route("api/app/courseSchedule/topImage", r -> obj("topImageList", ads(3)));
        route("api/app/course", this::subjects);
        route("api/app/course/schedule", this::courseSchedule);
        route("api/app/customer/queryData", this::materials);
        route("api/app/customer/queryDataDetail", this::materialDetail);
        route("api/app/customer/videoAutoSetting", r -> { JsonObject c = customer(r); c.addProperty("isVideoAuto", num(c, "isVideoAuto") == 1 ? 0 : 1); return null; });
        route("api/app/customer/feedback", r -> store("feedback", customer(r), r, "satisfaction", "feedbackContent"));
        route("api/wechat/questionChapterInfo", this::questionCourses);
        route("api/wechat/questionChapterInfo/chapter", this::chapters);
        route("api/wechat/progress", this::progress);
        route("api/wechat/question", this::questions);
        route("api/wechat/question/collection", this::collect);
        route("api/wechat/question/submit", this::submit);
        route("api/wechat/statistical", this::leaderboard);
        route("api/wechat/errorCorrecting", r -> store("corrections", null, r, "detail", "type", "questionId"));
        route("rest/api3.do", this::timestamp);
        route("openapi/playback/getPlayerToken", r -> playerToken(r, "room_id"));
        route("openapi/video/getPlayerToken", r -> playerToken(r, "video_id"));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** The last code that verifycode sent to this phone: what the SMS would have carried. */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    /** Puts a new version on the server, as a release would: the update check offers it and its file is served. */
    public synchronized void release(String version, int force, String file, byte[] apk) {
        JsonObject v = db.getAsJsonObject("version");
        v.addProperty("version", version);
        v.addProperty("force", force);
        v.addProperty("downloadPath", file);
        if (apk != null) files.put(file, apk);
    }

    /** Takes the server off the network for the app, as a dead connection would: every request fails with 503 until it is back. */
    public synchronized void offline(boolean on) { offline = on; }

    private void route(String path, Route route) { routes.put(path, route); }

    // ---------------------------------------------------------------- HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        if (offline) { ex.sendResponseHeaders(503, -1); ex.close(); return; }
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String type = "application/json;charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.startsWith("files/")) {
                out = files.get(path.substring(6));
                type = URLConnection.guessContentTypeFromName(path);
                if (type == null) type = path.endsWith(".txt") ? "text/plain;charset=utf-8" : "application/octet-stream";
                if (out == null) { status = 404; out = new byte[0]; }
            } else if (!routes.containsKey(path)) {
                status = 404;
                out = gson.toJson(obj("code", -1, "msg", "接口不存在: " + path)).getBytes(StandardCharsets.UTF_8);
            } else {
                Req r = parse(ex);
                JsonObject res;
                try {
                    JsonElement data = routes.get(path).handle(r);
                    res = path.equals("rest/api3.do") ? data.getAsJsonObject() : obj("code", 0, "msg", "success", "date", System.currentTimeMillis(), "data", data);
                    // The response classes extend BaseStruct with their own fields, so the payload goes both at the top level and in data.
                    if (data != null && data.isJsonObject() && res != data) for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) res.add(e.getKey(), e.getValue());
                } catch (Fail f) {
                    res = obj("code", f.code, "msg", f.getMessage(), "date", System.currentTimeMillis(), "data", null);
                }
                out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = gson.toJson(obj("code", -1, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.headers = ex.getRequestHeaders();
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String ct = r.headers.getFirst("Content-Type") == null ? "" : r.headers.getFirst("Content-Type");
        if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.p);
        else if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else if (ct.contains("json") && body.length > 0) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(b, delim, 0); i >= 0; ) {
            int start = i + delim.length + 2;
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(b, blank, start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) r.files.put(name, content);
            else r.p.put(name, new String(content, StandardCharsets.UTF_8));
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- account

    private JsonElement login(Req r) {
        JsonObject c = byMobile(r.s("mobile"));
        boolean byCode = "0".equals(r.s("loginType"));
        String secret = byCode ? r.s("verifyCode") : decrypt(r.p.containsKey("password") ? r.s("password") : r.s("verifyCode"));
        boolean ok = byCode ? codeMatches(c, secret) : bool(c, "passwordSet") && str(c, "password").equals(secret);
        if (!ok) throw new Fail(byCode ? "验证码错误" : "账号或密码错误");
        return loginModel(c);
    }

    private JsonElement verifyCode(Req r) {
        String phone = r.s("phoneNumber");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号码不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // Only printed and kept for lastCode, where the app's server sends the code by SMS.
        System.out.println("[backend] SMS to " + phone + ": verify code " + code);
        return null;
    }

    private JsonElement setPassword(Req r) {
        JsonObject c = byMobile(r.s("mobile"));
        if (r.s("password").isEmpty()) throw new Fail("密码不能为空");
        c.addProperty("password", r.s("password"));
        c.addProperty("passwordSet", true);
        return null;
    }

    private JsonElement changePassword(Req r) {
        JsonObject c = customer(r);
        if (!codeMatches(c, r.s("verifyCode"))) throw new Fail("验证码错误");
        String pwd = decrypt(r.s("newPassword"));
        if (pwd == null || pwd.isEmpty()) throw new Fail("密码不正确");
        c.addProperty("password", pwd);
        c.addProperty("passwordSet", true);
        return null;
    }

    private JsonElement bindingPhone(Req r) {
        JsonObject c = byMobile(r.s("mobile"));
        if (!codeMatches(c, r.s("verifyCode"))) throw new Fail("验证码错误");
        JsonObject other = byWechat(r.s("unionid"), r.s("openid"), false);
        if (other != null && other != c) throw new Fail("该微信已绑定其他账号");
        c.addProperty("openId", r.s("openid"));
        c.addProperty("unionId", r.s("unionid"));
        if (!r.s("headImg").isEmpty()) c.addProperty("headImg", r.s("headImg"));
        return loginModel(c);
    }

    private JsonElement bindWechat(Req r) {
        JsonObject c = customer(r);
        JsonObject other = byWechat(r.s("unionId"), r.s("openId"), false);
        if (other != null && other != c) throw new Fail("该微信已绑定其他账号");
        c.addProperty("openId", r.s("openId"));
        c.addProperty("unionId", r.s("unionId"));
        c.addProperty("wxName", r.s("wxName"));
        return null;
    }

    private JsonObject wechatOf(JsonObject c) {
        return obj("openId", opt(c, "openId"), "unionId", opt(c, "unionId"), "wxName", opt(c, "wxName"));
    }

    private JsonObject loginModel(JsonObject c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c);
        return obj("token", token, "mobile", str(c, "mobile"), "openid", opt(c, "openId"),
                "setPassword", bool(c, "passwordSet") ? 0 : 1, "customerId", num(c, "customerId"));
    }

    private boolean codeMatches(JsonObject c, String code) {
        return !code.isEmpty() && code.equals(codes.get(str(c, "mobile")));
    }

    private JsonObject byMobile(String mobile) {
        JsonObject c = find("customers", "mobile", mobile);
        if (c == null) throw new Fail("该手机号未注册");
        return c;
    }

    private JsonObject byWechat(String unionId, String openId, boolean required) {
        for (JsonObject c : list("customers")) {
            if (!unionId.isEmpty() && unionId.equals(str(c, "unionId")) || !openId.isEmpty() && openId.equals(str(c, "openId"))) return c;
        }
        if (required) throw new Fail(1, "微信未绑定手机号");
        return null;
    }

    /** The signed-in customer: customerId from the request, or (for the JSON submit, which carries none) the login token header. */
    private JsonObject customerOrNull(Req r) {
        if (!r.s("customerId").isEmpty()) return find("customers", "customerId", r.s("customerId"));
        String token = r.headers.getFirst("token");
        return token == null ? null : tokens.get(token);
    }

    private JsonObject customer(Req r) {
        JsonObject c = customerOrNull(r);
        if (c == null) throw new Fail("用户不存在");
        return c;
    }

    private String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(str(db, "desKey").getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(str(db, "desIv").getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- home, profile, settings

    private JsonElement home(Req r) {
        JsonObject c = customerOrNull(r);
        List<JsonObject> recent = new ArrayList<>();
        if (c != null) {
            String today = LocalDate.now().toString();
            recent = lessonsOf(c).stream().filter(l -> str(l, "startTime").compareTo(today) >= 0).limit(3).collect(toList());
        }
        Set<LocalDate> study = c == null ? new HashSet<>() : studyDays(c, true);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        return obj("advertisingTopList", ads(1), "advertisingBottomList", ads(2),
                "studyStatistical", obj("studyCount", study.size(), "attendanceCount", c == null ? 0 : studyDays(c, false).size(),
                        "weekStudyCount", study.stream().filter(d -> !d.isBefore(monday)).count()),
                "recentStudyList", views(recent, l -> lessonView(c, l)));
    }

    private JsonElement mine(Req r) {
        JsonObject c = customer(r);
        if (!r.s("registrationId").isEmpty() && !"null".equals(r.s("registrationId"))) c.addProperty("registrationId", r.s("registrationId"));
        List<JsonObject> checkins = byKey(where("checkins", k -> same(k, c)), "time");
        Collections.reverse(checkins);
        JsonArray records = new JsonArray();
        for (JsonObject k : checkins) {
            JsonObject l = lesson("courseScheduleId", str(k, "courseScheduleId"));
            JsonObject course = find("courses", "courseId", str(l, "courseId"));
            JsonObject v = lessonView(c, l);
            v.addProperty("studyPercent", completePercent(c, course));
            v.addProperty("coverUrl", url(str(course, "cover")));
            v.addProperty("courseScheduleId", str(l, "courseScheduleId"));
            v.addProperty("courseScheduleName", str(l, "name"));
            v.addProperty("createTime", str(k, "time"));
            records.add(v);
        }
        JsonArray dates = new JsonArray();
        lessonsOf(c).stream().map(l -> str(l, "startTime").substring(0, 10)).distinct().forEach(dates::add);
        return obj("baijiayunInfo", db.get("baijiayun"), "customerId", num(c, "customerId"),
                "customerInfo", obj("customerId", num(c, "customerId"), "customerName", str(c, "name"), "headImg", url(str(c, "headImg")),
                        "isVideoAuto", num(c, "isVideoAuto"), "studyCount", studyDays(c, true).size()),
                "studyRecord", records, "courseDate", dates);
    }

    private JsonElement changeHeadImg(Req r) {
        JsonObject c = customer(r);
        byte[] image = r.files.get("headImg");
        if (image == null || image.length == 0) throw new Fail("请选择头像");
        String name = "head-" + num(c, "customerId") + "-" + System.currentTimeMillis() + ".png";
        files.put(name, image);
        c.addProperty("headImg", name);
        return null;
    }

    private JsonObject version() {
        JsonObject v = db.getAsJsonObject("version").deepCopy();
        v.addProperty("downloadPath", url(str(v, "downloadPath")));
        return v;
    }

    private JsonArray ads(int position) {
        return views(where("ads", a -> num(a, "position") == position), a -> {
            String img = url(str(a, "img"));
            return obj("advertisingIid", num(a, "id"), "advertisingTitle", str(a, "title"), "advertisingPosition", position,
                    "beginTime", str(a, "time"), "advertisingLink", url(str(a, "link")), "adrImgOne", img, "adrImgTwo", img, "adrImgThree", img);
        });
    }

    private JsonElement store(String into, JsonObject c, Req r, String... keys) {
        JsonObject o = obj("time", LocalDateTime.now().format(TIME));
        if (c != null) o.addProperty("customerId", num(c, "customerId"));
        for (String k : keys) o.addProperty(k, r.s(k));
        db.getAsJsonArray(into).add(o);
        return null;
    }

    // ---------------------------------------------------------------- messages

    private JsonElement queryMessage(Req r) {
        List<JsonObject> found = list("messages").stream()
                .filter(m -> r.s("customerId").isEmpty() || str(m, "customerId").equals(r.s("customerId")))
                .filter(m -> r.s("messageId").isEmpty() || str(m, "messageId").equals(r.s("messageId")))
                .filter(m -> r.s("msgTypeId").isEmpty() || str(m, "messageTypeId").equals(r.s("msgTypeId")))
                .sorted(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed()).collect(toList());
        return obj("total", found.stream().filter(m -> num(m, "status") == 0).count(),
                "messageList", views(page(r, found), m -> obj("customerMsgId", num(m, "customerMsgId"), "messageId", str(m, "messageId"),
                        "customerId", num(m, "customerId"), "messageTitle", str(m, "title"),
                        "messageTypeId", num(m, "messageTypeId"), "customerMsgContent", str(m, "content"), "messageSendTime", str(m, "time"), "liveAccessCode", str(m, "liveAccessCode"),
                        "scheduleId", str(m, "scheduleId"), "customerMsgStatus", num(m, "status"))));
    }

    private JsonElement readMessages(Req r) {
        int n = 0;
        for (String id : r.s("cusIds").split(",")) {
            JsonObject m = find("messages", "customerMsgId", id.trim());
            if (m != null) { m.addProperty("status", 1); n++; }
        }
        if (n == 0) throw new Fail("消息不存在");
        return null;
    }

    private JsonElement deleteMessage(Req r) {
        JsonObject m = find("messages", "customerMsgId", r.s("cusMsgId"));
        if (m == null) throw new Fail("消息不存在");
        db.getAsJsonArray("messages").remove(m);
        return null;
    }

    // ---------------------------------------------------------------- courses, schedule, check-in, materials

    private JsonElement daily(Req r) {
        JsonObject c = customer(r);
        return obj("courseSchedule", views(lessonsOf(c).stream().filter(l -> str(l, "startTime").startsWith(r.s("queryDate"))).collect(toList()), l -> lessonView(c, l)));
    }

    private JsonElement compareTime(Req r) {
        JsonObject l = lesson("courseScheduleId", r.s("courseScheduleId"));
        if (LocalDateTime.now().isBefore(LocalDateTime.parse(str(l, "startTime"), TIME))) throw new Fail("未到开始时间");
        return null;
    }

    private JsonElement checkin(Req r) {
        JsonObject c = customer(r);
        // The live room's check-in names the lesson's access code (the room's join code) liveRoomId.
        JsonObject l = !r.s("scheduleId").isEmpty() ? lesson("courseScheduleId", r.s("scheduleId"))
                : !r.s("liveRoomId").isEmpty() ? lesson("accessCode", r.s("liveRoomId")) : lesson("playBackVideoId", r.s("videoId"));
        record(c, l);
        return null;
    }

    private JsonElement checkinQr(Req r) {
        JsonObject c = customer(r);
        String sign = md5("customerId=" + r.s("customerId") + "&expireTime=" + r.s("expireTime") + "&scheduleId=" + r.s("scheduleId")
                + "&timestamp=" + r.s("timestamp") + "&SecretKey=" + str(db, "qrSecret"));
        if (!sign.equalsIgnoreCase(r.s("sign"))) throw new Fail("签名错误");
        if (r.l("timestamp") > r.l("expireTime")) throw new Fail("过期请求");
        record(c, lesson("courseScheduleId", r.s("scheduleId")));
        return null;
    }

    private void record(JsonObject c, JsonObject l) {
        if (!attended(c, l)) {
            db.getAsJsonArray("checkins").add(obj("customerId", num(c, "customerId"), "courseScheduleId", num(l, "courseScheduleId"),
                    "time", LocalDateTime.now().format(TIME)));
        }
    }

    private JsonElement subjects(Req r) {
        JsonObject c = customer(r);
        return obj("majorList", views(majorsOf(c), m -> subjectMajor(c, m)));
    }

    private JsonObject subjectMajor(JsonObject c, JsonObject m) {
        List<JsonObject> courses = coursesOf(c).stream().filter(k -> num(k, "majorId") == num(m, "majorId")).collect(toList());
        JsonObject v = majorView(m);
        v.addProperty("courseCount", courses.size());
        v.addProperty("studyingCount", courses.stream().filter(k -> started(k) && lessons(k).stream().anyMatch(l -> status(l) < 3)).count());
        v.add("courseList", views(courses, k -> {
            List<JsonObject> members = where("customers", o -> ids(o, "courses").contains(str(k, "courseId")));
            return obj("courseName", str(k, "courseName"), "courseId", num(k, "courseId"), "coverUrl", url(str(k, "cover")),
                    "completePercent", completePercent(c, k), "hasCourse", started(k) ? 1 : 0, "customerCount", members.size(),
                    "customerImgList", heads(members));
        }));
        return v;
    }

    private JsonElement courseSchedule(Req r) {
        JsonObject c = customer(r);
        JsonObject course = find("courses", "courseId", r.s("courseId"));
        if (course == null) throw new Fail("课程不存在");
        List<JsonObject> lessons = lessons(course);
        return obj("allCourse", lessons.size(), "attendCourse", lessons.stream().filter(l -> status(l) == 3 && attended(c, l)).count(),
                "percent", (int) completePercent(c, course), "courseList", views(lessons, l -> lessonView(c, l)));
    }

    private JsonElement materials(Req r) {
        JsonObject c = customer(r);
        return obj("majorList", views(majorsOf(c), m -> {
            JsonObject v = majorView(m);
            v.add("dataPackage", views(where("materials", p -> coursesOf(c).stream()
                    .anyMatch(k -> num(k, "majorId") == num(m, "majorId") && num(k, "courseId") == num(p, "courseId"))), p -> {
                JsonObject course = find("courses", "courseId", str(p, "courseId"));
                return obj("courseName", str(course, "courseName"), "courseId", num(p, "courseId"), "dataCount", p.getAsJsonArray("files").size(),
                        "coverUrl", url(str(course, "cover")), "packageId", num(p, "packageId"));
            }));
            return v;
        }));
    }

    private JsonElement materialDetail(Req r) {
        customer(r);
        JsonObject p = find("materials", "packageId", r.s("packageId"));
        if (p == null || !str(p, "courseId").equals(r.s("courseId"))) throw new Fail("资料不存在");
        JsonObject course = find("courses", "courseId", str(p, "courseId"));
        return obj("dataList", views(objects(p.getAsJsonArray("files")), f -> obj("courseName", str(course, "courseName"),
                "courseId", num(p, "courseId"), "id", num(f, "id"), "name", str(f, "name"), "url", url(str(f, "file")))));
    }

    private JsonArray coursewares(JsonObject l) {
        return views(objects(l.getAsJsonArray("files")), f -> obj("coursewareId", num(f, "id"), "scheduleId", num(l, "courseScheduleId"),
                "coursewareUrl", url(str(f, "file")), "coursewareType", 1, "coursewareName", str(f, "name"), "fid", str(f, "file"), "bindId", ""));
    }

    private JsonObject lessonView(JsonObject c, JsonObject l) {
        int status = status(l);
        boolean playBack = status == 3 && num(l, "teachingMethod") == 1 && !str(l, "playBackVideoId").isEmpty();
        return obj("courseScheduleId", num(l, "courseScheduleId"), "classStartTime", str(l, "startTime"), "classEndTime", str(l, "endTime"),
                "attendFlag", c != null && attended(c, l) ? 1 : 0, "teachingMethod", num(l, "teachingMethod"), "scheduleStatus", status,
                "liveLessonAccessCode", str(l, "accessCode"), "playBackStatus", playBack ? "100" : "0", "playBackVideoId", str(l, "playBackVideoId"),
                "liveRoomId", str(l, "liveRoomId"), "lecturerId", num(l, "lecturerId"), "lecturerName", str(l, "lecturerName"),
                "courseName", str(l, "courseName"), "courseId", num(l, "courseId"), "lessonAddress", str(l, "address"));
    }

    private JsonObject majorView(JsonObject m) {
        return obj("majorName", str(m, "majorName"), "majorId", num(m, "majorId"), "majorsCode", str(m, "majorsCode"),
                "majorsType", str(m, "majorsType"), "trainingLv", num(m, "trainingLv"));
    }

    private List<JsonObject> coursesOf(JsonObject c) {
        Set<String> mine = ids(c, "courses");
        return where("courses", k -> mine.contains(str(k, "courseId")));
    }

    private List<JsonObject> majorsOf(JsonObject c) {
        Set<Long> majors = coursesOf(c).stream().map(k -> num(k, "majorId")).collect(toSet());
        return where("majors", m -> majors.contains(num(m, "majorId")));
    }

    private List<JsonObject> lessons(JsonObject course) {
        return byKey(where("lessons", l -> num(l, "courseId") == num(course, "courseId")), "startTime");
    }

    private List<JsonObject> lessonsOf(JsonObject c) {
        Set<String> mine = ids(c, "courses");
        return byKey(where("lessons", l -> mine.contains(str(l, "courseId"))), "startTime");
    }

    private JsonObject lesson(String key, String value) {
        JsonObject l = value.isEmpty() ? null : find("lessons", key, value);
        if (l == null) throw new Fail("课程不存在");
        return l;
    }

    /** 1 not started, 2 in class, 3 ended. */
    private static int status(JsonObject l) {
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(LocalDateTime.parse(str(l, "startTime"), TIME))) return 1;
        return now.isBefore(LocalDateTime.parse(str(l, "endTime"), TIME)) ? 2 : 3;
    }

    private boolean started(JsonObject course) { return lessons(course).stream().anyMatch(l -> status(l) > 1); }

    private boolean attended(JsonObject c, JsonObject l) {
        return list("checkins").stream().anyMatch(k -> same(k, c) && num(k, "courseScheduleId") == num(l, "courseScheduleId"));
    }

    private float completePercent(JsonObject c, JsonObject course) {
        List<JsonObject> lessons = lessons(course);
        return lessons.isEmpty() ? 0 : Math.round(100f * lessons.stream().filter(l -> attended(c, l)).count() / lessons.size());
    }

    /** Days the customer studied: check-in days, plus practice days when {@code withPractice}. */
    private Set<LocalDate> studyDays(JsonObject c, boolean withPractice) {
        Set<LocalDate> days = new TreeSet<>();
        for (String k : withPractice ? new String[]{"checkins", "answers"} : new String[]{"checkins"}) {
            list(k).stream().filter(o -> same(o, c)).forEach(o -> days.add(LocalDate.parse(str(o, "time").substring(0, 10))));
        }
        return days;
    }

    // ---------------------------------------------------------------- question bank

    private JsonElement homeQuestions(Req r) {
        JsonObject c = customerOrNull(r);
        Set<Long> majors = c == null ? null : majorsOf(c).stream().map(m -> num(m, "majorId")).collect(toSet());
        List<JsonObject> banks = where("banks", b -> majors == null || majors.contains(num(b, "majorsId")));
        Set<String> practised = c == null ? new HashSet<>() : list("answers").stream().filter(a -> same(a, c))
                .map(a -> str(find("qcourses", "id", str(a, "courseId")), "questionBankId")).collect(toSet());
        JsonObject stat = c == null ? null : board(false, "durationTotal").stream().filter(s -> num(s, "customerId") == num(c, "customerId")).findFirst().orElse(null);
        return obj("questionBankList", views(banks, this::bankView),
                "questionChapterInfoList", views(banks.stream().filter(b -> practised.contains(str(b, "questionBankId"))).collect(toList()), this::bankView),
                "questionStatistical", stat != null ? stat : c == null ? null : statOf(c, false));
    }

    private JsonObject bankView(JsonObject b) {
        JsonObject v = b.deepCopy();
        v.addProperty("status", 1);
        return v;
    }

    private JsonElement questionCourses(Req r) {
        JsonObject c = customer(r);
        int type = r.i("type");
        List<JsonObject> scope = scope(c, type);
        List<JsonObject> courses = list("qcourses").stream()
                .filter(k -> r.l("questionBankId") == 0 || num(k, "questionBankId") == r.l("questionBankId"))
                .filter(k -> type == 0 || scope.stream().anyMatch(q -> num(q, "courseId") == num(k, "id"))).collect(toList());
        List<JsonObject> shown = page(r, courses);
        View view = k -> {
            List<JsonObject> qs = scope.stream().filter(q -> num(q, "courseId") == num(k, "id")).collect(toList());
            JsonObject v = scopeView(c, k, qs);
            v.addProperty("pid", 0);
            v.addProperty("type", bool(k, "public") ? 2 : 1);
            v.addProperty("coverUrl", url(str(k, "cover")));
            return v;
        };
        return obj("questionChapterInfoList", views(shown.stream().filter(k -> !bool(k, "public")).collect(toList()), view::apply),
                "publicCourseList", views(shown.stream().filter(k -> bool(k, "public")).collect(toList()), view::apply));
    }

    private JsonElement chapters(Req r) {
        JsonObject c = customer(r);
        int type = r.i("type");
        List<JsonObject> scope = scope(c, type);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : list("qcourses")) {
            if (num(k, "id") != r.l("questionChapterInfoId")) continue;
            for (JsonObject ch : objects(k.getAsJsonArray("chapters"))) {
                List<JsonObject> qs = scope.stream().filter(q -> num(q, "chapterId") == num(ch, "id")).collect(toList());
                if (type != 0 && qs.isEmpty()) continue;
                JsonObject row = scopeView(c, ch, qs);
                row.addProperty("pid", num(k, "id"));
                row.addProperty("questionBankId", num(k, "questionBankId"));
                row.addProperty("coverUrl", url(str(k, "cover")));
                row.add("children", views(objects(ch.getAsJsonArray("sections")), s -> {
                    JsonObject v = scopeView(c, s, qs.stream().filter(q -> num(q, "sectionId") == num(s, "id")).collect(toList()));
                    v.addProperty("pid", num(ch, "id"));
                    v.addProperty("questionBankId", str(k, "questionBankId"));
                    v.addProperty("questionNumber", String.valueOf(v.get("questionNumber").getAsInt()));
                    return v;
                }));
                rows.add(row);
            }
        }
        return obj("rows", views(page(r, rows), o -> o), "total", rows.size());
    }

    /** Course, chapter or section with the counts of its questions in scope: total, answered by the customer, and who is doing them. */
    private JsonObject scopeView(JsonObject c, JsonObject node, List<JsonObject> qs) {
        Set<String> ids = qs.stream().map(q -> str(q, "id")).collect(toSet());
        List<JsonObject> doers = doers(ids);
        return obj("id", num(node, "id"), "code", "", "name", str(node, "name"), "questionBankId", num(node, "questionBankId"),
                "questionNumber", answered(c).stream().filter(ids::contains).count(), "questionTotal", qs.size(),
                "doingNumber", doers.size(), "imgList", heads(doers), "status", 1, "type", 1, "children", new JsonArray());
    }

    private JsonElement progress(Req r) {
        JsonObject c = customer(r);
        List<JsonObject> qs = where("questions", q -> num(q, "courseId") == r.l("courseId"));
        Set<String> done = answered(c);
        Map<Long, List<JsonObject>> byType = new TreeMap<>(qs.stream().collect(Collectors.groupingBy(q -> num(q, "type"))));
        JsonArray types = new JsonArray();
        byType.forEach((t, list) -> types.add(obj("num", list.stream().filter(q -> done.contains(str(q, "id"))).count(),
                "questionTypeName", TYPE_NAMES[t.intValue()], "total", list.size(), "type", t + 3)));
        return obj("imgList", heads(doers(qs.stream().map(q -> str(q, "id")).collect(toSet()))), "questionTypeList", types);
    }

    /** type 0 chapter practice, 1 collection, 2 wrong questions, 3 section; 4 and up practise question type (type - 3) of the course. */
    private JsonElement questions(Req r) {
        JsonObject c = customer(r);
        int type = r.i("type");
        List<JsonObject> qs = (type >= 4 ? list("questions").stream().filter(q -> num(q, "type") == type - 3) : scope(c, type).stream())
                .filter(q -> num(q, "courseId") == r.l("courseId"))
                .filter(q -> r.l("chapterId") == 0 || num(q, "chapterId") == r.l("chapterId"))
                .filter(q -> r.l("sectionId") == 0 || num(q, "sectionId") == r.l("sectionId")).collect(toList());
        Set<String> collected = ids(c, "collected"), wrong = wrong(c);
        return obj("total", qs.size(), "rows", views(page(r, qs), q -> {
            JsonArray answers = new JsonArray();
            StringBuilder right = new StringBuilder();
            List<JsonObject> options = objects(q.getAsJsonArray("answers"));
            for (int i = 0; i < options.size(); i++) {
                JsonObject a = options.get(i);
                answers.add(obj("id", num(a, "id"), "itemCode", str(a, "itemCode"), "content", str(a, "content"), "isCorrect", num(a, "isCorrect"),
                        "seq", i + 1, "questionsId", num(q, "id"), "status", 1));
                if (num(a, "isCorrect") == 1) right.append(num(q, "type") <= 2 ? str(a, "itemCode") : str(a, "content"));
            }
            String rightAnswer = num(q, "type") == 3 ? (num(q, "isCorrect") == 1 ? "正确" : "错误") : right.toString();
            // An image in the remark names one of the server's files.
            String remark = str(q, "remark").replace("<img src=\"", "<img src=\"" + url() + "files/");
            return obj("id", num(q, "id"), "questionName", str(q, "name"), "questionBankId", num(find("qcourses", "id", str(q, "courseId")), "questionBankId"),
                    "courseId", num(q, "courseId"), "chapterId", num(q, "chapterId"), "sectionId", num(q, "sectionId"), "loreId", null,
                    "type", str(q, "type"), "isCorrect", num(q, "isCorrect"), "questionDifficulty", num(q, "difficulty"), "testType", num(q, "difficulty"), "status", 1,
                    "remark", remark, "isMark", collected.contains(str(q, "id")) ? 1 : 0, "isError", wrong.contains(str(q, "id")) ? 1 : 0,
                    "answers", answers, "myAnswer", null, "rightAnswer", rightAnswer, "score", null);
        }));
    }

    private JsonElement collect(Req r) {
        JsonObject c = customer(r);
        JsonObject q = find("questions", "id", r.s("id"));
        if (q == null) throw new Fail("题目不存在");
        JsonArray collected = c.getAsJsonArray("collected");
        JsonElement id = q.get("id");
        if (!collected.remove(id)) collected.add(id);
        return null;
    }

    private JsonElement submit(Req r) {
        JsonObject c = customer(r);
        String now = LocalDateTime.now().format(TIME);
        int num = 0, right = 0;
        for (JsonObject item : objects(r.json.getAsJsonArray("questionList"))) {
            JsonObject q = find("questions", "id", str(item, "id"));
            if (q == null) continue;
            List<JsonObject> chosen = item.has("answers") && item.get("answers").isJsonArray() ? objects(item.getAsJsonArray("answers")) : new ArrayList<>();
            boolean ok;
            if (num(q, "type") == 3) ok = !chosen.isEmpty() && num(chosen.get(0), "isCorrect") == num(q, "isCorrect");
            else ok = num(q, "type") <= 2 && chosen.stream().map(a -> str(a, "id")).collect(toSet())
                    .equals(objects(q.getAsJsonArray("answers")).stream().filter(a -> num(a, "isCorrect") == 1).map(a -> str(a, "id")).collect(toSet()));
            db.getAsJsonArray("answers").add(obj("customerId", num(c, "customerId"), "questionId", num(q, "id"), "courseId", num(q, "courseId"), "right", ok, "time", now));
            num++;
            if (ok) right++;
        }
        JsonObject record = obj("id", list("submissions").size() + 1, "customerId", num(c, "customerId"), "type", r.i("type"),
                "courseId", r.l("courseId"), "chapterInfoId", r.l("courseId"), "chapterId", r.l("chapterId"), "sectionId", r.l("sectionId"),
                "duration", r.l("duration"), "originDuration", r.l("originDuration"), "questionNum", num, "rightNum", right,
                "startTime", r.s("startTime"), "endTime", r.s("endTime"), "createTime", now, "updateTime", now, "time", now);
        db.getAsJsonArray("submissions").add(record);
        return obj("countDays", list("answers").stream().filter(a -> same(a, c)).map(a -> str(a, "time").substring(0, 10)).distinct().count(),
                "countQuestions", list("answers").stream().filter(a -> same(a, c)).count(), "questionRecord", record);
    }

    private JsonElement leaderboard(Req r) {
        JsonObject c = customer(r);
        List<JsonObject> board = board(r.i("type") == 0, r.s("property"));
        JsonObject mine = board.stream().filter(s -> num(s, "customerId") == num(c, "customerId")).findFirst().orElse(statOf(c, r.i("type") == 0));
        return obj("myQuestionStatistical", mine, "questionStatisticalList", views(page(r, board), s -> s));
    }

    /** Everyone who practised (this week when {@code week}), best first by {@code property}, ranked from 1. */
    private List<JsonObject> board(boolean week, String property) {
        String key = property.isEmpty() ? "durationTotal" : property;
        List<JsonObject> board = list("customers").stream().map(o -> statOf(o, week)).filter(s -> num(s, "exerciseCount") > 0 || num(s, "durationTotal") > 0)
                .sorted(Comparator.comparing((JsonObject s) -> s.get(key).getAsDouble()).reversed()).collect(toList());
        for (int i = 0; i < board.size(); i++) board.get(i).addProperty("ranking", i + 1);
        return board;
    }

    private JsonObject statOf(JsonObject c, boolean week) {
        String from = week ? LocalDate.now().with(DayOfWeek.MONDAY).toString() : "";
        List<JsonObject> answers = where("answers", a -> same(a, c) && str(a, "time").compareTo(from) >= 0);
        long right = answers.stream().filter(a -> bool(a, "right")).count();
        long duration = list("submissions").stream().filter(s -> same(s, c) && str(s, "time").compareTo(from) >= 0).mapToLong(s -> num(s, "originDuration")).sum();
        return obj("id", num(c, "customerId"), "customerId", num(c, "customerId"), "customerName", str(c, "name"), "headImg", url(str(c, "headImg")),
                "accuracy", answers.isEmpty() ? 0.0 : (double) right / answers.size(), "exerciseCount", answers.size(),
                "questionCount", answers.stream().map(a -> str(a, "questionId")).distinct().count(), "durationTotal", duration,
                "attendanceCount", studyDays(c, false).size(), "ranking", 0);
    }

    /** Questions of type 1 the customer collected, of type 2 last answered wrong, otherwise all. */
    private List<JsonObject> scope(JsonObject c, int type) {
        Set<String> ids = type == 1 ? ids(c, "collected") : type == 2 ? wrong(c) : null;
        return where("questions", q -> ids == null || ids.contains(str(q, "id")));
    }

    private Set<String> wrong(JsonObject c) {
        Map<String, Boolean> last = new LinkedHashMap<>();
        list("answers").stream().filter(a -> same(a, c)).forEach(a -> last.put(str(a, "questionId"), bool(a, "right")));
        return last.entrySet().stream().filter(e -> !e.getValue()).map(Map.Entry::getKey).collect(toSet());
    }

    private Set<String> answered(JsonObject c) {
        return list("answers").stream().filter(a -> same(a, c)).map(a -> str(a, "questionId")).collect(toSet());
    }

    private List<JsonObject> doers(Set<String> questionIds) {
        Set<String> who = list("answers").stream().filter(a -> questionIds.contains(str(a, "questionId"))).map(a -> str(a, "customerId")).collect(Collectors.toCollection(LinkedHashSet::new));
        return where("customers", o -> who.contains(str(o, "customerId")));
    }

    // ---------------------------------------------------------------- outside services

    /** Answered as Taobao does, unwrapped: the app reads data.t (milliseconds). */
    private JsonObject timestamp(Req r) {
        boolean ok = r.s("api").isEmpty() || "mtop.common.getTimestamp".equals(r.s("api"));
        return obj("api", r.s("api"), "v", "*", "ret", arr(ok ? "SUCCESS::接口调用成功" : "FAIL_SYS_API_NOT_FOUNDED::请求API不存在"),
                "data", ok ? obj("t", String.valueOf(System.currentTimeMillis())) : new JsonObject());
    }

    private JsonElement playerToken(Req r, String idKey) {
        JsonObject bjy = db.getAsJsonObject("baijiayun");
        Map<String, String> signed = new TreeMap<>(r.p);
        signed.remove("sign");
        String plain = signed.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "&partner_key=" + str(bjy, "partnerKey");
        if (!str(bjy, "partnerId").equals(r.s("partner_id")) || !md5(plain).equals(r.s("sign"))) throw new Fail("签名错误");
        JsonObject l = lesson(idKey.equals("room_id") ? "liveRoomId" : "playBackVideoId", r.s(idKey));
        return obj("token", md5(r.s(idKey) + r.s("timestamp") + str(bjy, "partnerKey")), "video_id", num(l, "playBackVideoId"));
    }

    // ---------------------------------------------------------------- helpers

    private String url(String file) {
        return file.isEmpty() || file.startsWith("http") ? file : url() + "files/" + file;
    }

    private JsonArray heads(List<JsonObject> customers) {
        JsonArray a = new JsonArray();
        customers.stream().map(o -> str(o, "headImg")).filter(h -> !h.isEmpty()).limit(4).forEach(h -> a.add(url(h)));
        return a;
    }

    private String at(JsonObject o, String hhmm) {
        return LocalDate.now().plusDays(num(o, "day")).atTime(LocalTime.parse(hhmm)).format(TIME);
    }

    private static <T> List<T> page(Req r, List<T> all) {
        int index = r.i("pageIndex"), size = r.i("pageSize");
        if (index <= 0 || size <= 0) return all;
        int from = Math.min((index - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private List<JsonObject> list(String key) { return objects(db.getAsJsonArray(key)); }

    private static List<JsonObject> byKey(List<JsonObject> list, String key) {
        list.sort(Comparator.comparing(o -> str(o, key)));
        return list;
    }

    private List<JsonObject> where(String key, Predicate<JsonObject> test) { return list(key).stream().filter(test).collect(toList()); }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) if (str(o, field).equals(value)) return o;
        return null;
    }

    private static boolean same(JsonObject o, JsonObject customer) { return num(o, "customerId") == num(customer, "customerId"); }

    private static Set<String> ids(JsonObject o, String key) {
        Set<String> out = new HashSet<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static JsonArray views(List<JsonObject> items, View view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(view.apply(o));
        return a;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String k) {
        try { return Long.parseLong(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    private static boolean bool(JsonObject o, String k) { return "true".equals(str(o, k)); }

    private static String opt(JsonObject o, String k) { return str(o, k).isEmpty() ? null : str(o, k); }

    private static JsonArray arr(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
