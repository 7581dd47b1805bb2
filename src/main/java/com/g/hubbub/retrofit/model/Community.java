/*
 * Holds only the hub id; Gson ignores any other keys in the incoming JSON.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A community as Dart sends it (createNewStory, createNews).
 */
public class Community {

    @SerializedName("hub_id")
    private String hubId;

    public String getHubId() {
        return hubId;
    }
}
