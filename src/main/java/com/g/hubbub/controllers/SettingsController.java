/*
 * Keeps every persisted setting and cache of the app in one private preferences file, "hubbub",
 * which PreferencesUtils also reads. Plain values use the native getters. Objects and lists go
 * through read and write, which store them as Gson JSON and rebuild them from a Type so that list
 * elements come back as their classes. List caches are changed by reading the whole list, editing
 * that copy and writing it all back. Every edit uses apply(), which updates the in-memory values
 * at once and writes to disk in the background.
 */
package com.g.hubbub.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.retrofit.checkin.Hotspot;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.GetMessageConversationModel;
import com.g.hubbub.retrofit.model.RegisterModel;
import com.g.hubbub.retrofit.model.WelcomePostsModel;
import com.g.hubbub.retrofit.model.community.Post;
import com.g.hubbub.retrofit.model.hub.Chat;
import com.g.hubbub.retrofit.model.hub.Hub;
import com.g.hubbub.retrofit.model.hub.HubComment;
import com.g.hubbub.retrofit.model.hub.HubData;
import com.g.hubbub.retrofit.model.hub.HubPerson;
import com.g.hubbub.retrofit.model.hub.Poll;
import com.g.hubbub.retrofit.storage.HubGeometry;
import com.g.hubbub.utils.ToolsAndFunctions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings and caches, in its SharedPreferences; objects are kept as JSON.
 */
public class SettingsController {

