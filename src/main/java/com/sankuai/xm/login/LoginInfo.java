package com.sankuai.xm.login;

import com.sankuai.xm.login.env.PackageEnv;

/**
 * Where the link logs in: the environment and the server address picked for it.
 */
public class LoginInfo {
    public PackageEnv env;
    public String ip = "";
    public int port;

    /** Takes the environment's own address until the load balancer gives another. */
    public void setPackageEnv(PackageEnv packageEnv) {
        env = packageEnv;
        ip = packageEnv.getIp();
        port = packageEnv.getPort();
    }
}
