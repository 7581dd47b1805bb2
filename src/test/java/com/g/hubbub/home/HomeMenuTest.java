/*
 * Exercises the Home tab's welcome-post list and its long-press message menu against a StubServer
 * whose base URL is written into settings before sign-in. Setup logs member 101 in through
 * RegisterController.login_temporary and waits for success. It then stores two posts: wp1 by
 * member 102 becomes row 0, and the user's own wp2 becomes row 1. The helpers lay views out at a
 * fixed size so RecyclerView rows exist, read rows as text, and poll with await, because server
 * replies come on other threads while the main looper has to be idled. After each test the
 * dashboard is ended and the server stopped.
 */
package com.g.hubbub.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.AppInto.IntroMainDashboard;
import com.g.hubbub.R;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.activity.ViewPublicProfileActivity;
import com.g.hubbub.appConfig.AppConfigController;
import com.g.hubbub.controllers.RegisterController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.fragments.MenuWithWelcomeFragment;
import com.g.hubbub.fragments.MessagePopUpMenuFragment;
import com.g.hubbub.retrofit.model.WelcomePostsModel;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** The Home tab's welcome posts and the message menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * server.requests and server.state are read directly to check what reached the server.
     */
    private StubServer server;
    private Context context;
    private HomeActivity host;
    private ActivityController<HomeActivity> home;

    @Before
    public void signIn() throws Exception {
        server = new StubServer();
        context = RuntimeEnvironment.getApplication();
        // base_url and user 101's credentials are set before login, so every request the app makes
        // reaches this server.
        SettingsController.setAnyString(context, "base_url", server.baseUrl());
        SettingsController.setAnyString(context, "user_id", "101");
        SettingsController.setAnyString(context, "auth_key", "key-101");
        // A one-element array lets the anonymous listener set a value that the await lambda can
        // read.
        boolean[] registered = {false};
        RegisterController.getInstance().login_temporary(context, "101", "key-101", new RegisterController.TemporaryLoginListener() {
            @Override
            public void onSuccess() {
                registered[0] = true;
            }

            @Override
            public void onError(int responseCode, String message) {
                // A login error fails setup with the server's message.
                throw new AssertionError(message);
            }
        });
        await(() -> registered[0]);
        // Stored locally before any home screen opens, so both posts are in the list from the
        // first layout.
        SettingsController.addWelcomeMessage(context, new WelcomePostsModel.Message("102", "Ben Neighbour", null, "wp1",
                "Welcome to Riverside Hall!", "1765790000000", null, null, null));
        SettingsController.addWelcomeMessage(context, new WelcomePostsModel.Message("101", "Ada Member", null, "wp2",
                "I run the garden club.", "1765793600000", null, null, null));
    }

    @After
    public void stop() {
        stopHome();
        server.stop();
    }

    /** Ends the shown dashboard, so its receivers don't outlive it. */
    private void stopHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds, each sleeping 20 ms for other threads and advancing the main looper 10
        // ms, which is about 5 s of waiting.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // On timeout the message lists every request the server received.
        assertTrue("timed out; server saw " + server.requests, done.getAsBoolean());
    }

    /** The app's start for a registered member, then the dashboard's Home tab. */
    private MenuWithWelcomeFragment openHomeTab() {
        // The previous dashboard is ended first, so a reopened tab starts from a fresh
        // HomeActivity.
        stopHome();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        host = home.get();
        shadowOf(Looper.getMainLooper()).idle();
        IntroMainDashboard dashboard = IntroMainDashboard.getInstance();
        // The first bottom navigation item is the Home tab; it must show the "menu" dashboard with
        // the Flutter container hidden.
        dashboard.getBottomNavigationView().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("menu", dashboard.dashboards.get(dashboard.getCurrentPagerPosition()).getView());
        assertEquals("no Flutter screen over the list", View.GONE, dashboard.getFlutterContainer().getVisibility());
        return (MenuWithWelcomeFragment) dashboard.fragments.get(dashboard.getCurrentPagerPosition());
    }

    private static void layOut(View view) {
        // Width exactly 1080 and height at most 1920, so the RecyclerView binds and places only
        // rows that fit in that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** Each row of the list as "author|text|pinned?|reactions". */
    private List<String> rows(MenuWithWelcomeFragment home) {
        // Laid out on every read, since a list has no child rows until it is measured.
        RecyclerView list = home.getView().findViewById(R.id.welcomeMessagesList);
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.messageAuthor)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.messageText)).getText() + "|"
                    + (row.findViewById(R.id.messagePinned).getVisibility() == View.VISIBLE ? "pinned" : "") + "|"
                    + ((TextView) row.findViewById(R.id.messageReactions)).getText());
        }
        return rows;
    }

    /**
     * Depth-first search for a TextView with exactly this text; each RecyclerView met on the way
     * is laid out first so its rows are searched.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof RecyclerView) {
            layOut(view);
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private MessagePopUpMenuFragment longPress(MenuWithWelcomeFragment home, int row) {
        RecyclerView list = home.getView().findViewById(R.id.welcomeMessagesList);
        layOut(list);
        // The long press must be handled; the menu is then the dialog fragment tagged
        // "message_popup_menu" in the fragment's child manager.
        assertTrue(list.getChildAt(row).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        MessagePopUpMenuFragment menu = (MessagePopUpMenuFragment) home.getChildFragmentManager()
                .findFragmentByTag("message_popup_menu");
        assertTrue(menu.getDialog().isShowing());
        // Lays out the emoji row so getChildAt returns its cells.
        layOut(menu.emojiRecycler);
        return menu;
    }

    private void choose(View option) {
        option.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String serverPost(String id) {
        // Returns the whole welcome_posts array as JSON text if the id appears anywhere in it,
        // else an empty string, so callers search that text.
        String posts = JsonParser.parseString(server.stateJson()).getAsJsonObject().getAsJsonArray("welcome_posts").toString();
        return posts.contains("\"" + id + "\"") ? posts : "";
    }

    @Test
    public void homeTabListsWelcomePostsAndTheMenuActsOnThem() throws Exception {
        MenuWithWelcomeFragment home = openHomeTab();
        // At first no row has a pin or reactions.
        assertEquals(List.of("Ben Neighbour|Welcome to Riverside Hall!||", "Ada Member|I run the garden club.||"), rows(home));

        // another member's post: no delete; the row's first emoji adds a reaction at the server and on the row
        MessagePopUpMenuFragment menu = longPress(home, 0);
        // Row 0 is another member's post, so delete is hidden and pin is offered.
        assertEquals(View.GONE, menu.deleteButton.getVisibility());
        assertEquals(View.VISIBLE, menu.pinnedButton.getVisibility());
        assertEquals(View.GONE, menu.unpinButton.getVisibility());
        // a pressed option shows the configured selection colour
        menu.reportButton.setPressed(true);
        assertEquals(AppConfigController.getMessageOptionsSelectionColors()[0],
                ((ColorDrawable) menu.reportButton.getBackground().getCurrent()).getColor());
        choose(menu.emojiRecycler.getChildAt(0));
        // Waits until the server holds user 101's reaction to wp1 with the first emoji and row 0
        // ends with that emoji and a count of 1.
        await(() -> server.stateJson().contains("{\"user_id\":\"101\",\"userpost_id\":\"wp1\",\"emoji\":\"\uD83D\uDC4D\"}")
                && rows(home).get(0).endsWith("|\uD83D\uDC4D 1"));
        // Choosing an emoji closes the menu.
        assertFalse(menu.getShowsDialog() && menu.isAdded());

        // the row's last cell opens the emoji panel; an emoji from it is added too
        menu = longPress(home, 0);
        // The user's own reaction shows as selected, and cell 5 is the more-emojis cell.
        assertTrue(((TextView) menu.emojiRecycler.getChildAt(0)).isSelected());
        assertEquals(context.getString(R.string.more_emojis), ((TextView) menu.emojiRecycler.getChildAt(5)).getText().toString());
        choose(menu.emojiRecycler.getChildAt(5));
        assertTrue(menu.emojiPopup.isShowing());
        // The third cell of the panel's content view adds a second reaction, with its own count on
        // the row.
        choose(((ViewGroup) menu.emojiPopup.getContentView()).getChildAt(2));
        await(() -> rows(home).get(0).contains("\uD83D\uDE0D 1") && server.stateJson().contains("\uD83D\uDE0D"));

        // tapping the user's own reaction takes it back
        menu = longPress(home, 0);
        // Choosing the already selected emoji removes the reaction at the server and on the row.
        choose(menu.emojiRecycler.getChildAt(0));
        await(() -> !rows(home).get(0).contains("\uD83D\uDC4D") && !server.stateJson().contains("\uD83D\uDC4D"));

        // pin, then unpin, reach the server and show on the row
        choose(longPress(home, 0).pinnedButton);
        // The server's wp1 has a longer body than the stored copy; after the pin it has pinned
        // true and the row shows the pin marker.
        await(() -> serverPost("wp1").contains("\"userpost_id\":\"wp1\",\"user_id\":\"102\",\"user_name\":\"Ben Neighbour\",\"body\":\"Welcome to Riverside Hall! Coffee is in the lobby.\",\"datetime\":\"1765790000000\",\"pinned\":true")
                && rows(home).get(0).contains("|pinned|"));
        menu = longPress(home, 0);
        // Once a post is pinned, the menu offers unpin instead of pin.
        assertEquals(View.GONE, menu.pinnedButton.getVisibility());
        choose(menu.unpinButton);
        await(() -> serverPost("wp1").contains("\"pinned\":false") && !rows(home).get(0).contains("|pinned|"));

        // report records a report
        choose(longPress(home, 0).reportButton);
        // One report for user 101 and wp1 is recorded, and a toast confirms it.
        await(() -> server.stateJson().contains("\"reports\":[{\"user_id\":\"101\",\"userpost_id\":\"wp1\"}]"));
        await(() -> "Content reported".equals(ShadowToast.getTextOfLatestToast()));

        // reply opens the post's replies sheet with the replies the server holds for it
        choose(longPress(home, 0).addReplyButton);
        DialogFragment replies = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("replies_to_post_fragment");
        // The replies load asynchronously, so the test waits for the server's reply text to appear
        // in the sheet.
        await(() -> shows(replies.getView().findViewById(R.id.repliesList), "Thanks, see you at the coffee!"));
        assertEquals("Welcome to Riverside Hall!", ((TextView) replies.getView().findViewById(R.id.postText)).getText().toString());
        replies.dismiss();

        // view profile starts the author's public profile
        choose(longPress(home, 0).viewProfileButton);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewPublicProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the author's id 102, not the viewer's.
        assertEquals("102", profile.getStringExtra("VIEW_USER_ID"));

        // the user's own post can be deleted: the row goes at once, the post at the server and in the store
        menu = longPress(home, 1);
        // Row 1 is the user's own post, so delete is offered.
        assertEquals(View.VISIBLE, menu.deleteButton.getVisibility());
        choose(menu.deleteButton);
        // The row leaves the list at once, before the server answers.
        assertEquals(1, rows(home).size());
        await(() -> serverPost("wp2").isEmpty() && SettingsController.getWelcomeMessages(context).size() == 1);

        // hide takes the post off the list, and it stays hidden when the tab is shown again
        choose(longPress(home, 0).hideButton);
        assertEquals(List.of(), rows(home));
        // Hide only keeps the post off the list: the server still holds wp1, and after the tab is
        // reopened the list stays empty and the empty view shows.
        assertTrue(serverPost("wp1").length() > 0);
        MenuWithWelcomeFragment reloaded = openHomeTab();
        assertEquals(List.of(), rows(reloaded));
        assertEquals(View.VISIBLE, reloaded.getView().findViewById(R.id.welcomeEmpty).getVisibility());
    }

    @Test
    public void actionsTheServerRefusesChangeNothingKept() throws Exception {
        MenuWithWelcomeFragment home = openHomeTab();
        // A wrong auth key makes the server refuse the reaction, pin and delete that follow.
        SettingsController.setAnyString(context, "auth_key", "stale-key");
        choose(longPress(home, 0).emojiRecycler.getChildAt(0));
        choose(longPress(home, 0).pinnedButton);
        choose(longPress(home, 1).deleteButton);
        // Waits for the three userpost_ requests, then sleeps and idles so the refusals are
        // handled before anything is checked.
        await(() -> server.requests.stream().filter(r -> r.startsWith("userpost_")).count() == 3);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // no reaction or pin shows; the deleted row is gone, but the post stays stored and comes back
        assertEquals(List.of("Ben Neighbour|Welcome to Riverside Hall!||"), rows(home));
        // No reaction was recorded at the server.
        assertFalse(server.state.has("post_reactions") && server.state.getAsJsonArray("post_reactions").size() > 0);
        // The refused delete removed only the row: both posts stay stored, so reopening the tab
        // shows two rows again.
        assertEquals(2, SettingsController.getWelcomeMessages(context).size());
        assertEquals(2, rows(openHomeTab()).size());
    }
}
