/*
 * Stand-in for the app's backend API, for this machine only: red packets and the wallet (pay
 * password, security questions, Alipay binding, withdrawal), with in-memory state.
 * Amounts are in fen. Each account's wallet starts with the setting wallet.initial (fen, default 0);
 * it grows by the red-packet shares its owner opens and shrinks by the packets it pays from the
 * wallet and by withdrawals. Passwords arrive already hashed by the app (md5) and are kept as sent.
 * Three wrong passwords in a row lock the wallet (errno 48004) until the password is set or reset.
 * A reset is taken only after one of the owner's security answers passed wallet/checksecret.
 * The account's issetpaypwd, isbindalipay and alipayaccount follow this state.
 * A packet is split into its shares (each at least 1 fen, at random) when it is made, and can be
 * opened once it is paid: a group packet (recipienttype "1") by the group's members, one share each;
 * any other by the uids listed in recipientid (comma-separated), not by its sender. 24 hours after
 * payment it expires and what was not opened goes back to the sender's wallet.
 * The Alipay sign this hands out is only text for the pay SDK, which can't reach a live service here;
 * alipayPaid is what the pay service would tell the backend once such an order was paid.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RedPacketApi {

    static final int ERR_PWD_WRONG = 48003, ERR_PWD_LOCKED = 48004, ERR_NO_MONEY = 53002;
    private static final int MAX_WRONG = 3;
    private static final long EXPIRE = 24 * 3600 * 1000L;
    private static final long MAX_TOTAL = 500000, MAX_SINGLE = 100000;
    private static final int MAX_NUMBER = 100;
    private static final String[] QUESTIONS = {"您母亲的名字是？", "您小学班主任的名字是？", "您的出生地是？"};

    /** A reply the app reads bare, not inside {errno, errmsg, data} (the security-question list). */
    static final class Bare {
        final Object body;

        Bare(Object body) {
            this.body = body;
        }
    }

    private static class Wallet {
        long balance;
        String pwd;
        int wrong;
        boolean locked;
        /** a security answer passed: the next reset is taken */
        boolean answered;
        /** question number (1-based) -> answer (hashed by the app) */
        final Map<Integer, String> answers = new HashMap<>();
    }

    private static class Packet {
        String id, sender, words, recipientType;
        List<String> recipients;
        long amount, paidAt;
        boolean paid, refunded;
        /** the shares not opened yet */
        final List<Long> shares = new ArrayList<>();
        int number;
        /** uid -> [money, time], in opening order */
        final Map<String, long[]> opened = new LinkedHashMap<>();
    }

    private final ApiServer s;
    private final long initial;
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, Packet> packets = new HashMap<>();
    /** withdrawals made: uid, fen, real name, time */
    final List<Object[]> withdrawals = new ArrayList<>();
    private long nextId = 1;

    RedPacketApi(ApiServer server) {
        s = server;
        initial = Long.parseLong(s.settings.getProperty("wallet.initial", "0").trim());
        s.route("redpacket/create", this::create);
        s.route("redpacket/walletpay", c -> {
            String me = c.me().uid;
            Packet p = packet(c);
            if (!p.sender.equals(me)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "不能支付别人的红包");
            if (p.paid) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "红包已支付");
            Wallet w = wallet(me);
            checkPwd(w, c.str("pwd"));
            if (w.balance < p.amount) throw new ApiServer.Refused(ERR_NO_MONEY, "零钱余额不足");
            w.balance -= p.amount;
            p.paid = true;
            p.paidAt = System.currentTimeMillis();
            return balance(w);
        });
        s.route("redpacket/open", c -> {
            String me = c.me().uid;
            Packet p = paidPacket(c);
            JsonObject d = new JsonObject();
            long[] mine = p.opened.get(me);
            if (mine != null) return openResult(d, 1, mine[0]);
            boolean group = "1".equals(p.recipientType);
            if (!group && p.sender.equals(me)) return openResult(d, 0, p.amount);
            if (!mayOpen(p, me)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "你不能领取该红包");
            if (p.refunded) return openResult(d, 2, 0);
            if (p.shares.isEmpty()) return openResult(d, 3, 0);
            long money = p.shares.remove(0);
            p.opened.put(me, new long[]{money, System.currentTimeMillis()});
            wallet(me).balance += money;
            return openResult(d, 1, money);
        });
        s.route("redpacket/info", c -> {
            String me = c.me().uid;
            Packet p = paidPacket(c);
            if (!p.sender.equals(me) && !mayOpen(p, me)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "无权查看该红包");
            JsonObject info = new JsonObject();
            info.addProperty("words", p.words);
            info.addProperty("intotal", p.number);
            info.addProperty("beopens", p.opened.size());
            String finish = "";
            if (p.opened.size() == p.number) {
                long last = 0;
                for (long[] o : p.opened.values()) last = Math.max(last, o[1]);
                finish = String.valueOf(Math.max(0, (last - p.paidAt) / 1000));
            }
            info.addProperty("finishTime", finish);
            JsonArray records = new JsonArray();
            for (Map.Entry<String, long[]> e : p.opened.entrySet()) {
                ApiServer.Account a = s.accounts.get(e.getKey());
                JsonObject r = new JsonObject();
                r.addProperty("uid", e.getKey());
                r.addProperty("username", a == null ? "" : a.username);
                r.addProperty("headurl", a == null ? "" : a.headurl);
                r.addProperty("money", e.getValue()[0]);
                r.addProperty("time", e.getValue()[1]);
                records.add(r);
            }
            JsonObject d = new JsonObject();
            d.add("redpacketinfo", info);
            d.add("openrecords", records);
            return d;
        });
        s.route("wallet/secretquestion", c -> {
            JsonArray list = new JsonArray();
            for (String q : QUESTIONS) {
                JsonObject o = new JsonObject();
                o.addProperty("question", q);
                list.add(o);
            }
            return new Bare(list);
        });
        s.route("wallet/setpaypwd", c -> {
            Wallet w = wallet(c.me().uid);
            String pwd = c.str("pwd"), a1 = c.str("secretanswer1"), a2 = c.str("secretanswer2");
            int q1 = question(c, "secrettype1"), q2 = question(c, "secrettype2");
            if (pwd.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "请输入支付密码");
            if (q1 == q2) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "请选择两个不同的密保问题");
            if (a1.isEmpty() || a2.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "密保答案不能为空");
            w.pwd = pwd;
            w.answers.clear();
            w.answers.put(q1, a1);
            w.answers.put(q2, a2);
            unlock(w);
            c.me().issetpaypwd = 1;
            return new JsonObject();
        });
        s.route("wallet/resetpaypwd", c -> {
            Wallet w = wallet(c.me().uid);
            String pwd = c.str("pwd");
            if (w.pwd == null) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "尚未设置支付密码");
            if (!w.answered) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "请先验证密保问题");
            if (pwd.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "请输入支付密码");
            w.pwd = pwd;
            w.answered = false;
            unlock(w);
            return new JsonObject();
        });
        s.route("wallet/checksecret", c -> {
            Wallet w = wallet(c.me().uid);
            String answer = w.answers.get(question(c, "secrettype"));
            if (answer == null || !answer.equals(c.str("secretanswer"))) {
                w.answered = false;
                throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "密保答案错误");
            }
            w.answered = true;
            return new JsonObject();
        });
        s.route("wallet/balance", c -> balance(wallet(c.me().uid)));
        s.route("wallet/bindalipay", c -> {
            JsonObject d = new JsonObject();
            d.addProperty("alipaysign", "biz=bind_account&uid=" + c.me().uid + "&order=" + order());
            return d;
        });
        s.route("wallet/withdrawals", c -> {
            String me = c.me().uid;
            Wallet w = wallet(me);
            int amount = c.num("amount", 0);
            String name = c.str("realname");
            checkPwd(w, c.str("pwd"));
            if (amount < 1) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "提现金额不能少于0.01元");
            if (name.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "请输入真实姓名");
            if (w.balance < amount) throw new ApiServer.Refused(ERR_NO_MONEY, "零钱余额不足");
            w.balance -= amount;
            withdrawals.add(new Object[]{me, (long) amount, name, System.currentTimeMillis()});
            s.log("withdrawal uid=" + me + " fen=" + amount + " name=" + name);
            return balance(w);
        });
    }

    /** The pay service's word that an order it was given (a sign made here) was paid by the Alipay account buyer. */
    boolean alipayPaid(String order, String buyer) {
        Map<String, String> o = new HashMap<>();
        for (String kv : order.split("&")) o.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        ApiServer.Account a = s.accounts.get(o.get("uid"));
        if (a == null) return false;
        if ("bind_account".equals(o.get("biz"))) {
            a.isbindalipay = 1;
            a.alipayaccount = buyer;
            return true;
        }
        Packet p = packets.get(o.get("redpacketid"));
        if (p == null || p.paid) return false;
        p.paid = true;
        p.paidAt = System.currentTimeMillis();
        return true;
    }

    /** redpacket/create: data {redpacketid, paytype (1: the wallet can pay it), alipaysign, walletamount}. */
    private Object create(ApiServer.Call c) throws ApiServer.Refused {
        String me = c.me().uid;
        long amount;
        try {
            amount = Long.parseLong(c.str("amount"));
        } catch (NumberFormatException e) {
            throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: amount");
        }
        int number = c.num("number", 1);
        String type = c.str("recipienttype"), to = c.str("recipientid");
        if (number < 1) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "请输入红包个数");
        if (number > MAX_NUMBER) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "红包个数不能超过" + MAX_NUMBER + "个");
        if (amount < number) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "单个红包金额不能少于0.01元");
        if (amount > MAX_TOTAL) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "红包总额不能超过5000元");
        if (number == 1 && amount > MAX_SINGLE) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "单个红包金额不能超过1000元");
        List<String> recipients = new ArrayList<>();
        for (String r : to.split(",")) if (!r.trim().isEmpty()) recipients.add(r.trim());
        if (recipients.isEmpty()) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "请选择红包接收人");
        if ("1".equals(type) && !s.groupApi.groups.containsKey(recipients.get(0)))
            throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "群不存在");

        Packet p = new Packet();
        p.id = String.valueOf(nextId++);
        p.sender = me;
        p.amount = amount;
        p.number = number;
        p.words = c.str("words");
        p.recipientType = type;
        p.recipients = recipients;
        p.shares.addAll(split(amount, number));
        packets.put(p.id, p);

        Wallet w = wallet(me);
        JsonObject d = balance(w);
        d.addProperty("redpacketid", p.id);
        d.addProperty("paytype", w.balance >= amount ? 1 : 0);
        d.addProperty("alipaysign", "biz=redpacket&redpacketid=" + p.id + "&amount=" + amount + "&uid=" + me + "&order=" + order());
        return d;
    }

    /** amount split into number shares of at least 1 each, at random, adding up to amount. */
    private List<Long> split(long amount, int number) {
        long rest = amount - number;
        long[] cuts = new long[number + 1];
        for (int i = 1; i < number; i++) cuts[i] = (long) (s.random.nextDouble() * (rest + 1));
        cuts[number] = rest;
        Arrays.sort(cuts, 1, number);
        List<Long> shares = new ArrayList<>();
        for (int i = 0; i < number; i++) shares.add(1 + cuts[i + 1] - cuts[i]);
        Collections.shuffle(shares, s.random);
        return shares;
    }

    private boolean mayOpen(Packet p, String uid) {
        if ("1".equals(p.recipientType)) {
            GroupApi.Group g = s.groupApi.groups.get(p.recipients.get(0));
            return g != null && g.members.contains(uid);
        }
        return p.recipients.contains(uid);
    }

    private Packet packet(ApiServer.Call c) throws ApiServer.Refused {
        Packet p = packets.get(c.str("redpacketid"));
        if (p == null) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "红包不存在");
        return p;
    }

    /** A paid packet; one past its time gives back what was not opened to its sender first. */
    private Packet paidPacket(ApiServer.Call c) throws ApiServer.Refused {
        Packet p = packet(c);
        if (!p.paid) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "红包不存在");
        if (!p.refunded && System.currentTimeMillis() - p.paidAt >= EXPIRE) {
            long left = 0;
            for (long share : p.shares) left += share;
            p.shares.clear();
            p.refunded = true;
            wallet(p.sender).balance += left;
        }
        return p;
    }

    private Wallet wallet(String uid) {
        Wallet w = wallets.get(uid);
        if (w == null) {
            w = new Wallet();
            w.balance = initial;
            wallets.put(uid, w);
        }
        return w;
    }

    private void checkPwd(Wallet w, String pwd) throws ApiServer.Refused {
        if (w.pwd == null) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "请先设置支付密码");
        if (w.locked) throw new ApiServer.Refused(ERR_PWD_LOCKED, "支付密码错误次数过多，已被锁定");
        if (!w.pwd.equals(pwd)) {
            w.wrong++;
            if (w.wrong >= MAX_WRONG) {
                w.locked = true;
                throw new ApiServer.Refused(ERR_PWD_LOCKED, "支付密码错误次数过多，已被锁定");
            }
            throw new ApiServer.Refused(ERR_PWD_WRONG, "支付密码错误，还可以再试" + (MAX_WRONG - w.wrong) + "次");
        }
        w.wrong = 0;
    }

    private static void unlock(Wallet w) {
        w.wrong = 0;
        w.locked = false;
    }

    private static int question(ApiServer.Call c, String name) throws ApiServer.Refused {
        int q = c.num(name, 0);
        if (q < 1 || q > QUESTIONS.length) throw new ApiServer.Refused(ApiServer.ERR_PARAM, "请选择密保问题");
        return q;
    }

    private static JsonObject balance(Wallet w) {
        JsonObject d = new JsonObject();
        d.addProperty("walletamount", w.balance);
        return d;
    }

    private static JsonObject openResult(JsonObject d, int status, long money) {
        d.addProperty("status", status);
        d.addProperty("money", money);
        return d;
    }

    private String order() {
        byte[] b = new byte[8];
        s.random.nextBytes(b);
        return ApiServer.hex(b);
    }
}
