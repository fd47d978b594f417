// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Budgets and expenses, and the paid plans. Tables: "budgets" {userId, studentId, title, startDate,
 * endDate}, "budgetCategories" {budgetId, categoryId, amount}, "categories" {userId, name, color},
 * "transactions" {userId, budgetId, budgetCategoryId, studentId, amount, note, date, imageUrl},
 * "plans" {title, detail, price}, "payments". Spent and remaining amounts are worked out from the
 * expenses held each time a budget is answered.
 */
final class BudgetRoutes {
    private static final String[] COLORS = {"#F4A261", "#2A9D8F", "#E76F51", "#8AB17D", "#6D597A", "#E9C46A"};

    private BudgetRoutes() {
    }

    static void register(RestServer s) {
        String[][] plans = {{"Basic Plan", "basic", "2"}, {"Advance Plan", "advance", "5"}, {"Pro Plan", "pro", "8"}};
        for (String[] p : plans) {
            JsonObject plan = new JsonObject();
            plan.addProperty("title", p[0]);
            plan.addProperty("detail", p[1]);
            plan.addProperty("price", Double.parseDouble(p[2]));
            s.store.insert("plans", plan);
        }

        s.route("GET", "budgets/view_v2", r -> r.user == null ? denied() : RestServer.ok(views(s, r.user, null)));
        s.route("GET", "budgets/view_v2/{id}", r -> r.user == null ? denied()
                : RestServer.ok(views(s, r.user, Integer.parseInt(r.params.get("id")))));

        // One budget per chosen student (studentsList), or for studentNewId when none was chosen.
        s.route("POST", "budgets/create", r -> {
            if (r.user == null) return denied();
            JsonObject b = obj(r.body(), "budget");
            String problem = checkBudget(b);
            if (problem != null) return RestServer.error(400, problem);
            List<Integer> students = new ArrayList<>();
            if (b.has("studentsList") && b.get("studentsList").isJsonArray()) {
                for (JsonElement st : b.getAsJsonArray("studentsList")) {
                    students.add(st.getAsJsonObject().get("id").getAsInt());
                }
            }
            if (students.isEmpty() && num(b, "studentNewId") > 0) students.add((int) num(b, "studentNewId"));
            if (students.isEmpty()) return RestServer.error(400, "Choose a student for the budget.");
            JsonObject first = null;
            for (int studentId : students) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", id(r.user));
                row.addProperty("studentId", studentId);
                copyHead(b, row);
                s.store.insert("budgets", row);
                for (JsonElement c : categories(b)) {
                    saveCategory(s, r.user, row, c.getAsJsonObject());
                }
                if (first == null) first = row;
            }
            return RestServer.ok(view(s, first));
        });

        // Title, period and categories; a category sent with isDeleted goes, unless it has expenses.
        s.route("POST", "budgets/edit_v2/{id}", r -> {
            JsonObject row = ownBudget(s, r);
            if (row == null) return RestServer.error(404, "No such budget.");
            JsonObject b = obj(r.body(), "budget");
            String problem = checkBudget(b);
            if (problem != null) return RestServer.error(400, problem);
            for (JsonElement c : categories(b)) {
                JsonObject cat = c.getAsJsonObject();
                int catId = (int) num(cat, "id");
                if (cat.has("isDeleted") && cat.get("isDeleted").getAsBoolean()) {
                    if (spent(s, catId) != 0) return RestServer.error(400, "This category has expenses.");
                } else if (catId == 0 && name(cat) == null) {
                    return RestServer.error(400, "A category needs a name.");
                }
            }
            copyHead(b, row);
            for (JsonElement c : categories(b)) {
                JsonObject cat = c.getAsJsonObject();
                JsonObject held = s.store.table("budgetCategories").get((int) num(cat, "id"));
                if (held != null && !held.get("budgetId").equals(row.get("id"))) held = null;
                if (cat.has("isDeleted") && cat.get("isDeleted").getAsBoolean()) {
                    if (held != null) s.store.table("budgetCategories").remove(id(held));
                } else if (held == null) {
                    saveCategory(s, r.user, row, cat);
                } else {
                    held.addProperty("amount", num(cat, "remainingAmount") + num(cat, "spentAmount"));
                    held.addProperty("categoryId", category(s, r.user, name(cat)));
                }
            }
            return RestServer.ok(views(s, r.user, row.get("studentId").getAsInt()));
        });

        s.route("DELETE", "budgets/deleteBudget/{id}", r -> {
            JsonObject row = ownBudget(s, r);
            if (row == null) return RestServer.error(404, "No such budget.");
            if (!expenses(s, id(row)).isEmpty()) {
                return RestServer.error(400, "This budget has expenses and can't be deleted.");
            }
            s.store.table("budgetCategories").values().removeIf(c -> c.get("budgetId").getAsInt() == id(row));
            s.store.table("budgets").remove(id(row));
            return RestServer.ok(row);
        });

