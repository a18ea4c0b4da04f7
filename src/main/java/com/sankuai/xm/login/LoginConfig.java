/*
 * Holds the process-wide environment type, which PackageEnvFactory and LoginSDK.getUseTestEnv
 * read. It starts as ENV_RELEASE.
 */
package com.sankuai.xm.login;

import com.sankuai.xm.login.env.EnvType;

/**
 * The environment the login link runs in.
 */
public class LoginConfig {
    private static final LoginConfig sInstance = new LoginConfig();
    private volatile EnvType mEnvType = EnvType.ENV_RELEASE;

    public static LoginConfig getInstance() {
        return sInstance;
    }

    public EnvType getPackageEnvType() {
        return mEnvType;
    }

    public void setPackageEnvType(EnvType type) {
        // A null type falls back to ENV_RELEASE, so the getter never returns null.
        mEnvType = type == null ? EnvType.ENV_RELEASE : type;
    }
}
