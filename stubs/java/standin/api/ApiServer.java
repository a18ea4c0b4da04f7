/*
 * Stand-in for the app's backend HTTP API, for this machine only (the real server can't be had).
 * Plain JDK HttpServer on 127.0.0.1 with in-memory state. It speaks the app's request protocol:
 * POST body = Base64 of DESede/CBC/PKCS5 encrypted JSON parameters; before login key.101 / key.102,
 * once logged in the URL carries ?token= and the key is MD5(uid + key.100 + token) (hex: 24 key + 8 IV).
 * Replies are plain JSON {errno, errmsg, data}, which the app's response converter reads as is.
 * Settings (port, keys) come from the file named by system property "qsapp.standin"
 * (default stubs/standin.properties). Endpoints are registered by path below /api/ (see route()).
 * Its root ("/") is the stand-in cloud store's upload host (QiniuUpload).
 */
package standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import standin.im.ImMessaging;

public class ApiServer {

    public static final int ERR_PARAM = 40001, ERR_CODE = 40002, ERR_LOGIN = 40100, ERR_DECRYPT = 40101,
            ERR_REFUSED = 40300, ERR_NOT_FOUND = 40400;

    /** An endpoint: returns the reply's data, or throws Refused for an errno != 0 reply. */
    public interface Handler {
        Object handle(Call c) throws Refused;
    }

    public static class Refused extends Exception {
        final int errno;

