// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * To-dos and chores. "todoCategories" {userId, name} and "todos" {userId, categoryId, title,
 * completed, updatedAt} hold each user's to-do lists. Chores are the "appointments" rows of
 * category "chores" (as the calendar area keeps them: DB-form UTC dates, timezone in minutes east
 * of UTC, attendees, todos, recurrence); each student attendee does each task of each occurrence,
 * and "choreTodos" {appointmentId, occurrenceId, todoReferenceId, studentId, title, completed}
 * holds those, made when an occurrence is first listed.
 */
final class ChoreRoutes {
    private static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private ChoreRoutes() {
    }

    interface UserHandler {
        RestServer.Reply handle(RestServer.Request r, int userId);
    }

    static void register(RestServer s) {
        registerChores(s);
        // The user's categories, oldest first, each with its to-dos, newest first.
        route(s, "GET", "todos/getAll", (r, uid) -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : s.store.table("todoCategories").values()) {
                if (c.get("userId").getAsInt() == uid) {
                    list.add(category(s, c));
                }
            }
            return RestServer.ok(list);
        });
        route(s, "POST", "todos/addCategory", (r, uid) -> {
            String name = text(r.body(), "name");
            if (name.isEmpty()) {
                return RestServer.error(400, "Category name is required.");
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", uid);
            c.addProperty("name", name);
            s.store.insert("todoCategories", c);
            return new RestServer.Reply(200, "Category added successfully.", category(s, c));
        });
        route(s, "POST", "todos/editCategory", (r, uid) -> {
            JsonObject c = mine(s, "todoCategories", intOf(r.body().get("id")), uid);
            String name = text(r.body(), "name");
            if (c == null || name.isEmpty()) {
                return RestServer.error(c == null ? 404 : 400, c == null ? "Category not found." : "Category name is required.");
            }
            c.addProperty("name", name);
            return new RestServer.Reply(200, "Category updated successfully.", category(s, c));
        });
        route(s, "DELETE", "todos/removeCategory/{id}", (r, uid) -> {
            JsonObject c = mine(s, "todoCategories", intOf(r.params.get("id")), uid);
            if (c == null) {
                return RestServer.error(404, "Category not found.");
            }
            JsonObject answer = category(s, c);
            s.store.table("todos").values().removeIf(t -> t.get("categoryId").equals(c.get("id")));
            s.store.table("todoCategories").remove(c.get("id").getAsInt());
            return new RestServer.Reply(200, "Category deleted successfully.", answer);
        });
        route(s, "POST", "todos/add", (r, uid) -> {
            JsonObject sent = r.body().has("todo") ? r.body().getAsJsonObject("todo") : new JsonObject();
            JsonObject c = mine(s, "todoCategories", intOf(sent.get("categoryId")), uid);
            String title = text(sent, "title");
            if (c == null || title.isEmpty()) {
                return RestServer.error(c == null ? 404 : 400, c == null ? "Category not found." : "Title is required.");
            }
            JsonObject t = new JsonObject();
            t.addProperty("userId", uid);
            t.add("categoryId", c.get("id"));
            t.addProperty("title", title);
            t.addProperty("completed", false);
            t.addProperty("updatedAt", now());
            s.store.insert("todos", t);
            return new RestServer.Reply(200, "To-do added successfully.", t);
        });
        route(s, "POST", "todos/edit", (r, uid) -> {
            JsonObject t = mine(s, "todos", intOf(r.body().get("id")), uid);
            String title = text(r.body(), "title");
            if (t == null || title.isEmpty()) {
                return RestServer.error(t == null ? 404 : 400, t == null ? "To-do not found." : "Title is required.");
            }
            t.addProperty("title", title);
            t.addProperty("updatedAt", now());
            return new RestServer.Reply(200, "To-do updated successfully.", t);
        });
        // The app sends only the id: each call turns the to-do done or open again.
        route(s, "POST", "todos/markComplete/{id}", (r, uid) -> {
            JsonObject t = mine(s, "todos", intOf(r.params.get("id")), uid);
            if (t == null) {
                return RestServer.error(404, "To-do not found.");
            }
            t.addProperty("completed", !t.get("completed").getAsBoolean());
            t.addProperty("updatedAt", now());
            return RestServer.ok(t);
        });
        // Answers the to-dos left in the removed one's category.
        route(s, "DELETE", "todos/remove/{id}", (r, uid) -> {
            JsonObject t = mine(s, "todos", intOf(r.params.get("id")), uid);
            if (t == null) {
                return RestServer.error(404, "To-do not found.");
            }
            s.store.table("todos").remove(t.get("id").getAsInt());
            return new RestServer.Reply(200, "To-do deleted successfully.", todos(s, t.get("categoryId").getAsInt()));
        });
    }

    static void registerChores(RestServer s) {
        // The chores within the days asked for (in the app's zone), one item an occurrence, by start.
        route(s, "GET", "calendars/getChores", (r, uid) -> {
            ZoneOffset zone = ZoneOffset.ofTotalSeconds(intOf(r.query.get("timezone")) * 60);
            Instant from = LocalDate.parse(r.query.get("startDate")).atStartOfDay(zone).toInstant();
            Instant to = LocalDate.parse(r.query.get("endDate")).plusDays(1).atStartOfDay(zone).toInstant();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : new ArrayList<>(s.store.table("appointments").values())) {
                if (!"chores".equals(text(a, "category")) || !sees(a, uid)) {
                    continue;
                }
                for (CalendarRoutes.Occurrence o : CalendarRoutes.occurrences(a, to)) {
                    if (!o.end.isBefore(from)) {
                        items.add(chore(s, a, o));
                    }
                }
            }
            JsonArray list = new JsonArray();
            items.stream().sorted(java.util.Comparator.comparing(c -> text(c, "startDate"))).forEach(list::add);
            return RestServer.ok(list);
        });
        // A student's task of one occurrence is done ({"status": true}) or open again.
        route(s, "POST", "appointments/markChore/{id}", (r, uid) -> {
            JsonObject task = s.store.table("choreTodos").get(intOf(r.params.get("id")));
            JsonObject a = task == null ? null : s.store.table("appointments").get(task.get("appointmentId").getAsInt());
            if (a == null || !sees(a, uid)) {
                return RestServer.error(404, "This chore no longer exists.");
            }
            task.addProperty("completed", r.body().has("status") && r.body().get("status").getAsBoolean());
            return RestServer.ok(task);
        });
    }

    private static boolean sees(JsonObject a, int uid) {
        if (a.has("userId") && a.get("userId").getAsInt() == uid) {
            return true;
        }
        for (JsonElement e : list(a, "attendees")) {
            if (intOf(e.getAsJsonObject().get("id")) == uid) {
                return true;
            }
        }
        return false;
    }

    /** One occurrence as the app's ChoreData, its tasks one per student. */
    private static JsonObject chore(RestServer s, JsonObject a, CalendarRoutes.Occurrence o) {
        int occurrence = o.number;
        JsonArray tasks = new JsonArray();
        for (JsonElement e : list(a, "todos")) {
            JsonObject t = e.getAsJsonObject();
            List<Integer> students = new ArrayList<>();
            if (intOf(t.get("studentId")) > 0) {
                students.add(intOf(t.get("studentId")));
            } else {
                for (JsonElement at : list(a, "attendees")) {
                    if (!"user".equals(text(at.getAsJsonObject(), "type"))) {
                        students.add(intOf(at.getAsJsonObject().get("id")));
                    }
                }
            }
            for (int studentId : students) {
                JsonObject task = null;
                for (JsonObject c : s.store.table("choreTodos").values()) {
                    if (c.get("appointmentId").equals(a.get("id")) && c.get("occurrenceId").getAsInt() == occurrence
                            && c.get("studentId").getAsInt() == studentId && text(c, "title").equals(text(t, "title"))) {
                        task = c;
                    }
                }
                if (task == null) {
                    task = new JsonObject();
                    task.add("appointmentId", a.get("id"));
                    task.addProperty("occurrenceId", occurrence);
                    task.addProperty("todoReferenceId", intOf(t.get("id")));
                    task.addProperty("studentId", studentId);
                    task.addProperty("title", text(t, "title"));
                    task.addProperty("completed", false);
                    s.store.insert("choreTodos", task);
                }
                JsonObject shown = task.deepCopy();
                JsonObject student = s.store.table("students").get(studentId);
                shown.add("student", student == null ? new JsonObject() : student.deepCopy());
                tasks.add(shown);
            }
        }
        JsonObject meta = new JsonObject();
        meta.add("title", a.get("title"));
        meta.add("description", a.get("description"));
        meta.addProperty("occurrenceId", occurrence);
        meta.add("todos", tasks);
        JsonObject item = new JsonObject();
        item.add("id", a.get("id"));
        item.add("entityId", a.get("id"));
        item.add("title", a.get("title"));
        item.addProperty("startDate", DB.format(o.start));
        item.addProperty("endDate", DB.format(o.end));
        if (a.has("recurrence") && a.get("recurrence").isJsonObject()) {
            item.add("firstOccurrence", a.get("startDate"));
        }
        item.add("metaData", meta);
        return item;
    }

    private static JsonArray list(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static void route(RestServer s, String method, String path, UserHandler h) {
        s.route(method, path, r -> r.user == null ? RestServer.error(401, "Please sign in.") : h.handle(r, r.user.get("id").getAsInt()));
    }

    private static JsonObject category(RestServer s, JsonObject c) {
        JsonObject out = new JsonObject();
        out.add("id", c.get("id"));
        out.add("name", c.get("name"));
        out.add("todo", todos(s, c.get("id").getAsInt()));
        return out;
    }

    private static JsonArray todos(RestServer s, int categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : s.store.table("todos").values()) {
            if (t.get("categoryId").getAsInt() == categoryId) {
                list.add(0, t);
            }
        }
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonObject mine(RestServer s, String table, int id, int uid) {
        JsonObject row = s.store.table(table).get(id);
        return row != null && row.get("userId").getAsInt() == uid ? row : null;
    }

    private static int intOf(Object value) {
        try {
            return value instanceof JsonElement ? ((JsonElement) value).getAsInt() : Integer.parseInt(String.valueOf(value));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }

    private static String now() {
        return DB.format(Instant.now());
    }
}
