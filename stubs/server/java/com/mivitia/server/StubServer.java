/*
 * Stand-in for the app's server, run on this machine and built apart from the app (a test source
 * root). One HTTP server answers every call the app makes: the Retrofit APIs (account, home,
 * practice, course home, uploads, time stamp, update check), the log and APM uploads, the APK
 * download, the signed m3u8 play list and its segments, the pages and pictures its answers link
 * to, and WeChat's sign-in service. State lives in memory, seeded from a JSON file. Every signed
 * call is checked with the app's rule: validation = lower-case MD5 hex of the UTF-8 of
 * "k1=v1&...&kn=vn" + app key over the other parameters sorted by name, app_id the app's id.
 * start(port) runs it in this process (0 = any free port); main runs it alone with the settings
 * server.port and server.data.
 */
package com.mivitia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

public class StubServer {

    static final int OK = 0;
    static final int BAD_PARAM = 9003;
    static final int BAD_APP = 9002;
    static final int BAD_SIGN = 9001;
    static final int NOT_LOGGED_IN = 9701;
    static final int LOGGED_IN_ELSEWHERE = 9708;
    static final int BAD_CLOCK = 9761;
    static final int CODE_SENT = 9772;
    static final int BAD_PASSWORD = 1001;
    static final int BAD_CODE = 1002;
    static final int BAD_MOBILE = 1003;
    static final int NO_USER = 1004;
    static final int BAD_TOKEN = 1005;
    static final int NOT_FOUND = 1006;
    static final int BOUND = 1007;
    static final int BAD_FILE = 1008;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer running;

    /**
     * A request as the handlers see it: query, form and multipart text fields in params (first
     * value of a name), files by part name, and the groups of the matched path.
     */
    static class Call {
        final String method;
        final String path;
        final String root;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final HttpExchange exchange;
        byte[] body = new byte[0];
        List<String> groups = Collections.emptyList();

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            root = "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort()) + "/";
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        String required(String name) throws Refusal {
            String value = param(name);
            if (value.isEmpty()) {
                throw new Refusal(BAD_PARAM, "缺少参数 " + name);
            }
            return value;
        }

        long number(String name) throws Refusal {
            try {
                return Long.parseLong(required(name));
            } catch (NumberFormatException e) {
                throw new Refusal(BAD_PARAM, "参数 " + name + " 不是数字");
            }
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /**
         * A path the data file gives relative to the server's root, as a full URL.
         */
        String url(String path) {
            if (path == null || path.isEmpty() || path.startsWith("http")) {
                return path == null ? "" : path;
            }
            return root + path;
        }
    }

    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * A call refused with an envelope code and message.
     */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * An envelope with a code other than 0 that still carries obj (9772).
     */
    static class Reply {
        final int code;
        final String message;
        final Object obj;

        Reply(int code, String message, Object obj) {
            this.code = code;
            this.message = message;
            this.obj = obj;
        }
    }

    /**
     * An answer that is not an envelope: a play list, a file, a page, WeChat's JSON.
     */
    static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Raw json(Object value) {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Object handle(Call call) throws Refusal;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final boolean signed;
        final boolean envelope;
        final Set<String> unsigned;
        final Handler handler;

        Route(String method, String path, boolean signed, boolean envelope, Set<String> unsigned, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.signed = signed;
            this.envelope = envelope;
            this.unsigned = unsigned;
            this.handler = handler;
        }
    }

    private final Seed seed;
    private final Accounts accounts;
    private final Uploads uploads;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(Seed seed, File folder) {
        this.seed = seed;
        WeChat weChat = new WeChat();
        accounts = new Accounts(seed, weChat);
        Study study = new Study(seed, accounts);
        uploads = new Uploads(accounts);
        Site site = new Site(seed, accounts, folder);

        api("/login/code/verify", accounts::verifyCode);
        api("/login/password/retrieve", accounts::retrievePassword);
        api("/user/password/change", accounts::changePassword);
        api("/login/sns/bind-mobile", accounts::bindMobile);
        api("/login/countries", accounts::countries);
        api("/login/sns", accounts::loginBySns);
        api("/login/code/send", accounts::sendCode);
        api("/login/password", accounts::loginByPassword);
        api("/login/code", accounts::loginByCode);
        api("/login/logout", accounts::logout);
        api("/login/report", accounts::reportLogin);
        api("/user/info", accounts::userInfo);
        api("/user/nickname", accounts::updateNickName);
        api("/user/vip", study::vip);
        api("/user/avatar", uploads::avatar);
        api("/user/interest-label/save", accounts::saveInterestLabel);
        api("/user/interest-label", accounts::interestLabel);
        api("/user/bind", accounts::bind);
        api("/user/unbind", accounts::unbind);
        api("/user/bind-info", accounts::bindInfo);
        api("/user/period", accounts::updatePeriod);
        api("/ads", study::ads);
        api("/setting/common", study::commonSetting);
        api("/course/list", study::courseList);
        api("/course/(\\d+)/open", study::courseOpen);
        api("/course/home/(\\d+)", study::courseHome, "homeVersion");
        api("/paper/list", study::testPapers);
        api("/upload/file", uploads::upload);
        api("/upload/log/file", uploads::upload);
        api("/upload/video/process", study::uploadProgress);
        api("/app/update/check", site::checkUpdate);
        api("/app/open", site::reportOpen);
        api("/app/timestamp", site::timeStamp);
        api("/video/sites", study::siteList);
        routes.add(new Route("GET", "/video/m3u8", true, false, Collections.emptySet(), study::playList));
        raw("GET", "/video/segment/(\\d+)/(\\d+)\\.ts", study::segment);
        raw("POST", "/apm/report", uploads::apmReport);
        raw("GET", "/app/download/([^/]+)", site::apk);
        raw("GET", "/files/([^/]+)", uploads::file);
        raw("GET", "/img/([^/]+)", site::image);
        raw("GET", "/((?:h5|share)/[^/]+)", site::page);
        raw("GET", "/sns/oauth2/access_token", weChat::accessToken);
        raw("GET", "/sns/userinfo", weChat::userInfo);
    }

