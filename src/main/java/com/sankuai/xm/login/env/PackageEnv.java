package com.sankuai.xm.login.env;

/**
 * The IM addresses of one environment: the server to log in to, and the load balancer (DNS) that
 * hands out login addresses. tcpOrUdp 0 means the balancer is asked over TCP.
 */
public class PackageEnv {
    private final EnvType mType;
    private final String mIp;
    private final int mPort;
    private final String mDns;
    private final int mDnsPort;
    private final int mTcpOrUdp;

    public PackageEnv(EnvType type, String ip, int port, String dns, int dnsPort, int tcpOrUdp) {
        mType = type;
        mIp = ip;
        mPort = port;
        mDns = dns;
        mDnsPort = dnsPort;
        mTcpOrUdp = tcpOrUdp;
    }

    public EnvType getType() {
        return mType;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    public String getDNS() {
        return mDns;
    }

    public int getDNSPort() {
        return mDnsPort;
    }

    public int getTcpOrUdp() {
        return mTcpOrUdp;
    }
}
