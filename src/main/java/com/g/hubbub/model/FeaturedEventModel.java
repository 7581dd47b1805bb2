/*
 * A Gson model of a featured event. Its six private fields are filled from their annotated keys,
 * and the class has no getters. The datetime is read as a JSON number into a long.
 */
package com.g.hubbub.model;

import com.google.gson.annotations.SerializedName;

/**
 * A featured event (Dart's featureEventClicked, or a type-50 broadcast), handed on as the data
 * of an "events" dashboard item.
 */
public class FeaturedEventModel {

    @SerializedName("event_id")
    private String eventId;
    @SerializedName("event_type_id")
    private String eventTypeId;
    @SerializedName("event_name")
    private String eventName;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("datetime")
    private long datetime;
}