    /**
     * Gson is thread-safe, so one instance serves every read and write.
     */
    private static final Gson gson = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hubbub", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent. The caller's Type decides what is built, and the result
     * is cast to T unchecked, so a mismatched Type fails only where the value is used. Malformed
     * JSON makes Gson throw JsonSyntaxException.
     */
    private static <T> T read(Context context, String key, Type type) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private static void write(Context context, String key, Object value) {
        // A null value reaches putString as null, which SharedPreferences treats as removing the
        // key, so writing null clears the entry instead of storing JSON null.
        prefs(context).edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public static String getUserID(Context context) {
        // Null when no one is logged in or after logoutUser.
        return prefs(context).getString("user_id", null);
    }

    public static String getAuthKey(Context context) {
        return prefs(context).getString("auth_key", null);
    }

    public static String getAnyString(Context context, String key) {
        // Null when unset, unlike PreferencesUtils.getPreferenceValue, which gives an empty string
        // for the same key.
        return prefs(context).getString(key, null);
    }

    public static void setAnyString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // Registration cache (RegisterController.cacheRegistrationData) and logout.

    private static final Type DASHBOARD_LIST = new TypeToken<ArrayList<Dashboard>>() {
    }.getType();

    public static void setUserID(Context context, String userId) {
        prefs(context).edit().putString("user_id", userId).apply();
    }

    public static void setAuthKey(Context context, String authKey) {
        prefs(context).edit().putString("auth_key", authKey).apply();
    }

    /**
     * Stores the whole list as JSON in place of the previous one; null removes it.
     */
    public static void setDashboardItems(Context context, ArrayList<Dashboard> items) {
        write(context, "dashboard_items", items);
    }

    /** A fresh list each call, empty when none is stored. */
    public static ArrayList<Dashboard> getDashboardItems(Context context) {
        // DASHBOARD_LIST carries the element type that erasure drops, so Gson builds Dashboard
        // objects instead of maps.
        ArrayList<Dashboard> items = read(context, "dashboard_items", DASHBOARD_LIST);
        return items != null ? items : new ArrayList<Dashboard>();
    }

    /** Dashboards added for the places the user is in; null when there are none. */
    public static ArrayList<Dashboard> getTempDashboardItems(Context context) {
        // Unlike getDashboardItems there is no empty-list fallback, so callers must test for null.
        return read(context, "temp_dashboard_items", DASHBOARD_LIST);
    }

    public static void setDashboardTabs(Context context, RegisterModel.DashboardTabs tabs) {
        write(context, "dashboard_tabs", tabs);
    }

    public static RegisterModel.DashboardTabs getDashboardTabs(Context context) {
        return read(context, "dashboard_tabs", RegisterModel.DashboardTabs.class);
    }

    /** Forgets the user: id, auth key and every cached dashboard. */
    public static void logoutUser(Context context) {
        // All five removals go in one edit and apply together; other caches, such as communities,
        // polls, the mute list, hub data and check-in state, stay in place.
        prefs(context).edit().remove("user_id").remove("auth_key").remove("dashboard_items")
                .remove("dashboard_tabs").remove("temp_dashboard_items").apply();
    }

    public static boolean areNotificationSoundsEnabled(Context context) {
        // Sounds count as on until turned off, because the default is true.
        return prefs(context).getBoolean("notification_sounds", true);
    }

    public static boolean areCommunityNotificationSoundsEnabled(Context context) {
        return prefs(context).getBoolean("community_notification_sounds", true);
    }

    public static int getAnyInt(Context context, String key) {
        // An unset key reads as 0, which callers cannot tell apart from a stored 0.
        return prefs(context).getInt(key, 0);
    }

    public static void setAnyInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // Push handling: translation flag, mute list, last location, hub caches, messages, polls.

    private static final Type STRING_LIST = new TypeToken<ArrayList<String>>() {
    }.getType();
    /**
     * Each Type is built once and reused; the anonymous TypeToken subclass is what keeps the
     * list's element type for Gson.
     */
    private static final Type CHAT_LIST = new TypeToken<ArrayList<Chat>>() {
    }.getType();
    private static final Type POLL_LIST = new TypeToken<ArrayList<Poll>>() {
    }.getType();
    private static final Type HUB_COMMENT_LIST = new TypeToken<ArrayList<HubComment>>() {
    }.getType();
    private static final Type WELCOME_MESSAGE_LIST = new TypeToken<ArrayList<WelcomePostsModel.Message>>() {
    }.getType();
    private static final Type PRIVATE_MESSAGE_LIST = new TypeToken<ArrayList<GetMessageConversationModel.Message>>() {
    }.getType();
    private static final Type HUB_GEOMETRY_LIST = new TypeToken<ArrayList<HubGeometry>>() {
    }.getType();

    public interface CacheChatPostsInterface {
        /**
         * savePostsForLocalChatModel calls this on the same thread right after queuing the write,
         * so the new list can already be read from preferences.
         */
        void postsCached();
    }

    public static boolean isTranslationNeeded(Context context) {
        return prefs(context).getBoolean("translation_needed", false);
    }

    public static void setTranslationNeeded(Context context, boolean needed) {
        prefs(context).edit().putBoolean("translation_needed", needed).apply();
    }

    /** Ids of the hubs and communities whose notifications the user muted. */
    public static ArrayList<String> getMuteList(Context context) {
        return readList(context, "mute_list", STRING_LIST);
    }

    public static void addToMuteList(Context context, String hubId) {
        addToIdList(context, "mute_list", hubId);
    }

    public static void removeFromMuteList(Context context, String hubId) {
        removeFromIdList(context, "mute_list", hubId);
    }

    public static boolean isHubOrCommunityMute(Context context, String id) {
        // A null id is never muted and skips reading preferences.
        return id != null && getMuteList(context).contains(id);
    }

    /** Ids of the users this user has blocked. */
    public static void addToBlockedUsers(Context context, String userId) {
        addToIdList(context, "blocked_users", userId);
    }

    public static void removeFromBlockedUsers(Context context, String userId) {
        removeFromIdList(context, "blocked_users", userId);
    }

    /** The last location stored, not a fresh fix; null when none was stored. */
    public static Location getLastLocation(Context context) {
        SharedPreferences p = prefs(context);
        // The latitude key alone decides whether a location exists; setLastLocation always writes
        // all four keys together.
        if (!p.contains("last_latitude")) {
            return null;
        }
        // Falls back to the provider name "stored" when none was saved.
        Location location = new Location(p.getString("last_provider", "stored"));
        // Coordinates are kept as the raw bits of the double in a long, because SharedPreferences
        // has no double type; the exact value round-trips with no float rounding.
        location.setLatitude(Double.longBitsToDouble(p.getLong("last_latitude", 0)));
        location.setLongitude(Double.longBitsToDouble(p.getLong("last_longitude", 0)));
        // Only provider, coordinates and time come back; accuracy, altitude and the other fields
        // of the saved fix are not stored.
        location.setTime(p.getLong("last_time", 0));
        return location;
    }

    public static void setLastLocation(Context context, Location location) {
        // The location must not be null; all four keys are written in one edit.
        prefs(context).edit().putString("last_provider", location.getProvider())
                .putLong("last_latitude", Double.doubleToRawLongBits(location.getLatitude()))
                .putLong("last_longitude", Double.doubleToRawLongBits(location.getLongitude()))
                .putLong("last_time", location.getTime()).apply();
    }

    public static HubData getHubData(Context context, String hubId) {
        // One entry per hub id; a null id becomes the key hub_data_null through string
        // concatenation.
        return read(context, "hub_data_" + hubId, HubData.class);
    }

    public static void setHubData(Context context, HubData hubData, String hubId) {
        write(context, "hub_data_" + hubId, hubData);
    }

    /** The geometries of the hub with these ids, as last fetched; null when not cached. */
    public static ArrayList<HubGeometry> getHubGeometries(Context context, String osmId, String dbId) {
        // Both ids form the key, so osmId 12 and dbId 7 read hub_geometry_12_7, and a geometry
        // cached under one pair is not found under another.
        return read(context, "hub_geometry_" + osmId + "_" + dbId, HUB_GEOMETRY_LIST);
    }

    public static void setHubGeometries(Context context, String osmId, String dbId, List<HubGeometry> geometries) {
        write(context, "hub_geometry_" + osmId + "_" + dbId, geometries);
    }

    public static void addHubComment(Context context, String hubId, HubComment comment) {
        // Appends without a duplicate check, so adding the same comment twice stores it twice.
        ArrayList<HubComment> comments = readList(context, "hub_comments_" + hubId, HUB_COMMENT_LIST);
        comments.add(comment);
        write(context, "hub_comments_" + hubId, comments);
    }

    public static void addWelcomeMessage(Context context, WelcomePostsModel.Message message) {
        ArrayList<WelcomePostsModel.Message> messages = readList(context, "welcome_messages", WELCOME_MESSAGE_LIST);
        messages.add(message);
        write(context, "welcome_messages", messages);
    }

    public static void addPersonalMessageWithThisUser(Context context, String conversationId,
                                                      GetMessageConversationModel.Message message) {
        // One list per conversation id, appended to in arrival order.
        String key = "private_messages_" + conversationId;
        ArrayList<GetMessageConversationModel.Message> messages = readList(context, key, PRIVATE_MESSAGE_LIST);
        messages.add(message);
        write(context, key, messages);
    }

    /** The communities (chats) the user has joined, each with its cached posts. */
    public static ArrayList<Chat> getCommunities(Context context) {
        return readList(context, "communities", CHAT_LIST);
    }

    /** The cached posts of the chat; null when the chat or its posts are not cached. */
    public static List<Post> getChatPosts(Context context, String chatId) {
        // Scans the joined chats in stored order and returns the first with a matching id; a
        // matched chat whose posts are null also yields null.
        for (Chat chat : getCommunities(context)) {
            if (chat.getChatId() != null && chat.getChatId().equals(chatId)) {
                return chat.getPosts();
            }
        }
        return null;
    }

    /**
     * Stores the chat with its posts in place of the cached one (or adds it): with replacePosts
     * its posts stand as given, else they are added after the cached ones. Then calls back.
     */
    public static void savePostsForLocalChatModel(Context context, Chat chat, boolean replacePosts,
                                                  CacheChatPostsInterface callback) {
        ArrayList<Chat> chats = getCommunities(context);
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i).getChatId() != null && chats.get(i).getChatId().equals(chat.getChatId())) {
                // The old entry is taken out and the new one appended at the end, so a saved chat
                // always moves to the end of the list.
                Chat cached = chats.remove(i);
                // Merging example: cached posts a and b plus incoming c with replacePosts false
                // gives a, b, c. When nothing is cached, the incoming posts stand unchanged even
                // with replacePosts false.
                if (!replacePosts && cached.getPosts() != null) {
                    ArrayList<Post> posts = new ArrayList<>(cached.getPosts());
                    if (chat.getPosts() != null) {
                        posts.addAll(chat.getPosts());
                    }
                    // This changes the caller's Chat object itself.
                    chat.setPosts(posts);
                }
                break;
            }
        }
        // A chat not found earlier is simply added, so this also caches a newly joined community.
        chats.add(chat);
        write(context, "communities", chats);
        // The callback may be null; it runs on the calling thread after the write is queued.
        if (callback != null) {
            callback.postsCached();
        }
    }

    /** Adds the dashboard unless an equal one is stored already; the shown dashboard adds its tab. */
    public static void addToTempDashboardItems(Context context, Dashboard dashboard) {
        ArrayList<Dashboard> items = getTempDashboardItems(context);
        if (items == null) {
            items = new ArrayList<>();
        }
        // Duplicates are judged by Dashboard's equals; a dashboard already stored causes no write
        // and no broadcast.
        if (!items.contains(dashboard)) {
            items.add(dashboard);
            write(context, "temp_dashboard_items", items);
            // Sent only after the list is written; the broadcast stays inside the app process and
            // reaches receivers registered for the addLinkedHubsToDashboard action.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("addLinkedHubsToDashboard"));
        }
    }

    /** A community tab for the hub a geometry links to. */
    public static Dashboard getDashboardItemFromHubGeometry(Hub hub) {
        return new Dashboard(hub.getEventName(), "icon_community", "community", null, false, false, hub, 0, null);
    }

    public static ArrayList<Poll> getPolls(Context context) {
        return readList(context, "polls", POLL_LIST);
    }

    /** Epoch ms; 0 or less never expires. */
    public static boolean isPollExpired(long expiryDate) {
        // Example: expiry values of 0 or -1 never expire, one a second before now returns true,
        // and one equal to now still returns false.
        return expiryDate > 0 && expiryDate < System.currentTimeMillis();
    }

    public static boolean doIHaveThisPoll(Context context, Poll poll) {
        for (Poll stored : getPolls(context)) {
            // Matches by id only; a stored poll without an id never matches, and neither does a
            // poll whose own id is null.
            if (stored.getId() != null && stored.getId().equals(poll.getId())) {
                return true;
            }
        }
        return false;
    }

    public static void addToPollList(Context context, Poll poll) {
        ArrayList<Poll> polls = getPolls(context);
        // There is no duplicate check here; doIHaveThisPoll is the separate test for whether a
        // poll is stored.
        polls.add(poll);
        write(context, "polls", polls);
    }

    private static <T> ArrayList<T> readList(Context context, String key, Type type) {
        // Gives a fresh empty list for a missing key, so callers can add to it and write it back
        // without a null test.
        ArrayList<T> list = read(context, key, type);
        return list != null ? list : new ArrayList<T>();
    }

    private static void addToIdList(Context context, String key, String id) {
        ArrayList<String> ids = readList(context, key, STRING_LIST);
        // A null id, or one already present, changes nothing and writes nothing, so the list holds
        // each id at most once.
        if (id != null && !ids.contains(id)) {
            ids.add(id);
            write(context, key, ids);
        }
    }

    private static void removeFromIdList(Context context, String key, String id) {
        ArrayList<String> ids = readList(context, key, STRING_LIST);
        // Removes only the first equal id and writes only when one was found.
        if (ids.remove(id)) {
            write(context, key, ids);
        }
    }

    // Background push service and Wi-Fi check-in: cached private messages, hotspots, check-in.

    private static final Type HOTSPOT_LIST = new TypeToken<ArrayList<Hotspot>>() {
    }.getType();

    public interface CachePrivateMessagePostsInterface {
        void postsCached();
    }

    /** Caches the message like the 3-argument form, then calls back. */
    public static void addPersonalMessageWithThisUser(Context context, String conversationId,
                                                      GetMessageConversationModel.Message message,
                                                      CachePrivateMessagePostsInterface callback) {
        addPersonalMessageWithThisUser(context, conversationId, message);
        if (callback != null) {
            callback.postsCached();
        }
    }

    /** The check-in hotspots as last fetched; empty when none are stored. */
    public static ArrayList<Hotspot> getHotspots(Context context) {
        return readList(context, "checkin_hotspots", HOTSPOT_LIST);
    }

    public static void setHotspots(Context context, List<Hotspot> hotspots) {
        write(context, "checkin_hotspots", hotspots);
    }

    public static void setUserAsCheckedIn(String spaceName, String spaceId, Context context) {
        // The flag, space name and space id go in one edit, so they change together.
        prefs(context).edit().putBoolean("checked_in_state", true).putString("checked_in_space_name", spaceName)
                .putString("checked_in_space_id", spaceId).apply();
    }

    // Dashboard (IntroMainDashboard): linked hubs.

    /** Drops the dashboards of linked hubs. */
    public static void clearTempDashboardItems(Context context) {
        // Removes only the linked-hub list; the registration dashboards in dashboard_items stay.
        prefs(context).edit().remove("temp_dashboard_items").apply();
    }

    // Stories and replies

    /** Folder where the app keeps the photos and thumbnails of its own uploads. */
    private static final String LOCAL_CONTENT = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + "/Hubbub/Content/";

    /**
     * Null until a user name has been stored, for example by UploadBioController.
     */
    public static String getUserName(Context context) {
        return prefs(context).getString("user_name", null);
    }

    public static String getProfilePicURL(Context context) {
        return prefs(context).getString("profile_pic_url", null);
    }

    public static String getCompany(Context context) {
        return prefs(context).getString("company", null);
    }

    public static ArrayList<HubPerson> getHubPersonsList(Context context) {
        // Builds its own TypeToken inline and falls back to an empty list, as readList does.
        ArrayList<HubPerson> persons = read(context, "hub_persons",
                new TypeToken<ArrayList<HubPerson>>() {
                }.getType());
        return persons != null ? persons : new ArrayList<>();
    }

    public static String getPathForLocalContentThumbnail(String userpostId) {
        // Example: a userpostId of p1 gives LOCAL_CONTENT followed by p1_thumbnail.jpg; the folder
        // path is fixed when the class loads.
        return LOCAL_CONTENT + userpostId + "_thumbnail.jpg";
    }

    public static boolean doesThumbnailExist(String userpostId) {
        return new File(getPathForLocalContentThumbnail(userpostId)).exists();
    }

    // Polls and check-in from the Flutter screens

    public static void setPolls(Context context, ArrayList<Poll> polls) {
        write(context, "polls", polls);
    }

    public static void resetUserCheckedInStatus(Context context) {
        // Unlike a removal, this leaves the keys in place, holding false and empty strings.
        prefs(context).edit().putBoolean("checked_in_state", false).putString("checked_in_space_name", "")
                .putString("checked_in_space_id", "").apply();
    }

    // Flutter bridge: session and profile calls from Dart, unread counts, bridge data.

    public static void setIsEmailVerified(Context context, boolean verified) {
        prefs(context).edit().putBoolean("is_email_verified", verified).apply();
    }

    public static void setProfilePicURL(Context context, String url) {
        prefs(context).edit().putString("profile_pic_url", url).apply();
    }

    /** The push token the device registered, or null. */
    public static String getFcmID(Context context) {
        return prefs(context).getString("fcm_id", null);
    }

    public static void hasCompletedEditProfile(Context context) {
        // logoutUser does not clear this flag.
        prefs(context).edit().putBoolean("has_completed_edit_profile", true).apply();
    }

    /** Keeps the app version the profile was last updated with. */
    public static void profileUpdatedSaveVersionNumber(Context context) {
        // Takes the version name from ToolsAndFunctions.getVersionName at the moment of the call.
        prefs(context).edit().putString("profile_updated_version", ToolsAndFunctions.getVersionName(context)).apply();
    }

    /** Lowers the unread count of the cached dashboard whose view is the key, never below 0. */
    public static void decreaseNotificationCount(Context context, String key, int count) {
        // Each matching dashboard's count minus count goes to updateNotificationCount, which
        // rereads and rewrites the list. Example: a stored 5 with count 2 stores 3, while count 7
        // gives -2, stored as 0. A null key throws.
        for (Dashboard dashboard : getDashboardItems(context)) {
            if (key.equals(dashboard.getView())) {
                updateNotificationCount(context, key, dashboard.getNotificationCount() - count);
            }
        }
    }

    /** Sets the unread count of the cached dashboard whose view is the key, never below 0. */
    public static void updateNotificationCount(Context context, String key, int count) {
        ArrayList<Dashboard> items = getDashboardItems(context);
        for (Dashboard dashboard : items) {
            if (key.equals(dashboard.getView())) {
                // Every dashboard with that view gets the same value, and Math.max keeps it from
                // going negative.
                dashboard.setNotificationCount(Math.max(0, count));
            }
        }
        // The list is written back even when no dashboard matched.
        setDashboardItems(context, items);
    }

    /** Forgets the joined community (chat) with its cached posts. */
    public static void removeCommunity(Context context, String chatId) {
        ArrayList<Chat> chats = getCommunities(context);
        for (int i = 0; i < chats.size(); i++) {
            // Only the first chat with that id is removed, and nothing is written when none
            // matches.
            if (chats.get(i).getChatId() != null && chats.get(i).getChatId().equals(chatId)) {
                chats.remove(i);
                write(context, "communities", chats);
                return;
            }
        }
    }

    // Home tab (MenuWithWelcomeFragment): the stored welcome posts and the ones the user hid.

    public static ArrayList<WelcomePostsModel.Message> getWelcomeMessages(Context context) {
        return readList(context, "welcome_messages", WELCOME_MESSAGE_LIST);
    }

    public static void removeWelcomeMessage(Context context, String userpostId) {
        ArrayList<WelcomePostsModel.Message> messages = getWelcomeMessages(context);
        // userpostId must not be null, because equals is called on it; every message with that id
        // is dropped, and the list is written back in any case.
        messages.removeIf(message -> userpostId.equals(message.getUserpostId()));
        write(context, "welcome_messages", messages);
    }

    public static ArrayList<String> getHiddenWelcomePosts(Context context) {
        return readList(context, "hidden_welcome_posts", STRING_LIST);
    }

    public static void addHiddenWelcomePost(Context context, String userpostId) {
        ArrayList<String> hidden = getHiddenWelcomePosts(context);
        // Adds without a duplicate check, so hiding a post twice stores its id twice.
        hidden.add(userpostId);
        write(context, "hidden_welcome_posts", hidden);
    }
}
