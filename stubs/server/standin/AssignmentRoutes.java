// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Assignments, grades, the gradebook and assignment resources.
 *
 * Table "assignments": one row per student assignment, shaped as the calendar item (CalenderDao):
 * id = entityId, model "assignment", title (the lesson name, or the display title without a
 * lesson), startDate/endDate/firstOccurrence (UTC, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'), lessonId
 * (0 without a lesson), isGroup 0, status, isGradingEnable, grade, percentage, customValue, and
 * metaData {title (the assignment text), displayTitle, lessonId (the student lesson id), status,
 * isGradingEnable 0/1, grade, percentage, customValue, studentId}. Beside those: userId (owner),
 * courseName, lessonName, category, noteTitle, notepad, week, day (and lessonDayId, the
 * id of the plan's assignmentList entry it came from, if any), color, newResources [{name,
 * description}]. Books are linked through table "assignedBooks" {bookId, entityId, type, userId}
 * (the link id is the book's assignId); files come from table "media" rows {model
 * "studentassignment", entityId, name, hash, imageUrl, meta}.
 */
public final class AssignmentRoutes {
    private AssignmentRoutes() {
    }

    static final String[][] SCALE = {{"A+", "97", "100"}, {"A", "93", "96"}, {"A-", "90", "92"}, {"B+", "87", "89"},
        {"B", "83", "86"}, {"B-", "80", "82"}, {"C+", "77", "79"}, {"C", "73", "76"}, {"C-", "70", "72"},
        {"D+", "67", "69"}, {"D", "63", "66"}, {"D-", "60", "62"}, {"F", "0", "59"}, {"-", "0", "0"}};
    static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static void register(RestServer s) {
        // The grading scale: grade id n is entry n - 1, A+ down to F, then "-".
        s.route("GET", "grades", r -> RestServer.ok(scale()));
        s.route("GET", "students/assignments/view/{id}", r -> withRow(s, r, r.params.get("id"), row -> { }, row -> view(s, row)));
        // 31 edits an assignment ({studentAssignment, studentId, books, newResources}); an id is required.
        s.route("POST", "students/assignments/save", r -> {
            JsonObject in = obj(r.body(), "studentAssignment");
            return withRow(s, r, str(in, "id"), row -> edit(s, r, row, in), row -> view(s, row));
        });
        s.route("POST", "students/assignments/status", r -> {
            String status = r.str("status");
            if (status == null || status.trim().isEmpty()) {
                return RestServer.error(400, "A status is required.");
            }
            List<JsonObject> rows = owned(s, r, ids(r.body().get("ids")));
            if (rows == null) {
                return RestServer.error(404, "No such assignment.");
            }
            rows.forEach(row -> set(row, "status", new JsonPrimitive(status)));
            return RestServer.ok(ids(rows));
        });
        s.route("DELETE", "students/assignments/delete/{id}", r -> delete(s, r, ids(new JsonPrimitive(r.params.get("id")))));
        s.route("POST", "students/assignments/delete", r -> delete(s, r, ids(r.body().get("id"))));
        s.route("POST", "students/assignments/addGrade/{id}", r -> {
            int gradeId = num(r.body(), "grade").intValue();
            if (gradeId < 1 || gradeId > SCALE.length) {
                return RestServer.error(400, "No such grade: " + gradeId);
            }
            return withRow(s, r, r.params.get("id"), row -> {
                set(row, "grade", scale().get(gradeId - 1));
                set(row, "percentage", new JsonPrimitive(num(r.body(), "percentage")));
                set(row, "customValue", r.body().get("customValue"));
                if (r.str("status") != null) {
                    set(row, "status", new JsonPrimitive(r.str("status")));
                }
            }, row -> row.get("grade"));
        });
        s.route("GET", "students/assignments/deleteGrade", r -> withRow(s, r, r.query.get("assignmentId"), row -> {
            set(row, "grade", JsonNull.INSTANCE);
            set(row, "percentage", new JsonPrimitive(0));
            set(row, "customValue", JsonNull.INSTANCE);
        }, row -> ids(List.of(row))));
        // The gradebook: work with grading on and no grade yet (gradeAll: graded too), started by
        // now (future: any date); with filter=true also by students, lessons and dates. 10 a page.
        s.route("GET", "students/assignments/getUngradedLessons", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Sign in first.");
            }
            List<JsonObject> rows = gradebook(s, r, "true".equals(r.query.get("gradeAll")));
            int skip = r.query.containsKey("skip") ? Integer.parseInt(r.query.get("skip")) : 0;
            JsonArray lessons = new JsonArray();
            rows.stream().skip(skip).limit(10).forEach(row -> lessons.add(gradebookRow(s, row)));
            JsonObject data = new JsonObject();
            data.add("lessons", lessons);
            return RestServer.ok(data);
        });
        s.route("GET", "students/assignments/getUngradedCount", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Sign in first.");
            }
            JsonObject data = new JsonObject();
            data.addProperty("ungradedCount", gradebook(s, r, false).size());
            return RestServer.ok(data);
        });
        // Sets the assignment text (.assignmentTitle), daily note (.dailyNoteTitle) or grading
        // (.gradingEnable) of the listed assignments; "tail" also in the lesson plan, "all" also
        // in every student's assignment of that lesson day.
        s.route("POST", "students/assignments/assignmentTitleAndDailyNote", r -> {
            String type = r.str("type");
            String field = ".assignmentTitle".equals(type) ? "text" : ".dailyNoteTitle".equals(type) ? "noteTitle"
                    : ".gradingEnable".equals(type) ? "isGradingEnable" : null;
            if (field == null) {
                return RestServer.error(400, "Unknown type: " + type);
            }
            List<Integer> wanted = new ArrayList<>();
            for (JsonElement e : arr(r.body(), "students")) {
                wanted.add(num(e.getAsJsonObject(), "id").intValue());
            }
            List<JsonObject> rows = owned(s, r, wanted);
            if (rows == null) {
                return RestServer.error(404, "No such assignment.");
            }
            JsonElement text = r.body().get("text");
            for (JsonObject row : widen(s, rows, r.str("isLessonChange"))) {
                set(row, field, text);
            }
            if (!"one".equals(r.str("isLessonChange"))) {
                String lessonField = "text".equals(field) ? "title" : "isGradingEnable".equals(field) ? "gradingEnable" : field;
                rows.forEach(row -> lessonDay(s, row, day -> day.add(lessonField, text)));
            }
            return RestServer.ok(ids(rows));
        });
        s.route("POST", "students/lessons/editNotepad", r -> {
            List<Integer> lessonIds = ids(r.body().get("studentLessonPlanIds"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : mine(s, r)) {
                if (lessonIds.contains(studentLessonId(row))) {
                    rows.add(row);
                }
            }
            if (rows.isEmpty()) {
                return RestServer.error(404, "No such lesson plan.");
            }
            JsonElement text = r.body().get("text");
            widen(s, rows, r.str("isLessonChange")).forEach(row -> row.add("notepad", text));
            if (!"one".equals(r.str("isLessonChange"))) {
                JsonObject lesson = s.store.table("lessons").get(rows.get(0).get("lessonId").getAsInt());
                if (lesson != null) {
                    lesson.add("notepad", text);
                }
            }
            return RestServer.ok(lessonIds);
        });
        // The order of the assignment screen's sections, kept per user.
        s.route("GET", "users/getDragOrder", r -> r.user == null ? RestServer.error(401, "Sign in first.") : RestServer.ok(dragOrder(r.user)));
        s.route("POST", "students/assignments/dragOrder", r -> {
            JsonArray order = arr(r.body(), "dragOrder");
            if (r.user == null || order.size() != 5) {
                return RestServer.error(400, "Five sections are expected.");
            }
            r.user.add("dragOrder", order);
            return RestServer.ok(dragOrder(r.user));
        });
        s.route("POST", "students/assignments/addResources", r -> addResources(s, r));
        s.route("DELETE", "students/assignments/deleteElectronicMedia", r -> {
            List<JsonObject> rows = owned(s, r, ids(r.body().get("studentIds")));
            if (rows == null) {
                return RestServer.error(404, "No such assignment.");
            }
            String name = r.str("name");
            for (JsonObject row : rows) {
                JsonArray kept = new JsonArray();
                arr(row, "newResources").forEach(e -> {
                    if (!String.valueOf(name).equals(str(e.getAsJsonObject(), "name"))) {
                        kept.add(e);
                    }
                });
                row.add("newResources", kept);
            }
            return RestServer.ok(ids(rows));
        });
        // Takes a book off an assignment (the id is its assignId); isDeleteAssignment deletes the assignment too.
        s.route("DELETE", "books/unassignBook/{id}", r -> {
            JsonObject link = s.store.table("assignedBooks").get(Integer.parseInt(r.params.get("id")));
            if (r.user == null || link == null || link.get("userId").getAsInt() != r.user.get("id").getAsInt()) {
                return RestServer.error(404, "No such book assignment.");
            }
            s.store.table("assignedBooks").remove(link.get("id").getAsInt());
            if (r.body().has("isDeleteAssignment") && r.body().get("isDeleteAssignment").getAsBoolean()) {
                s.store.table("assignments").remove(link.get("entityId").getAsInt());
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", 200);
            data.addProperty("message", "Book removed.");
            return RestServer.ok(data);
        });
        // Grades of one day of a lesson plan (the id of its assignmentList entry; a plan's own id
        // means all its days): the students and their assignments of that day.
        s.route("GET", "students/assignments/gradeView/{id}", r -> {
            int id = Integer.parseInt(r.params.get("id"));
            JsonObject item = null;
            int lessonId = id;
            for (JsonObject lesson : s.store.table("lessons").values()) {
                for (JsonElement e : arr(lesson, "assignmentList")) {
                    if (ownedBy(r, lesson) && i(e.getAsJsonObject(), "id") == id) {
                        item = e.getAsJsonObject();
                        lessonId = i(lesson, "id");
                    }
                }
            }
            JsonArray students = new JsonArray();
            JsonArray work = new JsonArray();
            List<Integer> seen = new ArrayList<>();
            for (JsonObject row : sorted(mine(s, r))) {
                boolean sameDay = item == null || i(row, "lessonDayId") == id
                        || (i(row, "week") == i(item, "week") && i(row, "day") == i(item, "day"));
                if (i(row, "lessonId") == lessonId && sameDay) {
                    work.add(row);
                    if (!seen.contains(studentId(row))) {
                        seen.add(studentId(row));
                        students.add(student(s, studentId(row)));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("students", students);
            data.add("studentAssignment", work);
            return RestServer.ok(data);
        });
        // The lesson plans of one course: id, name and the students assigned to each.
        s.route("GET", "lessons/getCourseLessons", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Sign in first.");
            }
            JsonArray out = new JsonArray();
            for (JsonObject lesson : s.store.table("lessons").values()) {
                if (ownedBy(r, lesson) && courseOf(lesson).equalsIgnoreCase(String.valueOf(r.query.get("course")).trim())) {
                    JsonObject item = new JsonObject();
                    item.add("id", lesson.get("id"));
                    item.add("name", lesson.get("name"));
                    item.add("studentId", lessonStudents(s, lesson));
                    out.add(item);
                }
            }
            return RestServer.ok(out);
        });
        // Adds one assignment to an existing lesson plan for each student in lessonPlan.studentId.
        s.route("POST", "lessons/addAssignmentToLesson/{id}", r -> {
            JsonObject lesson = s.store.table("lessons").get(Integer.parseInt(r.params.get("id")));
            JsonObject plan = obj(r.body(), "lessonPlan");
            if (lesson == null || !ownedBy(r, lesson)) {
                return RestServer.error(404, "No such lesson plan.");
            }
            JsonArray students = arr(plan, "studentId");
            JsonArray list = arr(plan, "assignmentList");
            if (students.size() == 0 || list.size() == 0 || str(plan, "utcStartDateTime") == null) {
                return RestServer.error(400, "Students, a start and an assignment are required.");
            }
            JsonObject item = list.get(0).getAsJsonObject();
            Instant start = LocalDateTime.parse(str(plan, "utcStartDateTime").replace(' ', 'T')).toInstant(ZoneOffset.UTC);
            String[] duration = String.valueOf(str(plan, "duration")).split(":");
            Instant end = start.plusSeconds(duration.length == 2 ? Long.parseLong(duration[0]) * 3600 + Long.parseLong(duration[1]) * 60 : 0);
            JsonArray made = new JsonArray();
            for (JsonElement sid : students) {
                JsonObject row = newRow(s, r.user, sid.getAsInt(), i(lesson, "id"), str(lesson, "name"), courseOf(lesson));
                row.addProperty("startDate", DB.format(start));
                row.addProperty("endDate", DB.format(end));
                row.addProperty("firstOccurrence", DB.format(start));
                row.addProperty("category", str(item, "category"));
                row.addProperty("noteTitle", str(item, "noteTitle"));
                row.addProperty("week", num(item, "week").intValue());
                row.addProperty("day", num(item, "day").intValue());
                row.add("color", lesson.get("color"));
                set(row, "text", item.get("title"));
                set(row, "isGradingEnable", new JsonPrimitive(item.has("gradingEnable") && item.get("gradingEnable").getAsBoolean()));
                made.add(row.get("id"));
            }
            return RestServer.ok(made);
        });
    }

    /** A new "not started" assignment of the user for one student, without dates or text yet. */
    public static JsonObject newRow(RestServer s, JsonObject user, int studentId, int lessonId, String lessonName, String courseName) {
        JsonObject row = new JsonObject();
        row.addProperty("model", "assignment");
        row.add("userId", user.get("id"));
        row.addProperty("lessonId", lessonId);
        row.addProperty("isGroup", 0);
        row.addProperty("title", lessonName);
        row.addProperty("lessonName", lessonName);
        row.addProperty("courseName", courseName);
        row.add("newResources", new JsonArray());
        JsonObject meta = new JsonObject();
        meta.addProperty("studentId", studentId);
        meta.addProperty("lessonId", 0);
        row.add("metaData", meta);
        s.store.insert("assignments", row);
        row.add("entityId", row.get("id"));
        // A student's assignments of one lesson share a student lesson id: the plan's assignment
        // to the student ("studentLessons"), else that of the student's other assignments of it.
        int studentLesson = 0;
        for (JsonObject sl : s.store.table("studentLessons").values()) {
            if (lessonId != 0 && i(sl, "lessonId") == lessonId && i(sl, "studentId") == studentId) {
                studentLesson = i(sl, "id");
            }
        }
        for (JsonObject other : studentLesson != 0 ? List.<JsonObject>of() : s.store.table("assignments").values()) {
            if (lessonId != 0 && other != row && i(other, "lessonId") == lessonId && studentId(other) == studentId) {
                studentLesson = studentLessonId(other);
            }
        }
        meta.addProperty("lessonId", studentLesson != 0 || lessonId == 0 ? studentLesson : row.get("id").getAsInt());
        set(row, "status", new JsonPrimitive("not started"));
        set(row, "percentage", new JsonPrimitive(0));
        set(row, "isGradingEnable", new JsonPrimitive(false));
        return row;
    }

    /** Sets a field both where the calendar item keeps it and in its metaData ("text" is metaData.title). */
    public static void set(JsonObject row, String field, JsonElement value) {
        JsonElement v = value == null ? JsonNull.INSTANCE : value;
        JsonObject meta = row.getAsJsonObject("metaData");
        if ("text".equals(field)) {
            meta.add("title", v);
        } else if ("displayTitle".equals(field)) {
            meta.add("displayTitle", v);
        } else if ("isGradingEnable".equals(field)) {
            boolean on = !v.isJsonNull() && v.getAsBoolean();
            row.addProperty("isGradingEnable", on);
            meta.addProperty("isGradingEnable", on ? 1 : 0);
        } else if ("noteTitle".equals(field)) {
            row.add(field, v);
        } else {
            row.add(field, v);
            meta.add(field, v);
        }
    }

    static List<JsonObject> scaleRows() {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < SCALE.length; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("id", i + 1);
            g.addProperty("title", SCALE[i][0]);
            g.addProperty("minValue", Integer.parseInt(SCALE[i][1]));
            g.addProperty("maxValue", Integer.parseInt(SCALE[i][2]));
            g.addProperty("range", SCALE[i][0] + " (" + SCALE[i][1] + "-" + SCALE[i][2] + ")");
            out.add(g);
        }
        return out;
    }

    public static JsonArray scale() {
        JsonArray a = new JsonArray();
        scaleRows().forEach(a::add);
        return a;
    }

    /** Runs change on the signed-in user's assignment with that id and answers with answer(row). */
    static RestServer.Reply withRow(RestServer s, RestServer.Request r, String id, Consumer<JsonObject> change,
                                    java.util.function.Function<JsonObject, Object> answer) {
        JsonObject row = id == null || !id.matches("\\d+") ? null : s.store.table("assignments").get(Integer.parseInt(id));
        if (r.user == null) {
            return RestServer.error(401, "Sign in first.");
        }
        if (row == null || !ownedBy(r, row)) {
            return RestServer.error(404, "No such assignment.");
        }
        change.accept(row);
        return RestServer.ok(answer.apply(row));
    }

    static boolean ownedBy(RestServer.Request r, JsonObject row) {
        return r.user != null && row.has("userId") && row.get("userId").getAsInt() == r.user.get("id").getAsInt();
    }

    static List<JsonObject> mine(RestServer s, RestServer.Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.store.table("assignments").values()) {
            if (ownedBy(r, row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The user's assignments with these ids, or null when any is missing (or none is asked for). */
    static List<JsonObject> owned(RestServer s, RestServer.Request r, List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            JsonObject row = s.store.table("assignments").get(id);
            if (row == null || !ownedBy(r, row)) {
                return null;
            }
            out.add(row);
        }
        return out.isEmpty() ? null : out;
    }

    static RestServer.Reply delete(RestServer s, RestServer.Request r, List<Integer> ids) {
        List<JsonObject> rows = owned(s, r, ids);
        if (rows == null) {
            return RestServer.error(404, "No such assignment.");
        }
        for (JsonObject row : rows) {
            s.store.table("assignments").remove(row.get("id").getAsInt());
            s.store.table("assignedBooks").values().removeIf(link -> link.get("entityId").getAsInt() == row.get("id").getAsInt());
        }
        // A group's calendar item (isGroup 1, its students' assignments in metaData.entityIds)
        // goes with the last of them.
        s.store.table("assignments").values().removeIf(g -> i(g, "isGroup") == 1 && arr(g.getAsJsonObject("metaData"), "entityIds").size() > 0
                && java.util.stream.StreamSupport.stream(arr(g.getAsJsonObject("metaData"), "entityIds").spliterator(), false)
                        .noneMatch(e -> s.store.table("assignments").containsKey(i(e.getAsJsonObject(), "entityId"))));
        return RestServer.ok(ids(rows));
    }

    /** "one": the rows themselves; otherwise every student's assignment of the same lesson day. */
    static List<JsonObject> widen(RestServer s, List<JsonObject> rows, String scope) {
        if (!"all".equals(scope)) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject other : s.store.table("assignments").values()) {
            for (JsonObject row : rows) {
                if (i(other, "userId") == i(row, "userId") && i(row, "lessonId") != 0
                        && i(other, "lessonId") == i(row, "lessonId") && i(other, "week") == i(row, "week")
                        && i(other, "day") == i(row, "day") && !out.contains(other)) {
                    out.add(other);
                }
            }
        }
        out.addAll(rows.stream().filter(row -> !out.contains(row)).collect(java.util.stream.Collectors.toList()));
        return out;
    }

    /** The lesson plan's own entry for the row's week and day, when the plan lists one. */
    static void lessonDay(RestServer s, JsonObject row, Consumer<JsonObject> change) {
        JsonObject lesson = s.store.table("lessons").get(i(row, "lessonId"));
        if (lesson == null) {
            return;
        }
        for (JsonElement e : arr(lesson, "assignmentList")) {
            JsonObject day = e.getAsJsonObject();
            if (i(day, "week") == i(row, "week") && i(day, "day") == i(row, "day")) {
                change.accept(day);
            }
        }
    }

    static void edit(RestServer s, RestServer.Request r, JsonObject row, JsonObject in) {
        if (in.has("title")) {
            set(row, "text", in.get("title"));
        }
        if (in.has("noteTitle")) {
            set(row, "noteTitle", in.get("noteTitle"));
        }
        if (in.has("displayTitle")) {
            set(row, "displayTitle", in.get("displayTitle"));
            if (i(row, "lessonId") == 0) {
                row.add("title", in.get("displayTitle"));
            }
        }
        for (String f : new String[] {"category", "startDate", "endDate"}) {
            if (in.has(f)) {
                row.add(f, in.get(f));
            }
        }
        if (r.body().has("newResources")) {
            row.add("newResources", r.body().get("newResources"));
        }
        if (r.body().has("books")) {
            List<Integer> keep = new ArrayList<>();
            for (JsonElement b : arr(r.body(), "books")) {
                keep.add(num(b.getAsJsonObject(), "id").intValue());
            }
            s.store.table("assignedBooks").values().removeIf(l -> l.get("entityId").equals(row.get("id")) && !keep.contains(l.get("bookId").getAsInt()));
            for (int bookId : keep) {
                link(s, r.user, bookId, row.get("id").getAsInt());
            }
        }
        // The assigned students: the row moves to the first one if its own is left out; other
        // students get a copy.
        List<Integer> students = ids(r.body().get("studentId"));
        if (!students.isEmpty()) {
            if (!students.contains(studentId(row))) {
                set(row, "studentId", new JsonPrimitive(students.get(0)));
            }
            for (int sid : students) {
                boolean has = false;
                for (JsonObject other : mine(s, r)) {
                    has |= studentId(other) == sid && Objects.equals(str(other, "startDate"), str(row, "startDate"))
                            && i(other, "lessonId") == i(row, "lessonId") && Objects.equals(str(other, "title"), str(row, "title"));
                }
                if (!has) {
                    JsonObject copy = newRow(s, r.user, sid, i(row, "lessonId"), str(row, "lessonName"), str(row, "courseName"));
                    for (String f : new String[] {"title", "startDate", "endDate", "firstOccurrence", "category", "noteTitle", "week", "day", "color", "newResources"}) {
                        if (row.has(f)) {
                            copy.add(f, row.get(f).deepCopy());
                        }
                    }
                    set(copy, "text", row.getAsJsonObject("metaData").get("title"));
                    set(copy, "displayTitle", row.getAsJsonObject("metaData").get("displayTitle"));
                    set(copy, "isGradingEnable", row.get("isGradingEnable"));
                }
            }
        }
    }

    static JsonObject link(RestServer s, JsonObject user, int bookId, int entityId) {
        for (JsonObject l : s.store.table("assignedBooks").values()) {
            if (l.get("bookId").getAsInt() == bookId && l.get("entityId").getAsInt() == entityId) {
                return l;
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("bookId", bookId);
        l.addProperty("entityId", entityId);
        l.addProperty("type", "studentAssignment");
        l.add("userId", user.get("id"));
        return s.store.insert("assignedBooks", l);
    }

    static RestServer.Reply addResources(RestServer s, RestServer.Request r) {
        if (r.user == null) {
            return RestServer.error(401, "Sign in first.");
        }
        List<Integer> touched = new ArrayList<>();
        for (JsonElement e : arr(r.body(), "newBooks")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject row = s.store.table("assignments").get(num(b, "entityId").intValue());
            if (row == null || !ownedBy(r, row) || !s.store.table("books").containsKey(num(b, "bookId").intValue())) {
                return RestServer.error(404, "No such assignment or book.");
            }
            link(s, r.user, num(b, "bookId").intValue(), row.get("id").getAsInt());
            touched.add(row.get("id").getAsInt());
        }
        for (JsonElement e : arr(r.body(), "uncheckBooks")) {
            JsonObject l = s.store.table("assignedBooks").get(num(e.getAsJsonObject(), "assignId").intValue());
            if (l != null && l.get("userId").equals(r.user.get("id"))) {
                s.store.table("assignedBooks").remove(l.get("id").getAsInt());
            }
        }
        for (JsonElement e : arr(r.body(), "newElectronicMedia")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject row = s.store.table("assignments").get(num(m, "studentAssignmentId").intValue());
            if (row == null || !ownedBy(r, row)) {
                return RestServer.error(404, "No such assignment.");
            }
            JsonObject res = new JsonObject();
            res.add("name", m.get("name"));
            res.add("description", m.get("description"));
            arr(row, "newResources").add(res);
            row.add("newResources", arr(row, "newResources"));
        }
        JsonArray bookList = new JsonArray();
        for (JsonObject l : s.store.table("assignedBooks").values()) {
            if (touched.contains(l.get("entityId").getAsInt())) {
                JsonObject b = new JsonObject();
                b.add("id", l.get("id"));
                b.addProperty("bookId", l.get("bookId").getAsString());
                bookList.add(b);
            }
        }
        JsonObject data = new JsonObject();
        data.add("bookList", bookList);
        data.addProperty("loadMore", false);
        return RestServer.ok(data);
    }

    /** The assignment as the view and edit screens read it (ViewAssignment). */
    static JsonObject view(RestServer s, JsonObject row) {
        JsonObject meta = row.getAsJsonObject("metaData");
        JsonObject v = new JsonObject();
        v.add("id", row.get("id"));
        v.add("title", meta.get("title"));
        v.add("displayTitle", meta.get("displayTitle"));
        for (String f : new String[] {"noteTitle", "category", "courseName", "startDate", "endDate", "week", "day", "lessonId"}) {
            v.add(f, row.get(f));
        }
        JsonObject plan = s.store.table("lessons").get(i(row, "lessonId"));
        if (str(row, "courseName") == null && plan != null) {
            v.addProperty("courseName", courseOf(plan));
        }
        v.addProperty("studentLessonPlanId", studentLessonId(row));
        v.addProperty("isGroup", false);
        JsonArray sid = new JsonArray();
        sid.add(studentId(row));
        v.add("studentId", sid);
        JsonObject grade = new JsonObject();
        grade.add("assignmentId", row.get("id"));
        grade.addProperty("studentId", studentId(row));
        grade.add("grade", row.get("grade"));
        grade.add("customValue", row.get("customValue"));
        JsonArray students = new JsonArray();
        students.add(grade);
        v.add("students", students);
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", studentLessonId(row));
        lesson.add("name", plan == null ? row.get("lessonName") : plan.get("name"));
        lesson.add("notepad", row.has("notepad") || plan == null ? row.get("notepad") : plan.get("notepad"));
        lesson.add("assignmentDays", plan != null && plan.has("assignmentDays") ? plan.get("assignmentDays") : new JsonArray());
        v.add("studentLesson", lesson);
        JsonObject own = new JsonObject();
        own.add("id", row.get("id"));
        own.add("displayTitle", meta.get("displayTitle"));
        v.add("studentAssignment", own);
        JsonArray books = new JsonArray();
        for (JsonObject l : s.store.table("assignedBooks").values()) {
            JsonObject book = s.store.table("books").get(l.get("bookId").getAsInt());
            if (l.get("entityId").equals(row.get("id")) && book != null) {
                JsonObject b = book.deepCopy();
                b.add("assignId", l.get("id"));
                books.add(b);
            }
        }
        v.add("books", books);
        v.add("newResources", arr(row, "newResources"));
        JsonArray media = new JsonArray();
        for (JsonObject m : s.store.table("media").values()) {
            if ("studentassignment".equals(str(m, "model")) && String.valueOf(row.get("id")).equals(str(m, "entityId"))) {
                JsonObject f = m.deepCopy();
                f.remove("bytes");
                f.add("mediaUrl", m.get("imageUrl"));
                media.add(f);
            }
        }
        v.add("media", media);
        return v;
    }

    static List<JsonObject> gradebook(RestServer s, RestServer.Request r, boolean graded) {
        boolean filter = "true".equals(r.query.get("filter"));
        boolean future = "true".equals(r.query.get("future"));
        List<Integer> students = new ArrayList<>();
        List<Integer> lessons = new ArrayList<>();
        r.queryAll.getOrDefault("students", List.of()).forEach(v -> students.add(Integer.parseInt(v)));
        r.queryAll.getOrDefault("lessonIds", List.of()).forEach(v -> lessons.add(Integer.parseInt(v)));
        String from = r.query.get("startDate");
        String to = r.query.get("endDate");
        Instant now = Instant.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : sorted(mine(s, r))) {
            Instant start = Instant.parse(str(row, "startDate"));
            String day = str(row, "startDate").substring(0, 10);
            boolean ok = row.has("isGradingEnable") && row.get("isGradingEnable").getAsBoolean() && (graded || row.get("grade") == null || row.get("grade").isJsonNull())
                    && (future || !start.isAfter(now));
            if (filter) {
                ok &= (students.isEmpty() || students.contains(studentId(row)))
                        && (lessons.isEmpty() || lessons.contains(i(row, "lessonId")) || lessons.contains(studentLessonId(row)))
                        && (from == null || from.isEmpty() || day.compareTo(LocalDate.parse(from).toString()) >= 0)
                        && (to == null || to.isEmpty() || day.compareTo(LocalDate.parse(to).toString()) <= 0);
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    /** One gradebook row (GradeBookModelClass). */
    static JsonObject gradebookRow(RestServer s, JsonObject row) {
        JsonObject meta = row.getAsJsonObject("metaData");
        JsonObject g = new JsonObject();
        g.add("id", row.get("id"));
        String display = str(meta, "displayTitle");
        g.add("title", display != null && !display.isEmpty() ? meta.get("displayTitle") : meta.get("title"));
        g.add("lessonName", row.get("lessonName"));
        g.add("startDate", row.get("startDate"));
        g.add("studentId", student(s, studentId(row)));
        for (String f : new String[] {"status", "isGradingEnable", "customValue", "percentage", "grade"}) {
            g.add(f, row.get(f));
        }
        return g;
    }

    static JsonObject student(RestServer s, int id) {
        JsonObject st = s.store.table("students").get(id);
        JsonObject out = st == null ? new JsonObject() : st.deepCopy();
        out.remove("password");
        out.addProperty("id", id);
        return out;
    }

    static JsonObject dragOrder(JsonObject user) {
        JsonArray order = new JsonArray();
        if (user.has("dragOrder")) {
            order = user.getAsJsonArray("dragOrder");
        } else {
            for (String t : new String[] {"assignment-title", "daily-note", "assignment-notepad", "assignment-resources", "assignment-files"}) {
                JsonObject o = new JsonObject();
                o.addProperty("template", t);
                order.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("dragOrder", order);
        return d;
    }

    static String courseOf(JsonObject lesson) {
        JsonElement c = lesson.get("course");
        if (c == null || c.isJsonNull()) {
            return "";
        }
        return c.isJsonObject() ? String.valueOf(str(c.getAsJsonObject(), "name")) : c.getAsString();
    }

    /** The students a lesson plan is assigned to: its own studentId list and those holding its assignments. */
    static JsonArray lessonStudents(RestServer s, JsonObject lesson) {
        JsonArray out = new JsonArray();
        arr(lesson, "studentId").forEach(e -> {
            if (!out.contains(e)) {
                out.add(e);
            }
        });
        for (JsonObject row : s.store.table("assignments").values()) {
            JsonPrimitive sid = new JsonPrimitive(studentId(row));
            if (i(row, "lessonId") == i(lesson, "id") && !out.contains(sid)) {
                out.add(sid);
            }
        }
        return out;
    }

    static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort(Comparator.comparing(row -> String.valueOf(str(row, "startDate"))));
        return rows;
    }

    static int i(JsonObject o, String name) {
        return num(o, name).intValue();
    }

    static int studentId(JsonObject row) {
        JsonElement e = row.getAsJsonObject("metaData").get("studentId");
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static int studentLessonId(JsonObject row) {
        JsonElement e = row.getAsJsonObject("metaData").get("lessonId");
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static List<Integer> ids(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsInt()));
        } else if (e != null && e.isJsonPrimitive() && e.getAsString().matches("\\d+")) {
            out.add(e.getAsInt());
        }
        return out;
    }

    static JsonArray ids(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(row -> a.add(row.get("id")));
        return a;
    }

    static JsonObject obj(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    static Number num(JsonObject o, String name) {
        String v = str(o, name);
        return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
    }
}