        s.route("POST", "budgets/transactions/add_v2", r -> {
            if (r.user == null) return denied();
            JsonObject row = new JsonObject();
            String problem = applyExpense(s, r.user, obj(r.body(), "transaction"), row);
            if (problem != null) return RestServer.error(400, problem);
            row.addProperty("userId", id(r.user));
            s.store.insert("transactions", row);
            return RestServer.ok(transactionAnswer(row));
        });

        s.route("POST", "budgets/transactions/edit/{id}", r -> {
            JsonObject row = ownExpense(s, r);
            if (row == null) return RestServer.error(404, "No such expense.");
            String problem = applyExpense(s, r.user, obj(r.body(), "transaction"), row.deepCopy());
            if (problem != null) return RestServer.error(400, problem);
            applyExpense(s, r.user, obj(r.body(), "transaction"), row);
            return RestServer.ok(transactionAnswer(row));
        });

        s.route("DELETE", "budgets/transactions/remove/{id}", r -> {
            JsonObject row = ownExpense(s, r);
            if (row == null) return RestServer.error(404, "No such expense.");
            s.store.table("transactions").remove(id(row));
            return RestServer.ok(row);
        });

        s.route("GET", "userPayments/getAllPlans", r -> {
            JsonArray all = new JsonArray();
            s.store.table("plans").values().forEach(all::add);
            return RestServer.ok(all);
        });

