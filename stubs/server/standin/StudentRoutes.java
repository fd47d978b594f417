// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Students and helpers (table "students", each row kept with its parent's user id under "userId"),
 * the signed-in user's own profile, the places the profile's pickers offer, and invitations.
 */
final class StudentRoutes {
    private StudentRoutes() {
    }

    /** Places the backend knows: country, state, then that state's cities. */
    private static final String[][] PLACES = {
            {"United States", "California", "Los Angeles", "San Diego", "San Francisco"},
            {"United States", "New York", "Buffalo", "New York City"},
            {"United States", "Texas", "Austin", "Dallas", "Houston"},
            {"Canada", "Ontario", "Ottawa", "Toronto"},
            {"Canada", "Quebec", "Montreal", "Quebec City"},
            {"United Kingdom", "England", "London", "Manchester"},
            {"United Kingdom", "Scotland", "Edinburgh", "Glasgow"},
            {"India", "Karnataka", "Bengaluru", "Mysuru"},
            {"India", "Maharashtra", "Mumbai", "Pune"},
            {"Australia", "New South Wales", "Newcastle", "Sydney"},
            {"Australia", "Victoria", "Geelong", "Melbourne"},
    };

    /** Fields of a helper's own account, answered inside "helperUserId" of the helper's view. */
    private static final String[] HELPER_ACCOUNT = {"firstName", "lastName", "contactNumber", "gender", "dob",
            "mediaUrl", "countryCode", "parentCountryCode", "rolePermission"};