        public Refused(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    /** An account; serialized as is, it is the User the app reads (own view, with token). */
    public static class Account {
        public String uid, token, phone, myincode, fincode = "", username = "", sex = "", headurl = "";
        public int isunamevalid;
        public String effect_v = "1";
        /** The profile address of the QR code (its first digits are the uid); no background picture: the app's own. */
        public String mypage, pagebgurl = "", modifytime = "";
        /** Privacy, 1 for on: found by phone number, friend requests accepted at once, recommended to others. */
        public int matchphone = 1, dealreqway, is_recommend = 1;
        /** the wallet's state (RedPacketApi) */
        public int issetpaypwd, isbindalipay;
        public String alipayaccount = "";
        /** 1: plays the game (GameApi: the setting game.players names the account) */
        public int isnyed;
    }

    /** One decrypted request. */
    public class Call {
        public final String path;
        public final JsonObject params;
        final Account user;

        Call(String path, JsonObject params, Account user) {
            this.path = path;
            this.params = params;
            this.user = user;
        }

        public String str(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }

        public int num(String name, int def) throws Refused {
            String s = str(name);
            try {
                return s.isEmpty() ? def : Integer.parseInt(s);
            } catch (NumberFormatException e) {
                throw new Refused(ERR_PARAM, "参数错误: " + name);
            }
        }

        /** The logged-in caller; refuses a request sent without a token. */
        public Account me() throws Refused {
            if (user == null) throw new Refused(ERR_LOGIN, "请先登录");
            return user;
        }

        /** The account named by a parameter (e.g. fuid). */
        public Account other(String name) throws Refused {
            Account a = accounts.get(str(name));
            if (a == null) throw new Refused(ERR_NOT_FOUND, "用户不存在");
            return a;
        }
    }

    final Properties settings;
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final Map<String, Handler> routes = new HashMap<>();
    /** uid -> account, in creation order. */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> byPhone = new HashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    final AccountApi accountApi;
    final FriendApi friendApi;
    final GroupApi groupApi;
    final QiniuUpload qiniu;
    private final RedPacketApi redPacketApi;
    private final TaskApi taskApi;
    /** The stand-in IM server, which the backend tells of the groups it makes and their members (null: none). */
    public ImMessaging im;
    public final LogEndpoint logEndpoint;
    private int nextUid = 100001;
    private HttpServer server;

    public ApiServer() throws IOException {
        this(loadSettings());
    }

    public ApiServer(Properties settings) {
        this.settings = settings;
        accountApi = new AccountApi(this);
        friendApi = new FriendApi(this);
        groupApi = new GroupApi(this);
        qiniu = new QiniuUpload(this);
        new FileApi(this);
        new FcApi(this);
        redPacketApi = new RedPacketApi(this);
        new GameApi(this);
        new FriendMoreApi(this);
        taskApi = new TaskApi(this);
        new EffectApi(this);
        logEndpoint = new LogEndpoint(this);
    }

    public static Properties loadSettings() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("qsapp.standin", "stubs/standin.properties"))) {
            p.load(in);
        }
        return p;
    }

    /** Registers an endpoint by its path below /api/, e.g. "login/loginv1". */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Starts on the configured api.port. */
    public void start() throws IOException {
        start(Integer.parseInt(settings.getProperty("api.port", "18080").trim()));
    }

    /** Starts on the given port; 0 picks a free one (see port()). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
        log("listening on " + url());
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL that stands for the app's .../api/ base URLs. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** The last SMS/voice code "sent" to a phone and not used yet (null if none). */
    public synchronized String sentCode(String phone) {
        return accountApi.codes.get(phone);
    }

    /** Publishes an app version for system/upgrade: builds below minBuild must upgrade. */
    public synchronized void publishVersion(int build, int minBuild, String text, String url) {
        accountApi.publish(build, minBuild, text, url);
    }

    /** The pay service tells of a paid order (an Alipay sign the backend made) and its payer: true if the order was taken. */
    public synchronized boolean alipayPaid(String order, String buyer) {
        return redPacketApi.alipayPaid(order, buyer);
    }

    /** The task server gives account uid the task name and sends its card through IM: the task's id (null: no such account). */
    public synchronized String giveTask(String uid, String name) {
        return accounts.containsKey(uid) ? taskApi.give(uid, name) : null;
    }

    synchronized Account newAccount(String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.phone = phone;
        a.mypage = "hulu://userProfile?uid=" + a.uid;
        a.isnyed = GameApi.plays(settings, a) ? 1 : 0;
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
            a.myincode = sb.toString();
        } while (byIncode(a.myincode) != null);
        accounts.put(a.uid, a);
        byPhone.put(phone, a);
        log("new account uid=" + a.uid + " phone=" + phone + " invite code=" + a.myincode);
        return a;
    }

    Account byIncode(String code) {
        for (Account a : accounts.values()) if (a.myincode.equalsIgnoreCase(code)) return a;
        return null;
    }

    /** A new session token for the account; its previous token stops working. */
    Account login(Account a) {
        if (a.token != null) sessions.remove(a.token);
        byte[] b = new byte[16];
        random.nextBytes(b);
        a.token = hex(b);
        sessions.put(a.token, a);
        return a;
    }

    /** Whether token is account uid's live session token: the stand-in IM server's login check. */
    public synchronized boolean isToken(long uid, String token) {
        Account a = token == null ? null : sessions.get(token);
        return a != null && a.uid.equals(String.valueOf(uid));
    }

    void log(String s) {
        System.out.println("[standin-api] " + s);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/")) {
            qiniu.exchange(ex);
            return;
        }
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            try {
                if (!path.startsWith("/api/") || !routes.containsKey(path.substring(5))) {
                    status = 404;
                    throw new Refused(ERR_NOT_FOUND, "no such endpoint: " + path);
                }
                String token = query(ex.getRequestURI().getRawQuery()).get("token");
                Account user = null;
                String key = settings.getProperty("key.101"), iv = settings.getProperty("key.102");
                if (token != null) {
                    user = sessions.get(token);
                    if (user == null) throw new Refused(ERR_LOGIN, "登录已失效，请重新登录");
                    String k = md5(user.uid + settings.getProperty("key.100") + token);
                    key = k.substring(0, 24);
                    iv = k.substring(24, 32);
                }
                JsonObject params;
                try {
                    params = new JsonParser().parse(decrypt(readAll(ex.getRequestBody()), key, iv)).getAsJsonObject();
                } catch (Exception e) {
                    throw new Refused(ERR_DECRYPT, "请求解密失败");
                }
                Object data = routes.get(path.substring(5)).handle(new Call(path.substring(5), params, user));
                reply.put("errno", 0);
                reply.put("errmsg", "");
                reply.put("data", data);
            } catch (Refused r) {
                reply.put("errno", r.errno);
                reply.put("errmsg", r.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply.put("errno", 500);
                reply.put("errmsg", String.valueOf(e));
            }
        }
        log(path + " -> " + reply.get("errno") + (reply.get("errno").equals(0) ? "" : " " + reply.get("errmsg")));
        Object data = reply.get("data");
        byte[] out = gson.toJson(data instanceof RedPacketApi.Bare ? ((RedPacketApi.Bare) data).body : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return new String(bo.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    /** The app's cipher: DESede/CBC/PKCS5Padding, key and IV as the bytes of their strings, Base64 text. */
    static String decrypt(String body, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** Runs on its own: java standin.api.ApiServer [port]  (default: api.port of the settings). */
    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer();
        if (args.length > 0) s.start(Integer.parseInt(args[0]));
        else s.start();
    }
}
