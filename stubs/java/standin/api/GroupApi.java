/*
 * Stand-in for the app's backend API, for this machine only: the group endpoints (info with
 * members, add and remove members, save to contacts, exit, rename), with in-memory state.
 * A group's first member is its manager; when the manager exits, the next member takes over, and
 * the group goes away with its last member. Replies carry the group as the caller sees it (MyGroup).
 * Groups are made by create() (no endpoint here makes one). The IM server (ApiServer.im) is told of
 * the groups made and of the members added and removed here, as the backend tells it.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GroupApi {

    static class Group {
        String gid, name = "", gheadurl = "";
        /** uids in joining order; the first is the manager */
        final Set<String> members = new LinkedHashSet<>();
    }

    private final ApiServer s;
    private long nextGid = 900001;
    /** gid -> group */
    final Map<String, Group> groups = new HashMap<>();

    GroupApi(ApiServer server) {
        s = server;
        s.route("group/lookgroupinfo", c -> view(c.me().uid, group(c)));
        s.route("group/addgroupmember", c -> {
            Group g = member(c);
            List<String> uids = uids(c);
            for (String uid : uids) g.members.add(uid);
            resave(g);
            if (s.im != null) s.im.addGroupMembers(Long.parseLong(g.gid), Long.parseLong(c.me().uid), longs(uids));
            return new JsonObject();
        });
        s.route("group/delgroupmember", c -> {
            Group g = member(c);
            String me = c.me().uid;
            if (!manager(g).equals(me)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "只有群主可以删除成员");
            List<String> uids = uids(c);
            if (uids.contains(me)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "不能删除自己");
            for (String uid : uids) leave(g, uid);
            resave(g);
            if (s.im != null) s.im.removeGroupMembers(Long.parseLong(g.gid), Long.parseLong(me), longs(uids));
            return new JsonObject();
        });
        s.route("group/savegroup", c -> {
            Group g = member(c);
            String me = c.me().uid;
            unsave(me, g.gid);
            if (c.num("issavetolist", 0) == 1) {
                JsonObject o = view(me, g);
                o.addProperty("issavetolist", 1);
                saved(me).add(o);
            }
            return new JsonObject();
        });
        s.route("group/exitgroup", c -> {
            Group g = member(c);
            leave(g, c.me().uid);
            if (g.members.isEmpty()) groups.remove(g.gid);
            else resave(g);
            return view(c.me().uid, g);
        });
        s.route("group/updategroupname", c -> {
            Group g = member(c);
            String name = c.str("name");
            if (name.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "名称不能为空");
            g.name = name;
            resave(g);
            return new JsonObject();
        });
    }

    String create(String name, String owner, String... members) {
        Group g = new Group();
        g.gid = String.valueOf(nextGid++);
        g.name = name;
        g.members.add(owner);
        g.members.addAll(Arrays.asList(members));
        groups.put(g.gid, g);
        if (s.im != null) s.im.createGroup(Long.parseLong(g.gid), name, Long.parseLong(owner), longs(g.members));
        return g.gid;
    }

    private static List<Long> longs(Collection<String> uids) {
        List<Long> list = new ArrayList<>();
        for (String uid : uids) list.add(Long.parseLong(uid));
        return list;
    }

    private Group group(ApiServer.Call c) throws ApiServer.Refused {
        Group g = groups.get(c.str("gid"));
        if (g == null) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "群不存在");
        return g;
    }

    /** The group of parameter gid, of which the caller must be a member. */
    private Group member(ApiServer.Call c) throws ApiServer.Refused {
        Group g = group(c);
        if (!g.members.contains(c.me().uid)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "你不在该群中");
        return g;
    }

    /** Parameter uids: comma-separated accounts. */
    private List<String> uids(ApiServer.Call c) throws ApiServer.Refused {
        List<String> uids = new ArrayList<>();
        for (String uid : c.str("uids").split(",")) {
            uid = uid.trim();
            if (uid.isEmpty()) continue;
            if (!s.accounts.containsKey(uid)) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "用户不存在");
            uids.add(uid);
        }
        if (uids.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: uids");
        return uids;
    }

    private static String manager(Group g) {
        return g.members.isEmpty() ? "" : g.members.iterator().next();
    }

    private void leave(Group g, String uid) {
        g.members.remove(uid);
        unsave(uid, g.gid);
    }

    private List<JsonObject> saved(String uid) {
        return s.friendApi.savedGroups.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private void unsave(String uid, String gid) {
        saved(uid).removeIf(o -> o.get("gid").getAsString().equals(gid));
    }

    /** Refreshes the saved copies of the group after a change. */
    private void resave(Group g) {
        for (String uid : g.members) {
            List<JsonObject> list = saved(uid);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("gid").getAsString().equals(g.gid)) list.set(i, view(uid, g));
            }
        }
    }

    /** The group as "me" sees it: the MyGroup the app reads, with its members (MyGroupOne). */
    private JsonObject view(String me, Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("gid", g.gid);
        o.addProperty("name", g.name);
        o.addProperty("gheadurl", g.gheadurl);
        o.addProperty("groupsize", g.members.size());
        o.addProperty("ismanager", manager(g).equals(me) ? 1 : 0);
        o.addProperty("isnotify", 1);
        boolean isSaved = false;
        for (JsonObject x : saved(me)) isSaved |= x.get("gid").getAsString().equals(g.gid);
        o.addProperty("issavetolist", isSaved ? 1 : 0);
        JsonArray items = new JsonArray();
        for (String uid : g.members) {
            ApiServer.Account a = s.accounts.get(uid);
            JsonObject m = new JsonObject();
            m.addProperty("gid", g.gid);
            m.addProperty("uid", uid);
            m.addProperty("username", a == null ? "" : a.username);
            m.addProperty("headurl", a == null ? "" : a.headurl);
            m.addProperty("ismanager", manager(g).equals(uid) ? "1" : "0");
            items.add(m);
        }
        o.add("items", items);
        return o;
    }
}
