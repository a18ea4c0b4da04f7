/*
 * Stand-in for the app's backend API, for this machine only: accounts and login by phone and SMS code,
 * invite-code login, user name and sex, the privacy switches, the invite code bound later, and the
 * upgrade check. In-memory state.
 * Rules: a phone number without an account gets data.needcode = true from sms_codev1/voiceCode and must
 * pass checklogincode then loginyx (invite code optional: empty = skip; else another account's myincode);
 * loginv1 logs existing accounts in. The "sent" 4-digit code is printed in the log (an SMS gateway
 * stand-in) and readable through ApiServer.sentCode(phone); a code is used up by a successful login.
 * logout ends the session's token. settings/setFinviteCode binds another account's invite code to an
 * account that has none.
 */
package standin.api;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AccountApi {

    private final ApiServer s;
    /** phone -> code sent and not used yet */
    final Map<String, String> codes = new HashMap<>();
    /** phones whose code passed checklogincode, waiting for loginyx */
    private final Set<String> verified = new HashSet<>();
    private int latestBuild, minBuild;
    private String versionText = "", versionUrl = "";

    AccountApi(ApiServer server) {
        s = server;
        publish(Integer.parseInt(s.settings.getProperty("upgrade.build", "0").trim()),
                Integer.parseInt(s.settings.getProperty("upgrade.minbuild", "0").trim()),
                s.settings.getProperty("upgrade.text", ""), s.settings.getProperty("upgrade.url", ""));
        s.route("login/sms_codev1", c -> sendCode(c, false));
        s.route("login/voiceCode", c -> sendCode(c, true));
        s.route("login/checklogincode", c -> {
            String phone = phone(c);
            checkCode(phone, c.str("code"));
            verified.add(phone);
            return null;
        });
        s.route("login/loginv1", c -> {
            String phone = phone(c);
            checkCode(phone, c.str("code"));
            ApiServer.Account a = s.byPhone.get(phone);
            if (a == null) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "新用户请先验证邀请码");
            codes.remove(phone);
            return s.login(a);
        });
        s.route("login/loginyx", this::loginyx);
        s.route("login/fastlogin", c -> c.me());
        s.route("login/logout", c -> {
            s.sessions.remove(c.me().token);
            return null;
        });
        s.route("login/setusername", c -> {
            String name = c.str("username");
            if (name.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "用户名不能为空");
            ApiServer.Account me = c.me();
            me.username = name;
            me.isunamevalid = 1;
            return me;
        });
        s.route("settings/setUserSex", c -> {
            int sex = c.num("sex", 0);
            if (sex != 1 && sex != 2) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "性别参数错误");
            ApiServer.Account me = c.me();
            me.sex = String.valueOf(sex);
            return me;
        });
        s.route("friend/matchphone", c -> {
            c.me().matchphone = flag(c, "matchphone");
            return null;
        });
        s.route("friend/isdirectagreeadd", c -> {
            c.me().dealreqway = flag(c, "status");
            return null;
        });
        s.route("settings/setIsRecommend", c -> {
            c.me().is_recommend = flag(c, "is_recommend");
            return c.me();
        });
        s.route("settings/setFinviteCode", c -> {
            ApiServer.Account me = c.me(), inviter = s.byIncode(c.str("code"));
            if (inviter == null || inviter == me) throw new ApiServer.Refused(ApiServer.ERR_CODE, "邀请码无效");
            if (!me.fincode.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "已填写过邀请码");
            me.fincode = inviter.myincode;
            return null;
        });
        s.route("system/upgrade", c -> {
            int build = c.num("build_num", 0);
            JsonObject v = new JsonObject();
            v.addProperty("status", build < minBuild ? 2 : build < latestBuild ? 1 : 0);
            v.addProperty("text", versionText);
            v.addProperty("safari_url", versionUrl);
            return v;
        });
    }

    void publish(int build, int min, String text, String url) {
        latestBuild = build;
        minBuild = min;
        versionText = text;
        versionUrl = url;
    }

    private static String phone(ApiServer.Call c) throws ApiServer.Refused {
        String phone = c.str("phone_number");
        if (!phone.matches("1\\d{10}")) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "手机号格式不正确");
        return phone;
    }

    /** A switch's value: 1 on, 0 off (logged). */
    private int flag(ApiServer.Call c, String name) throws ApiServer.Refused {
        int v = c.num(name, -1);
        if (v != 0 && v != 1) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: " + name);
        s.log("uid " + c.me().uid + ": " + c.path + " " + name + "=" + v);
        return v;
    }

    private Object sendCode(ApiServer.Call c, boolean voice) throws ApiServer.Refused {
        String phone = phone(c);
        String code = codes.get(phone);
        if (code == null || !voice) {
            code = String.format("%04d", s.random.nextInt(10000));
            codes.put(phone, code);
        }
        s.log((voice ? "voice call to " : "SMS to ") + phone + ": login code " + code);
        JsonObject data = new JsonObject();
        data.addProperty("needcode", !s.byPhone.containsKey(phone));
        return data;
    }

    private void checkCode(String phone, String code) throws ApiServer.Refused {
        if (code.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_CODE, "请输入验证码");
        if (!code.equals(codes.get(phone))) throw new ApiServer.Refused(ApiServer.ERR_CODE, "验证码错误");
    }

    /** Login with an invite code (empty = skipped) after checklogincode, or with the SMS code itself. */
    private Object loginyx(ApiServer.Call c) throws ApiServer.Refused {
        String phone = phone(c);
        if (!verified.contains(phone)) checkCode(phone, c.str("code"));
        String incode = c.str("incode");
        if (!incode.isEmpty() && s.byIncode(incode) == null) throw new ApiServer.Refused(ApiServer.ERR_CODE, "邀请码无效");
        ApiServer.Account a = s.byPhone.get(phone);
        if (a == null) {
            a = s.newAccount(phone);
            a.fincode = incode;
        }
        verified.remove(phone);
        codes.remove(phone);
        return s.login(a);
    }
}
