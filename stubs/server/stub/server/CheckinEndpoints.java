// Part of the stand-in for the app's backend (see StubServer): the Wi-Fi hotspots that check a
// user in to a space, from the state in data.json.
package stub.server;

import com.google.gson.JsonObject;

import java.util.Map;

final class CheckinEndpoints {

    private CheckinEndpoints() {
    }

    static void install(StubServer server) {
        server.route("hotspots.php", form -> hotspots(server, form));
    }

    /** Every hotspot under "checkin_hotspots", for a known user. */
    private static JsonObject hotspots(StubServer server, Map<String, String> form) {
        if (server.user(form) == null) {
            return StubServer.reply(0, "Unknown user or wrong auth key");
        }
        JsonObject reply = StubServer.reply(1, "");
        reply.add("hotspots", server.list("checkin_hotspots").deepCopy());
        return reply;
    }
}
