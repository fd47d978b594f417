// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Calendar, appointments, days off and files. What it holds (dates are UTC in the app's DB form
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"):
 * "appointments" {userId, title, description, category ("chores" for chores), location, latitude,
 * longitude, startDate, endDate, timezone (minutes east of UTC, as sent), attendees, students,
 * todos, reminders, recurrence (absent when it does not repeat), parentId (the series an edited
 * occurrence came from), deletedOccurrences, rsvp ({user id: answer})};
 * "vacations" {userId, title, startDate, endDate, allStudents, students};
 * "assignments": rows in the shape of the app's CalenderDao, with the owner's userId;
 * "lessons": lesson plans with their userId; "media" {hash, name, model, entityId, userId,
 * imageUrl, meta, bytes (base64)}.
 * Occurrences of a repeating appointment are numbered from 1 in order; one that does not repeat
 * has occurrence 0.
 */
final class CalendarRoutes {
    private static final DateTimeFormatter DB = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CalendarRoutes() {
    }

    static void register(RestServer s) {
        s.route("GET", "calendars", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            ZoneOffset zone = zone(r.query.get("timezone"));
            Instant from = day(r.query.get("startDate"), zone);
            Instant to = day(r.query.get("endDate"), zone);
            JsonArray items = new JsonArray();
            for (JsonObject a : s.store.table("appointments").values()) {
                if (!blank(a, "startDate") && !blank(a, "endDate") && sees(a, r.user)) {
                    for (Occurrence o : occurrences(a, to)) {
                        if (o.start.isBefore(to) && !o.end.isBefore(from)) {
                            items.add(calendarItem(a, o));
                        }
                    }
                }
            }
            for (JsonObject v : s.store.table("vacations").values()) {
                if (owns(v, r.user) && overlaps(v, from, to)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", v.get("id").getAsInt());
                    item.addProperty("entityId", v.get("id").getAsInt());
                    item.addProperty("model", "vacation");
                    item.add("title", v.get("title"));
                    item.add("startDate", v.get("startDate"));
                    item.add("endDate", v.get("endDate"));
                    JsonObject meta = new JsonObject();
                    meta.add("title", v.get("title"));
                    item.add("metaData", meta);
                    items.add(item);
                }
            }
            for (JsonObject a : s.store.table("assignments").values()) {
                if ((!a.has("userId") || owns(a, r.user)) && overlaps(a, from, to)) {
                    items.add(a.deepCopy());
                }
            }
            return RestServer.ok(items);
        });
        s.route("GET", "students/lessons/getFilterLessons", r -> {
            JsonArray lessons = new JsonArray();
            for (JsonObject l : s.store.table("lessons").values()) {
                if (r.user != null && owns(l, r.user)) {
                    lessons.add(l);
                }
            }
            return RestServer.ok(lessons);
        });

