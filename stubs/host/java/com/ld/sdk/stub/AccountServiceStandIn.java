/*
 * Stand-in for the vendor's web services, which cannot be had here: the account / sign-in service
 * (the "login host": user/*, msg/*, coupon/*, package/*) and the hosts around it, namely the data
 * host (app_menu_manager, package_manager), the sync host (api/rest/user/save), the funnel host
 * (efunnel), the welfare / resource / app-store hosts (sdkres/phonestore, menu_manager), the STS
 * policy endpoint (.../aliyunPolicy) that hands out object-store credentials, and the object store
 * itself (PUT of an object into a bucket).
 *
 * It is one in-memory HTTP server on 127.0.0.1. The login, welfare and sync hosts are pointed
 * straight at it; the fixed vendor hosts reach it through the JVM's HTTP proxy setting (see
 * StandIns), so those requests arrive in absolute form and are routed on their path (and, for the
 * object store, on their host). The HTTPS hosts (the STS endpoint, the object store and the login
 * IP host) reach it through the JVM's HTTPS proxy setting: a tunnel port answers CONNECT, ends TLS
 * with a certificate for those hosts that keytool makes once per JVM and that StandIns makes the
 * JVM trust, and hands each request on to the same server. Every answer is computed from what earlier requests left behind:
 * users and their password hashes, the last SMS code sent to each phone, issued tokens, QR codes,
 * booked games, received gifts and packages, profile changes and stored objects.
 *
 * Login-host replies are {"code":int,"message":"...","data":...}, always with HTTP status 200 (the
 * SDK reads the body only on 200). Error codes: 400 missing field, 401 unknown token, 403 wrong
 * password or code, 404 unknown user / game / object, 409 already exists.
 */
