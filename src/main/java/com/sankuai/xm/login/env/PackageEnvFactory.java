package com.sankuai.xm.login.env;

import com.sankuai.xm.login.LoginConfig;
import com.sankuai.xm.protobase.ProtoLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Builds the PackageEnv of the configured environment.
 * ENV_DEVELOP: the server (which also answers as load balancer) is the setting "qsapp.im.server"
 * (a Java system property, host:port); without it, 127.0.0.1 and im.port of the stand-in settings
 * file (system property "qsapp.standin", default stubs/standin.properties).
 * ENV_RELEASE: the product's server addresses are not part of this project, so none is set.
 */
public class PackageEnvFactory {

    public static PackageEnv getInstance() {
        EnvType type = LoginConfig.getInstance().getPackageEnvType();
        if (type == EnvType.ENV_DEVELOP) {
            String server = System.getProperty("qsapp.im.server");
            if (server == null || server.isEmpty()) {
                server = "127.0.0.1:" + standinSetting("im.port", "0");
            }
            int colon = server.lastIndexOf(':');
            String host = server.substring(0, colon);
            int port = Integer.parseInt(server.substring(colon + 1).trim());
            return new PackageEnv(type, host, port, host, port, 0);
        }
        return new PackageEnv(type, "", 0, "", 0, 0);
    }

    private static String standinSetting(String key, String def) {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("qsapp.standin", "stubs/standin.properties"))) {
            props.load(in);
        } catch (Exception e) {
            ProtoLog.error("PackageEnvFactory, no stand-in settings: " + e);
        }
        return props.getProperty(key, def).trim();
    }
}
