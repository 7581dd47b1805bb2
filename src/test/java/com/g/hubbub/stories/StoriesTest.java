/*
 * Opens ViewStoryActivity with stories from StoryEndpoints, or with stories built from JSON, then
 * drives its controls and checks both the views and the StubServer's state. signIn pauses the
 * Choreographer, so frames and story timers move only as the tests advance the looper with
 * idleFor. await alternates real sleeps, letting server replies arrive from other threads, with 10
 * ms of looper time, and fails with the server's request log. has() reads the server's state JSON
 * to tell whether a list records user 101 together with a given id.
 */
package com.g.hubbub.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.R;
import com.g.hubbub.activity.ViewStoryActivity;
import com.g.hubbub.adapter.PopMainReplyAdapter;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.fragments.RepliesToPostFragment;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.HttpDataSource;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.server.StoryEndpoints;
import stub.server.StubServer;

/** The story viewer and the replies sheet, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    private StubServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        // Paused frames follow the looper clock, so a story's timer runs only as far as idleFor
        // advances it.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        server = new StubServer();
        context = RuntimeEnvironment.getApplication();
        SettingsController.setAnyString(context, "base_url", server.baseUrl());
        SettingsController.setAnyString(context, "user_id", "101");
        SettingsController.setAnyString(context, "auth_key", "key-101");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds give about 5 s of real time but only 2.5 s of looper time. Unlike PushTest's
        // await, this one asserts, and its message includes the requests the server saw.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out; server saw " + server.requests, done.getAsBoolean());
    }

    private ViewStoryActivity open(HubStory... stories) {
        Intent intent = new Intent(context, ViewStoryActivity.class)
                .putParcelableArrayListExtra("hubStories", new ArrayList<>(Arrays.asList(stories)))
                .putExtra("startIndex", 0);
        ViewStoryActivity activity = Robolectric.buildActivity(ViewStoryActivity.class, intent).setup().get();
        // 10 ms of looper time runs the work the first story posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return activity;
    }

    private HubStory[] serverStories() {
        return new Gson().fromJson(StoryEndpoints.storiesFor(server, "101"), HubStory[].class);
    }

    private boolean has(String list, String key, String id) {
        JsonObject state = JsonParser.parseString(server.stateJson()).getAsJsonObject();
        // This checks the list's serialized text for both substrings, e.g. "userpost_id":"sp1" and
        // "user_id":"101".
        return state.has(list) && state.getAsJsonArray(list).toString().contains("\"" + key + "\":\"" + id + "\"")
                && state.getAsJsonArray(list).toString().contains("\"user_id\":\"101\"");
    }

    /**
     * A down event and an up event 50 ms apart, at height 300. x decides which side of the view is
     * tapped.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 300, 0));
    }

    @Test
    public void storyViewerPlaysLikesReportsAndSkips() throws Exception {
        ViewStoryActivity activity = open(serverStories());
        // the photo story plays first, with its author and text
        assertEquals(0, activity.storyFragment.currentStoryIndex);
        assertEquals(View.VISIBLE, activity.storyFragment.storyImage.getVisibility());
        assertEquals("Ben Neighbour", activity.userNameText.getText().toString());
        assertEquals("Morning at the hub garden with @Ada", activity.bodyText.getText().toString());
        assertEquals(View.VISIBLE, activity.likeButton.getVisibility());

        // like, then unlike, reach the server
        activity.likeButton.performClick();
        // The wait covers both the server's record and the story model, which is updated only
        // after the reply arrives.
        await(() -> has("post_likes", "userpost_id", "sp1") && Boolean.TRUE.equals(activity.stories.get(0).getIsLiked()));
        assertEquals("1", activity.likeCountText.getText().toString());
        assertEquals(View.VISIBLE, activity.unlikeButton.getVisibility());
        activity.unlikeButton.performClick();
        await(() -> !has("post_likes", "userpost_id", "sp1") && !activity.stories.get(0).getIsLiked());
        // a like the server refuses (wrong key) is not kept
        SettingsController.setAnyString(context, "auth_key", "stale");
        activity.likeButton.performClick();
        // Three requests by now: the like, the unlike and the refused like. The extra sleep and
        // idle let the refusal be handled before the checks.
        await(() -> server.requests.size() == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(activity.stories.get(0).getIsLiked());
        assertFalse(has("post_likes", "userpost_id", "sp1"));
        SettingsController.setAnyString(context, "auth_key", "key-101");

        // a report is recorded for the post, and playback resumes
        activity.reportButton.performClick();
        await(() -> has("reports", "userpost_id", "sp1"));
        await(() -> "Content reported successfully".equals(ShadowToast.getTextOfLatestToast()));

        // a tap on the right of the story skips to the video, which plays in the player view
        tap(activity.storyFragment.storyContainer, activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, activity.currentIndex);
        assertEquals(1, activity.storyFragment.player.getCurrentWindowIndex());
        assertEquals(Player.STATE_READY, activity.storyFragment.player.getPlaybackState());
        assertEquals(View.VISIBLE, activity.storyFragment.playerView.getVisibility());
        assertTrue(activity.storyFragment.playerView.getPlayer() == activity.storyFragment.player);
        assertEquals("Band practice tonight", activity.bodyText.getText().toString());
        // the last story ends and the viewer closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());

        // a story not yet on the server: no request, the "being uploaded" message instead
        JsonObject pending = new JsonObject();
        pending.addProperty("user_id", "101");
        pending.addProperty("photo_url", serverStories()[0].getPhotoUrl());
        ViewStoryActivity second = open(new Gson().fromJson(pending, HubStory.class));
        // The request count before these taps is the baseline for the check that none are sent.
        int requests = server.requests.size();
        second.likeButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(findText(second.getWindow().getDecorView(), context.getString(R.string.post_being_uploaded)));
        second.commentButton.performClick();
        second.reportButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void leavingAVideoMovesOneStoryAndShowsThatStorysControls() throws Exception {
        HubStory[] stories = serverStories();
        JsonObject sponsored = new JsonObject();
        sponsored.addProperty("user_id", "102");
        sponsored.addProperty("sponsor_story", "1");
        sponsored.addProperty("photo_url", stories[0].getPhotoUrl());
        // The sponsored photo sits between the video and the server's photo story.
        ViewStoryActivity activity = open(stories[1], new Gson().fromJson(sponsored, HubStory.class), stories[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.likeButton.getVisibility());
        // a tap on the playing video shows the sponsored photo after it, without the video's like controls
        tap(activity.storyFragment.storyContainer, activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
        assertEquals(1, activity.storyFragment.currentStoryIndex);
        for (View control : new View[]{activity.likeButton, activity.unlikeButton, activity.likeCountText, activity.commentButton}) {
            assertEquals(View.GONE, control.getVisibility());
        }
        // a video the server answers with an HTTP error is skipped to the next story, which stays open
        ViewStoryActivity failing = open(stories[1], stories[0]);
        // An error for an HTTP status from the source moves on by exactly one story, to index 1,
        // and the viewer does not close.
        failing.storyFragment.onPlayerError(ExoPlaybackException.createForSource(
                new HttpDataSource.InvalidResponseCodeException(), PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        assertEquals(1, failing.storyFragment.currentStoryIndex);
        assertFalse(failing.isFinishing());
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals `text`, or null if
     * there is none.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void repliesSheetPagesRepliesAndHandsBackTheCount() throws Exception {
        // Adds ten replies to r1, with ids r1-12 to r1-21, one minute apart. Together with the
        // replies the server already holds, r1 has 21, as the later counts show.
        for (int i = 12; i <= 21; i++) {
            server.state.getAsJsonArray("story_replies").add(JsonParser.parseString("{\"userpost_id\":\"r1-" + i + "\",\"parent_id\":\"r1\","
                    + "\"user_id\":\"101\",\"user_name\":\"Ada\",\"body\":\"Answer " + i + "\",\"datetime\":\"" + (1765819940000L + i * 60000) + "\"}"));
        }
        ViewStoryActivity activity = open(serverStories());
        activity.commentButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        RepliesToPostFragment sheet = (RepliesToPostFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("replies_to_post_fragment");
        View view = sheet.requireView();
        RecyclerView list = view.findViewById(R.id.repliesList);
        // The first page holds 10 of the 12 top-level replies, while the count text already shows
        // all 12.
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("12", activity.commentCountText.getText().toString());
        // the next page brings the last two replies
        view.findViewById(R.id.loadMoreReplies).performClick();
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, view.findViewById(R.id.loadMoreReplies).getVisibility());

        // the first reply has 21 of its own: pages of 10, 10 and 1
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 720, list.getMeasuredHeight());
        PopMainReplyAdapter.ReplyMessageHolder row = (PopMainReplyAdapter.ReplyMessageHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Lovely!", row.messageText.getText().toString());
        assertEquals("1", row.likeCount.getText().toString());
        assertEquals("View replies (21)", row.txtViewReply.getText().toString());
        row.txtViewReply.performClick();
        // 21 replies come in pages of 10, 10 and 1, so the label counts down: 21 − 10 = 11, then
        // 1, singular "reply". Once all are loaded, it shows the total again.
        await(() -> row.replies.size() == 10);
        assertEquals("View more (11) replies", row.txtViewReply.getText().toString());
        row.txtViewReply.performClick();
        await(() -> row.replies.size() == 20);
        // Replies 11 to 20 load in order, so the second page fills positions 10 to 19.
        assertEquals("Answer 11 Answer 20", row.replies.get(10).getText() + " " + row.replies.get(19).getText());
        assertEquals("View more (1) reply", row.txtViewReply.getText().toString());
        row.txtViewReply.performClick();
        await(() -> row.replies.size() == 21);
        assertEquals("View replies (21)", row.txtViewReply.getText().toString());
        // replying to the row tags each user taking part once
        row.mainLayout.performClick();
        // A second click adds no one, and the selection holds two users.
        row.mainLayout.performClick();
        assertEquals(2, ((PopMainReplyAdapter) list.getAdapter()).selectedUsers.size());

        // liking a reply reaches the server
        row.likeLayout.performClick();
        // Liking the reply records r1 in reply_likes and raises the shown count from 1 to 2.
        await(() -> has("reply_likes", "reply_id", "r1"));
        assertEquals("2", row.likeCount.getText().toString());
    }

    @Test
    public void brokenPhotoSkipsOneStoryAndOfflineShowsRetry() throws Exception {
        HubStory[] stories = serverStories();
        JsonObject broken = new JsonObject();
        broken.addProperty("user_id", "102");
        // The changed URL points at a photo the server does not have.
        broken.addProperty("photo_url", stories[0].getPhotoUrl().replace("story-photo", "missing"));
        ViewStoryActivity activity = open(new Gson().fromJson(broken, HubStory.class), stories[0], stories[1]);
        // After the wait, the sleep and idle make sure the viewer stopped at index 1 and did not
        // skip further.
        await(() -> activity.storyFragment.currentStoryIndex > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, activity.storyFragment.currentStoryIndex);
        // before a video: one story skipped, and the broken photo's timer does not cut the video short
        ViewStoryActivity beforeVideo = open(new Gson().fromJson(broken, HubStory.class), stories[1], stories[0]);
        await(() -> beforeVideo.storyFragment.currentStoryIndex > 0);
        Thread.sleep(300);
        // Five seconds of looper time pass while the video plays, and the index stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, beforeVideo.storyFragment.currentStoryIndex);

        // offline: the retry placeholder, readable on the photo; back online, retry shows the photo
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the viewer opens in its offline state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ViewStoryActivity offline = open(stories[0]);
        View error = offline.storyFragment.errorFrame;
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(Color.BLACK, offline.storyFragment.messageView.getShadowColor());
        assertEquals(Color.BLACK, offline.storyFragment.retryLabel.getShadowColor());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        error.findViewById(R.id.relRetry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, offline.storyFragment.storyImage.getVisibility());

        // a story without media keeps its own slot in the player, not the video before it
        JsonObject text = new JsonObject();
        text.addProperty("user_id", "102");
        text.addProperty("body", "No picture today");
        ViewStoryActivity mixed = open(stories[1], new Gson().fromJson(text, HubStory.class));
        // 55 steps of 100 ms give 5.5 s of looper time, enough to move past the video to the text
        // story's own slot in the player.
        for (int i = 0; i < 55; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        SimpleExoPlayer player = (SimpleExoPlayer) mixed.storyFragment.player;
        assertEquals(1, player.getCurrentWindowIndex());
        assertFalse(player.getCurrentMediaItem().uri.toString().contains("story-video"));
    }
}
