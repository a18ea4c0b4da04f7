package com.sankuai.xm.login.data;

import com.sankuai.xm.login.proto.PAddr;

import java.util.ArrayList;
import java.util.List;

/**
 * The login addresses the load balancer gave; an address that failed is removed.
 */
public class LoginIPInfos {
    private static final LoginIPInfos sInstance = new LoginIPInfos();
    private final List<PAddr> mAddrs = new ArrayList<>();

    public static LoginIPInfos getInstance() {
        return sInstance;
    }

    /** The ip holds the first octet in its lowest byte. */
    public static String ipToString(int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public synchronized void setAddrs(List<PAddr> addrs) {
        mAddrs.clear();
        mAddrs.addAll(addrs);
    }

    public synchronized void removeAddr(String ip, int port) {
        for (int i = mAddrs.size() - 1; i >= 0; i--) {
            PAddr addr = mAddrs.get(i);
            if (ipToString(addr.ip).equals(ip) && (addr.port & 0xFFFF) == (port & 0xFFFF)) {
                mAddrs.remove(i);
            }
        }
    }

    public synchronized int getAddrCount() {
        return mAddrs.size();
    }

    /** The first address left, or null. */
    public synchronized PAddr getAddr() {
        return mAddrs.isEmpty() ? null : mAddrs.get(0);
    }
}
