// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * The book tracker. "books" holds each user's copies (userId, the catalogue id bookId, title,
 * authors, isbn, shelfIds...) and the library's own catalogue (rows without a userId; their
 * "category" names the featured list they belong to). "bookShelves" holds each user's shelves and
 * "bookAssignments" which student reads which copy, with status, rating and comment. Students are
 * the "students" rows whose userId is the user; covers are the "media" rows of model "book".
 */
final class BookRoutes {
    private static final int PAGE = 10;

    private BookRoutes() {
    }

    interface UserHandler {
        RestServer.Reply handle(RestServer.Request r, int userId);
    }

    static void register(RestServer s) {
        route(s, "GET", "books/getBookShelfCategories", (r, uid) -> {
            JsonArray list = new JsonArray();
            for (JsonObject shelf : s.store.table("bookShelves").values()) {
                if (shelf.get("userId").getAsInt() == uid) {
                    list.add(shelf(s, shelf));
                }
            }
            return RestServer.ok(list);
        });
        route(s, "POST", "books/addShelfCategory", (r, uid) -> {
            String name = shelfName(r);
            if (name == null) {
                return RestServer.error(400, "Shelf name is required.");
            }
            JsonObject shelf = new JsonObject();
            shelf.addProperty("name", name);
            shelf.addProperty("userId", uid);
            return new RestServer.Reply(200, "Shelf added successfully.", shelf(s, s.store.insert("bookShelves", shelf)));
        });
        route(s, "POST", "books/updateShelfCategory", (r, uid) -> {
            JsonObject shelf = myShelf(s, r, uid);
            String name = shelfName(r);
            if (shelf == null || name == null) {
                return RestServer.error(shelf == null ? 404 : 400, shelf == null ? "Shelf not found." : "Shelf name is required.");
            }
            shelf.addProperty("name", name);
            return new RestServer.Reply(200, "Shelf updated successfully.", shelf(s, shelf));
        });
        route(s, "POST", "books/deleteShelfCategory", (r, uid) -> {
            JsonObject shelf = myShelf(s, r, uid);
            if (shelf == null) {
                return RestServer.error(404, "Shelf not found.");
            }
            JsonObject answer = shelf(s, shelf);
            // Its books stay in the user's library (All Books).
            for (JsonObject book : s.store.table("books").values()) {
                if (book.has("shelfIds")) {
                    book.getAsJsonArray("shelfIds").remove(shelf.get("id"));
                }
            }
            s.store.table("bookShelves").remove(shelf.get("id").getAsInt());
            return new RestServer.Reply(200, "Shelf deleted successfully.", answer);
        });
        route(s, "GET", "books/viewAll", (r, uid) -> {
            int typeId = intOf(r.query.get("typeId"));
            return RestServer.ok(page(s, uid, intOf(r.query.get("skip")), intOf(r.query.get("limit")),
                    b -> isMine(b, uid) && (typeId == 0 || shelfIds(b).contains(typeId))));
        });
        route(s, "GET", "books/getFeaturedBooks", (r, uid) -> {
            Map<String, JsonArray> sections = new LinkedHashMap<>();
            for (JsonObject book : s.store.table("books").values()) {
                if (!book.has("userId") && book.has("category")) {
                    sections.computeIfAbsent(book.get("category").getAsString(), k -> new JsonArray()).add(book(s, book, uid));
                }
            }
            JsonArray list = new JsonArray();
            sections.forEach((title, books) -> {
                JsonObject section = new JsonObject();
                section.addProperty("title", title);
                section.add("bookList", books);
                section.addProperty("loadMore", false);
                list.add(section);
            });
            return RestServer.ok(list);
        });
        // Title, author or ISBN of the user's books and the catalogue; searchBy "isbn" matches the ISBN only.
        route(s, "GET", "books/search", (r, uid) -> {
            String value = r.query.getOrDefault("values", "").trim().toLowerCase(Locale.ROOT);
            if (value.isEmpty()) {
                return RestServer.error(400, "Enter a title, author or ISBN.");
            }
            boolean isbnOnly = "isbn".equalsIgnoreCase(r.query.get("searchBy"));
            return RestServer.ok(page(s, uid, intOf(r.query.get("skip")), PAGE, b -> {
                boolean isbn = digits(text(b, "isbn")).equals(digits(value)) && !digits(value).isEmpty();
                return isbn || !isbnOnly && (text(b, "title").toLowerCase(Locale.ROOT).contains(value)
                        || text(b, "authors").toLowerCase(Locale.ROOT).contains(value));
            }));
        });
        // The user's books read by any of the given students, added or assigned within the dates.
        route(s, "POST", "books/advanceSearch", (r, uid) -> {
            List<Integer> studentIds = new ArrayList<>();
            if (r.body().has("student") && r.body().get("student").isJsonArray()) {
                for (JsonElement e : r.body().getAsJsonArray("student")) {
                    studentIds.add(e.getAsJsonObject().get("id").getAsInt());
                }
            }
            String from = day(r.str("startDate"));
            String to = day(r.str("endDate"));
            return RestServer.ok(page(s, uid, intOf(r.query.get("skip")), PAGE, b -> {
                if (!isMine(b, uid)) {
                    return false;
                }
                List<String> days = new ArrayList<>();
                days.add(day(text(b, "createdAt")));
                boolean read = studentIds.isEmpty();
                for (JsonObject a : assignments(s, b)) {
                    if (studentIds.isEmpty() || studentIds.contains(a.get("studentId").getAsInt())) {
                        read = true;
                        days.add(day(text(a, "startDate")));
                    }
                }
                return read && days.stream().anyMatch(d -> (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0));
            }));
        });
        route(s, "POST", "books/add", (r, uid) -> {
            JsonObject body = r.body();
            if (text(body, "title").trim().isEmpty()) {
                return RestServer.error(400, "Title is required.");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", uid);
            row.addProperty("createdAt", now());
            JsonObject catalogue = null;
            if (body.has("bookId") && !body.get("bookId").isJsonNull()) {
                // A book added from the search or featured lists keeps its catalogue entry.
                row.addProperty("bookId", body.get("bookId").getAsString());
                for (JsonObject b : s.store.table("books").values()) {
                    if (!b.has("userId") && text(b, "bookId").equals(row.get("bookId").getAsString())) {
                        catalogue = b;
                    }
                }
            }
            if (catalogue != null && catalogue.has("isbn")) {
                row.addProperty("isbn", catalogue.get("isbn").getAsString());
            }
            if (!text(body, "img").isEmpty()) {
                row.addProperty("img", text(body, "img"));
            }
            s.store.insert("books", row);
            if (!row.has("bookId")) {
                row.addProperty("bookId", row.get("id").getAsString());
            }
            fill(s, row, body, uid);
            JsonObject answer = book(s, row, uid);
            if (!shelfIds(row).isEmpty()) {
                answer.add("bookShelfCategory", answer.getAsJsonArray("bookShelfCategories").get(0));
            }
            return new RestServer.Reply(200, "Book added successfully.", answer);
        });
        route(s, "POST", "books/edit", (r, uid) -> {
            JsonObject row = s.store.table("books").get(intOf(r.str("id")));
            if (row == null || !isMine(row, uid)) {
                return RestServer.error(404, "Book not found.");
            }
            if (text(r.body(), "title").trim().isEmpty()) {
                return RestServer.error(400, "Title is required.");
            }
            fill(s, row, r.body(), uid);
            return new RestServer.Reply(200, "Book updated successfully.", book(s, row, uid));
        });
        route(s, "GET", "books/view/{id}", (r, uid) -> {
            JsonObject row = s.store.table("books").get(intOf(r.params.get("id")));
            return row == null ? RestServer.error(404, "Book not found.") : RestServer.ok(book(s, row, uid));
        });
        route(s, "DELETE", "books/remove/{id}", (r, uid) -> {
            JsonObject row = s.store.table("books").get(intOf(r.params.get("id")));
            if (row == null || !isMine(row, uid)) {
                return RestServer.error(404, "Book not found.");
            }
            for (JsonObject a : assignments(s, row)) {
                s.store.table("bookAssignments").remove(a.get("id").getAsInt());
            }
            s.store.table("books").remove(row.get("id").getAsInt());
            return new RestServer.Reply(200, "Book removed successfully.", new JsonObject());
        });
        // The book's shelves become the ones listed in its bookShelfCategories.
        route(s, "POST", "books/addBookToShelf/{id}", (r, uid) -> {
            JsonObject row = s.store.table("books").get(intOf(r.params.get("id")));
            if (row == null || !isMine(row, uid)) {
                return RestServer.error(404, "Book not found.");
            }
            JsonObject book = r.body().has("book") ? r.body().getAsJsonObject("book") : new JsonObject();
            row.add("shelfIds", myShelfIds(s, book, uid));
            return new RestServer.Reply(200, "Book shelves updated.", book(s, row, uid));
        });
        // Every student of the user, marked assign when reading this book.
        route(s, "GET", "students/books/view/{id}", (r, uid) -> {
            JsonObject row = s.store.table("books").get(intOf(r.params.get("id")));
            if (row == null || !isMine(row, uid)) {
                return RestServer.error(404, "Book not found.");
            }
            JsonArray list = new JsonArray();
            for (JsonObject student : students(s, uid)) {
                JsonObject a = assignment(s, row.get("id").getAsInt(), student.get("id").getAsInt());
                JsonObject item = a == null ? reader(s, row.get("id").getAsInt(), student) : studentBook(s, a);
                item.addProperty("assign", a != null);
                list.add(item);
            }
            return RestServer.ok(list);
        });
        // The students listed now read the book; those left out no longer do.
        route(s, "POST", "students/books/assignToAssignment", (r, uid) -> {
            JsonObject row = s.store.table("books").get(intOf(r.str("bookId")));
            if (row == null || !isMine(row, uid)) {
                return RestServer.error(404, "Book not found.");
            }
            JsonArray ids = r.body().has("studentIds") ? r.body().getAsJsonArray("studentIds") : new JsonArray();
            JsonArray dates = r.body().has("assignment") ? r.body().getAsJsonArray("assignment") : new JsonArray();
            List<Integer> keep = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                JsonObject given = ids.get(i).getAsJsonObject();
                int studentId = given.get("id").getAsInt();
                JsonObject student = s.store.table("students").get(studentId);
                if (student == null || intOf(text(student, "userId")) != uid) {
                    return RestServer.error(404, "Student not found.");
                }
                keep.add(studentId);
                JsonObject a = assignment(s, row.get("id").getAsInt(), studentId);
                if (a == null) {
                    a = new JsonObject();
                    a.addProperty("bookId", row.get("id").getAsInt());
                    a.addProperty("studentId", studentId);
                    a.addProperty("userId", uid);
                    a.addProperty("status", "not started");
                    a.addProperty("rating", 0);
                    a.addProperty("read", false);
                    s.store.insert("bookAssignments", a);
                }
                JsonObject when = i < dates.size() ? dates.get(i).getAsJsonObject() : given;
                a.addProperty("startDate", text(when, "startDate"));
                a.addProperty("endDate", text(when, "endDate"));
                a.addProperty("addToCalendar", given.has("addToCalendar") && given.get("addToCalendar").getAsBoolean());
                a.addProperty("allDayEvent", given.has("allDayEvent") && given.get("allDayEvent").getAsBoolean());
            }
            for (JsonObject a : assignments(s, row)) {
                if (!keep.contains(a.get("studentId").getAsInt())) {
                    s.store.table("bookAssignments").remove(a.get("id").getAsInt());
                }
            }
            return new RestServer.Reply(200, "Book assigned successfully.", new JsonObject());
        });
        route(s, "POST", "students/books/addStudentStatus", (r, uid) -> {
            JsonObject a = myAssignment(s, r, uid);
            if (a == null || text(r.body(), "status").isEmpty()) {
                return RestServer.error(a == null ? 404 : 400, a == null ? "This student is not reading this book." : "Status is required.");
            }
            a.addProperty("status", r.str("status"));
            return new RestServer.Reply(200, "Status updated.", studentBook(s, a));
        });
        route(s, "POST", "students/books/comment", (r, uid) -> {
            JsonObject a = myAssignment(s, r, uid);
            if (a == null) {
                return RestServer.error(404, "This student is not reading this book.");
            }
            a.addProperty("comment", text(r.body(), "comment"));
            a.addProperty("rating", intOf(text(r.body(), "rating")));
            a.addProperty("read", r.body().has("read") && r.body().get("read").getAsBoolean());
            if (!text(r.body(), "status").isEmpty()) {
                a.addProperty("status", r.str("status"));
            }
            return new RestServer.Reply(200, "Feedback saved.", studentBook(s, a));
        });
    }

