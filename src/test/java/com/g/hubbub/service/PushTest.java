/*
 * Calls HubbubMessagingService.onMessageReceived directly with RemoteMessage data maps, then
 * checks what each data_type leads to. The checks cover posted notifications, local broadcasts
 * collected in local, values saved through SettingsController, and requests to the StubServer.
 * setUp points the app at a fresh server, signs in user 101, registers one local receiver for
 * private-message and service broadcasts, and marks the process as foreground; a test that needs
 * background calls setBackground(true). Asynchronous paths are waited for with await, and shown()
 * clears notifications after reading them so each check sees only new ones.
 */
package com.g.hubbub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.activity.ChatActivity;
import com.g.hubbub.activity.FlutterPageHostActivity;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.flutter.FlutterScreenManager;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.hub.HubData;
import com.g.hubbub.retrofit.storage.HubGeometry;
import com.g.hubbub.utils.TranslationUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Pushes handed to the messaging service's callback, as the host delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Collects every local broadcast matching setUp's filter, in order. Tests take them out with
     * remove(0) so that later checks start empty.
     */
    private final List<Intent> local = new ArrayList<>();
    private StubServer server;
    private HubbubMessagingService service;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        SettingsController.setAnyString(app, "base_url", server.baseUrl());
        SettingsController.setUserID(app, "101");
        SettingsController.setAuthKey(app, "key-101");
        service = Robolectric.buildService(HubbubMessagingService.class).create().get();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("broadcast_private_message");
        filter.addAction(ProcessSilentPushUtils.BROADCAST_FROM_SERVICE);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        // Foreground by default. Only the location-aware test switches to background.
        setBackground(false);
    }

    @After
    public void tearDown() {
        System.out.println("stand-in saw: " + server.requests);
        server.stop();
    }

    /** Hands a data map (every value a string) to the service's callback and lets the looper run. */
    private void push(String... keyValues) {
        // Values go in as Strings because RemoteMessage data holds only strings, so numbers such
        // as data_type and order_no arrive as text. Pairs work as in the other test: an odd count
        // throws.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage.Builder("hub@fcm.example").setData(data).build());
        // Lets main-thread work posted by the handler run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 400 rounds of idling the looper and sleeping 10 ms, about 4 s in all. It
        // returns quietly on timeout, so the caller's next assertion is what reports the failure.
        // done is checked before each round, so a condition that already holds costs nothing.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Texts of the posted notifications other than group summaries, then cleared. */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                // Each entry reads "title | text", e.g. "Cafe | Cy shared a new story".
                texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        System.out.println("shown: " + texts);
        manager.cancelAll();
        return texts;
    }

    private String stored(String key) {
        // Returns null when the key was never written.
        return app.getSharedPreferences("hubbub", Context.MODE_PRIVATE).getString(key, null);
    }

    private void setBackground(boolean background) {
        // Replaces the process list with a single entry for this package, so any foreground check
        // sees only the importance set here: CACHED for background, FOREGROUND otherwise.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private void joinHub(String hubId) {
        // Saves a single dashboard item, a community holding hubId, as the list of joined hubs. A
        // poll for h1 is then shown, while one for h9 is not.
        Dashboard dashboard = new Gson().fromJson("{\"title\":\"Cafe\",\"view\":\"community\",\"community\":{\"hub_id\":\"" + hubId + "\"}}", Dashboard.class);
        ArrayList<Dashboard> items = new ArrayList<>();
        items.add(dashboard);
        SettingsController.setDashboardItems(app, items);
    }

    @Test
    public void eachDataTypeDoesWhatItsBranchSays() {
        // A private message (data_type 1) is passed on as the local broadcast_private_message,
        // with its body.
        push("data_type", "1", "sender_user_id", "102", "sender_user_name", "Ben", "body", "Lunch?", "datetime", "1700000000000");
        assertEquals("Lunch?", local.remove(0).getStringExtra("body"));

        HubData hubData = new HubData();
        // An empty HubData is saved for h1 first, so the story push has a record to add its story
        // to.
        SettingsController.setHubData(app, hubData, "h1");
        // The story is added to h1's record with its photo_url, and the notification is built from
        // hub_name and user_name.
        push("data_type", "10", "hub_id", "h1", "hub_name", "Cafe", "user_name", "Cy", "photo_url", "https://media.example/p.jpg", "thumbnail_url", "https://media.example/t.jpg");
        assertEquals("https://media.example/p.jpg", SettingsController.getHubData(app, "h1").getHubStory().get(0).getPhotoUrl());
        assertEquals(List.of("Cafe | Cy shared a new story"), shown());

        push("data_type", "20", "user_id", "102", "user_name", "Ben", "userpost_id", "w1", "body", "Welcome all", "push_message", "Ben posted a welcome", "datetime", "1700000000000");
        // The saved JSON keeps userpost_id directly before body.
        assertTrue(stored("welcome_messages").contains("\"userpost_id\":\"w1\",\"body\":\"Welcome all\""));
        assertEquals(1, shown().size());

        joinHub("h1");
        // The expiry is 86,400,000 ms (one day) ahead, so the poll is still current.
        String poll = "{\"poll_id\":\"p1\",\"hub_id\":\"h1\",\"question\":\"Picnic?\",\"expiry_date\":" + (System.currentTimeMillis() + 86400000L) + "}";
        push("data_type", "23", "poll", poll);
        assertEquals(1, shown().size());
        // The same poll sent again is stored only once, but it still posts one notification.
        push("data_type", "23", "poll", poll);
        assertEquals(1, SettingsController.getPolls(app).size());
        assertEquals(1, shown().size());
        // p2 belongs to h9, a hub not joined, and p3 expired long ago (expiry_date 1000). Neither
        // is shown, and together they grow the store by one, to two polls.
        push("data_type", "23", "poll", poll.replace("p1", "p2").replace("\"h1\"", "\"h9\""));
        push("data_type", "23", "poll", "{\"poll_id\":\"p3\",\"hub_id\":\"h1\",\"question\":\"Late?\",\"expiry_date\":1000}");
        assertEquals(2, SettingsController.getPolls(app).size());
        assertEquals(0, shown().size());

        // While h1 is muted (data_type 27), a story push is still stored, bringing the count to
        // two, but nothing is shown. data_type 28 unmutes the hub.
        push("data_type", "27", "hub_id", "h1");
        assertTrue(SettingsController.isHubOrCommunityMute(app, "h1"));
        push("data_type", "10", "hub_id", "h1", "hub_name", "Cafe", "user_name", "Cy", "video_url", "https://media.example/v.mp4");
        assertEquals(2, SettingsController.getHubData(app, "h1").getHubStory().size());
        assertEquals(0, shown().size());
        push("data_type", "28", "hub_id", "h1");
        assertFalse(SettingsController.isHubOrCommunityMute(app, "h1"));

        // data_type 21 with LAUNCH_VIA_NOTIFICATION shows nothing. Without it, with no location
        // permission granted in this test, one notification is shown.
        push("data_type", "21", "LAUNCH_VIA_NOTIFICATION", "1");
        assertEquals(0, shown().size());
        push("data_type", "21");
        assertEquals(1, shown().size());

        // An order status (data_type 45) shows title and body_data, and also sends an app-wide
        // broadcast whose action ends in ".notification.orderstatus" and whose payload JSON holds
        // order_no.
        push("data_type", "45", "order_no", "77", "title", "Order ready", "body_data", "Collect at desk");
        assertEquals(List.of("Order ready | Collect at desk"), shown());
        // The order-status broadcast is the most recent one sent through the application, so it is
        // read from the end of the list.
        Intent status = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertTrue(status.getAction().endsWith(".notification.orderstatus"));
        assertTrue(status.getStringExtra("payload").contains("\"order_no\":\"77\""));
        // With LAUNCH_VIA_NOTIFICATION, HomeActivity is started in a cleared task. The string
        // order_no "77" arrives as the int extra order_id 77.
        push("data_type", "45", "order_no", "77", "title", "Order ready", "body_data", "Collect at desk", "LAUNCH_VIA_NOTIFICATION", "1");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(77, home.getIntExtra("order_id", 0));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // data_type 30 is passed on as a local broadcast carrying TYPE "30". A push without any
        // data_type does nothing. data_type 24 clears the saved user id.
        push("data_type", "30");
        assertEquals("30", local.remove(0).getStringExtra("TYPE"));
        push("title", "no type", "body", "nothing");
        assertEquals(0, shown().size());
        assertTrue(local.isEmpty());
        push("data_type", "24");
        assertNull(SettingsController.getUserID(app));
    }

    @Test
    public void locationAwarePushInBackgroundShowsOnlyInsideTheHub() throws Exception {
        // Background mode, with location on and a fresh last location, is the case in which a
        // location-aware push checks the hub's area.
        setBackground(true);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        SettingsController.setLastLocation(app, at(51.51, -0.12));
        // The server supplies the geometry for osm-7/db-7, and the saved location lies inside it.
        // The notification reads "Welcome to <hub_name>! | <message>", and a temporary dashboard
        // item titled with the hub name is saved.
        push("data_type", "12", "is_location_aware", "true", "osm_id", "osm-7", "db_id", "db-7", "hub_id", "h7", "hub_name", "Riverside Hall", "message", "3 new posts");
        List<String> texts = new ArrayList<>();
        // Each round moves any posted notifications into texts, since shown() clears them. addAll
        // returns true once something was added, so the wait stops at the first notification.
        await(() -> texts.addAll(shown()) || !texts.isEmpty());
        assertEquals(List.of("Welcome to Riverside Hall! | 3 new posts"), texts);
        assertEquals("Riverside Hall", SettingsController.getTempDashboardItems(app).get(0).getTitle());
        // A hub of two areas, the location inside both: the push is handled once.
        SettingsController.setHubGeometries(app, "osm-8", "db-8", List.of(new Gson().fromJson(
                "[{\"polygon\":[[51.5,-0.13],[51.5,-0.11],[51.52,-0.11],[51.52,-0.13]]},{\"polygon\":[[51,-1],[51,1],[52,1],[52,-1]]}]", HubGeometry[].class)));
        // The geometry for osm-8 was saved beforehand, so no request is made. The point 51.51,
        // -0.12 lies in both rectangles: 51.5–51.52 by -0.13–-0.11, and 51–52 by -1–1. Exactly one
        // notification shows that the push is handled once.
        push("data_type", "12", "is_location_aware", "true", "osm_id", "osm-8", "db_id", "db-8", "hub_id", "h8", "hub_name", "Annex", "message", "Both areas");
        assertEquals(List.of("Welcome to Annex! | Both areas"), shown());

        // 48.85, 2.35 lies outside osm-7's area, so nothing is shown. The sleep lets background
        // work finish before the check.
        SettingsController.setLastLocation(app, at(48.85, 2.35));
        push("data_type", "12", "is_location_aware", "true", "osm_id", "osm-7", "db_id", "db-7", "hub_id", "h7", "hub_name", "Riverside Hall", "message", "Elsewhere");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown().size());
        // With location turned off, the notification is shown without any area check.
        shadowOf(locations).setLocationEnabled(false);
        push("data_type", "12", "is_location_aware", "true", "osm_id", "osm-7", "db_id", "db-7", "hub_id", "h7", "hub_name", "Riverside Hall", "message", "Location off");
        assertEquals(List.of("Welcome to Riverside Hall! | Location off"), shown());
        // The three osm-7 pushes together made only one hub_geometry.php request.
        assertEquals("geometry fetched once, then cached", 1, server.requests.stream().filter(r -> r.startsWith("hub_geometry.php")).count());

        // osm-0 has no saved geometry. The wait for a second request (its fetch, after osm-7's)
        // shows that the fetch was made, and nothing is shown after it.
        push("data_type", "12", "is_location_aware", "true", "osm_id", "osm-0", "db_id", "db-0", "hub_id", "h0", "hub_name", "Nowhere", "message", "Unknown hub");
        await(() -> server.requests.size() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown().size());
    }

    private static Location at(double latitude, double longitude) {
        // Each fix is timestamped now.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationRequestWithPermissionSendsTheLastLocation() throws Exception {
        // With both permissions granted and a simulated fix, data_type 21 shows no notification
        // and schedules UpdateUserLocationIntentService instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).simulateLocation(at(51.505, -0.125));
        push("data_type", "21");
        assertEquals(0, shown().size());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Reads the first pending job, so this assumes it is the only one.
        assertEquals(UpdateUserLocationIntentService.JOB_ID, scheduler.getAllPendingJobs().get(0).getId());
        // Running the job's work by hand sends the fix to the server, which keeps it under user
        // 101, and saves it as the last location.
        Robolectric.buildService(UpdateUserLocationIntentService.class).create().get().onHandleWork(new Intent());
        assertEquals("{\"latitude\":51.505,\"longitude\":-0.125}", server.state.getAsJsonObject("user_locations").get("101").toString());
        assertEquals(51.505, SettingsController.getLastLocation(app).getLatitude(), 0);
    }

    @Test
    public void communityPostCachedOnceAndMutedConversationNotNotified() {
        // joined as Dart joins it: openChat, which opens the chat screen
        FlutterPageHostActivity page = Robolectric.buildActivity(FlutterPageHostActivity.class).setup().get();
        ((FlutterScreenManager) HubbubApplication.getInstance().getFlutterDelegateSecondary()).flutterEngine.getDartExecutor().callFromDart(
                "heyhub_method_channel", "openChat", Map.of("conversation", "{\"chat_id\":\"c1\",\"chat_name\":\"Garden\"}"), r -> { });
        // The method-channel call posts its work. Idling lets the page start ChatActivity for c1,
        // whose intent is used on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        // The same community post (userpost_id p1) pushed twice is cached once, and only one
        // notification results.
        for (int i = 0; i < 2; i++) {
            push("data_type", "15", "community_id", "c1", "community_name", "Garden", "userpost_id", "p1", "user_id", "102", "user_name", "Ben", "body", "Seed swap");
        }
        assertEquals(1, SettingsController.getChatPosts(app, "c1").size());
        assertEquals(1, shown().size());

        // A muted private message (is_mute "true") is still saved under private_messages_v1 but
        // shows nothing. The unmuted one is saved and shown.
        push("data_type", "4", "conversation_id", "v1", "user_id", "102", "user_name", "Ben", "body", "psst", "push_message", "Ben: psst", "userpost_id", "m1", "is_mute", "true");
        assertTrue(stored("private_messages_v1").contains("\"body\":\"psst\""));
        assertEquals(0, shown().size());
        push("data_type", "4", "conversation_id", "v1", "user_id", "102", "user_name", "Ben", "body", "hello", "push_message", "Ben: hello", "userpost_id", "m2", "is_mute", "false");
        assertTrue(stored("private_messages_v1").contains("\"userpost_id\":\"m2\""));
        assertEquals(1, shown().size());

        // An ordered broadcast whose result extras lack the message is skipped by either receiver.
        for (BroadcastReceiver last : new BroadcastReceiver[]{new PrivateMessagePushReceiver(), new PushReceiver()}) {
            // `last` is the final receiver. The result extras start as an empty Bundle with code
            // RESULT_OK, so the message is missing when each receiver reads them.
            app.sendOrderedBroadcast(new Intent("com.heyhub.homegroup.notification").setPackage(app.getPackageName()), null, last, null, Activity.RESULT_OK, null, new Bundle());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, shown().size());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "fr")
    public void withTranslationNeededNotificationsShowTheTextAsReceived() {
        // The locale is "fr" and translation is needed, yet order-status, welcome and
        // private-message notifications keep their text as received. Only the welcome and
        // private-message titles are built from user_name.
        SettingsController.setTranslationNeeded(app, true);
        push("data_type", "45", "order_no", "78", "title", "Order ready", "body_data", "Collect at desk");
        assertEquals(List.of("Order ready | Collect at desk"), shown());
        push("data_type", "20", "user_id", "102", "user_name", "Ben", "userpost_id", "w2", "body", "Hi", "push_message", "Ben posted a welcome");
        assertEquals(List.of("New post from Ben | Ben posted a welcome"), shown());
        push("data_type", "4", "conversation_id", "v2", "user_id", "102", "user_name", "Ben", "body", "hello", "push_message", "Ben: hello", "userpost_id", "m3");
        assertEquals(List.of("Ben messaged you | Ben: hello"), shown());
        // a language the translator lacks is no target: the text stays English
        assertEquals("fr", TranslationUtil.getCurrentLanguage(app));
        // After switching to "kk", getCurrentLanguage falls back to "en".
        RuntimeEnvironment.setQualifiers("kk");
        assertEquals("en", TranslationUtil.getCurrentLanguage(app));
    }
}
