/*
 * The two environments the login link can run in; LoginConfig starts with ENV_RELEASE.
 */
package com.sankuai.xm.login.env;

public enum EnvType {
    ENV_RELEASE,
    ENV_DEVELOP
}