    static void register(RestServer s) {
        s.route("GET", "students/index", r -> {
            if (r.user == null) return signIn();
            JsonArray list = new JsonArray();
            for (JsonObject row : s.store.table("students").values()) {
                if (ownedBy(row, r.user)) list.add(shown(row));
            }
            return RestServer.ok(list);
        });
        s.route("POST", "students/add", r -> add(s, r, "STUDENT"));
        s.route("POST", "students/addHelper", r -> add(s, r, "HELPER"));
        s.route("DELETE", "students/remove/{id}", r -> remove(s, r, "STUDENT"));
        s.route("DELETE", "students/removeUser/{id}", r -> remove(s, r, "HELPER"));
        s.route("GET", "students/view/{id}", r -> {
            JsonObject row = find(s, r, r.params.get("id"), "STUDENT");
            return row == null ? notFound(r) : RestServer.ok(wrap("Student", shown(row)));
        });
        s.route("GET", "students/userView/{id}", r -> {
            JsonObject row = find(s, r, r.params.get("id"), "HELPER");
            return row == null ? notFound(r) : RestServer.ok(wrap("Student", helperView(row)));
        });
        // A student's details, academic years, colour and grade.
        s.route("POST", "students/edit/{id}", r -> {
            JsonObject row = find(s, r, r.params.get("id"), "STUDENT");
            if (row == null) return notFound(r);
            JsonObject sent = part(r, "student");
            if (blank(sent, "firstName") || blank(sent, "lastName")) {
                return RestServer.error(400, "First and last name are required.");
            }
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (!Set.of("id", "userId", "role", "password", "loginStatus").contains(e.getKey()) && !e.getValue().isJsonNull()) {
                    row.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            return new RestServer.Reply(200, "Student updated.", wrap("Student", shown(row)));
        });
        // A helper's details (code 152) or the areas the helper may see and edit (code 6).
        s.route("POST", "students/editUser/{id}", r -> {
            JsonObject row = find(s, r, r.params.get("id"), "HELPER");
            if (row == null) return notFound(r);
            JsonObject sent = part(r, "user");
            for (String key : new String[] {"firstName", "lastName", "email", "password", "dob", "sex", "gender",
                    "pincode", "relation", "nickName"}) {
                if (!blank(sent, key)) row.add(key, sent.get(key));
            }
            if (!blank(sent, "phone")) row.add("contactNumber", sent.get("phone"));
            if (sent.has("countryCode") && sent.get("countryCode").getAsInt() != 0) row.add("countryCode", sent.get("countryCode"));
            if (sent.has("rolePermission") && sent.get("rolePermission").isJsonObject()) {
                // {area: {view, edit}} is kept as the app reads it back: area -> "EDIT" or "VIEW".
                JsonObject rights = new JsonObject();
                for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject("rolePermission").entrySet()) {
                    JsonObject area = e.getValue().getAsJsonObject();
                    if (flag(area, "edit")) rights.addProperty(e.getKey(), "EDIT");
                    else if (flag(area, "view")) rights.addProperty(e.getKey(), "VIEW");
                }
                row.add("rolePermission", rights);
            }
            JsonObject data = wrap("Student", shown(row));
            JsonArray students = new JsonArray();
            students.add(shown(row));
            data.add("students", students);
            return new RestServer.Reply(200, "User updated.", data);
        });
        s.route("POST", "students/loginStatusChange", r -> loginStatus(s, r, "STUDENT"));
        s.route("POST", "students/userLoginStatusChange", r -> loginStatus(s, r, "HELPER"));
        // What a student may do: {studentId, permissionType: assignment|event|grade, edit}.
        s.route("POST", "students/updateStudentPermission", r -> {
            JsonObject row = find(s, r, r.str("studentId"), "STUDENT");
            if (row == null) return notFound(r);
            String type = r.str("permissionType");
            if (type == null || !Set.of("assignment", "event", "grade").contains(type)) {
                return RestServer.error(400, "Unknown permission.");
            }
            JsonObject rights = row.has("rolePermission") && row.get("rolePermission").isJsonObject()
                    ? row.getAsJsonObject("rolePermission") : new JsonObject();
            rights.addProperty(type, flag(r.body(), "edit") ? "edit" : "view");
            row.add("rolePermission", rights);
            return new RestServer.Reply(200, "Permission updated.", shown(row));
        });
        // Whether other users may find the student by name in the messenger.
        s.route("POST", "students/updateStudentSearchPermission/{id}", r -> {
            JsonObject row = find(s, r, r.params.get("id"), "STUDENT");
            if (row == null) return notFound(r);
            row.addProperty("searchPermission", flag(r.body(), "searchPermission"));
            return new RestServer.Reply(200, "Permission updated.", shown(row));
        });
        // The signed-in user's own profile; a new e-mail must be verified again.
        s.route("POST", "users/edit/{id}", r -> {
            if (r.user == null) return signIn();
            if (!r.params.get("id").equals(r.user.get("id").getAsString())) {
                return RestServer.error(403, "You can only edit your own profile.");
            }
            JsonObject sent = part(r, "user");
            String email = blank(sent, "email") ? null : sent.get("email").getAsString().trim().toLowerCase();
            boolean newEmail = email != null && !email.equalsIgnoreCase(r.user.get("email").getAsString());
            if (newEmail && AccountRoutes.findByEmail(s, email) != null) {
                return RestServer.error(409, "An account with this e-mail already exists.");
            }
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (!Set.of("id", "email", "password", "userRole", "signupType", "trial", "verified", "emailChange",
                        "paymentPlanModel", "widgetView", "rolePermission").contains(e.getKey()) && !e.getValue().isJsonNull()) {
                    r.user.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if (newEmail) {
                r.user.addProperty("email", email);
                r.user.addProperty("verified", false);
            }
            JsonObject user = r.user.deepCopy();
            user.remove("password");
            return new RestServer.Reply(200, "Profile updated.", wrap("User", user));
        });
        s.route("POST", "users/verifyPassword", r -> {
            if (r.user == null) return signIn();
            String password = r.str("password");
            if (password == null || !password.equals(r.user.get("password").getAsString())) {
                return RestServer.error(401, "Wrong password.");
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("verified", true);
            return RestServer.ok(ok);
        });
        // ?country= gives its states; ?country=&state=&type=city gives that state's cities.
        s.route("GET", "locations", r -> {
            String country = r.query.getOrDefault("country", "").replace('+', ' ');
            String state = r.query.get("state");
            Set<String> places = new TreeSet<>();
            for (String[] p : PLACES) {
                if (!p[0].equalsIgnoreCase(country)) continue;
                if (!"city".equals(r.query.get("type"))) places.add(p[1]);
                else if (p[1].equalsIgnoreCase(state)) places.addAll(java.util.Arrays.asList(p).subList(2, p.length));
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", places.size());
            JsonArray list = new JsonArray();
            places.forEach(list::add);
            data.add("places", list);
            return RestServer.ok(data);
        });
        // Invitations by e-mail: {invites: [{name, email}], inviteMessage}.
        s.route("POST", "users/inviteFriends", r -> {
            if (r.user == null) return signIn();
            JsonElement invites = r.body().get("invites");
            if (invites == null || !invites.isJsonArray() || invites.getAsJsonArray().size() == 0) {
                return RestServer.error(400, "Add at least one friend to invite.");
            }
            for (JsonElement e : invites.getAsJsonArray()) {
                JsonObject invite = e.getAsJsonObject();
                if (blank(invite, "email") || !invite.get("email").getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return RestServer.error(400, "Not an e-mail address: " + (invite.has("email") ? invite.get("email").getAsString() : ""));
                }
            }
            JsonArray sent = new JsonArray();
            for (JsonElement e : invites.getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.add("userId", r.user.get("id"));
                row.addProperty("message", r.str("inviteMessage") == null ? "" : r.str("inviteMessage"));
                sent.add(s.store.insert("invitations", row));
            }
            return new RestServer.Reply(200, "Invitations sent.", sent);
        });
    }

    /** A student (code 4, "add") or a helper with a login (code 4, "addHelper"). */
    private static RestServer.Reply add(RestServer s, RestServer.Request r, String role) {
        if (r.user == null) return signIn();
        JsonObject sent = part(r, "student");
        if (blank(sent, "firstName") || blank(sent, "lastName")) {
            return RestServer.error(400, "First and last name are required.");
        }
        if ("HELPER".equals(role) && (blank(sent, "email") || blank(sent, "password"))) {
            return RestServer.error(400, "A helper needs an e-mail and a password to sign in.");
        }
        JsonObject row = sent.deepCopy();
        row.remove("id");
        row.add("userId", r.user.get("id"));
        row.addProperty("role", role);
        row.addProperty("loginStatus", "HELPER".equals(role));
        row.addProperty("searchPermission", false);
        row.add("rolePermission", new JsonObject());
        s.store.insert("students", row);
        return new RestServer.Reply(200, "HELPER".equals(role) ? "Helper added." : "Student added.", wrap("Student", shown(row)));
    }

    private static RestServer.Reply remove(RestServer s, RestServer.Request r, String role) {
        JsonObject row = find(s, r, r.params.get("id"), role);
        if (row == null) return notFound(r);
        s.store.table("students").remove(row.get("id").getAsInt());
        return new RestServer.Reply(200, "HELPER".equals(role) ? "Helper removed." : "Student removed.", shown(row));
    }

    /** Turns the login of a student or helper on ("ENABLE") or off, with its e-mail and password. */
    private static RestServer.Reply loginStatus(RestServer s, RestServer.Request r, String role) {
        JsonObject sent = part(r, "student");
        JsonObject row = find(s, r, sent.has("id") ? sent.get("id").getAsString() : null, role);
        if (row == null) return notFound(r);
        boolean enable = "ENABLE".equals(sent.has("loginStatus") ? sent.get("loginStatus").getAsString() : "");
        if (enable) {
            if (blank(sent, "email")) return RestServer.error(400, "An e-mail is needed to sign in.");
            if (blank(sent, "password") && blank(row, "password")) return RestServer.error(400, "A password is needed to sign in.");
            row.add("email", sent.get("email"));
            if (!blank(sent, "password")) row.add("password", sent.get("password"));
        }
        row.addProperty("loginStatus", enable);
        return new RestServer.Reply(200, enable ? "Login enabled." : "Login disabled.", wrap("Student", shown(row)));
    }

    /** The row of the signed-in parent with that id and role, or null. */
    private static JsonObject find(RestServer s, RestServer.Request r, String id, String role) {
        if (r.user == null || id == null || !id.matches("\\d+")) return null;
        JsonObject row = s.store.table("students").get(Integer.parseInt(id));
        return row != null && ownedBy(row, r.user) && role.equals(row.get("role").getAsString()) ? row : null;
    }

    private static boolean ownedBy(JsonObject row, JsonObject user) {
        return row.get("userId").getAsInt() == user.get("id").getAsInt();
    }

    /** A row as the app reads it: no password; a student's academic years also as "academicDetails". */
    private static JsonObject shown(JsonObject row) {
        JsonObject out = row.deepCopy();
        out.remove("password");
        if ("STUDENT".equals(row.get("role").getAsString())) {
            out.add("academicDetails", row.has("academics") ? row.get("academics").deepCopy() : new JsonArray());
        }
        return out;
    }

    /** A helper as its profile reads it: the account's own fields inside "helperUserId". */
    private static JsonObject helperView(JsonObject row) {
        JsonObject out = shown(row);
        JsonObject account = new JsonObject();
        for (String key : HELPER_ACCOUNT) {
            if (out.has(key)) account.add(key, out.remove(key));
        }
        account.add("id", row.get("id"));
        out.add("helperUserId", account);
        return out;
    }

    private static JsonObject part(RestServer.Request r, String name) {
        JsonElement e = r.body().get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject wrap(String name, JsonObject value) {
        JsonObject out = new JsonObject();
        out.add(name, value);
        return out;
    }

    private static boolean blank(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().trim().isEmpty();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static RestServer.Reply signIn() {
        return RestServer.error(401, "Please sign in.");
    }

    private static RestServer.Reply notFound(RestServer.Request r) {
        return r.user == null ? signIn() : RestServer.error(404, "No such student or helper.");
    }
}
