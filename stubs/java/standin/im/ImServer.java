/*
 * Stand-in for the IM long-connection server (and its load balancer) that the app's IM SDK
 * (com.sankuai.xm.login) connects to. The real server can't be had; this plain-Java server speaks
 * the same binary packets on this machine: length(4, whole packet), uri(4), appid(2), then the
 * fields, big-endian (strings: 2-byte length + UTF-8; byte arrays: 4-byte length).
 * It answers the load-balancer query (131073), the key exchange (196710: the RC4 key RSA-encrypted
 * with key.200; decrypted with im.private.key, then RC4 both ways), login by uid (196609; the token
 * is checked by the token checker it is given), ping (196611), server time (196619) and logout
 * (196618), and kick(uid) sends 196708 and closes that session. Other packets are only logged.
 * IM messages (trans-up 1966080004 carrying the packets of the SDK's service 401) and the IM HTTP
 * service (on its own port) are ImMessaging's.
 * Token rule: the token checker is the stand-in API server's (ApiServer.isToken): both run in one
 * JVM, started by the host (host/AppHost, README "Start").
 * Settings: the file named by the system property "qsapp.standin" (default stubs/standin.properties):
 * im.port, im.http.port and im.private.key (PKCS#8, Base64).
 */
package standin.im;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ImServer {
    /** The rule when no API server shares its tokens: any non-empty token for a uid above 0. */

    private final int mPort;
    private final PrivateKey mPrivateKey;
    private final BiPredicate<Long, String> mTokenCheck;
    private final Map<Long, Session> mLoggedIn = new ConcurrentHashMap<>();
    private final Set<Session> mSessions = ConcurrentHashMap.newKeySet();
    private final ImMessaging mMessaging;
    private ServerSocket mServer;

    /** port 0 picks a free port (see getPort after start); the IM HTTP service takes a free port too. */
    public ImServer(int port, String privateKeyBase64, BiPredicate<Long, String> tokenCheck) throws Exception {
        this(port, 0, privateKeyBase64, tokenCheck);
    }

    /** httpPort: the IM HTTP service's port (0: a free one, see messaging().httpUrl()). */
    public ImServer(int port, int httpPort, String privateKeyBase64, BiPredicate<Long, String> tokenCheck) throws Exception {
        mPort = port;
        mMessaging = new ImMessaging(httpPort, this::push);
        mPrivateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKeyBase64)));
        mTokenCheck = tokenCheck;
    }

    /** A server on im.port with im.private.key from the settings file. */
    public static ImServer fromSettings(BiPredicate<Long, String> tokenCheck) throws Exception {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("qsapp.standin", "stubs/standin.properties"))) {
            props.load(in);
        }
        return new ImServer(Integer.parseInt(props.getProperty("im.port").trim()), Integer.parseInt(props.getProperty("im.http.port", "0").trim()),
                props.getProperty("im.private.key").trim(), tokenCheck);
    }

    public synchronized void start() throws IOException {
        mServer = new ServerSocket(mPort, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!mServer.isClosed()) {
                try {
                    Session s = new Session(mServer.accept());
                    mSessions.add(s);
                    Thread t = new Thread(s::run, "im-standin-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (!mServer.isClosed()) {
                        log("accept failed: " + e);
                    }
                }
            }
        }, "im-standin-accept");
        accept.setDaemon(true);
        accept.start();
        mMessaging.start();
        log("listening on " + getPort() + ", IM HTTP service " + mMessaging.httpUrl());
    }

    public synchronized int getPort() {
        return mServer == null ? mPort : mServer.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (mServer != null) {
                mServer.close();
            }
        } catch (IOException ignored) {
        }
        for (Session s : mSessions) {
            s.close();
        }
        mLoggedIn.clear();
        mMessaging.stop();
    }

    /** The messaging half: groups, files and the IM HTTP service's address. */
    public ImMessaging messaging() {
        return mMessaging;
    }

    /** Sends a whole packet to uid's session; false if uid is not logged in. */
    private boolean push(long uid, byte[] packet) {
        Session s = mLoggedIn.get(uid);
        if (s == null) {
            return false;
        }
        s.sendPacket(packet);
        return true;
    }

    public boolean isLoggedIn(long uid) {
        return mLoggedIn.containsKey(uid);
    }

    /** Sends uid's session a kick (196708: uid, reason) and closes it; false if uid is not logged in. */
    public boolean kick(long uid, int reason) {
        Session s = mLoggedIn.remove(uid);
        if (s == null) {
            return false;
        }
        s.send(196708, new Out().int64(uid).int32(reason));
        s.close();
        return true;
    }

    private static void log(String msg) {
        System.out.println("[im-standin] " + msg);
    }

    /** Body writer, big-endian. */
    static final class Out extends ByteArrayOutputStream {
        private Out put(long v, int n) {
            for (int i = n - 1; i >= 0; i--) {
                write((int) (v >>> (8 * i)));
            }
            return this;
        }

        Out int8(int v) {
            return put(v, 1);
        }

        Out int16(int v) {
            return put(v, 2);
        }

        Out int32(int v) {
            return put(v, 4);
        }

        Out int64(long v) {
            return put(v, 8);
        }

        Out str(String s) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            int16(b.length);
            write(b, 0, b.length);
            return this;
        }

        Out bytes(byte[] b) {
            int32(b == null ? 0 : b.length);
            if (b != null) {
                write(b, 0, b.length);
            }
            return this;
        }
    }

    /** A whole packet: header (length, uri, appid 1) and body. */
    static byte[] packet(int uri, Out body) {
        byte[] b = body.toByteArray();
        ByteBuffer packet = ByteBuffer.allocate(10 + b.length);
        packet.putInt(10 + b.length).putInt(uri).putShort((short) 1).put(b);
        return packet.array();
    }

    static String str(ByteBuffer in) {
        byte[] b = new byte[in.getShort() & 0xFFFF];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    static byte[] bytes(ByteBuffer in) {
        byte[] b = new byte[in.getInt()];
        in.get(b);
        return b;
    }

    private final class Session {
        private final Socket mSocket;
        private OutputStream mOut;
        private Cipher mEncrypt;
        private Cipher mDecrypt;
        private long mUid;

        Session(Socket socket) {
            mSocket = socket;
        }

        void run() {
            try {
                mOut = mSocket.getOutputStream();
                DataInputStream in = new DataInputStream(mSocket.getInputStream());
                byte[] head = new byte[4];
                while (true) {
                    in.readFully(head);
                    byte[] len = recv(head);
                    int length = ByteBuffer.wrap(len).getInt();
                    if (length < 10 || length > (8 << 20)) {
                        log("bad packet length " + length);
                        break;
                    }
                    byte[] rest = new byte[length - 4];
                    in.readFully(rest);
                    ByteBuffer packet = ByteBuffer.wrap(recv(rest));
                    handle(packet.getInt(), packet.getShort(), packet);
                }
            } catch (IOException e) {
                // the client went away
            } catch (RuntimeException e) {
                log("bad packet: " + e);
            }
            close();
        }

        private byte[] recv(byte[] data) {
            return mDecrypt == null ? data : mDecrypt.update(data);
        }

        private void handle(int uri, short appId, ByteBuffer in) {
            long now = System.currentTimeMillis();
            switch (uri) {
                case 131073: // load balancer: this server's own address
                    byte[] ip = mSocket.getLocalAddress().getAddress();
                    int ipInt = (ip[0] & 0xFF) | (ip[1] & 0xFF) << 8 | (ip[2] & 0xFF) << 16 | (ip[3] & 0xFF) << 24;
                    send(131074, new Out().int32(1).int32(ipInt).int16(getPort()));
                    break;
                case 196710: { // key exchange
                    in.getInt(); // key type
                    byte[] key;
                    try {
                        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        rsa.init(Cipher.DECRYPT_MODE, mPrivateKey);
                        key = rsa.doFinal(bytes(in));
                    } catch (Exception e) {
                        log("key exchange failed: " + e);
                        send(196711, new Out().int32(1).int8(0));
                        break;
                    }
                    send(196711, new Out().int32(0).int8(1));
                    mEncrypt = rc4(Cipher.ENCRYPT_MODE, key);
                    mDecrypt = rc4(Cipher.DECRYPT_MODE, key);
                    break;
                }
                case 196609: { // login by uid
                    long uid = in.getLong();
                    in.getShort(); // os
                    in.getInt(); // sdk version
                    str(in); // device id
                    str(in); // cookie
                    str(in); // app version
                    in.get(); // device type
                    String token = str(in);
                    String deviceData = str(in);
                    boolean ok = mTokenCheck.test(uid, token);
                    log("login uid=" + uid + (ok ? " accepted" : " refused"));
                    if (ok) {
                        mUid = uid;
                        mLoggedIn.put(uid, this);
                    }
                    send(196610, new Out().int32(ok ? 0 : 7).int64(uid).str("").str(ok ? UUID.randomUUID().toString() : "").str(deviceData));
                    if (ok) {
                        mMessaging.onLogin(uid);
                    }
                    break;
                }
                case 196611: // ping
                    send(196611, new Out().int64(in.getLong()).int64(now));
                    break;
                case 196619: // server time
                    send(196620, new Out().int64(in.getLong()).int64(now));
                    break;
                case 1966080004: // trans-up: svid(short), uid(long), the IM packet (bytes)
                    in.getShort();
                    in.getLong();
                    if (mUid != 0) {
                        mMessaging.onPacket(mUid, bytes(in));
                    }
                    break;
                case 196618: // logout
                    log("logout uid=" + in.getLong());
                    mLoggedIn.remove(mUid, this);
                    send(196623, new Out().int32(0));
                    close();
                    break;
                default:
                    log("packet uri=" + uri + " (" + (in.remaining()) + " bytes) not handled");
                    break;
            }
        }

        private Cipher rc4(int mode, byte[] key) {
            try {
                Cipher c = Cipher.getInstance("ARCFOUR");
                c.init(mode, new SecretKeySpec(key, "ARCFOUR"));
                return c;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        void send(int uri, Out body) {
            sendPacket(packet(uri, body));
        }

        synchronized void sendPacket(byte[] packet) {
            byte[] out = mEncrypt == null ? packet : mEncrypt.update(packet);
            try {
                mOut.write(out);
                mOut.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            mSessions.remove(this);
            mLoggedIn.remove(mUid, this);
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
