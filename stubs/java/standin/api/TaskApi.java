/*
 * Stand-in for the app's backend API, for this machine only (the task server can't be had): the
 * official tasks shown in the full-screen chat, with in-memory state. The backend gives a user a
 * task (create: its steps, deadline and red packet in hundredths, 0 for none; give, the host's step
 * "task UID NAME": its card goes through IM from the account "任务", which keeps the user as a
 * friend); the user's steps are marked done (finishStep) and a finished task may be scored (score).
 * Status as the app reads it: 1 in progress, 3 done, 5 overdue (the deadline passed first). The red
 * packet of a done task is sent to its user when the app first asks for it (task/hadsendredpacket).
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TaskApi {

    private static final int TOP = 10;
    private static final long DAY = 24 * 3600 * 1000L;

    /** A task given to one user. */
    private static class Task {
        String id, uid, name;
        long endTime;       // millis
        int money;          // red packet, hundredths; 0: no red packet
        String[] steps;
        boolean[] done;
        long doneAt;        // millis when the last step was done; 0 while not done
        int score = -1;     // -1: not scored
        boolean sent;       // red packet sent

        boolean finished() {
            return doneAt > 0;
        }

        int status(long now) {
            if (finished()) return 3;
            return now > endTime ? 5 : 1;
        }
    }

    private final ApiServer s;
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    /** The account that sends the task cards (made with the first). */
    private ApiServer.Account sender;

    TaskApi(ApiServer server) {
        s = server;
        s.route("task/detail", c -> detail(c.me(), task(c, "taskid")));
        s.route("task/hadsendredpacket", c -> {
            Task t = task(c, "taskid");
            if (!t.uid.equals(c.me().uid)) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "不是你的任务");
            if (t.money == 0 || !t.finished()) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "没有可领取的红包");
            if (!t.sent) {
                t.sent = true;
                s.log("task " + t.id + ": red packet " + t.money + " sent to " + t.uid);
            }
            JsonObject d = new JsonObject();
            d.addProperty("money", t.money);
            return d;
        });
        s.route("task/beautifulinfo", c -> {
            c.me();
            Task t = task(c, "id");
            if (t.score < 0) throw new ApiServer.Refused(ApiServer.ERR_REFUSED, "任务还没有评分");
            int others = 0, below = 0;
            for (Task o : tasks.values()) {
                if (o == t || o.score < 0 || !o.name.equals(t.name)) continue;
                others++;
                if (o.score < t.score) below++;
            }
            JsonObject d = new JsonObject();
            d.addProperty("score", t.score);
            d.addProperty("title", t.name);
            d.addProperty("desc", "超过了" + (others == 0 ? 100 : below * 100 / others) + "%的人");
            return d;
        });
        s.route("task/shareurl", c -> {
            c.me();
            Task t = task(c, "id");
            JsonObject d = new JsonObject();
            d.addProperty("url", s.url() + "task/share?id=" + t.id + "&uid=" + c.str("uid"));
            d.addProperty("title", t.name);
            d.addProperty("desc", t.score < 0 ? "我完成了任务「" + t.name + "」" : "我在任务「" + t.name + "」得了" + t.score + "分");
            d.addProperty("thumburl", "");
            return d;
        });
    }

    /** Gives the user a task; returns its id. */
    synchronized String create(String uid, String name, long endTime, int money, String... steps) {
        Task t = new Task();
        t.id = String.valueOf(nextId++);
        t.uid = uid;
        t.name = name;
        t.endTime = endTime;
        t.money = money;
        t.steps = steps.clone();
        t.done = new boolean[steps.length];
        tasks.put(t.id, t);
        return t.id;
    }

    /** The server gives the user the task name, one step of that name, due in a day, and sends its card through IM. */
    String give(String uid, String name) {
        long end = System.currentTimeMillis() + DAY;
        String id = create(uid, name, end, 0, name);
        if (sender == null) {
            sender = s.newAccount(null);
            sender.username = "任务";
        }
        s.friendApi.keep(sender.uid, uid);
        if (s.im != null) s.im.sendTask(Long.parseLong(sender.uid), Long.parseLong(uid), sender.username, id, end);
        return id;
    }

    /** Marks a step done; the task is done when all are, unless its deadline has passed. */
    synchronized boolean finishStep(String taskId, int step) {
        Task t = tasks.get(taskId);
        if (t == null || step < 0 || step >= t.done.length || t.status(System.currentTimeMillis()) != 1) return false;
        t.done[step] = true;
        for (boolean d : t.done) if (!d) return true;
        t.doneAt = System.currentTimeMillis();
        return true;
    }

    /** Scores a done task (0 to 100). */
    synchronized boolean score(String taskId, int score) {
        Task t = tasks.get(taskId);
        if (t == null || !t.finished() || score < 0 || score > 100) return false;
        t.score = score;
        return true;
    }

    private Task task(ApiServer.Call c, String param) throws ApiServer.Refused {
        Task t = tasks.get(c.str(param));
        if (t == null) throw new ApiServer.Refused(ApiServer.ERR_NOT_FOUND, "任务不存在");
        return t;
    }

    private JsonObject detail(ApiServer.Account me, Task t) {
        int status = t.status(System.currentTimeMillis());
        JsonObject d = new JsonObject();
        d.addProperty("taskName", t.name);
        d.addProperty("status", status);
        d.addProperty("statusDesc", status == 3 ? "任务完成" : status == 5 ? "任务已过期" : "任务进行中");
        int left = 0;
        for (boolean b : t.done) if (!b) left++;
        d.addProperty("subDesc", status == 3 ? (t.money > 0 ? "红包已到" : "继续加油") : "还差" + left + "步");
        d.addProperty("isRedpacketTask", t.money > 0 ? 1 : 0);
        d.addProperty("hadSendMoney", t.sent ? 1 : 0);
        d.addProperty("money", t.money);
        d.addProperty("share", t.score >= 0 ? 1 : 0);
        d.addProperty("scoreTitle", t.score >= 0 ? "颜值得分" : "");
        d.addProperty("score", t.score >= 0 ? String.valueOf(t.score) : "");
        JsonArray items = new JsonArray();
        for (int i = 0; i < t.steps.length; i++) {
            JsonObject step = new JsonObject();
            step.addProperty("name", t.steps[i]);
            step.addProperty("status", t.done[i] ? 2 : 1);
            items.add(step);
        }
        d.add("item", items);
        // The latest users who finished a task of the same name.
        List<Task> same = new ArrayList<>();
        for (Task o : tasks.values()) if (o.finished() && o.name.equals(t.name)) same.add(o);
        same.sort((a, b) -> Long.compare(b.doneAt, a.doneAt));
        JsonArray top = new JsonArray();
        for (Task o : same.subList(0, Math.min(TOP, same.size()))) {
            ApiServer.Account a = s.accounts.get(o.uid);
            String name = a == null || a.username.isEmpty() ? o.uid : a.username;
            JsonObject r = new JsonObject();
            r.addProperty("username", name);
            r.addProperty("headurl", a == null ? "" : a.headurl);
            r.addProperty("desc", name + "完成了任务「" + o.name + "」");
            top.add(r);
        }
        d.add("top", top);
        return d;
    }
}
