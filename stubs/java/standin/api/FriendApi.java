/*
 * Stand-in for the app's backend API, for this machine only: friends, friend requests, block list,
 * remarks, recommendations and the saved-group list, with in-memory state.
 * Friend.status as seen by "me": 1 add, 2 they asked you, 3 waiting, 4 friends, 5 self, 6 blocked,
 * 7 one-way (they keep you as a friend, you don't keep them). Lists page 20 items from lastindex.
 * The other account's privacy switches hold: search by phone, requests accepted at once, recommendation.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FriendApi {

    private static final int PAGE = 20;
    private static final long DAY = 24 * 3600 * 1000L;

    private final ApiServer s;
    /** uid -> (friend uid -> time added), in the order added */
    private final Map<String, Map<String, Long>> friends = new HashMap<>();
    /** uid -> uids it asked and that haven't answered */
    private final Map<String, Set<String>> asked = new HashMap<>();
    /** uid -> uids that asked it (the request inbox, newest first) */
    private final Map<String, Set<String>> inbox = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final Map<String, Set<String>> popped = new HashMap<>();
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    /** uid -> groups it saved to its contacts (MyGroup JSON), filled by the group endpoints */
    final Map<String, List<JsonObject>> savedGroups = new HashMap<>();

    FriendApi(ApiServer server) {
        s = server;
        s.route("friend/addfriend", this::add);
        s.route("friend/scanQRAddFriend", this::add);
        s.route("friend/dealaddfriendreq", c -> {
            String me = c.me().uid, o = c.other("fuid").uid;
            if (!set(asked, o).remove(me)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "好友请求不存在");
            if (c.num("status", 0) == 1) befriend(me, o);
            return view(me, s.accounts.get(o));
        });
        s.route("friend/changeOneWaytoTwoWayFriend", c -> {
            String me = c.me().uid, o = c.other("fuid").uid;
            if (c.num("status", 0) != 1 || status(me, o) != 7) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "不是单向好友");
            befriend(me, o);
            JsonObject d = new JsonObject();
            d.addProperty("status", status(me, o));
            return d;
        });
        s.route("friend/getfriendinfo", c -> view(c.me().uid, c.other("fuid")));
        s.route("friend/searchuser", c -> {
            String me = c.me().uid, key = c.str("key");
            for (ApiServer.Account a : s.accounts.values())
                if (a.uid.equals(key) || (a.matchphone == 1 && a.phone.equals(key)) || a.username.equals(key)) return view(me, a);
            return new JsonObject();
        });
        s.route("friend/myfriendlistpage", c -> {
            String me = c.me().uid;
            List<JsonObject> all = new ArrayList<>();
            for (String f : map(friends, me).keySet()) all.add(view(me, s.accounts.get(f)));
            return page(all, c.num("lastindex", 0), "normalitems");
        });
        s.route("friend/mysavegrouplist", c -> {
            List<JsonObject> all = savedGroups.get(c.me().uid);
            return page(all == null ? new ArrayList<JsonObject>() : all, c.num("lastindex", 0), "items");
        });
        s.route("friend/reqaddlist", c -> {
            String me = c.me().uid;
            JsonArray items = new JsonArray();
            for (String f : set(inbox, me)) items.add(view(me, s.accounts.get(f)));
            JsonObject d = new JsonObject();
            d.add("items", items);
            return d;
        });
        s.route("friend/blockfriend", c -> {
            set(blocked, c.me().uid).add(c.other("fuid").uid);
            return null;
        });
        s.route("friend/remblock", c -> {
            if (!set(blocked, c.me().uid).remove(c.other("fuid").uid)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "对方不在黑名单中");
            return null;
        });
        s.route("friend/delfriend", c -> {
            if (map(friends, c.me().uid).remove(c.other("fuid").uid) == null) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "对方不是你的好友");
            return new JsonObject();
        });
        s.route("friend/setremark", c -> {
            String o = c.other("fuid").uid, remark = c.str("remark");
            if (remark.isEmpty()) remarks(c.me().uid).remove(o);
            else remarks(c.me().uid).put(o, remark);
            return new JsonObject();
        });
        s.route("contacts/get_recommendv1", c -> {
            String me = c.me().uid;
            JsonArray list = new JsonArray();
            for (ApiServer.Account a : s.accounts.values()) {
                int st = status(me, a.uid);
                if ((st == 1 || st == 7) && a.is_recommend == 1 && !set(popped, me).contains(a.uid) && !set(blocked, a.uid).contains(me) && list.size() < 10) {
                    JsonObject r = new JsonObject();
                    r.add("u_info", view(me, a));
                    r.addProperty("overdue_time", System.currentTimeMillis() / 1000 + 3600);
                    list.add(r);
                }
            }
            JsonObject d = new JsonObject();
            d.add("recommendList", list);
            return d;
        });
        s.route("contacts/pop_recommend", c -> {
            set(popped, c.me().uid).add(c.other("fuid").uid);
            return new JsonObject();
        });
    }

    /** addfriend / scanQRAddFriend: data {status, items: Friend}. */
    private Object add(ApiServer.Call c) throws ApiServer.Refused {
        String me = c.me().uid;
        ApiServer.Account o = c.other("fuid");
        int st = status(me, o.uid);
        if (st == 5) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "不能添加自己为好友");
        if (st == 2 || st == 7) {
            befriend(me, o.uid);
        } else if (st == 1 || st == 3) {
            if (set(blocked, o.uid).contains(me)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "对方拒绝添加你为好友");
            set(asked, me).add(o.uid);
            Set<String> in = set(inbox, o.uid);
            in.remove(me);
            Set<String> newest = new LinkedHashSet<>();
            newest.add(me);
            newest.addAll(in);
            in.clear();
            in.addAll(newest);
            if (o.dealreqway == 1) befriend(me, o.uid);
        }
        JsonObject d = new JsonObject();
        d.addProperty("status", status(me, o.uid));
        d.add("items", view(me, o));
        return d;
    }

    /** a keeps b as a friend: b sees a one-way friend (7) until it adds a too. */
    void keep(String a, String b) {
        map(friends, a).putIfAbsent(b, System.currentTimeMillis());
    }

    private void befriend(String a, String b) {
        long now = System.currentTimeMillis();
        if (!map(friends, a).containsKey(b)) map(friends, a).put(b, now);
        if (!map(friends, b).containsKey(a)) map(friends, b).put(a, now);
        set(asked, a).remove(b);
        set(asked, b).remove(a);
    }

    int status(String me, String o) {
        if (me.equals(o)) return 5;
        if (set(blocked, me).contains(o)) return 6;
        if (map(friends, me).containsKey(o)) return 4;
        if (map(friends, o).containsKey(me)) return 7;
        if (set(asked, o).contains(me)) return 2;
        if (set(asked, me).contains(o)) return 3;
        return 1;
    }

    /** Another account as "me" sees it: the Friend the app reads. */
    JsonObject view(String me, ApiServer.Account o) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", o.uid);
        f.addProperty("username", o.username);
        f.addProperty("headurl", o.headurl);
        f.addProperty("phone", o.phone);
        String remark = remarks(me).get(o.uid);
        f.addProperty("remark", remark == null ? "" : remark);
        f.addProperty("status", status(me, o.uid));
        Long since = map(friends, me).get(o.uid);
        f.addProperty("isnewfriend", since != null && System.currentTimeMillis() - since < DAY ? 1 : 0);
        return f;
    }

    private static JsonObject page(List<JsonObject> all, int from, String itemsName) {
        JsonArray items = new JsonArray();
        int end = Math.min(all.size(), Math.max(from, 0) + PAGE);
        for (int i = Math.max(from, 0); i < end; i++) items.add(all.get(i));
        JsonObject d = new JsonObject();
        d.add(itemsName, items);
        d.addProperty("ismore", end < all.size());
        d.addProperty("lastindex", end);
        return d;
    }

    private Map<String, String> remarks(String uid) {
        return remarks.computeIfAbsent(uid, k -> new HashMap<>());
    }

    private static Set<String> set(Map<String, Set<String>> m, String uid) {
        return m.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static Map<String, Long> map(Map<String, Map<String, Long>> m, String uid) {
        return m.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }
}
