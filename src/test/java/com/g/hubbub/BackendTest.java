/*
 * Exercises the networking layer end to end under Robolectric. Each test starts a fresh StubServer
 * and stores its address as the base_url setting. It then drives Retrofit APIs and controllers and
 * checks both what the callbacks receive and what the server recorded in its JSON state. Direct
 * API calls use execute() and return on the test thread. Controller calls deliver their callbacks
 * on the main looper, so await() pumps that looper until an AtomicReference is filled. Tests also
 * edit server.state directly to provoke error responses.
 */
package com.g.hubbub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.g.hubbub.controllers.FeaturedContentController;
import com.g.hubbub.controllers.RegisterController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.FeaturedContent;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.ReportAPI;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.ReportResponseModel;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

/** Reports, featured content and temporary login, against the running stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new instance is created before every test and stopped after it, so requests and state
     * recorded by one test are not seen by the next.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // The address is stored before any request is made in a test, so the calls below are aimed
        // at this server's port.
        SettingsController.setAnyString(context, "base_url", server.baseUrl());
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when an assertion failed, so the request log always reaches the
        // test output before the server is stopped.
        System.out.println("stand-in saw: " + server.requests);
        server.stop();
    }

    /** Runs the main looper until the callback has set the result (Retrofit posts it there). */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Gives up after 400 rounds of roughly 10 ms, about four seconds, and returns whatever is
        // set, possibly null. A callback that never fires therefore surfaces as a failed assertion
        // or NullPointerException at the caller rather than a hang.
        for (int i = 0; i < 400 && result.get() == null; i++) {
            // Runs every task already queued on the main looper, which is where the callback is
            // delivered; the sleep gives the network thread time to finish between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void reportsAreRecordedAndUnknownUsersRefused() throws Exception {
        // execute() performs each call synchronously on the test thread, so no looper pumping is
        // needed in this test.
        ReportAPI api = RetrofitHelper.getRetrofit().create(ReportAPI.class);
        ReportResponseModel content = api.reportContent("101", "key-101", "501").execute().body();
        assertEquals(Integer.valueOf(1), content.getSuccess());
        ReportResponseModel user = api.reportUser("101", "key-101", "102").execute().body();
        assertEquals(Integer.valueOf(1), user.getSuccess());
        // Both accepted reports are kept in call order: the content report carries userpost_id,
        // the user report carries report_user_id.
        assertEquals("[{\"user_id\":\"101\",\"userpost_id\":\"501\"},{\"user_id\":\"101\",\"report_user_id\":\"102\"}]",
                server.state.get("reports").toString());

        // An unknown reporter id with an otherwise valid key is refused with success 0 and a
        // message instead of an HTTP failure.
        ReportResponseModel stranger = api.reportContent("999", "key-101", "501").execute().body();
        assertEquals(Integer.valueOf(0), stranger.getSuccess());
        assertEquals("Unknown user or wrong auth key", stranger.getMessage());
        // An authenticated reporter naming a user the server does not know gets a different
        // refusal message.
        assertEquals("No such user", api.reportUser("101", "key-101", "777").execute().body().getMessage());
        // Still two entries, so neither refused report was appended.
        assertEquals(2, server.state.getAsJsonArray("reports").size());
    }

    @Test
    public void featuredStoriesArriveAndNoContentIsAnError() throws Exception {
        // Typed as Object so one reference can hold either outcome: the FeaturedContent on success
        // or the string "error" on failure.
        AtomicReference<Object> result = new AtomicReference<>();
        FeaturedContentController.FeaturedContentListener listener = new FeaturedContentController.FeaturedContentListener() {
            @Override
            public void onSuccess(FeaturedContent featuredContent) {
                result.set(featuredContent);
            }

            @Override
            public void onError() {
                result.set("error");
            }
        };
        FeaturedContentController.getInstance().getFeaturedContent(listener);
        // The cast only succeeds on the success path; an onError call would fail here with
        // ClassCastException.
        List<HubStory> stories = ((FeaturedContent) await(result)).getFeaturedStories();
        assertEquals(2, stories.size());
        assertEquals("501", stories.get(0).getUserpostId());
        assertEquals("https://media.example/garden.jpg", stories.get(0).getPhotoUrl());
        assertEquals(Integer.valueOf(2), stories.get(0).getPosts());
        // getIsLiked is null for this story rather than false.
        assertNull(stories.get(0).getIsLiked());
        assertEquals("https://media.example/lobby.mp4", stories.get(1).getVideoUrl());
        assertTrue(stories.get(1).isLikesAndCommentsDisabled());

        // The story viewer receives them through an Intent's parcelable list.
        Parcel parcel = Parcel.obtain();
        // Writing the Intent to a Parcel and reading it back forces every HubStory through its
        // Parcelable write and read code, as happens when the Intent crosses to another component.
        new Intent().putParcelableArrayListExtra("hubStories", new ArrayList<>(stories)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The Bundle needs a class loader that can see HubStory before its Parcelable list is read
        // back.
        received.setExtrasClassLoader(HubStory.class.getClassLoader());
        ArrayList<HubStory> copies = received.getParcelableArrayListExtra("hubStories");
        // Comparing the Gson JSON of both lists checks that every field survived the round trip
        // without relying on HubStory.equals.
        assertEquals(new Gson().toJson(stories), new Gson().toJson(copies));

        // With featured_stories removed, the next response carries no stories, which the
        // controller must report through onError instead of onSuccess.
        server.state.remove("featured_stories");
        // Cleared so await waits for the new callback instead of returning the previous result at
        // once.
        result.set(null);
        FeaturedContentController.getInstance().getFeaturedContent(listener);
        assertEquals("error", await(result));
    }

    @Test
    public void temporaryLoginCachesDashboardsOrReportsTheServersCode() throws Exception {
        // Each callback records whether it ran on the main looper, so the test checks delivery
        // thread as well as outcome.
        AtomicReference<String> result = new AtomicReference<>();
        RegisterController.TemporaryLoginListener listener = new RegisterController.TemporaryLoginListener() {
            @Override
            public void onSuccess() {
                result.set("success on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onError(int responseCode, String message) {
                result.set(responseCode + " " + message + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        RegisterController.getInstance().login_temporary(context, "101", "key-101", listener);
        assertEquals("success on main true", await(result));
        // A successful temporary login stores the id, key, dashboard items and tabs in settings,
        // and leaves the temporary dashboard items null.
        assertEquals("101", SettingsController.getUserID(context));
        assertEquals("key-101", SettingsController.getAuthKey(context));
        List<String> titles = new ArrayList<>();
        for (Dashboard dashboard : SettingsController.getDashboardItems(context)) {
            titles.add(dashboard.getTitle());
        }
        assertEquals("[Feed, News, Events]", titles.toString());
        assertEquals(2, SettingsController.getDashboardTabs(context).getTabBar().size());
        assertNull(SettingsController.getTempDashboardItems(context));

        result.set(null);
        RegisterController.getInstance().login_temporary(context, "101", "stale-key", listener);
        // A wrong key reaches onError with the server's code and message, again on the main
        // thread.
        assertEquals("1 Unknown user or wrong auth key on main true", await(result));

        // After logout, getDashboardItems returns an empty list while getDashboardTabs returns
        // null.
        SettingsController.logoutUser(context);
        assertNull(SettingsController.getUserID(context));
        assertTrue(SettingsController.getDashboardItems(context).isEmpty());
        assertNull(SettingsController.getDashboardTabs(context));
    }
}