    private static void route(RestServer s, String method, String path, UserHandler h) {
        s.route(method, path, r -> r.user == null ? RestServer.error(401, "Please sign in.") : h.handle(r, r.user.get("id").getAsInt()));
    }

    /** One page of the matching books as the app's BookResponse: the user's copies, then the catalogue's others. */
    private static JsonObject page(RestServer s, int uid, int skip, int limit, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (JsonObject b : s.store.table("books").values()) {
                boolean listed = pass == 0 ? isMine(b, uid) : !b.has("userId");
                if (listed && match.test(b) && !seen.contains(text(b, "bookId"))) {
                    found.add(b);
                    seen.add(text(b, "bookId"));
                }
            }
        }
        JsonArray list = new JsonArray();
        limit = limit <= 0 ? PAGE : limit;
        skip = Math.max(skip, 0);
        for (int i = skip; i < found.size() && i < skip + limit; i++) {
            list.add(book(s, found.get(i), uid));
        }
        JsonObject page = new JsonObject();
        page.add("bookList", list);
        page.addProperty("loadMore", skip + limit < found.size());
        return page;
    }

    /** Fields of the app's Book taken from what it sent. */
    private static void fill(RestServer s, JsonObject row, JsonObject body, int uid) {
        for (String f : new String[] {"title", "authors", "description", "level"}) {
            row.addProperty(f, text(body, f));
        }
        row.addProperty("pageCount", intOf(text(body, "pageCount")));
        row.addProperty("wordCount", intOf(text(body, "wordCount")));
        row.add("shelfIds", myShelfIds(s, body, uid));
    }

    /** A book as the app's Book reads it. */
    private static JsonObject book(RestServer s, JsonObject row, int uid) {
        JsonObject b = new JsonObject();
        for (String f : new String[] {"id", "bookId", "userId", "title", "authors", "description", "level", "pageCount", "wordCount"}) {
            if (row.has(f)) {
                b.add(f, row.get(f));
            }
        }
        b.addProperty("img", cover(s, row));
        b.addProperty("isMyBook", isMine(row, uid));
        JsonArray shelves = new JsonArray();
        for (int id : shelfIds(row)) {
            JsonObject shelf = s.store.table("bookShelves").get(id);
            if (shelf != null) {
                shelves.add(shelf(s, shelf));
            }
        }
        b.add("bookShelfCategories", shelves);
        b.addProperty("bookShelfId", shelves.size() > 0 ? shelves.get(0).getAsJsonObject().get("id").getAsInt() : 0);
        JsonArray readers = new JsonArray();
        JsonArray tasks = new JsonArray();
        double total = 0;
        int rated = 0;
        for (JsonObject a : isMine(row, uid) ? assignments(s, row) : new ArrayList<JsonObject>()) {
            JsonObject reader = studentBook(s, a);
            readers.add(reader);
            if (a.get("rating").getAsInt() > 0) {
                total += a.get("rating").getAsInt();
                rated++;
            }
            JsonObject task = new JsonObject();
            task.add("id", a.get("id"));
            task.add("assignId", a.get("id"));
            task.addProperty("title", text(row, "title"));
            task.addProperty("category", "Reading");
            task.addProperty("startDate", text(a, "startDate"));
            task.addProperty("endDate", text(a, "endDate"));
            JsonObject student = new JsonObject();
            student.add("id", a.get("studentId"));
            student.add("name", reader.get("name"));
            student.add("imageUrl", reader.get("mediaUrl"));
            JsonArray students = new JsonArray();
            students.add(student);
            task.add("students", students);
            tasks.add(task);
        }
        b.add("students", readers);
        b.add("assignStudents", readers.deepCopy());
        b.addProperty("averageRating", rated == 0 ? 0 : total / rated);
        b.add("assignments", tasks);
        b.add("lesson", new JsonArray());
        b.add("media", new JsonArray());
        return b;
    }

    private static JsonObject shelf(RestServer s, JsonObject shelf) {
        JsonObject out = shelf.deepCopy();
        JsonArray media = new JsonArray();
        int total = 0;
        for (JsonObject b : s.store.table("books").values()) {
            if (shelfIds(b).contains(shelf.get("id").getAsInt())) {
                total++;
                if (!cover(s, b).isEmpty()) {
                    media.add(cover(s, b));
                }
            }
        }
        out.addProperty("total", total);
        out.add("media", media);
        return out;
    }

    /** One student's reading of a book, as the app's StudentBookAssign. */
    private static JsonObject studentBook(RestServer s, JsonObject a) {
        JsonObject student = s.store.table("students").get(a.get("studentId").getAsInt());
        JsonObject out = reader(s, a.get("bookId").getAsInt(), student == null ? new JsonObject() : student);
        out.add("studentId", a.get("studentId"));
        for (String f : new String[] {"status", "comment", "rating", "read", "startDate", "endDate", "addToCalendar", "allDayEvent"}) {
            if (a.has(f)) {
                out.add(f, a.get(f));
            }
        }
        out.addProperty("assign", true);
        return out;
    }

    private static JsonObject reader(RestServer s, int bookId, JsonObject student) {
        JsonObject out = new JsonObject();
        out.add("studentId", student.get("id"));
        out.addProperty("bookId", bookId);
        String name = text(student, "name").isEmpty() ? (text(student, "firstName") + " " + text(student, "lastName")).trim() : text(student, "name");
        out.addProperty("name", name);
        out.addProperty("mediaUrl", text(student, "imageUrl"));
        out.addProperty("status", "not started");
        return out;
    }

    private static List<JsonObject> students(RestServer s, int uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : s.store.table("students").values()) {
            if (intOf(text(st, "userId")) == uid) {
                list.add(st);
            }
        }
        return list;
    }

    private static List<JsonObject> assignments(RestServer s, JsonObject book) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.store.table("bookAssignments").values()) {
            if (a.get("bookId").getAsInt() == book.get("id").getAsInt()) {
                list.add(a);
            }
        }
        return list;
    }

    private static JsonObject assignment(RestServer s, int bookId, int studentId) {
        for (JsonObject a : s.store.table("bookAssignments").values()) {
            if (a.get("bookId").getAsInt() == bookId && a.get("studentId").getAsInt() == studentId) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject myAssignment(RestServer s, RestServer.Request r, int uid) {
        JsonObject a = assignment(s, intOf(r.str("bookId")), intOf(r.str("studentId")));
        return a != null && a.get("userId").getAsInt() == uid ? a : null;
    }

    /** The cover: the book's latest uploaded picture, else the picture it came with. */
    private static String cover(RestServer s, JsonObject book) {
        String url = text(book, "img");
        for (JsonObject m : s.store.table("media").values()) {
            if ("book".equals(text(m, "model")) && text(m, "entityId").equals(text(book, "id"))) {
                url = text(m, "imageUrl");
            }
        }
        return url;
    }

    private static JsonObject myShelf(RestServer s, RestServer.Request r, int uid) {
        JsonObject given = r.body().has("bookShelf") ? r.body().getAsJsonObject("bookShelf") : new JsonObject();
        JsonObject shelf = s.store.table("bookShelves").get(intOf(text(given, "id")));
        return shelf != null && shelf.get("userId").getAsInt() == uid ? shelf : null;
    }

    private static String shelfName(RestServer.Request r) {
        JsonObject given = r.body().has("bookShelf") ? r.body().getAsJsonObject("bookShelf") : new JsonObject();
        return text(given, "name").trim().isEmpty() ? null : text(given, "name");
    }

    private static JsonArray myShelfIds(RestServer s, JsonObject book, int uid) {
        JsonArray ids = new JsonArray();
        if (book.has("bookShelfCategories") && book.get("bookShelfCategories").isJsonArray()) {
            for (JsonElement e : book.getAsJsonArray("bookShelfCategories")) {
                JsonObject shelf = s.store.table("bookShelves").get(intOf(text(e.getAsJsonObject(), "id")));
                if (shelf != null && shelf.get("userId").getAsInt() == uid && !ids.contains(shelf.get("id"))) {
                    ids.add(shelf.get("id"));
                }
            }
        }
        return ids;
    }

    private static List<Integer> shelfIds(JsonObject book) {
        List<Integer> ids = new ArrayList<>();
        if (book.has("shelfIds")) {
            book.getAsJsonArray("shelfIds").forEach(e -> ids.add(e.getAsInt()));
        }
        return ids;
    }

    private static boolean isMine(JsonObject book, int uid) {
        return book.has("userId") && book.get("userId").getAsInt() == uid;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOf(String v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String digits(String v) {
        return v.replaceAll("[^0-9Xx]", "");
    }

    /** The yyyy-MM-dd part of a date the app sends or the stand-in stamps. */
    private static String day(String date) {
        return date == null || date.length() < 10 ? "" : date.substring(0, 10);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
