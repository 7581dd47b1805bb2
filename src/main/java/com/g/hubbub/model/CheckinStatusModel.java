/*
 * A Gson model of the check-in status payload. Each private field is filled from its annotated
 * key, and a getter returns it.
 */
package com.g.hubbub.model;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 52: the user checked in to or out of a space.
 */
public class CheckinStatusModel {
    @SerializedName("status_type")
    private String statusType;
    /**
     * The getter keeps this field's spelling, getSpaceIdd.
     */
    @SerializedName("space_id")
    private String spaceIdd;
    @SerializedName("space_name")
    private String spaceName;

    public String getStatusType() {
        return statusType;
    }

    public String getSpaceIdd() {
        return spaceIdd;
    }

    public String getSpaceName() {
        return spaceName;
    }
}
