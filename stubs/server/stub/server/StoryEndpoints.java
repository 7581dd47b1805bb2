// The stand-in server's story endpoints: like and unlike a post, the replies of a post (or of a
// reply, or of a welcome post) a page of 10 from an offset, and like and unlike a reply. State:
// "story_posts", "story_replies" (each with its parent_id), "post_likes", "reply_likes".
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class StoryEndpoints {

    static final int PAGE = 10;

    private StoryEndpoints() {
    }

    static void install(StubServer server) {
        server.route("userpost_like.php", form -> like(server, form, "post_likes", "userpost_id", true));
        server.route("userpost_unlike.php", form -> like(server, form, "post_likes", "userpost_id", false));
        server.route("reply_like.php", form -> like(server, form, "reply_likes", "reply_id", true));
        server.route("reply_unlike.php", form -> like(server, form, "reply_likes", "reply_id", false));
        server.route("userpost_replies.php", form -> replies(server, form));
    }

    /** The stories as the app receives them for the user: counts and liked flag worked out. */
    public static JsonArray storiesFor(StubServer server, String userId) {
        JsonArray stories = new JsonArray();
        for (JsonElement element : server.list("story_posts")) {
            JsonObject story = withCounts(server, element.getAsJsonObject(), "post_likes", "userpost_id", userId);
            for (String key : new String[]{"photo_url", "video_url"}) {
                if (story.has(key) && !story.get(key).getAsString().contains("://")) {
                    story.addProperty(key, new File("stubs/server", story.get(key).getAsString()).toURI().toString());
                }
            }
            story.addProperty("is_liked", story.remove("liked").getAsBoolean());
            stories.add(story);
        }
        return stories;
    }

    private static Object like(StubServer server, Map<String, String> form, String likes, String idKey, boolean on) {
        JsonObject user = server.user(form);
        if (user == null) {
            return StubServer.reply(0, "unknown user");
        }
        String id = form.get(idKey);
        if (find(server, id) == null) {
            return StubServer.reply(0, "no such post");
        }
        JsonObject existing = likeOf(server, likes, idKey, id, form.get("user_id"));
        if (on && existing == null) {
            JsonObject like = new JsonObject();
            like.addProperty("user_id", form.get("user_id"));
            like.addProperty(idKey, id);
            server.list(likes).add(like);
        } else if (!on && existing != null) {
            server.list(likes).remove(existing);
        }
        JsonObject reply = StubServer.reply(1, on ? "liked" : "unliked");
        reply.addProperty("likes", count(server.list(likes), idKey, id));
        return reply;
    }

    private static Object replies(StubServer server, Map<String, String> form) {
        if (server.user(form) == null) {
            return StubServer.reply(0, "unknown user");
        }
        String id = form.get("userpost_id");
        JsonObject post = find(server, id);
        if (post == null) {
            return StubServer.reply(0, "no such post");
        }
        int offset;
        try {
            offset = Math.max(0, Integer.parseInt(form.getOrDefault("offset", "0")));
        } catch (NumberFormatException e) {
            return StubServer.reply(0, "bad offset");
        }
        List<JsonObject> all = childrenOf(server, id);
        all.sort(Comparator.comparingLong(r -> r.get("datetime").getAsLong()));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + PAGE); i++) {
            page.add(withCounts(server, all.get(i), "reply_likes", "reply_id", form.get("user_id")));
        }
        JsonObject reply = StubServer.reply(1, page.size() + " of " + all.size());
        reply.add("post", withCounts(server, post, server.list("story_posts").contains(post) ? "post_likes" : "reply_likes",
                server.list("story_posts").contains(post) ? "userpost_id" : "reply_id", form.get("user_id")));
        reply.add("replies", page);
        return reply;
    }

    /** A copy of the post or reply with its like count, reply count (posts) and liked flag. */
    private static JsonObject withCounts(StubServer server, JsonObject item, String likes, String idKey, String userId) {
        JsonObject copy = item.deepCopy();
        String id = item.get("userpost_id").getAsString();
        copy.addProperty("likes", count(server.list(likes), idKey, id));
        copy.addProperty("liked", likeOf(server, likes, idKey, id, userId) != null);
        copy.addProperty("posts", childrenOf(server, id).size());
        return copy;
    }

    private static JsonObject find(StubServer server, String id) {
        for (String list : new String[]{"story_posts", "story_replies", "welcome_posts"}) {
            for (JsonElement element : server.list(list)) {
                if (element.getAsJsonObject().get("userpost_id").getAsString().equals(id)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static List<JsonObject> childrenOf(StubServer server, String id) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement element : server.list("story_replies")) {
            if (element.getAsJsonObject().get("parent_id").getAsString().equals(id)) {
                children.add(element.getAsJsonObject());
            }
        }
        return children;
    }

    private static JsonObject likeOf(StubServer server, String likes, String idKey, String id, String userId) {
        for (JsonElement element : server.list(likes)) {
            JsonObject like = element.getAsJsonObject();
            if (like.get(idKey).getAsString().equals(id) && like.get("user_id").getAsString().equals(userId)) {
                return like;
            }
        }
        return null;
    }

    private static int count(JsonArray likes, String idKey, String id) {
        int n = 0;
        for (JsonElement element : likes) {
            if (element.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                n++;
            }
        }
        return n;
    }
}
