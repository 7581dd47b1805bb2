/*
 * Every field has a setter, so a Hub can be built in code as well as by Gson; only the hub id and
 * the event name have getters.
 */
package com.g.hubbub.retrofit.model.hub;

import com.google.gson.annotations.SerializedName;

/**
 * The community of a dashboard (key "community").
 */
public class Hub {

    /**
     * Both booleans are primitives, so a missing key or a field never set leaves them false.
     */
    @SerializedName("admin")
    private boolean admin;
    @SerializedName("hub_id")
    private String hubId;
    /**
     * db_id and osm_id are kept as strings, exactly as sent.
     */
    @SerializedName("db_id")
    private String dbId;
    @SerializedName("event_name")
    private String eventName;
    @SerializedName("osm_id")
    private String osmId;
    @SerializedName("matching_enabled")
    private boolean matching_enabled;

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setOsmId(String osmId) {
        this.osmId = osmId;
    }

    public void setMatching_enabled(boolean matching_enabled) {
        this.matching_enabled = matching_enabled;
    }

    public String getHubId() {
        return hubId;
    }

    public String getEventName() {
        return eventName;
    }
}
