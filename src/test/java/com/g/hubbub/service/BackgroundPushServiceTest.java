/*
 * Drives PushNotificationsBackgroundService through the job scheduler. Intents are enqueued with
 * enqueueWork, the Jobs shadow records each work item's intent, and handOver replays those intents
 * into onHandleWork on the test thread and then runs the main looper. The first test checks how
 * each data_type of a push intent is handled: stored welcome posts, posted notifications and the
 * reaction listener. The second sends Wi-Fi scan-results broadcasts while HomeActivity runs, and
 * checks that a known BSSID leads to a local "user_check_in" broadcast and saved check-in state.
 * Each test gets a fresh StubServer, saved as base_url, with user 101 signed in and a freshly
 * created service.
 */
package com.g.hubbub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.controllers.SettingsController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/** Push and Wi-Fi intents enqueued to the background push service, as the host hands them over. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundPushServiceTest.Jobs.class)
public class BackgroundPushServiceTest {

    /**
     * These fields are initialised for each test instance, so they use the application Robolectric
     * builds for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The assertions read the welcome_messages and checked_in_* keys from this preferences file.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("hubbub", Context.MODE_PRIVATE);
    private StubServer server;
    private PushNotificationsBackgroundService service;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and tearDown stops it. Later requests are counted through
        // server.requests.
        server = new StubServer();
        // base_url points at this test's server, so the requests the service and receivers make
        // during the test are the ones counted in server.requests.
        SettingsController.setAnyString(app, "base_url", server.baseUrl());
        SettingsController.setUserID(app, "101");
        SettingsController.setAuthKey(app, "key-101");
        // The service is only created, never started. handOver calls onHandleWork on this instance
        // directly, so the work runs synchronously on the test thread.
        service = Robolectric.buildService(PushNotificationsBackgroundService.class).create().get();
        // JobIntentService keeps each class's enqueuer, with the JobScheduler of the first test's
        // application, in a static map that outlives the test.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // setAccessible lets the field be read whatever its access. get(null) works because the
        // field is static, and clearing the map makes the next enqueueWork build an enqueuer for
        // this test's scheduler.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Only the Wi-Fi test sets home. Destroying the activity here keeps it from living on into
        // the next test.
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Prints every request the server received, so a failing assertion can be read against the
        // traffic.
        System.out.println("stand-in saw: " + server.requests);
        server.stop();
    }

    /** The system's job scheduler, keeping each work item enqueued so the test can hand it over. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    /** Hands each work item enqueued for the service to its work handler, as the host does. */
    private void handOver() {
        // 2000 must match the job id the service enqueues with. If no such job is pending,
        // getPendingJob returns null and the next line fails with a NullPointerException rather
        // than an assertion message.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(2000);
        assertEquals(PushNotificationsBackgroundService.class.getName(), job.getService().getClassName());
        // Work items are replayed in the order they were enqueued. Each onHandleWork finishes
        // before the next starts.
        for (Intent work : Jobs.work) {
            service.onHandleWork(work);
        }
        // Cleared so the next handOver does not replay the same intents a second time.
        Jobs.work.clear();
        // Runs whatever the handlers posted to the main thread, such as notifications and
        // broadcasts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * keyValues alternate key and value, e.g. ("data_type", "20") puts the extra data_type = "20".
     * An odd count throws on the last key, and every extra is a String.
     */
    private void push(String... keyValues) {
        Intent intent = new Intent();
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // The handover happens at once, so a push is handled by the time this method returns. Work
        // the service finishes later still needs the sleep and idle used after the location-aware
        // push.
        PushNotificationsBackgroundService.enqueueWork(app, intent);
        handOver();
    }

    /** Titles of the posted notifications other than group summaries, then cleared. */
    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // A group summary posted alongside a notification is not counted, so sizes reflect
            // only the individual notifications.
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
        }
        System.out.println("shown: " + titles);
        // Cancelling them all means each call sees only what was posted since the previous call.
        manager.cancelAll();
        return titles;
    }

    @Test
    public void pushIntentsAreHandledPerDataType() throws Exception {
        // JobScheduler runs only services that declare BIND_JOB_SERVICE, so the manifest entry is
        // checked before any work is enqueued.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, PushNotificationsBackgroundService.class), 0).permission);
        // data_type 20 (a welcome post) is saved as JSON under welcome_messages, and no
        // notification is shown for it.
        push("data_type", "20", "user_id", "102", "user_name", "Ben", "userpost_id", "w1", "body", "Welcome all", "push_message", "Ben posted a welcome");
        assertTrue(prefs.getString("welcome_messages", "").contains("\"userpost_id\":\"w1\""));
        assertEquals("no location-aware push seen yet", 0, shown().size());

        // A hub push (data_type 12) that is not location-aware posts exactly one notification.
        push("data_type", "12", "hub_id", "h7", "hub_name", "Riverside Hall", "message", "3 new posts");
        assertEquals(1, shown().size());

        List<String> reactions = new ArrayList<>();
        // List.add returns true, so this listener reports the reaction as taken and no
        // notification is posted. The listener set on the next step returns false, and the same
        // kind of push then shows one notification.
        service.setInterfaceReactionNotificationFound(model -> reactions.add(model.getSenderUserName()));
        push("data_type", "3", "sender_user_name", "Cy", "hub_name", "Riverside Hall", "reaction_id", "r1");
        assertEquals(List.of("Cy"), reactions);
        assertEquals(0, shown().size());
        service.setInterfaceReactionNotificationFound(model -> false);
        push("data_type", "3", "sender_user_name", "Cy", "hub_name", "Riverside Hall", "reaction_id", "r2");
        assertEquals(1, shown().size());

        // This welcome post is location-aware and carries an osm_id. The sleep and idle give any
        // background work time to finish before the checks that nothing was stored, shown or
        // requested.
        push("data_type", "20", "is_location_aware", "true", "osm_id", "osm-7", "userpost_id", "w2", "body", "Lost");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getString("welcome_messages", "").contains("w2"));
        assertEquals(0, shown().size());
        assertTrue(server.requests.isEmpty());

        // A plain welcome post after the location-aware one behaves as the first did: it shows
        // nothing.
        push("data_type", "20", "user_id", "102", "user_name", "Ben", "userpost_id", "w3", "body", "Welcome again", "push_message", "Ben posted a welcome");
        assertEquals("handled as a plain one", 0, shown().size());
    }

    @Test
    public void wifiResultsWithAKnownHotspotCheckTheUserIn() throws Exception {
        // The receiver is registered before HomeActivity starts, so no check-in broadcast can be
        // missed.
        List<Intent> checkIns = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkIns.add(intent);
            }
        }, new IntentFilter("user_check_in"));
        // setup() creates, starts and resumes the activity. Because home is set, tearDown destroys
        // it.
        home = Robolectric.buildActivity(HomeActivity.class).setup();

        // One unknown BSSID makes one request to the server but produces no check-in broadcast and
        // no saved check-in state.
        scan("00:11:22:33:44:55");
        assertEquals(1, server.requests.size());
        assertTrue(checkIns.isEmpty());
        assertFalse(prefs.getBoolean("checked_in_state", false));

        // The second BSSID matches the server's hotspot for space s7, "Riverside Hall", so one
        // check-in is broadcast and saved with user_status true.
        scan("00:11:22:33:44:55", "A4:2B:B0:11:22:33");
        assertEquals(1, checkIns.size());
        Intent checkIn = checkIns.get(0);
        assertTrue(checkIn.getBooleanExtra("user_status", false));
        assertEquals("s7", checkIn.getStringExtra("space_id"));
        assertEquals("Riverside Hall", checkIn.getStringExtra("space_name"));
        assertTrue(prefs.getBoolean("checked_in_state", false));
        assertEquals("s7", prefs.getString("checked_in_space_id", null));
        assertEquals("Riverside Hall", prefs.getString("checked_in_space_name", null));

        // With the server stopped, the match can only come from hotspots kept locally. The BSSID
        // is sent in lower case, so the match does not depend on letter case.
        server.stop();
        scan("a4:2b:b0:11:22:33");
        assertEquals("the stored hotspots serve when the server can't be had", 2, checkIns.size());
    }

    /** The system's scan-results broadcast while its scan results hold these BSSIDs. */
    private void scan(String... bssids) throws InterruptedException {
        List<ScanResult> results = new ArrayList<>();
        for (String bssid : bssids) {
            ScanResult result = new ScanResult();
            result.BSSID = bssid;
            // Every result shares the same SSID, so only the BSSID tells hotspots apart.
            result.SSID = "Guest";
            results.add(result);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        // The request count before the broadcast is the baseline the wait below compares against.
        int requests = server.requests.size();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // handOver asserts that job 2000 is pending, so the broadcast must have led to work being
        // enqueued for the service.
        handOver();
        for (int i = 0; i < 300 && server.requests.size() == requests; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