    private void api(String path, Handler handler, String... unsigned) {
        routes.add(new Route("POST", path, true, true, new HashSet<>(Arrays.asList(unsigned)), handler));
    }

    private void raw(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, false, Collections.emptySet(), handler));
    }

    /**
     * Starts the server on the port (0 = any free one) with the data file named by the setting
     * server.data (stubs/server/data.json by default); answers its root URL. A server started
     * earlier in this process is stopped first, so each start begins from the seed.
     */
    public static String start(int port) {
        return start(port, System.getProperty("server.data", "stubs/server/data.json"));
    }

    public static synchronized String start(int port, String dataFile) {
        stop();
        File file = new File(dataFile);
        StubServer stub = new StubServer(Seed.read(file), file.getAbsoluteFile().getParentFile());
        try {
            stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stub.executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        running = stub;
        return "http://localhost:" + stub.server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /**
     * The last SMS code sent to the mobile (any country and use), as the server's console shows
     * it; null when none was sent.
     */
    public static synchronized String smsCode(String mobile) {
        return running == null ? null : running.accounts.lastCode(mobile);
    }

    /**
     * The APM's metric documents uploaded so far (JSON), oldest first.
     */
    public static synchronized List<String> apmReports() {
        return running == null ? Collections.emptyList() : new ArrayList<>(running.uploads.metrics());
    }

    public static void main(String[] args) {
        String url = start(Integer.getInteger("server.port", 8080));
        System.out.println("Server stand-in at " + url + " (data " + System.getProperty("server.data", "stubs/server/data.json")
                + "); point the app at it with -Dmivitia.server=" + url);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Route route = null;
        Object result;
        try {
            Call call = read(exchange);
            boolean pathKnown = false;
            for (Route candidate : routes) {
                Matcher matcher = candidate.path.matcher(call.path);
                if (matcher.matches()) {
                    pathKnown = true;
                    if (candidate.method.equals(call.method)) {
                        route = candidate;
                        List<String> groups = new ArrayList<>();
                        for (int i = 1; i <= matcher.groupCount(); i++) {
                            groups.add(matcher.group(i));
                        }
                        call.groups = groups;
                        break;
                    }
                }
            }
            if (route == null) {
                result = pathKnown ? new Raw(405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8))
                        : new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                if (route.signed) {
                    checkSignature(call, route.unsigned);
                }
                synchronized (this) {
                    result = route.handler.handle(call);
                }
            }
        } catch (Refusal refusal) {
            Raw raw = Raw.json(envelope(refusal.code, refusal.getMessage(), null));
            // A refused play list must fail as a download, so the player sees an error.
            result = route == null || route.envelope ? raw : new Raw(403, raw.type, raw.bytes);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw;
        if (result instanceof Raw) {
            raw = (Raw) result;
        } else if (result instanceof Reply) {
            Reply reply = (Reply) result;
            raw = Raw.json(envelope(reply.code, reply.message, reply.obj));
        } else {
            raw = Raw.json(envelope(OK, "成功", result));
        }
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    private static Map<String, Object> envelope(int code, String message, Object obj) {
        return obj("code", code, "message", message, "obj", obj);
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        addForm(exchange.getRequestURI().getRawQuery(), call.params);
        call.body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(new String(call.body, StandardCharsets.UTF_8), call.params);
        } else if (type != null && type.startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (boundary.find()) {
                readParts(call, boundary.group(1));
            }
        }
        return call;
    }

    private static void addForm(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        HttpUrl url = HttpUrl.get("http://localhost/?" + encoded);
        for (String name : url.queryParameterNames()) {
            String value = url.queryParameter(name);
            params.putIfAbsent(name, value == null ? "" : value);
        }
    }

    private static void readParts(Call call, String boundary) {
        byte[] body = call.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                return;
            }
            String headers = new String(body, start + 2, headerEnd - start - 2, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + blank.length, next - 2);
            String name = headerValue(headers, "(?:^|;)\\s*name=\"([^\"]*)\"");
            String fileName = headerValue(headers, "filename=\"([^\"]*)\"");
            if (name != null && fileName == null) {
                call.params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            } else if (name != null) {
                call.files.put(name, new Upload(fileName, content));
            }
            at = next;
        }
    }

    private static String headerValue(String headers, String regex) {
        for (String line : headers.split("\r\n")) {
            Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(line);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The app's rule: the parameters but validation (and those the route sends beside the signed
     * map), sorted by name, joined as k=v with "&", the app key appended, MD5 in lower-case hex.
     */
    private void checkSignature(Call call, Set<String> unsigned) throws Refusal {
        if (!seed.app.appId.equals(call.param("app_id"))) {
            throw new Refusal(BAD_APP, "未知的应用 app_id");
        }
        TreeMap<String, String> signed = new TreeMap<>(call.params);
        signed.remove("validation");
        signed.keySet().removeAll(unsigned);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(seed.app.appKey);
        if (!hex(digest("MD5", text.toString().getBytes(StandardCharsets.UTF_8)), 32).equals(call.param("validation"))) {
            throw new Refusal(BAD_SIGN, "签名校验失败");
        }
    }

    static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes, int digits) {
        String hex = new BigInteger(1, bytes).toString(16);
        return "0".repeat(Math.max(0, digits - hex.length())) + hex;
    }

    /**
     * A JSON object from name, value pairs, in order; null values are left out when written.
     */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
