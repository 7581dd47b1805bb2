/*
 * Drives the app's start and main dashboard under Robolectric against a StubServer whose base URL
 * is written into settings before each test, so the app's requests are answered from the server's
 * editable JSON state. Each test edits server.state where needed, caches a registration through
 * register, launches HomeActivity and then inspects the IntroMainDashboard singleton it fills.
 * Every activity built is recorded in started so tearDown can destroy it before the server stops.
 * Asynchronous network and Dart work is awaited with waitFor, which keeps idling the main looper
 * until a condition holds.
 */
package com.g.hubbub.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.AppInto.IntroMainDashboard;
import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.SplashActivity;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.controllers.RegisterController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.flutter.FlutterScreenManager;
import com.g.hubbub.fragments.IntroFragment;
import com.g.hubbub.fragments.LoginFragment;
import com.g.hubbub.fragments.MemberLoginFragment;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.service.HubbubMessagingService;
import com.g.hubbub.service.WifiStateResult;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** The start, the dashboard's pager and tabs, approval, permission pages, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DashboardTest {

    private Application app;
    private StubServer server;
    /**
     * Controllers in launch order; tearDown pauses, stops and destroys each, so no activity
     * outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        // Must happen before any activity starts, since the app reads base_url to address its
        // requests.
        SettingsController.setAnyString(app, "base_url", server.baseUrl());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Tries up to 300 times, idling the main looper and sleeping 10 ms between checks, so a
     * condition gets about three seconds; the closing assertion fails with a clear message rather
     * than letting the test run on stale state.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            // Idling runs work posted to the main thread, such as results handed back from
            // background requests, before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Caches the user's registration the way the app does: login_temporary at the stand-in. */
    private void register(String userId) throws Exception {
        // The key is always "key-" plus the id, and the same pair goes to login_temporary, so
        // settings and the request agree; e.g. user 101 uses key-101.
        SettingsController.setUserID(app, userId);
        SettingsController.setAuthKey(app, "key-" + userId);
        // A one-element array lets the anonymous listener set the flag, because a captured local
        // must be effectively final.
        final boolean[] done = {false};
        RegisterController.getInstance().login_temporary(app, userId, "key-" + userId, new RegisterController.TemporaryLoginListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int responseCode, String message) {
                // Throwing here makes a rejected login fail the test instead of only timing out in
                // waitFor.
                throw new AssertionError(message);
            }
        });
        waitFor(() -> done[0]);
    }

    private HomeActivity launchHome(Intent intent) {
        // setup runs create, start, resume and visible; the idle afterwards lets work posted
        // during those callbacks finish before the dashboard is inspected.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Returns the live JSON object from server.state (registrations, then user id, then
     * dashboard_tabs, then the named array at index), so addProperty on it changes what later
     * responses carry. In these tests tabbar index 1 shows up as bottom-tab child 2, which is why
     * edits to it are checked on tab(dashboard, 2).
     */
    private JsonObject dashboardOf(String userId, String part, int index) {
        return server.state.getAsJsonObject("registrations").getAsJsonObject(userId)
                .getAsJsonObject("dashboard_tabs").getAsJsonArray(part).get(index).getAsJsonObject();
    }

    /**
     * Bottom-navigation child positions match pager positions, as the click assertions in the
     * tests rely on.
     */
    private static View tab(IntroMainDashboard dashboard, int child) {
        return dashboard.getBottomNavigationView().getChildAt(child);
    }

    @Test
    public void startShowsLoginPageThenDashboardOfCachedRegistration() throws Exception {
        // The "source" extra must travel unchanged to the HomeActivity intent the splash starts,
        // and the splash finishes itself.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("source", "notification")).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notification", next.getStringExtra("source"));
        assertTrue(splash.get().isFinishing());

        launchHome(next);
        final IntroMainDashboard intro = IntroMainDashboard.getInstance();
        // With no cached user the dashboard holds a single LoginFragment page and the bottom tabs
        // stay hidden.
        assertEquals(1, intro.fragments.size());
        final LoginFragment login = (LoginFragment) intro.fragments.get(0);
        Fragment member = login.getChildFragmentManager().findFragmentById(R.id.placeholder);
        assertTrue("placed on the main thread as the page appears", member instanceof MemberLoginFragment);
        // A repeat appearance must keep the MemberLoginFragment already in the placeholder rather
        // than replacing it.
        login.onFragmentAppearedInViewPager();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("appearing again keeps it", member, login.getChildFragmentManager().findFragmentById(R.id.placeholder));
        assertEquals(View.GONE, intro.getRlBottomTabsContainer().getVisibility());
        // Pushing a second page makes position 1 selectable, showing the pager follows pushed
        // fragments.
        intro.pushFragment(new IntroFragment(), false);
        intro.setPagerItem(1);
        assertEquals(1, intro.getCurrentPagerPosition());

        // After registering, a fresh HomeActivity builds from the cached tabs: four pages and four
        // bottom items, tabs visible, and position 1 selected rather than 0.
        register("101");
        launchHome(new Intent());
        IntroMainDashboard dashboard = IntroMainDashboard.getInstance();
        assertEquals(4, dashboard.getmPagerAdapter().getCount());
        assertEquals(4, dashboard.getBottomNavigationView().getAdapter().getItemCount());
        assertEquals("menu", dashboard.dashboards.get(0).getView());
        assertEquals("Home", dashboard.dashboards.get(0).getTitle());
        assertEquals("Events", dashboard.dashboards.get(3).getTitle());
        assertEquals(View.VISIBLE, dashboard.getRlBottomTabsContainer().getVisibility());
        assertEquals("the registration's default dashboard shows", 1, dashboard.getCurrentPagerPosition());
    }

    @Test
    public void tabsMovePagerShowUnreadCountsAndFollowLinkedHubs() throws Exception {
        // Set before register so the count is already part of the registration the dashboard is
        // built from.
        dashboardOf("101", "tabbar", 1).addProperty("notification_count", 5);
        register("101");
        HomeActivity home = launchHome(new Intent());
        IntroMainDashboard dashboard = IntroMainDashboard.getInstance();
        // A true return shows the pager takes swipes; the CANCEL that follows ends the gesture so
        // no drag is left open for the clicks below.
        assertTrue("app_config leaves swiping on", dashboard.pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
        dashboard.pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 50, 50, 0));

        // From position 1, child 0 is one page away, so smoothScrollEnabled is true; child 2 is
        // then two pages from 0, so the pager jumps without animation.
        tab(dashboard, 0).performClick();
        assertEquals(0, dashboard.getCurrentPagerPosition());
        assertTrue("one page away scrolls", dashboard.smoothScrollEnabled);
        tab(dashboard, 2).performClick();
        assertEquals(2, dashboard.getCurrentPagerPosition());
        assertFalse("two pages away jumps", dashboard.smoothScrollEnabled);
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle the selected tab is drawn at alpha 1 and the others at 0.5.
        assertEquals(1f, tab(dashboard, 2).getAlpha(), 0f);
        assertEquals(0.5f, tab(dashboard, 0).getAlpha(), 0f);

        // News (child 2) has 5 unread, Home (child 1) none
        assertEquals(View.VISIBLE, tab(dashboard, 2).findViewById(R.id.unreadCountContainer).getVisibility());
        assertEquals("5", ((TextView) tab(dashboard, 2).findViewById(R.id.unreadCount)).getText().toString());
        assertEquals(View.GONE, tab(dashboard, 1).findViewById(R.id.unreadCountContainer).getVisibility());

        // Dart's openDashboardItem selects that dashboard's slide
        ((FlutterScreenManager) HubbubApplication.getInstance().getFlutterDelegate()).flutterEngine.getDartExecutor()
                .callFromDart("heyhub_method_channel", "openDashboardItem",
                        Collections.singletonMap("dashboard", new Gson().toJson(dashboard.dashboards.get(1))), r -> { });
        // The Dart call is handled through posted work, so the test waits until the pager moves
        // from 2 to Feed's position 1.
        waitFor(() -> dashboard.getCurrentPagerPosition() == 1);

        // a location-aware push in the background from inside a linked hub adds the hub's tab
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        // IMPORTANCE_CACHED marks the app's only running process as not in the foreground, which
        // is the background case the push needs.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Location inside = new Location(LocationManager.GPS_PROVIDER);
        inside.setLatitude(51.51);
        inside.setLongitude(-0.12);
        // Stored before onMessageReceived runs, because the location-aware push is handled inside
        // that call.
        SettingsController.setLastLocation(app, inside);
        Map<String, String> push = new HashMap<>();
        push.put("data_type", "12");
        push.put("is_location_aware", "true");
        push.put("osm_id", "osm-7");
        push.put("db_id", "db-7");
        push.put("hub_id", "h7");
        push.put("message", "3 new posts");
        // The service is created through Robolectric so it has a context, then given the push
        // directly as if delivered by Firebase Messaging.
        Robolectric.buildService(HubbubMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("hub@fcm.example").setData(push).build());
        // The hub's tab arrives asynchronously: the count goes 4 to 5 with "Riverside Hall"
        // inserted at index 1, and the current position shifts with it so Feed, now at 2, stays
        // shown.
        waitFor(() -> dashboard.getmPagerAdapter().getCount() == 5);
        assertEquals(5, dashboard.getBottomNavigationView().getAdapter().getItemCount());
        assertEquals("Riverside Hall", dashboard.dashboards.get(1).getTitle());
        assertEquals("Feed stays shown", "Feed", dashboard.dashboards.get(dashboard.getCurrentPagerPosition()).getTitle());

        // The broadcast takes the count back to 4, and the null check shows the hub's tab was held
        // in temp dashboard items, which removal clears.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("removeLinkedHubsFromDashboard"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, dashboard.getmPagerAdapter().getCount());
        assertNull(SettingsController.getTempDashboardItems(app));

        // A back press on the first slide finishes the activity rather than moving the pager.
        dashboard.setPagerItem(0);
        home.onBackPressed();
        assertTrue("back on the first slide closes", home.isFinishing());
    }

    @Test
    public void approvalOverlayAndCheckNow() throws Exception {
        // User 102's registration marks the tab at child 2 as needing approval; the overlay is
        // hidden on the default tab and appears only after moving there, with "Members" formatted
        // into the description.
        register("102");
        HomeActivity home = launchHome(new Intent());
        final IntroMainDashboard dashboard = IntroMainDashboard.getInstance();
        assertEquals(View.GONE, dashboard.userApprovalContainer.getVisibility());
        tab(dashboard, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dashboard.userApprovalContainer.getVisibility());
        assertEquals(app.getString(R.string.user_approval_title), dashboard.userApprovalTitleView.getText().toString());
        assertEquals(app.getString(R.string.user_approval_desc, "Members"), dashboard.userApprovalDescView.getText().toString());

        // still pending, same tabs: updated in place
        dashboardOf("102", "tabbar", 1).addProperty("notification_count", 3);
        // With approval still pending and the tab set unchanged, the check refreshes counts in the
        // existing dashboards, starts no activity and leaves the overlay and button up.
        dashboard.userApprovalButton.performClick();
        waitFor(() -> dashboard.dashboards.get(2).getNotificationCount() == 3);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, dashboard.userApprovalContainer.getVisibility());
        assertEquals(View.VISIBLE, dashboard.userApprovalButton.getVisibility());

        // approved: home is relaunched through the splash
        dashboardOf("102", "tabbar", 1).addProperty("approval_required", false);
        // Once approval_required is false the same check starts SplashActivity and finishes home,
        // so the dashboard is rebuilt from scratch.
        dashboard.userApprovalButton.performClick();
        final ShadowActivity shadow = shadowOf(home);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(SplashActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // the server no longer knows the key: error code 1 logs out
        server.state.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("auth_key", "revoked");
        // Index 1 of the users array is user 102's entry; the logout shows up as
        // SettingsController's user id becoming null, while the button stays visible.
        dashboard.userApprovalButton.performClick();
        waitFor(() -> SettingsController.getUserID(app) == null);
        assertEquals(View.VISIBLE, dashboard.userApprovalButton.getVisibility());
    }

    @Test
    public void permissionPagesOverFeaturedStoriesThenTheTab() throws Exception {
        // A one-element requirements array on tabbar index 1 (child 2) asks for the camera; its
        // title is what the permission page shows.
        JsonArray requirements = JsonParser.parseString("[{\"type\":\"camera\",\"title\":\"Camera for News\"}]").getAsJsonArray();
        dashboardOf("101", "tabbar", 1).add("requirements", requirements);
        register("101");
        HomeActivity home = launchHome(new Intent());
        final IntroMainDashboard dashboard = IntroMainDashboard.getInstance();
        assertEquals(View.GONE, dashboard.permissionContainer.getVisibility());

        tab(dashboard, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dashboard.permissionContainer.getVisibility());
        // Opening child 2 shows the permission page in preLaunchFragment instead of letting the
        // tab appear.
        assertFalse(dashboard.fragments.get(2).isAppeared());
        View page = dashboard.preLaunchFragment.getView();
        assertEquals("Camera for News", ((TextView) page.findViewById(R.id.tvPermissionTitle)).getText().toString());
        // Featured stories load asynchronously behind the permission page; the StubServer's data
        // holds two.
        waitFor(() -> dashboard.featuredStories != null);
        assertEquals(2, dashboard.featuredStories.size());
        assertTrue(dashboard.storyFragment.isAdded());

        // Robolectric shows no system dialog, so the test grants CAMERA on the shadow and feeds
        // the result back to the activity by hand.
        page.findViewById(R.id.btnAllowPermission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // A granted result hides the permission page and lets the tab appear.
        assertEquals(View.GONE, dashboard.permissionContainer.getVisibility());
        assertTrue("the tab appears", dashboard.fragments.get(2).isAppeared());
    }

    @Test
    public void wifiConnectedRunsPermissionCheckAndResultsAreHandled() throws Exception {
        register("101");
        HomeActivity home = launchHome(new Intent());
        IntroMainDashboard dashboard = IntroMainDashboard.getInstance();

        EventBus.getDefault().post(new WifiStateResult(false));
        // A Wi-Fi-off event must not trigger any permission request.
        assertNull(shadowOf(home).getLastRequestedPermission());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network plus a CONNECTIVITY_ACTION broadcast is what leads the app to
        // ask for fine location with request code 102.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertEquals(102, request.requestCode);

        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, granting the permission sends the user to the location source
        // settings screen instead.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        int before = dashboard.getCurrentPagerPosition();
        // Request code 1 with empty arrays moves the pager one page forward, e.g. from 1 to 2.
        home.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(before + 1, dashboard.getCurrentPagerPosition());
    }
}
