// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Dashboard, profile view, widgets, terms, chat contacts and notifications (the grading scale is
 * the assignments area's).
 * Tables: "users" (widgetView, agreedTerms), "terms" (the published terms; the newest row is in
 * force), "chats" (userIds, type, name) and "messages" (chatId, userId, messageBody, seen),
 * "notifications" (userId, message, model, entityId, seen, meta). Appointment reminders
 * ("appointments" rows: userId, title, startDate, reminders [{value, unit}], flat or under
 * "appointment") become notifications when they fall due.
 */
final class DashboardRoutes {
    private static final int PAGE = 20;

    private DashboardRoutes() {
    }

    static void register(RestServer s) {
        s.route("GET", "users/view/{id}", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            JsonObject row = s.store.table("users").get(Integer.parseInt(r.params.get("id")));
            if (row == null) {
                return RestServer.error(404, "No such user.");
            }
            JsonObject profile = new JsonObject();
            profile.add("User", publicUser(row));
            JsonObject terms = pendingTerms(s, row);
            if (terms != null) {
                profile.add("terms", terms);
            }
            return RestServer.ok(profile);
        });
        // users/agreeTerms: the user accepts the terms in force.
        s.route("POST", "users/agreeTerms", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            JsonObject terms = currentTerms(s);
            if (terms != null) {
                r.user.addProperty("agreedTerms", terms.get("id").getAsInt());
            }
            return RestServer.ok(null);
        });
        // users/updateWidget {widget: {template, action: "add"|"sub"}}: the user's dashboard cards.
        s.route("POST", "users/updateWidget", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            JsonObject widget = r.body().has("widget") ? r.body().getAsJsonObject("widget") : new JsonObject();
            String template = widget.has("template") ? widget.get("template").getAsString() : "";
            String action = widget.has("action") ? widget.get("action").getAsString() : "";
            if (template.isEmpty() || !(action.equals("add") || action.equals("sub"))) {
                return RestServer.error(400, "A widget template and an action (add or sub) are required.");
            }
            if (!r.user.has("widgetView")) {
                r.user.add("widgetView", new JsonArray());
            }
            JsonArray cards = r.user.getAsJsonArray("widgetView");
            cards.remove(new com.google.gson.JsonPrimitive(template));
            if (action.equals("add")) {
                cards.add(template);
            }
            return RestServer.ok(cards);
        });
        // The user's chats (kept by the messenger), each with its last messageLimit messages.
        s.route("GET", "chats/getAllChatContacts", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            int limit = Integer.parseInt(r.query.getOrDefault("messageLimit", "1"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject chat : s.store.table("chats").values()) {
                if (isMember(chat, r.user)) {
                    out.add(chatFor(s, chat, r.user.get("id").getAsInt(), limit));
                }
            }
            return RestServer.ok(out);
        });
        // notifications/index/{cursor}: the newest first; a cursor > 0 is the last id already shown.
        s.route("GET", "notifications/index/{id}", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            int cursor = Integer.parseInt(r.params.get("id"));
            List<JsonObject> mine = notificationsOf(s, r.user);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject n : mine) {
                if ((cursor <= 0 || n.get("id").getAsInt() < cursor) && page.size() < PAGE) {
                    page.add(n);
                }
            }
            return RestServer.ok(notificationAnswer(mine, page));
        });
        s.route("GET", "notifications/markRead/{id}", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            List<JsonObject> mine = notificationsOf(s, r.user);
            List<JsonObject> marked = new ArrayList<>();
            boolean all = "true".equals(r.query.get("markAllRead"));
            for (JsonObject n : mine) {
                if (all ? !n.get("seen").getAsBoolean() : n.get("id").getAsString().equals(r.params.get("id"))) {
                    n.addProperty("seen", true);
                    marked.add(n);
                }
            }
            if (!all && marked.isEmpty()) {
                return RestServer.error(404, "No such notification.");
            }
            return RestServer.ok(notificationAnswer(mine, marked));
        });
        s.route("DELETE", "notifications/delete/{id}", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            JsonObject n = s.store.table("notifications").get(Integer.parseInt(r.params.get("id")));
            if (n == null || !owns(n, r.user)) {
                return RestServer.error(404, "No such notification.");
            }
            s.store.table("notifications").remove(n.get("id").getAsInt());
            return RestServer.ok(null);
        });
        s.route("DELETE", "notifications/clearAllNotifications", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            s.store.table("notifications").values().removeIf(n -> owns(n, r.user));
            return RestServer.ok(null);
        });

        ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread t = new Thread(task, "stand-in reminders");
            t.setDaemon(true);
            return t;
        });
        Set<String> fired = new HashSet<>();
        clock.scheduleWithFixedDelay(() -> {
            synchronized (s) {
                try {
                    fireDueReminders(s, fired);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 200, 200, TimeUnit.MILLISECONDS);
    }

    /** Records a notification for the user; the socket stand-in passes new ones on live. */
    static JsonObject record(RestServer s, int userId, String model, int entityId, String message, JsonObject meta) {
        JsonObject n = new JsonObject();
        n.addProperty("userId", userId);
        n.addProperty("message", message);
        n.addProperty("model", model);
        n.addProperty("entityId", entityId);
        n.addProperty("seen", false);
        n.addProperty("createdAt", utc(new Date()));
        n.add("meta", meta);
        return s.store.insert("notifications", n);
    }

    /** Appointment reminders whose time has come (and whose appointment hasn't begun) notify the owner. */
    private static void fireDueReminders(RestServer s, Set<String> fired) {
        long now = System.currentTimeMillis();
        for (JsonObject row : new ArrayList<>(s.store.table("appointments").values())) {
            JsonObject a = row.has("appointment") && row.get("appointment").isJsonObject() ? row.getAsJsonObject("appointment") : row;
            JsonElement reminders = row.has("reminders") ? row.get("reminders") : a.get("reminders");
            Date start = parseUtc(str(a, "startDate"));
            int owner = a.has("userId") ? a.get("userId").getAsInt() : row.has("userId") ? row.get("userId").getAsInt() : 0;
            if (reminders == null || !reminders.isJsonArray() || start == null || owner == 0) {
                continue;
            }
            for (JsonElement e : reminders.getAsJsonArray()) {
                JsonObject rem = e.getAsJsonObject();
                int value = rem.has("value") ? rem.get("value").getAsInt() : 0;
                String unit = str(rem, "unit");
                long before = value * unitMillis(unit);
                String key = row.get("id") + "/" + start.getTime() + "/" + value + unit;
                if (before <= 0 || now < start.getTime() - before || now > start.getTime() || !fired.add(key)) {
                    continue;
                }
                JsonObject meta = new JsonObject();
                meta.addProperty("occurrenceId", a.has("occurrenceId") ? a.get("occurrenceId").getAsInt() : 0);
                meta.addProperty("parentId", row.get("id").getAsInt());
                String title = str(a, "title") == null ? "An appointment" : str(a, "title");
                record(s, owner, "appointment", row.get("id").getAsInt(),
                        "<b>" + title + "</b> starts in " + value + " " + unit + (value == 1 ? "" : "s"), meta);
            }
        }
    }

    private static long unitMillis(String unit) {
        if (unit == null) {
            return 0;
        }
        switch (unit) {
            case "minute":
                return 60_000L;
            case "hour":
                return 3_600_000L;
            case "day":
                return 86_400_000L;
            case "week":
                return 7 * 86_400_000L;
            default:
                return 0;
        }
    }

    private static JsonObject notificationAnswer(List<JsonObject> mine, List<JsonObject> listed) {
        int unread = 0;
        for (JsonObject n : mine) {
            unread += n.get("seen").getAsBoolean() ? 0 : 1;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("unreadNotifications", unread);
        JsonArray list = new JsonArray();
        listed.forEach(list::add);
        answer.add("notifications", list);
        return answer;
    }

    private static List<JsonObject> notificationsOf(RestServer s, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : s.store.table("notifications").values()) {
            if (owns(n, user)) {
                mine.add(0, n);
            }
        }
        return mine;
    }

    private static boolean owns(JsonObject row, JsonObject user) {
        return row.has("userId") && row.get("userId").getAsInt() == user.get("id").getAsInt();
    }

    static boolean isMember(JsonObject chat, JsonObject user) {
        return chat.has("userIds") && chat.getAsJsonArray("userIds").contains(user.get("id"));
    }

    /** A chat as the app's Chat model reads it, for one member. */
    static JsonObject chatFor(RestServer s, JsonObject chat, int me, int messageLimit) {
        JsonObject out = chat.deepCopy();
        out.remove("userIds");
        JsonArray users = new JsonArray();
        for (JsonElement id : chat.getAsJsonArray("userIds")) {
            JsonObject u = s.store.table("users").get(id.getAsInt());
            if (u != null) {
                users.add(publicUser(u));
            }
        }
        out.add("users", users);
        List<JsonObject> messages = new ArrayList<>();
        int unread = 0;
        for (JsonObject m : s.store.table("messages").values()) {
            if (m.get("chatId").getAsInt() == chat.get("id").getAsInt()) {
                messages.add(m);
                boolean mine = m.has("userId") && m.get("userId").getAsInt() == me;
                unread += mine || (m.has("seen") && m.get("seen").getAsBoolean()) ? 0 : 1;
            }
        }
        JsonArray last = new JsonArray();
        messages.subList(Math.max(0, messages.size() - messageLimit), messages.size()).forEach(last::add);
        out.add("messages", last);
        out.addProperty("unread", unread);
        return out;
    }

    static JsonObject publicUser(JsonObject row) {
        JsonObject user = row.deepCopy();
        user.remove("password");
        user.remove("agreedTerms");
        return user;
    }

    /** The newest row of "terms" ({message with $1.., links [{title, url}]}): the terms in force. */
    private static JsonObject currentTerms(RestServer s) {
        JsonObject current = null;
        for (JsonObject t : s.store.table("terms").values()) {
            current = t;
        }
        return current;
    }

    /** Terms published after the account was made (ids grow) and not agreed to yet, else null. */
    private static JsonObject pendingTerms(RestServer s, JsonObject user) {
        JsonObject terms = currentTerms(s);
        if (terms == null || terms.get("id").getAsInt() < user.get("id").getAsInt()
                || (user.has("agreedTerms") && user.get("agreedTerms").getAsInt() == terms.get("id").getAsInt())) {
            return null;
        }
        JsonObject out = terms.deepCopy();
        out.addProperty("agree", false);
        return out;
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String utc(Date date) {
        return utcFormat().format(date);
    }

    private static Date parseUtc(String text) {
        try {
            return text == null ? null : utcFormat().parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
