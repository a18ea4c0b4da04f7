/*
 * Stand-in for the app's backend API, for this machine only: the rest of what the friends and
 * groups screens call, with in-memory state.
 * group/creategroup: makes a group of the caller (its manager) and the accounts in uids, named
 * by name (if empty: by the names of its members), and answers the group as the caller sees it
 * (as group/lookgroupinfo does).
 * friend/upaddressbookv1: reads the caller's address book (phone_remark: a JSON array of
 * {phone, remark}) and answers the contacts that are users (items: uid, phone, username, remark =
 * the name in the address book, headurl, status as the caller sees them, 5 for the caller).
 * system/getInviteAttrv1: the invite quota: invite_max (setting invite.max, default 20) and
 * alreadysum, the accounts that signed up with the caller's invite code.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FriendMoreApi {

    private final ApiServer s;

    FriendMoreApi(ApiServer server) {
        s = server;
        s.route("group/creategroup", this::createGroup);
        s.route("friend/upaddressbookv1", this::uploadAddressBook);
        s.route("system/getInviteAttrv1", c -> {
            ApiServer.Account me = c.me();
            int sum = 0;
            for (ApiServer.Account a : s.accounts.values()) {
                if (a != me && me.myincode.equalsIgnoreCase(a.fincode)) sum++;
            }
            JsonObject d = new JsonObject();
            d.addProperty("invite_max", Integer.parseInt(s.settings.getProperty("invite.max", "20").trim()));
            d.addProperty("alreadysum", sum);
            return d;
        });
    }

    private Object createGroup(ApiServer.Call c) throws ApiServer.Refused {
        String me = c.me().uid;
        List<String> members = new ArrayList<>();
        for (String uid : c.str("uids").split(",")) {
            uid = uid.trim();
            if (uid.isEmpty() || uid.equals(me) || members.contains(uid)) continue;
            if (!s.accounts.containsKey(uid)) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "用户不存在");
            members.add(uid);
        }
        if (members.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: uids");
        String name = c.str("name");
        if (name.isEmpty()) {
            // unnamed: the names of the caller and the members (their uid where they have none)
            StringBuilder sb = new StringBuilder();
            List<String> all = new ArrayList<>();
            all.add(me);
            all.addAll(members);
            for (String uid : all) {
                ApiServer.Account a = s.accounts.get(uid);
                if (sb.length() > 0) sb.append("、");
                sb.append(a.username.isEmpty() ? a.uid : a.username);
            }
            name = sb.toString();
        }
        String gid = s.groupApi.create(name, me, members.toArray(new String[0]));
        JsonObject p = new JsonObject();
        p.addProperty("gid", gid);
        return s.routes.get("group/lookgroupinfo").handle(s.new Call("group/lookgroupinfo", p, c.user));
    }

    private Object uploadAddressBook(ApiServer.Call c) throws ApiServer.Refused {
        String me = c.me().uid;
        JsonArray contacts;
        try {
            JsonElement e = new JsonParser().parse(c.str("phone_remark"));
            contacts = e.getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: phone_remark");
        }
        Map<String, String> book = new LinkedHashMap<>();
        for (JsonElement e : contacts) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            String phone = digits(o.has("phone") ? o.get("phone").getAsString() : "");
            if (phone.isEmpty()) continue;
            book.put(phone, o.has("remark") && !o.get("remark").isJsonNull() ? o.get("remark").getAsString() : "");
        }
        JsonArray items = new JsonArray();
        for (ApiServer.Account a : s.accounts.values()) {
            String name = book.get(digits(a.phone));
            if (name == null) continue;
            JsonObject f = s.friendApi.view(me, a);
            f.addProperty("phone", a.phone);
            f.addProperty("remark", name);
            items.add(f);
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        return d;
    }

    /** The number's digits, a leading 86 country code dropped. */
    private static String digits(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        if (d.length() == 13 && d.startsWith("86")) d = d.substring(2);
        return d;
    }
}