        s.route("POST", "appointments/add", r -> {
            JsonObject body = r.body();
            JsonObject a = body.has("appointment") ? body.getAsJsonObject("appointment").deepCopy() : new JsonObject();
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            if (blank(a, "title") || blank(a, "startDate") || blank(a, "endDate")) {
                return RestServer.error(400, "Title, start and end are required.");
            }
            a.addProperty("userId", r.user.get("id").getAsInt());
            a.addProperty("timezone", minutes(r.query.get("timezone")));
            a.addProperty("parentId", 0);
            take(a, body);
            s.store.insert("appointments", a);
            return RestServer.ok(view(s, a, 0, r.user));
        });
        s.route("GET", "appointments/view/{id}", r -> {
            JsonObject a = s.store.table("appointments").get(id(r.params.get("id")));
            if (a == null || r.user == null || !sees(a, r.user)) {
                return RestServer.error(404, "This event no longer exists.");
            }
            return RestServer.ok(view(s, a, id(r.query.get("occurrenceId")), r.user));
        });
        s.route("POST", "appointments/edit/{id}", r -> {
            JsonObject a = s.store.table("appointments").get(id(r.params.get("id")));
            if (a == null || r.user == null || !owns(a, r.user)) {
                return RestServer.error(404, "This event no longer exists.");
            }
            JsonObject body = r.body();
            JsonObject sent = body.has("appointment") ? body.getAsJsonObject("appointment") : new JsonObject();
            int occurrence = id(r.query.get("occurrenceId"));
            JsonObject target = a;
            if ("onlyOccurrence".equals(r.query.get("editType")) && repeats(a) && occurrence > 0) {
                // The occurrence leaves the series and becomes an appointment of its own.
                deleted(a).add(occurrence);
                target = new JsonObject();
                target.addProperty("userId", a.get("userId").getAsInt());
                target.add("timezone", a.get("timezone"));
                target.addProperty("parentId", a.get("id").getAsInt());
                body.remove("recurrence");
                s.store.insert("appointments", target);
            }
            for (String field : new String[] {"title", "description", "category", "location", "latitude", "longitude",
                    "startDate", "endDate", "attendees"}) {
                if (sent.has(field)) {
                    target.add(field, sent.get(field));
                }
            }
            take(target, body);
            JsonObject edited = new JsonObject();
            edited.add("appointment", view(s, target, 0, r.user).get("appointment"));
            return RestServer.ok(edited);
        });
        s.route("DELETE", "appointments/deleteAppointmentOccurance/{id}", r -> {
            JsonObject a = s.store.table("appointments").get(id(r.params.get("id")));
            if (a == null || r.user == null || !owns(a, r.user)) {
                return RestServer.error(404, "This event no longer exists.");
            }
            int occurrence = id(r.query.get("occurrenceId"));
            if ("true".equals(r.query.get("deleteOccurrence")) && repeats(a) && occurrence > 0) {
                deleted(a).add(occurrence);
            } else {
                s.store.table("appointments").remove(a.get("id").getAsInt());
            }
            return RestServer.ok(new JsonObject());
        });
        s.route("DELETE", "appointments/deleteAppointment/{id}", r -> {
            JsonObject a = s.store.table("appointments").get(id(r.params.get("id")));
            if (a == null || r.user == null || !owns(a, r.user)) {
                return RestServer.error(404, "This event no longer exists.");
            }
            s.store.table("appointments").remove(a.get("id").getAsInt());
            return RestServer.ok(new JsonObject());
        });
        s.route("POST", "appointments/status/{id}", r -> {
            JsonObject a = s.store.table("appointments").get(id(r.params.get("id")));
            if (a == null || r.user == null || !sees(a, r.user) || blank(r.body(), "status")) {
                return RestServer.error(404, "This event no longer exists.");
            }
            if (!a.has("rsvp")) {
                a.add("rsvp", new JsonObject());
            }
            a.getAsJsonObject("rsvp").add(r.user.get("id").getAsString(), r.body().get("status"));
            return RestServer.ok(new JsonObject());
        });
        s.route("POST", "appointments/updateAttendees/{id}", r -> {
            JsonObject a = s.store.table("appointments").get(id(r.params.get("id")));
            JsonObject sent = r.body().has("appointment") ? r.body().getAsJsonObject("appointment") : new JsonObject();
            if (a == null || r.user == null || !sees(a, r.user) || !sent.has("attendees")) {
                return RestServer.error(404, "This event no longer exists.");
            }
            a.add("attendees", sent.get("attendees"));
            return RestServer.ok(new JsonObject());
        });

        s.route("POST", "vacations/save", r -> saveVacation(s, r, new JsonObject()));
        s.route("POST", "vacations/save/{id}", r -> {
            JsonObject v = s.store.table("vacations").get(id(r.params.get("id")));
            if (v == null || r.user == null || !owns(v, r.user)) {
                return RestServer.error(404, "This day off no longer exists.");
            }
            return saveVacation(s, r, v);
        });
        s.route("GET", "vacations/view/{id}", r -> {
            JsonObject v = s.store.table("vacations").get(id(r.params.get("id")));
            if (v == null || r.user == null || !owns(v, r.user)) {
                return RestServer.error(404, "This day off no longer exists.");
            }
            JsonObject edit = new JsonObject();
            edit.add("appointment", v.deepCopy());
            return RestServer.ok(edit);
        });
        s.route("DELETE", "vacations/deleteVacation/{id}", r -> {
            JsonObject v = s.store.table("vacations").get(id(r.params.get("id")));
            if (v == null || r.user == null || !owns(v, r.user)) {
                return RestServer.error(404, "This day off no longer exists.");
            }
            return RestServer.ok(s.store.table("vacations").remove(v.get("id").getAsInt()));
        });

