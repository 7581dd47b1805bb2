package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 17, an announcement from a hub admin.
 */
public class NotificationNewBroadcastFromAdmin {

    @SerializedName("hub_id")
    private String hubId;
    @SerializedName("hub_name")
    private String hubName;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("db_id")
    private String dbId;
    @SerializedName("osm_id")
    private String osmId;
    @SerializedName("push_message")
    private String pushMessage;

    public String getHubId() {
        return hubId;
    }

    public String getHubName() {
        return hubName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDbId() {
        return dbId;
    }

    public String getOsmId() {
        return osmId;
    }

    public String getPushMessage() {
        return pushMessage;
    }
}