package com.ld.sdk.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class AccountServiceStandIn {

    // ------------------------------------------------------------------ what a run can set up

    /** A game the service knows: what user/initGame, menu_manager and the gift calls answer from. */
    public static class Game {
        public final String id;
        public String name;
        public String packageName;
        public String downloadUrl;
        public int versionCode = 1;
        public int isUpdate;
        public int regType;
        public int closeBaidu;
        public int payVerifyCard;
        /** Gift codes package_manager can still hand out for this game. */
        public int giftPool = 100;
        public final List<Pack> packs = new ArrayList<>();
        /** package_manager gift codes given out: uid → code. */
        public final Map<String, String> giftCodes = new LinkedHashMap<>();

        Game(String id) {
            this.id = id;
            this.name = "Game " + id;
            this.packageName = "com.example.game" + id;
            this.downloadUrl = "http://res.vendor.example/games/" + id + ".apk";
        }

        public Pack addPack(int id, String name) {
            Pack pack = new Pack();
            pack.id = id;
            pack.name = name;
            pack.desc = name + "，每个账号限领一次";
            pack.content = "金币x" + (id * 100);
            packs.add(pack);
            return pack;
        }

        Pack pack(int id) {
            for (Pack p : packs) {
                if (p.id == id) {
                    return p;
                }
            }
            return null;
        }
    }

    /** A gift package of a game (package/myPackage, package/receivePackage, menu_manager). */
    public static class Pack {
        public int id;
        public String name;
        public String desc;
        public String content;
    }

    /** A registered user and everything the service remembers about it. */
    public static class User {
        public String uid;
        public String username;
        /** MD5 hex of the password, as the client sends it; null for users made by phone/qq/wechat. */
        public String authHash;
        public String phone;
        public String nickname;
        public String portrait;
        public String realname;
        public String cardid;
        public int isadult;
        public int ldbit;
        public int ldscore;
        public int totalCharge;
        /** How many times the user has logged in (registration counts as the first). */
        public int logins;
        /** "qq:openid" / "wechat:openid" identities that sign in as this user. */
        public final Set<String> outerIds = new LinkedHashSet<>();
        public Map<String, String> lastRole = new LinkedHashMap<>();
        public Map<String, String> syncedProfile = new LinkedHashMap<>();
        public final List<Message> messages = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Bill> bills = new ArrayList<>();
        /** Booked game ids (app_menu_manager app_reser_game). */
        public final Set<String> booked = new LinkedHashSet<>();
        /** package/receivePackage: gameid → (package id → code). */
        public final Map<String, Map<Integer, String>> receivedPacks = new LinkedHashMap<>();

        public int vipLevel() {
            int level = 0;
            for (int[] v : VIP_LEVELS) {
                if (totalCharge >= v[1]) {
                    level = v[0];
                }
            }
            return level;
        }
    }

    public static class Message {
        public int id;
        public String title;
        public String content;
        public String createtime;
        public int isread;
    }

    public static class Coupon {
        public int id;
        public String name;
        public String amount;
        public String minamount;
        public String gameid;
        /** Epoch milliseconds. */
        public long endtime;
        public boolean notified;
    }

    public static class Bill {
        public int id;
        public String amount;
        public String desc;
        public String statusdesc;
        public String createtime;
        public int chargetype;
    }

    /** {level, min charge, discount %}; titles and rebates are derived from the level. */
    static final int[][] VIP_LEVELS = {{1, 100, 98}, {2, 500, 95}, {3, 2000, 90}};

    /** What sdkres/phonestore answers (the store app's latest version). */
    public volatile int storeVersionCode = 100;
    public volatile String storeDownloadUrl = "http://res.vendor.example/download/phonestore.apk";
    public volatile int storeIsUpdate = 0;

    // ------------------------------------------------------------------ state

    private final GatewayStandIn gateway;
    private final Random random = new SecureRandom();
    private HttpServer server;
    private SSLContext tls;
    private ServerSocket tunnel;
    private ExecutorService executor;
    /** The target (path and query) of every request that arrived over TLS, in order. */
    private final List<String> tlsTargets = new ArrayList<>();

    /** The password of the stand-in's key store, which is also the JVM's trust store. */
    public static final String KEY_STORE_PASSWORD = "stand-in";

    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();       // uid → user
    private final Map<String, String> tokens = new LinkedHashMap<>();    // token → uid
    private final Map<String, String> smsCodes = new LinkedHashMap<>();  // phone → last code
    private final Map<String, QrCode> qrCodes = new LinkedHashMap<>();
    private final Map<String, StsKey> stsKeys = new LinkedHashMap<>();   // AccessKeyId → key
    private final Map<String, byte[]> objects = new LinkedHashMap<>();   // bucket + "/" + key → bytes
    private final List<String> funnel = new ArrayList<>();
    private int nextUid = 10001;
    private int nextId = 1;

    private static final class QrCode {
        String state = "waiting"; // waiting, scanned, verified, refused
        String uid;
    }

    private static final class StsKey {
        String uid;
        String secret;
        String securityToken;
        long expires;
    }

    /** An error answer of the login host. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One HTTP answer. */
    private static final class Answer {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Answer json(Object value) {
            Answer a = new Answer();
            a.body = toJson(value).getBytes(StandardCharsets.UTF_8);
            return a;
        }
    }

    public AccountServiceStandIn(GatewayStandIn gateway) {
        this.gateway = gateway;
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts the server on 127.0.0.1 at a free port and returns the port. */
    public synchronized int start() {
        if (server != null) {
            return getPort();
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the stand-in's port", e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        try {
            startTls();
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the stand-in's TLS side", e);
        }
        // The server's dispatcher thread takes its daemon flag from the thread that starts it:
        // start it from a daemon thread so a stand-in left running never keeps the JVM alive.
        Thread starter = new Thread(server::start, "account-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return getPort();
    }

    public synchronized int getPort() {
        return server == null ? 0 : server.getAddress().getPort();
    }

    /** The port that answers CONNECT for the HTTPS hosts (the JVM's https.proxyPort). */
    public synchronized int getTunnelPort() {
        return tunnel == null ? 0 : tunnel.getLocalPort();
    }

    /**
     * The PKCS12 key store with the stand-in's certificate for its HTTPS hosts, made with keytool on
     * the first call in this JVM and kept in the temporary folder until the JVM exits.
     */
    public static synchronized File keyStoreFile() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"),
                "vendor-stand-in-" + ProcessHandle.current().pid() + ".p12");
        if (file.exists()) {
            return file;
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stand-in", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "7",
                "-dname", "CN=vendor stand-in",
                "-ext", "SAN=dns:api.vendor.example,dns:oss-cn-shanghai.aliyuncs.com,"
                        + "dns:*.oss-cn-shanghai.aliyuncs.com,ip:203.0.113.12",
                "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", KEY_STORE_PASSWORD, "-keypass", KEY_STORE_PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        // The same certificate as a trusted entry, so the file also serves as the trust store.
        KeyStore store = loadKeyStore(file);
        store.setCertificateEntry("stand-in-trusted", store.getCertificate("stand-in"));
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, KEY_STORE_PASSWORD.toCharArray());
        }
        file.deleteOnExit();
        return file;
    }

    private static KeyStore loadKeyStore(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    /** The tunnel port: each CONNECT is answered, then TLS is ended there (see connect). */
    private void startTls() throws Exception {
        // The JVM's first TLS provider (under Robolectric: Conscrypt, as on a device) serves both sides.
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(loadKeyStore(keyStoreFile()), KEY_STORE_PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    executor.execute(() -> connect(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /**
     * One CONNECT: answers 200, ends TLS, and hands the request to the plain server in absolute form
     * ("https://host/path"), as a proxied plain request arrives, with "Connection: close" so that
     * the client opens a new tunnel for its next request. Origin form would not do: java.net.URI
     * reads the STS path "//aliyunPolicy" as an authority with no path.
     */
    private void connect(Socket client) {
        try (Socket c = client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), getPort())) {
            String connect = readHead(c.getInputStream());
            if (connect == null || !connect.startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), false);
            secure.setUseClientMode(false);
            String head = readHead(secure.getInputStream());
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String host = "";
            StringBuilder out = new StringBuilder();
            for (int i = 1; i < lines.length; i++) {
                String lower = lines[i].toLowerCase(Locale.ROOT);
                if (lower.startsWith("host:")) {
                    host = lines[i].substring(5).trim();
                }
                if (!lower.startsWith("connection:") && !lines[i].isEmpty()) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            String[] request = lines[0].split(" ", 3);
            out.insert(0, request[0] + " https://" + host + request[1] + " " + request[2] + "\r\n");
            out.append("Connection: close\r\n\r\n");
            upstream.getOutputStream().write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            executor.execute(() -> copy(secure, upstream));
            upstream.getInputStream().transferTo(secure.getOutputStream());
            secure.close();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The head of an HTTP message, up to and with its blank line; null at the end of the stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            try {
                tunnel.close();
            } catch (IOException e) {
                // already closed
            }
            executor.shutdownNow();
            server = null;
        }
    }

    // ------------------------------------------------------------------ for tests and the example

    /** The game with that id, made with defaults on the first call. */
    public synchronized Game game(String gameId) {
        Game g = games.get(gameId);
        if (g == null) {
            g = new Game(gameId);
            games.put(gameId, g);
        }
        return g;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The bytes stored under key (without the bucket, e.g. "appimg/avatar/x.png"), or null. */
    public synchronized byte[] storedObject(String key) {
        for (Map.Entry<String, byte[]> e : objects.entrySet()) {
            if (keyOf(e.getKey()).equals(key)) {
                return e.getValue().clone();
            }
        }
        return null;
    }

    /** The keys of all stored objects, without their bucket, in the order they were stored. */
    public synchronized List<String> storedKeys() {
        List<String> keys = new ArrayList<>();
        for (String full : objects.keySet()) {
            keys.add(keyOf(full));
        }
        return keys;
    }

    public synchronized User user(String username) {
        return byName(username);
    }

    /** The target (path and query) of every request that arrived over TLS, in order. */
    public synchronized List<String> tlsTargets() {
        return new ArrayList<>(tlsTargets);
    }

    /** Every efunnel report as "eindex:step", in order. */
    public synchronized List<String> funnelSteps() {
        return new ArrayList<>(funnel);
    }

    /** A charge of amount LD coins: adds a bill and raises the balance and total charge (and so the VIP level). */
    public synchronized void grantLdBit(String username, int amount) {
        User u = byName(username);
        if (u == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        Bill b = new Bill();
        b.id = nextId++;
        b.amount = String.valueOf(amount);
        b.desc = "充值" + amount + "雷币";
        b.statusdesc = "充值成功";
        b.createtime = nowText();
        b.chargetype = 1;
        u.bills.add(b);
        u.ldbit += amount;
        u.ldscore += amount;
        u.totalCharge += amount;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if ("https".equals(ex.getRequestURI().getScheme())) {
                    tlsTargets.add(ex.getRequestURI().toString());
                }
                answer = route(ex, body);
            }
        } catch (Throwable t) {
            answer = Answer.json(obj("code", 500, "message", "stand-in error: " + t));
            answer.status = 500;
        }
        try {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", answer.contentType);
            for (Map.Entry<String, String> e : answer.headers.entrySet()) {
                h.set(e.getKey(), e.getValue());
            }
            // Said back, so that a client does not reuse a tunnel that closes after this answer.
            if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) {
                h.set("Connection", "close");
            }
            ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            if (answer.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(answer.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Answer route(HttpExchange ex, byte[] body) {
        URI uri = ex.getRequestURI();
        String method = ex.getRequestMethod();
        String path = uri.getPath() == null ? "" : uri.getPath();
        String name = path.replaceFirst("^/+", "");
        String withoutQuery = uri.toString();
        if (withoutQuery.indexOf('?') >= 0) {
            withoutQuery = withoutQuery.substring(0, withoutQuery.indexOf('?'));
        }
        if (withoutQuery.endsWith("aliyunPolicy")) {
            return Answer.json(sts(query(uri).get("uid")));
        }
        if ("PUT".equals(method)) {
            return putObject(ex, path, body);
        }
        switch (name) {
            case "app_menu_manager":
                return Answer.json(menuData(strFlag(uri)));
            case "package_manager":
                return Answer.json(receiveGift(strFlag(uri)));
            case "api/rest/user/save":
                return Answer.json(syncUser(strFlag(uri)));
            case "efunnel":
                return Answer.json(funnel(strFlag(uri)));
            case "sdkres/phonestore":
                return Answer.json(obj("version_code", storeVersionCode, "download_url", storeDownloadUrl,
                        "isUpdate", storeIsUpdate));
            case "menu_manager":
                return Answer.json(gameInfo(query(uri)));
            default:
                break;
        }
        if ("POST".equals(method) && (name.startsWith("user/") || name.startsWith("msg/")
                || name.startsWith("coupon/") || name.startsWith("package/"))) {
            try {
                Object data = loginHost(name, jsonBody(body));
                return Answer.json(data);
            } catch (Fail f) {
                return Answer.json(obj("code", f.code, "message", f.getMessage()));
            }
        }
        if ("GET".equals(method)) {
            return getObject(ex, path);
        }
        Answer a = Answer.json(obj("code", 404, "message", "no such path: " + path));
        a.status = 404;
        return a;
    }

    // ------------------------------------------------------------------ login host

    private Object loginHost(String name, Map<String, String> req) {
        switch (name) {
            case "user/initGame": {
                Game g = knownGame(req.get("gameid"));
                return ok("初始化成功", obj("regtype", g.regType, "closebaidu", g.closeBaidu,
                        "payverifycard", g.payVerifyCard));
            }
            case "user/login":
                return login(req);
            case "user/regUser": {
                String username = need(req, "username");
                String auth = need(req, "auth");
                if (byName(username) != null) {
                    throw new Fail(409, "用户名已存在");
                }
                User u = newUser(username, req);
                u.authHash = auth;
                return ok("注册成功", loginData(u, true));
            }
            case "user/sendSms": {
                String phone = need(req, "phone");
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, code);
                return ok("验证码已发送", null);
            }
            case "user/verifySms": {
                String phone = need(req, "phone");
                checkCode(phone, need(req, "auth"));
                if ("modifyphone".equals(req.get("smstype"))) {
                    User u = byPhone(phone);
                    if (u != null) {
                        u.phone = null;
                    }
                }
                return ok("验证成功", null);
            }
            case "user/forgetPwd": {
                String phone = need(req, "phone");
                String auth = need(req, "auth");
                String newpwd = need(req, "newpwd");
                checkCode(phone, auth);
                User u = byPhone(phone);
                if (u == null) {
                    throw new Fail(404, "该手机号未绑定账号");
                }
                u.authHash = newpwd;
                return ok("密码已重置", null);
            }
            case "user/modifyPwd": {
                User u = authed(req);
                String oldpwd = need(req, "oldpwd");
                String newpwd = need(req, "newpwd");
                if (u.authHash == null || !u.authHash.equalsIgnoreCase(oldpwd)) {
                    throw new Fail(403, "原密码错误");
                }
                u.authHash = newpwd;
                addMessage(u, "密码已修改", "您的账号密码已修改，如非本人操作请及时联系客服。");
                return ok("密码已修改", null);
            }
            case "user/bindPhone": {
                User u = knownUser(need(req, "uid"));
                String phone = need(req, "phone");
                checkCode(phone, need(req, "auth"));
                User other = byPhone(phone);
                if (other != null && other != u) {
                    throw new Fail(409, "该手机号已绑定其他账号");
                }
                u.phone = phone;
                return ok("绑定成功", null);
            }
            case "user/modifyPhone": {
                User u = authed(req);
                String phone = need(req, "phone");
                String newphone = need(req, "newphone");
                String auth = need(req, "auth");
                if (!phone.equals(u.phone)) {
                    throw new Fail(403, "原手机号不符");
                }
                checkCode(newphone, auth);
                User other = byPhone(newphone);
                if (other != null && other != u) {
                    throw new Fail(409, "该手机号已绑定其他账号");
                }
                u.phone = newphone;
                return ok("修改成功", null);
            }
            case "user/getVipInfo": {
                User u = authed(req);
                List<Object> levels = new ArrayList<>();
                for (int[] v : VIP_LEVELS) {
                    levels.add(obj("id", v[0], "vipLevel", v[0], "vipMinCharge", v[1],
                            "vipTitle", "VIP" + v[0], "vipRebate", (v[0] * 2 - 1) + "%",
                            "vipDiscount", v[2], "status", u.totalCharge >= v[1] ? 1 : 0));
                }
                return ok("ok", obj("msg", "VIP" + u.vipLevel(), "vipup", levels));
            }
            case "user/ldbitInfo": {
                User u = authed(req);
                return ok("ok", obj("ldbitnum", String.valueOf(u.ldbit), "ldscore", String.valueOf(u.ldscore),
                        "ldbitcharge", String.valueOf(u.totalCharge), "order_status", "0",
                        "vipdiscount", discount(u.vipLevel())));
            }
            case "user/ldbill": {
                User u = authed(req);
                List<Object> bills = new ArrayList<>();
                for (Bill b : u.bills) {
                    bills.add(obj("id", b.id, "useruid", u.uid, "amount", b.amount, "desc", b.desc,
                            "statusdesc", b.statusdesc, "createtime", b.createtime, "outid", b.id,
                            "chargetype", b.chargetype));
                }
                return ok("ok", obj("ldbitbilllist", bills, "gamebilllist", new ArrayList<>()));
            }
            case "user/modifyUser": {
                User u = authed(req);
                String nickname = req.get("nickname");
                String portrait = req.get("portraiturl");
                if (nickname == null && portrait == null) {
                    throw new Fail(400, "缺少参数 nickname 或 portraiturl");
                }
                if (nickname != null) {
                    u.nickname = nickname;
                }
                if (portrait != null) {
                    u.portrait = portrait;
                }
                return ok("修改成功", null);
            }
            case "user/selectGameNetGateway": {
                authed(req);
                String t = hex(16);
                int port = 0;
                if (gateway != null) {
                    gateway.allowToken(t);
                    port = gateway.getPort();
                }
                byte[] key = new byte[48];
                random.nextBytes(key);
                return ok("ok", obj("id", 1, "ip", "127.0.0.1", "port", port, "token", t,
                        "rsaPrivateKey", Base64.getEncoder().encodeToString(key)));
            }
            case "user/roleinfo": {
                User u = authed(req);
                Map<String, String> role = new LinkedHashMap<>();
                for (String k : new String[]{"level", "roleid", "rolename", "partyname", "serverid", "servername",
                        "money", "roletype", "viplevel", "powernum"}) {
                    if (req.containsKey(k)) {
                        role.put(k, req.get(k));
                    }
                }
                u.lastRole = role;
                return ok("ok", null);
            }
            case "user/loginout": {
                authed(req);
                tokens.remove(req.get("token"));
                return ok("已退出登录", null);
            }
            case "user/verifyIDcard": {
                User u = knownUser(need(req, "uid"));
                String card = need(req, "cardid");
                String realname = need(req, "realname");
                u.cardid = card;
                u.realname = realname;
                u.isadult = isAdult(card);
                return ok("认证成功", obj("authstatus", 1, "isadult", u.isadult));
            }
            case "user/loginQRcode": {
                String id = "qr" + hex(12);
                qrCodes.put(id, new QrCode());
                return ok("ok", id);
            }
            case "user/loginQRcodeScan":
            case "user/loginQRcodeVerify":
            case "user/loginQRcodeRefuse":
                return qrStep(name.substring("user/loginQRcode".length()), req);
            case "msg/myMsg": {
                User u = authed(req);
                List<Object> list = new ArrayList<>();
                for (Message m : u.messages) {
                    list.add(message(m));
                }
                return ok("ok", list);
            }
            case "msg/notifyMsg": {
                User u = authed(req);
                List<Object> list = new ArrayList<>();
                for (Message m : u.messages) {
                    if (m.isread == 0) {
                        list.add(message(m));
                        m.isread = 1;
                    }
                }
                return ok("ok", list);
            }
            case "coupon/myCoupon": {
                User u = authed(req);
                List<Object> valid = new ArrayList<>();
                List<Object> expired = new ArrayList<>();
                long now = now();
                for (Coupon c : u.coupons) {
                    (c.endtime < now ? expired : valid).add(coupon(c));
                }
                return ok("ok", obj("couponlist", valid, "expiredlist", expired));
            }
            case "coupon/notifyCoupon": {
                User u = authed(req);
                List<Object> fresh = new ArrayList<>();
                for (Coupon c : u.coupons) {
                    if (!c.notified) {
                        fresh.add(coupon(c));
                        c.notified = true;
                    }
                }
                return ok("ok", obj("couponlist", fresh, "expiredlist", new ArrayList<>()));
            }
            case "package/myPackage": {
                User u = authed(req);
                Game g = knownGame(req.get("gameid"));
                List<Object> received = new ArrayList<>();
                List<Object> unreceived = new ArrayList<>();
                Map<Integer, String> codes = u.receivedPacks.getOrDefault(g.id, new LinkedHashMap<>());
                for (Pack p : g.packs) {
                    String code = codes.get(p.id);
                    (code != null ? received : unreceived).add(pack(g, p, code));
                }
                return ok("ok", obj("receivedlist", received, "unreceivedlist", unreceived));
            }
            case "package/receivePackage": {
                User u = authed(req);
                Game g = knownGame(req.get("gameid"));
                int id;
                try {
                    id = Integer.parseInt(need(req, "packageid"));
                } catch (NumberFormatException e) {
                    throw new Fail(404, "礼包不存在");
                }
                Pack p = g.pack(id);
                if (p == null) {
                    throw new Fail(404, "礼包不存在");
                }
                Map<Integer, String> codes = u.receivedPacks.computeIfAbsent(g.id, k -> new LinkedHashMap<>());
                if (codes.containsKey(id)) {
                    throw new Fail(409, "礼包已领取");
                }
                codes.put(id, "PK" + g.id + "-" + id + "-" + hex(4).toUpperCase());
                List<Object> received = new ArrayList<>();
                for (Pack q : g.packs) {
                    if (codes.containsKey(q.id)) {
                        received.add(pack(g, q, codes.get(q.id)));
                    }
                }
                return ok("领取成功", received);
            }
            default:
                throw new Fail(404, "no such call: " + name);
        }
    }

    private Object login(Map<String, String> req) {
        String mode = need(req, "loginmode");
        switch (mode) {
            case "username": {
                String username = need(req, "username");
                String auth = need(req, "auth");
                User u = byName(username);
                if (u == null) {
                    throw new Fail(404, "用户不存在");
                }
                if (u.authHash == null || !u.authHash.equalsIgnoreCase(auth)) {
                    throw new Fail(403, "密码错误");
                }
                return ok("登录成功", loginData(u, false));
            }
            case "phone": {
                String phone = need(req, "phone");
                checkCode(phone, need(req, "auth"));
                smsCodes.remove(phone);
                User u = byPhone(phone);
                boolean created = false;
                if (u == null) {
                    u = newUser(byName(phone) == null ? phone : phone + "_" + nextUid, req);
                    u.phone = phone;
                    created = true;
                }
                return ok("登录成功", loginData(u, created));
            }
            case "qq":
            case "wechat": {
                String openid = need(req, "outopenid");
                String outer = mode + ":" + openid;
                User u = null;
                for (User x : users.values()) {
                    if (x.outerIds.contains(outer)) {
                        u = x;
                    }
                }
                boolean created = false;
                if (u == null) {
                    u = newUser(mode + "_" + openid, req);
                    u.outerIds.add(outer);
                    if (req.get("nickname") != null) {
                        u.nickname = req.get("nickname");
                    }
                    u.portrait = req.get("portraiturl");
                    created = true;
                }
                return ok("登录成功", loginData(u, created));
            }
            case "auto": {
                String uid = tokens.get(need(req, "token"));
                if (uid == null) {
                    throw new Fail(401, "登录已失效，请重新登录");
                }
                return ok("登录成功", loginData(users.get(uid), false));
            }
            case "qrcode": {
                String id = need(req, "auth");
                QrCode qr = qrCodes.get(id);
                if (qr == null) {
                    return obj("code", 20, "message", "二维码已过期");
                }
                switch (qr.state) {
                    case "waiting":
                        return obj("code", 22, "message", "等待扫码");
                    case "scanned":
                        return obj("code", 24, "message", "已扫码，等待确认");
                    case "refused":
                        return obj("code", 23, "message", "已拒绝登录");
                    default:
                        qrCodes.remove(id);
                        return ok("登录成功", loginData(users.get(qr.uid), false));
                }
            }
            default:
                throw new Fail(400, "未知的登录方式 " + mode);
        }
    }

    private Object qrStep(String step, Map<String, String> req) {
        User u = authed(req);
        QrCode qr = qrCodes.get(need(req, "qrcode"));
        if (qr == null) {
            throw new Fail(404, "二维码不存在或已过期");
        }
        switch (step) {
            case "Scan":
                if (!qr.state.equals("waiting") && !qr.state.equals("scanned")) {
                    throw new Fail(400, "二维码状态不对: " + qr.state);
                }
                qr.state = "scanned";
                return ok("已扫码", null);
            case "Verify":
                if (!qr.state.equals("scanned")) {
                    throw new Fail(400, "二维码未扫描: " + qr.state);
                }
                qr.state = "verified";
                qr.uid = u.uid;
                return ok("已确认登录", null);
            default: // Refuse
                if (qr.state.equals("verified")) {
                    throw new Fail(400, "二维码已确认");
                }
                qr.state = "refused";
                return ok("已拒绝登录", null);
        }
    }

    private Map<String, Object> loginData(User u, boolean created) {
        String token = hex(16);
        tokens.put(token, u.uid);
        int first = u.logins == 0 ? 1 : 0;
        u.logins++;
        return obj("uid", u.uid, "username", u.username, "token", token, "sign", token,
                "nickname", u.nickname, "phone", u.phone, "isbindphone", empty(u.phone) ? 0 : 1,
                "realname", u.realname, "cardID", u.cardid, "isadult", u.isadult, "viplevel", u.vipLevel(),
                "portraiturl", u.portrait, "ldbit", u.ldbit, "firstlogin", first, "isreg", created ? 1 : 0,
                "timestamp", String.valueOf(now()));
    }

    private User newUser(String username, Map<String, String> req) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.username = username;
        u.nickname = username;
        users.put(u.uid, u);
        addMessage(u, "欢迎加入", "欢迎你，" + username + "！新人代金券已放入你的账号。");
        Coupon c = new Coupon();
        c.id = nextId++;
        c.name = "新人代金券";
        c.amount = "5";
        c.minamount = "30";
        c.gameid = empty(req.get("gameid")) ? "0" : req.get("gameid");
        c.endtime = now() + 7L * 24 * 3600 * 1000;
        u.coupons.add(c);
        return u;
    }

    private void addMessage(User u, String title, String content) {
        Message m = new Message();
        m.id = nextId++;
        m.title = title;
        m.content = content;
        m.createtime = nowText();
        u.messages.add(m);
    }

    /** The user of the request's token; 401 if the token is unknown or belongs to another uid. */
    private User authed(Map<String, String> req) {
        String uid = need(req, "uid");
        String owner = tokens.get(need(req, "token"));
        if (owner == null || !owner.equals(uid)) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return users.get(uid);
    }

    private User knownUser(String uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new Fail(404, "用户不存在");
        }
        return u;
    }

    private Game knownGame(String gameId) {
        Game g = gameId == null ? null : games.get(gameId);
        if (g == null) {
            throw new Fail(404, "游戏不存在: " + gameId);
        }
        return g;
    }

    private void checkCode(String phone, String code) {
        String last = smsCodes.get(phone);
        if (last == null || !last.equals(code)) {
            throw new Fail(403, "验证码错误");
        }
    }

    private User byName(String username) {
        for (User u : users.values()) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, Object> message(Message m) {
        return obj("id", m.id, "title", m.title, "content", m.content, "createtime", m.createtime, "isread", m.isread);
    }

    private static Map<String, Object> coupon(Coupon c) {
        return obj("id", c.id, "name", c.name, "amount", c.amount, "minamount", c.minamount, "gameid", c.gameid,
                "endtime", String.valueOf(c.endtime));
    }

    private static Map<String, Object> pack(Game g, Pack p, String code) {
        return obj("id", p.id, "packageName", p.name, "packageCode", code, "packageDesc", p.desc,
                "packageContent", p.content, "gameid", intOf(g.id), "gameName", g.name, "status", code == null ? 0 : 1);
    }

    private static int discount(int level) {
        for (int[] v : VIP_LEVELS) {
            if (v[0] == level) {
                return v[2];
            }
        }
        return 100;
    }

    /** 1 when an 18-character card's birth date (yyyyMMdd at 7-14) is 18 or more years ago; other cards 1. */
    static int isAdult(String card) {
        if (card.length() != 18) {
            return 1;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return 1;
        }
        return birth.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return obj("code", 200, "message", message, "data", data);
    }

    // ------------------------------------------------------------------ strFlag hosts

    private Object menuData(Map<String, String> p) {
        String uid = tokens.get(p.getOrDefault("token", ""));
        if (uid == null || !uid.equals(p.get("useruid"))) {
            return obj("code", 401, "msg", "登录已失效");
        }
        User u = users.get(uid);
        String action = p.getOrDefault("action", "");
        if (action.equals("app_reser_list_useruid")) {
            return obj("code", 200, "msg", "ok", "data", new ArrayList<>(u.booked));
        }
        if (action.equals("app_reser_game")) {
            String gameId = p.get("gameid");
            if (empty(gameId)) {
                return obj("code", 400, "msg", "缺少参数 gameid");
            }
            u.booked.add(gameId);
            return obj("code", 200, "msg", "预约成功");
        }
        return obj("code", 400, "msg", "未知的 action: " + action);
    }

    private Object receiveGift(Map<String, String> p) {
        String uid = tokens.get(p.getOrDefault("token", ""));
        if (uid == null || !uid.equals(p.get("useruid"))) {
            return obj("code", -1, "msg", "登录已失效");
        }
        Game g = games.get(p.getOrDefault("gameid", ""));
        if (g == null) {
            return obj("code", 2, "msg", "礼包不存在");
        }
        if (g.giftCodes.containsKey(uid)) {
            return obj("code", 1, "msg", "已领取");
        }
        if (g.giftCodes.size() >= g.giftPool) {
            return obj("code", 3, "msg", "礼包已领完");
        }
        String code = "G" + g.id + "-" + hex(5).toUpperCase();
        g.giftCodes.put(uid, code);
        return obj("code", 200, "msg", "领取成功", "data", obj("gift_code", code));
    }

    private Object syncUser(Map<String, String> p) {
        String uid = tokens.get(p.getOrDefault("token", ""));
        if (uid == null || !uid.equals(p.get("uid"))) {
            return obj("code", "401", "msg", "登录已失效");
        }
        Map<String, String> profile = new LinkedHashMap<>(p);
        profile.remove("sign");
        users.get(uid).syncedProfile = profile;
        return obj("code", "200", "msg", "同步成功");
    }

    private Object funnel(Map<String, String> p) {
        String eindex = p.get("eindex");
        if (empty(eindex)) {
            return obj("code", "400", "msg", "缺少参数 eindex");
        }
        funnel.add(eindex + ":" + p.getOrDefault("step", ""));
        return obj("code", "200", "msg", "ok");
    }

    private Object gameInfo(Map<String, String> q) {
        Game g = games.get(q.getOrDefault("gameid", ""));
        List<Object> result = new ArrayList<>();
        if (g != null && "game_info".equals(q.get("action"))) {
            List<Object> packs = new ArrayList<>();
            for (Pack p : g.packs) {
                packs.add(obj("id", p.id, "package_name", p.name,
                        "package_slt_url", "http://res.vendor.example/packs/" + p.id + ".png",
                        "gameid", intOf(g.id), "package_desc", p.desc, "num", g.giftPool - g.giftCodes.size(),
                        "package_content", p.content, "package_function", "进入游戏后在邮件中领取"));
            }
            result.add(obj("gamename", g.name, "id", intOf(g.id), "app_package_name", g.packageName,
                    "app_download_url", g.downloadUrl, "game_slt_url", "http://res.vendor.example/games/" + g.id + ".png",
                    "version_code", g.versionCode, "is_update", g.isUpdate, "packageInfos", packs));
        }
        return obj("result", result);
    }

    // ------------------------------------------------------------------ STS and object store

    private Object sts(String uid) {
        if (uid == null || !users.containsKey(uid)) {
            return obj("StatusCode", 403, "ErrorCode", "NoUser", "ErrorMessage", "no such user: " + uid);
        }
        StsKey key = new StsKey();
        key.uid = uid;
        key.secret = hex(15);
        key.securityToken = hex(32);
        key.expires = now() + 3600_000L;
        String id = "STS." + hex(12);
        stsKeys.put(id, key);
        String expiration = DateTimeFormatter.ISO_INSTANT.format(
                Instant.ofEpochMilli(key.expires).truncatedTo(ChronoUnit.SECONDS));
        return obj("StatusCode", 200, "AccessKeyId", id, "AccessKeySecret", key.secret,
                "SecurityToken", key.securityToken, "Expiration", expiration);
    }

    private Answer putObject(HttpExchange ex, String path, byte[] body) {
        String where = objectKey(ex, path);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return ossError(403, "AccessDenied", "You have no right to access this object.", ex);
        }
        // Only the access key id before the colon is checked here; the signature after it is never
        // compared, unlike Alibaba Cloud OSS, which recomputes the request signature with the
        // key's secret and answers 403 SignatureDoesNotMatch when the two differ.
        String keyId = auth.substring(4, auth.indexOf(':'));
        StsKey key = stsKeys.get(keyId);
        if (key == null) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.", ex);
        }
        if (key.expires < now()) {
            return ossError(403, "InvalidAccessKeyId", "The security token you provided has expired.", ex);
        }
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        // A PUT that carries no x-oss-security-token header is still accepted with a temporary STS
        // key in this stub, unlike Alibaba Cloud OSS, which requires the security token with STS
        // credentials.
        if (token != null && !token.equals(key.securityToken)) {
            return ossError(403, "InvalidSecurityToken", "The security token you provided is invalid.", ex);
        }
        if (where == null) {
            return ossError(400, "InvalidObjectName", "The object name is missing.", ex);
        }
        // Any bucket name taken from the host or the path is stored without a check that the
        // bucket exists, unlike Alibaba Cloud OSS, which answers NoSuchBucket for a bucket that
        // was never created.
        objects.put(where, body);
        Answer a = new Answer();
        a.contentType = "application/xml";
        a.headers.put("ETag", "\"" + md5Hex(body).toUpperCase() + "\"");
        a.headers.put("x-oss-request-id", hex(12).toUpperCase());
        return a;
    }

    /** A GET of a stored object (e.g. the avatar url the SDK hands out); 404 otherwise. */
    private Answer getObject(HttpExchange ex, String path) {
        String where = objectKey(ex, path);
        byte[] data = where == null ? null : objects.get(where);
        if (data == null) {
            String key = path.replaceFirst("^/+", "");
            for (Map.Entry<String, byte[]> e : objects.entrySet()) {
                if (keyOf(e.getKey()).equals(key)) {
                    data = e.getValue();
                }
            }
        }
        if (data == null) {
            return ossError(404, "NoSuchKey", "The specified key does not exist.", ex);
        }
        Answer a = new Answer();
        a.contentType = "application/octet-stream";
        a.body = data.clone();
        a.headers.put("ETag", "\"" + md5Hex(data).toUpperCase() + "\"");
        return a;
    }

    /** bucket + "/" + key: the bucket from a virtual-host name (bucket.oss-...), else the path's first segment. */
    private static String objectKey(HttpExchange ex, String path) {
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.lastIndexOf(':') > host.lastIndexOf(']')) {
                host = host.substring(0, host.lastIndexOf(':'));
            }
        }
        String key = path.replaceFirst("^/+", "");
        if (host != null && host.contains(".oss-")) {
            String bucket = host.substring(0, host.indexOf(".oss-"));
            return key.isEmpty() ? null : bucket + "/" + key;
        }
        int slash = key.indexOf('/');
        return slash <= 0 || slash == key.length() - 1 ? null : key;
    }

    private static String keyOf(String bucketAndKey) {
        return bucketAndKey.substring(bucketAndKey.indexOf('/') + 1);
    }

    private Answer ossError(int status, String code, String message, HttpExchange ex) {
        String requestId = hex(12).toUpperCase();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>"
                + ex.getRequestHeaders().getFirst("Host") + "</HostId>\n</Error>\n";
        Answer a = new Answer();
        a.status = status;
        a.contentType = "application/xml";
        a.body = xml.getBytes(StandardCharsets.UTF_8);
        a.headers.put("x-oss-request-id", requestId);
        return a;
    }

    // ------------------------------------------------------------------ request parsing

    /** The login host's JSON body as strings; null or empty values are left out. */
    private static Map<String, String> jsonBody(byte[] body) {
        Map<String, String> req = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return req;
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            throw new Fail(400, "请求体不是 JSON 对象");
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object v = json.opt(k);
            if (v != null && v != JSONObject.NULL && !v.toString().isEmpty()) {
                req.put(k, v.toString());
            }
        }
        return req;
    }

    /** The one query parameter strFlag = "k1=v1&k2=v2&...&sign=..." with each v URL-encoded. */
    private static Map<String, String> strFlag(URI uri) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null || !raw.startsWith("strFlag=")) {
            return params;
        }
        // Decode the query once ('+' stays '+': inside strFlag it belongs to the inner encoding).
        String flag = URLDecoder.decode(raw.substring("strFlag=".length()).replace("+", "%2B"), StandardCharsets.UTF_8);
        for (String pair : flag.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String need(Map<String, String> req, String key) {
        String v = req.get(key);
        if (empty(v)) {
            throw new Fail(400, "缺少参数 " + key);
        }
        return v;
    }

    // ------------------------------------------------------------------ small helpers

    /**
     * Wall-clock milliseconds, as a remote server would have them. Read through java.time on
     * purpose: under Robolectric a direct System.currentTimeMillis() in this class would read the
     * emulated device's clock, which stands still unless a test advances it.
     */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    private static String nowText() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                s.append(String.format("%02x", x & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An ordered JSON object from key, value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                m.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return m;
    }

    /** JSON text of maps, collections, strings, numbers and booleans. */
    static String toJson(Object v) {
        StringBuilder s = new StringBuilder();
        writeJson(s, v);
        return s.toString();
    }

    private static void writeJson(StringBuilder s, Object v) {
        if (v == null) {
            s.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            s.append(v);
        } else if (v instanceof Map) {
            s.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    s.append(',');
                }
                first = false;
                writeJson(s, String.valueOf(e.getKey()));
                s.append(':');
                writeJson(s, e.getValue());
            }
            s.append('}');
        } else if (v instanceof Collection) {
            s.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) {
                    s.append(',');
                }
                first = false;
                writeJson(s, o);
            }
            s.append(']');
        } else {
            String text = v.toString();
            s.append('"');
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                switch (c) {
                    case '"':
                        s.append("\\\"");
                        break;
                    case '\\':
                        s.append("\\\\");
                        break;
                    case '\n':
                        s.append("\\n");
                        break;
                    case '\r':
                        s.append("\\r");
                        break;
                    case '\t':
                        s.append("\\t");
                        break;
                    default:
                        if (c < 0x20) {
                            s.append(String.format("\\u%04x", (int) c));
                        } else {
                            s.append(c);
                        }
                }
            }
            s.append('"');
        }
    }
}
