/*
 * Stand-in for the app's backend API, for this machine only (the game's server can't be had): the
 * New Year's dinner game ("nyed"), with in-memory state. {path} is the game's kind: "v2" the money
 * game (friends eat at a rich friend's home and take red packets from the money put in there),
 * "offi" the official-wealth game (eating earns official wealth, exchanged for cash red packets).
 * Money and wealth are in hundredths. After a round the eater waits WAIT_MINUTES before eating at
 * the same home again. A round: sendvideo (the uploaded video to the friend, answers its fkey),
 * then receiptport (the score; the reward); sharing the round's video rewards its eater once.
 * Who plays is the setting game.players (the accounts' isnyed). Recharge orders are made but never
 * paid (the pay SDK stand-in answers unpaid), so nothing is credited by them. Withdrawals and exchanged red packets
 * leave the game; the wallet stand-in (RedPacketApi) is not told of them. Lists page 20 items from lastindex.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class GameApi {

    private static final int PAGE = 20;
    private static final int WAIT_MINUTES = 60;
    /** The exchange items of official wealth: each costs its wealth and gives as much in a red packet. */
    private static final int[] EXCHANGE_ITEMS = {100, 500, 1000};
    /** What sharing a round's video gives its eater, once a round: money (v2) or wealth (offi). */
    private static final int SHARE_REWARD = 10;

    /** A player's game state. */
    private static class Player {
        int amount;     // money-game balance: put in by recharge, taken by eaters, added to by red packets won
        int wealth;     // official wealth
        int tmoney;     // total put in
        int rpTotal;    // total red packets won in the money game
    }

    /** One round: eater ate at owner's home and sent the video. */
    private static class Round {
        String fkey, path, eater, owner, videoKey;
        boolean snap, reported, shared;
        long t;         // seconds
        int score, reward;
    }

    private final ApiServer s;
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Round> rounds = new LinkedHashMap<>();
    /** path|eater|owner -> millis when the eater may eat at owner's home again */
    private final Map<String, Long> waits = new HashMap<>();
    /** order id -> {uid, amount}; never paid */
    private final Map<String, String[]> orders = new HashMap<>();
    /** exchanges of official wealth, newest first */
    private final List<JsonObject> exchanges = new ArrayList<>();

    GameApi(ApiServer server) {
        s = server;
        for (final String path : new String[]{"v2", "offi"}) {
            s.route("nyed/" + path + "/friends", c -> friends(c, path));
            s.route("nyed/" + path + "/sendvideo", c -> sendVideo(c, path));
            s.route("nyed/" + path + "/receiptport", c -> receipt(c, path));
            s.route("nyed/" + path + "/shareurl", c -> shareUrl(c));
            s.route("nyed/" + path + "/drawmoneys", c -> drawMoneys(c, path));
            s.route("nyed/" + path + "/detail", c -> records(c, path, 0));
            s.route("nyed/" + path + "/playlogs", c -> records(c, path, c.num("lastindex", 0)));
            s.route("nyed/" + path + "/playvideo", c -> playVideo(c, path));
            s.route("nyed/" + path + "/fstatus", c -> fstatus(c, path));
        }
        s.route("nyed/playlog", this::playLog);
        s.route("nyed/toplist", this::topList);
        s.route("nyed/gametop", this::gameTop);
        s.route("nyed/sharegetmoney", this::shareReward);
        s.route("nyed/createorder", c -> {
            ApiServer.Account me = c.me();
            int amount = c.num("amount", 0);
            if (amount <= 0 || amount > 100000) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "金额需在0.01到1000元之间");
            byte[] b = new byte[8];
            s.random.nextBytes(b);
            String id = "NY" + ApiServer.hex(b);
            orders.put(id, new String[]{me.uid, String.valueOf(amount)});
            JsonObject d = new JsonObject();
            d.addProperty("orderid", id);
            d.addProperty("amount", amount);
            d.addProperty("paytype", 0);
            d.addProperty("alipaysign", "out_trade_no=" + id + "&total_fee=" + amount / 100.0);
            return d;
        });
        s.route("nyed/v2/withdraw", c -> {
            Player p = player(c.me().uid);
            int amount = c.num("amount", 0);
            if (amount <= 0) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: amount");
            if (amount > p.amount) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "余额不足");
            p.amount -= amount;
            JsonObject d = new JsonObject();
            d.addProperty("amount", p.amount);
            return d;
        });
        s.route("nyed/offi/exchangelist", c -> exchangePage(c.me()));
        s.route("nyed/offi/exchange", c -> {
            ApiServer.Account me = c.me();
            int money = c.num("money", 0);
            boolean known = false;
            for (int item : EXCHANGE_ITEMS) known |= item == money;
            if (!known) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "没有这个兑换项");
            Player p = player(me.uid);
            JsonObject d = new JsonObject();
            if (p.wealth < money) {
                d.addProperty("status", 2);
            } else {
                p.wealth -= money;
                d.addProperty("status", 1);
                d.addProperty("redpacketMoney", money);
                JsonObject e = new JsonObject();
                e.addProperty("uid", me.uid);
                e.addProperty("username", me.username);
                e.addProperty("headurl", me.headurl);
                e.addProperty("money", money);
                e.addProperty("t", now());
                exchanges.add(0, e);
            }
            d.addProperty("amount", p.wealth);
            return d;
        });
    }

    /** Whether the account plays the game: the setting game.players names its phone or uid (separated by commas or spaces). */
    static boolean plays(Properties settings, ApiServer.Account a) {
        List<String> named = Arrays.asList(settings.getProperty("game.players", "").trim().split("[,\\s]+"));
        return named.contains(a.phone) || named.contains(a.uid);
    }

    private Player player(String uid) {
        return players.computeIfAbsent(uid, k -> new Player());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private boolean isFriend(String me, String o) {
        int st = s.friendApi.status(me, o);
        return st == 4 || st == 7;
    }

    /** Minutes the eater still waits before eating at owner's home (0: may eat). */
    private int waitMinutes(String path, String eater, String owner) {
        Long until = waits.get(path + "|" + eater + "|" + owner);
        long left = until == null ? 0 : until - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 59999) / 60000);
    }

    /** What a player has at home in this game: the money to take, or the official wealth. */
    private int homeValue(String path, String uid) {
        Player p = player(uid);
        return "v2".equals(path) ? p.amount : p.wealth;
    }

    /** A player as me sees it in the game lists. */
    private JsonObject row(String me, String path, ApiServer.Account o) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", o.uid);
        f.addProperty("username", o.username);
        f.addProperty("nickName", o.username);
        f.addProperty("headurl", o.headurl);
        f.addProperty("isfriend", isFriend(me, o.uid));
        int value = homeValue(path, o.uid);
        int minute = me.equals(o.uid) ? 0 : waitMinutes(path, me, o.uid);
        f.addProperty("balance", value);
        f.addProperty("minute", minute);
        f.addProperty("status", minute > 0 ? 2 : "v2".equals(path) && value <= 0 ? 3 : 1);
        if (me.equals(o.uid)) f.addProperty("amount", value);
        return f;
    }

    private Object friends(ApiServer.Call c, String path) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        JsonArray items = new JsonArray();
        items.add(row(me.uid, path, me));
        for (ApiServer.Account a : s.accounts.values()) {
            if (!a.uid.equals(me.uid) && isFriend(me.uid, a.uid)) items.add(row(me.uid, path, a));
        }
        Player p = player(me.uid);
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("amount", homeValue(path, me.uid));
        if ("v2".equals(path)) {
            d.addProperty("rp_text", "累计领到" + p.rpTotal / 100.0 + "元现金红包");
            d.addProperty("subtitle", "塞钱变土豪，好友来吃领红包");
        } else {
            d.addProperty("rp_text", "财富值: " + p.wealth / 100.0);
            d.addProperty("subtitle", "官方财富可兑换现金红包");
        }
        return d;
    }

    private Object sendVideo(ApiServer.Call c, String path) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        ApiServer.Account owner = c.other("fid");
        String videoKey = FileApi.key(c, "videokey");
        if (me.uid.equals(owner.uid) || !isFriend(me.uid, owner.uid)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "你们还不是好友");
        int wait = waitMinutes(path, me.uid, owner.uid);
        if (wait > 0) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, wait + "分钟后可以再来吃哦");
        Round r = new Round();
        byte[] b = new byte[12];
        s.random.nextBytes(b);
        r.fkey = ApiServer.hex(b);
        r.path = path;
        r.eater = me.uid;
        r.owner = owner.uid;
        r.videoKey = videoKey;
        r.snap = c.num("snap", 0) == 1;
        r.t = now();
        rounds.put(r.fkey, r);
        JsonObject d = new JsonObject();
        d.addProperty("fid", owner.uid);
        d.addProperty("fkey", r.fkey);
        return d;
    }

    /** The round's result: the eater takes up to the score from the home's money (v2), or earns the score as wealth (offi). */
    private Object receipt(ApiServer.Call c, String path) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        Round r = rounds.get(c.str("fkey"));
        if (r == null || !r.path.equals(path) || !r.eater.equals(me.uid) || !r.owner.equals(c.str("fid")))
            throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "没有这局游戏");
        if (r.reported) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "这局已经结算过了");
        int score = c.num("score", 0);
        if (score < 0) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: score");
        r.reported = true;
        r.score = score;
        Player eater = player(me.uid), owner = player(r.owner);
        JsonObject d = new JsonObject();
        if ("v2".equals(path)) {
            r.reward = Math.min(owner.amount, score);
            owner.amount -= r.reward;
            eater.amount += r.reward;
            eater.rpTotal += r.reward;
            d.addProperty("rp_text_status", r.reward > 0 ? 0 : 5);
            d.addProperty("rp_text", r.reward > 0 ? "领到了" + r.reward / 100.0 + "元土豪红包" : "土豪家没钱了，下次再来吧");
        } else {
            r.reward = score;
            eater.wealth += r.reward;
            d.addProperty("rp_text_status", r.reward > 0 ? 0 : 5);
            d.addProperty("rp_text", r.reward > 0 ? "获得了" + r.reward / 100.0 + "官方财富" : "这次没有获得官方财富");
        }
        waits.put(path + "|" + me.uid + "|" + r.owner, System.currentTimeMillis() + WAIT_MINUTES * 60000L);
        d.addProperty("f_status", 2);
        d.addProperty("f_minute", WAIT_MINUTES);
        d.addProperty("amount", homeValue(path, me.uid));
        return d;
    }

    /** The round a game video (its file key) was sent in, for the eater or the owner: score and reward. */
    private Object playLog(ApiServer.Call c) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        String videoId = c.str("videoid");
        for (Round r : rounds.values()) {
            if (r.videoKey.equals(videoId) && (r.eater.equals(me.uid) || r.owner.equals(me.uid))) {
                JsonObject d = new JsonObject();
                d.addProperty("score", r.score);
                d.addProperty("rp_amount", r.reward);
                return d;
            }
        }
        throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "没有这局游戏");
    }

    /** Whether the caller may eat at the chat partner's home now: status 2 while the wait after a round lasts, else 0. */
    private Object fstatus(ApiServer.Call c, String path) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        ApiServer.Account owner = c.other("chatid");
        JsonObject d = new JsonObject();
        d.addProperty("status", waitMinutes(path, me.uid, owner.uid) > 0 ? 2 : 0);
        return d;
    }

    private Object shareUrl(ApiServer.Call c) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        Round r = rounds.get(c.str("fkey"));
        if (r == null || !r.eater.equals(me.uid)) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "没有这局游戏");
        JsonObject share = new JsonObject();
        share.addProperty("title", (me.username.isEmpty() ? "好友" : me.username) + "来吃年夜饭了");
        share.addProperty("desc", "本局得了" + r.score + "分");
        share.addProperty("url", FileApi.url(s, r.videoKey));
        return share;
    }

    /** A round as one of its two players sees it: type 1 someone ate at my home, 2 I ate at someone's. */
    private JsonObject roundRow(String me, Round r) {
        boolean mine = r.owner.equals(me);
        ApiServer.Account other = s.accounts.get(mine ? r.eater : r.owner);
        JsonObject f = new JsonObject();
        f.addProperty("uid", other.uid);
        f.addProperty("username", other.username);
        f.addProperty("nickName", other.username);
        f.addProperty("headurl", other.headurl);
        f.addProperty("type", mine ? 1 : 2);
        f.addProperty("score", r.score);
        f.addProperty("rp_amount", r.reward);
        f.addProperty("money", r.reward);
        f.addProperty("isEatoffi", "offi".equals(r.path));
        f.addProperty("isfriend", isFriend(me, other.uid));
        f.addProperty("thumburl", FileApi.imageUrl(s, r.videoKey));
        f.addProperty("t", r.t);
        f.addProperty("time", r.t);
        return f;
    }

    /** The reported rounds of this game involving uid (or eaten at owner's home), newest first. */
    private List<Round> reported(String path, String uid, String owner) {
        List<Round> list = new ArrayList<>();
        for (Round r : rounds.values()) {
            if (!r.reported || !r.path.equals(path)) continue;
            if (owner != null ? r.owner.equals(owner) : r.owner.equals(uid) || r.eater.equals(uid)) list.add(r);
        }
        Collections.reverse(list);
        return list;
    }

    private Object drawMoneys(ApiServer.Call c, String path) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        ApiServer.Account owner = c.other("fid");
        JsonArray items = new JsonArray();
        for (Round r : reported(path, null, owner.uid)) items.add(roundRow(owner.uid, r));
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("amount", homeValue(path, me.uid));
        return d;
    }

    private Object records(ApiServer.Call c, String path, int from) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        Player p = player(me.uid);
        List<Round> all = reported(path, me.uid, null);
        JsonArray items = new JsonArray();
        int start = Math.max(from, 0), end = Math.min(all.size(), start + PAGE);
        for (int i = start; i < end; i++) items.add(roundRow(me.uid, all.get(i)));
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("ismore", end < all.size());
        d.addProperty("lastindex", end);
        d.addProperty("amount", homeValue(path, me.uid));
        d.addProperty("tmoney", p.tmoney);
        d.addProperty("rpTotal", p.rpTotal);
        d.addProperty("subtitle", "v2".equals(path) ? "好友来吃会领走你塞的钱" : "官方财富可兑换现金红包");
        return d;
    }

    private Object playVideo(ApiServer.Call c, String path) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        String fid = c.str("fid");
        long t = c.num("t", 0);
        for (Round r : rounds.values()) {
            boolean players = r.eater.equals(me.uid) && r.owner.equals(fid) || r.owner.equals(me.uid) && r.eater.equals(fid);
            if (r.path.equals(path) && players && r.t == t) {
                JsonObject d = new JsonObject();
                d.addProperty("title", "年夜饭");
                d.addProperty("url", FileApi.url(s, r.videoKey));
                return d;
            }
        }
        throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "视频不存在");
    }

    private static long todayStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * type 1 wealth (earned in the official game), 2 money taken from a home, 3 best score; index 0
     * today, 1 all time. Rows with nothing are left out; the highest first.
     */
    private Object topList(ApiServer.Call c) throws ApiServer.Refused {
        ApiServer.Account me = c.me();
        int type = c.num("type", 0), index = c.num("index", 0);
        if (type < 1 || type > 3 || index < 0 || index > 1) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误");
        long since = todayStart();
        final Map<String, int[]> sums = new HashMap<>(); // uid -> {value in range, all-time total, last time}
        for (Round r : rounds.values()) {
            if (!r.reported) continue;
            String uid;
            int value;
            if (type == 1 && "offi".equals(r.path)) {
                uid = r.eater;
                value = r.reward;
            } else if (type == 2 && "v2".equals(r.path)) {
                uid = r.owner;
                value = r.reward;
            } else if (type == 3) {
                uid = r.eater;
                value = r.score;
            } else {
                continue;
            }
            int[] v = sums.computeIfAbsent(uid, k -> new int[3]);
            boolean inRange = index == 1 || r.t >= since;
            if (type == 3) {
                if (inRange && value > v[0]) {
                    v[0] = value;
                    v[2] = (int) r.t;
                }
                v[1] = Math.max(v[1], value);
            } else {
                if (inRange) v[0] += value;
                v[1] += value;
            }
        }
        List<String> uids = new ArrayList<>();
        for (Map.Entry<String, int[]> e : sums.entrySet()) if (e.getValue()[0] > 0) uids.add(e.getKey());
        uids.sort((a, b) -> sums.get(b)[0] - sums.get(a)[0]);
        JsonArray items = new JsonArray();
        String gamePath = type == 1 ? "offi" : "v2";
        for (String uid : uids) {
            ApiServer.Account a = s.accounts.get(uid);
            JsonObject f = row(me.uid, gamePath, a);
            int[] v = sums.get(uid);
            f.addProperty("amount", v[0]);
            f.addProperty("total", type == 3 ? v[0] : v[1]);
            f.addProperty("time", v[2]);
            items.add(f);
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        return d;
    }

    /** The older rankings: "redpacket" by red packets won, "recharge" by money put in. */
    private Object gameTop(ApiServer.Call c) throws ApiServer.Refused {
        c.me();
        final String type = c.str("type");
        if (!type.equals("redpacket") && !type.equals("recharge")) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: type");
        List<String> uids = new ArrayList<>();
        for (Map.Entry<String, Player> e : players.entrySet()) {
            int v = type.equals("redpacket") ? e.getValue().rpTotal : e.getValue().tmoney;
            if (v > 0) uids.add(e.getKey());
        }
        uids.sort((a, b) -> type.equals("redpacket") ? player(b).rpTotal - player(a).rpTotal : player(b).tmoney - player(a).tmoney);
        JsonArray items = new JsonArray();
        int start = Math.max(c.num("lastindex", 0), 0), end = Math.min(uids.size(), start + PAGE);
        for (int i = start; i < end; i++) {
            ApiServer.Account a = s.accounts.get(uids.get(i));
            JsonObject f = new JsonObject();
            f.addProperty("uid", a.uid);
            f.addProperty("username", a.username);
            f.addProperty("headurl", a.headurl);
            f.addProperty("money", type.equals("redpacket") ? player(a.uid).rpTotal : player(a.uid).tmoney);
            items.add(f);
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("ismore", end < uids.size());
        d.addProperty("lastindex", end);
        return d;
    }

    /** A share of the caller's latest reported round (type: the platform, 0-3) rewards it once. */
    private Object shareReward(ApiServer.Call c) throws ApiServer.Refused {
        int type = c.num("type", -1);
        if (type < 0 || type > 3) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: type");
        String me = c.me().uid;
        Round last = null;
        for (Round r : rounds.values()) if (r.reported && r.eater.equals(me)) last = r;
        if (last == null) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "还没有可以分享的游戏");
        if (last.shared) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "这局已经领过分享奖励了");
        last.shared = true;
        Player p = player(me);
        if ("v2".equals(last.path)) p.amount += SHARE_REWARD;
        else p.wealth += SHARE_REWARD;
        JsonObject d = new JsonObject();
        d.addProperty("text", "分享成功，获得" + SHARE_REWARD / 100.0 + ("v2".equals(last.path) ? "元" : "官方财富"));
        return d;
    }

    /** The exchange page: the event runs for players, and exchanging is open while the wealth buys an item. */
    private JsonObject exchangePage(ApiServer.Account me) {
        Player p = player(me.uid);
        JsonArray recent = new JsonArray();
        for (int i = 0; i < exchanges.size() && i < PAGE; i++) recent.add(exchanges.get(i));
        JsonArray items = new JsonArray();
        for (int money : EXCHANGE_ITEMS) {
            JsonObject item = new JsonObject();
            item.addProperty("money", money);
            item.addProperty("desc", "兑换" + money / 100 + "元现金红包");
            item.addProperty("status", p.wealth >= money ? 1 : 0);
            items.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("exchangeList", recent);
        d.add("itemList", items);
        d.addProperty("exchangeDesc", "每" + EXCHANGE_ITEMS[0] / 100 + "官方财富可兑换1元现金红包");
        d.addProperty("eventStatus", me.isnyed);
        d.addProperty("canExchange", p.wealth >= EXCHANGE_ITEMS[0] ? 1 : 0);
        d.addProperty("amount", p.wealth);
        return d;
    }
}