        s.route("POST", "upload", r -> {
            Map<String, Part> parts = multipart(r);
            Part file = parts.get("media");
            if (r.user == null || file == null || file.filename == null || !parts.containsKey("model")) {
                return RestServer.error(400, "A file is required.");
            }
            String name = file.filename;
            int dot = name.lastIndexOf('.');
            JsonObject meta = new JsonObject();
            meta.addProperty("size", file.bytes.length);
            meta.addProperty("extension", dot < 0 ? "" : name.substring(dot).toLowerCase());
            meta.addProperty("mimeType", file.type == null ? "application/octet-stream" : file.type);
            JsonObject m = new JsonObject();
            String hash = UUID.randomUUID().toString().replace("-", "");
            m.addProperty("hash", hash);
            m.addProperty("name", name);
            m.addProperty("model", parts.get("model").text());
            m.addProperty("entityId", parts.containsKey("entityId") ? parts.get("entityId").text() : "");
            m.addProperty("userId", r.user.get("id").getAsInt());
            m.addProperty("imageUrl", s.baseUrl() + "/api/download/" + hash);
            m.add("meta", meta);
            m.addProperty("bytes", Base64.getEncoder().encodeToString(file.bytes));
            s.store.insert("media", m);
            if ("studentassignment".equals(m.get("model").getAsString())) {
                // The picture shows on the assignment's calendar item.
                for (JsonObject a : s.store.table("assignments").values()) {
                    if (m.get("entityId").getAsString().equals(a.has("entityId") ? a.get("entityId").getAsString() : null)
                            && a.has("metaData")) {
                        a.getAsJsonObject("metaData").add("imageUrl", m.get("imageUrl"));
                    }
                }
            }
            JsonObject answer = m.deepCopy();
            answer.remove("bytes");
            JsonArray list = new JsonArray();
            list.add(answer);
            return RestServer.ok(list);
        });
        s.route("DELETE", "media/remove/{hash}", r -> {
            JsonObject m = media(s, r.params.get("hash"));
            if (m == null || r.user == null || !owns(m, r.user)) {
                return RestServer.error(404, "No such file.");
            }
            s.store.table("media").remove(m.get("id").getAsInt());
            return RestServer.ok(new JsonObject());
        });
        s.route("GET", "download/{hash}", r -> {
            JsonObject m = media(s, r.params.get("hash"));
            if (m == null || !m.has("bytes")) {
                return RestServer.error(404, "No such file.");
            }
            return RestServer.file(m.getAsJsonObject("meta").get("mimeType").getAsString(),
                    Base64.getDecoder().decode(m.get("bytes").getAsString()));
        });
    }

    /** vacations/save and save/{id}: the dialog's {appointment: {title, startDate, endDate, allStudents, attendees}}. */
    private static RestServer.Reply saveVacation(RestServer s, RestServer.Request r, JsonObject v) {
        JsonObject sent = r.body().has("appointment") ? r.body().getAsJsonObject("appointment") : new JsonObject();
        if (r.user == null) {
            return RestServer.error(401, "Please sign in.");
        }
        if (blank(sent, "title") || blank(sent, "startDate") || blank(sent, "endDate")) {
            return RestServer.error(400, "Title, start and end are required.");
        }
        v.addProperty("userId", r.user.get("id").getAsInt());
        v.add("title", sent.get("title"));
        v.addProperty("startDate", db(sent.get("startDate").getAsString()));
        v.addProperty("endDate", db(sent.get("endDate").getAsString()));
        v.addProperty("allStudents", sent.has("allStudents") && sent.get("allStudents").getAsBoolean());
        JsonArray students = new JsonArray();
        if (sent.has("attendees")) {
            for (JsonElement e : sent.getAsJsonArray("attendees")) {
                JsonObject student = s.store.table("students").get(e.getAsJsonObject().get("id").getAsInt());
                if (student == null) {
                    student = new JsonObject();
                    student.add("id", e.getAsJsonObject().get("id"));
                    student.add("firstName", e.getAsJsonObject().get("name"));
                    student.add("name", e.getAsJsonObject().get("name"));
                }
                students.add(student);
            }
        }
        v.add("students", students);
        if (!v.has("id")) {
            s.store.insert("vacations", v);
        }
        JsonObject edit = new JsonObject();
        edit.add("appointment", v.deepCopy());
        return RestServer.ok(edit);
    }

    /** Takes the parts of a create or edit body kept beside the appointment: repeat rule and reminders. */
    private static void take(JsonObject a, JsonObject body) {
        for (String field : new String[] {"startDate", "endDate"}) {
            a.addProperty(field, db(a.get(field).getAsString()));
        }
        JsonElement rule = body.get("recurrence");
        if (rule != null && rule.isJsonObject() && !blank(rule.getAsJsonObject(), "type")
                && !"never".equals(rule.getAsJsonObject().get("type").getAsString())) {
            a.add("recurrence", rule);
        } else {
            a.remove("recurrence");
        }
        a.add("reminders", body.has("reminders") && body.get("reminders").isJsonArray() ? body.get("reminders") : new JsonArray());
        for (String list : new String[] {"attendees", "deletedOccurrences"}) {
            if (!a.has(list) || !a.get(list).isJsonArray()) {
                a.add(list, new JsonArray());
            }
        }
        if (!a.has("rsvp")) {
            a.add("rsvp", new JsonObject());
        }
    }

    /** The app's CreateAppointmentResponse for one occurrence (0 or an unknown one: the first). */
    private static JsonObject view(RestServer s, JsonObject a, int occurrence, JsonObject viewer) {
        List<Occurrence> all = occurrences(a, Instant.parse("2200-01-01T00:00:00Z"));
        Occurrence shown = all.isEmpty() ? new Occurrence(0, instant(a.get("startDate").getAsString()),
                instant(a.get("endDate").getAsString())) : all.get(0);
        for (Occurrence o : all) {
            if (o.number == occurrence) {
                shown = o;
            }
        }
        JsonObject appointment = a.deepCopy();
        for (String kept : new String[] {"recurrence", "reminders", "rsvp", "deletedOccurrences", "timezone"}) {
            appointment.remove(kept);
        }
        appointment.addProperty("startDate", DB.format(shown.start.atOffset(ZoneOffset.UTC)));
        appointment.addProperty("endDate", DB.format(shown.end.atOffset(ZoneOffset.UTC)));
        appointment.addProperty("occurrenceId", shown.number);
        appointment.addProperty("recurrenceId", repeats(a) ? a.get("id").getAsInt() : 0);
        if (repeats(a)) {
            appointment.addProperty("firstOccurrence", a.get("startDate").getAsString());
        }
        JsonObject rsvp = a.has("rsvp") ? a.getAsJsonObject("rsvp") : new JsonObject();
        appointment.add("attendees", list(a, "attendees").deepCopy());
        for (JsonElement e : appointment.getAsJsonArray("attendees")) {
            JsonObject user = attendeeUser(s, e.getAsJsonObject());
            String answer = user != null && rsvp.has(user.get("id").getAsString()) ? rsvp.get(user.get("id").getAsString()).getAsString() : "pending";
            e.getAsJsonObject().addProperty("rsvp", answer);
        }
        if (!appointment.has("students")) {
            appointment.add("students", new JsonArray());
        }
        JsonObject view = new JsonObject();
        view.add("appointment", appointment);
        if (repeats(a)) {
            view.add("recurrence", a.get("recurrence"));
        }
        view.add("reminders", list(a, "reminders"));
        JsonArray files = new JsonArray();
        for (JsonObject m : s.store.table("media").values()) {
            if ("appointment".equals(m.get("model").getAsString()) && a.get("id").getAsString().equals(m.get("entityId").getAsString())) {
                JsonObject file = m.deepCopy();
                file.remove("bytes");
                file.add("mediaUrl", m.get("imageUrl"));
                files.add(file);
            }
        }
        view.add("media", files);
        JsonObject owner = s.store.table("users").get(a.get("userId").getAsInt());
        if (owner != null) {
            JsonObject organizer = new JsonObject();
            organizer.add("id", owner.get("id"));
            organizer.addProperty("name", owner.has("name") ? owner.get("name").getAsString() : owner.get("email").getAsString());
            organizer.add("email", owner.get("email"));
            view.add("organizer", organizer);
        }
        boolean isOwner = owns(a, viewer);
        String mine = viewer.get("id").getAsString();
        view.addProperty("status", isOwner ? "yes" : rsvp.has(mine) ? rsvp.get(mine).getAsString() : "pending");
        view.addProperty("isOwner", isOwner);
        return view;
    }

    /** One occurrence as the calendar lists it (the app's CalenderDao). */
    private static JsonObject calendarItem(JsonObject a, Occurrence o) {
        JsonObject item = new JsonObject();
        item.add("id", a.get("id"));
        item.add("entityId", a.get("id"));
        item.addProperty("model", "appointment");
        item.add("title", a.get("title"));
        item.addProperty("startDate", DB.format(o.start.atOffset(ZoneOffset.UTC)));
        item.addProperty("endDate", DB.format(o.end.atOffset(ZoneOffset.UTC)));
        if (repeats(a)) {
            item.add("firstOccurrence", a.get("startDate"));
        }
        JsonObject meta = new JsonObject();
        for (String field : new String[] {"title", "description", "location", "category", "todos"}) {
            if (a.has(field)) {
                meta.add(field, a.get(field));
            }
        }
        meta.addProperty("occurrenceId", o.number);
        meta.add("parentId", a.get("parentId"));
        item.add("metaData", meta);
        return item;
    }

    static final class Occurrence {
        final int number;
        final Instant start;
        final Instant end;

        Occurrence(int number, Instant start, Instant end) {
            this.number = number;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * The occurrences starting before `until`: every (separationCount + 1, at least 1) days, weeks
     * (on the chosen weekdays, weeks starting on Sunday), months or years from the first, at the
     * wall time of the zone the appointment (or chore) was made in; ending never, after
     * maxOccurrences or after endOfRecurrence. A rule of type never (or none) is a single one,
     * numbered 0; the others are numbered from 1, and deleted occurrences keep their numbers.
     */
    static List<Occurrence> occurrences(JsonObject a, Instant until) {
        Instant start = instant(a.get("startDate").getAsString());
        long length = instant(a.get("endDate").getAsString()).toEpochMilli() - start.toEpochMilli();
        List<Occurrence> out = new ArrayList<>();
        JsonObject rule = repeats(a) ? a.getAsJsonObject("recurrence") : null;
        String type = rule == null || blank(rule, "type") ? "never" : str(rule, "type").trim();
        if ("never".equals(type)) {
            out.add(new Occurrence(0, start, start.plusMillis(length)));
            return out;
        }
        int every = Math.max(rule.has("separationCount") ? rule.get("separationCount").getAsInt() : 0, 0) + 1;
        String ends = blank(rule, "endsWith") ? "never" : rule.get("endsWith").getAsString();
        int max = "maxOccurrences".equals(ends) ? rule.get("maxOccurrences").getAsInt() : Integer.MAX_VALUE;
        Instant last = "endOfRecurrence".equals(ends) && !blank(rule, "endOfRecurrence")
                ? instant(rule.get("endOfRecurrence").getAsString()) : until;
        List<DayOfWeek> days = new ArrayList<>();
        if ("week".equals(type) && rule.has("weekDay") && rule.get("weekDay").isJsonArray()) {
            for (JsonElement d : rule.getAsJsonArray("weekDay")) {
                for (DayOfWeek w : DayOfWeek.values()) {
                    if (w.name().regionMatches(true, 0, d.getAsString(), 0, 3)) {
                        days.add(w);
                    }
                }
            }
        }
        List<Integer> deleted = new ArrayList<>();
        for (JsonElement e : list(a, "deletedOccurrences")) {
            deleted.add(e.getAsInt());
        }
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(a.has("timezone") ? a.get("timezone").getAsInt() * 60 : 0);
        LocalDateTime first = LocalDateTime.ofInstant(start, zone);
        int number = 0;
        for (int step = 0; step < 5000; step++) {
            List<LocalDateTime> dates = new ArrayList<>();
            if ("day".equals(type)) {
                dates.add(first.plusDays((long) step * every));
            } else if ("week".equals(type) && !days.isEmpty()) {
                LocalDateTime sunday = first.minusDays(first.getDayOfWeek().getValue() % 7).plusWeeks((long) step * every);
                for (int d = 0; d < 7; d++) {
                    if (days.contains(sunday.plusDays(d).getDayOfWeek()) && !sunday.plusDays(d).isBefore(first)) {
                        dates.add(sunday.plusDays(d));
                    }
                }
            } else if ("week".equals(type)) {
                dates.add(first.plusWeeks((long) step * every));
            } else if ("month".equals(type)) {
                dates.add(first.plusMonths((long) step * every));
            } else {
                dates.add(first.plusYears((long) step * every));
            }
            for (LocalDateTime date : dates) {
                Instant at = date.toInstant(zone);
                if (number >= max || at.isAfter(last) || !at.isBefore(until)) {
                    return out;
                }
                number++;
                if (!deleted.contains(number)) {
                    out.add(new Occurrence(number, at, at.plusMillis(length)));
                }
            }
        }
        return out;
    }

    private static JsonArray deleted(JsonObject a) {
        if (!a.has("deletedOccurrences")) {
            a.add("deletedOccurrences", new JsonArray());
        }
        return a.getAsJsonArray("deletedOccurrences");
    }

    private static boolean repeats(JsonObject a) {
        return a.has("recurrence") && a.get("recurrence").isJsonObject();
    }

    private static boolean owns(JsonObject row, JsonObject user) {
        return row.has("userId") && row.get("userId").getAsInt() == user.get("id").getAsInt();
    }

    /** The owner, and the attendees: users invited by e-mail, students and helpers by id. */
    private static boolean sees(JsonObject a, JsonObject user) {
        if (owns(a, user)) {
            return true;
        }
        for (JsonElement e : list(a, "attendees")) {
            JsonObject attendee = e.getAsJsonObject();
            if ("user".equals(str(attendee, "type")) ? str(attendee, "email") != null
                    && str(attendee, "email").equalsIgnoreCase(str(user, "email"))
                    : attendee.has("id") && attendee.get("id").getAsInt() == user.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject attendeeUser(RestServer s, JsonObject attendee) {
        if (!"user".equals(str(attendee, "type"))) {
            return s.store.table("users").get(attendee.has("id") ? attendee.get("id").getAsInt() : -1);
        }
        return str(attendee, "email") == null ? null : AccountRoutes.findByEmail(s, str(attendee, "email"));
    }

    private static boolean overlaps(JsonObject row, Instant from, Instant to) {
        return !blank(row, "startDate") && !blank(row, "endDate") && instant(row.get("startDate").getAsString()).isBefore(to)
                && !instant(row.get("endDate").getAsString()).isBefore(from);
    }

    private static JsonObject media(RestServer s, String hash) {
        for (JsonObject m : s.store.table("media").values()) {
            if (m.has("hash") && m.get("hash").getAsString().equals(hash)) {
                return m;
            }
        }
        return null;
    }

    /** A date the app sent ("yyyy-MM-dd HH:mm:ss" in UTC, or the DB form). */
    static Instant instant(String date) {
        return date.contains("T") ? LocalDateTime.parse(date, DB).toInstant(ZoneOffset.UTC)
                : LocalDateTime.parse(date, SENT).toInstant(ZoneOffset.UTC);
    }

    private static String db(String date) {
        return DB.format(instant(date).atOffset(ZoneOffset.UTC));
    }

    /** A calendar range bound such as "2026-1-01": midnight of that day in the app's zone. */
    private static Instant day(String date, ZoneOffset zone) {
        String[] p = date.split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).atStartOfDay(zone).toInstant();
    }

    private static int minutes(String timezone) {
        return timezone == null || timezone.isEmpty() ? 0 : Integer.parseInt(timezone);
    }

    private static ZoneOffset zone(String timezone) {
        return ZoneOffset.ofTotalSeconds(minutes(timezone) * 60);
    }

    private static int id(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonArray list(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean blank(JsonObject o, String name) {
        return str(o, name) == null || str(o, name).trim().isEmpty();
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String filename;
        String type;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data request by name. */
    static Map<String, Part> multipart(RestServer.Request r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = r.raw;
        int at = indexOf(raw, boundary, 0);
        while (at >= 0) {
            int head = at + boundary.length + 2;
            int body = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(raw, boundary, head);
            if (body < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            String name = null;
            for (String line : new String(raw, head, body - head, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.bytes = java.util.Arrays.copyOfRange(raw, body + 4, next - 2);
            if (name != null) {
                parts.put(name, part);
            }
            at = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        int i = header.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = header.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return header.substring(start, header.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
