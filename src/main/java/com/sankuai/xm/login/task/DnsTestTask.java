/*
 * Fetches login addresses from a load balancer with one blocking request and reply over a new TCP
 * socket, which try-with-resources closes on every path. The request is built from LoginMgr's
 * network type, ISP type and version. The reply is read as one length-prefixed packet and decoded
 * with ProtoPacket. Any failure, from a connect timeout to a short or malformed reply, ends in a
 * log line rather than an exception.
 */
package com.sankuai.xm.login.task;

import android.text.TextUtils;

import com.sankuai.xm.login.LoginMgr;
import com.sankuai.xm.login.data.LoginIPInfos;
import com.sankuai.xm.login.proto.PAddr;
import com.sankuai.xm.protobase.ProtoLog;
import com.sankuai.xm.protobase.ProtoPacket;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the environment's load balancer for login addresses, over TCP and in clear:
 * URI_LVS_REQ 131073 with netType, ispType and version (ints); the answer 131074 holds a count(int)
 * and that many ip(int, first octet in the lowest byte) + port(short). The addresses go to
 * LoginIPInfos and the first becomes the login address.
 */
public class DnsTestTask extends BaseTask {
    /**
     * Milliseconds, used both for the connect and for each blocking read.
     */
    private static final int TIMEOUT = 5000;
    private final LoginMgr mMgr;
    private final String mDns;
    private final int mPort;

    public DnsTestTask(LoginMgr mgr, String dns, int port, int tcpOrUdp) {
        super("DnsTestTask");
        mMgr = mgr;
        mDns = dns;
        mPort = port;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(mDns) || mPort <= 0) {
            ProtoLog.error("DnsTestTask, no load balancer address in this environment");
            return;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(mDns, mPort), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            ProtoPacket req = new ProtoPacket();
            req.setUri(131073);
            req.pushInt(mMgr.getNetType());
            req.pushInt(mMgr.getIspType());
            req.pushInt(mMgr.getVersion());
            OutputStream out = socket.getOutputStream();
            out.write(req.marshall());
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // readInt consumes the four-byte big-endian length, which counts the whole packet
            // including itself. Bytes 0-3 are rebuilt below because unmarshall expects the full
            // packet. For a length of 26, readFully reads the remaining 22 bytes. A length below 4
            // throws and is caught at the end.
            int length = in.readInt();
            byte[] packet = new byte[length];
            packet[0] = (byte) (length >>> 24);
            packet[1] = (byte) (length >>> 16);
            packet[2] = (byte) (length >>> 8);
            packet[3] = (byte) length;
            in.readFully(packet, 4, length - 4);
            ProtoPacket res = new ProtoPacket();
            res.unmarshall(packet);
            if (res.getUri() != 131074) {
                ProtoLog.error("DnsTestTask, unexpected uri=" + res.getUri());
                return;
            }
            List<PAddr> addrs = new ArrayList<>();
            // The count comes first, and each address is an int followed by a short. A count of
            // zero or less gives an empty list, which is still stored but changes no login
            // address.
            for (int n = res.popInt(); n > 0; n--) {
                addrs.add(new PAddr(res.popInt(), res.popShort()));
            }
            LoginIPInfos.getInstance().setAddrs(addrs);
            ProtoLog.log("DnsTestTask, got " + addrs.size() + " addresses from " + mDns + ":" + mPort);
            if (!addrs.isEmpty()) {
                PAddr first = addrs.get(0);
                mMgr.setLoginInfo(LoginIPInfos.ipToString(first.ip), first.port);
            }
        } catch (Exception e) {
            ProtoLog.error("DnsTestTask, " + mDns + ":" + mPort + " failed: " + e);
        }
    }
}
