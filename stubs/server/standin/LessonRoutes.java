// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Lesson plans, their assignment types and their assignment to students. What it holds:
 * "lessons" rows in the shape of the app's LessonPlanView {userId, name, color, course {id, name},
 * credits, days, weeks, duration "H:M" (23:59 all day), startDate and startTime (a group plan's start),
 * assignmentList [{id, week, day, position, category, title, noteTitle, gradingEnable}], notepad,
 * books, newResources, isGroup, isArchived, isPublic, status, exportId, exportUrl, visible,
 * parentId, importedFrom, studentId (the students it is assigned to), createdAt, updatedAt};
 * "courses" {userId, name}; "assignmentTypes" {userId, name, lessonId (0: every lesson)};
 * "studentLessons" (a student's assignment of a plan; its id is the studentLessonPlanId)
 * {userId, lessonId, studentId, color, assignmentDays, utcStart, startDate, startTime, endDate,
 * assignmentOriginalDate}; and for each entry of an assigned plan one "assignments" row shaped as
 * the calendar item (model "assignment", entityId, title = plan name, lessonId, startDate,
 * endDate, firstOccurrence, week, day, position, category, noteTitle, lessonDayId, color, status,
 * isGradingEnable, percentage, metaData {title, studentId, lessonId = studentLessonPlanId,
 * status, isGradingEnable 0/1, percentage}). A student's n-th lesson day falls on the n-th of
 * the picked week days from the start on, at the start's time (UTC). Files are the "media" rows
 * of model "lesson" with the plan's id as entityId.
 */
final class LessonRoutes {
    static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] BUILT_IN_TYPES = {"Assignment", "Test", "Custom", "Activity", "Reading"};
    static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    static final int PAGE = 10;
    private static Instant lastStamp = Instant.EPOCH;

    private LessonRoutes() {
    }

    static void register(RestServer s) {
        s.route("GET", "lessons/indexLite", r -> {
            boolean archived = "true".equals(r.query.get("fetchArchiveLessons"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject l : s.store.table("lessons").values()) {
                if (owns(r, l) && bool(l, "isArchived") == archived && !(l.has("visible") && !bool(l, "visible"))) {
                    mine.add(l);
                }
            }
            List<JsonObject> courses = courses(s, r, mine, null);
            int skip = num(r.query.get("skip")), limit = Math.max(1, num(r.query.get("limit")));
            JsonObject page = new JsonObject();
            page.add("lessons", slice(courses, skip, limit));
            page.addProperty("loadMore", skip + limit < courses.size());
            return signedIn(r, page);
        });
        s.route("POST", "lessons/add", r -> {
            if (r.user == null) {
                return signIn();
            }
            JsonObject plan = obj(r.body(), "lessonPlan");
            String name = plan.has("name") && plan.get("name").isJsonObject() ? str(plan.getAsJsonObject("name"), "name") : str(plan, "name");
            if (blank(name) || blank(str(plan, "course"))) {
                return RestServer.error(400, "A lesson name and a course are required.");
            }
            JsonObject l = new JsonObject();
            l.addProperty("userId", uid(r));
            l.addProperty("parentId", 0);
            l.addProperty("name", name.trim());
            l.add("course", course(s, r, str(plan, "course")));
            for (String f : new String[] {"color", "credits", "days", "weeks", "duration", "notepad", "startDate", "startTime", "books", "newResources"}) {
                l.add(f, plan.has(f) ? plan.get(f) : JsonNull.INSTANCE);
            }
            l.addProperty("isGroup", bool(plan, "isGroup"));
            l.addProperty("visible", !plan.has("visible") || bool(plan, "visible"));
            l.addProperty("isArchived", false);
            l.addProperty("isPublic", false);
            l.addProperty("status", "");
            l.add("studentId", new JsonArray());
            l.add("assignmentList", entries(s, r, arr(plan, "assignmentList")));
            stamp(l, true);
            s.store.insert("lessons", l);
            // From the calendar (a plan made for one assignment): the students it is for right away.
            if (plan.has("utcStartDateTime") && !plan.get("utcStartDateTime").isJsonNull()) {
                for (JsonElement sid : arr(plan, "studentId")) {
                    JsonObject student = student(s, r, sid.getAsInt());
                    if (student != null) {
                        assign(s, r, l, sid.getAsInt(), arr(plan, "assignmentDays"), str(plan, "utcStartDateTime"), str(l, "color"));
                    }
                }
            }
            return RestServer.ok(view(s, l));
        });
        s.route("GET", "lessons/view/{id}", r -> {
            JsonObject l = lesson(s, r, r.params.get("id"));
            return l == null ? notFound() : RestServer.ok(view(s, l));
        });
        s.route("GET", "lessons/viewPublicLesson", r -> {
            JsonObject l = byExportId(s, r.query.get("exportId"));
            return l == null ? notFound() : signedIn(r, view(s, l));
        });
        s.route("POST", "lessons/edit/{id}", r -> {
            JsonObject l = lesson(s, r, r.params.get("id"));
            JsonObject in = r.body();
            if (l == null) {
                return notFound();
            }
            if (blank(str(in, "name")) || blank(str(in, "course"))) {
                return RestServer.error(400, "A lesson name and a course are required.");
            }
            l.addProperty("name", str(in, "name").trim());
            l.add("course", course(s, r, str(in, "course")));
            for (String f : new String[] {"credits", "days", "weeks", "duration", "notepad", "books", "newResources"}) {
                if (in.has(f)) {
                    l.add(f, in.get(f));
                }
            }
            l.add("assignmentList", entries(s, r, arr(in, "assignmentList")));
            stamp(l, false);
            // Students whose start or days were changed on the edit screen.
            for (JsonElement e : arr(in, "student")) {
                JsonObject st = e.getAsJsonObject();
                JsonObject sl = s.store.table("studentLessons").get(num(str(st, "studentLessonPlanId")));
                if (sl != null && owns(r, sl) && st.has("assignmentDays")) {
                    sl.add("assignmentDays", st.get("assignmentDays"));
                    if (!blank(str(st, "startDate"))) {
                        schedule(sl, start(str(st, "startDate")));
                    }
                }
            }
            for (JsonObject sl : studentLessons(s, l)) {
                sync(s, l, sl);
            }
            return RestServer.ok(view(s, l));
        });
        s.route("DELETE", "lessons/delete/{id}", r -> {
            JsonObject l = lesson(s, r, r.params.get("id"));
            if (l == null) {
                return notFound();
            }
            boolean withAssignments = "1".equals(r.query.get("deleteAssignedLesson"));
            for (JsonObject sl : studentLessons(s, l)) {
                s.store.table("studentLessons").remove(id(sl));
                if (withAssignments) {
                    s.store.table("assignments").values().removeIf(a -> num(str(a.getAsJsonObject("metaData"), "lessonId")) == id(sl));
                }
            }
            s.store.table("lessons").remove(id(l));
            return RestServer.ok(view(s, l));
        });
        s.route("POST", "lessons/copyLesson", r -> {
            JsonObject l = lesson(s, r, str(r.body(), "lessonId"));
            return l == null ? notFound() : RestServer.ok(view(s, copy(s, r, l, "Copy of " + str(l, "name"))));
        });
        s.route("POST", "lessons/archive", r -> change(s, r, l -> l.addProperty("isArchived", bool(r.body(), "isArchived"))));
        s.route("GET", "lessons/generateExportUrl/{id}", r -> {
            JsonObject l = lesson(s, r, r.params.get("id"));
            if (l == null) {
                return notFound();
            }
            l.addProperty("exportUrl", s.baseUrl() + "/lesson-plan/" + exportId(l));
            return RestServer.ok(view(s, l));
        });
        s.route("POST", "lessons/changeLessonColor", r -> {
            if (blank(str(r.body(), "color"))) {
                return RestServer.error(400, "A colour is required.");
            }
            return change(s, r, l -> l.add("color", r.body().get("color")));
        });
        // The lesson card's switch: "Pending" shares the plan with everyone, "" takes it back.
        s.route("POST", "lessons/changeLessonStatus", r -> change(s, r, l -> {
            String status = blank(str(r.body(), "status")) ? "" : str(r.body(), "status");
            l.addProperty("status", status);
            l.addProperty("isPublic", !status.isEmpty());
            exportId(l);
        }));
        s.route("GET", "lessons/getPublicLessons", r -> {
            String q = r.query.getOrDefault("searchBy", "").trim().toLowerCase(Locale.US);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : s.store.table("lessons").values()) {
                JsonObject author = s.store.table("users").get(num(str(l, "userId")));
                String text = (str(l, "name") + " " + str(l.getAsJsonObject("course"), "name") + " " + (author == null ? "" : str(author, "name"))).toLowerCase(Locale.US);
                if (bool(l, "isPublic") && !bool(l, "isArchived") && !owns(r, l) && text.contains(q)) {
                    found.add(l);
                }
            }
            found.sort(Comparator.comparing((JsonObject l) -> str(l, "updatedAt")).reversed());
            int page = Math.max(1, num(r.query.get("page")));
            JsonArray lessons = new JsonArray();
            for (JsonObject l : found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE))) {
                JsonObject v = view(s, l);
                v.addProperty("alreadyShared", importedBy(s, r, l) != null);
                lessons.add(v);
            }
            JsonObject list = new JsonObject();
            list.add("lessons", lessons);
            list.addProperty("nextPage", page + 1);
            list.addProperty("loadMore", page * PAGE < found.size());
            return signedIn(r, list);
        });
        s.route("POST", "lessons/importPublicLesson", r -> {
            JsonObject l = byExportId(s, str(r.body(), "exportId"));
            if (r.user == null) {
                return signIn();
            }
            if (l == null || !(bool(l, "isPublic") || owns(r, l))) {
                return notFound();
            }
            JsonObject copy = copy(s, r, l, str(l, "name"));
            copy.addProperty("parentId", id(l));
            copy.addProperty("importedFrom", id(l));
            return RestServer.ok(view(s, copy));
        });
        s.route("GET", "lessons/getAssignmentDefaultData", r -> {
            builtInTypes(s);
            int lessonId = num(r.query.get("lessonId"));
            JsonArray names = new JsonArray();
            for (JsonObject c : s.store.table("courses").values()) {
                if (owns(r, c)) {
                    names.add(c.get("name"));
                }
            }
            JsonArray types = new JsonArray();
            for (JsonObject t : s.store.table("assignmentTypes").values()) {
                if (num(str(t, "userId")) == 0 || owns(r, t) && (num(str(t, "lessonId")) == 0 || num(str(t, "lessonId")) == lessonId)) {
                    types.add(type(t));
                }
            }
            JsonObject data = new JsonObject();
            data.add("courseList", names);
            data.add("assignmentType", types);
            return signedIn(r, data);
        });
        s.route("POST", "lessons/addAssignmentType", r -> {
            JsonObject custom = obj(r.body(), "customType");
            String name = String.valueOf(str(custom, "title")).trim();
            if (r.user == null) {
                return signIn();
            }
            if (blank(str(custom, "title")) || typeNamed(s, r, name, 0) != null) {
                return RestServer.error(400, "The type needs a name of its own.");
            }
            JsonObject t = new JsonObject();
            t.addProperty("userId", uid(r));
            t.addProperty("name", name);
            t.addProperty("lessonId", "all".equals(str(custom, "status")) ? 0 : num(str(r.body(), "lessonId")));
            return RestServer.ok(type(s.store.insert("assignmentTypes", t)));
        });
        s.route("POST", "lessons/editAssignmentType", r -> {
            JsonObject custom = obj(r.body(), "customType");
            JsonObject t = s.store.table("assignmentTypes").get(num(str(r.body(), "assignmentTypeId")));
            String name = String.valueOf(str(custom, "title")).trim();
            if (t == null || !owns(r, t)) {
                return notFound();
            }
            if (name.isEmpty() || typeNamed(s, r, name, id(t)) != null) {
                return RestServer.error(400, "The type needs a name of its own.");
            }
            String old = str(t, "name");
            int only = "all".equals(str(custom, "status")) ? 0 : num(str(r.body(), "lessonId"));
            t.addProperty("name", name);
            for (JsonObject l : s.store.table("lessons").values()) {
                if (owns(r, l) && (only == 0 || id(l) == only)) {
                    for (JsonElement e : arr(l, "assignmentList")) {
                        if (old.equalsIgnoreCase(str(e.getAsJsonObject(), "category"))) {
                            e.getAsJsonObject().addProperty("category", name);
                        }
                    }
                    for (JsonObject sl : studentLessons(s, l)) {
                        sync(s, l, sl);
                    }
                }
            }
            return RestServer.ok(type(t));
        });
        s.route("POST", "lessons/deleteAssignmentType", r -> {
            JsonObject t = s.store.table("assignmentTypes").get(num(str(r.body(), "assignmentTypeId")));
            if (t == null || !owns(r, t)) {
                return notFound();
            }
            s.store.table("assignmentTypes").remove(id(t));
            return RestServer.ok(type(t));
        });
        // A group plan's own days and start, which all its students then follow.
        s.route("POST", "lessons/editTime", r -> {
            JsonObject plan = obj(r.body(), "lessonPlan");
            JsonObject l = lesson(s, r, str(plan, "id"));
            if (l == null) {
                return notFound();
            }
            if (arr(plan, "assignmentDays").size() != num(str(l, "days")) || blank(str(plan, "startDate"))) {
                return RestServer.error(400, "Pick " + str(l, "days") + " days and a start.");
            }
            Instant start = start(str(plan, "startDate"));
            l.addProperty("startDate", DB.format(start));
            l.addProperty("startTime", str(plan, "startTime"));
            for (JsonObject sl : studentLessons(s, l)) {
                sl.add("assignmentDays", plan.get("assignmentDays"));
                schedule(sl, start);
                sync(s, l, sl);
            }
            return RestServer.ok(view(s, l));
        });
        s.route("GET", "lessons/getAssignedStudents/{id}", r -> {
            JsonObject l = lesson(s, r, r.params.get("id"));
            if (l == null) {
                return notFound();
            }
            JsonArray out = new JsonArray();
            studentLessons(s, l).forEach(sl -> out.add(assigned(sl)));
            return RestServer.ok(out);
        });
        s.route("POST", "students/lessons/assign", r -> assign(s, r));
        s.route("POST", "students/lessons/assignToStudent", r -> assign(s, r));
        // "future" keeps the assignments already past; "all" removes every one.
        s.route("POST", "students/lessons/unassign", r -> {
            JsonObject sl = s.store.table("studentLessons").get(num(r.query.get("id")));
            if (sl == null || !owns(r, sl)) {
                return notFound();
            }
            boolean all = "all".equals(r.query.get("change"));
            String now = DB.format(Instant.now());
            s.store.table("assignments").values().removeIf(a -> num(str(a.getAsJsonObject("metaData"), "lessonId")) == id(sl)
                    && (all || str(a, "startDate").compareTo(now) >= 0));
            s.store.table("studentLessons").remove(id(sl));
            JsonObject l = s.store.table("lessons").get(num(str(sl, "lessonId")));
            if (l != null) {
                arr(l, "studentId").remove(sl.get("studentId"));
            }
            return RestServer.ok(assigned(sl));
        });
        s.route("GET", "students/lessons/getLessons", r -> {
            int studentId = num(r.query.get("studentId"));
            List<JsonObject> lessons = new ArrayList<>();
            List<JsonObject> ends = new ArrayList<>();
            for (JsonObject sl : s.store.table("studentLessons").values()) {
                JsonObject l = s.store.table("lessons").get(num(str(sl, "lessonId")));
                if (owns(r, sl) && num(str(sl, "studentId")) == studentId && l != null) {
                    lessons.add(l);
                    ends.add(sl);
                }
            }
            JsonArray out = new JsonArray();
            courses(s, r, lessons, ends).forEach(out::add);
            return signedIn(r, out);
        });
        s.route("POST", "media/removeAllHash", r -> {
            JsonArray hashes = arr(r.body(), "ids");
            s.store.table("media").values().removeIf(m -> hashes.contains(m.get("hash"))
                    && (!m.has("userId") || owns(r, m)));
            return signedIn(r, hashes);
        });
    }

    /** students/lessons/assign and assignToStudent: one student follows the plan from a start on picked days. */
    static RestServer.Reply assign(RestServer s, RestServer.Request r) {
        JsonObject in = r.body();
        JsonObject l = lesson(s, r, str(in, "lessonId"));
        int studentId = num(str(in, "studentId"));
        if (l == null || student(s, r, studentId) == null) {
            return notFound();
        }
        if (arr(in, "assignmentDays").size() != num(str(l, "days")) || blank(str(in, "utcStartDateTime"))) {
            return RestServer.error(400, "Pick " + str(l, "days") + " days and a start.");
        }
        if (arr(l, "studentId").contains(in.get("studentId"))) {
            return RestServer.error(409, "The lesson plan is already assigned to this student.");
        }
        return RestServer.ok(assigned(assign(s, r, l, studentId, arr(in, "assignmentDays"), str(in, "utcStartDateTime"),
                blank(str(in, "color")) ? str(l, "color") : str(in, "color"))));
    }

    static JsonObject assign(RestServer s, RestServer.Request r, JsonObject l, int studentId, JsonArray days, String utcStart, String color) {
        JsonObject sl = new JsonObject();
        sl.addProperty("userId", uid(r));
        sl.addProperty("lessonId", id(l));
        sl.addProperty("studentId", studentId);
        sl.addProperty("color", color);
        Instant start = start(utcStart);
        sl.add("assignmentDays", days.size() > 0 ? days : one(DAYS[start.atZone(ZoneOffset.UTC).getDayOfWeek().getValue() - 1]));
        schedule(sl, start);
        s.store.insert("studentLessons", sl);
        arr(l, "studentId").add(studentId);
        sync(s, l, sl);
        return sl;
    }

    static void schedule(JsonObject sl, Instant start) {
        sl.addProperty("utcStart", DB.format(start));
        sl.addProperty("assignmentOriginalDate", DB.format(start));
        sl.addProperty("assignmentStartDate", DB.format(start));
        sl.addProperty("startDate", DateTimeFormatter.ISO_LOCAL_DATE.format(start.atZone(ZoneOffset.UTC)));
        sl.addProperty("startTime", DateTimeFormatter.ofPattern("hh:mm a", Locale.US).format(start.atZone(ZoneOffset.UTC)));
    }

    /** The start of each lesson day (week by week, day by day) on the picked week days. */
    static List<Instant> slots(JsonObject l, JsonObject sl) {
        List<DayOfWeek> picked = new ArrayList<>();
        for (JsonElement d : arr(sl, "assignmentDays")) {
            for (int i = 0; i < DAYS.length; i++) {
                if (DAYS[i].equalsIgnoreCase(d.getAsString().trim()) || d.getAsString().toLowerCase(Locale.US).startsWith(DAYS[i])) {
                    picked.add(DayOfWeek.of(i + 1));
                }
            }
        }
        List<Instant> out = new ArrayList<>();
        Instant at = Instant.from(DB.parse(str(sl, "utcStart")));
        int total = Math.max(1, num(str(l, "weeks"))) * Math.max(1, num(str(l, "days")));
        for (int i = 0; out.size() < total && !picked.isEmpty() && i < 7 * total + 7; i++) {
            if (picked.contains(at.atZone(ZoneOffset.UTC).getDayOfWeek())) {
                out.add(at);
            }
            at = at.plus(1, ChronoUnit.DAYS);
        }
        return out;
    }

    /** Brings the student's calendar assignments in line with the plan's entries and the student's days. */
    static void sync(RestServer s, JsonObject l, JsonObject sl) {
        List<Instant> slots = slots(l, sl);
        String[] d = String.valueOf(str(l, "duration")).split(":");
        long minutes = d.length == 2 ? Long.parseLong(d[0].trim()) * 60 + Long.parseLong(d[1].trim()) : 60;
        int perWeek = Math.max(1, num(str(l, "days")));
        List<Integer> kept = new ArrayList<>();
        for (JsonElement e : arr(l, "assignmentList")) {
            JsonObject entry = e.getAsJsonObject();
            int slot = (num(str(entry, "week")) - 1) * perWeek + num(str(entry, "day")) - 1;
            if (slot < 0 || slot >= slots.size()) {
                continue;
            }
            JsonObject row = null;
            for (JsonObject a : s.store.table("assignments").values()) {
                if (num(str(a.getAsJsonObject("metaData"), "lessonId")) == id(sl) && num(str(a, "lessonDayId")) == id(entry)) {
                    row = a;
                }
            }
            if (row == null) {
                row = new JsonObject();
                JsonObject meta = new JsonObject();
                meta.addProperty("studentId", num(str(sl, "studentId")));
                meta.addProperty("lessonId", id(sl));
                meta.addProperty("status", "not started");
                meta.addProperty("percentage", 0);
                row.add("metaData", meta);
                row.addProperty("model", "assignment");
                row.add("userId", sl.get("userId"));
                row.addProperty("isGroup", 0);
                row.addProperty("status", "not started");
                row.addProperty("percentage", 0);
                row.add("newResources", new JsonArray());
                s.store.insert("assignments", row);
                row.add("entityId", row.get("id"));
            }
            Instant start = slots.get(slot);
            JsonObject meta = row.getAsJsonObject("metaData");
            row.addProperty("lessonId", id(l));
            row.addProperty("lessonDayId", id(entry));
            row.add("title", l.get("name"));
            row.add("lessonName", l.get("name"));
            row.add("courseName", l.getAsJsonObject("course").get("name"));
            row.addProperty("color", blank(str(sl, "color")) ? "#106581" : str(sl, "color"));
            row.addProperty("startDate", DB.format(start));
            row.addProperty("firstOccurrence", DB.format(start));
            row.addProperty("endDate", DB.format(start.plus(minutes, ChronoUnit.MINUTES)));
            for (String f : new String[] {"week", "day", "position", "category", "noteTitle"}) {
                row.add(f, entry.has(f) ? entry.get(f) : JsonNull.INSTANCE);
            }
            meta.add("title", entry.has("title") ? entry.get("title") : JsonNull.INSTANCE);
            row.addProperty("isGradingEnable", bool(entry, "gradingEnable"));
            meta.addProperty("isGradingEnable", bool(entry, "gradingEnable") ? 1 : 0);
            kept.add(id(row));
        }
        s.store.table("assignments").values().removeIf(a -> num(str(a.getAsJsonObject("metaData"), "lessonId")) == id(sl) && !kept.contains(id(a)));
        sl.addProperty("endDate", slots.isEmpty() ? null : DateTimeFormatter.ISO_LOCAL_DATE.format(slots.get(slots.size() - 1).atZone(ZoneOffset.UTC)));
    }

    /** The student's assignment of a plan as the app's AssignLesson / AssignStudent read it. */
    static JsonObject assigned(JsonObject sl) {
        JsonObject a = sl.deepCopy();
        a.addProperty("studentLessonPlanId", id(sl));
        a.add("utcStartDateTime", sl.get("utcStart"));
        return a;
    }

    /** The plan as the app's LessonPlanView reads it, with its files and assigned students. */
    static JsonObject view(RestServer s, JsonObject l) {
        JsonObject v = l.deepCopy();
        JsonArray media = new JsonArray();
        for (JsonObject m : s.store.table("media").values()) {
            if ("lesson".equals(str(m, "model")) && String.valueOf(id(l)).equals(str(m, "entityId"))) {
                JsonObject f = m.deepCopy();
                f.remove("bytes");
                if (!f.has("mediaUrl")) {
                    f.add("mediaUrl", m.get("imageUrl"));
                }
                media.add(f);
            }
        }
        v.add("media", media);
        JsonArray students = new JsonArray();
        studentLessons(s, l).forEach(sl -> students.add(assigned(sl)));
        v.add("studentsAssignLesson", students);
        JsonObject author = s.store.table("users").get(num(str(l, "userId")));
        JsonObject user = new JsonObject();
        if (author != null) {
            for (String f : new String[] {"id", "name", "firstName", "lastName", "email"}) {
                user.add(f, author.get(f));
            }
        }
        v.add("user", user);
        return v;
    }

    /** The plans grouped by course as the app's CourseData, newest first; with ends, each plan with its student's start and end. */
    static List<JsonObject> courses(RestServer s, RestServer.Request r, List<JsonObject> lessons, List<JsonObject> ends) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> sorted = new ArrayList<>(lessons);
        sorted.sort(Comparator.comparing((JsonObject l) -> str(l, "updatedAt")).reversed());
        for (JsonObject l : sorted) {
            JsonObject c = s.store.table("courses").get(num(str(l.getAsJsonObject("course"), "id")));
            JsonObject group = null;
            for (JsonObject g : out) {
                if (id(g) == id(c)) {
                    group = g;
                }
            }
            if (group == null) {
                group = c.deepCopy();
                group.add("updatedAt", l.get("updatedAt"));
                group.add("lesson", new JsonArray());
                out.add(group);
            }
            JsonObject v = view(s, l);
            if (ends != null) {
                JsonObject sl = ends.get(lessons.indexOf(l));
                v.add("startDate", sl.get("startDate"));
                v.add("endDate", sl.get("endDate"));
                v.addProperty("startTime", DateTimeFormatter.ofPattern("HH:mm").format(Instant.from(DB.parse(str(sl, "utcStart"))).atZone(ZoneOffset.UTC)));
            }
            group.getAsJsonArray("lesson").add(v);
        }
        return out;
    }

    static RestServer.Reply change(RestServer s, RestServer.Request r, java.util.function.Consumer<JsonObject> edit) {
        JsonObject l = lesson(s, r, str(r.body(), "lessonId"));
        if (l == null) {
            return notFound();
        }
        edit.accept(l);
        stamp(l, false);
        return RestServer.ok(view(s, l));
    }

    /** A new plan of the signed-in user with the same content, assigned to nobody. */
    static JsonObject copy(RestServer s, RestServer.Request r, JsonObject from, String name) {
        JsonObject l = from.deepCopy();
        l.remove("id");
        for (String f : new String[] {"exportId", "exportUrl", "importedFrom"}) {
            l.remove(f);
        }
        l.addProperty("userId", uid(r));
        l.addProperty("name", name);
        l.add("course", course(s, r, str(from.getAsJsonObject("course"), "name")));
        l.addProperty("isPublic", false);
        l.addProperty("status", "");
        l.addProperty("isArchived", false);
        l.addProperty("visible", true);
        l.add("studentId", new JsonArray());
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(from, "assignmentList")) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.remove("id");
            list.add(entry);
        }
        l.add("assignmentList", entries(s, r, list));
        stamp(l, true);
        return s.store.insert("lessons", l);
    }

    /** The plan's entries with ids of their own (an entry keeps the id it came with). */
    static JsonArray entries(RestServer s, RestServer.Request r, JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.addProperty("userId", uid(r));
            if (num(str(entry, "id")) == 0) {
                entry.addProperty("id", id(s.store.insert("lessonDays", new JsonObject())));
            }
            out.add(entry);
        }
        return out;
    }

    static JsonObject course(RestServer s, RestServer.Request r, String name) {
        JsonObject c = null;
        for (JsonObject row : s.store.table("courses").values()) {
            if (owns(r, row) && str(row, "name").equalsIgnoreCase(name.trim())) {
                c = row;
            }
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("userId", uid(r));
            c.addProperty("name", name.trim());
            stamp(c, true);
            s.store.insert("courses", c);
        }
        JsonObject ref = new JsonObject();
        ref.add("id", c.get("id"));
        ref.add("name", c.get("name"));
        return ref;
    }

    static JsonObject type(JsonObject t) {
        JsonObject out = new JsonObject();
        out.add("id", t.get("id"));
        out.add("name", t.get("name"));
        return out;
    }

    static JsonObject typeNamed(RestServer s, RestServer.Request r, String name, int except) {
        for (JsonObject t : s.store.table("assignmentTypes").values()) {
            if ((num(str(t, "userId")) == 0 || owns(r, t)) && str(t, "name").equalsIgnoreCase(name) && id(t) != except) {
                return t;
            }
        }
        return null;
    }

    /** The built-in assignment types, shared by every user (userId 0). */
    static void builtInTypes(RestServer s) {
        if (s.store.table("assignmentTypes").isEmpty()) {
            for (String name : BUILT_IN_TYPES) {
                JsonObject t = new JsonObject();
                t.addProperty("userId", 0);
                t.addProperty("name", name);
                t.addProperty("lessonId", 0);
                s.store.insert("assignmentTypes", t);
            }
        }
    }

    static JsonObject importedBy(RestServer s, RestServer.Request r, JsonObject l) {
        for (JsonObject other : s.store.table("lessons").values()) {
            if (owns(r, other) && num(str(other, "importedFrom")) == id(l)) {
                return other;
            }
        }
        return null;
    }

    static String exportId(JsonObject l) {
        if (blank(str(l, "exportId"))) {
            l.addProperty("exportId", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        }
        return str(l, "exportId");
    }

    static JsonObject byExportId(RestServer s, String exportId) {
        for (JsonObject l : s.store.table("lessons").values()) {
            if (!blank(exportId) && exportId.equals(str(l, "exportId"))) {
                return l;
            }
        }
        return null;
    }

    static List<JsonObject> studentLessons(RestServer s, JsonObject l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sl : s.store.table("studentLessons").values()) {
            if (num(str(sl, "lessonId")) == id(l)) {
                out.add(sl);
            }
        }
        return out;
    }

    static JsonObject lesson(RestServer s, RestServer.Request r, String id) {
        builtInTypes(s);
        JsonObject l = s.store.table("lessons").get(num(id));
        return l != null && owns(r, l) ? l : null;
    }

    static JsonObject student(RestServer s, RestServer.Request r, int id) {
        JsonObject st = s.store.table("students").get(id);
        return st != null && owns(r, st) ? st : null;
    }

    /** A start as the app sends it: "yyyy-MM-dd HH:mm:ss" in UTC (or the DB form). */
    static Instant start(String text) {
        String t = text.trim();
        return t.endsWith("Z") ? Instant.from(DB.parse(t)) : LocalDateTime.parse(t.length() == 16 ? t + ":00" : t, SENT).toInstant(ZoneOffset.UTC);
    }

    static synchronized void stamp(JsonObject row, boolean created) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        lastStamp = now.isAfter(lastStamp) ? now : lastStamp.plusMillis(1);
        if (created) {
            row.addProperty("createdAt", DB.format(lastStamp));
        }
        row.addProperty("updatedAt", DB.format(lastStamp));
    }

    static JsonArray slice(List<JsonObject> rows, int skip, int limit) {
        JsonArray out = new JsonArray();
        rows.stream().skip(skip).limit(limit).forEach(out::add);
        return out;
    }

    static JsonArray one(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    static boolean owns(RestServer.Request r, JsonObject row) {
        return r.user != null && num(str(row, "userId")) == uid(r);
    }

    static int uid(RestServer.Request r) {
        return r.user.get("id").getAsInt();
    }

    static int id(JsonObject row) {
        return num(str(row, "id"));
    }

    static RestServer.Reply signedIn(RestServer.Request r, Object data) {
        return r.user == null ? signIn() : RestServer.ok(data);
    }

    static RestServer.Reply signIn() {
        return RestServer.error(401, "Please sign in.");
    }

    static RestServer.Reply notFound() {
        return RestServer.error(404, "No such lesson plan.");
    }

    static JsonObject obj(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String name) {
        String v = str(o, name);
        return "true".equals(v) || "1".equals(v);
    }

    static int num(String v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }
}