        // A store purchase the app reports: the plan becomes the user's, from today to its expiry.
        s.route("POST", "userPayments/addApplePayment", r -> {
            if (r.user == null) return denied();
            JsonObject body = r.body();
            JsonObject plan = s.store.table("plans").get((int) num(body, "planId"));
            if (plan == null) return RestServer.error(400, "No such plan.");
            JsonObject payment = body.deepCopy();
            payment.addProperty("userId", id(r.user));
            s.store.insert("payments", payment);
            LocalDate start = LocalDate.now();
            JsonObject current = new JsonObject();
            current.addProperty("id", id(payment));
            current.add("planId", plan.deepCopy());
            current.addProperty("startDate", start.toString());
            boolean yearly = body.has("yearly") && body.get("yearly").getAsBoolean();
            current.addProperty("endDate", (yearly ? start.plusYears(1) : start.plusMonths(1)).toString());
            // No renewal is recorded: an empty next payment, for which the app reads the end date.
            current.addProperty("nextPayment", "");
            current.addProperty("currStatus", "active");
            current.addProperty("isDeleted", false);
            r.user.add("paymentPlanModel", current);
            return RestServer.ok(body);
        });
    }

    private static RestServer.Reply denied() {
        return RestServer.error(401, "Please sign in.");
    }

    private static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    private static JsonObject obj(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : new JsonObject();
    }

    private static double num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : null;
    }

    private static String name(JsonObject category) {
        String n = str(obj(category, "categoryId"), "name");
        return n == null || n.isEmpty() ? null : n;
    }

    private static JsonArray categories(JsonObject budget) {
        return budget.has("categories") && budget.get("categories").isJsonArray() ? budget.getAsJsonArray("categories") : new JsonArray();
    }

    /** Title, a period whose end is not before its start, and at least one named category. */
    private static String checkBudget(JsonObject b) {
        String title = str(b, "title");
        if (title == null || title.isEmpty()) return "A budget needs a title.";
        Instant start, end;
        try {
            start = Instant.parse(str(b, "startDate"));
            end = Instant.parse(str(b, "endDate"));
        } catch (RuntimeException e) {
            return "A budget needs a start and an end date.";
        }
        if (end.isBefore(start)) return "The end date can't be before the start date.";
        if (categories(b).size() == 0) return "A budget needs at least one category.";
        return null;
    }

    private static void copyHead(JsonObject from, JsonObject row) {
        row.addProperty("title", str(from, "title"));
        row.addProperty("startDate", str(from, "startDate"));
        row.addProperty("endDate", str(from, "endDate"));
    }

    private static void saveCategory(RestServer s, JsonObject user, JsonObject budget, JsonObject cat) {
        JsonObject row = new JsonObject();
        row.addProperty("budgetId", id(budget));
        row.addProperty("categoryId", category(s, user, name(cat)));
        row.addProperty("amount", num(cat, "remainingAmount") + num(cat, "spentAmount"));
        s.store.insert("budgetCategories", row);
    }

    /** The user's category of that name (ids and colours are kept across budgets). */
    private static int category(RestServer s, JsonObject user, String name) {
        for (JsonObject c : s.store.table("categories").values()) {
            if (c.get("userId").getAsInt() == id(user) && c.get("name").getAsString().equalsIgnoreCase(name)) return id(c);
        }
        JsonObject c = new JsonObject();
        c.addProperty("userId", id(user));
        c.addProperty("name", name);
        int mine = 0;
        for (JsonObject other : s.store.table("categories").values()) {
            if (other.get("userId").getAsInt() == id(user)) mine++;
        }
        c.addProperty("color", COLORS[mine % COLORS.length]);
        return id(s.store.insert("categories", c));
    }

    private static JsonObject ownBudget(RestServer s, RestServer.Request r) {
        JsonObject row = s.store.table("budgets").get(Integer.parseInt(r.params.get("id")));
        return row == null || r.user == null || row.get("userId").getAsInt() != id(r.user) ? null : row;
    }

    private static JsonObject ownExpense(RestServer s, RestServer.Request r) {
        JsonObject row = s.store.table("transactions").get(Integer.parseInt(r.params.get("id")));
        return row == null || r.user == null || row.get("userId").getAsInt() != id(r.user) ? null : row;
    }

    /** Writes the sent expense into row; answers what is wrong with it, or null. */
    private static String applyExpense(RestServer s, JsonObject user, JsonObject t, JsonObject row) {
        JsonObject cat = s.store.table("budgetCategories").get((int) num(t, "budgetCategoryId"));
        JsonObject budget = cat == null ? null : s.store.table("budgets").get(cat.get("budgetId").getAsInt());
        if (budget == null || budget.get("userId").getAsInt() != id(user)) return "Choose a budget category.";
        if (num(t, "amount") <= 0) return "The amount must be above 0.";
        String[] ymd = String.valueOf(str(t, "date")).split("-");
        if (ymd.length != 3) return "The expense needs a date.";
        LocalDate date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        row.addProperty("budgetId", id(budget));
        row.addProperty("budgetCategoryId", id(cat));
        row.addProperty("studentId", budget.get("studentId").getAsInt());
        row.addProperty("amount", num(t, "amount"));
        row.addProperty("note", str(t, "note"));
        row.addProperty("date", date + "T00:00:00.000Z");
        return null;
    }

    private static JsonObject transactionAnswer(JsonObject row) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id(row));
        t.add("imageUrl", row.get("imageUrl"));
        JsonObject answer = new JsonObject();
        answer.add("transaction", t);
        return answer;
    }

    private static List<JsonObject> expenses(RestServer s, int budgetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.store.table("transactions").values()) {
            if (t.get("budgetId").getAsInt() == budgetId) out.add(t);
        }
        return out;
    }

    private static double spent(RestServer s, int budgetCategoryId) {
        double sum = 0;
        for (JsonObject t : s.store.table("transactions").values()) {
            if (t.get("budgetCategoryId").getAsInt() == budgetCategoryId) sum += t.get("amount").getAsDouble();
        }
        return sum;
    }

    /** The user's budgets (of one student when studentId is given), as the app's IndividualBudget. */
    private static JsonArray views(RestServer s, JsonObject user, Integer studentId) {
        JsonArray out = new JsonArray();
        for (JsonObject b : s.store.table("budgets").values()) {
            if (b.get("userId").getAsInt() == id(user) && (studentId == null || b.get("studentId").getAsInt() == studentId)) {
                out.add(view(s, b));
            }
        }
        return out;
    }

    private static JsonObject view(RestServer s, JsonObject b) {
        JsonObject v = b.deepCopy();
        int studentId = b.get("studentId").getAsInt();
        v.addProperty("studentNewId", studentId);
        JsonArray cats = new JsonArray();
        double total = 0, spentAll = 0;
        for (JsonObject c : s.store.table("budgetCategories").values()) {
            if (c.get("budgetId").getAsInt() != id(b)) continue;
            double amount = c.get("amount").getAsDouble(), spent = spent(s, id(c));
            JsonObject master = s.store.table("categories").get(c.get("categoryId").getAsInt()).deepCopy();
            master.remove("userId");
            JsonObject cv = new JsonObject();
            cv.addProperty("id", id(c));
            cv.addProperty("budgetId", id(b));
            cv.add("categoryId", master);
            cv.addProperty("spentAmount", spent);
            cv.addProperty("remainingAmount", amount - spent);
            cv.addProperty("studentNewId", studentId);
            cats.add(cv);
            total += amount;
            spentAll += spent;
        }
        JsonArray ts = new JsonArray();
        JsonObject student = s.store.table("students").get(studentId);
        for (JsonObject t : expenses(s, id(b))) {
            JsonObject tv = t.deepCopy();
            tv.remove("userId");
            JsonObject cat = s.store.table("budgetCategories").get(t.get("budgetCategoryId").getAsInt());
            tv.addProperty("categoryName", s.store.table("categories").get(cat.get("categoryId").getAsInt()).get("name").getAsString());
            tv.add("studentId", student != null ? student.deepCopy() : null);
            tv.addProperty("studentNewId", studentId);
            ts.add(tv);
        }
        v.addProperty("totalAmount", (int) total);
        v.addProperty("spentAmount", spentAll);
        v.addProperty("remainingAmount", total - spentAll);
        v.add("categories", cats);
        v.add("transactions", ts);
        return v;
    }
}
