/*
 * Stand-in for the app's backend API, for this machine only: the friend circle (fc/*), with
 * in-memory state. A user's posts (videos, by their uploaded file key) make up the user's theme:
 * sendfriend creates it with the first post and adds later posts to it; it goes away with its last
 * post. Permission of a post: 0 everyone, 1 friends (those the poster keeps as friends), 2 only me;
 * nobody the poster blocked sees it. The theme list shows the caller's own theme and those of the
 * caller's friends (FriendApi) with posts the caller may see, the most recently posted first
 * (morderby: the time of the theme's last post, in ms, the paging cursor). Comments are small videos
 * (their file key), newest first; a like adds one to the liker's count on the post (心动), and the
 * likers are ranked by count; a like or a comment on another's post is sent to its owner as an IM
 * notice (ImMessaging.sendFcNotice). recommendvideo: the newest public post of the latest other themes.
 * Lists page 20 items (themes 10): posts after lastmsgid, comments after lastindex (a comment id),
 * likers by page number (lastindex, from 1).
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FcApi {

    private static final int PAGE = 20, THEMES = 10, INLINE_COMMENTS = 3, RECOMMENDED = 10;

    static class Theme {
        long id, morderby;
        String uid;
        /** newest first */
        final List<Post> posts = new ArrayList<>();
    }

    static class Post {
        long id, cts;
        Theme theme;
        String key;
        int permission;
        /** newest first */
        final List<Comment> comments = new ArrayList<>();
        /** uid -> likes, in the order of the first like */
        final Map<String, Integer> praises = new LinkedHashMap<>();
    }

    static class Comment {
        long id, cts;
        String uid, atuid, key;
    }

    private final ApiServer s;
    private long nextTheme = 1, nextPost = 1, nextComment = 1, lastOrder;
    private final Map<Long, Theme> themes = new HashMap<>();
    /** uid -> the user's theme */
    private final Map<String, Theme> byUser = new HashMap<>();
    private final Map<Long, Post> posts = new HashMap<>();

    FcApi(ApiServer server) {
        s = server;
        s.route("fc/sendfriend", c -> {
            String me = c.me().uid, key = FileApi.key(c, "videokey");
            int permission = c.num("permission", 0);
            if (permission < 0 || permission > 2) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: permission");
            Theme t = byUser.get(me);
            if (t == null) {
                t = new Theme();
                t.id = nextTheme++;
                t.uid = me;
                themes.put(t.id, t);
                byUser.put(me, t);
            }
            Post p = new Post();
            p.id = nextPost++;
            p.theme = t;
            p.key = key;
            p.permission = permission;
            p.cts = System.currentTimeMillis() / 1000;
            posts.put(p.id, p);
            t.posts.add(0, p);
            t.morderby = lastOrder = Math.max(System.currentTimeMillis(), lastOrder + 1);
            return view(me, t);
        });
        s.route("fc/themelist", c -> {
            String me = c.me().uid;
            long before = id(c, "morderby");
            List<Theme> all = new ArrayList<>(themes.values());
            all.sort((a, b) -> Long.compare(b.morderby, a.morderby));
            JsonArray items = new JsonArray();
            boolean more = false;
            for (Theme t : all) {
                if (before > 0 && t.morderby >= before) continue;
                if ((!me.equals(t.uid) && s.friendApi.status(me, t.uid) != 4) || visible(me, t, 0).isEmpty()) continue;
                if (items.size() == THEMES) {
                    more = true;
                    break;
                }
                items.add(view(me, t));
            }
            return page(items, more);
        });
        s.route("fc/friendthemeinfo", c -> {
            String me = c.me().uid;
            Theme t = themes.get(id(c, "themeid"));
            if (t == null || visible(me, t, 0).isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "朋友圈不存在");
            List<Post> after = visible(me, t, id(c, "lastmsgid"));
            JsonArray items = new JsonArray();
            for (int i = 0; i < Math.min(PAGE, after.size()); i++) items.add(view(me, after.get(i)));
            return page(items, after.size() > PAGE);
        });
        s.route("fc/recommendvideo", c -> {
            String me = c.me().uid;
            List<Theme> all = new ArrayList<>(themes.values());
            all.sort((a, b) -> Long.compare(b.morderby, a.morderby));
            JsonArray items = new JsonArray();
            for (Theme t : all) {
                if (items.size() == RECOMMENDED) break;
                if (me.equals(t.uid)) continue;
                for (Post p : t.posts) {
                    if (p.permission == 0 && canSee(me, p)) {
                        JsonObject v = new JsonObject();
                        v.addProperty("img_url", FileApi.imageUrl(s, p.key));
                        v.addProperty("thumb_url", FileApi.imageUrl(s, p.key));
                        v.addProperty("video_url", FileApi.url(s, p.key));
                        items.add(v);
                        break;
                    }
                }
            }
            JsonObject d = page(items, false);
            d.addProperty("theme", "最新推荐");
            return d;
        });
        s.route("fc/commentlist", c -> {
            Post p = post(c);
            long before = id(c, "lastindex");
            JsonArray items = new JsonArray();
            boolean more = false;
            for (Comment m : p.comments) {
                if (before > 0 && m.id >= before) continue;
                if (items.size() == PAGE) {
                    more = true;
                    break;
                }
                items.add(view(p, m));
            }
            return page(items, more);
        });
        s.route("fc/praiselist", c -> {
            Post p = post(c);
            int page = Math.max(1, c.num("lastindex", 1));
            List<Map.Entry<String, Integer>> rank = rank(p);
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(rank.size(), page * PAGE); i++) items.add(view(p, rank.get(i)));
            JsonObject d = page(items, rank.size() > page * PAGE);
            d.addProperty("page", page);
            return d;
        });
        s.route("fc/sendcomment", c -> {
            Post p = post(c);
            if (p.theme.id != id(c, "themeid")) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "朋友圈不存在");
            Comment m = new Comment();
            m.key = FileApi.key(c, "content");
            m.uid = c.me().uid;
            m.atuid = c.str("atuid").isEmpty() ? "" : c.other("atuid").uid;
            m.id = nextComment++;
            m.cts = System.currentTimeMillis() / 1000;
            p.comments.add(0, m);
            notice(p, m.uid, m);
            return view(p, m);
        });
        s.route("fc/praise", c -> {
            Post p = post(c);
            if (p.theme.id != id(c, "themeid")) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "朋友圈不存在");
            p.praises.merge(c.me().uid, 1, Integer::sum);
            notice(p, c.me().uid, null);
            return new JsonObject();
        });
        s.route("fc/delfcmsg", this::delete);
        s.route("fc/delfriend", this::delete);
    }

    private Object delete(ApiServer.Call c) throws ApiServer.Refused {
        Post p = post(c);
        if (!p.theme.uid.equals(c.me().uid)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "只能删除自己的朋友圈");
        posts.remove(p.id);
        p.theme.posts.remove(p);
        if (p.theme.posts.isEmpty()) {
            themes.remove(p.theme.id);
            byUser.remove(p.theme.uid);
        }
        return new JsonObject();
    }

    /** Tells the post's owner through IM that who liked it (m null) or commented it (m); not his own acts. */
    private void notice(Post p, String who, Comment m) {
        if (s.im == null || who.equals(p.theme.uid)) return;
        ApiServer.Account a = s.accounts.get(who);
        JsonObject n = new JsonObject();
        n.addProperty("fcid", p.id);
        n.addProperty("themeid", p.theme.id);
        n.addProperty("fcVideoUrl", FileApi.url(s, p.key));
        n.addProperty("fcThumbUrl", FileApi.imageUrl(s, p.key));
        n.addProperty("uid", Long.parseLong(who));
        n.addProperty("username", a.username);
        n.addProperty("headurl", a.headurl);
        n.addProperty("cts", System.currentTimeMillis() / 1000);
        if (m == null) {
            n.addProperty("type", 1);
            n.addProperty("praiseCount", p.praises.get(who));
        } else {
            n.addProperty("type", 0);
            n.addProperty("cpid", m.id);
            n.addProperty("commentVideoUrl", FileApi.url(s, m.key));
            n.addProperty("commentThumbUrl", FileApi.imageUrl(s, m.key));
            if (!m.atuid.isEmpty()) {
                n.addProperty("atid", Long.parseLong(m.atuid));
                n.addProperty("atusername", s.accounts.get(m.atuid).username);
            }
        }
        s.im.sendFcNotice(Long.parseLong(p.theme.uid), n);
    }

    /** Whether viewer may see the post. */
    private boolean canSee(String viewer, Post p) {
        String owner = p.theme.uid;
        if (owner.equals(viewer)) return true;
        int st = s.friendApi.status(owner, viewer);
        return st != 6 && (p.permission == 0 || p.permission == 1 && st == 4);
    }

    /** The posts of a theme that viewer may see, newest first, those before post id before (0: all). */
    private List<Post> visible(String viewer, Theme t, long before) {
        List<Post> list = new ArrayList<>();
        for (Post p : t.posts) if ((before <= 0 || p.id < before) && canSee(viewer, p)) list.add(p);
        return list;
    }

    /** The post named by msgid, if the caller may see it. */
    private Post post(ApiServer.Call c) throws ApiServer.Refused {
        Post p = posts.get(id(c, "msgid"));
        if (p == null || !canSee(c.me().uid, p)) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "朋友圈不存在");
        return p;
    }

    private static long id(ApiServer.Call c, String name) throws ApiServer.Refused {
        String v = c.str(name);
        try {
            return v.isEmpty() ? 0 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: " + name);
        }
    }

    /** The likers of a post, most likes first (the first to like first among equals). */
    private static List<Map.Entry<String, Integer>> rank(Post p) {
        List<Map.Entry<String, Integer>> rank = new ArrayList<>(p.praises.entrySet());
        rank.sort((a, b) -> b.getValue() - a.getValue());
        return rank;
    }

    /** A theme as "me" sees it: the ThemeList the app reads, with the first page of its posts. */
    private JsonObject view(String me, Theme t) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", t.id);
        o.addProperty("uid", t.uid);
        o.addProperty("morderby", t.morderby);
        JsonArray fclist = new JsonArray();
        List<Post> list = visible(me, t, 0);
        for (int i = 0; i < Math.min(PAGE, list.size()); i++) fclist.add(view(me, list.get(i)));
        o.add("fclist", fclist);
        return o;
    }

    /** A post as "me" sees it: the FriendCircle the app reads, with its newest comments and top likers. */
    private JsonObject view(String me, Post p) {
        ApiServer.Account a = s.accounts.get(p.theme.uid);
        JsonObject f = new JsonObject();
        f.addProperty("_id", p.id);
        f.addProperty("themeid", p.theme.id);
        f.addProperty("uid", a.uid);
        f.addProperty("username", a.username);
        f.addProperty("headurl", a.headurl);
        f.addProperty("videourl", FileApi.url(s, p.key));
        f.addProperty("thumburl", FileApi.imageUrl(s, p.key));
        f.addProperty("cts", p.cts);
        f.addProperty("total_comment", p.comments.size());
        int likes = 0;
        for (int n : p.praises.values()) likes += n;
        f.addProperty("total_praise", likes);
        f.addProperty("ispraise", p.praises.containsKey(me));
        JsonArray comments = new JsonArray();
        for (int i = 0; i < Math.min(INLINE_COMMENTS, p.comments.size()); i++) comments.add(view(p, p.comments.get(i)));
        f.add("commentlist", comments);
        f.addProperty("iscommentmore", p.comments.size() > INLINE_COMMENTS);
        List<Map.Entry<String, Integer>> rank = rank(p);
        JsonArray praises = new JsonArray();
        for (int i = 0; i < Math.min(PAGE, rank.size()); i++) praises.add(view(p, rank.get(i)));
        f.add("praiselist", praises);
        f.addProperty("ispraisemore", rank.size() > PAGE);
        return f;
    }

    /** The Comment the app reads. */
    private JsonObject view(Post p, Comment m) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", m.id);
        o.addProperty("themeid", p.theme.id);
        o.addProperty("msg_id", p.id);
        o.addProperty("uid", m.uid);
        o.addProperty("username", s.accounts.get(m.uid).username);
        o.addProperty("atuid", m.atuid);
        o.addProperty("atusername", m.atuid.isEmpty() ? "" : s.accounts.get(m.atuid).username);
        o.addProperty("videourl", FileApi.url(s, m.key));
        o.addProperty("thumburl", FileApi.imageUrl(s, m.key));
        o.addProperty("cts", m.cts);
        return o;
    }

    /** The Praise the app reads: one liker's likes on a post. */
    private JsonObject view(Post p, Map.Entry<String, Integer> praise) {
        ApiServer.Account a = s.accounts.get(praise.getKey());
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("username", a.username);
        o.addProperty("headurl", a.headurl);
        o.addProperty("praises", praise.getValue());
        o.addProperty("msgid", p.id);
        o.addProperty("theme", p.theme.id);
        return o;
    }

    private static JsonObject page(JsonArray items, boolean more) {
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("ismore", more);
        return d;
    }
}
