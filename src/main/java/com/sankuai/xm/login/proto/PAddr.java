package com.sankuai.xm.login.proto;

/**
 * One login address from the load balancer: ip with the first octet in the lowest byte.
 */
public class PAddr {
    public int ip;
    public short port;

    public PAddr(int ip, short port) {
        this.ip = ip;
        this.port = port;
    }
}
