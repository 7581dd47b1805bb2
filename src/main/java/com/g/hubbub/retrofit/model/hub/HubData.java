/*
 * Wraps the story list under hub_story; setHubStory replaces the list, and getHubStory returns the
 * stored list itself, null until it is set or parsed.
 */
package com.g.hubbub.retrofit.model.hub;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A hub's data as the app caches it per hub id.
 */
public class HubData {
    @SerializedName("hub_story")
    private ArrayList<HubStory> hubStory;

    public ArrayList<HubStory> getHubStory() {
        return hubStory;
    }

    public void setHubStory(ArrayList<HubStory> hubStory) {
        this.hubStory = hubStory;
    }
}
