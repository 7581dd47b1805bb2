/*
 * A Gson model of a stored liked-post notification. Each private field is filled from its
 * annotated JSON key and read through a getter, except the image URL, which is a public field.
 */
package com.g.hubbub.items;

import com.google.gson.annotations.SerializedName;

/**
 * A stored notification of a liked post.
 */
public class Notification {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("name")
    private String name;
    @SerializedName("body")
    private String body;
    @SerializedName("geonet_id")
    private String geonetId;
    /**
     * Public and without a getter, unlike the other fields.
     */
    @SerializedName("profile_image_url")
    public String profileImageURL;

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public String getGeonetId() {
        return geonetId;
    }
}
