/*
 * A Gson model of the featured-content reply. Each public field is also returned through a getter.
 */
package com.g.hubbub.retrofit;

import com.g.hubbub.retrofit.model.hub.HubStory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the featured content call. success is boxed, so it is null when the key is missing.
 */
public class FeaturedContent {

    @SerializedName("success")
    @Expose
    public Integer success;

    @SerializedName("featured_stories")
    @Expose
    public List<HubStory> featuredStories;

    /**
     * Boxed, so a null-safe test such as Integer.valueOf(1).equals(getSuccess()) is needed.
     * Comparing with == 1 unboxes it and throws on null.
     */
    public Integer getSuccess() {
        return success;
    }

    public List<HubStory> getFeaturedStories() {
        return featuredStories;
    }
}
