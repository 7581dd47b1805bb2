/*
 * Exercises the app's heyhub_method_channel from the Dart side: tests send calls through a
 * FlutterScreenManager's DartExecutor, then read the reply, the screen the engine was pointed at
 * (dart.screen) and the calls the app sent back (dart.sentToDart). openPage stores the
 * StubServer's URL, starts a FlutterPageHostActivity for userProfile with data "102" and binds
 * manager and dart to the application's secondary delegate; the login test rebinds both to the
 * primary delegate HomeActivity uses. Every activity started goes into started so stop can destroy
 * it before the server stops.
 */
package com.g.hubbub.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.g.hubbub.AppInto.IntroMainDashboard;
import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.SplashActivity;
import com.g.hubbub.activity.ChatActivity;
import com.g.hubbub.activity.FlutterPageHostActivity;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.activity.ViewStoryActivity;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.mesh.HeyHubClasses.CacheHelper;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.g.hubbub.service.HubbubMessagingService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import stub.server.StubServer;

/** The app's Flutter channel, driven as Dart would through the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeTest {

    private StubServer server;
    private Context context;
    private FlutterPageHostActivity host;
    private FlutterScreenManager manager;
    private DartExecutor dart;
    /**
     * Index 0 is always the page host from openPage, which the chat test resumes by position.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void openPage() throws Exception {
        server = new StubServer();
        context = RuntimeEnvironment.getApplication();
        SettingsController.setAnyString(context, "base_url", server.baseUrl());
        // Started only after base_url is set, so the page's requests reach the StubServer.
        host = start(FlutterPageHostActivity.class,
                new Intent(context, FlutterPageHostActivity.class).putExtra("SCREEN_TYPE", "userProfile")
                        .putExtra("data", "102"));
        manager = (FlutterScreenManager) HubbubApplication.getInstance().getFlutterDelegateSecondary();
        dart = manager.flutterEngine.getDartExecutor();
    }

    @After
    public void stop() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Dart calls the app and waits for the answer (null when the call has none). */
    private Object call(String method, Map<String, Object> arguments) {
        // The reply is read right after one idle of the main looper, so the result is whatever the
        // handler answered by then.
        Object[] answer = new Object[1];
        dart.callFromDart("heyhub_method_channel", method, arguments, result -> answer[0] = result);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /**
     * Pairs each even-index key with the value after it, so the count must be even; e.g.
     * args("pref_key", "last_tab") gives {pref_key=last_tab} and args() gives an empty map.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String post(String path, String form) throws Exception {
        // Goes to the StubServer directly, not through the app, so the test holds the exact JSON
        // the app would receive; setDoOutput makes it a POST, and getInputStream throws on an
        // error status.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loginPageRegistersThenGoesToTheDashboardAndLogsOut() throws Exception {
        // the start: no user, so the dashboard's engine shows the Flutter login page
        Intent home = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        HomeActivity login = start(HomeActivity.class, home);
        manager = (FlutterScreenManager) HubbubApplication.getInstance().getFlutterDelegate();
        dart = manager.flutterEngine.getDartExecutor();
        // the login page is placed from a background task
        for (int i = 0; i < 300 && dart.screen == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("login", dart.screen);
        // The new token must be stored so getLoginDetail can report it under "fcm".
        Robolectric.buildService(HubbubMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", ((Map<?, ?>) call("getLoginDetail", null)).get("fcm"));

        // Dart logs in against the server and hands the registration over
        JsonObject news = server.state.getAsJsonObject("registrations").getAsJsonObject("101")
                .getAsJsonObject("dashboard_tabs").getAsJsonArray("tabbar").get(1).getAsJsonObject();
        // Making tabbar index 1 a user_profile view ties it to bottom child 2, whose badge Dart's
        // unread counts drive later.
        news.addProperty("view", "user_profile");
        news.addProperty("notification_count", 5);
        // The whole login_temporary response is handed to setRegisterUser as "data", as Dart would
        // after logging in.
        String registration = post("login_temporary.php", "user_id=101&auth_key=key-101");
        call("setRegisterUser", args("data", registration));
        // the registration's two locations reach Dart as the server sent them
        assertEquals(args("responseObject", JsonParser.parseString(registration).getAsJsonObject().get("available_locations").toString()),
                call("locationData", null));
        assertEquals(args("user_id", "101"), call("getUserId", null));
        assertEquals(args("auth_key", "key-101"), call("getAuthKey", null));
        // setPrefData answers with an empty map, and getPrefData gives an empty string, not null,
        // for a key never set.
        assertEquals(args(), call("setPrefData", args("pref_key", "last_tab", "pref_data", "News")));
        assertEquals(args("pref_data", "News"), call("getPrefData", args("pref_key", "last_tab")));
        assertEquals(args("pref_data", ""), call("getPrefData", args("pref_key", "never_set")));

        // registrationCompleted finishes the login HomeActivity and starts SplashActivity, which
        // routes to a new HomeActivity built from the registration.
        call("registrationCompleted", null);
        assertTrue(login.isFinishing());
        Intent splash = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        home = shadowOf(Robolectric.buildActivity(SplashActivity.class, splash).setup().get()).getNextStartedActivity();
        start(HomeActivity.class, home);
        shadowOf(Looper.getMainLooper()).idle();
        IntroMainDashboard dashboard = IntroMainDashboard.getInstance();
        ArrayList<String> tabs = new ArrayList<>();
        for (Dashboard item : dashboard.dashboards) {
            tabs.add(item.getTitle());
        }
        assertEquals(Arrays.asList("Home", "Feed", "News", "Events"), tabs);
        assertEquals(4, dashboard.getBottomNavigationView().getAdapter().getItemCount());
        assertEquals("the default dashboard's screen starts in the container", "home", dart.screen);

        // Dart's unread counts are the user_profile tab's badge
        View tab = dashboard.getBottomNavigationView().getChildAt(2);
        // Starting from 7, decreasing by 3 shows 4; decreasing by 9 would go below zero, and the
        // badge container is hidden rather than showing a negative count.
        call("getUnreadMessageCount", args("unreadMessageCount", "7"));
        assertEquals("7", ((TextView) tab.findViewById(R.id.unreadCount)).getText().toString());
        call("decreaseNotificationCount", args("byCount", "3"));
        assertEquals("4", ((TextView) tab.findViewById(R.id.unreadCount)).getText().toString());
        call("decreaseNotificationCount", args("byCount", "9"));
        assertEquals(View.GONE, tab.findViewById(R.id.unreadCountContainer).getVisibility());

        // Logging out clears the cached user id, auth key and dashboard tabs.
        call("logOutNow", null);
        assertEquals(args("user_id", null), call("getUserId", null));
        assertEquals(args("auth_key", null), call("getAuthKey", null));
        assertNull(SettingsController.getDashboardTabs(context));
    }

    @Test
    public void pageHostStartsItsPageAndShowStoryOpensTheViewerWithThoseStories() throws Exception {
        // The host passes its SCREEN_TYPE and data extras to the engine as one JSON object with
        // targetScreen and data.
        assertEquals("{\"targetScreen\":\"userProfile\",\"data\":\"102\"}", dart.screen);
        JsonObject featured = JsonParser.parseString(post("featured_content.php", "app_package=com.g.hubbub"))
                .getAsJsonObject();
        String stories = featured.get("featured_stories").toString();
        // The viewer gets every story plus startIndex 1, and index 1 holds userpost 502 in the
        // StubServer's featured content.
        call("showStory", args("data", stories, "index", 1));
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewStoryActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<HubStory> shown = viewer.getParcelableArrayListExtra("hubStories");
        assertEquals(featured.getAsJsonArray("featured_stories").size(), shown.size());
        assertEquals("502", shown.get(1).getUserpostId());
        assertEquals(1, viewer.getIntExtra("startIndex", -1));
    }

    @Test
    public void pageLoadFlushesQueuedCallsForThatPageAndDropsStaleOnes() {
        // Calls made before their page reports loaded are queued by page name; aging entry 1
        // (oldBanner) by 7000 makes it stale, and clearing sentToDart leaves only what the page
        // load flushes.
        manager.callSynchronously("showBanner", "home", args("text", "Welcome"));
        manager.callSynchronously("oldBanner", "home", null);
        manager.queuedMethods.get(1).timestamp -= 7000;
        manager.callSynchronously("profileReady", "profile", null);
        dart.sentToDart.clear();

        // "HOME" matches the queue's "home", so matching ignores case; only showBanner is sent,
        // with its arguments as Gson JSON, while oldBanner is dropped.
        call("onFlutterPageLoad", args("pageName", "HOME"));
        assertEquals(1, dart.sentToDart.size());
        MethodCall sent = dart.sentToDart.get(0);
        assertEquals("showBanner", sent.method);
        assertEquals(new Gson().toJson(args("text", "Welcome")), sent.arguments);
        // the other page's call waits for its page
        assertEquals(1, manager.queuedMethods.size());
        assertEquals("profileReady", manager.queuedMethods.get(0).methodName);
    }

    @Test
    public void openChatHostsMessageWindowAndDartHearsTheChatJoined() {
        Object[] joined = new Object[1];
        // openChat starts ChatActivity from the host; the chat points the engine at message_window
        // with the chat_id passed as user_id and answers that the group was joined.
        dart.callFromDart("heyhub_method_channel", "openChat", args("conversation", "{\"chat_id\":\"c1\"}"), r -> joined[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        ChatActivity chat = start(ChatActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("{\"targetScreen\":\"message_window\",\"data\":{\"user_id\":\"c1\"}}", dart.screen);
        assertEquals(args("chatGroupJoined", true), joined[0]);
        assertTrue(CacheHelper.haveIJoinedThisCommunity("c1"));
        // CacheHelper records the joined chat until Dart reports chatLeft for the same id.
        call("chatLeft", args("conversationId", "c1"));
        assertFalse(CacheHelper.haveIJoinedThisCommunity("c1"));
        // closed, the chat hands the engine back to the screen under it
        call("closeCommunityScreen", null);
        // The first close finishes the chat; resuming the host returns the engine to it, so the
        // second close finishes the host.
        assertTrue(chat.isFinishing());
        started.get(0).pause().resume();
        call("closeCommunityScreen", null);
        assertTrue(host.isFinishing());
    }
}
