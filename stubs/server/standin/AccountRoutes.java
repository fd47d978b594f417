// Part of the REST stand-in (stubs/server): the endpoints of one area of the app.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(RestServer s) {
        // users/add: an e-mail sign-up (type "password") makes a parent account and signs it in;
        // type "google" or "facebook" signs in (or up) whoever the provider says the token is.
        s.route("POST", "users/add", r -> {
            String type = r.str("type") == null ? "password" : r.str("type");
            if (!type.equals("password")) {
                JsonObject who = findBy(s, "socialTokens", "token", type + ":" + r.str("token"));
                if (who == null) {
                    return RestServer.error(401, "The " + type + " sign-in could not be verified.");
                }
                JsonObject row = findByEmail(s, who.get("email").getAsString());
                if (row == null) {
                    row = who.deepCopy();
                    row.remove("id");
                    row.remove("token");
                    row.addProperty("signupType", type);
                    row = newUser(s, row);
                }
                return RestServer.ok(session(s, row));
            }
            JsonObject user = r.body().has("user") ? r.body().getAsJsonObject("user") : new JsonObject();
            String email = user.has("email") ? user.get("email").getAsString().trim().toLowerCase() : "";
            if (email.isEmpty() || !user.has("password")) {
                return RestServer.error(400, "E-mail and password are required.");
            }
            if (findByEmail(s, email) != null) {
                return RestServer.error(409, "An account with this e-mail already exists.");
            }
            JsonObject row = user.deepCopy();
            for (String owned : new String[] {"id", "verified", "trial", "emailChange", "userRole", "paymentPlanModel", "widgetView"}) {
                row.remove(owned);
            }
            row.addProperty("email", email);
            row.addProperty("signupType", "password");
            if (row.has("firstName") && row.has("lastName")) {
                row.addProperty("name", row.get("firstName").getAsString() + " " + row.get("lastName").getAsString());
            }
            return RestServer.ok(session(s, newUser(s, row)));
        });
        // users/login: e-mail and password; an unverified account answers 406.
        s.route("POST", "users/login", r -> {
            JsonObject user = r.body().has("user") ? r.body().getAsJsonObject("user") : new JsonObject();
            String email = user.has("email") ? user.get("email").getAsString().trim().toLowerCase() : "";
            JsonObject row = findByEmail(s, email);
            if (row == null || !user.has("password") || !row.has("password")
                    || !row.get("password").getAsString().equals(user.get("password").getAsString())) {
                return RestServer.error(401, "Wrong e-mail or password.");
            }
            if (!row.get("verified").getAsBoolean()) {
                return RestServer.error(406, "Please verify your e-mail address first.");
            }
            return RestServer.ok(session(s, row));
        });
        // users/forgotpassword and users/reverify: a mail goes to a known address ("emails" table).
        s.route("POST", "users/forgotpassword", r -> mail(s, r.str("email"), "resetPassword"));
        s.route("POST", "users/reverify", r -> mail(s, r.str("email"), "verifyEmail"));
        s.route("POST", "users/changePassword", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            if (!r.user.has("password") || !r.user.get("password").getAsString().equals(r.str("oldPassword"))) {
                return RestServer.error(400, "The old password is not correct.");
            }
            r.user.addProperty("password", r.str("newPassword"));
            return new RestServer.Reply(200, "Your password has been changed.", new JsonObject());
        });
        // users/logout/{token}: ends the session and forgets the device's push token named in the path.
        s.route("POST", "users/logout/{token}", r -> {
            String auth = r.headers.getOrDefault("authorization", "");
            s.tokens.remove(auth.replaceFirst("^Bearer ", ""));
            String device = r.params.get("token");
            s.store.table("devices").values().removeIf(d -> d.get("mobileId").getAsString().equals(device));
            return RestServer.ok(new JsonObject());
        });
        // devices/register: the signed-in user's push token, one row per token.
        s.route("POST", "devices/register", r -> {
            if (r.user == null) {
                return RestServer.error(401, "Please sign in.");
            }
            if (r.str("mobileId") == null) {
                return RestServer.error(400, "A device token is required.");
            }
            JsonObject row = findBy(s, "devices", "mobileId", r.str("mobileId"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("mobileId", r.str("mobileId"));
                s.store.insert("devices", row);
            }
            row.addProperty("mobileType", r.str("mobileType"));
            row.addProperty("userId", r.user.get("id").getAsInt());
            return RestServer.ok(r.str("mobileId"));
        });
        s.route("POST", "upload", r -> upload(s, r));
    }

    /**
     * upload (codes 12 and 54, and the direct uploads): multipart entityId, model, optionalId and
     * the file part. Every area's upload lands here: a "media" row {hash, name, model, entityId,
     * optionalId, userId, imageUrl, mediaUrl, meta {size, extension ".png", mimeType}, bytes
     * (base64; leave it out of answers)}, answered as the app's List<UploadFile>. A user photo also
     * becomes the user's imageUrl; other areas find their files in "media" by model and entityId.
     */
    static RestServer.Reply upload(RestServer s, RestServer.Request r) {
        Map<String, Part> parts = multipart(r);
        Part file = null;
        for (Part p : parts.values()) {
            if (p.filename != null) {
                file = p;
            }
        }
        if (r.user == null) {
            return RestServer.error(401, "Please sign in.");
        }
        if (file == null || !parts.containsKey("model")) {
            return RestServer.error(400, "A file and its model are required.");
        }
        String hash = UUID.randomUUID().toString().replace("-", "");
        String name = file.filename;
        JsonObject meta = new JsonObject();
        meta.addProperty("size", file.data.length);
        meta.addProperty("extension", name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "");
        meta.addProperty("mimeType", file.type == null ? "application/octet-stream" : file.type);
        JsonObject row = new JsonObject();
        row.addProperty("hash", hash);
        row.addProperty("name", name);
        for (String field : new String[] {"model", "entityId", "optionalId"}) {
            if (parts.containsKey(field)) {
                row.addProperty(field, parts.get(field).text());
            }
        }
        row.addProperty("userId", r.user.get("id").getAsInt());
        row.addProperty("imageUrl", s.baseUrl() + "/api/download/" + hash);
        row.addProperty("mediaUrl", row.get("imageUrl").getAsString());
        row.add("meta", meta);
        JsonObject answer = row.deepCopy();
        row.addProperty("bytes", Base64.getEncoder().encodeToString(file.data));
        s.store.insert("media", row);
        answer.add("id", row.get("id"));
        // The picture of a user, student, book or expense goes on that row, where the app reads it.
        String[] owner = Map.of("user", new String[] {"users", "imageUrl"}, "student", new String[] {"students", "mediaUrl"},
                "book", new String[] {"books", "imageUrl"}, "transaction", new String[] {"transactions", "imageUrl"})
                .get(row.get("model").getAsString());
        if (owner != null && row.has("entityId")) {
            JsonObject held = s.store.table(owner[0]).get(Integer.valueOf(row.get("entityId").getAsString()));
            if (held != null) {
                held.addProperty(owner[1], row.get("imageUrl").getAsString());
            }
        }
        JsonArray list = new JsonArray();
        list.add(answer);
        return RestServer.ok(list);
    }

    /** One part of a multipart/form-data body. */
    public static class Part {
        public String filename;
        public String type;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data request by name. */
    public static Map<String, Part> multipart(RestServer.Request r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        // ISO-8859-1 keeps every byte as one char, so the file bytes survive the split.
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "");
        for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = chunk.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = chunk.substring(0, end);
            String data = chunk.substring(end + 4, chunk.length() - (chunk.endsWith("\r\n") ? 2 : 0));
            Part part = new Part();
            part.data = data.getBytes(StandardCharsets.ISO_8859_1);
            String name = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (line.toLowerCase().startsWith("content-type:")) {
                    part.type = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                parts.put(name, part);
            }
        }
        return parts;
    }

    private static String attribute(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    /** A password-reset or verification mail to a known address, kept in the "emails" table. */
    private static RestServer.Reply mail(RestServer s, String email, String kind) {
        JsonObject user = email == null ? null : findByEmail(s, email.trim());
        if (user == null) {
            return RestServer.error(404, "User Not Found");
        }
        if (kind.equals("verifyEmail") && user.get("verified").getAsBoolean()) {
            return RestServer.error(400, "This e-mail address is already verified.");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", user.get("email").getAsString());
        mail.addProperty("kind", kind);
        s.store.insert("emails", mail);
        return new RestServer.Reply(200, (kind.equals("verifyEmail") ? "A verification link" : "A link to reset your password")
                + " has been sent to " + mail.get("to").getAsString() + ".", new JsonObject());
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

    /**
     * What Google or Facebook would tell the backend about a sign-in token (tests play the
     * provider): the person's e-mail and names.
     */
    public static JsonObject providerToken(RestServer s, String type, String token, String email, String firstName, String lastName) {
        JsonObject row = new JsonObject();
        row.addProperty("token", type + ":" + token);
        row.addProperty("email", email.toLowerCase());
        row.addProperty("firstName", firstName);
        row.addProperty("lastName", lastName);
        row.addProperty("name", firstName + " " + lastName);
        return s.store.insert("socialTokens", row);
    }

    static JsonObject findByEmail(RestServer s, String email) {
        return findBy(s, "users", "email", email.toLowerCase());
    }

    static JsonObject findBy(RestServer s, String table, String field, String value) {
        for (JsonObject row : s.store.table(table).values()) {
            if (row.has(field) && row.get(field).getAsString().equalsIgnoreCase(value)) {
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
