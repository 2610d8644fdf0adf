/**
 * Stand-in for the app's backend, for tests and the start command only. It serves the action paths
 * the app calls from in-memory data given at start (see seed.json), on a free loopback port.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in backend. All data lives in one JSON object shaped like seed.json; records that belong
 * to a coach carry the coach's {@code coachUserId}. Every call is handled under this object's lock.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] AES_KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.US_ASCII);
    private static final String[] COACH_KEYS = {"coachPhone", "userId", "cellPhone", "userPhone"};
    private static final String[] PAGE_KEYS = {"pageNum", "pageNo", "page", "currentPage", "pageIndex"};
    private static final String[] LIST_KEYS = {"coaches", "progress", "unarchived", "invitedStudents",
            "invitedCoaches", "messages", "bankBranches", "regions", "loanApplications", "carModes",
            "loginRecords", "withdrawals"};
    private static final String SEND_CODE = "/cfss-phss/aps/app/sendVerifyCode";
    private static final String CHANGE_PASSWORD = "/cfss-aps/aps/app/changePassword";
    private static final String UPLOAD = "/cfss-img/emp/cfss-image/upload.do";
    /** Paths open without a user token. */
    private static final Set<String> OPEN = Set.of("/auth/oauth/token", "/cfss-phss/aps/app/queryVersion");
    /** Paths whose replies the app reads outside the envelope, so they never carry a new token. */
    private static final Set<String> NO_ROTATION = Set.of(UPLOAD, "/auth/oauth/token",
            "/cfss-phss/aps/app/addLoginRecord", "/cfss-phss/aps/app/queryVersion");

    /** One call: its parameters, its uploaded files and the coach it concerns (may be null). */
    private record Call(Map<String, String> params, List<Part> files, JsonObject coach) {
        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    /** An uploaded file part. */
    private record Part(String fileName, byte[] bytes) {
    }

    /** An action handler. */
    private interface Endpoint {
        JsonObject serve(Call call) throws Exception;
    }

    private final JsonObject data;
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** Token to owner userId; "" for a client token. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> rotating = new HashSet<>();
    private final Map<String, String> issuedCodes = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence;
    private HttpServer server;
    private ExecutorService pool;

    /** Builds the server on the data of a seed JSON text. */
    public StubServer(String seedJson) {
        data = JsonParser.parseString(seedJson).getAsJsonObject();
        for (String key : LIST_KEYS) {
            if (!data.has(key)) {
                data.add(key, new JsonArray());
            }
        }
        if (!data.has("uploads")) {
            data.add("uploads", new JsonObject());
        }
        for (JsonObject coach : list("coaches")) {
            if (!coach.has("encodedPassword")) {
                coach.addProperty("encodedPassword", sha256(str(coach, "password")));
            }
        }
        routes.put("/auth/oauth/token", this::oauthToken);
        routes.put("/cfss-phss/aps/app/addLoginRecord", this::addLoginRecord);
        routes.put("/cfss-aps/aps/driving/getInvitationCode",
                c -> ok(pick(c.coach, null, "invitationCode", "maxStudentCount", "callPhone")));
        routes.put("/cfss-phss/aps/lk/checkIsCoach", c -> ok(obj("isCoach", str(c.coach, "isCoach"))));
        routes.put(SEND_CODE, this::sendVerifyCode);
        routes.put(CHANGE_PASSWORD, this::changePassword);
        routes.put("/cfss-aps/aps/driving/queryUserBalance", this::queryUserBalance);
        routes.put("/cfss-phss/aps/driving/queryUnreadNum", c -> ok(obj("unreadNum",
                String.valueOf(owned("messages", c.coach).stream().filter(m -> "0".equals(str(m, "isRead"))).count()))));
        routes.put("/cfss-aps/aps/driving/bankList", this::bankList);
        routes.put("/cfss-aps/aps/driving/withdrawForm", this::withdrawForm);
        routes.put("/cfss-phss/aps/driving/queryPushMessage", this::queryPushMessage);
        routes.put("/cfss-phss/aps/driving/updatePushMessage", this::updatePushMessage);
        routes.put("/cfss-phss/aps/driving/queryInviteNum", c -> ok(obj(
                "studentTotalNum", String.valueOf(owned("invitedStudents", c.coach).size()),
                "coachTotalNum", String.valueOf(owned("invitedCoaches", c.coach).size()))));
        routes.put("/cfss-phss/aps/driving/inviteStudent", this::inviteStudent);
        routes.put("/cfss-phss/aps/driving/inviteCoach", this::inviteCoach);
        routes.put("/cfss-phss/aps/driving/selectInviteStudent", this::selectInviteStudent);
        routes.put("/cfss-phss/aps/driving/queryReferrerCoach", c -> page(c,
                sorted(withinMonths(owned("invitedCoaches", c.coach), c.get("month")), "inviteTime"), "coachList"));
        routes.put("/cfss-aps/aps/driving/getDrivingProgress", this::getDrivingProgress);
        routes.put("/cfss-phss/aps/driving/queryUnarchiveStuList", this::queryUnarchiveStuList);
        routes.put("/cfss-phss/aps/driving/updateFileStatus", this::updateFileStatus);
        routes.put(UPLOAD, this::upload);
        routes.put("/cfss-img/emp/cfss-image/getBarCode.do", this::getBarCode);
        routes.put("/cfss-aps/aps/lk/loanApply", this::loanApply);
        routes.put("/cfss-aps/aps/lk/getBankCardInfo", c -> {
            JsonObject d = new JsonObject();
            d.add("province", data.getAsJsonArray("regions").deepCopy());
            return ok(d);
        });
        routes.put("/core-mode/carMode/addCarMode", c -> {
            addOwned("carModes", c, pick(null, c.params, "brandNam", "manufNam", "classNam", "modeNam"));
            return ok();
        });
        routes.put("/cfss-phss/aps/app/queryVersion", this::queryVersion);
    }

    /** Builds the server on the data of a seed file. */
    public static StubServer fromFile(Path seedFile) throws IOException {
        return new StubServer(Files.readString(seedFile, StandardCharsets.UTF_8));
    }

    /** Binds 127.0.0.1 on a free port and starts serving; returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** The base URL the app should use, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops serving. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
        }
    }

    /** Test hook: every issued token becomes unknown. */
    public synchronized void expireTokens() {
        tokens.clear();
        rotating.clear();
    }

    /**
     * Test hook: the next reply to each valid token carries a new token. The old one stays valid
     * for the requests already under way.
     */
    public synchronized void rotateTokens() {
        rotating.addAll(tokens.keySet());
    }

    /** Test hook: the last SMS code issued for the phone, or null. */
    public synchronized String issuedCode(String phone) {
        return issuedCodes.get(phone);
    }

    /** Test hook: the live in-memory data, shaped like the seed. */
    public synchronized JsonObject state() {
        return data;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // the raw target: "//erong-..." would otherwise parse as an authority
            String target = exchange.getRequestURI().toString().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/")
                    .replaceFirst("^/(erong|example|sample|lender)-", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> params = new HashMap<>();
            List<Part> files = new ArrayList<>();
            parseForm(q < 0 ? null : target.substring(q + 1), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (type.toLowerCase().contains("json") && body.length > 0) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                        .getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            params.remove("action");
            if (path.equals("/withdraw/confirm")) {
                exchange.getResponseHeaders().set("Location", confirmWithdrawal(params.get("order")));
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/cfss-aps/aps/lk/sesame")) {
                // the sesame credit page the app's web view opens (no token); authorising ends at
                // the lender's address, which the app takes for success
                send(exchange, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body>"
                        + "<a href=\"http://www.lender.example/sesame/ok\">授权芝麻信用</a></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                sendApk(exchange, path.substring("/files/".length()));
            } else {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String[] words = auth == null ? new String[0] : auth.trim().split("\\s+");
                JsonObject reply = route(path, params, files, words.length == 0 ? null : words[words.length - 1]);
                send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 200, "application/json;charset=UTF-8",
                    GSON.toJson(fail("服务器内部错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject route(String path, Map<String, String> params, List<Part> files, String token)
            throws Exception {
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) {
            return fail("接口不存在：" + path);
        }
        String owner = token == null ? null : tokens.get(token);
        boolean clientOk = path.equals(SEND_CODE) || path.equals(CHANGE_PASSWORD);
        if (!OPEN.contains(path) && (owner == null || (owner.isEmpty() && !clientOk))) {
            JsonObject reply = fail("登录已过期");
            reply.addProperty("erroCode", "ZUUL-010104");
            if (path.equals(UPLOAD)) {
                reply.addProperty("responseCode", "999999");
                reply.addProperty("responseMsg", "登录已过期");
            }
            return reply;
        }
        JsonObject coach = owner == null || owner.isEmpty() ? null : findCoach(owner);
        for (String key : COACH_KEYS) {
            JsonObject named = findCoach(params.getOrDefault(key, "").trim());
            if (named != null) {
                coach = named;
                break;
            }
        }
        JsonObject reply = endpoint.serve(new Call(params, files, coach));
        if (owner != null && !NO_ROTATION.contains(path) && rotating.remove(token)) {
            reply.addProperty("new_access_token", newToken(owner));
            reply.addProperty("new_token_type", "bearer");
        }
        return reply;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart body: text parts go to params, parts with a file name to files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, List<Part> files) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) {
            return;
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 1 < body.length && body[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int split = indexOf(body, headEnd, start);
            int next = split < 0 ? -1 : indexOf(body, delimiter, split + 4);
            if (next < 0) {
                return;
            }
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                files.add(new Part(file.group(1), content));
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void sendApk(HttpExchange exchange, String name) throws IOException {
        JsonObject version;
        synchronized (this) {
            version = data.getAsJsonObject("version");
        }
        if (version == null || !name.equals(str(version, "apkName"))) {
            send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = new byte[version.get("apkSize").getAsInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        send(exchange, 200, "application/vnd.android.package-archive", bytes);
    }

    // ---- auth and login ----

    private JsonObject oauthToken(Call c) {
        String grant = c.get("grant_type");
        if (grant.equals("client_credentials")) {
            return tokenReply(new JsonObject(), newToken(""));
        }
        if (grant.equals("password")) {
            String user = c.get("username");
            for (JsonObject coach : list("coaches")) {
                boolean named = !user.isEmpty() && (user.equals(str(coach, "username")) || user.equals(str(coach, "phone")));
                if (named && c.get("password").equals(str(coach, "encodedPassword"))) {
                    JsonObject reply = pick(coach, null, "userId", "username", "name", "phone");
                    tokenReply(reply, newToken(str(coach, "userId")));
                    return reply;
                }
            }
            return fail("用户名或者密码错误");
        }
        return fail("不支持的授权类型");
    }

    private JsonObject addLoginRecord(Call c) {
        addOwned("loginRecords", c, obj("cellPhone", c.get("cellPhone"), "loginTime", now()));
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", 1);
        reply.addProperty("msg", "ok");
        return reply;
    }

    private JsonObject sendVerifyCode(Call c) {
        if (c.coach == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        issuedCodes.put(str(c.coach, "phone"), code);
        pendingCodes.put(str(c.coach, "phone"), code);
        return ok();
    }

    private JsonObject changePassword(Call c) {
        if (c.coach == null) {
            return fail("该手机号未注册");
        }
        String phone = str(c.coach, "phone");
        if (c.get("valiCode").isEmpty() || !c.get("valiCode").equals(pendingCodes.get(phone))) {
            return fail("验证码错误");
        }
        if (c.get("password").isEmpty()) {
            return fail("新密码不能为空");
        }
        pendingCodes.remove(phone);
        c.coach.remove("password");
        c.coach.addProperty("encodedPassword", c.get("password"));
        return ok();
    }

    // ---- balance and withdrawal ----

    private JsonObject queryUserBalance(Call c) {
        JsonObject d = pick(c.coach, null, "availBalance", "idNo");
        d.add("bankCard", c.coach.has("bankCard") ? c.coach.get("bankCard").deepCopy() : new JsonObject());
        return ok(d);
    }

    private JsonObject bankList(Call c) {
        String name = c.get("bankName");
        JsonObject d = new JsonObject();
        d.add("bankList", array(filter(list("bankBranches"), b -> str(b, "cardBankCnap").contains(name))));
        return ok(d);
    }

    private JsonObject withdrawForm(Call c) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.get("amount"));
        } catch (NumberFormatException e) {
            return fail("请输入正确的提现金额");
        }
        if (amount.signum() <= 0) {
            return fail("请输入正确的提现金额");
        }
        if (amount.compareTo(new BigDecimal(str(c.coach, "availBalance"))) > 0) {
            return fail("提现金额超过可用余额");
        }
        String id = "W" + System.currentTimeMillis() + (++sequence);
        JsonObject order = pick(null, c.params, "amount", "cardId", "idNo", "userName", "cardBankCnaps", "retUrl",
                "successfulUrl", "channelId");
        order.addProperty("orderId", id);
        order.addProperty("status", "pending");
        order.addProperty("createTime", now());
        addOwned("withdrawals", c, order);
        String link = baseUrl() + "withdraw/confirm?order=" + id;
        String form = "<html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url=" + link
                + "\"></head><body><a href=\"" + link + "\">确认提现 ￥" + amount.toPlainString() + "元</a></body></html>";
        return ok(obj("form", form));
    }

    /** Carries out a withdrawal order once; returns where the page should go next. */
    private synchronized String confirmWithdrawal(String orderId) {
        JsonObject order = first("withdrawals", o -> str(o, "orderId").equals(orderId));
        if (order == null) {
            return "http://www.baidu.com/";
        }
        String failUrl = absolute(str(order, "retUrl"), "http://www.baidu.com/");
        JsonObject coach = findCoach(str(order, "coachUserId"));
        if (!"pending".equals(str(order, "status")) || coach == null) {
            return failUrl;
        }
        BigDecimal balance = new BigDecimal(str(coach, "availBalance"));
        BigDecimal amount = new BigDecimal(str(order, "amount"));
        if (amount.compareTo(balance) > 0) {
            order.addProperty("status", "failed");
            return failUrl;
        }
        coach.addProperty("availBalance", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.addProperty("status", "done");
        return absolute(str(order, "successfulUrl"), "http://www.lender.example/ok");
    }

    // ---- messages ----

    private JsonObject queryPushMessage(Call c) {
        String isRead = c.get("isRead");
        return page(c, sorted(filter(owned("messages", c.coach),
                m -> isRead.isEmpty() || isRead.equals(str(m, "isRead"))), "registerTime"), "messageList");
    }

    private JsonObject updatePushMessage(Call c) {
        JsonObject message = first("messages", m -> str(m, "id").equals(c.get("id")));
        if (message == null) {
            return fail("消息不存在");
        }
        message.addProperty("isRead", c.get("isRead").isEmpty() ? "1" : c.get("isRead"));
        return ok();
    }

    // ---- invitations ----

    private JsonObject inviteStudent(Call c) {
        String phone = c.get("studentPhone");
        if (phone.isEmpty()) {
            return fail("请输入学员手机号");
        }
        if (first("invitedStudents", s -> str(s, "studentPhone").equals(phone)) != null) {
            return fail("该手机号已被邀请");
        }
        String max = str(c.coach, "maxStudentCount");
        if (!max.isEmpty() && owned("invitedStudents", c.coach).size() >= Integer.parseInt(max)) {
            return fail("在途学员数已达上限（" + max + "位），请联系客户经理" + str(c.coach, "callPhone"));
        }
        addOwned("invitedStudents", c, obj("studentPhone", phone, "inviteTime", now()));
        return ok();
    }

    private JsonObject inviteCoach(Call c) {
        String phone = c.get("referrerPhone");
        if (phone.isEmpty()) {
            return fail("请输入教练手机号");
        }
        if (first("invitedCoaches", s -> str(s, "referrerPhone").equals(phone)) != null) {
            return fail("该手机号已被邀请");
        }
        addOwned("invitedCoaches", c, obj("referrerPhone", phone, "inviteTime", now()));
        return ok();
    }

    /** The invited students, not paged: the app turns load-more off and uses totalNum as the row count. */
    private JsonObject selectInviteStudent(Call c) {
        List<JsonObject> students = sorted(withinMonths(owned("invitedStudents", c.coach), c.get("month")), "inviteTime");
        JsonObject d = new JsonObject();
        d.addProperty("totalNum", students.size());
        d.add("studentList", array(students));
        return ok(d);
    }

    private static List<JsonObject> withinMonths(List<JsonObject> records, String month) {
        if (!month.matches("\\d+") || Integer.parseInt(month) <= 0) {
            return records;
        }
        String since = LocalDateTime.now().minusMonths(Integer.parseInt(month)).format(TIME);
        return filter(records, r -> str(r, "inviteTime").compareTo(since) >= 0);
    }

    // ---- progress and archiving ----

    private JsonObject getDrivingProgress(Call c) {
        String status = c.get("status");
        String begin = bound(c.get("beginDate"), " 00:00:00");
        String end = bound(c.get("endDate"), " 23:59:59");
        List<JsonObject> items = filter(searched(c, owned("progress", c.coach)), p ->
                (status.isEmpty() || status.equals(str(p, "status")))
                        && (begin == null || str(p, "createTime").compareTo(begin) >= 0)
                        && (end == null || str(p, "createTime").compareTo(end) <= 0));
        return page(c, sorted(items, "createTime"), "applyList");
    }

    /** A date bound "yyyy-MM-dd HH:mm:ss" (or a bare date, completed with the given time); null when blank. */
    private static String bound(String value, String time) {
        if (value.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return value;
        }
        return value.matches("\\d{4}-\\d{2}-\\d{2}") ? value + time : null;
    }

    private JsonObject queryUnarchiveStuList(Call c) {
        String fileStatus = c.get("fileStatus");
        return page(c, sorted(filter(searched(c, owned("unarchived", c.coach)),
                u -> fileStatus.isEmpty() || fileStatus.equals(str(u, "fileStatus"))), "createTime"), "applyList");
    }

    private static List<JsonObject> searched(Call c, List<JsonObject> records) {
        String name = c.get("name");
        String phone = c.get("cellphone");
        return filter(records, r -> str(r, "name").contains(name) && str(r, "cellphone").contains(phone));
    }

    private JsonObject updateFileStatus(Call c) {
        JsonObject record = first("unarchived", u -> str(u, "appNo").equals(c.get("applyNo")));
        if (record == null) {
            return fail("申请不存在");
        }
        if (c.get("fileStatus").isEmpty()) {
            return fail("缺少归档状态");
        }
        record.addProperty("fileStatus", c.get("fileStatus"));
        return ok();
    }

    // ---- images and loan application ----

    private JsonObject upload(Call c) {
        List<String> types = filter(Arrays.asList(c.get("typeIdList").split(",")), t -> !t.isBlank());
        if (c.files.isEmpty() || types.size() != c.files.size()) {
            return imageReply("999999", "图片类型数量与文件数量不符");
        }
        String barcode;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_KEY));
            byte[] plain = cipher.doFinal(HexFormat.of().parseHex(c.get("requestParameter")));
            barcode = str(JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject(), "barcode");
        } catch (Exception e) {
            return imageReply("999999", "请求参数无法解析");
        }
        if (barcode.isEmpty()) {
            return imageReply("999999", "缺少条码");
        }
        JsonObject uploads = data.getAsJsonObject("uploads");
        if (!uploads.has(barcode)) {
            uploads.add(barcode, new JsonArray());
        }
        for (int i = 0; i < c.files.size(); i++) {
            Part part = c.files.get(i);
            JsonObject file = obj("name", part.fileName, "typeId", types.get(i).trim(),
                    "bytes", Base64.getEncoder().encodeToString(part.bytes));
            file.addProperty("size", part.bytes.length);
            uploads.getAsJsonArray(barcode).add(file);
        }
        return imageReply("000000", "上传成功");
    }

    private JsonObject getBarCode(Call c) {
        Set<String> used = new HashSet<>(data.getAsJsonObject("uploads").keySet());
        list("unarchived").forEach(u -> used.add(str(u, "barCode")));
        String barcode;
        do {
            barcode = "BC" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++sequence);
        } while (used.contains(barcode));
        data.getAsJsonObject("uploads").add(barcode, new JsonArray());
        JsonObject reply = imageReply("000000", "成功");
        reply.add("responseData", obj("barcode", barcode));
        return reply;
    }

    private JsonObject loanApply(Call c) {
        JsonObject application = obj("createTime", now());
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            JsonElement value;
            try {
                value = JsonParser.parseString(e.getValue());
            } catch (RuntimeException notJson) {
                value = null;
            }
            application.add(e.getKey(), value != null && (value.isJsonObject() || value.isJsonArray())
                    ? value : GSON.toJsonTree(e.getValue()));
        }
        addOwned("loanApplications", c, application);
        JsonObject item = obj("status", "010", "statusName", "审核中", "createTime", str(application, "createTime"),
                "applicationDate", "", "loanDate", "");
        for (String key : new String[]{"name", "cellphone", "amount", "term"}) {
            String value = "";
            for (String part : new String[]{"mainDebitInfo", "loanInfo"}) {
                JsonElement section = application.get(part);
                if (value.isEmpty() && section != null && section.isJsonObject()) {
                    value = str(section.getAsJsonObject(), key);
                }
            }
            item.addProperty(key, value);
        }
        // the app names the student only as the bank card's account holder
        JsonElement main = application.get("mainDebitInfo");
        if (str(item, "name").isEmpty() && main != null && main.isJsonObject()) {
            item.addProperty("name", str(main.getAsJsonObject(), "accountName"));
        }
        addOwned("progress", c, item);
        return ok();
    }


    private JsonObject queryVersion(Call c) {
        JsonObject version = data.getAsJsonObject("version");
        JsonObject d = pick(version, null, "version", "title", "remark");
        d.addProperty("downAddress", "files/" + str(version, "apkName"));
        d.addProperty("force", version.get("force").getAsBoolean());
        d.addProperty("isForce", version.get("force").getAsBoolean());
        return ok(d);
    }

    // ---- helpers ----

    private String newToken(String owner) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, owner);
        return token;
    }

    private static JsonObject tokenReply(JsonObject reply, String token) {
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", 7200);
        return reply;
    }

    /** The coach whose userId or phone is the given value, or null. */
    private JsonObject findCoach(String idOrPhone) {
        if (idOrPhone.isEmpty()) {
            return null;
        }
        return first("coaches", c -> idOrPhone.equals(str(c, "userId")) || idOrPhone.equals(str(c, "phone")));
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> result = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> result.add(e.getAsJsonObject()));
        return result;
    }

    private List<JsonObject> owned(String key, JsonObject coach) {
        return filter(list(key), r -> str(r, "coachUserId").equals(str(coach, "userId")));
    }

    private static <T> List<T> filter(List<T> items, Predicate<T> keep) {
        return items.stream().filter(keep).toList();
    }

    /** Newest first by the given "yyyy-MM-dd HH:mm:ss" field. */
    private static List<JsonObject> sorted(List<JsonObject> items, String field) {
        return items.stream().sorted(Comparator.comparing((JsonObject o) -> str(o, field)).reversed()).toList();
    }

    /** One page of records: data.totalNum (count after filtering) and data.[key]. */
    private static JsonObject page(Call c, List<JsonObject> items, String key) {
        int pageNum = 1;
        for (String name : PAGE_KEYS) {
            if (c.get(name).matches("\\d+")) {
                pageNum = Math.max(1, Integer.parseInt(c.get(name)));
                break;
            }
        }
        int size = c.get("pageSize").matches("\\d+") && Integer.parseInt(c.get("pageSize")) > 0
                ? Integer.parseInt(c.get("pageSize")) : 10;
        int from = (int) Math.min(items.size(), (long) (pageNum - 1) * size);
        JsonObject d = new JsonObject();
        d.addProperty("totalNum", items.size());
        d.add(key, array(items.subList(from, Math.min(items.size(), from + size))));
        return ok(d);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(i -> array.add(i.deepCopy()));
        return array;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** An object of string fields given as key, value, key, value... */
    private static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** An object holding the named string fields of the source (or of the call's parameters). */
    private static JsonObject pick(JsonObject source, Map<String, String> params, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, source != null ? str(source, key) : params.getOrDefault(key, "").trim());
        }
        return o;
    }

    private JsonObject first(String key, Predicate<JsonObject> match) {
        return list(key).stream().filter(match).findFirst().orElse(null);
    }

    /** Adds a record owned by the call's coach to the named list. */
    private void addOwned(String key, Call c, JsonObject record) {
        record.addProperty("coachUserId", str(c.coach, "userId"));
        data.getAsJsonArray(key).add(record);
    }

    private static JsonObject ok() {
        return ok(new JsonObject());
    }

    private static JsonObject ok(JsonObject d) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", 1);
        reply.addProperty("msg", "成功");
        reply.add("data", d);
        return reply;
    }

    private static JsonObject fail(String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", 0);
        reply.addProperty("errorDesc", desc);
        reply.addProperty("msg", desc);
        return reply;
    }

    private static JsonObject imageReply(String code, String msg) {
        return obj("responseCode", code, "responseMsg", msg);
    }

    private static String absolute(String url, String fallback) {
        return url.isEmpty() ? fallback : url.contains("://") ? url : "http://" + url;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
