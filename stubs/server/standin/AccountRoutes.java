// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

public final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(RestServer s) {
        // users/add: an e-mail sign-up (type "password") makes a parent account and signs it in.
        s.route("POST", "users/add", r -> {
            JsonObject user = r.body().has("user") ? r.body().getAsJsonObject("user") : new JsonObject();
            String email = user.has("email") ? user.get("email").getAsString().trim().toLowerCase() : "";
            if (email.isEmpty() || !user.has("password")) {
                return RestServer.error(400, "E-mail and password are required.");
            }
            if (findByEmail(s, email) != null) {
                return RestServer.error(409, "An account with this e-mail already exists.");
            }
            JsonObject row = user.deepCopy();
            row.addProperty("email", email);
            row.addProperty("signupType", "password");
            return RestServer.ok(session(s, newUser(s, row)));
        });
        // users/login: e-mail and password; an unverified account answers 406.
        s.route("POST", "users/login", r -> {
            JsonObject user = r.body().has("user") ? r.body().getAsJsonObject("user") : new JsonObject();
            String email = user.has("email") ? user.get("email").getAsString().trim().toLowerCase() : "";
            JsonObject row = findByEmail(s, email);
            if (row == null || !user.has("password")
                    || !row.get("password").getAsString().equals(user.get("password").getAsString())) {
                return RestServer.error(401, "Wrong e-mail or password.");
            }
            if (!row.get("verified").getAsBoolean()) {
                return RestServer.error(406, "Please verify your e-mail address first.");
            }
            return RestServer.ok(session(s, row));
        });
    }

    /** Stores a new parent account: verified, with every dashboard card shown. */
    public static JsonObject newUser(RestServer s, JsonObject row) {
        row.addProperty("userRole", "PARENT");
        if (!row.has("verified")) {
            row.addProperty("verified", true);
        }
        JsonArray widgets = new JsonArray();
        for (String card : new String[] {"agenda-card", "todo-card", "budget-card", "gradebook-card", "collaborate-card"}) {
            widgets.add(card);
        }
        row.add("widgetView", widgets);
        return s.store.insert("users", row);
    }

    static JsonObject findByEmail(RestServer s, String email) {
        for (JsonObject row : s.store.table("users").values()) {
            if (row.has("email") && row.get("email").getAsString().equalsIgnoreCase(email)) {
                return row;
            }
        }
        return null;
    }

    /** A new token for the user, answered as the app's LoginResponse {user, token}. */
    static JsonObject session(RestServer s, JsonObject row) {
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, row.get("id").getAsInt());
        JsonObject user = row.deepCopy();
        user.remove("password");
        JsonObject login = new JsonObject();
        login.add("user", user);
        login.addProperty("token", token);
        return login;
    }
}
