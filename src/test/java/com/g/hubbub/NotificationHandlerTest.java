/*
 * Drives NotificationHandler's show… methods with payloads built the way pushes arrive, then
 * inspects what Robolectric's shadow NotificationManager received. That covers title, text,
 * channel, small icon, an immutable tap PendingIntent and the Intent it wraps. check() holds the
 * shared assertions and cancels everything, so each step in a test starts from an empty set. Other
 * tests cover delivery to an open conversation while the app is in front, routing a tap through
 * SplashActivity into HomeActivity's Flutter engine, grouping community posts under a summary,
 * thumbnails and the per-channel cap for private messages, and the sound setting on older API
 * levels.
 */
package com.g.hubbub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.g.hubbub.activity.ChatActivity;
import com.g.hubbub.activity.FlutterPageHostActivity;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.activity.HubEventActivity;
import com.g.hubbub.activity.MatchingActivity;
import com.g.hubbub.activity.PollActivity;
import com.g.hubbub.activity.PrivateMessageConversationActivity;
import com.g.hubbub.activity.ViewMatchingProfileActivity;
import com.g.hubbub.activity.ViewPublicProfileActivity;
import com.g.hubbub.activity.ViewReactionsActivity;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.db.NotificationHandler;
import com.g.hubbub.flutter.FlutterScreenManager;
import com.g.hubbub.flutter.ScreenModel;
import com.g.hubbub.items.JoinNotification;
import com.g.hubbub.model.EventDetailModel;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.hub.Chat;
import com.g.hubbub.retrofit.model.hub.HubPerson;
import com.g.hubbub.retrofit.model.hub.Poll;
import com.g.hubbub.retrofit.model.push_notifications.*;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each show… the push code calls posts a notification built from a push-shaped payload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every assertion on posted notifications goes through this manager's Robolectric shadow.
     */
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A push data map as it arrives: every value a string. */
    private static <T> T push(Class<T> type, String... keyValues) {
        // Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException and a
        // repeated key keeps its last value. The map is serialized through JSONObject into a flat
        // object of string values, which Gson then converts into the model's field types.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new Gson().fromJson(new JSONObject(map).toString(), type);
    }

    private List<Notification> active() {
        // Includes group summaries; callers that want only the message filter them out.
        return shadowOf(manager).getAllNotifications();
    }

    /** The one notification posted that is not a group summary, checked field by field. */
    private Intent check(String title, String text, String channel, Class<?> target) {
        // Fails if more than one non-summary notification is active, so every call must follow
        // exactly one post. Summaries are skipped because some posts add one alongside the
        // message. It ends by cancelling everything, which gives the next step a clean set. The
        // returned Intent is the one the tap PendingIntent would start, for callers to check
        // extras.
        Notification shown = null;
        for (Notification n : active()) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                assertNull("one notification", shown);
                shown = n;
            }
        }
        assertNotNull("posted: " + title, shown);
        System.out.println("notification [" + shown.getChannelId() + "] " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " | " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(title, String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // String.valueOf turns a missing text into "null", so an expected "" means an empty text
        // was actually set.
        assertEquals(text, String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(channel, shown.getChannelId());
        // The channel must also have been created, not just named on the notification.
        assertNotNull("channel created", manager.getNotificationChannel(channel));
        assertEquals(R.drawable.icon_notification_small, shown.getSmallIcon().getResId());
        assertTrue("immutable tap", shadowOf(shown.contentIntent).isImmutable());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(target.getName(), tap.getComponent().getClassName());
        manager.cancelAll();
        return tap;
    }

    private void setBackground(boolean background) {
        // Replaces the process list the shadow ActivityManager reports with a single entry for
        // this package. IMPORTANCE_CACHED makes the app look backgrounded and
        // IMPORTANCE_FOREGROUND makes it look in front. As the private-message tests below show,
        // that choice decides between posting a notification and handing the message to the open
        // screen.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, new String[]{context.getPackageName()});
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void everyPushTypePostsItsNotification() throws Exception {
        // Backgrounded first, otherwise the private message would go to a screen instead of being
        // posted.
        setBackground(true);
        NotificationHandler.showPrivateMessageNotification(context, push(NotificationPersonalMessage.class,
                "data_type", "1", "sender_user_id", "u7", "sender_user_name", "Ana", "body", "<b>Hi</b> &amp; bye", "datetime", "1700000000000"));
        // The body's HTML is reduced to plain text: tags are dropped and &amp; becomes &.
        Intent tap = check("Ana", "Hi & bye", "com_g_hubbub_private_messages", PrivateMessageConversationActivity.class);
        assertEquals("u7", tap.getStringExtra("VIEW_USER_ID"));
        assertEquals("1", tap.getStringExtra("dataType"));
        // Launching the conversation screen with the tap Intent shows its header and the message,
        // so the extras alone are enough to open it.
        assertEquals("Conversation with Ana\n\nHi & bye", text(Robolectric.buildActivity(PrivateMessageConversationActivity.class, tap).setup().get()));

        NotificationHandler.showNotificationNewPostsFoundInHub(context, push(NotificationNewPostsFoundInHub.class,
                "data_type", "2", "hub_id", "h1", "hub_name", "Cafe", "db_id", "d1", "osm_id", "o1", "new_post_count", "3", "message", "3 new posts"));
        // Hub taps go through SplashActivity, carrying a screen type, the payload as JSON under
        // data, and the model itself as a Serializable under notifHub.
        tap = check("Welcome to Cafe!", "3 new posts", "com_g_hubbub_new_posts_in_hub", SplashActivity.class);
        assertEquals("community_screen", tap.getStringExtra("SCREEN_TYPE"));
        assertTrue(tap.getStringExtra("data").contains("\"hub_id\":\"h1\""));
        assertEquals("Cafe", ((NotificationNewPostsFoundInHub) tap.getSerializableExtra("notifHub")).getHubName());

        NotificationHandler.showReactionToMyUserpostNotification(context, push(NotificationReactionToMyPost.class,
                "data_type", "3", "sender_user_name", "Bo", "hub_name", "Cafe", "reaction_id", "55"));
        tap = check("New reaction", "Bo reacted to your post in Cafe", "com_g_hubbub_reaction_user_post", ViewReactionsActivity.class);
        assertEquals("Reactions to post 55", text(Robolectric.buildActivity(ViewReactionsActivity.class, tap).setup().get()));

        NotificationHandler.showNotificationHubPosts(context, push(NotificationHubPosts.class,
                "data_type", "10", "hub_id", "h2", "hub_name", "Gym", "user_name", "Cy", "db_id", "d2", "osm_id", "o2"));
        tap = check("Gym", "Cy shared a new story", "com_g_hubbub_hub_posts", SplashActivity.class);
        assertEquals("h2", ((NotificationHubPosts) tap.getSerializableExtra("notifHub")).getHubId());

        NotificationHandler.showNotificationViewPublicProfile(context, push(NotificationViewPublicProfile.class,
                "data_type", "13", "user_id", "u9", "message", "Dee viewed you"));
        tap = check("View profile", "Dee viewed you", "com_g_hubbub_view_public_profile", ViewPublicProfileActivity.class);
        assertEquals("u9", tap.getStringExtra("VIEW_USER_ID"));

        NotificationHandler.showNotificationNewCommunityFoundInHub(context, push(NotificationNewCommunityFoundInHub.class,
                "data_type", "16", "hub_id", "h3", "hub_name", "Park", "community_id", "c3", "community_name", "Runners", "db_id", "d3", "osm_id", "o3"));
        // This notification's channel is the community id rather than a fixed channel name.
        tap = check("New community", "Join Runners in Park", "c3", SplashActivity.class);
        assertEquals("Park", ((NotificationNewCommunityFoundInHub) tap.getSerializableExtra("notifHub")).getHubName());

        NotificationHandler.showNotificationNewBroadcastFromAdmin(false, context, push(NotificationNewBroadcastFromAdmin.class,
                "data_type", "17", "hub_id", "h4", "hub_name", "Mall", "user_name", "Eve", "push_message", "Closing at 6", "db_id", "d4", "osm_id", "o4"));
        // Admin broadcasts use the hub id as the channel and open FlutterPageHostActivity, with
        // the hub name as event_name in the data JSON.
        tap = check("Announcement from Eve at Mall", "Closing at 6", "h4", FlutterPageHostActivity.class);
        assertTrue(tap.getStringExtra("data").contains("\"event_name\":\"Mall\""));

        NotificationHandler.showNotificationWelcomePost(context, push(NotificationWelcomePost.class,
                "data_type", "20", "user_name", "Fay", "push_message", "Hello all"));
        check("New post from Fay", "Hello all", "com_g_hubbub_welcome_posts", HomeActivity.class);

        NotificationHandler.showNotificationEnableLocation(context);
        // Read directly instead of through check(), because this tap Intent has only an action and
        // no component to compare.
        Notification location = active().get(0);
        assertEquals("com_g_hubbub_enable_location", location.getChannelId());
        assertEquals("Please enable location permissions to update your location!", location.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(location.contentIntent).getSavedIntent().getAction());
        manager.cancelAll();

        NotificationHandler.showNotificationHubCheckin(context, push(NotificationHubCheckin.class, "data_type", "22", "push_message", "You checked in"));
        check("New message from Hubbub", "You checked in", "com_g_hubbub_hub_checkin", HomeActivity.class);

        Map<String, String> payload = new HashMap<>();
        // The poll arrives as a JSON string inside the data map, so it is extracted from a
        // JSONObject before Gson parses it.
        payload.put("poll", "{\"question\":\"Tea or coffee?\",\"expiry_date\":0}");
        Poll poll = new Gson().fromJson(new JSONObject(payload).getString("poll"), Poll.class);
        NotificationHandler.showNotificationPoll(context, poll);
        // With expiry_date 0 the question itself is the text; polls share the hub check-in
        // channel.
        tap = check("You have been selected to participate in a poll!", "Tea or coffee?", "com_g_hubbub_hub_checkin", PollActivity.class);
        ArrayList<Poll> polls = tap.getParcelableArrayListExtra("polls");
        assertEquals("Tea or coffee?", polls.get(0).getQuestion());
        // 150 000 ms ahead is two and a half minutes, which the text shows as 2 minutes, so
        // partial minutes are dropped. The expiry is sent as a string, as in a push.
        Poll timed = new Gson().fromJson("{\"question\":\"Q\",\"expiry_date\":\"" + (System.currentTimeMillis() + 150_000) + "\"}", Poll.class);
        NotificationHandler.showNotificationPoll(context, timed);
        check("You have been selected to participate in a poll!",
                "Help your tribe by answering this question! You have 2 minutes left to complete it!", "com_g_hubbub_hub_checkin", PollActivity.class);

        NotificationHandler.showNotificationMarketPlaceOrder(context, "Order ready", "Pick it up", 42);
        tap = check("Order ready", "Pick it up", "MarketPlace", HomeActivity.class);
        // The order id travels as an int extra, not a string.
        assertEquals(42, tap.getIntExtra("order_id", 0));

        NotificationHandler.showNotificationNewEventCreated(true, context, push(EventDetailModel.class,
                "data_type", "50", "title", "Quiz night", "body", "Friday 8pm", "event_id", "e1"));
        tap = check("Quiz night", "Friday 8pm", "com_g_hubbub_event_created", SplashActivity.class);
        assertEquals("event_detail", tap.getStringExtra("SCREEN_TYPE"));

        // The other screens' show… methods.
        HubPerson person = push(HubPerson.class, "user_id", "p1", "user_name", "Ivy");
        NotificationHandler.showNotificationForDiscoveringAMatch(context, person);
        // The match notifications set an empty text rather than none.
        check("You have discovered someone you can match with.", "", "com_g_hubbub_matches", ViewMatchingProfileActivity.class);
        NotificationHandler.showNotificationForDiscoveringAMatchInAHub(context, person, "h9");
        tap = check("You have discovered someone you can match with.", "", "com_g_hubbub_matches", MatchingActivity.class);
        // The hub variant opens MatchingActivity and passes the whole HubPerson as a Serializable.
        assertEquals("Ivy", ((HubPerson) tap.getSerializableExtra("hubPerson")).getUserName());
        NotificationHandler.showNotificationForDiscoveringAUserWithSharedInterests(context, person);
        check("There's someone nearby worth meeting!", "Ivy shares some interests with you. Check out their profile now and strike up a conversation.",
                "com_g_hubbub_matches", ViewPublicProfileActivity.class);
        NotificationHandler.showNotificationForGettingAMatch(context, person);
        assertEquals("p1", check("You have matched with Ivy", "", "com_g_hubbub_matches", ViewPublicProfileActivity.class).getStringExtra("VIEW_USER_ID"));
        NotificationHandler.showNotificationJoinQueue(context, "Your turn", "Go to desk 2");
        check("Your turn", "Go to desk 2", "QueueManagment", HubEventActivity.class);
        Chat chat = new Gson().fromJson("{\"chat_id\":\"k1\",\"chat_name\":\"Book club\",\"posts\":[{\"user_name\":\"Jo\",\"body\":\"Chapter 3\"}]}", Chat.class);
        NotificationHandler.showNotificationOfNewPostInCommunity(context, chat, 1);
        // Community post notifications use the chat id as their channel, and the tap carries the
        // post as a string under post.
        tap = check("Jo posted in Book club", "Chapter 3", "k1", ChatActivity.class);
        assertTrue(tap.getStringExtra("post").contains("Chapter 3"));
        NotificationHandler.showNotification(context, new Gson().fromJson("{\"user_name\":\"Kim\",\"hub_name\":\"Cafe\",\"body\":\"Hello\",\"hub_id\":\"h1\"}", JoinNotification.class));
        // The hub_id of the join notification is passed under TAG_GEONET_ID.
        assertEquals("h1", check("Kim posted at Cafe", "Hello", "com_g_hubbub_hub_posts", HomeActivity.class).getStringExtra(NotificationHandler.TAG_GEONET_ID));
        // The model here is the app's own items.Notification, written out in full because
        // android.app.Notification is imported. Its name becomes the text as "In " plus the name,
        // and geonet_id travels under TAG_USERPOST_ID.
        NotificationHandler.showHeartedNotification(context, new Gson().fromJson("{\"user_name\":\"Lu\",\"name\":\"Cafe\",\"body\":\"Nice\",\"geonet_id\":\"g1\"}", com.g.hubbub.items.Notification.class));
        assertEquals("g1", check("Lu liked your Hubbub", "In Cafe", "com_g_hubbub_replies_and_likes", HomeActivity.class).getStringExtra(NotificationHandler.TAG_USERPOST_ID));
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("k", "v");
        NotificationHandler.showNotificationWithExtras(context, "Reply", "Thanks", NotificationHandler.NOTIFICATION_TYPE_REPLY, extras);
        // Every entry of the given Bundle is carried into the tap Intent.
        assertEquals("v", check("Reply", "Thanks", "com_g_hubbub_replies_and_likes", PopupReply.class).getStringExtra("k"));
        // Two polls switch the title and text to their plural forms, and both polls travel in the
        // tap Intent.
        NotificationHandler.showNotificationPoll(context, new ArrayList<>(java.util.Arrays.asList(poll, timed)));
        assertEquals(2, check("You have been selected to participate in a few polls!", "Help your tribe by answering these questions!", "com_g_hubbub_hub_checkin", PollActivity.class)
                .getParcelableArrayListExtra("polls").size());
    }

    @Test
    public void twoAtOnceBothStayAndEachTapHasItsOwnExtras() {
        // Two posts of the same type in a row: both must stay active, so neither replaced the
        // other, and each tap keeps its own VIEW_USER_ID.
        for (String user : new String[]{"u8", "u9"}) {
            NotificationHandler.showNotificationViewPublicProfile(context, push(NotificationViewPublicProfile.class, "user_id", user, "message", user));
        }
        List<String> taps = new ArrayList<>();
        for (Notification n : active()) {
            taps.add(n.extras.getCharSequence(Notification.EXTRA_TEXT) + ":" + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("VIEW_USER_ID"));
        }
        // Sorted so the check does not depend on the order the manager returns.
        Collections.sort(taps);
        assertEquals("[u8:u8, u9:u9]", taps.toString());
    }

    @Test
    public void privateMessagesGoToTheScreenWhileTheAppIsInFront() {
        // With the app in front and the conversation screen open, the message is added to that
        // screen's text and nothing is posted.
        setBackground(false);
        Activity open = Robolectric.buildActivity(PrivateMessageConversationActivity.class).setup().get();
        NotificationHandler.showPrivateMessageNotification(context, push(NotificationPersonalMessage.class,
                "data_type", "1", "sender_user_id", "u7", "sender_user_name", "Ana", "body", "Hi"));
        // Runs anything the handler queued on the main looper before the screen and the manager
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(active().isEmpty());
        assertTrue(text(open).endsWith("\nAna: Hi"));
    }

    private static String text(Activity activity) {
        // Throws ClassCastException if the content view's first child is not a TextView.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void tappedHubPostOpensItsScreenOnTheDashboardsEngine() {
        // A user id and a default news dashboard are stored first, giving SplashActivity the
        // logged-in state this route starts from.
        SettingsController.setUserID(context, "101");
        SettingsController.setDashboardItems(context, new ArrayList<>(List.of(new Gson().fromJson("{\"title\":\"News\",\"view\":\"news\",\"is_default\":true}", Dashboard.class))));
        NotificationHandler.showNotificationNewPostsFoundInHub(context, push(NotificationNewPostsFoundInHub.class, "hub_id", "h1", "hub_name", "Cafe", "message", "3 new"));
        Intent tap = check("Welcome to Cafe!", "3 new", "com_g_hubbub_new_posts_in_hub", SplashActivity.class);
        // Follows the tap: SplashActivity started with it starts HomeActivity, which hands the
        // screen type and data to the Flutter engine. The engine's Dart executor must then hold
        // exactly the ScreenModel built from them, compared as JSON.
        Intent home = shadowOf(Robolectric.buildActivity(SplashActivity.class, tap).setup().get()).getNextStartedActivity();
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertEquals(new Gson().toJson(new ScreenModel("community_screen", tap.getStringExtra("data"))),
                ((FlutterScreenManager) HubbubApplication.getInstance().getFlutterDelegate()).flutterEngine.getDartExecutor().screen);
    }

    @Test
    public void communityMessagesAreGroupedUnderASummary() throws Exception {
        // The stored id is lowercase me and the payload's is ME, yet the post is skipped, so the
        // own-post check ignores case.
        context.getSharedPreferences("hubbub", Context.MODE_PRIVATE).edit().putString("user_id", "me").commit();
        NotificationHandler.showNotificationNewPostsInCommunity(context, push(NotificationNewPostsFoundInCommunity.class,
                "data_type", "15", "user_id", "ME", "user_name", "Me", "community_id", "c1", "community_name", "Chess", "body", "mine"));
        assertTrue("own post skipped", active().isEmpty());
        // Two posts from another user, the second with an empty body, each sent in its own second
        // so their seconds-based ids differ.
        for (String body : new String[]{"first", ""}) {
            nextSecond();
            NotificationHandler.showNotificationNewPostsInCommunity(context, push(NotificationNewPostsFoundInCommunity.class,
                    "data_type", "15", "user_id", "u2", "user_name", "Gil", "community_id", "c1", "community_name", "Chess", "body", body));
        }
        // The summary's id is read back from the per-community setting, to tell the summary apart
        // from the messages.
        int summaryId = SettingsController.getAnyInt(context, "commmunity_notification_id_c1");
        List<String> texts = new ArrayList<>();
        for (android.service.notification.StatusBarNotification bar : manager.getActiveNotifications()) {
            Notification n = bar.getNotification();
            assertEquals("c1", n.getGroup());
            assertEquals("c1", n.getChannelId());
            if (bar.getId() == summaryId) {
                assertTrue((n.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
            } else {
                assertEquals("Gil posted in Chess", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
                texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                Intent tap = shadowOf(n.contentIntent).getSavedIntent();
                assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
                assertEquals("c1", tap.getStringExtra("communityId"));
            }
        }
        Collections.sort(texts);
        // The empty body is shown as "New messages".
        assertEquals("[New messages, first]", texts.toString());
        // Two messages plus one summary.
        assertEquals(3, active().size());
    }

    /** Waits for the next whole second, so seconds-based notification ids differ. */
    private static void nextSecond() throws InterruptedException {
        // Sleeps to the next second boundary plus 5 ms; at 1234 ms past a second, for example, it
        // sleeps 1000 - 234 + 5 = 771 ms.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 5);
    }

    @Test
    public void privateMessagesTakeTheirThumbnailAndStopAtTheCap() throws Exception {
        // A real 40 by 20 red PNG written to the cache directory; native graphics mode lets it be
        // encoded and its pixels read back later.
        File thumbnail = new File(context.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        privateMessage("warm", thumbnail);
        Notification shown = awaitThumbnail("warm");
        assertEquals("Hal messaged you", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("warm", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("CONVERSATION_ID"));
        // The message and its group summary.
        assertEquals(2, active().size());
        manager.cancelAll();
        // The re-post with the thumbnail replaces the message even when the second (and with it
        // generateNotificationId) changes during the call: a warm call reaches the first post a
        // few ms after it starts.
        for (int before : new int[]{6, 5, 7}) {
            // Sleeps until about 30 ms before the millisecond 1000 - before within a second;
            // adding 2000 keeps the value positive before the modulo. With before 6 at 400 ms:
            // (994 - 400 - 30 + 2000) % 1000 = 564, ending at 964 ms.
            long wait = (1000 - before - System.currentTimeMillis() % 1000 - 30 + 2000) % 1000;
            Thread.sleep(wait);
            // Spins for the last stretch so the call starts on that exact millisecond, 5 to 7 ms
            // before the second changes.
            while (System.currentTimeMillis() % 1000 != 1000 - before) {
                Thread.onSpinWait();
            }
            privateMessage("c" + before, thumbnail);
            awaitThumbnail("c" + before);
            assertEquals("one message, one summary", 2, active().size());
            manager.cancelAll();
        }
        // Above five active entries in the conversation's channel nothing more is posted, thumbnail included.
        for (int id = 1; id <= 6; id++) {
            // Six notifications with ids 1 to 6 on channel full, the same channel the conversation
            // named full will use.
            manager.notify(id, new NotificationCompat.Builder(context, "full").setSmallIcon(R.drawable.icon_notification_small).build());
        }
        privateMessage("full", thumbnail);
        // Idles for about a second, 40 rounds of 25 ms, to give a thumbnail load time, then
        // confirms only the six notifications posted before the call remain.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(6, active().size());
    }

    @Test
    public void theSoundFollowsTheSetting() {
        // Below API 26 the builder's sound reaches the notification; from 26 the channel decides.
        int sdk = Build.VERSION.SDK_INT;
        // Forces API 25 so the builder's sound is used, and restores the real level in finally so
        // later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            for (boolean on : new boolean[]{true, false}) {
                // The notification_sounds flag in the hubbub preferences switches between the raw
                // puff sound and none.
                context.getSharedPreferences("hubbub", Context.MODE_PRIVATE).edit().putBoolean("notification_sounds", on).commit();
                NotificationHandler.showNotificationViewPublicProfile(context, push(NotificationViewPublicProfile.class, "user_id", "u9", "message", "Dee"));
                Notification profile = active().get(0);
                manager.cancelAll();
                assertEquals(on ? Uri.parse("android.resource://" + context.getPackageName() + "/raw/puff") : null, profile.sound);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private void privateMessage(String conversation, File thumbnail) {
        // The conversation id also serves as the channel id, which awaitThumbnail relies on, and
        // the thumbnail is a local file path.
        NotificationHandler.showNotificationPrivateMessage(context, push(NotificationPrivateMessage.class, "data_type", "4", "user_id", "u5",
                "user_name", "Hal", "conversation_id", conversation, "conversation_name", "Hal", "push_message", "See you", "thumbnail", thumbnail.getPath()));
    }

    /** Idles the main looper until Glide has re-posted the conversation's message with the red thumbnail. */
    private Notification awaitThumbnail(String conversation) throws InterruptedException {
        // Matches on the channel and a red pixel at (0,0), so the first post without an icon is
        // not mistaken for the re-post. Gives up after 200 rounds of 25 ms, about five seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification n : active()) {
                if (conversation.equals(n.getChannelId()) && n.getLargeIcon() != null
                        && ((BitmapDrawable) n.getLargeIcon().loadDrawable(context)).getBitmap().getPixel(0, 0) == Color.RED) {
                    return n;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no thumbnail for " + conversation);
    }
}
