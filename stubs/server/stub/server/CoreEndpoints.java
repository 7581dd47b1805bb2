// Part of the stand-in for the app's backend (see StubServer): reports, featured content and the
// temporary login, computed from the state in data.json.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class CoreEndpoints {

    private CoreEndpoints() {
    }

    static void install(StubServer server) {
        server.route("userpost_report.php", form -> report(server, form, "userpost_id"));
        server.route("report_user.php", form -> report(server, form, "report_user_id"));
        server.route("featured_content.php", form -> featuredContent(server, form));
        server.route("login_temporary.php", form -> loginTemporary(server, form));
    }

    /** Records {user_id, field: value} in "reports"; a reported user must exist. */
    private static JsonObject report(StubServer server, Map<String, String> form, String field) {
        if (server.user(form) == null) {
            return StubServer.reply(0, "Unknown user or wrong auth key");
        }
        String target = form.get(field);
        if (target == null || target.isEmpty()) {
            return StubServer.reply(0, "Nothing to report");
        }
        if (field.equals("report_user_id") && !userExists(server, target)) {
            return StubServer.reply(0, "No such user");
        }
        JsonObject report = new JsonObject();
        report.addProperty("user_id", form.get("user_id"));
        report.addProperty(field, target);
        server.list("reports").add(report);
        return StubServer.reply(1, field.equals("userpost_id") ? "Content reported" : "User reported");
    }

    private static boolean userExists(StubServer server, String userId) {
        for (JsonElement user : server.list("users")) {
            if (user.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The featured stories of the state; success 0 when there are none. */
    private static JsonObject featuredContent(StubServer server, Map<String, String> form) {
        String appPackage = form.get("app_package");
        if (appPackage == null || appPackage.isEmpty()) {
            return StubServer.reply(0, "No app package");
        }
        JsonArray stories = server.list("featured_stories");
        if (stories.size() == 0) {
            return StubServer.reply(0, "No featured content");
        }
        JsonObject reply = StubServer.reply(1, "");
        reply.add("featured_stories", stories.deepCopy());
        return reply;
    }

    /**
     * The user's registration (dashboards, tabs, approval state) with success 1 and the user's
     * id and key; a wrong user or key gets error_code 1 (log out), a user without registration 2.
     */
    private static JsonObject loginTemporary(StubServer server, Map<String, String> form) {
        JsonObject user = server.user(form);
        if (user == null) {
            return withErrorCode(StubServer.reply(0, "Unknown user or wrong auth key"), 1);
        }
        String userId = user.get("user_id").getAsString();
        JsonObject registrations = server.state.getAsJsonObject("registrations");
        if (registrations == null || !registrations.has(userId)) {
            return withErrorCode(StubServer.reply(0, "No registration for this user"), 2);
        }
        JsonObject reply = registrations.getAsJsonObject(userId).deepCopy();
        reply.addProperty("success", 1);
        JsonObject registered = new JsonObject();
        registered.addProperty("user_id", userId);
        registered.addProperty("auth_key", user.get("auth_key").getAsString());
        reply.add("user", registered);
        return reply;
    }

    private static JsonObject withErrorCode(JsonObject reply, int code) {
        reply.addProperty("error_code", code);
        return reply;
    }
}
