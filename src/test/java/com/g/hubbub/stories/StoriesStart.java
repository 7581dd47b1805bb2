/*
 * Prepares the story viewer for a start run. intent() points the app at a new StubServer, signs in
 * user 101 by writing the raw settings keys, pauses the Choreographer, and returns a
 * ViewStoryActivity intent holding the stories StoryEndpoints gives for 101, starting at index 0.
 * settle() waits only after intent() has run, since started is set there.
 */
package com.g.hubbub.stories;

import android.content.Context;
import android.content.Intent;

import com.g.hubbub.activity.ViewStoryActivity;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stub.server.StoryEndpoints;
import stub.server.StubServer;

/**
 * The start's story viewer (-Dhubbub.start=stories): a stand-in server, member 101 signed in, and
 * the intent a caller opens the viewer with, holding the server's stories.
 */
public final class StoriesStart {

    /**
     * False until intent() runs. Until then settle() returns at once.
     */
    private static boolean started;

    private StoriesStart() {
    }

    /** After a screen opens: lets a second and a half pass, with the photo loaded from its file. */
    public static void settle() throws InterruptedException {
        // 30 rounds of 20 ms sleep and 50 ms of looper time give 1.5 s of looper clock, over about
        // 0.6 s of real time.
        for (int i = 0; started && i < 30; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    public static Intent intent(Context context) throws Exception {
        // The server is not kept, and nothing here stops it.
        StubServer server = new StubServer();
        SettingsController.setAnyString(context, "base_url", server.baseUrl());
        SettingsController.setAnyString(context, "user_id", "101");
        SettingsController.setAnyString(context, "auth_key", "key-101");
        // frames follow the clock, so the photo's 5-second timer runs in time rather than at once
        ShadowChoreographer.setPaused(true);
        started = true;
        HubStory[] stories = new Gson().fromJson(StoryEndpoints.storiesFor(server, "101"), HubStory[].class);
        return new Intent(context, ViewStoryActivity.class)
                .putParcelableArrayListExtra("hubStories", new ArrayList<>(Arrays.asList(stories)))
                .putExtra("startIndex", 0);
    }
}
