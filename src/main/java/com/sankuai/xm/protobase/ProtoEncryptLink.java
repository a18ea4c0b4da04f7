package com.sankuai.xm.protobase;

import com.sankuai.xm.protobase.utils.RC4;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The TCP link to the IM server. Packets are framed by their 4-byte length (see ProtoPacket). Each
 * link makes a random RC4 key of letters and digits (RC4.init reads key bytes as signed values);
 * the login layer sends it RSA-encrypted in the key exchange, and after
 * useCipher(true) every byte sent and received is RC4 (one stream each way, both keyed with it).
 * A link is used once: close() or a lost connection ends it, and a new link connects again; after
 * close() it hands on no packet.
 * Timers are periodic until removed and stop with close().
 */
public class ProtoEncryptLink {
    private static final AtomicInteger sLinkIds = new AtomicInteger();
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int MAX_PACKET = 8 * 1024 * 1024;
    private final int mLinkId = sLinkIds.incrementAndGet();
    private final IProtoLinkHandler mHandler;
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final byte[] mRc4Key = new byte[22];
    private final Map<Integer, Runnable> mTimers = new ConcurrentHashMap<>();
    private final AtomicBoolean mDown = new AtomicBoolean();
    private volatile boolean mCipher;
    private volatile RC4 mRecvRc4;
    private RC4 mSendRc4;
    private volatile Socket mSocket;
    private OutputStream mOut;

    /**
     * @param tcp    the link is TCP (the only kind there is)
     * @param cipher whether RC4 is on from the start
     */
    public ProtoEncryptLink(boolean tcp, IProtoLinkHandler handler, boolean cipher) {
        mHandler = handler;
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < mRc4Key.length; i++) {
            mRc4Key[i] = (byte) KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length()));
        }
        useCipher(cipher);
    }

    public int getLinkId() {
        return mLinkId;
    }

    public byte[] getRc4Key() {
        return mRc4Key.clone();
    }

    public synchronized void useCipher(boolean encrypt) {
        if (encrypt) {
            mSendRc4 = new RC4();
            mSendRc4.init(mRc4Key);
            RC4 recv = new RC4();
            recv.init(mRc4Key);
            mRecvRc4 = recv;
        }
        mCipher = encrypt;
    }

    public void connect(final String ip, final int port) {
        mHandler.onConnecting(mLinkId);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(ip, port);
            }
        }, "ProtoEncryptLink-" + mLinkId);
        thread.setDaemon(true);
        thread.start();
    }

    private void readLoop(String ip, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            socket.setTcpNoDelay(true);
            synchronized (this) {
                if (mDown.get()) {
                    socket.close();
                    return;
                }
                mSocket = socket;
                mOut = socket.getOutputStream();
            }
            ProtoHPWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onConnected(mLinkId);
                }
            });
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            byte[] head = new byte[4];
            while (!mDown.get()) {
                in.readFully(head);
                byte[] len = recv(head);
                int length = ByteBuffer.wrap(len).getInt();
                if (length < ProtoPacket.HEADER_LENGTH || length > MAX_PACKET) {
                    mHandler.onParseError(len);
                    break;
                }
                byte[] rest = new byte[length - 4];
                in.readFully(rest);
                rest = recv(rest);
                byte[] packet = new byte[length];
                System.arraycopy(len, 0, packet, 0, 4);
                System.arraycopy(rest, 0, packet, 4, rest.length);
                synchronized (this) {
                    if (mDown.get()) {
                        break; // closed while this packet was read: it belongs to no login any more
                    }
                    mHandler.onData(mLinkId, packet);
                }
            }
        } catch (IOException e) {
            if (!mDown.get()) {
                ProtoLog.error("ProtoEncryptLink, link " + mLinkId + " to " + ip + ":" + port + " lost: " + e);
            }
        }
        closeSocket(socket);
        if (mDown.compareAndSet(false, true)) {
            ProtoHPWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onDisconnected(mLinkId);
                }
            });
        }
    }

    private byte[] recv(byte[] data) {
        return mCipher ? mRecvRc4.decrypt(data) : data;
    }

    public synchronized void sendWithEncrypt(byte[] data, int begin, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, begin, out, 0, length);
        if (mCipher) {
            out = mSendRc4.encrypt(out);
        }
        try {
            if (mOut == null) {
                throw new IOException("not connected");
            }
            mOut.write(out);
            mOut.flush();
        } catch (IOException e) {
            ProtoLog.error("ProtoEncryptLink.send, link " + mLinkId + ": " + e);
            closeSocket(mSocket);
        }
    }

    /** Ends the link; the handler hears onDisconnected here unless it already did. */
    public void close() {
        for (Integer id : mTimers.keySet()) {
            removeTimer(id);
        }
        boolean notify;
        synchronized (this) {
            notify = mDown.compareAndSet(false, true);
        }
        closeSocket(mSocket);
        if (notify) {
            mHandler.onDisconnected(mLinkId);
        }
    }

    private static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void addTimer(final int id, final int interval) {
        removeTimer(id);
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                if (mTimers.get(id) == this && !mDown.get()) { // a lost link's timers end with it
                    mHandler.onTimer(mLinkId, id);
                    if (mTimers.get(id) == this) {
                        ProtoHPWorker.getInstance().post(this, interval);
                    }
                }
            }
        };
        mTimers.put(id, timer);
        ProtoHPWorker.getInstance().post(timer, interval);
    }

    public void removeTimer(int id) {
        Runnable timer = mTimers.remove(id);
        if (timer != null) {
            ProtoHPWorker.getInstance().cannel(timer);
        }
    }
}
