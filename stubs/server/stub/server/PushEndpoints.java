// Part of the stand-in for the app's backend (see StubServer): hub geometries and the users'
// locations, computed from the state in data.json.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class PushEndpoints {

    private PushEndpoints() {
    }

    static void install(StubServer server) {
        server.route("hub_geometry.php", form -> hubGeometry(server, form));
        server.route("update_location.php", form -> updateLocation(server, form));
    }

    /** The geometries of the hub with the form's osm_id and db_id; success 0 for no such hub. */
    private static JsonObject hubGeometry(StubServer server, Map<String, String> form) {
        if (server.user(form) == null) {
            return StubServer.reply(0, "Unknown user or wrong auth key");
        }
        for (JsonElement element : server.list("hub_geometries")) {
            JsonObject hub = element.getAsJsonObject();
            if (hub.get("osm_id").getAsString().equals(form.get("osm_id"))
                    && hub.get("db_id").getAsString().equals(form.get("db_id"))) {
                JsonObject reply = StubServer.reply(1, "");
                reply.add("geometries", hub.get("geometries").deepCopy());
                return reply;
            }
        }
        return StubServer.reply(0, "No such hub");
    }

    /** Stores the user's latitude and longitude under "user_locations". */
    private static JsonObject updateLocation(StubServer server, Map<String, String> form) {
        if (server.user(form) == null) {
            return StubServer.reply(0, "Unknown user or wrong auth key");
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(form.get("latitude"));
            longitude = Double.parseDouble(form.get("longitude"));
        } catch (RuntimeException e) {
            return StubServer.reply(0, "No location");
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            return StubServer.reply(0, "No location");
        }
        if (!server.state.has("user_locations")) {
            server.state.add("user_locations", new JsonObject());
        }
        JsonObject location = new JsonObject();
        location.addProperty("latitude", latitude);
        location.addProperty("longitude", longitude);
        server.state.getAsJsonObject("user_locations").add(form.get("user_id"), location);
        return StubServer.reply(1, "Location stored");
    }
}
