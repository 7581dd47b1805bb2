/*
 * A Gson model holding the title and body of a new-event push. Both are null when their keys are
 * absent.
 */
package com.g.hubbub.model;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 50, a new event.
 */
public class EventDetailModel {

    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
