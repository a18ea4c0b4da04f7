// Stand-in for the HttpDNS SDK's service (the SDK isn't served): resolves a host name to an IPv4
// address with the JVM's resolver; null when the name can't be resolved.
package com.alibaba.sdk.android.httpdns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpDnsService {

    public String getIpByHost(String host) {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        } catch (UnknownHostException | SecurityException e) {
            // not resolvable: the request keeps its host name
        }
        return null;
    }
}
