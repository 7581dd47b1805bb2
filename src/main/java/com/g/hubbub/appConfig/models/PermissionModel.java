/*
 * Gson model of one requirement entry. Each field stays null when its key is absent, so getType
 * may return null, which androidPermissionsFor maps to no permissions at all.
 */
package com.g.hubbub.appConfig.models;

import com.google.gson.annotations.SerializedName;

/**
 * One requirement of a dashboard (key "requirements"): which permission it needs ("location",
 * "camera" or "microphone") and the texts of its permission page.
 */
public class PermissionModel {

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
