/*
 * Serializable lets the object travel inside an Intent extra through Java serialization; both
 * string fields come from Gson and have no setters.
 */
package com.g.hubbub.retrofit.model.hub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A person met in a hub; carried whole in the hubPerson extra.
 */
public class HubPerson implements Serializable {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
