// Part of the stand-in for the app's backend (see StubServer): the message menu's endpoints for the
// Home tab's welcome posts: delete (the author only), pin and unpin, and emoji reactions.
// State: "welcome_posts" (each with its "pinned" flag), "post_reactions" {user_id, userpost_id, emoji}.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

final class MenuEndpoints {

    private MenuEndpoints() {
    }

    static void install(StubServer server) {
        server.route("userpost_delete.php", form -> delete(server, form));
        server.route("userpost_pin.php", form -> pin(server, form));
        server.route("userpost_reaction.php", form -> react(server, form));
    }

    private static JsonObject delete(StubServer server, Map<String, String> form) {
        if (server.user(form) == null) {
            return StubServer.reply(0, "unknown user");
        }
        JsonObject post = find(server, form.get("userpost_id"));
        if (post == null) {
            return StubServer.reply(0, "no such post");
        }
        if (!post.get("user_id").getAsString().equals(form.get("user_id"))) {
            return StubServer.reply(0, "not your post");
        }
        server.list("welcome_posts").remove(post);
        for (Iterator<JsonElement> it = server.list("post_reactions").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("userpost_id").getAsString().equals(form.get("userpost_id"))) {
                it.remove();
            }
        }
        return StubServer.reply(1, "deleted");
    }

    private static JsonObject pin(StubServer server, Map<String, String> form) {
        if (server.user(form) == null) {
            return StubServer.reply(0, "unknown user");
        }
        JsonObject post = find(server, form.get("userpost_id"));
        if (post == null) {
            return StubServer.reply(0, "no such post");
        }
        String action = form.getOrDefault("action", "");
        if (!action.equals("pin") && !action.equals("unpin")) {
            return StubServer.reply(0, "unknown action");
        }
        post.addProperty("pinned", action.equals("pin"));
        return StubServer.reply(1, action.equals("pin") ? "pinned" : "unpinned");
    }

    /** Adds (added=true) or takes back the user's emoji on the post; the reply says the emoji's count. */
    private static JsonObject react(StubServer server, Map<String, String> form) {
        if (server.user(form) == null) {
            return StubServer.reply(0, "unknown user");
        }
        String id = form.get("userpost_id");
        if (find(server, id) == null) {
            return StubServer.reply(0, "no such post");
        }
        String emoji = form.get("emoji");
        if (emoji == null || emoji.isEmpty()) {
            return StubServer.reply(0, "no emoji");
        }
        JsonObject existing = null;
        int count = 0;
        for (JsonElement element : server.list("post_reactions")) {
            JsonObject reaction = element.getAsJsonObject();
            if (reaction.get("userpost_id").getAsString().equals(id) && reaction.get("emoji").getAsString().equals(emoji)) {
                count++;
                if (reaction.get("user_id").getAsString().equals(form.get("user_id"))) {
                    existing = reaction;
                }
            }
        }
        boolean add = Boolean.parseBoolean(form.get("added"));
        if (add && existing == null) {
            JsonObject reaction = new JsonObject();
            reaction.addProperty("user_id", form.get("user_id"));
            reaction.addProperty("userpost_id", id);
            reaction.addProperty("emoji", emoji);
            server.list("post_reactions").add(reaction);
            count++;
        } else if (!add && existing != null) {
            server.list("post_reactions").remove(existing);
            count--;
        }
        return StubServer.reply(1, emoji + " " + count);
    }

    private static JsonObject find(StubServer server, String id) {
        for (JsonElement element : server.list("welcome_posts")) {
            if (element.getAsJsonObject().get("userpost_id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
