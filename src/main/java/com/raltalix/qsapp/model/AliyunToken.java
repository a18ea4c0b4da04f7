package com.raltalix.qsapp.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An OSS upload grant. Before each upload the caller sets uploadType (1 image, 2 video) and the
 * callback variables that go with the object.
 */
public class AliyunToken {
    /** The grant: OSS endpoint, the buckets of pictures (uploadType 1) and videos (2), STS credentials. */
    public String endpoint;
    public String imagebucket;
    public String videobucket;
    public String accesskeyid;
    public String accesskeysecret;
    public String securitytoken;
    /** The app server's upload callback; OSS posts callbackbody with the callbackVars filled in. */
    public String callbackurl;
    public String callbackbody;
    public int uploadType;
    public Map<String, String> callbackVars;

    /** The variables of a video upload: its key and the users and groups it is sent to. */
    public Map<String, String> getVideoVars(String key, String uids, String gids) {
        Map<String, String> vars = getThumbVars(key);
        vars.put("x:userlist", uids);
        vars.put("x:grouplist", gids);
        return vars;
    }

    public Map<String, String> getThumbVars(String key) {
        Map<String, String> vars = new HashMap<>();
        vars.put("x:key", key);
        return vars;
    }
}
